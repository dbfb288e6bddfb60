/**
 * 游戏常量
 */
public class GameConstants {
    public static final int WIDTH_LIMIT = 200;
    public static final int HEIGHT_LIMIT = 115;
    public static final int SMALL_STEP = 2;
    /**
     * MID_HEIGHT and PANEL_HEIGHT share 123, TEN, TEN_ALT and TEN_FLOOR share 10, and THREE,
     * THREE_STEP and THREE_LIMIT share 3; each is its own constant, so editing one leaves the rest
     * unchanged.
     */
    public static final int MID_HEIGHT = 123;
    public static final int SMALL_MARGIN = 5;
    public static final int PANEL_HEIGHT = 123;
    public static final int TEN = 10;
    /**
     * CreditsScreen draws THREE high-score rows.
     */
    public static final int THREE = 3;
    public static final int TEN_ALT = 10;
    public static final int FIFTEEN = 15;
    public static final int THIRTY = 30;
    public static final int THREE_HUNDRED = 300;
    public static final int SEVEN_FIFTY = 750;
    public static final int FIVE = 5;
    public static final int ONE_FIFTY = 150;
    /**
     * Five entries, rising by 50 from 60 to 260.
     */
    public static final int[] PULLS = new int[]{60, 110, 160, 210, 260};
    public static final int TWENTY_FIVE = 25;
    public static final int TEN_FLOOR = 10;
    public static final int ONE_THOUSAND = 1000;
    public static final int ONE_HUNDRED = 100;
    public static final int[] START_ROWS = new int[]{25, 30, 50, 70, 80};
    /**
     * CreditsScreen uses FOUR as the score buffer length and as the top element kind.
     */
    public static final int FOUR = 4;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE_STEP = 3;

    public static final int THREE_LIMIT = 3;
}
