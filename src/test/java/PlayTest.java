/*
 * Tests the rules of play on a round that each test rebuilds and freezes, then either lets frames
 * run or calls the static move and collision methods directly, asserting on score, chances, wave,
 * pool counts and the boat.
 */
import static org.junit.Assert.*;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4 and 5, and the rules of play that they rest on. */
public class PlayTest {
    static GameCanvas canvas;
    Ship ship = Ship.instance;

    @BeforeClass
    public static void startPlay() throws Exception {
        canvas = Phone.play();
    }

    @Before
    public void freeze() throws Exception {
        // Each test begins from a fresh round: frozen, restarted, then frozen again once wave 1 is
        // out, with its treasures held back.
        Phone.freeze(canvas);
        canvas.startGame();
        Phone.round(canvas);
    }

    @Test
    public void boatMovesAndBouncesATreasureThatScoresAtTheRightEdge() throws Exception {
        Graphics g = Image.createImage(176, 208).getGraphics();
        canvas.menuOpen = false;
        Phone.press(Phone.RIGHT);
        // One right press takes the boat from 64 to 74 and two left presses bring it to 54; the
        // animation frame is 0 to 2 after right and 3 or more after left.
        assertEquals(74, ship.posX);
        ship.paint(g);
        assertTrue(Ship.animation.getFrameIndex() <= 2);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertEquals(54, ship.posX);
        ship.paint(g);
        assertTrue(Ship.animation.getFrameIndex() >= 3);

        Element treasure = (Element) Element.pool.items[0];
        Phone.freeze(canvas);
        treasure.setPosition(ship.posX, ship.posY - 14);
        // Placed 14 pixels above the boat and falling, the treasure must bounce off it, seen as
        // velY turning negative.
        treasure.setVelocity(200, 600);
        treasure.released = true;
        canvas.menuOpen = false;
        Phone.waitUntil(() -> treasure.velY < 0);

        Phone.freeze(canvas);
        treasure.setPosition(122, 60);
        treasure.setVelocity(200, 0);
        canvas.menuOpen = false;
        // A treasure leaving at the right edge scores its image index plus one and leaves the
        // pool, 3 down to 2, costing no chance.
        int points = (Integer) Phone.field(treasure, "imageIndex") + 1;
        Phone.waitUntil(() -> canvas.getScore() == points);
        assertEquals(2, Element.pool.count);
        assertEquals(10, canvas.getChances());
    }

    @Test
    public void pickUpFallsAboutEvery301FramesAndTakesEffectOnTheBoat() throws Exception {
        canvas.soundOn = true;
        DeviceControl.vibraDuration = 0;
        Encouragement.pool.reset();
        java.lang.reflect.Field counter = GameCanvas.class.getDeclaredField("frameCounter");
        counter.setAccessible(true);
        counter.setInt(canvas, 298);
        canvas.menuOpen = false;
        Phone.waitUntil(() -> Encouragement.pool.count == 1);

        Phone.freeze(canvas);
        Encouragement pickUp = (Encouragement) Encouragement.pool.items[0];
        assertTrue(pickUp.posY >= 30 && pickUp.velY == 750);
        // Forcing type 1 and placing the pick-up 10 pixels above the boat makes the next frame
        // catch it.
        pickUp.type = 1;
        pickUp.setPosition(ship.posX, ship.posY - 10);
        canvas.menuOpen = false;
        Phone.waitUntil(() -> Encouragement.pool.count == 0);
        assertEquals(14, Ship.moveStep);
        assertEquals(1100, ship.score);
        assertEquals(200, DeviceControl.vibraDuration);
    }

    @Test
    public void rightEdgeScoresInPlayAndTurnsTreasuresBackOnAttractScreens() throws Exception {
        Element treasure = (Element) Element.pool.items[0];
        treasure.setPosition(124, 60);
        Element.moveElements();
        assertEquals((Integer) Phone.field(treasure, "imageIndex") + 1, canvas.score);
        assertEquals(2, Element.pool.count);
        assertEquals("a spark", 1, Particle.particles.count);

        // On attract screen 3 the same edge only reverses velX and keeps the treasure; state 6 is
        // restored for the next test.
        canvas.setState((byte) 3);
        Element other = (Element) Element.pool.items[0];
        other.setPosition(124, 60);
        Element.moveElements();
        assertEquals(2, Element.pool.count);
        assertTrue(other.velX < 0);
        canvas.setState((byte) 6);
    }

