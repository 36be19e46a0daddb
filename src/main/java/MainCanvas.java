/*
 * A full-screen canvas that loads every image and three MIDI players when it is built. It holds
 * the current screen state and runs a loop that repaints every 80 ms. paint picks a painter for
 * each state, while key events are turned into small indexes and passed to the controller. The
 * canvas creates the gameplay objects: gun, shots, bullets, rocket, boats, soldiers and plane.
 * resetGame rebuilds them for each new game. setController must be called before keys arrive or
 * play screens are painted, because those screens read controller.logic.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MainCanvas extends FullCanvas implements Runnable {

    /**
     * Screen state read by paint and by GameController. A value of 0 makes paint draw nothing,
     * which is used as a blank step during screen switches.
     */
    int state;
    /**
     * Drawn as a red bar 5 px wide per unit, so a value of 20 fills the 100 px inside the outline.
     */
    int loadProgress;

    Menu menu;
    Thread thread;
    boolean running;

    Image loadingImage;
    Image introImage;
    Image[] backgrounds;
    Image barImage;
    Image menuBackground;

    Image gunImage;
    Image targetImage;
    Image fireImage;

    Image spriteS;
    Image spriteT;

    Image[] waveImages;
    Image rocketImage;
    Image[] enemyImages;
    Image[] boatImages;
    Image[] weaponImages;
    Image[] planeImages;
    Image[] blastImages;
    Image[] numberImages;

    Image panelImage;
    Image dashImage;
    Image healthImage;
    Image[] planeBlastImages;
    Image gameOverImage;
    Image[] levelImages;
    Image levelTitleImage;
    Image[] scoreDigitImages;
    Image scorecardImage;

    Image menuItemImage;
    Image menuItemSelectedImage;
    Image menuItemAltImage;
    Image helpImage;

    GameController controller;
    Hud hud;
    HighScores highScores;
    Cutscene cutscene;
    boolean paused = false;

    TextRenderer textRenderer;
    Gun gun;
    ShotPool shotPool;
    Soldiers soldiers;
    Boats boats;
    Bullets bullets;
    Plane plane;
    Rocket rocket;

    Player introPlayer;
    Player blastPlayer;
    Player gunPlayer;

    /**
     * Boats are given the shared bullets, soldiers are given boats, and the plane is given the
     * rocket, so each dependency is created before the object that takes it.
     */
    private void initObjects()
    {
        cutscene = new Cutscene();
        highScores = new HighScores();
        gun = new Gun();
        shotPool = new ShotPool(this);
        textRenderer = new TextRenderer();
        bullets = new Bullets();
        rocket = new Rocket();
        hud = new Hud(textRenderer);
        boats = new Boats(bullets);
        soldiers = new Soldiers(boats);
        plane = new Plane(rocket);
    }

    MainCanvas()
    {
        running = true;
        menu = new Menu();
        initObjects();
        state = GS_LOADING;
        loadProgress = 0;

        // loadImage returns null for a missing file, so any of these fields can be null; only some
        // painters check for null before drawing.
        menuItemImage = loadImage("/text/Menu1.png");
        menuItemSelectedImage = loadImage("/text/Menu2.png");
        menuItemAltImage = loadImage("/text/Menu3.png");
        helpImage = loadImage("/text/Help1.png");
        loadImage("/text/Help2.png");

        numberImages = new Image[10];
        for(int i = 0; i < 10; i++)
        {
            numberImages[i] = loadImage("/nos/" + i + ".png");
        }

        panelImage = loadImage("/panel.png");
        dashImage = loadImage("/nos/dash.png");
        healthImage = loadImage("/health.png");
        menuBackground = loadImage("/menubg.png");
        loadingImage = loadImage("/loading.gif");
        introImage = loadImage("/intro.png");

        backgrounds = new Image[2];
        backgrounds[0] = loadImage("/bg1.png");
        backgrounds[1] = loadImage("/bg2.png");

        barImage = loadImage("/barb.png");
        gunImage = loadImage("/gun.png");
        targetImage = loadImage("/target.png");
        fireImage = loadImage("/fire.png");
        spriteS = loadImage("/s.png");
        spriteT = loadImage("/t.png");

        waveImages = new Image[5];
        for(int i = 0; i < 5; i++)
        {
            waveImages[i] = loadImage("/w/w" + i + ".png");
        }

        enemyImages = new Image[30];
        boatImages = new Image[6];
        for(int i = 0; i < 30; i++)
        {
            enemyImages[i] = loadImage("/enemy/" + i + ".png");
        }

        for(int i = 0; i < 6; i++)
        {
            boatImages[i] = loadImage("/boat/boat" + i + ".png");
        }

        weaponImages = new Image[4];
        for(int i = 0; i < 4; i++)
        {
            weaponImages[i] = loadImage("/weapon" + (i + 1) + ".png");
        }

        planeImages = new Image[3];
        for(int i = 0; i < 3; i++)
        {
            planeImages[i] = loadImage("/plane/" + i + ".png");
        }

        rocketImage = loadImage("/plane/rocket.png");
        blastImages = new Image[4];
        for(int i = 0; i < 4; i++)
        {
            blastImages[i] = loadImage("/blast" + i + ".png");
        }

        planeBlastImages = new Image[4];
        for(int i = 0; i < 4; i++)
        {
            planeBlastImages[i] = loadImage("/plane/planeblast" + i + ".png");
        }

        levelImages = new Image[10];
        for(int i = 0; i < 10; i++)
        {
            levelImages[i] = loadImage("/level/" + i + ".png");
        }

        levelTitleImage = loadImage("/level/level.png");
        scoreDigitImages = new Image[10];
        for(int i = 0; i < 10; i++)
        {
            scoreDigitImages[i] = loadImage("/scorecard/" + i + ".png");
        }

        scorecardImage = loadImage("/scorecard/bg.png");
        gameOverImage = loadImage("/gameover.png");

        // Any failure here is only printed. The players may then stay null, which playSound and
        // stopSound tolerate by catching every exception.
        try
        {
            introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
            introPlayer.prefetch();
            introPlayer.realize();
            blastPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/blast.mid"), "audio/midi");
            blastPlayer.prefetch();
            blastPlayer.realize();
            gunPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/gun.mid"), "audio/midi");
            gunPlayer.prefetch();
            gunPlayer.realize();
        }
        catch(MediaException mediaexception)
        {
            mediaexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // Runs after initObjects, because hud must exist before its images are set.
        hud.setImages(helpImage, menuItemImage);
    }

    /**
     * Also sets the back-reference controller.game. Menu, highScores, gun, bullets and rocket all
     * get the controller; resetGame later rewires only the gun, bullets and rocket it recreates.
     */
    final void setController(GameController gamecontroller)
    {
        controller = gamecontroller;
        controller.game = this;
        menu.controller = gamecontroller;
        highScores.controller = gamecontroller;
        gun.controller = gamecontroller;
        bullets.controller = gamecontroller;
        rocket.controller = gamecontroller;
    }

    public final void paint(Graphics g)
    {
        switch(state)
        {
        // State 0 deliberately paints nothing.
        case 0:
            return;

        case GS_LOADING:
            paintLoading(g);
            return;

        case 2:
            paintIntro(g);
            return;

        case 3:
            paintMenu(g);
            return;

        case 7:
            paintHighScores(g);
            return;

        case 6:
            paintContinue(g);
            return;

        case 5:
            paintStartScreen(g);
            return;

        case 12:
            paintYesNo(g);
            return;

        case 8:
            paintFrame(g);
            return;

        case 13:
            paintCutscene(g);
            return;

        // State 9 draws the play field with the level card on top; state 10 draws it with the
        // game-over image on top.
        case 9:
            paintPlaying(g);
            paintLevelCard(g);
            return;

        case 4:
            paintPlaying(g);
            return;

        case 10:
            paintPlaying(g);
            paintGameOverScreen(g);
            return;

        case 11:
            paintScorecard(g);
            return;
        }
    }

    public final void run()
    {
        // Repeats at about 12.5 frames per second until quitGame sets running to false. An
        // interrupt is printed and the loop continues.
        while (running)
        {
            repaint();
            try
            {
                Thread.sleep(80L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        }
    }

    public final void keyPressed(int i)
    {
        controller.pressKey(keyToIndex(i));
    }

    public final void keyReleased(int i)
    {
        controller.releaseKey(keyToIndex(i));
    }

    /**
     * While paused, only the PAUSE text is drawn, with no background fill. Otherwise layers go
     * back to front: sky, soldiers, boats, gun, rocket, plane, bullets, shots and HUD.
     */
    private void paintPlaying(Graphics g)
    {
        if(paused)
        {
            textRenderer.setImage(menuItemSelectedImage, 1);
            textRenderer.drawText(g, "PAUSE", 120, 165);
            return;
        }
        paintSky(g);
        paintSoldiers(g);
        paintBoats(g);
        paintGun(g);
        paintRocket(g);
        paintPlane(g);
        paintBullets(g);
        shotPool.paint(g);
        paintHud(g);
    }

    private void paintLoading(Graphics g)
    {
        fillScreen(g, 0xffffff);
        if(loadingImage != null)
            g.drawImage(loadingImage, 120, 160, 3);
        g.setColor(0, 0, 0);
        // The outline is 101 by 9 and starts one pixel outside the bar, so the fill sits inside
        // it.
        g.drawRect(69, 299, 101, 9);
        g.setColor(0xff0000);
        g.fillRect(70, 300, loadProgress * 5, 8);
    }

    private void paintIntro(Graphics g)
    {
        if(introImage != null)
            g.drawImage(introImage, 120, 160, 3);
    }

    private static void fillScreen(Graphics g, int i)
    {
        g.setColor(i);
        g.fillRect(0, 0, 240, 320);
    }

    private void paintMenu(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 240, 320);
        paintMenuBackground(g);
        for(int i = 0; i < menu.items.length; i++)
        {
            Image image;
            if(i == menu.selected)
            {
                image = menuItemSelectedImage;
            }
            else
            {
                image = menuItemImage;
            }
            textRenderer.setImage(image, 1);
            // Rows are 18 px apart starting at 135; for example, item 2 is drawn at y 171.
            textRenderer.drawText(g, menu.items[i], 120, 135 + i * 18);
        }
    }

    private void paintMenuBackground(Graphics g)
    {
        if(menuBackground != null)
            g.drawImage(menuBackground, 120, 160, 3);
    }

    private void paintCutscene(Graphics g)
    {
        cutscene.paint(g, textRenderer);
    }

    private void paintSky(Graphics g)
    {
        fillScreen(g, 0);
        if(backgrounds != null)
        {
            if(backgrounds[0] != null)
                g.drawImage(backgrounds[0], 0, 0, 20);
            if(barImage != null)
                g.drawImage(barImage, 0, 266, 20);
            // Anchor 36 (bottom-left) at y 320 puts the lower background flush with the bottom
            // edge. The bar image sits at y 266 over the upper background.
            if(backgrounds[1] != null)
                g.drawImage(backgrounds[1], 0, 320, 36);
        }
    }

    final void startThread()
    {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Digit keys map to 0–9, star to 17 and pound to 18. Codes -1 and 1 both map to 11, and codes
     * -2 to -7 map to 12, 13, 14, 10, 15 and 16. Any other code yields -1, which no controller
     * switch handles.
     */
    private static int keyToIndex(int i)
    {
        int j = -1;
        switch(i)
        {
        case KEY_NUM0:
        case KEY_NUM1:
        case KEY_NUM2:
        case KEY_NUM3:
        case KEY_NUM4:
        case KEY_NUM5:
        case KEY_NUM6:
        case KEY_NUM7:
        case KEY_NUM8:
        case KEY_NUM9:
            j = i - KEY_NUM0;
            break;

        case KEY_STAR:
            j = 17;
            break;

        case KEY_POUND:
            j = 18;
            break;

        case -1:
        case 1:
            j = 11;
            break;

        case -2:
            j = 12;
            break;

        case -3:
            j = 13;
            break;

        case -4:
            j = 14;
            break;

        case -5:
            j = 10;
            break;

        case -6:
            j = 15;
            break;

        case -7:
            j = 16;
            break;

        default:
            return j;
        }
        return j;
    }

    /**
     * Sets state 0, which paint skips, before queueing a repaint and switching to j. The argument
     * i is not read.
     */
    final void repaintWithState(int i, int j)
    {
        state = 0;
        repaint();
        state = j;
    }

    /**
     * 0 = intro, 1 = gun, 2 = blast.
     */
    final void playSound(int i)
    {
        // Every sound request is ignored while the menu's sound option is off.
        if(!menu.soundOn) return;
        try
        {
            switch(i)
            {
            case 0:
                introPlayer.start();
                return;

            case 2:
                // The blast is stopped and rewound so each new blast restarts from the beginning;
                // it starts only if the player settled back into PREFETCHED.
                stopSound(2);
                blastPlayer.setMediaTime(0);
                if(blastPlayer.getState() == Player.PREFETCHED)
                    blastPlayer.start();
                break;

            case 1:
                // The gun sound plays only when no blast is playing and the gun player is not
                // already running. A rapid shot therefore neither cuts off a blast nor restarts
                // itself.
                if(blastPlayer.getState() != Player.STARTED && gunPlayer.getState() == Player.PREFETCHED)
                    gunPlayer.start();
                break;
            }
        }
        catch(Exception _ex) { }
    }

    final void stopSound(int i)
    {
        try
        {
            switch(i)
            {
            case 0:
                introPlayer.stop();
                return;

            case 1:
                gunPlayer.stop();
                return;

            case 2:
                blastPlayer.stop();
                break;
            }
        }
        catch(Exception _ex) { }
    }

    final void startHelp()
    {
        // State 13 sends key releases to cutscene.handleKey, so the cutscene is started before the
        // state changes.
        cutscene.start(menuItemSelectedImage, menuItemAltImage, controller);
        state = 13;
    }

    /**
     * On IOException the path is printed and null is returned, so loading continues past missing
     * images.
     */
    private static Image loadImage(String s)
    {
        try
        {
            return Image.createImage(s);
        }
        catch(IOException e)
        {
            System.out.println(s);
        }
        return null;
    }

    private void paintGun(Graphics g)
    {
        g.drawImage(targetImage, gun.x, gun.y, 3);
        // State 1 draws the muzzle flash for exactly one frame, then moves to state 2. In state 2
        // or 3, the gun drawn by the next line sits one pixel lower because of state >> 1.
        if(gun.state == 1)
        {
            g.drawImage(fireImage, gun.x, 268, 3);
            gun.state = 2;
        }
        g.drawImage(gunImage, gun.x, 320 + (gun.state >> 1), 33);
    }

    private void paintBoat(Graphics g, Enemy enemy)
    {
        // Boats in state 0 are not drawn. Types 1 and 5 are drawn 3 px lower and type 3 is drawn 6
        // px lower. Type 6 reuses boat image 3.
        if (enemy.state == 0) return;
        switch(enemy.type)
        {
        case 0:
        case 2:
        case 4:
            g.drawImage(boatImages[enemy.type], enemy.x, enemy.y, 33);
            return;

        case 1:
        case 5:
            g.drawImage(boatImages[enemy.type], enemy.x, enemy.y + 3, 33);
            return;

        case 3:
            g.drawImage(boatImages[enemy.type], enemy.x, enemy.y + 6, 33);
            return;

        case 6:
            g.drawImage(boatImages[3], enemy.x, enemy.y + 6, 33);
            // Soldiers are packed in rows of three, 10 px apart, starting at x − 14, with each row
            // 2 px lower. For example, j = 4 is drawn at (x − 4, y).
            for(int j = 0; j < enemy.count; j++)
                g.drawImage(enemyImages[3], enemy.x - 14 + j % 3 * 10, enemy.y - 2 + j / 3 * 2, 36);
            break;
        }
    }

    private void paintSoldiers(Graphics g)
    {
        // Drawn from index 3 down to 0, so soldier 0 ends up on top.
        for(int i = 3; i >= 0; i--)
            paintSoldier(g, soldiers.soldiers[i]);
    }

    private void paintSoldier(Graphics g, Soldier soldier)
    {
        if(soldier.alive != 0)
        {
            // The image index is state + size × 7 and must stay below the 30 loaded enemy images.
            // For example, size 2 and state 3 use image 17. Larger values are printed instead of
            // drawn.
            if(soldier.state + soldier.size * 7 < 30)
                g.drawImage(enemyImages[soldier.state + soldier.size * 7], soldier.x, soldier.y, 33);
            else
                System.out.println("soldier.state::" + soldier.state + ",soldier.size::" + soldier.size);
        }
    }

    private void paintBoats(Graphics g)
    {
        for(int i = boats.boats.length - 1; i >= 0; i--)
            paintBoat(g, boats.boats[i]);
    }

    private void paintBullets(Graphics g)
    {
        for(int i = bullets.bullets.length - 1; i >= 0; i--)
        {
            if(bullets.bullets[i].state != 0)
                switch(bullets.bullets[i].state)
                {
                case 1:
                case 2:
                    // Bullet states 1 and 2 draw the weapon frame centred on the bullet. State 3
                    // draws a blast on the ground line, and state 4 draws a plane blast at the
                    // bullet's position.
                    g.drawImage(weaponImages[bullets.bullets[i].frame], bullets.bullets[i].x, bullets.bullets[i].y, 3);
                    break;

                case 3:
                    // frame >> 1 holds each blast image for two frames. Indexes outside 0–3 draw
                    // nothing, so frames 0–7 are the visible ones.
                    paintBlast(g, bullets.bullets[i].x, bullets.bullets[i].frame >> 1);
                    break;

                case 4:
                    paintPlaneBlast(g, bullets.bullets[i].x, bullets.bullets[i].y, bullets.bullets[i].frame >> 1);
                    break;
                }
        }
    }

    private void paintPlane(Graphics g)
    {
        if(plane.state != Plane.PLANE_IDLE)
            g.drawImage(planeImages[plane.phase], plane.x, plane.y, 3);
    }

    private void paintRocket(Graphics g)
    {
        if(rocket.state != 0)
        {
            switch(rocket.state)
            {
            case 1:
                // The rocket's y is halved when drawn, so its stored y is on a scale twice the
                // screen's.
                g.drawImage(rocketImage, rocket.x, rocket.y >> 1, 3);
                return;

            case 2:
                paintBlast(g, rocket.x, rocket.frame >> 1);
                return;

            case 3:
                    paintPlaneBlast(g, rocket.x, rocket.y >> 1, rocket.frame >> 1);
                break;
            }
        }
    }

    private void paintBlast(Graphics g, int i, int j)
    {
        if(j >= 0 && j < 4)
        {
            // Anchored bottom-centre at y 320, so ground blasts sit on the bottom edge.
            g.drawImage(blastImages[j], i, 320, 33);
        }
    }

    final void paintPlaneBlast(Graphics g, int i, int j, int k)
    {
        if(k >= 0 && k < 4)
            g.drawImage(planeBlastImages[k], i, j, 3);
    }

    private void paintHud(Graphics g)
    {
        g.drawImage(panelImage, 0, 0, 20);
        // One health icon is drawn per life, moving left as i falls. For example, 3 lives draw
        // icons at x 28, 23 and 18.
        for(int i = gun.lives; i > 0; i--)
            g.drawImage(healthImage, 13 + i * 5, 19, 20);

        drawNumber(g, controller.logic.score, 116, 20);
        // The middle figure is 25 + level × 25; for example, level 1 shows 50.
        drawNumber(g, 25 + controller.logic.level * 25, 142, 20);
        g.drawImage(dashImage, 118, 20, 20);
        drawNumber(g, controller.logic.totalScore, 220, 20);
    }

    /**
     * Draws digits right to left with anchor 24 (top-right), stepping 5 px left each time. The
     * do-while draws a single 0 for zero. For example, 305 at x 116 puts 5 at 116, 0 at 111 and 3
     * at 106.
     */
    private void drawNumber(Graphics g, int i, int j, int k)
    {
        int l = 0;
        do
        {
            g.drawImage(numberImages[i % 10], j - l * 5, k, 24);
            i /= 10;
            l++;
        } while(i != 0);
    }

    private void paintStartScreen(Graphics g)
    {
        paintMenuBackground(g);
        hud.paint(g, 130);
        paintBar(g);
    }

    private void paintHighScores(Graphics g)
    {
        paintMenuBackground(g);
        textRenderer.setImage(helpImage, 2);
        // Five rows, 16 px apart from y 162, with scores at x 164 and names at x 92.
        for(int i = 0; i < 5; i++)
        {
            textRenderer.drawText(g, highScores.scores[i] + "", 164, 16 * i + 162);
        }
        for(int i = 0; i < 5; i++)
        {
            textRenderer.drawText(g, highScores.names[i] + "", 92, 162 + 16 * i);
        }

        textRenderer.setImage(menuItemImage, 1);
        textRenderer.drawText(g, "Name", 92, 145);
        textRenderer.drawText(g, "Score", 152, 145);
        textRenderer.drawText(g, "TOP 5", 120, 135);
    }

    private void paintContinue(Graphics g)
    {
        paintMenuBackground(g);
        paintBar(g);
        textRenderer.setImage(helpImage, 2);
        textRenderer.drawText(g, "Continue(*)", 50, 285);
        textRenderer.drawText(g, "Back(#)", 200, 285);
    }

    private void paintYesNo(Graphics g)
    {
        paintMenuBackground(g);
        paintBar(g);
        textRenderer.setImage(helpImage, 2);
        textRenderer.drawText(g, "Yes(*)", 40, 285);
        textRenderer.drawText(g, "No(#)", 210, 285);
    }

    private void paintFrame(Graphics g)
    {
        paintMenuBackground(g);
        paintBar(g);
    }

    private void paintBar(Graphics g)
    {
        hud.paint(g, 145, 10);
    }

    private void paintLevelCard(Graphics g)
    {
        g.drawImage(levelTitleImage, 120, 40, 17);
        // Uses level + 1 as the index into the ten level images, so level must stay within −1 to
        // 8.
        g.drawImage(levelImages[controller.logic.level + 1], 120, 90, 17);
    }

    private void paintGameOverScreen(Graphics g)
    {
        g.drawImage(gameOverImage, 120, 160, 3);
    }

    private void paintScorecard(Graphics g)
    {
        fillScreen(g, 0);
        g.drawImage(scorecardImage, 43, 66, 20);
        textRenderer.setImage(menuItemImage, 1);
        textRenderer.drawText(g, "scorecard", 120, 54);
        textRenderer.setImage(helpImage, 2);
        textRenderer.drawText(g, "total score:", 90, 244);
        // Four counters are drawn 40 px apart from y 80, followed by the total. drawScore works
        // like drawNumber but uses 12 px scorecard digits.
        drawScore(g, controller.logic.soldiersShot, 177, 80);
        drawScore(g, controller.logic.planesShot, 177, 120);
        drawScore(g, controller.logic.boatsShot, 177, 160);
        drawScore(g, controller.logic.rocketsShot, 177, 200);
        drawScore(g, controller.logic.totalScore, 190, 238);
    }

    private void drawScore(Graphics g, int i, int j, int k)
    {
        int l = 0;
        do
        {
            g.drawImage(scoreDigitImages[i % 10], j - l * 12, k, 24);
            i /= 10;
            l++;
        } while(i != 0);
    }

    final void openMenu(boolean flag)
    {
        // Uses the same blank-state step as repaintWithState before the menu's open flag changes
        // and the menu state is entered.
        state = 0;
        repaint();
        menu.setOpen(flag);
        state = 3;
    }

    final void resetGame()
    {
        // Only gameplay objects are replaced; hud, menu, highScores, cutscene and textRenderer
        // keep their state across games. The controller must be rewired here because the new
        // objects start without one.
        gun = new Gun();
        shotPool = new ShotPool(this);
        bullets = new Bullets();
        rocket = new Rocket();
        boats = new Boats(bullets);
        soldiers = new Soldiers(boats);
        plane = new Plane(rocket);
        gun.controller = controller;
        bullets.controller = controller;
        rocket.controller = controller;
    }

    private static final int GS_LOADING = 1;
}
