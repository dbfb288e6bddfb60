/*
 * Keeps a pool of 40 elements that drift through the field bounded by 5..123 in x and 10..123 in
 * y. moveElements advances each element's fixed-point position, which has 8 fractional bits, and
 * turns elements back at the edges. In play state an element that reaches the right edge scores
 * and leaves, and one that reaches the bottom restarts the whole pool. updateElements turns
 * elements upward when one of the ship's hit points lands inside their mask, and paintElements
 * draws them. The shared static pool, game and scratch references tie these methods together, and
 * the static initializer must build the pool and masks before any of them runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pooled elements that move and bounce inside the play field.
 */
public class Element extends Boat {
    /**
     * Selects which entry of images is drawn, and sets the score for reaching the right edge in
     * play, which is imageIndex + 1 points.
     */
    private int imageIndex;
    public static final byte KIND_TWO = 2;
    public static final byte KIND_ONE = 1;
    public static final byte KIND_ZERO = 0;
    /**
     * One square hit mask per kind, indexed [kind][x][y]; each side has cols[kind] cells and the
     * element's own position maps to cell (sizes[kind], sizes[kind]).
     */
    public static boolean[][][] grid;
    public static byte[] sizes;
    /**
     * Horizontal speeds in 1/256 pixel per moveElements call, because positions are fixedX >> 8;
     * 100 moves about 0.39 px and 200 about 0.78 px per call.
     */
    public static final int[] DRIFT_SPEEDS = {100, 125, 150, 175, 200};
    private static final byte MODE_ONE = 1;
    private static final byte MODE_TWO = 2;
    private static final byte MODE_THREE = 3;
    private static final byte MODE_ZERO = 0;
    private byte mode;
    public static Ship player;
    private static byte[] offsets = {5, 2, 1};
    /**
     * Scratch references shared by the static methods; each loop step overwrites them, and they
     * carry nothing from one call to the next.
     */
    public static Element current;
    public static Element other;
    public static ObjectPool pool;
    /**
     * In play state, only elements with this flag set move and are drawn.
     */
    public boolean released = false;
    public static int[] cols;
    public int releaseTick;
    public static Particle target;
    public static ObjectPool scene;
    public static GameCanvas game;
    public static Image[] images = new Image[5];

    /**
     * Picks a random drift speed and image, each in 0..4; the y argument to setup is 0 here.
     */
    public static void spawnRandom(Element el) {
        el.setup(15, 0, (byte) (Math.abs(Game.random.nextInt()) % 5), Math.abs(Game.random.nextInt()) % 5);
    }

    /**
     * speedIdx must be 0..4 for DRIFT_SPEEDS and imageIdx 0..4 for images. The start row comes from
     * GameConstants.START_ROWS[imageIdx], not from y.
     */
    public final void setup(int x, int y, byte speedIdx, int imageIdx) {
        this.mode = MODE_ZERO;
        int startRow = GameConstants.START_ROWS[imageIdx];
        this.imageIndex = imageIdx;
        setPosition(x, startRow);
        setVelocity(DRIFT_SPEEDS[speedIdx], 0);
    }

