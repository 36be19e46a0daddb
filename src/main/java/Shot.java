import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The effect at an aim point for 5 ticks: a hit flashes (s) then smokes (t), a miss splashes
 * through the 5 wave frames.
 */
final class Shot
{
    // 0 free, else 1..5, the tick of the effect.
    int state;
    private int x;
    private int y;
    private int points;
    private final ShotPool pool;

    Shot(ShotPool shotpool)
    {
        pool = shotpool;
    }

    final void fire(int x, int y, int points)
    {
        this.x = x;
        this.y = y;
        this.points = points;
        state = 1;
    }

    final void update()
    {
        // Ticks 1 to 5, then the slot is free.
        if(++state > 5)
            state = 0;
    }

    final void paint(Graphics g)
    {
        MainCanvas game = ShotPool.getGame(pool);
        Image image;
        if(points > 0)
            image = state < 3 ? game.spriteS : game.spriteT;
        else
            image = game.waveImages[state - 1];
        // Anchor 3 is HCENTER | VCENTER, centred on the aim point.
        g.drawImage(image, x, y, 3);
    }
}