    @Test
    public void bottomCostsAChanceRestartsTheWaveAndTheBoatRespawnsAfterItsExplosion() throws Exception {
        Element lost = (Element) Element.pool.items[1];
        // A treasure lost at the bottom costs a chance and restarts the wave: tick goes to 0 and
        // treasures wait at x 15 for ticks 10, 200 and 390.
        lost.setPosition(60, 124);
        Element.moveElements();
        assertEquals(9, canvas.getChances());
        assertEquals(0, canvas.tick);
        for (int k = 0; k < 3; k++) {
            Element treasure = (Element) Element.pool.items[k];
            assertEquals(k * 190 + 10, treasure.releaseTick);
            assertEquals(15, treasure.posX);
            assertFalse(treasure.released);
        }

        assertFalse(ship.alive);
        ship.posX = 30;
        Ship.moveStep = 14;
        // The boat stays down for 20 ticks and returns on the 21st at 64, 118 with moveStep back
        // to 10, wherever it was before.
        for (int i = 0; i < 20; i++) {
            ship.tick();
        }
        assertFalse(ship.alive);
        ship.tick();
        assertTrue(ship.alive);
        assertEquals(64, ship.posX);
        assertEquals(118, ship.posY);
        assertEquals(10, Ship.moveStep);
    }

    @Test
    public void emptyWaveStartsTheNextUpToWaveSeven() throws Exception {
        // An empty pool lets the frame loop start wave 2 with 4 treasures; at wave 7 it refills
        // with 9 and the wave stays 7.
        Element.pool.reset();
        canvas.menuOpen = false;
        Phone.waitUntil(() -> canvas.wave == 2);
        Phone.freeze(canvas);
        assertEquals(4, Element.pool.count);
        assertEquals("Level 2", new String((char[]) Phone.field(canvas, "levelText")));

        canvas.wave = 7;
        Element.pool.reset();
        canvas.menuOpen = false;
        Phone.waitUntil(() -> Element.pool.count == 9);
        assertEquals(7, canvas.wave);
    }

    @Test
    public void pickUpThatReachesTheBottomIsRemovedAndTheOtherStillFalls() throws Exception {
        Encouragement.pool.reset();
        Encouragement falling = (Encouragement) Encouragement.pool.next();
        Encouragement.spawnEncouragement(falling);
        falling.setPosition(60, 50);
        Encouragement bottom = (Encouragement) Encouragement.pool.next();
        Encouragement.spawnEncouragement(bottom);
        bottom.setPosition(60, 126);
        Encouragement.pool.cursor = -1;
        Encouragement.moveEncouragements();
        assertEquals(1, Encouragement.pool.count);
        assertSame(falling, Encouragement.pool.items[0]);

        bottom = (Encouragement) Encouragement.pool.next();
        bottom.setPosition(60, 126);
        // With the bottom pick-up at index 0, its removal moves the other into its slot, and that
        // one must still fall in the same pass, reaching y 55.
        Encouragement.pool.items[1] = falling;
        Encouragement.pool.items[0] = bottom;
        Encouragement.moveEncouragements();
        assertSame(falling, Encouragement.pool.items[0]);
        assertEquals("the swapped-in pick-up falls too", 55, falling.posY);
    }

    @Test
    public void hudShowsWhenTheCanvasDrawsThroughItsOwnBackBuffer() throws Exception {
        // Overriding isDoubleBuffered to false makes the canvas paint through its own back buffer;
        // the pixel at 29, 4 must be black from a score digit.
        GameCanvas own = new GameCanvas((Game) Phone.field(canvas, "midlet")) {
            public boolean isDoubleBuffered() {
                return false;
            }
        };
        Image screen = Image.createImage(176, 208);
        int[] pixel = new int[1];
        own.setState((byte) 6);
        own.paint(screen.getGraphics());
        screen.getRGB(pixel, 0, 1, 29, 4, 1, 1);
        assertEquals("score digit", 0, pixel[0] & 0xFFFFFF);
    }

    static void collect(int type) {
        Encouragement pickUp = (Encouragement) Encouragement.pool.next();
        Encouragement.spawnEncouragement(pickUp);
        pickUp.type = type;
        // Catches one pick-up of the given type by placing it 10 pixels above the boat and running
        // the collision check once.
        pickUp.setPosition(Ship.instance.posX, Ship.instance.posY - 10);
        Encouragement.checkCollisions();
        assertEquals(0, Encouragement.pool.count);
    }

    @Test
    public void eachPickUpTypeHasItsOwnEffect() throws Exception {
        Encouragement.pool.reset();
        collect(0);
        assertEquals("L: a chance more", 11, canvas.getChances());

        // Type 2 lowers moveStep to 7 and boat score to 900 but changes neither at step 3; type 1
        // with sound off raises 3 to 7 without vibrating.
        collect(2);
        assertEquals("P", 7, Ship.moveStep);
        assertEquals(900, ship.score);
        Ship.moveStep = 3;
        ship.score = 150;
        collect(2);
        assertEquals("P takes nothing at 3", 3, Ship.moveStep);
        assertEquals(150, ship.score);

        canvas.soundOn = false;
        DeviceControl.vibraDuration = 0;
        collect(1);
        assertEquals("S", 7, Ship.moveStep);
        assertEquals("no vibration with sound off", 0, DeviceControl.vibraDuration);
        canvas.soundOn = true;
    }
}
