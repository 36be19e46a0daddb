/**
 * Turns key indexes into actions and screen changes. The action chosen depends on the canvas's
 * current state. Screen changes go through setState, which passes the caller's assumed current
 * state and the target state to logic.setStage. The canvas, the logic and the midlet are shared
 * references, so game and logic must be set before any key or menu call arrives. During play
 * (state 4), key presses and releases go to the gun; in the other states, releases open or close
 * screens or move menus.
 */
public final class GameController
{
    MainCanvas game;
    GameLogic logic;
    MidletApp midlet;

    GameController(MidletApp midletapp)
    {
        midlet = midletapp;
    }

    /**
     * Only state 4 reacts to presses; other states act on release instead.
     */
    public final void pressKey(int i)
    {
        switch(game.state)
        {
        case 2:
            return;

        case 3:
            return;

        case 4:
            game.gun.press(i);
            break;
        }
    }

    public final void releaseKey(int i)
    {
        switch(game.state)
        {
        case 2:
            if(isSelectKey(i))
                setState(2, 3);
            break;

        case 3:
            game.menu.select(i);
            break;

        case 5:
        case 7:
        case 8:
            handleSoftKey(i);
            break;

        case 6:
            // Keys 5, 10, 15 and star (17) go to moveMenu(0); the right soft key index (16) and
            // pound (18) go back to the menu. The screen for state 6 labels these as Continue(*)
            // and Back(#).
            switch(i)
            {
            case 5:
            case 10:
            case 15:
            case 17:
                moveMenu(0);
                break;

            case 16:
            case 18:
                setState(6, 3);
                break;
            }
            break;

        case 12:
            // Confirm-type keys call moveMenu(2) and back-type keys call moveMenu(3); the screen
            // for state 12 labels them Yes(*) and No(#).
            switch(i)
            {
            case 5:
            case 10:
            case 15:
            case 17:
                moveMenu(2);
                break;

            case 16:
            case 18:
                moveMenu(3);
                break;
            }
            break;

        case 13:
            game.cutscene.handleKey(i);
            break;

        case 10:
            if(isSelectKey(i))
                setState(10, 11);
            break;

        case 11:
            if(isSelectKey(i))
                openScoreEntry();
            break;

        case 4:
            game.gun.release(i);
            break;
        }
    }

    final void fireAt(int i, int j)
    {
        // The result of logic.hitTest is passed to the shot pool as its points argument, and the
        // gun sound plays whether or not anything was hit.
        game.shotPool.fire(i, j, logic.hitTest(i, j));
        game.playSound(1);
    }

    private void moveMenu(int i)
    {
        game.highScores.moveCursor(i);
    }

    final void showCanvas()
    {
        game.startHelp();
        midlet.display.setCurrent(game);
    }

    final void toggleMenu(boolean flag)
    {
        game.openMenu(flag);

    }

    final void setState(int i, int j)
    {
        logic.setStage(i, j);
    }

    final void togglePause()
    {
        game.paused = !game.paused;
    }

    private void openScoreEntry()
    {
        game.hud.setMode(3);
        setState(11, 12);

    }

    /**
     * Treats key 5 and index 10 (from key code -5) as select.
     */
    private static boolean isSelectKey(int i)
    {
        boolean flag = false;
        switch(i)
        {
        case 5:
        case 10:
            flag = true;
            break;

        default:
            flag = false;
            break;
        }
        return flag;
    }

    /**
     * Stops the repaint loop and deactivates the logic before handing control back to the midlet.
     */
    public final void quitGame()
    {
        game.running = false;
        logic.active = false;
        midlet.notifyQuit(true);
        midlet.restart();
    }

    /**
     * logic.start runs first, and resetGame then builds fresh sprite objects. After that, the HUD
     * switches to mode 0 and the screen moves from the menu (3) to state 8.
     */
    final void startGame()
    {
        logic.start();
        game.resetGame();
        game.hud.setMode(0);
        setState(3, 8);
    }

    /**
     * Used in states 5, 7 and 8. Key 2 or index 11 clears the HUD, and key 8 or index 12 advances
     * it. Select leaves state 8 for state 9, or returns states 5 and 7 to the menu.
     */
    private void handleSoftKey(int i)
    {
        switch(i)
        {
        case 2:
        case 11:
            game.hud.clear();
            return;

        case 8:
        case 12:
            game.hud.next();
            return;

        case 5:
        case 10:
            switch(game.state)
            {
            case 8:
                setState(8, 9);
                break;

            case 5:
            case 7:
                setState(game.state, 3);
                break;
            }
            break;
        }
    }

    final void openSplash()
    {
        setState(3, 7);
    }

    final void openAbout()
    {
        game.hud.setMode(1);
        setState(3, 5);
    }

    final void openScores()
    {
        game.hud.setMode(2);
        setState(3, 6);
    }

    final void openHelp()
    {
        game.hud.setMode(4);
        setState(3, 5);
    }

    final void loseLife()
    {
        // Plays the blast sound on every lost life; the game ends once lives reach zero or below.
        game.gun.lives--;
        game.playSound(2);
        if(game.gun.lives <= 0)
            logic.gameOver();
    }
}
