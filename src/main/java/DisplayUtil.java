/*
 * Holds one shared MidletApp and returns its Display for callers.
 */
import javax.microedition.lcdui.Display;

public class DisplayUtil {
    public static MidletApp midlet = null;

    public static Display getDisplay(ScreenContext context) {
        // The context argument is unused, so setMidlet must be called before this lookup.
        return Display.getDisplay(midlet);
    }

    public static void setMidlet(MidletApp mlet) {
        midlet = mlet;
    }
}
