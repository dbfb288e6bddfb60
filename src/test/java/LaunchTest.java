/*
 * Starts the MIDlet and checks that the loading bar moved during loading and stopped once
 * finished, then paints the logo twice and checks the objects built while loading, including three
 * high-score records.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import ui.LoadingScreen;

/** Job 1: the loading screen animates while the loader thread builds the game, then the logo. */
public class LaunchTest {
    @Test
    public void loadingScreenThenLogo() throws Exception {
        Phone.start();
        Game game = (Game) org.microemu.MIDletBridge.getCurrentMIDlet();
        LoadingScreen loading = game.loadingScreen;
        assertTrue("the bar moved while loading", loading.value > 0);
        int value = loading.value;
        // A running bar thread could move the value during a 50 ms wait, so an equal value shows
        // that finish stopped it.
        Thread.sleep(50);
        assertEquals("finish stops the bar", value, loading.value);

        LogoCanvas logo = (LogoCanvas) Phone.current();
        Graphics g = Image.createImage(176, 208).getGraphics();
        logo.paint(g);
        logo.paint(g);
        assertNotNull(Game.menuScreen);
        assertEquals("恭喜您", Game.nameForm.getTitle());
        assertNotNull(Game.timer);
        assertEquals("aaa", Game.highScores.names[0]);
        RecordStore store = RecordStore.openRecordStore("hhscores", false);
        assertEquals(3, store.getNumRecords());
        store.closeRecordStore();
    }
}
