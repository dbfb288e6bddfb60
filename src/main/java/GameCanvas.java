/*
 * Runs the play screen of a wave-based game. run is the game loop, which ticks while no menu is
 * open, releases pooled elements on schedule, moves elements, pickups, particles and the ship, and
 * requests repaints. paint draws the shared scene, then the overlay for the current state, into a
 * back buffer when the device does not double-buffer. Key callbacks store a code in lastKey, which
 * run consumes once per pass, and soft keys open the menu, whose choices return through
 * onItemSelected. setState cycles the attract screens with timed CreditsScreen tasks, while
 * startGame and spawnElements reset each game and feed each wave.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import app.ui.MenuListener;
import app.ui.MenuScreen;
import app.ui.SpriteSheet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, MenuListener {

    /**
     * States 0 to 3 are attract screens that setState chains on timers, 4 and 5 follow a finished
     * game, and 6 is active play.
     */
    public static final byte STATE_TITLE = 0;
    public static final byte STATE_CONTROLS = 1;
    public static final byte STATE_SCORING = 2;
    public static final byte STATE_HIGH_SCORES = 3;
    public static final byte STATE_GAME_OVER = 4;
    public static final byte STATE_NAME_ENTRY = 5;
    public static final byte STATE_PLAY = 6;
    public static final byte STATE_7 = 7;
    /**
     * Loop passes since spawnElements last reset it; run compares it with each element's
     * releaseTick.
     */
    public int tick;
    /**
     * Created only when the platform does not double-buffer; paint draws into it and then copies
     * it to the screen.
     */
    private Image backBuffer;
    private boolean paused;
    private Image background;
    /**
     * Set by keyRepeated and cleared when run consumes the key.
     */
    private boolean repeatKey;
    /**
     * Key code waiting for run to act on; 0 means none.
     */
    private int lastKey;
    /**
     * 0 only between startGame and the first spawnElements, then 1 to 7.
     */
    public byte wave;
    /**
     * spawnElements overwrites the last char with the wave digit.
     */
    private char[] levelText = new char[]{'L', 'e', 'v', 'e', 'l', ' ', '0'};
    /**
     * Counts down once per play-state paint while the level text shows.
     */
    private byte levelTextTimer;
    private int chances;
    /**
     * Score at which addScore next grants a chance, raised by 500 each time.
     */
    private int nextChanceScore;
    /**
     * Pending task that switches to the next state; setPaused(true) and entering play cancel it.
     */
    private CreditsScreen stateTimer;
    /**
     * Written by key and menu callbacks and read by the loop in run, which may be on another
     * thread, so changes must be visible across threads.
     */
    public volatile boolean menuOpen;
    public int score;
    /**
     * Four chars that addScore fills through HighScores.writeScoreDigits.
     */
    private char[] scoreDigits;
    private byte state;
    /**
     * Scratch reference used by run's release loop.
     */
    public static Element currentElement;
    public Element spawnedElement;
    public static Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    MenuScreen menu;
    /**
     * Unpaused loop passes since the last pickup spawn, counted only once a wave has started.
     */
    private int frameCounter = 0;
    Encouragement pendingPickup = null;
    boolean soundOn = true;
    public Graphics graphics;
    private Game midlet;
    static Image scoreImage;
    static SpriteSheet digitSprites;
    /**
     * How long each attract screen stays up before setState's timer moves on.
     */
    public static final long STATE_DELAY_MS = 8000;
    Image overImage;
    Sound music;
    boolean unused = true;
    public static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static {
        // Loads the digit sprite sheet once for all canvases; if loading fails, both fields stay
        // null.
        try {
            scoreImage = Image.createImage("/score.png");
            digitSprites = SpriteSheet.create(scoreImage, 0, 0, 30, 5, 3, 5);
        } catch (Exception e) {
        }

    }

    /**
     * Builds the menu on soft keys -6 and -7, gives Boat the screen size, and loads images and the
     * tune; resource failures are ignored and leave those fields null.
     */
    public GameCanvas(Game game) {
        this.midlet = game;
        // Order matters: onItemSelected treats command 0 as return to game through 5 as exit, and
        // rewrites index 2 as the sound label.
        String[] items = new String[]{"返回游戏", "重新游戏", "音效：开", "游戏帮助", "客服信息", "退出游戏"};
        this.menu = new MenuScreen(game, this, this, items, -6, -7);
        Boat.screenWidth = this.getWidth();
        Boat.screenHeight = this.getHeight();
        // The smaller screen side, e.g. 176 on a 176 by 208 screen.
        Boat.screenSize = Math.min(Boat.screenWidth, Boat.screenHeight);
        this.scoreDigits = new char[4];
        if (!this.isDoubleBuffered()) {
            this.backBuffer = Image.createImage(Boat.screenWidth, Boat.screenHeight);
        }

        try {
            this.background = Image.createImage("/background.png");
            this.overImage = Image.createImage("/over.png");
            // Hex text that decodeHex turns into the bytes given to the Sound constructor.
            String tune = "024A3A804008B2D51A83483483483883483482A42C82A82C83083443442103483483483883483482A42C82A82C8308344344210495413411420E21245083883442C82A82C83083443442102A82A82C8308348348384495413411420E20D1124C8834020000";
            this.music = new Sound(decodeHex(tune), 1);
        } catch (Exception e) {
        }

    }

    /**
     * Resets tick because each new element's releaseTick is the tick on which run releases it. The
     * wave stops at 7, so the count of 3 + wave - 1 is at most 9. Wave 1 gives 10, 200, 390;
     * wave 7 gives steps of 130. A null from the pool skips that slot.
     */
    private final void spawnElements() {
        this.tick = 0;
        if (this.wave < 7) {
            ++this.wave;
        }

        for (byte n = 0; n < 3 + this.wave - 1; ++n) {
            this.spawnedElement = (Element) Element.pool.next();
            if (this.spawnedElement != null) {
                this.spawnedElement.releaseTick = n * (200 - this.wave * 10) + 10;
                this.spawnedElement.released = false;
                Element.spawnRandom(this.spawnedElement);
            }
        }

        // Clears particles left from the previous wave.
        Particle.particles.reset();
        if (this.wave >= 1) {
            // The wave cap of 7 keeps this to one digit. The text shows for 20 paints.
            this.levelText[6] = (char) ('0' + this.wave);
            this.levelTextTimer = 20;
        }

    }

    // Turns a string of hex digit pairs into bytes
    private static byte[] decodeHex(String hex) throws Exception {
        // Each byte takes two digits, so an odd length cannot be split into pairs.
        if (hex.length() % 2 != 0) {
            throw new Exception("Must be an even number of hex digits");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            String pair = hex.substring(i * 2, i * 2 + 2);
            // Integer.parseInt accepts a leading minus sign, so a pair such as -1 would otherwise
            // parse.
            if (pair.charAt(0) == '-') {
                throw new Exception("Invalid hex digit: -");
            }
            int value;
            try {
                value = Integer.parseInt(pair, 16);
            } catch (NumberFormatException e) {
                throw new Exception("Invalid hex digits: " + pair);
            }
            // Pairs above 7f wrap to negative bytes; ff becomes -1.
            bytes[i] = (byte) value;
        }
        return bytes;
    }

    public final int getChances() {
        return this.chances;
    }

    public final int getScore() {
        return this.score;
    }

    public final byte getState() {
        return this.state;
    }

    /**
     * Stops the music when the canvas is hidden; any exception, including a null player, is
     * ignored.
     */
    protected void hideNotify() {
        try {
            Game.menuScreen.music.stop();
        } catch (Exception e) {
        }

    }

    protected void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        // On attract screens 0-3, FIRE or the left soft key (-6) starts a game
        // instead of opening the menu.
        if ((this.state == STATE_TITLE || this.state == STATE_CONTROLS || this.state == STATE_SCORING || this.state == STATE_HIGH_SCORES) && (gameAction == FIRE || keyCode == -6)) {
            // Restarting the tick count here lets release timing start from zero.
            this.tick = 0;
            this.setState(STATE_PLAY);
            this.startGame();
        } else {
            // In every other state the soft keys open the menu, and run stops ticking until
            // onItemSelected gets -1.
            if (keyCode == -6 || keyCode == -7) {
                this.menuOpen = true;
                this.menu.show();
            }

            // The code is stored even when it opened the menu.
            this.lastKey = keyCode;
        }

    }

    /**
     * Releasing any key clears the pending code, so a press that run has not yet handled is
     * dropped.
     */
    protected void keyReleased(int keyCode) {
        this.lastKey = 0;
    }

    /**
     * Refills lastKey while a key is held, since run clears it after each move.
     */
    protected void keyRepeated(int keyCode) {
        this.lastKey = keyCode;
        this.repeatKey = true;
    }

    /**
     * Command -1 closes the menu so run resumes ticking; 0 to 5 match the menu item order built in
     * the constructor.
     */
    public void onItemSelected(int command, String label) {
        switch (command) {
            case -1:
                this.menuOpen = false;
                break;
            case 0:
                this.menu.goBack();
                break;
            case 1:
                this.tick = 0;
                this.menu.goBack();
                this.setState(STATE_PLAY);
                this.startGame();
                break;
            // soundOn is read only in showNotify, so the toggle takes effect the next time the
            // canvas is shown.
            case 2:
                this.soundOn = !this.soundOn;
                this.menu.setItem(2, this.soundOn ? "音效：开" : "音效：关");
                this.menu.repaint();
                break;
            case 3:
                this.menu.showText("游戏帮助", "话说加勒比海盗之黑珍珠号，这次来到威尼斯打劫，收获颇丰，于是派吉姆划着小木船来收宝物，宝物一件也不可以掉到海中，否则吉姆减少一次机会，如果十次机会全部浪费吉姆就将被杀！中途空中还会掉下来一些对吉姆有帮助的东东，Ｌ可以增加一次机会，Ｓ可以增加小船的移动速度，Ｐ可以减慢小船的移动速度。左右方向键移动吉姆的小船。");
                break;
            case 4:
                this.menu.showText("客服信息", "客服电话:_(000)12345678__Email:_support@vendor.example");
                break;
            // If destroyApp throws, notifyDestroyed is skipped and the exception is printed.
            case 5:
                try {
                    this.midlet.destroyApp(true);
                    this.midlet.notifyDestroyed();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
        }

    }

    public final void startGame() {
        // With wave 0, the first spawnElements makes it 1. Chances start at 10, run ends play at
        // 0, and each 500 points adds one.
        this.wave = 0;
        this.setChances(10);
        this.nextChanceScore = 500;
        // nextChanceScore is set first, so resetting the score to 0 grants no chance and just
        // refreshes the digits.
        this.addScore(0);
        // An empty element pool makes run call spawnElements on its next unpaused pass, raising
        // wave from 0 to 1.
        Element.pool.reset();
        Encouragement.pool.reset();
        this.lastKey = 0;
        this.repeatKey = false;
        Ship.instance.respawn();
    }

    /**
     * Draws into the back buffer when one exists, otherwise straight to the screen.
     */
    protected void paint(Graphics screen) {
        this.graphics = this.backBuffer != null ? this.backBuffer.getGraphics() : screen;
        this.graphics.setColor(0xffffff);
        // Clears to white with a black border before the background image is drawn over it.
        this.graphics.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        this.graphics.setColor(0);
        this.graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        this.graphics.setColor(0x0000ff);
        this.graphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        Element.paintElements(this.graphics);
        Encouragement.paintPaths(this.graphics);
        this.graphics.setColor(0xff0000);
        Particle.draw(this.graphics);
        this.graphics.setColor(0xff0000);
        // The four attract states each draw their CreditsScreen page plus the same start prompt
        // near the bottom.
        switch (this.state) {
            case STATE_TITLE:
                CreditsScreen.drawTitle(this.graphics);
                this.graphics.setColor(0xff0000);
                this.graphics.drawString("左功能键开始！", Boat.screenWidth / 2, Boat.screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
                break;
            case STATE_CONTROLS:
                CreditsScreen.drawControls(this.graphics);
                this.graphics.setColor(0xff0000);
                this.graphics.drawString("左功能键开始！", Boat.screenWidth / 2, Boat.screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
                break;
            case STATE_SCORING:
                CreditsScreen.drawScoring(this.graphics);
                this.graphics.setColor(0xff0000);
                this.graphics.drawString("左功能键开始！", Boat.screenWidth / 2, Boat.screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
                break;
            case STATE_HIGH_SCORES:
                CreditsScreen.drawHighScores(this.graphics);
                this.graphics.setColor(0xff0000);
                this.graphics.drawString("左功能键开始！", Boat.screenWidth / 2, Boat.screenHeight - 20, Graphics.TOP | Graphics.HCENTER);
                break;
            // Game over falls through to break after its page; name entry draws no overlay.
            case STATE_GAME_OVER:
                CreditsScreen.drawGameOver(this.graphics);
            case STATE_NAME_ENTRY:
            default:
                break;
            case STATE_PLAY:
                this.graphics.setColor(0xffffff);
                this.graphics.setFont(smallFont);
                // Four score digits are drawn right to left from x 28 in steps of 5: 1234 puts 4
                // at 28, 3 at 23, 2 at 18 and 1 at 13, and scores above 9999 show only their low
                // four digits.
                int scoreLeft = this.score;

                int i;
                int digit;
                for (i = 0; i < 4; ++i) {
                    digit = scoreLeft % 10;
                    digitSprites.drawAnchored(this.graphics, digit, 28 - i * 5, 2, Graphics.TOP | Graphics.LEFT);
                    scoreLeft /= 10;
                }

                // Two wave digits at x 73 and 68; wave 7 draws 7 then 0.
                int waveLeft = this.wave;

                for (byte n = 0; n < 2; ++n) {
                    digit = waveLeft % 10;
                    digitSprites.drawAnchored(this.graphics, digit, 73 - n * 5, 2, Graphics.TOP | Graphics.LEFT);
                    waveLeft /= 10;
                }

                this.graphics.setClip(0, 0, 176, 208);
                int chancesLeft = this.chances;

                // Two chance digits at x 105 and 100.
                for (byte n = 0; n < 2; ++n) {
                    int chancesDigit = chancesLeft % 10;
                    digitSprites.drawAnchored(this.graphics, chancesDigit, 105 - n * 5, 2, Graphics.TOP | Graphics.LEFT);
                    chancesLeft /= 10;
                }

                this.graphics.setClip(0, 0, 176, 208);
                // The level text lasts 20 play-state paints after spawnElements sets the timer.
                if (this.levelTextTimer > 0) {
                    --this.levelTextTimer;
                    // Minus binds tighter than shift, so this centres the text as (width - text
                    // width) / 2.
                    int textX = Boat.screenWidth - smallFont.charsWidth(this.levelText, 0, this.levelText.length) >> 1;
                    // Bottom-anchored one font height below the vertical middle.
                    int textY = (Boat.screenHeight >> 1) + smallFont.getHeight();
                    this.graphics.setColor(0xff0000);
                    this.graphics.drawChars(this.levelText, 0, this.levelText.length, textX, textY, Graphics.BOTTOM | Graphics.LEFT);
                }

                // The ship is drawn last, over the scene and the HUD.
                Ship.instance.paint(this.graphics);
                break;
            case STATE_7:
        }

        // Copies the finished frame to the screen in one draw.
        if (this.backBuffer != null) {
            screen.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Loops until an exception; each pass while the menu is closed advances tick, does a frame's
     * work unless paused, then sleeps 20 ms.
     */
    public void run() {
        try {
            while (true) {
                if (!this.menuOpen) {
                    ++this.tick;

                    long startTime;
                    // Releases each element when tick reaches its releaseTick, even while
                    // paused.
                    for (int i = 0; i < Element.pool.count; ++i) {
                        currentElement = (Element) Element.pool.items[i];
                        if (this.tick == currentElement.releaseTick) {
                            currentElement.released = true;
                        }
                    }

                    startTime = System.currentTimeMillis();
                    long elapsed = 0L;
                    if (!this.paused) {
                        // When the pool holds no elements, the next wave is spawned before
                        // anything moves.
                        if (Element.pool.count == 0) {
                            this.spawnElements();
                        }

                        Particle.update();
                        Element.moveElements();
                        Encouragement.moveEncouragements();
                        if (this.state == STATE_PLAY) {
                            // Clearing the key means a held key moves the ship again only when
                            // keyRepeated sets it.
                            if (this.lastKey != 0) {
                                switch (this.getGameAction(this.lastKey)) {
                                    case 0:
                                        break;
                                    case 1:
                                    case 3:
                                    case 4:
                                    default:
                                        break;
                                    case LEFT:
                                        // A press shifts the ship at once by moveStep and sets its
                                        // velocity to the matching speed.
                                        Ship.instance.posX -= Ship.moveStep;
                                        Ship.instance.velX = -Ship.instance.speed;
                                        break;
                                    case RIGHT:
                                        Ship.instance.velX = Ship.instance.speed;
                                        Ship.instance.posX += Ship.moveStep;
                                }

                                this.lastKey = 0;
                                this.repeatKey = false;
                            }

                            if (this.lastKey != 0 || !Ship.instance.alive) {
                                Ship.instance.tick();
                            }
                        }

                        Element.updateElements();
                        Encouragement.checkCollisions();
                        // The game ends when chances reach 0 while the ship is alive.
                        if (this.state == STATE_PLAY && this.chances <= 0 && Ship.instance.alive) {
                            this.setState(STATE_GAME_OVER);
                        }

                        this.repaint();
                        elapsed = System.currentTimeMillis() - startTime;
                        // frameCounter runs 0 to 300 and resets on the following pass, so a pickup
                        // is tried every 301 unpaused passes, and only when none is active.
                        if (this.wave >= 1) {
                            if (this.frameCounter == 300) {
                                this.frameCounter = 0;

                                for (byte n = 0; n < 1; ++n) {
                                    if (Encouragement.pool.count < 1) {
                                        this.pendingPickup = (Encouragement) Encouragement.pool.next();
                                        if (this.pendingPickup != null) {
                                            Encouragement.spawnEncouragement(this.pendingPickup);
                                        }
                                    }
                                }

                                this.pendingPickup = null;
                            } else {
                                ++this.frameCounter;
                            }
                        }
                    }

                    // Sleeps even while paused, so a paused game still passes through the release
                    // loop each cycle.
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and with it the game thread.
            e.printStackTrace();
        }
    }

    /**
     * Pausing cancels the pending state timer so no screen switch fires while paused; unpausing
     * does not reschedule it.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;
        if (this.paused && this.stateTimer != null) {
            this.stateTimer.cancel();
            this.stateTimer = null;
        }

    }

    /**
     * Negative values clamp to 0, so run's <= 0 check sees exactly 0.
     */
    public final void setChances(int chances) {
        if (chances < 0) {
            chances = 0;
        }

        this.chances = chances;
    }

    /**
     * Sets the total rather than adding to it. At most one chance is gained per call: 500 to 1200
     * in one call gives +1 chance with the next threshold at 1000.
     */
    public final void addScore(int score) {
        this.score = score;
        HighScores.writeScoreDigits(this.score, this.scoreDigits);
        if (this.score >= this.nextChanceScore) {
            this.nextChanceScore += 500;
            this.setChances(this.chances + 1);
        }

    }

    public final void setState(byte newState) {
        // The attract screens (0-3) cycle by scheduling a timer for the next one
        switch (newState) {
            case STATE_TITLE:
                this.stateTimer = new CreditsScreen(STATE_CONTROLS);
                Game.timer.schedule(this.stateTimer, STATE_DELAY_MS);
                break;
            case STATE_CONTROLS:
                this.stateTimer = new CreditsScreen(STATE_SCORING);
                Game.timer.schedule(this.stateTimer, STATE_DELAY_MS);
                break;
            case STATE_SCORING:
                this.stateTimer = new CreditsScreen(STATE_HIGH_SCORES);
                Game.timer.schedule(this.stateTimer, STATE_DELAY_MS);
                break;
            case STATE_HIGH_SCORES:
                this.stateTimer = new CreditsScreen(STATE_TITLE);
                Game.timer.schedule(this.stateTimer, STATE_DELAY_MS);
                break;
            // A qualifying score reaches name entry after 4000 ms; otherwise the high score screen
            // follows after 8000 ms.
            case STATE_GAME_OVER:
                if (Game.highScores.qualifies(this.score)) {
                    this.stateTimer = new CreditsScreen(STATE_NAME_ENTRY);
                    Game.timer.schedule(this.stateTimer, 4000L);
                } else {
                    this.stateTimer = new CreditsScreen(STATE_HIGH_SCORES);
                    Game.timer.schedule(this.stateTimer, STATE_DELAY_MS);
                }
                break;
            // Pauses the loop and calls Game.resetNameForm unless the name form is already on the
            // display.
            case STATE_NAME_ENTRY:
                this.setPaused(true);
                if (Game.display.getCurrent() != Game.nameForm) {
                    Game.resetNameForm();
                }
                break;
            // Entering play cancels any pending attract or game-over timer so it cannot switch
            // screens mid-game.
            case STATE_PLAY:
                if (this.stateTimer != null) {
                    this.stateTimer.cancel();
                    this.stateTimer = null;
                }
        }

        this.state = newState;
    }

    /**
     * Starts the music when the canvas is shown, only if sound is on.
     */
    protected void showNotify() {
        if (this.soundOn) {
            try {
                Game.menuScreen.music.play(0);
            } catch (Exception e) {
            }
        }

    }
}
