import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap-font text. A font image holds the glyphs of ' ' to '~' in one row of cells: 8x12 for
 * size 1, 6x9 for size 2.
 */
final class TextRenderer
{
    private Image font;
    private int width;
    private int height;

    final void setImage(Image image, int size)
    {
        font = image;
        width = size == 1 ? 8 : 6;
        height = size == 1 ? 12 : 9;
    }

    /**
     * Centred on x, top at y. Spaces and characters outside the font are left blank.
     */
    final void drawText(Graphics g, String s, int x, int y)
    {
        // "ABC" at size 1 starts 12 px left of x.
        x -= s.length() * width / 2;
        for(int i = 0; i < s.length(); i++)
        {
            int c = s.charAt(i) - 32;
            // c 0 is the space; below 0, or 95 and up, there is no glyph.
            if(c > 0 && c < 95)
                g.drawRegion(font, c * width, 0, width, height, 0, x + i * width, y, 20);
        }
    }
}
