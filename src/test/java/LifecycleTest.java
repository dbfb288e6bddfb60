/*
 * Pauses the MIDlet through MicroEmulator and checks that the game's timer was cancelled and
 * dropped, then exits from the menu and checks that the shared statics were cleared.
 */
import static org.junit.Assert.*;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10, and the menu's 退出游戏 that ends the MIDlet (job 8). */
public class LifecycleTest {
    @Test
    public void pauseCancelsTheTimerAndExitReleasesTheStatics() throws Exception {
        Phone.attract();
        Timer timer = Game.timer;
        MIDletBridge.getMIDletAccess().pauseApp();
        assertNull(Game.timer);
        try {
            // Scheduling on a cancelled java.util.Timer throws IllegalStateException, so reaching
            // fail means the timer was still live.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 1);
            fail("the paused game's timer still runs");
        } catch (IllegalStateException expected) {
        }

        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertNull(Game.menuScreen);
        assertNull(Game.highScores);
        assertNull(Game.display);
        assertNull(Game.random);
    }
}
