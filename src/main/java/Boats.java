import java.util.Random;

/**
 * Four lanes of boats crossing the sea. Boats fire shells at the gun; a landing craft stops on
 * entering the beach until its soldiers are off, then sails back.
 */
final class Boats
{
    Enemy boats[];
    Bullets bullets;
    private int level;
    private final Random random = new Random();

    Boats(Bullets bullets)
    {
        this.bullets = bullets;
        boats = new Enemy[4];
        for(int i = 0; i < 4; i++)
            boats[i] = new Enemy();
    }

    /**
     * Takes the first free lane; nothing comes while all four are afloat. Speed and rate of fire
     * rise with level.
     */
    final void spawn(int type, int level)
    {
        this.level = level;
        for(int i = 0; i < 4; i++)
        {
            Enemy e = boats[i];
            if(e.state != 0)
                continue;
            e.state = 1;
            e.type = type;
            // Each boat picks its direction at random; the speed comes from the level just stored.
            e.dx = random.nextInt(2) == 0 ? speed() : -speed();
            // It starts on the edge it sails from, and update frees the lane once it passes either
            // edge.
            e.x = e.dx > 0 ? -30 : 270;
            // Lane i fixes the row: y 140, 155, 170 or 185.
            e.y = 140 + i * 15;
            // Hits to sink: 2 for a landing craft, and 2, 2, 3, 3, 4, 4 for boat types 0-5.
            e.health = type == 6 ? 2 : 2 + type / 2;
            // A landing craft carries 6 soldiers. A boat's first shell comes after 40 to 79 ticks.
            e.count = type == 6 ? 6 : 40 + random.nextInt(40);
            return;
        }
    }

    private int speed()
    {
        // 1 px a tick at levels 1-2, 2 at 3-5 and 3 at 6-8.
        return 1 + level / 3;
    }

    final void update()
    {
        for(int i = 0; i < 4; i++)
        {
            Enemy e = boats[i];
            if(e.state == 0)
                continue;
            if(e.type == 6)
            {
                // A loaded craft halts on its first tick between x 40 and 200. Once empty, it
                // heads for the nearer edge, which is the side it came from.
                if(e.count > 0 && e.x > 40 && e.x < 200)
                    e.dx = 0;
                else
                if(e.dx == 0)
                    e.dx = e.x < 120 ? -speed() : speed();
            }
            else
            if(--e.count <= 0)
            {
                bullets.fire(e.x, e.y - 10);
                // 92 ticks at level 1, 36 at level 8.
                e.count = 100 - level * 8;
            }
            e.x += e.dx;
            if(e.x < -30 || e.x > 270)
                e.state = 0;
        }
    }

    /**
     * 0 for a miss, 1 for a hit, 4 when the hit sinks it.
     */
    final int hitTest(int x, int y)
    {
        for(int i = 0; i < 4; i++)
        {
            Enemy e = boats[i];
            if(e.state == 0 || !Bullets.inRange(x, y, e.x, e.y - 8, 20, 8))
                continue;
            // Only the first boat under the shot takes it.
            if(--e.health > 0)
                return 1;
            e.state = 0;
            return 4;
        }
        return 0;
    }
}
