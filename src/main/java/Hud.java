/*
 * Draws one of five fixed texts. Row 0 of each text is its title and the remaining rows are body
 * lines. first is the body index shown at the top of the window. setMode picks a text and rewinds,
 * next pages forward, and clear rewinds. One paint overload draws the title in the size 1 font,
 * and the other draws up to n body lines in the size 2 font, 12 px apart, centred on x 120.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The text screens: each mode has a title and lines, shown a page of 10 lines at a time.
 */
final class Hud
{
    private static final String TEXTS[][] = {
        {
            "BRIEFING",
            "Enemy boats are closing on the", "shore. Your gun is all that", "stands between them and the town.",
            "", "Gunboats shell your position.", "Shoot the shells down before they", "land.",
            "", "Landing craft bring soldiers.", "Stop them on the beach.",
            "", "A plane dives in and drops a", "rocket. Shoot it, or the plane.",
            "", "Fire(5) to begin"
        }, {
            "ABOUT",
            "Coast defence", "", "Hold the beach for as long", "as you can.", "", "Version 1.0"
        }, {
            "SCORES",
            "Clear the top 5?"
        }, {
            "GAME OVER",
            "Enter your score in the top 5?"
        }, {
            "HELP",
            "2/4/6/8 or arrows: aim", "5 or fire: shoot", "Left soft or *: pause",
            "Right soft or #: menu", "", "Shell 1 point", "Soldier 2 points", "Plane 3, downed 5",
            "Rocket 4 points", "Boat 1, sunk 4", "", "Reach the target on the panel", "for the next level.",
            "Each shell, rocket or soldier", "that gets through costs a life."
        }
    };

    private final TextRenderer text;
    private Image bodyFont;
    private Image titleFont;
    private int mode;
    int first;

    Hud(TextRenderer textrenderer)
    {
        text = textrenderer;
    }

    final void setImages(Image body, Image title)
    {
        bodyFont = body;
        titleFont = title;
    }

    final void setMode(int i)
    {
        mode = i;
        first = 0;
    }

    final void next()
    {
        // Pages on only while body lines remain past the window. HELP has 15 body lines, so first
        // goes from 0 to 10, and a further call leaves it at 10.
        if(first + 10 < TEXTS[mode].length - 1)
            first += 10;
    }

    final void clear()
    {
        first = 0;
    }

    final void paint(Graphics g, int y)
    {
        text.setImage(titleFont, 1);
        text.drawText(g, TEXTS[mode][0], 120, y);
    }

    final void paint(Graphics g, int y, int n)
    {
        text.setImage(bodyFont, 2);
        // The + 1 skips the title row. The loop stops at the last body line even when n would run
        // past it.
        for(int i = first; i < first + n && i < TEXTS[mode].length - 1; i++)
            text.drawText(g, TEXTS[mode][i + 1], 120, y + (i - first) * 12);
    }
}
