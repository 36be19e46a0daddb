import javax.microedition.lcdui.Graphics;

/**
 * Keeps a fixed pool of five Shot objects. Only active shots (state not 0) are updated and
 * painted. fire uses a single cursor slot: if that shot is busy the request is dropped, and the
 * cursor advances only when a shot actually starts. getGame gives shots access to the owning
 * canvas.
 */
final class ShotPool
{

    Shot shots[];
    int nextIndex;
    private final MainCanvas game;

    ShotPool(MainCanvas maincanvas)
    {
        game = maincanvas;
        nextIndex = 0;
        shots = new Shot[5];
        for(int i = 0; i < 5; i++)
            shots[i] = new Shot(this);

    }

    final void update()
    {
        for(int i = 0; i < 5; i++)
            if(shots[i].state != 0)
                shots[i].update();

    }

    final void fire(int x, int y, int points)
    {
        if(shots[nextIndex].state == 0)
        {
            shots[nextIndex].fire(x, y, points);
            nextIndex = nextIndex < 4 ? nextIndex + 1 : 1;
        }
    }

    final void paint(Graphics g)
    {
        for(int i = 0; i < 5; i++)
            if(shots[i].state != 0)
                shots[i].paint(g);

    }

    static MainCanvas getGame(ShotPool s) { return s.game; }
}
