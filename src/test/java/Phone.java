import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet from Game in MicroEmulator without a display, in this JVM, so that the game's
 * statics are the test's own, and presses keys on the current screen.
 */
class Phone {
    static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Game"});
        waitUntil(() -> current() instanceof LogoCanvas);
    }

    /** Starts the game and goes from the logo to the attract screens. */
    static GameCanvas attract() throws Exception {
        start();
        press(FIRE);
        waitUntil(() -> current() == Game.menuScreen);
        return Game.menuScreen;
    }

    /** Starts the game and a round of play, stopped once the first wave is out (see round). */
    static GameCanvas play() throws Exception {
        GameCanvas canvas = attract();
        press(SOFT_LEFT);
        return round(canvas);
    }

    /**
     * Lets the frame loop start the first wave, then stops it and holds back the treasures that
     * are not yet released, so that only the test's own move.
     */
    static GameCanvas round(GameCanvas canvas) throws Exception {
        canvas.menuOpen = false;
        waitUntil(() -> canvas.wave == 1);
        freeze(canvas);
        canvas.tick = 100000;
        for (int i = 0; i < Element.pool.count; i++) {
            ((Element) Element.pool.items[i]).released = false;
        }
        return canvas;
    }

    static Displayable current() {
        return Game.display == null ? null : Game.display.getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds the key down for a few frames, as a finger does. */
    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        Thread.sleep(80);
        display().keyReleased(keyCode);
    }

    /** The frame loop idles while menuOpen is set; wait out the frame in progress. */
    static void freeze(GameCanvas canvas) throws Exception {
        canvas.menuOpen = true;
        Thread.sleep(60);
    }

    /** Runs the state change that the game scheduled, instead of waiting for it. */
    static long runStateTimer(GameCanvas canvas) throws Exception {
        TimerTask task = (TimerTask) field(canvas, "stateTimer");
        task.cancel();
        task.run();
        return task.scheduledExecutionTime();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }
}
