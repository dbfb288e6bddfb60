/*
 * Starts the MIDlet once and tests the supporting pieces directly: high-score insertion and
 * write-back, pool removal while walking backwards, a flat outline and SpriteSheet's region
 * checks.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import app.ui.SpriteSheet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The high-score table, the object pool, the outline masks and the sprite sheet that the jobs rest on. */
public class RulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void highScoresStaySortedAndAreWrittenBackAsRecordsOneToThree() throws Exception {
        HighScores table = Game.highScores;
        // The starting table is 30, 20, 10, so 10 is the lowest score that qualifies.
        assertFalse(table.qualifies(9));
        assertTrue(table.qualifies(10));

        // An equal 20 goes above the old one and pushes 10 out; 5 is below all and changes
        // nothing.
        table.insert(20, "new");
        assertArrayEquals(new int[] {30, 20, 20}, table.scores);
        assertArrayEquals("an equal score goes above", new String[] {"aaa", "new", "bbb"}, table.names);
        table.insert(5, "low");
        assertArrayEquals(new int[] {30, 20, 20}, table.scores);

        RecordStore store = RecordStore.openRecordStore("hhscores", false);
        assertEquals(3, store.getNumRecords());
        for (int i = 0; i < 3; i++) {
            DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
            assertEquals(table.scores[i], record.readInt());
            assertEquals(table.names[i], record.readUTF());
        }
        store.closeRecordStore();
    }

    @Test
    public void poolRemovesWhileWalkingBackwardsWithoutSkippingAny() {
        ObjectPool pool = new ObjectPool(new Object[] {"a", "b", "c", "d", "e"});
        for (int i = 0; i < 5; i++) {
            pool.next();
        }
        assertNull(pool.next());
        List<Object> seen = new ArrayList<Object>();
        // Walking back from the end and removing b, d and e still visits every item once, and a
        // and c end up first in order.
        pool.rewindCursor();
        while (pool.cursor >= 0) {
            Object item = pool.previous();
            seen.add(item);
            if (!item.equals("a") && !item.equals("c")) {
                pool.removeCurrent();
            }
        }
        assertEquals(Arrays.asList("e", "d", "c", "b", "a"), seen);
        assertEquals(2, pool.size());
        assertEquals(Arrays.asList("a", "c"), Arrays.asList(pool.items).subList(0, 2));
    }

    @Test
    public void flatOutlineIsRasterizedWithinItsPoints() {
        boolean[][] shape = new boolean[5][5];
        // One array is all zeros, so the three points lie on a line; cell 2, 2 of the 5 by 5 grid
        // must be set even so.
        EdgeRasterizer.rasterizeEdges(shape, new byte[] {0, 0, 0}, new byte[] {-2, 0, 2});
        assertTrue(shape[2][2]);
    }

    @Test
    public void spriteSheetRefusesARegionThatDoesNotFit() {
        Image image = Image.createImage(30, 5);
        assertEquals(10, SpriteSheet.create(image, 0, 0, 30, 5, 3, 5).getCellCount());
        // Each region breaks one rule: x 1 overruns the 30 wide image, height 6 overruns 5, width
        // 30 does not divide by 4, and x -1 is negative.
        int[][] regions = {{1, 0, 30, 5, 3, 5}, {0, 0, 30, 6, 3, 5}, {0, 0, 30, 5, 4, 5}, {-1, 0, 3, 5, 3, 5}};
        for (int[] r : regions) {
            try {
                SpriteSheet.create(image, r[0], r[1], r[2], r[3], r[4], r[5]);
                fail(Arrays.toString(r));
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
