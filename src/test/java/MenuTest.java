/*
 * Drives the shared in-game menu by key presses and reads its private selection, page and scroll
 * fields by reflection, covering what each item does, how the selection wraps and text scrolls,
 * and that the canvas's tune plays only while the canvas shows with sound on.
 */
import static org.junit.Assert.*;

import app.ui.MenuScreen;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 8 and 9: the menu over the game, its text pages, and the tune that the canvas plays. */
public class MenuTest {
    static GameCanvas canvas;
    static MenuScreen menu;

    @BeforeClass
    public static void startPlay() throws Exception {
        canvas = Phone.play();
        menu = canvas.menu;
    }

    @Before
    public void backToTheGame() throws Exception {
        // All tests share one canvas and menu, so clearing menuOpen and showing the canvas again
        // undoes whatever the previous test left open.
        canvas.menuOpen = false;
        if (Phone.current() != canvas) {
            Game.showDisplayable(canvas);
        }
        Phone.waitUntil(() -> Phone.current() == canvas);
    }

    static int field(String name) throws Exception {
        return (Integer) Phone.field(menu, name);
    }

    static void openMenu() throws Exception {
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> Phone.current() == menu);
        assertTrue(canvas.menuOpen);
        // The selection is kept between openings, so DOWN is pressed until it wraps back to item
        // 0.
        while (field("selectedIndex") != 0) {
            Phone.press(Phone.DOWN);
        }
    }

    @Test
    public void menuItemsResumeRestartToggleSoundShowPagesAndClose() throws Exception {
        openMenu();
        int tick = canvas.tick;
        Thread.sleep(100);
        // The tick counter stays put while the menu is shown and must move again after FIRE on
        // item 0.
        assertEquals("the game waits behind the menu", tick, canvas.tick);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> Phone.current() == canvas && canvas.tick > tick);

        openMenu();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> Phone.current() == canvas && !canvas.menuOpen);

        openMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(canvas.soundOn);
        Phone.press(Phone.FIRE);
        assertTrue(canvas.soundOn);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // State 1 is the text view and 0 the list; in text view DOWN scrolls one line and the left
        // soft key goes back.
        assertEquals("text page", 1, field("state"));
        Phone.press(Phone.DOWN);
        assertEquals(1, field("scrollOffset"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("back to the list", 0, field("state"));

        canvas.score = 7;
        // From item 3, two UPs reach item 1, which restarts the game: state 6 with the score set
        // back to 0.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> Phone.current() == canvas);
        assertEquals(6, canvas.getState());
        assertEquals(0, canvas.getScore());
    }

    @Test
    public void selectionWrapsAroundAndTextScrollsNoFurtherThanItsLastPage() throws Exception {
        openMenu();
        Phone.press(Phone.UP);
        assertEquals(5, field("selectedIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(0, field("selectedIndex"));

        menu.showText("游戏帮助", "1_2_3_4_5_6_7_8_9_10_11_12_13_14");
        Phone.press(Phone.UP);
        assertEquals(0, field("scrollOffset"));
        for (int i = 0; i < 20; i++) {
            Phone.press(Phone.DOWN);
        }
        // The text needs more than one page, so twenty DOWN presses stop where the last page
        // begins: lineCount minus linesPerPage.
        assertEquals(field("lineCount") - field("linesPerPage"), field("scrollOffset"));
        assertTrue(field("scrollOffset") > 0);
        Phone.press(Phone.SOFT_RIGHT);
    }

    @Test
    public void tunePlaysWhileTheCanvasIsShownWithSoundOn() throws Exception {
        com.nokia.mid.sound.Sound music = canvas.music;
        assertEquals(1, music.format);
        assertArrayEquals(new byte[] {0x02, 0x4A, 0x3A, (byte) 0x80}, java.util.Arrays.copyOf(music.data, 4));
        assertEquals(0x00, music.data[music.data.length - 1]);
        Phone.waitUntil(() -> music.playing);

        openMenu();
        Phone.waitUntil(() -> !music.playing);
        // Item 2 turns sound off; after the right soft key closes the menu the tune must stay
        // stopped, and sound is turned back on for the other tests.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> Phone.current() == canvas);
        Thread.sleep(100);
        assertFalse("sound off: no tune", music.playing);
        canvas.soundOn = true;
    }
}
