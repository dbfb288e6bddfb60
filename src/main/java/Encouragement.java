/*
 * Manages a pool of 20 pick-ups that fall down the screen and change the game when the ship
 * touches them. spawnEncouragement places one at y 30 with a random type and sets it falling.
 * moveEncouragements moves pick-ups and drops those that reach the bottom. checkCollisions tests
 * the ship's hit points against each pick-up's mask, applies the effect for its type, spawns a
 * particle and removes it. The static initializer loads the images and builds the per-lane masks
 * and outline points that collision and drawing share; the lane chooses the mask size.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Falling pick-up whose effect on the game depends on its type when the ship touches it.
 */
public class Encouragement extends Boat {
    /**
     * Picks the image and the effect on pickup: 0 adds a chance, 1 adds to the move step and
     * score, 2 takes them away.
     */
    public static final byte TYPE_ONE = 1;
    /**
     * Holds the type argument of setup; the effect and the image are read from the inherited type
     * field instead.
     */
    private byte kind;
    /**
     * Indexes gridHalf, gridSizes, grid, pathX and pathY, so it must be 0..2.
     */
    private byte lane;
    public static final byte TYPE_ZERO = 0;
    public static final byte SIZE_ONE = 1;
    public static final byte SIZE_TWO = 2;
    public static final byte DIR_ZERO = 0;
    public static final byte DIR_TWO = 2;
    public static final byte DIR_ONE = 1;
    public static final byte DIR_NONE = 0;
    /**
     * Outline point offsets for each lane, kept for drawPath; the same points build the masks.
     */
    public static byte[][] pathX;
    public static byte[][] pathY;
    public static int[] gridSizes;
    public static byte[] gridHalf;
    public static boolean[][][] grid;
    private static final byte MODE_ONE = 1;
    private static final byte MODE_TWO = 2;
    private static final byte MODE_THREE = 3;
    private static final byte MODE_ZERO = 0;
    public static Ship ship;
    private static byte[] offsets = {5, 2, 1};
    public static Encouragement current;
    public static ObjectPool pool;
    public static Image[] images = new Image[3];
    public static Particle target;
    public static ObjectPool nextScreen;
    public static GameCanvas game;

    /**
     * Checks each pick-up against the ship's four hit points and applies the first hit it finds;
     * it does nothing unless play state runs with a live ship.
     */
    public static final void checkCollisions() {
        ship = Ship.instance;
        game = Game.menuScreen;
        if (game == null || game.getState() != GameCanvas.STATE_PLAY || !ship.alive) {
            return;
        }
        int i = game.getScore();
        int j = i;
        nextScreen = Particle.particles;
        game.unused = true;
        pool.cursor = pool.count - 1;
        while (pool.cursor >= 0) {
            current = (Encouragement) pool.items[pool.cursor--];
            int firstPoint = ship.heading << 2;
            for (int point = 0; point < 4; point++) {
                // Ship point relative to the pick-up, plus the lane's half size, so a point on the
                // pick-up's centre maps to cell (gridHalf, gridHalf).
                int maskX = ship.posX + Ship.tiltX[firstPoint + point] - current.posX + gridHalf[current.lane];
                if (maskX < 0 || maskX >= gridSizes[current.lane]) {
                    continue;
                }
                int maskY = ship.posY + Ship.tiltY[firstPoint + point] - current.posY + gridHalf[current.lane];
                if (maskY < 0 || maskY >= gridSizes[current.lane]) {
                    continue;
                }
                // Vibration fires for any point inside the mask's square, before the mask cell
                // itself is tested, so a point on an empty cell still vibrates.
                if (game.soundOn) {
                    try {
                        DeviceControl.startVibra(100, 200);
                    } catch (Exception exception) {
                    }
                }
                if (!grid[current.lane][maskX][maskY] || game.getChances() <= 0 || !ship.alive) {
                    continue;
                }
                if (current.type == TYPE_ZERO) {
                    game.setChances(game.getChances() + 1);
                } else if (current.type == TYPE_ONE) {
                    // Move step and ship score change here directly, not through game.addScore.
                    Ship.moveStep = Ship.moveStep + 4;
                    ship.score = ship.score + 100;
                } else if (current.type == 2) {
                    // The step drops only when above 3, so a count of 4 becomes 1 and 3 or less is
                    // left alone.
                    if (Ship.moveStep > 3) {
                        Ship.moveStep = Ship.moveStep - 3;
                    }
                    // A score of 250 drops to 150, while 199 or less stays, so this path never
                    // takes the score below 100.
                    if (ship.score >= 200) {
                        ship.score = ship.score - 100;
                    }
                }
                // A particle appears at the pick-up's spot only if the particle pool has room;
                // next returns null when it is full.
                target = (Particle) nextScreen.next();
                if (target != null) {
                    target.init(current.posX, current.posY);
                }
                // The cursor was already decremented, so cursor + 1 is this pick-up and
                // removeCurrent takes it out.
                pool.removeCurrent();
                // The pick-up is gone; its other hit points must not trigger again
                break;
            }
        }
        if (j != i) {
            game.addScore(j);
        }
    }

