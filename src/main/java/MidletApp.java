import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first startApp builds the canvas, controller and logic and joins them; restart
 * drops them so that a later startApp builds them anew.
 */
public final class MidletApp extends MIDlet
{
    Display display;
    MainCanvas game;

    protected void startApp()
    {
        // A later startApp, as after a pause, keeps the running game; only restart lets it
        // rebuild.
        if(game != null)
            return;
        DisplayUtil.setMidlet(this);
        display = DisplayUtil.getDisplay(null);
        game = new MainCanvas();
        GameController controller = new GameController(this);
        controller.logic = new GameLogic(controller);
        game.setController(controller);
        display.setCurrent(game);
        // Both loops start only once the canvas is shown.
        game.startThread();
        new Thread(controller.logic).start();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean flag)
    {
    }

    final void notifyQuit(boolean flag)
    {
        destroyApp(flag);
        notifyDestroyed();
    }

    final void restart()
    {
        // This only drops the reference; the next startApp builds everything anew.
        game = null;
    }
}
