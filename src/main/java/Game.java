/*
 * Entry point: the constructor shows a LoadingScreen and starts a loader thread running run(),
 * which builds the logo canvas and the shared screens and then shows the logo; a key on the logo
 * calls startMenuThread to show GameCanvas and start its thread. Shared objects (display,
 * menuScreen, highScores, timer, random, the name form) live in statics that other classes reach
 * through Game, and destroyApp drops them. The name form's save command stores the current score
 * with the typed name and returns to the high-score screen.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import ui.LoadingScreen;

public class Game
                extends MIDlet
                implements CommandListener, Runnable {
    private static Displayable currentDisplayable;

    private static Command saveCommand; // 保存最高分时用到的Command

    public static GameCanvas    menuScreen;

    public static Form          nameForm,   // 最高分输入
                                congratsForm;

    private volatile Thread loaderThread = null; // 游戏加载线程
    private LogoCanvas logoCanvas; // 游戏启动欢迎界面
    public  LoadingScreen   loadingScreen; // 加载界面

    public static Random random = new Random();
    private static TextField nameField; // 输入姓名域
    public static HighScores highScores; // 最高纪录
    public static Display display;
    public static Timer     timer;

    /**
     * 事件处理
     *
     */
    public void commandAction(Command command, Displayable displayable) {
        // 输入姓名
        if(command == saveCommand) {
            // 保存得分
            highScores.insert(menuScreen.getScore(), nameField.getString());
            // The score is inserted before switching to STATE_HIGH_SCORES, so the table shown
            // already holds the new entry.
            menuScreen.setState(GameCanvas.STATE_HIGH_SCORES);
            Game.showDisplayable(menuScreen);
            menuScreen.setPaused(false);
        }
    }


    /**
     * 构造函数
     *
     */
    public Game() {
        // display is set first because showDisplayable uses it just below.
        display = Display.getDisplay( this );

        // 显示加载界面
        loadingScreen = new LoadingScreen(100, 1, 10, 0, 0, "游戏加载中...");
        loaderThread  = new Thread(this);
        Game.showDisplayable(loadingScreen);
        loadingScreen.start();
        // run() starts on this new thread while the loading screen is already showing.
        loaderThread.start();
    }


    /**
     * 开始游戏应用程序
     *
     */
    protected void startApp() {
    }


    /**
     * 暂停时停止计时器
     *
     */
    protected void pauseApp() {
        // A cancelled java.util.Timer cannot schedule again, so the field is cleared; initScreens
        // is where a Timer is created.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 退出游戏
     *
     * @param unconditional 无条件
     */
    public void destroyApp(boolean unconditional)
                    throws MIDletStateChangeException {
        if (timer != null) {
            timer.cancel(); // 结束计时器
        }
        timer = null; // 销毁内存

        // 释放内存
        random = null;
        menuScreen = null;
        highScores = null;
        display = null;
        saveCommand = null;
        nameForm = null;
        congratsForm = null;
        nameField = null;
        currentDisplayable = null;
    }


    /**
     * 重置姓名输入框
     *
     */
    public static void resetNameForm() {
        // Needs initScreens to have run; the field is emptied so each new name starts blank.
        nameField.setString("");
        Game.showDisplayable(nameForm);
    }


    /**
     * 初始化
     *
     */
    public void initScreens() {
        // 菜单界面
        menuScreen = new GameCanvas(this);
        currentDisplayable  = menuScreen;

        // 输入姓名
        nameForm = new Form("恭喜您");
        // Names are limited to 3 characters.
        nameField = new TextField("您已进入前三名,请输入名字:", "", 3, TextField.ANY );
        nameForm.append( nameField );
        saveCommand = new Command("保存", Command.SCREEN, 1);
        nameForm.addCommand( saveCommand );
        nameForm.setCommandListener( this );

        highScores = new HighScores();
        random = new Random();
        timer = new Timer();
    }


    /**
     * 开始游戏
     *
     */
    public void startGame() {
        menuScreen.setState(GameCanvas.STATE_PLAY);
        menuScreen.startGame();
    }


    /**
     * 运行游戏多线程处理
     *
     */
    public void run() {
        // 加载游戏启动界面
        logoCanvas  = new LogoCanvas(this, "/logo.png");
        // menuScreen is built before the logo is shown, so a key press on the logo finds it ready.
        initScreens();
        loadingScreen.finish();
        loaderThread = null;

        // 显示启动界面
        Game.showDisplayable(logoCanvas);
    }


    /**
     * 显示游戏界面
     *
     * @param screen 界面
     */
    public static void showDisplayable(Displayable screen) {
        currentDisplayable = screen;
        display.setCurrent( screen );
    }


    /**
     * 跳转到 欢迎界面,并初始化
     *
     */
    public void startMenuThread() {
        Game.showDisplayable(menuScreen);
        // Each call starts the canvas as a Runnable on a new thread.
        new Thread( menuScreen ).start();

        // 重要步骤,初始化属性
        menuScreen.setState( menuScreen.getState() );
    }
}
