/*
 * Ends a round by letting the last treasure hit the bottom with one chance left, then checks two
 * outcomes: a low score goes back to the attract screens after 8 s, while a top-three score opens
 * the name form within 4 s. It also checks that a saved name lands sorted in the table and in the
 * record store.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 6 and 7: game over, then name entry for a top-three score, kept in "hhscores". */
public class GameOverTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void startPlay() throws Exception {
        canvas = Phone.play();
    }

    /** Loses the last chance at the bottom; the game ends once the boat is back. */
    static long loseLastChance(int score) throws Exception {
        // Freezing first keeps the frame loop from moving anything while the round is rebuilt; the
        // loop resumes only when menuOpen is cleared again.
        Phone.freeze(canvas);
        canvas.setState((byte) 6);
        canvas.startGame();
        Phone.round(canvas);
        canvas.setChances(1);
        canvas.score = score;
        Element treasure = (Element) Element.pool.items[0];
        treasure.setPosition(60, 124);
        canvas.menuOpen = false;
        Phone.waitUntil(() -> canvas.getState() == 4);
        assertEquals(0, canvas.getChances());
        return Phone.runStateTimer(canvas) - System.currentTimeMillis();
    }

    @Test
    public void gameOverGoesToNameEntryOnlyForATopThreeScore() throws Exception {
        assertTrue("8 s", loseLastChance(9) > 7000);
        assertEquals(3, canvas.getState());

        // A qualifying score waits a shorter time, more than 3 s and at most 4 s, before state 5.
        long delay = loseLastChance(25);
        assertTrue("4 s", delay > 3000 && delay <= 4000);
        assertEquals(5, canvas.getState());
        Phone.waitUntil(() -> Phone.current() == Game.nameForm);
    }

    @Test
    public void savedNameGoesIntoTheTableAndTheRecordStore() throws Exception {
        Phone.freeze(canvas);
        canvas.score = 25;
        canvas.setState((byte) 5);
        ((TextField) Game.nameForm.get(0)).setString("abc");
        Phone.display().commandAction((Command) Phone.field(Game.class, "saveCommand"), Game.nameForm);

        Phone.waitUntil(() -> Phone.current() == canvas);
        assertEquals(3, canvas.getState());
        assertArrayEquals(new String[] {"aaa", "abc", "bbb"}, Game.highScores.names);
        RecordStore store = RecordStore.openRecordStore("hhscores", false);
        // Record ids start at 1, so record 2 is second place, stored as an int score followed by a
        // UTF name.
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
        assertEquals(25, record.readInt());
        assertEquals("abc", record.readUTF());
        store.closeRecordStore();
        assertArrayEquals("read back after a restart", new int[] {30, 25, 20}, new HighScores().scores);
    }
}