    public static final void moveElements() {
        game = Game.menuScreen;
        player = Ship.instance;
        // Walks from the last live index down, so the element that removeCurrent swaps into a
        // freed slot has already been visited.
        pool.cursor = pool.count - 1;
        while (pool.cursor >= 0) {
            current = (Element) pool.items[pool.cursor--];
            // This open box is the interior; a coordinate exactly 5, 10 or 123 matches no edge
            // below, so edge stays -1 and only the clamping step runs.
            if (current.posX > 5 && current.posX < 123 && current.posY > 10 && current.posY < 123) {
                // In state 6 only released elements move; the rest stay frozen, and paintElements
                // hides them too.
                if (current.released || game.getState() != GameCanvas.STATE_PLAY) {
                    current.fixedX = current.fixedX + current.velX;
                    current.fixedY = current.fixedY + current.velY;
                    current.posX = current.fixedX >> 8;
                    current.posY = current.fixedY >> 8;
                }
            } else {
                // Only one edge is chosen per call, tested as right, bottom, top, left, so at a
                // corner the right or bottom edge wins.
                int edge = -1;
                if (current.posX > 123) {
                    edge = 2;
                } else if (current.posY > 123) {
                    edge = 4;
                } else if (current.posY < 10) {
                    edge = 3;
                } else if (current.posX < 5) {
                    edge = 1;
                }
                if (edge == 1) {
                    // Left edge: the horizontal speed is made positive so the element heads back
                    // right.
                    current.velX = Math.abs(current.velX);
                } else if (edge == 4) {
                    // In state 6 reaching the bottom restarts every pooled element and costs a
                    // chance if the player is alive.
                    if (game.getState() == GameCanvas.STATE_PLAY) {
                        int chancesLeft = game.getChances();
                        for (int k = 0; k < pool.count; k++) {
                            other = (Element) pool.items[k];
                            // Staggers release times by wave: at wave 2 each gap is 200 - 20 =
                            // 180, so element 3 gets 3 * 180 + 10 = 550; then every element is
                            // respawned at x 15 with released cleared.
                            other.releaseTick = k * (200 - game.wave * 10) + 10;
                            Element.spawnRandom(other);
                            other.released = false;
                        }
                        game.tick = 0;
                        // A chance is taken only when one is left and the ship is alive, so a
                        // bottom hit while the ship is already dead costs nothing.
                        if (chancesLeft > 0 && player.alive) {
                            player.die();
                            game.setChances(chancesLeft - 1);
                        }
                    } else {
                        current.velY = -Math.abs(current.velY);
                    }
                } else if (edge == 3) {
                    // Top edge: the vertical speed is made positive, moving the element down
                    // toward larger y.
                    current.velY = Math.abs(current.velY);
                } else if (edge == 2) {
                    // In play state the right edge is an exit rather than a wall: the element
                    // spawns a particle, scores and leaves the pool.
                    if (game.getState() == GameCanvas.STATE_PLAY) {
                        scene = Particle.particles;
                        target = (Particle) scene.next();
                        if (target != null) {
                            target.init(current.posX, current.posY);
                        }
                        // For example, imageIndex 4 adds 5 points.
                        game.score = game.score + current.imageIndex + 1;
                        pool.removeCurrent();
                        // Returning ends the whole pass, so elements at lower indices are not
                        // moved in this call.
                        return;
                    }
                    current.velX = -Math.abs(current.velX);
                }
                // The shift binds more loosely than +, so this is (fixedX + velX) >> 8, the pixel
                // the new velocity would reach.
                int nextX = current.fixedX + current.velX >> 8;
                int nextY = current.fixedY + current.velY >> 8;
                // Past an edge, only posX is pinned one pixel inside, at 122 or 6; fixedX keeps
                // its value, so the next interior step recomputes posX from fixedX.
                if (nextX > 123) {
                    current.posX = 122;
                } else if (nextX < 5) {
                    current.posX = 6;
                } else if (current.released || game.getState() != GameCanvas.STATE_PLAY) {
                    current.fixedX = current.fixedX + current.velX;
                    current.posX = current.fixedX >> 8;
                }
                if (nextY > 123) {
                    current.posY = 122;
                } else if (nextY < 10) {
                    current.posY = 11;
                } else if (current.released || game.getState() != GameCanvas.STATE_PLAY) {
                    current.fixedY = current.fixedY + current.velY;
                    current.posY = current.fixedY >> 8;
                }
            }
            // counter runs 0..3, so the vertical pull from PULLS is applied every
            // fourth call and only while the element may move.
            if (current.counter == 3) {
                current.counter = 0;
                if (current.released || game.getState() != GameCanvas.STATE_PLAY) {
                    current.velY = current.velY + GameConstants.PULLS[current.type];
                }
            } else {
                current.counter++;
            }
        }
    }

