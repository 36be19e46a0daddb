/**
 * The plane's rocket, y at double resolution. It falls 2.5 px a tick (1); reaching the gun it
 * bursts there (2) and costs a life; shot down it bursts in the air (3). A burst lasts 8 ticks.
 */
final class Rocket
{
    int x;
    int y;
    int state;
    int frame;
    GameController controller;

    final void dropRocket(int x, int y)
    {
        this.x = x;
        // A doubled y lets 5 a tick mean 2.5 px.
        this.y = y << 1;
        frame = 0;
        state = 1;
    }

    final void update()
    {
        if(state > 1)
        {
            if(++frame >= 8)
                state = 0;
        }
        else
        if(state == 1)
        {
            y += 5;
            // Real y 300 is the gun line. The state leaves 1 here, so a life is lost only once.
            if(y >> 1 >= 300)
            {
                state = 2;
                controller.loseLife();
            }
        }
    }

    final boolean hitTest(int x, int y)
    {
        if(state != 1 || !Bullets.inRange(x, y, this.x, this.y >> 1, 6, 10))
            return false;
        // frame is still 0 from dropRocket, since falling never advances it.
        state = 3;
        return true;
    }
}
