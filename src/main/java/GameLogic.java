import java.util.Random;

/**
 * Ticks every 80 ms while active: fills the loading bar, counts down the level card and, in play,
 * moves everything and sends in the level's enemies. Keeps the round's level, score and counts.
 */
final class GameLogic implements Runnable
{
    boolean active = true;
    int level;
    int score;
    int totalScore;
    int soldiersShot;
    int planesShot;
    int boatsShot;
    int rocketsShot;

    // Ticks left on the level card, then ticks played in the level.
    private int timer;
    private final GameController controller;
    private final Random random = new Random();

    GameLogic(GameController gamecontroller)
    {
        controller = gamecontroller;
    }

    public final void run()
    {
        // Clearing active ends the thread. GameTest clears it and calls tick itself.
        while(active)
        {
            tick();
            try
            {
                // An interrupt only cuts the wait short; the loop runs on until active is cleared.
                Thread.sleep(80L);
            }
            catch(InterruptedException interruptedexception) { }
        }
    }

    final void tick()
    {
        MainCanvas game = controller.game;
        switch(game.state)
        {
        case 1:
            // 20 ticks of loading, 1.6 s at 80 ms a tick.
            if(++game.loadProgress >= 20)
                controller.showCanvas();
            break;

        case 9:
            // setStage gives the card 25 ticks, 2 s.
            if(--timer <= 0)
                controller.setState(9, 4);
            break;

        case 4:
            // A pause freezes both movement and the spawn clock.
            if(game.paused)
                break;
            game.gun.update();
            game.shotPool.update();
            game.bullets.update();
            game.boats.update();
            game.soldiers.update();
            game.plane.update();
            game.rocket.update();
            // A boat every gap ticks (55 at level 1, 20 at level 8), the plane every third gap.
            int gap = 60 - level * 5;
            // The card leaves timer at 0, so the first tick of play sends a boat. Types run 0-6,
            // so about one boat in seven is a landing craft.
            if(timer % gap == 0)
                game.boats.spawn(random.nextInt(7), level);
            // The plane comes at ticks gap, 4 gaps, 7 gaps, and so on: 55, 220, 385 at level 1,
            // over x 40 to 199.
            if(timer % (gap * 3) == gap)
                game.plane.spawn(40 + random.nextInt(160));
            timer++;
            break;
        }
    }

    final void setStage(int from, int to)
    {
        controller.game.repaintWithState(from, to);
        if(to == 2)
            controller.game.playSound(0);
        if(to == 9)
            timer = 25;
    }

    /**
     * Plane 3 a hit and 5 a kill, rocket 4, shell 1, soldier 2, boat 1 a hit and 4 sunk.
     */
    final int hitTest(int x, int y)
    {
        MainCanvas game = controller.game;
        // The order decides which target takes a shot that covers several. Each shot scores one
        // target at most.
        int points = game.plane.hitTest(x, y);
        if(points == 5)
            planesShot++;
        if(points == 0 && game.rocket.hitTest(x, y))
        {
            points = 4;
            rocketsShot++;
        }
        if(points == 0 && game.bullets.hitTest(x, y))
            points = 1;
        if(points == 0 && game.soldiers.hitTest(x, y))
        {
            points = 2;
            soldiersShot++;
        }
        if(points == 0)
        {
            points = game.boats.hitTest(x, y);
            if(points == 4)
                boatsShot++;
        }
        score += points;
        totalScore += points;
        // The target is 50 at level 1 and 225 at level 8. Past level 8 the level stays, but each
        // target met still shows the card.
        if(score >= 25 + level * 25)
        {
            if(level < 8)
                level++;
            score = 0;
            controller.setState(4, 9);
        }
        return points;
    }

    final void start()
    {
        level = 1;
        score = totalScore = soldiersShot = planesShot = boatsShot = rocketsShot = 0;
        controller.game.paused = false;
    }

    final void gameOver()
    {
        // The round is over, so the menu drops Resume.
        controller.game.menu.setOpen(false);
        controller.setState(4, 10);
    }
}
