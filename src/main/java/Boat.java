/**
 * Base of everything that moves on the play field: positions and velocities keep 8 fraction bits.
 */
public class Boat {
    /**
     * Sizes are given for 96 and scaled by SCALE / 96.
     */
    public static final int SCALE = 192;
    /**
     * The play field, x 0..127 and y 0..127.
     */
    public static final int SCREEN_WIDTH = 128;
    public static final int SCREEN_HEIGHT = 128;
    /**
     * 32 headings of 11.25 degrees, in 64ths; heading 0 points right and 8 down.
     */
    public static final int[] COS_TABLE = {64, 63, 59, 53, 45, 36, 24, 12, 0, -12, -24, -36, -45, -53, -59, -63,
                                           -64, -63, -59, -53, -45, -36, -24, -12, 0, 12, 24, 36, 45, 53, 59, 63};
    public static final int[] SIN_TABLE = {0, 12, 24, 36, 45, 53, 59, 63, 64, 63, 59, 53, 45, 36, 24, 12,
                                           0, -12, -24, -36, -45, -53, -59, -63, -64, -63, -59, -53, -45, -36, -24, -12};
    /**
     * A speed of 256 (one pixel a tick) along each heading.
     */
    public static int[] xSpeeds = new int[32];
    public static int[] ySpeeds = new int[32];
    // 屏幕尺寸
    public static int screenWidth;
    public static int screenHeight;
    public static int screenSize;

    public int posX;
    public int posY;
    public int prevX;
    public int prevY;
    public int fixedX;
    public int fixedY;
    public int velX;
    public int velY;
    public int counter;
    public int type;
    public int phase;
    public int score;
    public int speed = 1;

    static {
        for (int i = 0; i < 32; i++) {
            xSpeeds[i] = COS_TABLE[i] << 2;
            ySpeeds[i] = SIN_TABLE[i] << 2;
        }
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.fixedX = x << 8;
        this.fixedY = y << 8;
    }

    public final void setVelocity(int velX, int velY) {
        this.velX = velX;
        this.velY = velY;
    }
}
