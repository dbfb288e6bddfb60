/*
 * Static routines paint the menu's text screens (controls, game over, high scores, scoring table,
 * title), each centring a block of lines on Boat.screenWidth and Boat.screenHeight using the
 * shared lineHeight and titleLineHeight spacing. Text is anchored at BOTTOM, so every y value is
 * the bottom edge of a line, and a block's first y is its top plus one line height. An instance is
 * a TimerTask that, when run, moves Game.menuScreen to the state given to its constructor. The two
 * spacing fields read the GameCanvas fonts when the class loads, so those fonts must already be
 * set by then.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * 自由绘制屏幕类
 */
public class CreditsScreen extends TimerTask {
    // 行间距
    private static int lineHeight = GameCanvas.smallFont.getHeight() + 5;
    /**
     * Row pitch for large-font lines, 8 pixels more than the font height, where small rows add 5.
     */
    private static int titleLineHeight = GameCanvas.largeFont.getHeight() + 8;

    /**
     * drawControls walks each array separately, and entries with the same index share a row, so a
     * label and its value stay aligned only while both arrays keep the same order.
     */
    private static final String[] controlLabels = { "移动:", " ", " ", " " };
    private static final String[] controlValues = { "左键/右键", " ", " ", " " };


    private static final String copyrightText = "Copyright 2003";
    private static final String titleText = "俄罗斯托运船";
    private static final String versionText = "版本1.0";

    private static final String controlsHeading = "操作方法";
    private static final String emptyText = "";


    private static final String gameOverText = "游戏结束！";
    private static final String highScoreHeading = "最高分";

    /**
     * Menu state that run() applies; it is fixed at construction.
     */
    private byte state;

    private static final String brandText = "示例工作室";


    /**
     * 构造函数
     *
     * @param state 状态
     */
    public CreditsScreen(byte state) {
        this.state = state;
    }


    /**
     * 绘制控制
     *
     * @param g 画笔
     */
    public static void drawControls(Graphics g) {
        g.setFont( GameCanvas.smallFont );
        g.setColor( 0 );

        int x = (Boat.screenWidth-GameCanvas.smallFont.stringWidth(controlsHeading))>>1;
        // The block is five rows, the heading plus four control rows; for screenHeight 128 and
        // lineHeight 15, (128-75)>>1 = 26, plus 15, puts the heading's bottom at y 41.
        int y = ( (Boat.screenHeight-lineHeight*5)>>1 )+lineHeight;
        g.drawString(controlsHeading, x, y, Graphics.BOTTOM|Graphics.LEFT);

        // Labels are right-anchored 22 px left of centre and values left-anchored 20 px left of
        // centre, leaving a 2-pixel gap between the columns.
        x = ( Boat.screenWidth>>1 ) - 22;
        for(int i=0; i < controlLabels.length; i++) {
            y += lineHeight;
            g.drawString( controlLabels[ i ] , x, y, Graphics.BOTTOM | Graphics.RIGHT );
        }

        g.setColor( 0xff0000 );
        // y restarts from the heading row so each value lands on the same row as its label.
        y = ( (Boat.screenHeight-lineHeight*5)>>1 )+lineHeight;

        x = ( Boat.screenWidth>>1 ) - 20;
        for(int i=0; i < controlValues.length; i++) {
            y += lineHeight;
            g.drawString( controlValues[ i ] , x, y, Graphics.BOTTOM|Graphics.LEFT);
        }
    }


    /**
     * 绘制游戏结束
     *
     * @param g 画笔
     */
    public static void drawGameOver(Graphics g) {
        g.setFont( GameCanvas.smallFont );
        g.setColor( 0 );
        int x = (Boat.screenWidth - GameCanvas.smallFont.stringWidth(gameOverText))>>1;
        // With a bottom anchor, putting the line's bottom half a line below the centre roughly
        // centres the text vertically; for 128 and 15 that is (128+15)>>1 = 71.
        int y = (Boat.screenHeight + lineHeight)>>1 ;
        g.drawString(gameOverText, x, y, Graphics.BOTTOM|Graphics.LEFT);
    }


    /**
     * 绘制最高分
     *
     * @param g 画笔
     */
    public static void drawHighScores(Graphics g) {
        g.setFont(GameCanvas.smallFont);
        g.setColor(0);

        int x = (Boat.screenWidth-GameCanvas.smallFont.stringWidth(highScoreHeading))>>1;
        // The block is four rows, the heading plus three entries, hence lineHeight<<2.
        int y = ( (Boat.screenHeight-(lineHeight<<2))>>1 )+lineHeight;

        // 绘制单词-最高分
        g.drawString(highScoreHeading, x, y, Graphics.BOTTOM|Graphics.LEFT);

        // 绘制排名
        x = ( Boat.screenWidth>>1 ) - 2;
        // Names are right-anchored 2 px left of centre and scores left-anchored 2 px right of it;
        // Game.highScores.names and scores need at least THREE entries.
        for(int i = 0; i < GameConstants.THREE ; i++) {
            y += lineHeight;
            g.drawString( Game.highScores.names[ i ], x, y, Graphics.BOTTOM|Graphics.RIGHT);
        }

        g.setColor(0xff0000);
        y = ( (Boat.screenHeight-(lineHeight<<2))>>1 )+lineHeight;

        //绘制分数
        x = ( Boat.screenWidth>>1 ) + 2;
        // One four-char buffer serves every row; HighScores.writeScoreDigits fills it, and all
        // FOUR chars are drawn each time.
        char[] scoreValue = new char[ GameConstants.FOUR ];
        for(int i = 0; i < GameConstants.THREE ; i++) {
            y += lineHeight;
            HighScores.writeScoreDigits(Game.highScores.scores[i], scoreValue);
            g.drawChars( scoreValue , 0, GameConstants.FOUR , x, y, Graphics.BOTTOM|Graphics.LEFT);
        }
    }


