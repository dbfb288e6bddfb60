package ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 加载界面: shows a message over a progress bar that its own thread moves on by step every delay
 * ms, from the start value up to the maximum and round again, until finish is called.
 */
public class LoadingScreen extends Canvas implements Runnable {
    private int maximum;
    private int step;
    private int delay;
    private int startValue;
    private int color;
    private String message;
    public int value;
    private volatile boolean running;

    public LoadingScreen(int maximum, int step, int delay, int startValue, int color, String message) {
        this.maximum = maximum;
        this.step = step;
        this.delay = delay;
        this.startValue = startValue;
        this.color = color;
        this.message = message;
        this.value = startValue;
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    public void finish() {
        running = false;
    }

    public void run() {
        while (running) {
            value += step;
            if (value > maximum) {
                value = startValue;
            }
            repaint();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.drawString(message, width / 2, height / 2 - 4, Graphics.BOTTOM | Graphics.HCENTER);
        // 进度条
        g.drawRect(20, height / 2 + 4, width - 40, 8);
        g.fillRect(20, height / 2 + 4, (width - 40) * (value - startValue) / (maximum - startValue), 8);
    }
}
