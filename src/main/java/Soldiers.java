/**
 * Four soldiers. One steps off a landed craft every 20 ticks while a slot is free and walks down
 * the beach 1 px a tick; one that reaches the gun costs a life.
 */
final class Soldiers
{
    Soldier soldiers[];
    private final Boats boats;
    private int timer;

    Soldiers(Boats boats)
    {
        this.boats = boats;
        soldiers = new Soldier[4];
        for(int i = 0; i < 4; i++)
            soldiers[i] = new Soldier();
    }

    final void update()
    {
        // free ends as the first idle slot, found in the same pass that advances the others. A
        // slot freed in this pass, by reaching the gun or finishing a fall, is not reused until
        // the next tick.
        Soldier free = null;
        for(int i = 0; i < 4; i++)
        {
            Soldier s = soldiers[i];
            if(s.alive == 2)
            {
                if(++s.state > 6)
                    s.alive = 0;
            }
            else
            if(s.alive == 1)
            {
                s.y++;
                s.state = (s.state + 1) % 5;
                // Size grows one step per 40 px below y 140. y 220 gives (220 - 140) / 40 = 2, and
                // from y 260 on it stays 3. Above 140 the clamp keeps it at 0.
                s.size = Math.max(0, Math.min(3, (s.y - 140) / 40));
                if(s.y >= 300)
                {
                    s.alive = 0;
                    boats.bullets.controller.loseLife();
                }
            }
            else
            if(free == null)
                free = s;
        }
        // timer advances only on ticks with a free slot. A soldier can leave on every twentieth
        // such tick, and only from a craft that has stopped and still has soldiers.
        if(free == null || ++timer % 20 != 0)
            return;
        for(int i = 0; i < 4; i++)
        {
            Enemy e = boats.boats[i];
            if(e.state != 0 && e.type == 6 && e.dx == 0 && e.count > 0)
            {
                e.count--;
                free.alive = 1;
                free.state = 0;
                free.size = 0;
                free.x = e.x;
                free.y = e.y;
                return;
            }
        }
    }

    final boolean hitTest(int x, int y)
    {
        for(int i = 0; i < 4; i++)
        {
            Soldier s = soldiers[i];
            // The test point is taken half px above the soldier's y, with half as both ranges.
            // Size 2 gives half 8.
            int half = 4 + s.size * 2;
            if(s.alive == 1 && Bullets.inRange(x, y, s.x, s.y - half, half, half))
            {
                s.alive = 2;
                s.state = 5;
                return true;
            }
        }
        return false;
    }
}
