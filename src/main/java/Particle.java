/*
 * Short-lived dot bursts: ten pooled instances each hold a position and an age; init starts one,
 * update ages every active one and calls removeCurrent once it reaches MAX_AGE, and draw plots
 * eight dots per particle. The dot offsets for every age are precomputed once into shared tables
 * indexed by age*8 + dot.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 粒子效果类
 */
public class Particle {
    // Particle data:
    private int x;
    private int y;
    private int age;
    private static final int MAX_AGE = 6;

    // 预分配粒子数量
    public static ObjectPool particles;
    static {
        Particle p[] = new Particle[10];
        for(int i = p.length - 1; i >= 0; i--) {
            p[i] = new Particle();
        }
        particles = new ObjectPool(p);
    }

    // Static data for precalculating offsets:
    private final static int DOTS_PER_STREAMER = 8;
    public static byte[] xOffsets;
    public static byte[] yOffsets;
    static {
        int xStartValues[] = new int[DOTS_PER_STREAMER];
        int yStartValues[] = new int[DOTS_PER_STREAMER];
        for(int i = 0; i < DOTS_PER_STREAMER; i++) {
            // Dot i uses entry i*4 of Boat.xSpeeds and Boat.ySpeeds (indices 0 to 28), multiplied
            // by a random factor from 0 to 11.
            xStartValues[ i ] = Boat.xSpeeds[i<<2]
                * (Math.abs(Game.random.nextInt()) % 12);

            yStartValues[ i ] = Boat.ySpeeds[i<<2]
                    * (Math.abs(Game.random.nextInt()) % 12);
        }

        xOffsets = new byte[MAX_AGE * DOTS_PER_STREAMER];
        yOffsets = new byte[MAX_AGE * DOTS_PER_STREAMER];

        for(int i = 0; i < MAX_AGE; i++) {
            int h = i << 3;
            for(int j = 0; j < DOTS_PER_STREAMER; j++) {
                // Each offset is the running value shifted right by 8, and each age adds four
                // times the speed, so a dot drifts outward in a straight line as it ages.
                xOffsets[h + j] = (byte)(xStartValues[j] >> 8);
                yOffsets[h + j] = (byte)(yStartValues[j] >> 8);

                // Update:
                xStartValues[j] += (Boat.xSpeeds[j<<2]<<2);
                yStartValues[j] += (Boat.ySpeeds[j<<2]<<2);
            }
        }
    }

    /**
     * 绘制
     *
     * @param g
     */
    public static final void draw(Graphics g) {
        Particle p;
        int d;

        for(int i = 0; i < particles.count; i++) {
            p = (Particle)particles.items[i];
            d = p.age << 3;
            for(int j = 0; j < DOTS_PER_STREAMER; j++) {
                // A zero-length line plots a single pixel.
                g.drawLine(p.x+xOffsets[j+d], p.y+yOffsets[j+d], p.x+xOffsets[j+d], p.y+yOffsets[j+d]);
            }
        }
    }

    /**
     * 刷新
     *
     */
    public static final void update() {
        // Walks the active items from last to first with the pool's cursor, which is already
        // decremented when removeCurrent runs.
        particles.cursor = particles.count-1;
        Particle p;
        while(particles.cursor >= 0) {
            p = (Particle)particles.items[particles.cursor--];
            // Update graphics:
            p.age++;
            // Drawn ages stay within 0 to 5, so age*8 + dot stays inside the 48-entry tables.
            if (p.age >= MAX_AGE) {
                particles.removeCurrent();
            }
        }
    }


    /**
     * 初始化
     *
     * @param x,y 坐标
     */
    public final void init(int x, int y) {
        this.x = x;
        this.y = y;
        age    = 0;
    }
}