    /**
     * Draws each live pick-up's image, chosen by its type and centred on its position; type must
     * be 0..2 to index images.
     */
    public static final void paintPaths(Graphics g) {
        for (int i = 0; i < pool.count; i++) {
            current = (Encouragement) pool.items[i];
            byte[] dx = pathX[current.lane];
            byte[] dy = pathY[current.lane];
            for (int j = 0; j < dx.length - 1; j++) {
                g.drawImage(images[current.type], current.posX, current.posY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Joins consecutive outline points; because the first and last share an angle, the final
     * segment returns to the start, so lane 0's 5 points give 4 segments.
     */
    public static final void drawPath(byte lane, int posX, int posY, Graphics g) {
        byte[] dx = pathX[lane];
        byte[] dy = pathY[lane];
        for (int idx = 0; idx < dx.length - 1; idx++) {
            g.drawLine(dx[idx] + posX, dy[idx] + posY, dx[idx + 1] + posX, dy[idx + 1] + posY);
        }
    }

    public final void setup(int x, int y, byte type, byte laneIdx) {
        this.kind = type;
        this.lane = laneIdx;
        setPosition(x, y);
        // A velocity of (0, 750) is 750/256, about 2.9 px down per move while falling.
        setVelocity(0, 750);
    }

    public static final void moveEncouragements() {
        for (int i = 0; i < pool.count; i++) {
            current = (Encouragement) pool.items[i];
            // Phase 0 moves only horizontally and wraps on both axes; phase 1 moves only
            // vertically.
            if (current.phase == 0) {
                current.fixedX = current.fixedX + current.velX;
                current.posX = current.fixedX >> 8;
                if (current.posX <= 0) {
                    current.setPosition(SCREEN_WIDTH - 2, current.posY);
                } else if (current.posX >= SCREEN_WIDTH - 1) {
                    current.setPosition(1, current.posY);
                } else if (current.posY <= 0) {
                    current.setPosition(current.posX, SCREEN_HEIGHT - 2);
                } else if (current.posY >= SCREEN_HEIGHT - 1) {
                    current.setPosition(current.posX, 1);
                }
            } else if (current.phase == 1) {
                current.fixedY = current.fixedY + current.velY;
                current.posY = current.fixedY >> 8;
                if (current.posY <= 0) {
                    current.setPosition(current.posX, SCREEN_HEIGHT - 2);
                } else if (current.posY >= SCREEN_HEIGHT - 1) {
                    // removeCurrent takes the item after cursor; the swapped-in item is visited next.
                    pool.cursor = i - 1;
                    pool.removeCurrent();
                    // For example, with count 5 and i 2, items[2] and items[4] swap and count
                    // becomes 4, so the decrement makes the loop visit index 2 again; when i is
                    // the last index nothing swaps.
                    i--;
                }
            }
        }
    }

    public static void spawnEncouragement(Encouragement e) {
        // x is random in 0..SCREEN_WIDTH-1 and y starts at 30; phase 1 makes the pick-up fall.
        int posY = 30;
        int posX = Math.abs(Game.random.nextInt()) % SCREEN_WIDTH;
        // The random effect 0..2 goes into type; the TYPE_ZERO passed to setup only sets kind, and
        // SIZE_TWO gives the largest mask.
        e.type = Math.abs(Game.random.nextInt()) % 3;
        e.phase = 1;
        e.setup(posX, posY, TYPE_ZERO, SIZE_TWO);
    }

    static {
        try {
            images[TYPE_ZERO] = Image.createImage("/encouragementL.png");
            images[TYPE_ONE] = Image.createImage("/encouragementS.png");
            images[2] = Image.createImage("/encouragementP.png");
        } catch (Exception e) {
        }
        // Twenty pick-ups are allocated once and then reused through the pool.
        Encouragement[] encouragements = new Encouragement[20];
        for (int idx = encouragements.length - 1; idx >= 0; idx--) {
            encouragements[idx] = new Encouragement();
        }
        pool = new ObjectPool(encouragements);
        int[] baseSizes = {3, 5, 8};
        byte[][] angleLists = {{3, 11, 19, 25, 3}, {2, 7, 17, 19, 26, 2}, {1, 4, 9, 15, 21, 23, 29, 1}};
        gridHalf = new byte[3];
        gridSizes = new int[3];
        pathX = new byte[3][];
        pathY = new byte[3][];
        grid = new boolean[3][][];
        for (int i = 0; i <= 2; i++) {
            // Half sizes 3, 5 and 8 are scaled by SCALE / 96; each mask is twice that on a side.
            gridHalf[i] = (byte) (baseSizes[i] * SCALE / 96);
            byte[] angles = angleLists[i];
            byte[] dx = new byte[angles.length];
            pathX[i] = dx;
            byte[] dy = new byte[angles.length];
            pathY[i] = dy;
            for (int j = angles.length - 1; j >= 0; j--) {
                dx[j] = (byte) (gridHalf[i] * COS_TABLE[angles[j]] >> 6);
                dy[j] = (byte) (gridHalf[i] * SIN_TABLE[angles[j]] >> 6);
            }
            gridSizes[i] = gridHalf[i] * 2;
            grid[i] = new boolean[gridSizes[i]][];
            for (int k = 0; k < gridSizes[i]; k++) {
                grid[i][k] = new boolean[gridSizes[i]];
            }
            EdgeRasterizer.rasterizeEdges(grid[i], dx, dy);
        }
    }
}
