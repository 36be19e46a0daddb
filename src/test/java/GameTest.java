/*
 * Plays the whole game on the emulator without a window. Class setup starts a headless emulator
 * with an in-memory record store. Before each test, the scores store is deleted, a fresh MidletApp
 * is started and its loops are stopped, so ticks and paints happen only when the test asks for
 * them. keys presses, releases and repaints each code, and tick runs logic ticks with a paint
 * after each. toMenu, play and endRound walk to fixed points of the state machine, and the tests
 * check state numbers, scores, lives and the score table after each step.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Plays the game on the emulator's headless device: MidletApp starts it, keys go into
 * MainCanvas's handlers and the test ticks the logic itself.
 */
public class GameTest
{
    /**
     * These are the codes the canvas receives: negative codes for the device's fire, arrow and
     * soft keys, and the character codes of * and #. Digit keys are sent as their character codes,
     * such as 53 for 5, 56 for 8 and 50 for 2.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, HASH = 35;

    MidletApp app;
    MainCanvas game;
    GameLogic logic;
    /**
     * Every paint goes to this off-screen image, the same 240x320 size the screens fill.
     */
    final Image screen = Image.createImage(240, 320);

    @BeforeClass
    public static void emulator() throws Exception
    {
        // Headless keeps its emulator in a private field, so reflection is used to set its
        // parameters before any MIDlet starts. The arguments ask for the record store in memory.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        ArrayList<String> args = new ArrayList<String>();
        args.add("--rms");
        args.add("memory");
        ((Common)field.get(new Headless())).initParams(args,
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    @Before
    public void start() throws Exception
    {
        try
        {
            // Each test starts with an empty table. Deleting fails when no store exists yet, and
            // that failure is ignored.
            RecordStore.deleteRecordStore("scores");
        }
        catch(Exception e) { }
        app = new MidletApp();
        app.startApp();
        game = app.game;
        logic = game.controller.logic;
        // The test drives the logic and paints itself.
        logic.active = false;
        // The 200 ms wait outlasts GameLogic.run's 80 ms sleep, so its loop has time to see active
        // false before the test starts ticking.
        game.running = false;
        Thread.sleep(200);
        // Undoes any loading ticks the threads ran before they stopped, so loading always takes
        // exactly 20 test ticks from here.
        game.loadProgress = 0;
    }

    void keys(int... codes)
    {
        for(int code : codes)
        {
            // Each key is released before the next one, and a paint follows each, so paint-driven
            // changes, such as the gun's flash state, happen as they do in play.
            game.keyPressed(code);
            game.keyReleased(code);
            game.paint(screen.getGraphics());
        }
    }

    void tick(int n)
    {
        for(int i = 0; i < n; i++)
        {
            logic.tick();
            game.paint(screen.getGraphics());
        }
    }

    void toMenu()
    {
        // Twenty ticks finish loading. Three fires turn the three story pages, and the fourth
        // leaves the intro picture for the menu.
        tick(20);
        keys(FIRE, FIRE, FIRE, FIRE);
    }

    /** From the menu to the first tick of play, with the boat that tick sends in taken away. */
    void play()
    {
        toMenu();
        // The first fire picks New Game and opens the briefing, and the second starts the level
        // card. Its 25 ticks run out, and the 26th tick is the first of play. There timer is 0, so
        // that tick spawns a boat.
        keys(FIRE, FIRE);
        tick(26);
        for(int i = 0; i < 4; i++)
            game.boats.boats[i].state = 0;
    }

    @Test
    public void startShowsLoadingCutsceneIntroAndMenu()
    {
        assertEquals(1, game.state);
        assertSame(app.display, DisplayUtil.getDisplay(null));
        assertSame(game, app.display.getCurrent());
        tick(19);
        assertEquals(1, game.state);
        tick(1);
        assertEquals(13, game.state);
        // Fire and 5 each turn a page and down is ignored, so this leaves the third page showing.
        // The next fire goes on to the intro.
        keys(FIRE, 53, DOWN);
        assertEquals(13, game.state);
        keys(FIRE);
        assertEquals(2, game.state);
        keys(FIRE);
        assertEquals(3, game.state);
    }

    @Test
    public void menuMovesThroughAndOpensEveryItem()
    {
        toMenu();
        assertEquals(7, game.menu.items.length);
        // Up from 0 wraps to 6, Exit. Two presses of 8 wrap past 0 to 1, Top 5, which opens state
        // 7.
        keys(UP);
        assertEquals(6, game.menu.selected);
        keys(56, 56);
        assertEquals(1, game.menu.selected);
        keys(FIRE);
        assertEquals(7, game.state);
        // These steps expect the selection to stay where it was across each screen and back, so
        // each single down reaches the next item: Clear Scores, Help, About, then Sound.
        keys(FIRE, DOWN, FIRE);
        assertEquals(6, game.state);
        keys(HASH, DOWN, FIRE);
        assertEquals(5, game.state);
        keys(FIRE, DOWN, FIRE);
        assertEquals(5, game.state);
        keys(FIRE, DOWN, FIRE);
        assertFalse(game.menu.soundOn);
        assertEquals("Sound Off", game.menu.items[5]);
        keys(FIRE);
        assertTrue(game.menu.soundOn);
        // Five presses of 2 go up from Sound to New Game, and 5 opens it in the briefing, state 8.
        keys(50, 50, 50, 50, 50, 53);
        assertEquals(8, game.state);
    }

    @Test
    public void helpAndAboutPageDownAndBackThenReturn()
    {
        toMenu();
        // Three downs reach Help. Down pages its 15 body lines to 10 and no further, and up
        // rewinds. About has only six body lines, so down leaves it at 0.
        keys(DOWN, DOWN, DOWN, FIRE);
        assertEquals(5, game.state);
        keys(DOWN);
        assertEquals(10, game.hud.first);
        keys(DOWN);
        assertEquals(10, game.hud.first);
        keys(UP);
        assertEquals(0, game.hud.first);
        keys(FIRE, DOWN, FIRE);
        assertEquals(5, game.state);
        keys(DOWN);
        assertEquals(0, game.hud.first);
        keys(FIRE);
        assertEquals(3, game.state);
    }

    @Test
    public void briefingPagesThenShowsLevelCard()
    {
        toMenu();
        keys(FIRE);
        assertEquals(8, game.state);
        // The briefing also has 15 body lines and pages the same way with 8 and 2. 5 starts the
        // level card.
        keys(56);
        assertEquals(10, game.hud.first);
        keys(50);
        assertEquals(0, game.hud.first);
        keys(53);
        assertEquals(9, game.state);
        // setStage set timer to 25, so the 24th tick leaves 1 and the 25th switches to play.
        tick(24);
        assertEquals(9, game.state);
        tick(1);
        assertEquals(4, game.state);
    }

    @Test
    public void exitStopsLoopsAndEndsMidlet()
    {
        toMenu();
        // The flags are set again so that Exit can be seen clearing them. Up from New Game wraps
        // to Exit.
        game.running = true;
        logic.active = true;
        keys(UP, FIRE);
        assertFalse(game.running);
        assertFalse(logic.active);
        assertNull(app.game);
    }

    /** Aims with the keys the player holds; the sight moves 4 px a tick. */
    void aim(int code, int ticks)
    {
        game.keyPressed(code);
        tick(ticks);
        game.keyReleased(code);
    }

    @Test
    public void aimedShotScoresAndMissScoresNothing()
    {
        play();
        // Fifteen ticks of -3 move the sight 60 px to x 60, and five ticks of up move it 20 px to
        // y 130.
        aim(-3, 15);
        aim(UP, 5);
        assertEquals(60, game.gun.x);
        assertEquals(130, game.gun.y);
        // The lane 0 boat sits at y 140, so its box centre is at y 132, and x 60 puts it under the
        // sight. A type 0 boat has health 2, so the first shot scores 1, and the second, fired
        // with 5, sinks it for 4.
        game.boats.spawn(0, 1);
        game.boats.boats[0].x = 60;
        keys(FIRE);
        assertEquals(1, logic.score);
        keys(53);
        assertEquals(5, logic.score);
        assertEquals(5, logic.totalScore);
        assertEquals(1, logic.boatsShot);
        keys(FIRE);
        assertEquals(5, logic.score);
        aim(UP, 30);
        assertEquals(40, game.gun.y);
    }

    @Test
    public void targetReachedShowsNextLevelWhichSendsBoatsFaster()
    {
        play();
        // Level 1's target is 25 + 25 = 50, so a 1-point hit on 49 reaches it. Level becomes 2,
        // score resets to 0 and the level card shows. totalScore counts only the 1 scored in this
        // round. The boat's y of gun.y + 8 puts its box centre on the sight.
        logic.score = 49;
        game.boats.spawn(0, 1);
        game.boats.boats[0].x = game.gun.x;
        game.boats.boats[0].y = game.gun.y + 8;
        keys(FIRE);
        assertEquals(9, game.state);
        assertEquals(2, logic.level);
        assertEquals(0, logic.score);
        assertEquals(1, logic.totalScore);
        tick(25);
        assertEquals(4, game.state);
        // The hit boat still has health 1 and is removed. At level 2 the gap is 60 - 10 = 50, so
        // 51 play ticks with timer 0 to 50 send two boats, where level 1's gap of 55 would send
        // one.
        game.boats.boats[0].state = 0;
        tick(51);
        int afloat = 0;
        for(int i = 0; i < 4; i++)
            afloat += game.boats.boats[i].state;
        assertEquals(2, afloat);
    }

    @Test
    public void pauseFreezesRoundUntilPressedAgain()
    {
        play();
        game.boats.spawn(0, 1);
        Enemy boat = game.boats.boats[0];
        int x = boat.x;
        // While paused, fire neither shoots nor sets the gun state, and ticks move nothing. *
        // unpauses, and the next tick moves the boat again.
        keys(LEFT_SOFT);
        assertTrue(game.paused);
        tick(5);
        keys(FIRE);
        assertEquals(x, boat.x);
        assertEquals(0, game.gun.state);
        keys(STAR);
        tick(1);
        assertFalse(game.paused);
        assertTrue(boat.x != x);
    }

    @Test
    public void menuInPlayResumesSameRound()
    {
        play();
        logic.score = 7;
        Gun gun = game.gun;
        // Right soft opens the menu over the round with Resume first. Choosing Resume returns to
        // state 4 with the same gun and score, and rebuilds the list without Resume.
        keys(RIGHT_SOFT);
        assertEquals(3, game.state);
        assertEquals("Resume", game.menu.items[0]);
        keys(FIRE);
        assertEquals(4, game.state);
        assertSame(gun, game.gun);
        assertEquals(7, logic.score);
        assertEquals(7, game.menu.items.length);
    }

    @Test
    public void shellReachingGunCostsLifeAndShotDownCostsNothing()
    {
        play();
        game.boats.spawn(0, 1);
        // With count 1 the boat fires on the next tick. Bullets update before boats within a tick,
        // so the new shell is still at its start. 39 more updates bring it to tick 39, falling,
        // and the 40th bursts it at the gun, costing a life.
        game.boats.boats[0].count = 1;
        tick(1);
        Bullet shell = game.bullets.bullets[0];
        assertEquals(1, shell.state);
        tick(39);
        assertEquals(2, shell.state);
        tick(1);
        assertEquals(3, shell.state);
        assertEquals(4, game.gun.lives);
        // The boat fires again on the next tick, and ten later updates leave that shell in flight.
        // Shooting it at its own position scores 1, and its 8-tick burst ends with no life lost.
        game.boats.boats[0].count = 1;
        tick(11);
        shell = game.bullets.bullets[1];
        game.gun.x = shell.x;
        game.gun.y = shell.y;
        keys(FIRE);
        assertEquals(4, shell.state);
        assertEquals(1, logic.score);
        tick(40);
        assertEquals(0, shell.state);
        assertEquals(4, game.gun.lives);
    }

    @Test
    public void soldiersLandAdvanceFallWhenShotAndCostLifeAtGun()
    {
        play();
        // x 100 lies between 40 and 200, so the craft stops on its first tick. play already ran
        // one soldiers tick, so the 19th tick here is its 20th, and one soldier steps off at y
        // 140, leaving 5 aboard.
        game.boats.spawn(6, 1);
        Enemy craft = game.boats.boats[0];
        craft.x = 100;
        tick(19);
        Soldier soldier = game.soldiers.soldiers[0];
        assertEquals(1, soldier.alive);
        assertEquals(5, craft.count);
        tick(80);
        // After 80 more ticks the soldier has walked to y 220, which gives size 2.
        assertEquals(220, soldier.y);
        assertEquals(2, soldier.size);
        game.gun.x = soldier.x;
        game.gun.y = soldier.y - 5;
        keys(FIRE);
        assertEquals(2, soldier.alive);
        assertEquals(1, logic.soldiersShot);
        soldier = game.soldiers.soldiers[1];
        // The second soldier has left the craft by now. Five steps from 295 reach 300, so it
        // leaves the beach and costs a life.
        soldier.y = 295;
        tick(5);
        assertEquals(0, soldier.alive);
        assertEquals(4, game.gun.lives);
    }

    @Test
    public void planeDropsRocketClimbsAwayAndFallsWhenDowned()
    {
        play();
        Plane plane = game.plane;
        plane.spawn(100);
        plane.y = 55;
        tick(6);
        assertEquals(1, plane.state);
        tick(1);
        assertEquals(2, plane.state);
        assertEquals(1, game.rocket.state);
        tick(40);
        assertEquals(0, plane.state);
        // The rocket's y is stored doubled, so 590 is 295. Two falls of 5 reach 600, which is 300,
        // and the rocket bursts there and costs a life.
        game.rocket.y = 590;
        tick(2);
        assertEquals(2, game.rocket.state);
        assertEquals(4, game.gun.lives);
        plane.spawn(100);
        plane.y = 50;
        tick(1);
        game.gun.x = 100;
        game.gun.y = plane.y + 4;
        for(int i = 0; i < 8; i++)
            keys(FIRE);
        assertEquals(0, plane.state);
        assertEquals(1, logic.planesShot);
        assertEquals(26, logic.score);
    }

    /** Loses the round's last life with the given total, then fire to the top 5 question. */
    void endRound(int total)
    {
        // Only totalScore decides a place in the table, so it is set directly. With one life left,
        // loseLife ends the round.
        play();
        logic.totalScore = total;
        game.gun.lives = 1;
        game.controller.loseLife();
        assertEquals(10, game.state);
        keys(FIRE);
        assertEquals(11, game.state);
        keys(FIRE);
        assertEquals(12, game.state);
    }

    /** The display changes screen on the emulator's event thread. */
    Object shown(Class<?> type) throws InterruptedException
    {
        // Polls up to 50 times at 20 ms, about one second, then returns whatever screen is
        // current, so a timeout shows up in the caller's cast or assert.
        for(int i = 0; i < 50 && !type.isInstance(app.display.getCurrent()); i++)
            Thread.sleep(20);
        return app.display.getCurrent();
    }

    void enterName(String name) throws InterruptedException
    {
        // In state 12, * is the Yes answer. The OK press is stood for by calling commandAction
        // with the box.
        keys(STAR);
        TextBox box = (TextBox)shown(TextBox.class);
        box.setString(name);
        game.highScores.commandAction(null, box);
        assertSame(game, shown(MainCanvas.class));
        assertEquals(7, game.state);
    }

    @Test
    public void topScoreGoesInAtItsRankUnderTypedName() throws InterruptedException
    {
        // The table is 50, 40, 30, 20, 10. A total of 25 goes in at the fourth row and pushes 10
        // out. A later 20 only ties the new fifth place, so it gets no name box and the table
        // stays.
        for(int i = 0; i < 5; i++)
            game.highScores.scores[i] = 50 - i * 10;
        endRound(25);
        enterName("ACE");
        assertArrayEquals(new int[] {50, 40, 30, 25, 20}, game.highScores.scores);
        assertEquals("ACE", game.highScores.names[3]);
        endRound(20);
        keys(STAR);
        assertEquals(7, game.state);
        assertEquals(20, game.highScores.scores[4]);
    }

    @Test
    public void noReturnsToMenuWithoutResume()
    {
        // After the round the menu comes back without Resume, so New Game is first.
        endRound(10);
        keys(HASH);
        assertEquals(3, game.state);
        assertEquals("New Game", game.menu.items[0]);
    }

    @Test
    public void topFiveSurvivesNewStart() throws InterruptedException
    {
        endRound(33);
        enterName("BOB");
        // A new HighScores reads back the record that the save wrote.
        HighScores again = new HighScores();
        assertEquals("BOB", again.names[0]);
        assertEquals(33, again.scores[0]);
    }

    @Test
    public void continueClearsTopFiveAndBackLeavesIt() throws InterruptedException
    {
        endRound(12);
        enterName("CAT");
        // Two downs reach Clear Scores and fire shows its question, state 6. Right soft backs out
        // and leaves the table. Fire reopens the question and * answers Continue, which clears the
        // table and saves it.
        keys(FIRE, DOWN, DOWN, FIRE);
        assertEquals(6, game.state);
        keys(-7);
        assertEquals(3, game.state);
        assertEquals(12, new HighScores().scores[0]);
        keys(FIRE, STAR);
        assertEquals(7, game.state);
        assertEquals(0, game.highScores.scores[0]);
        assertEquals("---", new HighScores().names[0]);
    }
}
