/**
 * A boat's shell. It flies from the boat to where the gun stood when it was fired, in 40 ticks on
 * an arc (1 rising, 2 falling), growing through its 4 frames. Reaching the gun it bursts there (3)
 * and costs a life; shot down it bursts in the air (4). A burst lasts 8 ticks.
 */
final class Bullet
{
    int state;
    int frame;
    int x;
    int y;

    private int startX;
    private int startY;
    private int targetX;
    private int tick;
    private final Bullets pool;

    Bullet(Bullets bullets)
    {
        pool = bullets;
    }

    final void fire(int x, int y)
    {
        this.x = startX = x;
        this.y = startY = y;
        // It aims at the gun's x when fired, so moving the gun afterwards does not steer the
        // shell.
        targetX = pool.controller.game.gun.x;
        tick = 0;
        frame = 0;
        state = 1;
    }

    final void update()
    {
        // States 3 and 4 only run the 8 burst frames.
        if(state > 2)
        {
            if(++frame >= 8)
                state = 0;
            return;
        }
        if(++tick >= 40)
        {
            state = 3;
            frame = 0;
            x = targetX;
            // This runs once, since the state leaves 1-2 here.
            pool.controller.loseLife();
            return;
        }
        x = startX + (targetX - startX) * tick / 40;
        // A straight line to y 300, lifted by tick*(40-tick)/8: 0 at both ends, 50 px at tick 20.
        y = startY + (300 - startY) * tick / 40 - tick * (40 - tick) / 8;
        frame = tick / 10;
        state = tick < 20 ? 1 : 2;
    }

    final boolean hitTest(int x, int y)
    {
        // 6 at frame 0, 12 at frame 3.
        int range = 6 + frame * 2;
        if(state > 2 || !Bullets.inRange(x, y, this.x, this.y, range, range))
            return false;
        state = 4;
        frame = 0;
        return true;
    }
}
