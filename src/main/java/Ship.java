/*
 * Models the single player ship. tick advances its fixed-point position in 1/256 px and wraps it
 * at the screen edges, accelerate adds thrust along the heading up to a speed cap, and paint draws
 * either death circles or the animated sprite. die clears alive and restarts deadTicks, and tick
 * then counts up until it calls respawn. The static initializer creates the shared instance and
 * the tilt tables that Element and Encouragement read by heading.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.SpriteSheet;

/**
 * Player ship with movement, screen wrapping and drawing.
 */
public class Ship extends Boat {
    /**
     * Counts ticks since death; it drives both the circles and the respawn delay.
     */
    private byte deadTicks;
    private byte shieldTicks;
    public byte heading;
    int spare;
    static Image shipImage;
    static SpriteSheet animation;
    public boolean alive;
    public static int moveStep = 10;
    public static Ship instance;

    public final void accelerate() {
        if (!this.alive) {
            return;
        }
        // Thrust is twice the table entry for the heading, which indexes 0..31.
        int newVelX = this.velX + (COS_TABLE[this.heading] << 1);
        int newVelY = this.velY + (SIN_TABLE[this.heading] << 1);
        // 262144 is 512 squared, so speed stays below 512/256 = 2 px per tick; a push past the cap
        // is dropped whole, not trimmed.
        if (newVelX * newVelX + newVelY * newVelY < 262144) {
            this.velX = newVelX;
            this.velY = newVelY;
        }
    }

    public final void paint(Graphics g) {
        if (!this.alive) {
            // Three circles of radius d, d + 2 and d + 4 grow during the first 6 dead ticks; later
            // ticks draw nothing until respawn.
            if (this.deadTicks < 6) {
                g.setColor(0xffffff);
                g.drawArc(this.posX - this.deadTicks, this.posY - this.deadTicks, this.deadTicks << 1, this.deadTicks << 1, 0, 360);
                g.drawArc(this.posX - (this.deadTicks + 2), this.posY - (this.deadTicks + 2), (this.deadTicks + 2) << 1, (this.deadTicks + 2) << 1, 0, 360);
                g.drawArc(this.posX - (this.deadTicks + 4), this.posY - (this.deadTicks + 4), (this.deadTicks + 4) << 1, (this.deadTicks + 4) << 1, 0, 360);
                return;
            }
            return;
        }
        // Only one axis wraps per call, and the top wraps to SCREEN_HEIGHT - 25 rather than the
        // bottom row.
        if (this.posX <= 0) {
            setPosition(SCREEN_WIDTH - 2, this.posY);
        } else if (this.posX >= SCREEN_WIDTH - 1) {
            setPosition(1, this.posY);
        } else if (this.posY <= 0) {
            setPosition(this.posX, SCREEN_HEIGHT - 25);
        } else if (this.posY >= SCREEN_HEIGHT - 1) {
            setPosition(this.posX, 1);
        }
        // Moving right cycles frames 0, 1, 2; moving left cycles 3, 4, 5; when velX is zero the
        // current frame stays.
        if (velX > 0) {
            if (animation.getFrameIndex() < 2) {
                animation.nextFrame();
            } else {
                animation.setFrameIndex(0);
            }
        } else if (velX < 0) {
            if (animation.getFrameIndex() >= 3 && animation.getFrameIndex() < 5) {
                animation.nextFrame();
            } else {
                animation.setFrameIndex(3);
            }
        }
        animation.draw(g, posX, posY, Graphics.HCENTER | Graphics.VCENTER);
        g.setClip(0, 0, 176, 208);
    }

    public static byte shipSize;
    // Rotated offsets of the four hit points for each of the 32 headings
    public static byte[] tiltX;
    public static byte[] tiltY;

    static {
        instance = new Ship();
        byte[] offsetX = {5, -3, 0, -3};
        byte[] offsetY = {0, 4, 0, -4};
        shipSize = (byte) (5 * SCALE / 96);
        tiltX = new byte[128];
        tiltY = new byte[128];
        for (int k = 0; k < 32; k++) {
            int i2 = k << 2;
            for(int j=0; j < 4; j++) {
                // Rotates offset (ox, oy) by heading k, scales it, shifts it right by 6, and
                // stores it at k * 4 + j.
                tiltX[i2 + j] = (byte) ((offsetX[j] * COS_TABLE[k] - offsetY[j] * SIN_TABLE[k]) * SCALE / 96 >> 6);
                tiltY[i2 + j] = (byte) ((offsetX[j] * SIN_TABLE[k] + offsetY[j] * COS_TABLE[k]) * SCALE / 96 >> 6);
            }
        }
        try {
            shipImage = Image.createImage("/ship.png");
            animation = SpriteSheet.create(shipImage, 0, 0, 270, 34, 45, 34);
        } catch (Exception exception) {
        }
    }

    public final void die() {
        this.alive = false;
        this.deadTicks = 0;
    }

    public final void tick() {
        if (!this.alive) {
            this.deadTicks = (byte) (this.deadTicks + 1);
            // deadTicks first exceeds 20 on the 21st tick after death, and that tick respawns the
            // ship.
            if (this.deadTicks > 20) {
                respawn();
            }
            return;
        }
        prevX = posX;
        prevY = posY;
        fixedX = fixedX + velX;
        fixedY = fixedY + velY;
        posX = fixedX >> 8;
        posY = fixedY >> 8;
        if (posX <= 0) {
            setPosition(SCREEN_WIDTH - 2, posY);
        } else if (posX >= SCREEN_WIDTH - 1) {
            setPosition(1, posY);
        } else if (posY <= 0) {
            setPosition(posX, SCREEN_HEIGHT - 25);
        } else if (posY >= SCREEN_HEIGHT - 1) {
            setPosition(posX, 1);
        }
        if (this.shieldTicks > 0) {
            this.shieldTicks = (byte) (this.shieldTicks - 1);
        }
    }

    public final void respawn() {
        this.heading = 24;
        // SCREEN_HEIGHT - 25 + 15 places the ship horizontally centred, 10 pixels above the bottom
        // edge, with no speed.
        setPosition(SCREEN_WIDTH >> 1, SCREEN_HEIGHT - 25 + 15);
        velX = 0;
        velY = 0;
        this.alive = true;
        // Respawn also resets score to 1000 and the shared move step to 10.
        this.score = 1000;
        moveStep = 10;
    }
}