    /**
     * Checks the ship's four hit points against each element's mask and turns any element that is
     * hit upward; it does nothing unless play state runs with a live ship.
     */
    public static final void updateElements() {
        player = Ship.instance;
        game = Game.menuScreen;
        if (game == null || game.getState() != GameCanvas.STATE_PLAY || !player.alive) {
            return;
        }
        int i = game.getScore();
        int j = i;
        scene = Particle.particles;
        game.unused = true;
        pool.cursor = pool.count - 1;
        while (pool.cursor >= 0) {
            current = (Element) pool.items[pool.cursor--];
            // heading << 2 is the first of the four consecutive hit-point offsets for that heading
            // in tiltX and tiltY.
            int firstPoint = player.heading << 2;
            for (int point = 0; point < 4; point++) {
                // Adding the half size maps a point on the element's centre to cell (sizes[2],
                // sizes[2]); every element is tested with the kind-2 mask, whatever its image.
                int maskX = player.posX + Ship.tiltX[firstPoint + point] - current.posX + sizes[2];
                if (maskX < 0 || maskX >= cols[2]) {
                    continue;
                }
                int maskY = player.posY + Ship.tiltY[firstPoint + point] - current.posY + sizes[2];
                if (maskY < 0 || maskY >= cols[2]) {
                    continue;
                }
                // Setting velY to minus its absolute value sends the element up; further hit
                // points in the same pass change nothing more.
                if (grid[2][maskX][maskY] && game.getChances() > 0 && player.alive) {
                    current.velY = -Math.abs(current.velY);
                }
            }
        }
        if (j != i) {
            game.addScore(j);
        }
    }

    /**
     * Draws the same set that moveElements lets move: only released elements in play, and all of
     * them in any other state.
     */
    public static final void paintElements(Graphics g) {
        for (int i = 0; i < pool.count; i++) {
            current = (Element) pool.items[i];
            if (current.released || Game.menuScreen.getState() != GameCanvas.STATE_PLAY) {
                g.drawImage(images[current.imageIndex], current.posX, current.posY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    public static final void paintImage(byte imgIdx, int x, int y, Graphics g) {
        g.drawImage(images[imgIdx], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    static {
        // A failed load is ignored and leaves that images entry null.
        try {
            images[KIND_ZERO] = Image.createImage("/element1.png");
            images[KIND_ONE] = Image.createImage("/element2.png");
            images[KIND_TWO] = Image.createImage("/element3.png");
            images[3] = Image.createImage("/element4.png");
            images[4] = Image.createImage("/element5.png");
        } catch (Exception e) {
        }
        // The forty elements are allocated once here; the pool reuses them and never creates more.
        Element[] elements = new Element[40];
        for (int idx = elements.length - 1; idx >= 0; idx--) {
            elements[idx] = new Element();
        }
        pool = new ObjectPool(elements);
        int[] baseSizes = {6, 7, 8};
        // Each angle list starts and ends with the same index, so the outline points close into a
        // polygon.
        byte[][] angleLists = {{3, 11, 19, 25, 3}, {2, 7, 17, 19, 26, 2}, {1, 4, 9, 15, 21, 23, 29, 1}};
        sizes = new byte[3];
        cols = new int[3];
        grid = new boolean[3][][];
        for (int i = KIND_ZERO; i <= KIND_TWO; i++) {
            // The half size is scaled by SCALE / 96; cols is twice this, so the mask spans the
            // element's full width.
            sizes[i] = (byte) (baseSizes[i] * SCALE / 96);
            byte[] angles = angleLists[i];
            byte[] dx = new byte[angles.length];
            byte[] dy = new byte[angles.length];
            for (int j = angles.length - 1; j >= 0; j--) {
                // Each outline point is the half size times the table entry, shifted right by 6,
                // and is an offset from the element's centre.
                dx[j] = (byte) (sizes[i] * COS_TABLE[angles[j]] >> 6);
                dy[j] = (byte) (sizes[i] * SIN_TABLE[angles[j]] >> 6);
            }
            cols[i] = sizes[i] << 1;
            grid[i] = new boolean[cols[i]][];
            for (int k = 0; k < cols[i]; k++) {
                grid[i][k] = new boolean[cols[i]];
            }
            // Each kind's mask is built once here; updateElements only reads it afterwards.
            EdgeRasterizer.rasterizeEdges(grid[i], dx, dy);
        }
    }
}
