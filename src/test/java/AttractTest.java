/*
 * Walks the attract screens 0, 1, 2, 3 and back to 0 by running each scheduled change at once,
 * checks that the treasures fly, then starts play with the left soft key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 2 and 3: the attract screens cycle every 8 s behind flying treasures; a soft key starts. */
public class AttractTest {
    @Test
    public void attractScreensCycleAndLeftSoftKeyStarts() throws Exception {
        GameCanvas canvas = Phone.attract();
        assertEquals(0, canvas.getState());
        for (int next : new int[] {1, 2, 3, 0}) {
            // The task's due time less the current time must exceed 7000 ms, so each screen was
            // set to last about 8 s.
            assertTrue("8 s ahead", Phone.runStateTimer(canvas) - System.currentTimeMillis() > 7000);
            assertEquals(next, canvas.getState());
        }

        Phone.waitUntil(() -> Element.pool.count == 3);
        Element treasure = (Element) Element.pool.items[0];
        int x = treasure.posX, y = treasure.posY;
        Phone.waitUntil(() -> treasure.posX != x && treasure.posY != y);

        Phone.press(Phone.SOFT_LEFT);
        assertEquals(6, canvas.getState());
        Phone.waitUntil(() -> canvas.wave == 1);
        assertEquals(0, canvas.getScore());
        assertEquals(10, canvas.getChances());
        assertTrue(Ship.instance.alive);
        assertEquals(64, Ship.instance.posX);
    }
}
