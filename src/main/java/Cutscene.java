/*
 * Keeps the story's page index between calls. start stores the two fonts and the controller and
 * rewinds to the first page. paint clears the whole 240x320 screen to black, draws the current
 * page's lines in the size 1 font and puts the prompt near the bottom. handleKey moves the index
 * forward and, on the last page, passes control to the controller.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The story before the intro: pages of text, fire or 5 turns the page, and after the last page
 * the intro picture shows (13 -> 2).
 */
final class Cutscene
{
    private static final String PAGES[][] = {
        { "Dawn.", "Ships on the horizon.", "The fleet has come." },
        { "One gun still stands", "above the beach." },
        { "Hold the shore", "until help arrives." }
    };

    private Image textFont;
    private Image promptFont;
    private GameController controller;
    private int page;

    final void start(Image text, Image prompt, GameController gamecontroller)
    {
        textFont = text;
        promptFont = prompt;
        controller = gamecontroller;
        page = 0;
    }

    final void paint(Graphics g, TextRenderer textrenderer)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        textrenderer.setImage(textFont, 1);
        // Lines step down 18 px from y 120. The size 1 font is 12 px tall, so there are 6 px
        // between lines.
        for(int i = 0; i < PAGES[page].length; i++)
            textrenderer.drawText(g, PAGES[page][i], 120, 120 + i * 18);
        textrenderer.setImage(promptFont, 1);
        textrenderer.drawText(g, "Fire(5)", 120, 290);
    }

    final void handleKey(int i)
    {
        // 5 and 10 are the same two key indices that Gun fires on. Any other key is ignored.
        if(i != 5 && i != 10)
            return;
        // With three pages, a press on page 0 or 1 turns the page. A press on page 2 calls
        // setState without moving page, so page never passes the table's end.
        if(page < PAGES.length - 1)
            page++;
        else
            controller.setState(13, 2);
    }
}