    /**
     * 绘制得分
     *
     * @param g 画笔
     */
    public static void drawScoring(Graphics g) {
        g.setFont( GameCanvas.smallFont );
        g.setColor( 0 );

        // 绘制标题
        int x = (Boat.screenWidth-GameCanvas.smallFont.stringWidth(emptyText))>>1;
        // The start centres six element heights plus one text line, then lifts the whole table 40
        // px.
        int y = (( Boat.screenHeight - (Element.sizes[GameConstants.TWO]*6)-lineHeight)>>1)+lineHeight-40;
        g.drawString(emptyText, x, y, Graphics.BOTTOM|Graphics.LEFT);

        // 绘制各等级元素
        x = Boat.screenWidth>>2;
        y += Element.sizes[GameConstants.TWO];

        // Five rows pair element kinds 4 down to 0 with 5 down to 1 points; images sit at a
        // quarter of the width and labels at half, and each row steps a fixed 20 px whatever the
        // font or image size.
        Element.paintImage((byte) GameConstants.FOUR, x , y , g);
        x = Boat.screenWidth>>1;
        // The label's bottom sits half a line below the image's y.
        g.drawString("5 pts", x ,
                      y+(lineHeight>>1), Graphics.BOTTOM|Graphics.LEFT);
        y += 20;

        x = Boat.screenWidth>>2;
        Element.paintImage((byte) GameConstants.THREE, x , y , g);
        x = Boat.screenWidth>>1;

        g.drawString("4 pts", x ,
                     y+(lineHeight>>1), Graphics.BOTTOM|Graphics.LEFT);
        y += 20;

        x = Boat.screenWidth>>2;
        Element.paintImage((byte) GameConstants.TWO, x , y , g);
        x = Boat.screenWidth>>1;

        g.drawString("3 pts", x ,
                     y+(lineHeight>>1), Graphics.BOTTOM|Graphics.LEFT);
        y += 20;

        // 绘制各等级元素
        x = Boat.screenWidth>>2;
        Element.paintImage((byte) GameConstants.ONE, x , y , g);

        x = Boat.screenWidth>>1;
        g.drawString("2 pts", x ,
                     y+(lineHeight>>1), Graphics.BOTTOM|Graphics.LEFT);
        y += 20;

        x = Boat.screenWidth>>2;
        Element.paintImage((byte) 0, x , y , g);
        x = Boat.screenWidth>>1;

        // 绘制说明
        g.drawString("1 pt", x,
                     y + (lineHeight >> 1), Graphics.BOTTOM | Graphics.LEFT);
    }


    /**
     * 绘制标题
     *
     * @param g 画笔
     */
    public static void drawTitle(Graphics g) {
        // 绘制标题
        g.setColor( 0 );
        g.setFont( GameCanvas.largeFont );

        // 标题
        int x = (Boat.screenWidth - GameCanvas.largeFont.stringWidth(titleText)) >> 1;
        int y = ( ( Boat.screenHeight - ((titleLineHeight + lineHeight) << 1))>>1)+titleLineHeight;
        g.drawString(titleText, x, y, Graphics.BOTTOM | Graphics.LEFT);

        // 版本
        g.drawString(versionText,
                     ( Boat.screenWidth - GameCanvas.largeFont.stringWidth(versionText) ) >> 1,
                      y + titleLineHeight, Graphics.BOTTOM | Graphics.LEFT);

        // 阴影
        g.setColor( 0x8080ff); // 阴影颜色
        // The light-blue copy is drawn after the black one, 1 px left and, through ++y, 1 px
        // lower, so it lies over it; the version copy uses the same offsets.
        x = ( (Boat.screenWidth-GameCanvas.largeFont.stringWidth(titleText))>>1 )-1;
        g.drawString(titleText, x, ++y, Graphics.BOTTOM | Graphics.LEFT);

        g.drawString(versionText,
                     ( ( Boat.screenWidth - GameCanvas.largeFont.stringWidth(versionText) ) >> 1 )-1,
                     y + titleLineHeight, Graphics.BOTTOM | Graphics.LEFT);

        // y already carries the +1 from the shadow, so the brand row lands one large row plus one
        // small row below the title, 1 px lower than that plain sum.
        y += titleLineHeight;
        y += lineHeight;
        g.setColor( 0 );

        // 绘制组织
        g.setFont( GameCanvas.smallFont );
        g.drawString( brandText,
                      ( Boat.screenWidth - GameCanvas.smallFont.stringWidth( brandText ) ) >> 1,
                      y , Graphics.BOTTOM | Graphics.LEFT);
        y += lineHeight;

        g.drawString( copyrightText ,
                     (Boat.screenWidth - GameCanvas.smallFont.stringWidth(copyrightText))>>1,
                      y, Graphics.BOTTOM | Graphics.LEFT);
    }


    /**
     * 定时任务:切换菜单状态
     */
    public void run() {
        // Runs on the Timer's own thread when the task fires, not on the UI thread.
        Game.menuScreen.setState( state );
    }
}
