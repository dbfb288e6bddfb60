/*
 * Full-screen splash canvas: the constructor loads an image resource, paint draws it at the
 * top-left, and any key calls startMenuThread on the midlet, which must be a Game because of the
 * cast. A failed load prints the IOException and leaves logo null, so nothing is drawn.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 启动界面
 *
 */

public class LogoCanvas
        extends FullCanvas {
    MIDlet midlet;
    Image logo;

    /**
     * 构造函数
     */
    public LogoCanvas(MIDlet m,
                      String logoName) {
        super();

        try {
            midlet = m; // midlet 主线程用于初始化
            logo  = Image.createImage(logoName); // 得到启动界面
        }
        catch(IOException e) {
            System.out.println(e);
        }
    }


    /**
     * 开始初始化
     *
     * @param keyCode
     */
    protected void keyPressed(int keyCode) {
        // 启动菜单界
        ((Game)midlet).startMenuThread();
    }


    /**
     * 绘制启动图片
     *
     * @param g
     */
    protected void paint(Graphics g) {
        // 绘出欢迎界
        if (logo != null) {
            g.drawImage( logo , 0, 0 , 0 );
        }
        // The image is released after its first paint, so later repaints draw nothing.
        logo = null;
    }
}
