/**
 * The main menu. Up/down (arrows, 2/8) move the selection, fire or 5 opens the item. Resume is
 * there only while a round waits behind the menu.
 */
final class Menu
{
    private static final String ITEMS[] = {
        "Resume", "New Game", "Top 5", "Clear Scores", "Help", "About", "Sound", "Exit"
    };

    String items[];
    int selected;
    boolean soundOn = true;
    GameController controller;

    Menu()
    {
        setOpen(false);
    }

    final void setOpen(boolean resume)
    {
        // With resume the list holds all eight ITEMS. Without it, the list is the last seven,
        // starting at New Game.
        items = new String[resume ? 8 : 7];
        for(int i = 0; i < items.length; i++)
            items[i] = ITEMS[i + 8 - items.length];
        // The sound item is always second to last, so its label is set from soundOn each time the
        // list is built.
        items[items.length - 2] = soundOn ? "Sound On" : "Sound Off";
        selected = 0;
    }

    final void select(int i)
    {
        switch(i)
        {
        case 2:
        case 11:
            // Adding items.length - 1 instead of subtracting 1 keeps the remainder non-negative.
            // With seven items, up from 0 gives (0 + 6) % 7 = 6, the last item.
            selected = (selected + items.length - 1) % items.length;
            return;

        case 8:
        case 12:
            selected = (selected + 1) % items.length;
            return;

        case 5:
        case 10:
            break;

        default:
            return;
        }
        // Adding 8 - items.length turns the selection back into an ITEMS index, so each case means
        // the same item with or without Resume. With seven items, selected 0 becomes case 1, New
        // Game.
        switch(selected + 8 - items.length)
        {
        case 0:
            setOpen(false);
            controller.setState(3, 4);
            break;

        case 1:
            controller.startGame();
            break;

        case 2:
            controller.openSplash();
            break;

        case 3:
            controller.openScores();
            break;

        case 4:
            controller.openHelp();
            break;

        case 5:
            controller.openAbout();
            break;

        case 6:
            soundOn = !soundOn;
            // Stops sounds 0, 1 and 2 whichever way the setting changes.
            for(int j = 0; j < 3; j++)
                controller.game.stopSound(j);
            items[selected] = soundOn ? "Sound On" : "Sound Off";
            break;

        case 7:
            controller.quitGame();
            break;
        }
    }
}
