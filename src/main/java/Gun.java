/**
 * The sight and the gun below it. Direction keys move the sight while held, fire shoots at it,
 * left soft or * pauses and right soft or # opens the menu.
 */
final class Gun
{
    int x = 120;
    int y = 150;
    // 0 ready, 1 just fired (paintGun draws the flash and sets 2), 2 recoil.
    int state;
    int lives = 5;
    GameController controller;

    // Held keys, one bit per key index.
    private int keys;

    final void press(int i)
    {
        // Pause keys work while paused too, so the same key resumes.
        if(i == 15 || i == 17)
        {
            controller.togglePause();
            return;
        }
        if(i == 16 || i == 18)
        {
            // Held keys are dropped so that no direction stays held under the menu.
            keys = 0;
            controller.toggleMenu(true);
            return;
        }
        // While paused the sight neither moves nor fires, and the key is not recorded.
        if(controller.game.paused)
            return;
        // There is one bit per key index, so indices stay below 32.
        keys |= 1 << i;
        if(i == 5 || i == 10)
        {
            state = 1;
            controller.fireAt(x, y);
        }
    }

    final void release(int i)
    {
        keys &= ~(1 << i);
    }

    /**
     * Moves the sight 4 px a tick within the play field; the recoil ends after it is drawn.
     */
    final void update()
    {
        // The sight stays within x 10-230 and y 40-260.
        if(held(2, 11))
            y = Math.max(40, y - 4);
        if(held(8, 12))
            y = Math.min(260, y + 4);
        if(held(4, 13))
            x = Math.max(10, x - 4);
        if(held(6, 14))
            x = Math.min(230, x + 4);
        // Recoil shows for one drawn frame: paintGun sets 2, and the next update clears it.
        if(state == 2)
            state = 0;
    }

    private boolean held(int digit, int arrow)
    {
        return (keys & (1 << digit | 1 << arrow)) != 0;
    }
}
