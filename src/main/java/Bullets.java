/**
 * Keeps four reusable Bullet slots, where a state of 0 marks a slot as free. fire starts the first
 * free slot and returns false when all four are busy. update, isIdle and hitTest look only at
 * active slots. hitTest stops at the first bullet that reports a hit.
 */
final class Bullets
{
    Bullet bullets[];
    GameController controller;

    Bullets()
    {
        bullets = new Bullet[4];
        for(int i = 0; i < 4; i++)
            bullets[i] = new Bullet(this);

    }

    final void update()
    {
        for(int i = 0; i < 4; i++)
            if(bullets[i].state != 0)
                bullets[i].update();

    }

    final boolean fire(int x, int y)
    {
        boolean fired = false;
        for(int i = 0; i < 4; i++)
        {
            if(bullets[i].state != 0)
                continue;
            bullets[i].fire(x, y);
            fired = true;
            break;
        }

        return fired;
    }

    final boolean isIdle()
    {
        for(int i = 0; i < 4; i++)
            if(bullets[i].state != 0)
                return false;

        return true;
    }

    static boolean inRange(int x, int y, int originX, int originY, int rangeX, int rangeY)
    {
        // Box test with inclusive limits. For example, with origin (100, 50), rangeX 3 and rangeY
        // 5, the point (103, 55) hits and (104, 50) misses.
        return Math.abs(x - originX) <= rangeX && Math.abs(y - originY) <= rangeY;
    }

    final boolean hitTest(int x, int y)
    {
        boolean hit = false;
        for(int i = 0; i < 4; i++)
        {
            if(bullets[i].state != 0)
                hit = bullets[i].hitTest(x, y);
            if(hit)
                return hit;
        }

        return hit;
    }
}
