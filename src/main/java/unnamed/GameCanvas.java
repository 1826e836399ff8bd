/*
 * Runs a touch-and-key parking game on a full-screen MIDP canvas as a state machine kept in the
 * static `state` field. A `java.util.Timer` calls `tick()` and `repaint()` every 50 ms: `tick()`
 * times the level-up and life-lost banners, and `paint()` draws the current state and, while
 * playing, also runs the game rules (countdown, wall and enemy collisions, goal check). Key and
 * pointer handlers set `Player2` movement flags or change state, and on-screen arrow touches are
 * turned into the same key codes. Changes that must show a full-screen ad first go through
 * `LOADING_STATE` with `nextAction` set, and `onAdFinished` then runs that action. `startLevel`
 * builds a level from two matrices, the layout and the road, which `advanceLevel` loads from the
 * paired path arrays.
 */
package unnamed;

import com.dortavex.ParkingMaster.ParkingMaster;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import obsatra.AdListener;
import obsatra.AdController;

/**
 * Implements `CommandListener` for the single back command and `AdListener` so the ad controller
 * can call `onAdFinished` when a full-screen ad ends.
 */
public final class GameCanvas extends Canvas implements CommandListener, AdListener {

    /**
     * The state codes are instance ints compared against the static `state`. Intro is 0, which is
     * also `state`'s initial value, so a new canvas opens on the intro text.
     */
    private int INTRO_STATE = 0;
    private int PLAY_STATE = 1;
    private int GAME_OVER_STATE = 2;
    private int LOADING_STATE = 3;
    private int LEVEL_UP_STATE = 4;
    private int GAME_COMPLETE_STATE = 5;
    private int LIFE_LOST_STATE = 6;
    private int SPLASH_STATE = 7;
    private boolean showIntro;
    private com.dortavex.ParkingMaster.TextScroller menu;
    private Font font;
    /**
     * One value shared by every instance and readable from other classes. The timer's background
     * thread changes it in `tick()`, while paint and the input callbacks change it as well.
     */
    public static int state = 0;
    private Timer timer;
    private Image splashImage;
    private Image backImage;
    private int screenWidth;
    private int screenHeight;
    /**
     * Heights of the ad controller's top and bottom bars, read once in the constructor; they place
     * the intro text and the HUD row.
     */
    private static int topBarHeight, bottomBarHeight;
    private Image gameOverImage;
    private Image levelUpImage;
    private Image gameCompleteImage;
    private Image pauseImage;
    private Image lifeOverImage;
    /**
     * Action to run when the full-screen ad in `LOADING_STATE` ends: 1 returns to the menu, 3
     * records the high score and shows game over, and 4 moves to the next level. `onAdFinished`
     * sets it back to -1.
     */
    private int nextAction;
    /**
     * Grows by `timeLeft * 10` for each completed level in `advanceLevel`. The back key zeroes it.
     */
    private int score;
    private com.dortavex.ParkingMaster.LevelSelectScreen levelSelector;

    private Image nextImage;
    private Image tryAgainImage;

    private SoundPlayer sound;
    private Command backCommand;
    private boolean paused;
    private com.dortavex.ParkingMaster.MatrixLoader levelLoader;
    /**
     * Must not exceed the length of either path array, since both are indexed with `level - 1`.
     */
    private int levelCount = 20;
    private int level = 1;
    /**
     * Matrices are loaded as `mapCols` by `mapRows` and scanned as `[row][col]`, so each `int[][]`
     * is 20 rows of 15 cells.
     */
    private int mapRows = 20;
    private int mapCols = 15;
    private int[][] levelMap;
    private int[][] roadMap;
    /**
     * Seconds-like countdown shown at top left. It is lowered once every 30 painted frames, and
     * reaching 0 costs a life.
     */
    private int timeLeft = 60;
    /**
     * Counts painted play frames from 0 to 30. If each 50 ms timer tick yields one paint, 30
     * frames come to about 1.5 s per `timeLeft` unit.
     */
    private int frameCounter;
    /**
     * Layout matrices, drawn by `tileMap`; entry `level - 1` belongs to `level`.
     */
    private String[] levelPaths = {
        "/res/level/level_1.txt",
        "/res/level/level_2.txt",
        "/res/level/level_3.txt",
        "/res/level/level_4.txt",
        "/res/level/level_5.txt",
        "/res/level/level_6.txt",
        "/res/level/level_7.txt",
        "/res/level/level_8.txt",
        "/res/level/level_9.txt",
        "/res/level/level_10.txt",
        "/res/level/level_11.txt",
        "/res/level/level_12.txt",
        "/res/level/level_13.txt",
        "/res/level/level_14.txt",
        "/res/level/level_15.txt",
        "/res/level/level_16.txt",
        "/res/level/level_17.txt",
        "/res/level/level_18.txt",
        "/res/level/level_19.txt",
        "/res/level/level_20.txt"
    };
    /**
     * Road matrices, drawn by `backgroundMap`. The player collides against this map, and
     * `findGoal` and `spawnEnemies` scan it for cells 38 and 40.
     */
    private String[] roadPaths = {
        "/res/level/road/level1.txt",
        "/res/level/road/level2.txt",
        "/res/level/road/level3.txt",
        "/res/level/road/level4.txt",
        "/res/level/road/level5.txt",
        "/res/level/road/level6.txt",
        "/res/level/road/level7.txt",
        "/res/level/road/level8.txt",
        "/res/level/road/level9.txt",
        "/res/level/road/level10.txt",
        "/res/level/road/level11.txt",
        "/res/level/road/level12.txt",
        "/res/level/road/level13.txt",
        "/res/level/road/level14.txt",
        "/res/level/road/level15.txt",
        "/res/level/road/level16.txt",
        "/res/level/road/level17.txt",
        "/res/level/road/level18.txt",
        "/res/level/road/level19.txt",
        "/res/level/road/level20.txt"
    };
    private TileMap tileMap;
    private TileMap backgroundMap;
    private Image spriteSheet;
    private Player2 player;
    private EnemySprite[] enemies;
    PositionedSprite blast;
    /**
     * Cell coordinates used by `createPlayer` as start cells: index 0 is (11, 1) and index 1 is
     * (2, 16).
     */
    private int[] enemyX = {11, 2, 11}, enemyY = {1, 16, 5};
    private int playerY;
    /**
     * Cleared by `checkRecord` once the score beats a positive top scoreboard entry.
     */
    private boolean newRecordPending = true;
    private int goalX, goalY;
    /**
     * Per-level angle value. The car image is rotated by `roadOffset - 270`, and each
     * `EnemySprite` is built with it.
     */
    private int roadOffset;
    private Image accelerateImage, reverseImage;
    private Image leftImage, rightImage;
    private TextField nameField;
    private int lastScore = 0;
    /**
     * Row numbers, in cells below `roadY`, where `paintLanes` starts a two-cell lane mark.
     */
    private int[] lanePositions = {7, 4, 1, 5, 11, 12};
    private int roadY, roadX;
    /**
     * `levelTime` is the countdown limit set by `startLevel`. `stateTicks` counts timer ticks
     * while a banner state is shown; `tick()` shares it between the level-up and life-lost
     * banners.
     */
    private int levelTime = 60, stateTicks;
    /**
     * Frames of contact with walls or inactive enemies, added up across separate bumps. At 10, a
     * life is lost and the counter goes back to 0.
     */
    private int collisionCount;
    private int highScore;
    private String highScoreText;
    private int cellSize;
    /**
     * Highest level reached, as stored by `LevelSelectScreen`; `advanceLevel` reads and raises it.
     */
    private int maxUnlockedLevel = 1;
    /**
     * Reset to 5 by `resetLevel`. Crashes and timeouts lower it, and at 0 the game goes to the ad
     * and then to game over.
     */
    private int lives = 5;

    /**
     * Builds the canvas once. It loads every image, sizes them from the screen, prepares the music
     * and starts the refresh timer, so painting can begin straight away.
     */
    public GameCanvas(ParkingMaster midlet) {
        super();
        this.setFullScreenMode(true);
        instance = this;
        screenWidth = getWidth();
        screenHeight = getHeight();
        this.midlet = midlet;
        menu = new com.dortavex.ParkingMaster.TextScroller();
        // The ad controller gets this canvas as both host and listener. Its bar heights size the
        // intro text: with a 320-pixel screen and two 40-pixel bars, the text area is 240 and the
        // scroller 230 high.
        softKeyBar = AdController.getInstance(this.midlet, screenWidth, screenHeight, this, this, ParkingMaster.adsFlag);
        topBarHeight = softKeyBar.getTopHeight();
        bottomBarHeight = softKeyBar.getBottomHeight();
        int textAreaHeight = screenHeight - (topBarHeight + bottomBarHeight);
        menu.setSize(Player2.percentOf(screenWidth, 96.0), textAreaHeight - 10);
        menu.setPosition(Player2.percentOf(screenWidth, 2.0), topBarHeight + 6);
        menu.setText(com.dortavex.ParkingMaster.GameTexts.descriptionText);
        showIntro = true;

        // Background music, loaded unless the stored sound setting is "Off"
        sound = new SoundPlayer(this.midlet);
        // Reads the stored sound setting; only the text "Off", in any letter case, suppresses
        // loading the music.
        boolean soundOff = com.dortavex.ParkingMaster.RecordStoreHelper.getValue(
                com.dortavex.ParkingMaster.MainCanvas.ON_TEXT).equalsIgnoreCase("Off");
        // Any earlier player is deallocated and closed before a new one replaces it, so two MIDI
        // players are never held at once.
        if (sound.state == 1 && !soundOff) {
            try {
                if (sound.player != null) {
                    sound.player.deallocate();
                    sound.player.close();
                }
                sound.player = null;
                sound.player = Manager.createPlayer(sound.getClass().getResourceAsStream("/res/game/Background.mid"), "audio/mid");
                if (sound.player != null) {
                    // One play here; `startLevel` sets the loop count to -1 so the music repeats
                    // without end during play.
                    sound.player.setLoopCount(1);
                    // Realizing and prefetching now acquires the resources at load time, so the
                    // `start()` call in `startLevel` has less work to do.
                    sound.player.realize();
                    sound.player.addPlayerListener(sound);
                    sound.player.prefetch();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("MediaException in my sound ==>" + e);
            }
        }

        // Nokia Asha handling
        if (ParkingMaster.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }
        try {
            spriteSheet = Image.createImage("/res/game/sprite.png");
            // Both tile maps are built with the same arguments, so road and layout cells line up
            // pixel for pixel. `cellSize` is then taken from this map.
            tileMap = new TileMap(screenWidth, screenHeight,
                    mapCols, mapRows, 15, spriteSheet
                    , 4, 10);
            cellSize = tileMap.getTileHeight();
            gameOverImage = Image.createImage("/res/game/gameover.png");
            // Banner overlays are scaled to 60% by 20% of the screen, for example 144 by 64 on a
            // 240 by 320 display.
            gameOverImage = Player2.scaleImage(gameOverImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
            lifeOverImage = Image.createImage("/res/game/lifeOver.png");
            lifeOverImage = Player2.scaleImage(lifeOverImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
            levelUpImage = Image.createImage("/res/game/levelUp.png");
            levelUpImage = Player2.scaleImage(levelUpImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
            gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
            gameCompleteImage = Player2.scaleImage(gameCompleteImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
            backImage = Image.createImage("/res/menu/back.png");
            // Button images are scaled to 20% by 12% of the screen, for example 48 by 38 on 240 by
            // 320. The touch tests for back and next use these sizes.
            backImage = Player2.scaleImage(backImage,
                    20 * screenWidth / 100, 12 * screenHeight / 100);
            splashImage = Image.createImage("/res/splash/Splash.png");
            nextImage = Image.createImage("/res/menu/next.png");
            nextImage = Player2.scaleImage(nextImage,
                    20 * screenWidth / 100, 12 * screenHeight / 100);
            tryAgainImage = Image.createImage("/res/menu/tryagain.png");
            tryAgainImage = Player2.scaleImage(tryAgainImage,
                    20 * screenWidth / 100, 12 * screenHeight / 100);
            pauseImage = Image.createImage("/res/menu/pause.png");
            pauseImage = Player2.scaleImage(pauseImage,
                    20 * screenWidth / 100, 12 * screenHeight / 100);
            blastImage = Image.createImage("/res/game/blast.png");
            // `carImageBase` keeps the unrotated copy, sized at two by two cells. `startLevel`
            // always rotates from this base, so angles never build up across levels.
            carImageBase = carImage = Image.createImage("/res/game/parkdown.png");
            carImageBase = carImage = Player2.scaleImage(carImage, cellSize << 1, cellSize << 1);
            int arrowWidth = Player2.percentOf(screenWidth, 19.59);
            int arrowHeight = Player2.percentOf(screenHeight, 11.5);
            accelerateImage = Image.createImage("/res/game/accelate.png");
            accelerateImage = Player2.scaleImage(accelerateImage, arrowWidth, arrowHeight);
            reverseImage = Image.createImage("/res/game/Rv.png");
            reverseImage = Player2.scaleImage(reverseImage, arrowWidth, arrowHeight);
            leftImage = Image.createImage("/res/game/left.png");
            leftImage = Player2.scaleImage(leftImage, arrowWidth, arrowHeight);
            rightImage = Image.createImage("/res/game/right.png");
            rightImage = Player2.scaleImage(rightImage, arrowWidth, arrowHeight);
            splashImage = Player2.scaleImage(splashImage, screenWidth, screenHeight);
            // Narrow screens (under 240 px) get the plain small font, and wider ones get bold.
            if (screenWidth < 240) {
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            } else {
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            }
            backgroundMap = new TileMap(screenWidth, screenHeight, mapCols, mapRows, 15, spriteSheet, 4, 10);

            levelLoader = new com.dortavex.ParkingMaster.MatrixLoader();
            // The refresh timer starts here; paint in the intro state calls `startTimer` again to
            // restart it after a pause has cancelled it.
            startTimer();
            levelSelector = new com.dortavex.ParkingMaster.LevelSelectScreen(screenWidth, screenHeight, levelCount);
            // Fixed at 8 slots; `spawnEnemies` ignores any spawn cells beyond the eighth.
            enemies = new EnemySprite[8];
            // Pixel origin of the map on screen, used by `createPlayer` and `paintLanes`.
            roadY = tileMap.getStartY();
            roadX = tileMap.getStartX();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places a new `Player2` at the level's start cell. Levels 1, 4, 5, 8, 11, 14, 15 and 18 start
     * at cell (11, 1), and every other level from 1 to 20 starts at cell (2, 16).
     */
    private void createPlayer(int lvl) {

        int startX = 0;
        int startY = 0;
        // `playerY` goes to `Player2` as its last constructor argument. A level outside 1 to 20
        // keeps the previous value and starts at (0, 0).
        switch (lvl) {
            case 1:
            case 4:
            case 5:
            case 8:
            case 11:
            case 14:
            case 15:
            case 18:
                playerY = 630;
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 13:
            case 16:
            case 17:
            case 19:
            case 20:
                playerY = 540;
                break;
        }
        switch (lvl) {
            case 1:
            case 4:
            case 5:
            case 8:
            case 11:
            case 14:
            case 15:
            case 18:
                startX = enemyX[0] * cellSize;
                startY = enemyY[0] * cellSize;
                // For the top start cell, the y offset is the larger of the map origin and the top
                // bar height. With `cellSize` 16, `roadY` 20 and a 30-pixel bar, the start is
                // (176, 46).
                if (roadY > softKeyBar.getTopHeight()) {

                    startY += roadY;
                } else {
                    startY += softKeyBar.getTopHeight();
                }
                break;

            case 2:
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 13:
            case 16:
            case 17:
            case 19:
            case 20:
                startX = enemyX[1] * cellSize;
                startY = enemyY[1] * cellSize;
                // The bottom start cell only adds the map origin: with `cellSize` 16 and `roadY`
                // 20 it starts at (32, 276).
                startY += roadY;
                break;

        }

        player = new Player2(screenWidth, screenHeight,
                startX, startY, tileMap.getTileHeight(), playerY);
    }

    /**
     * Sets up a level from already-loaded matrices and resets the time to its limit. It does not
     * touch lives or score, so a restart after a timeout or crash keeps the life count.
     */
    public final void startLevel(int level, int[][] tilemap, int[][] roadmap) {
        levelMap = tilemap;
        roadMap = roadmap;
        this.level = level;
        // Levels 1 to 12 get 60; from level 13 on, the limit drops by one per level, so level 15
        // gets 45 and level 20 gets 40.
        if (level < 13) {
            levelTime = 60;
        } else {
            levelTime = 60 - level;
        }
        timeLeft = levelTime;
        createPlayer(level);

        // sound.player is created in the constructor. With the stored setting "Off" it stays null
        // while this flag can still be set.
        if (com.dortavex.ParkingMaster.MainCanvas.soundEnabled && sound.player != null) {
            // The volume is set to full on each level start. Playback is rewound to 0 and looped
            // forever only while the sound player's state is 1.
            Player music = sound.player;
            sound.volume = (VolumeControl) music.getControl("VolumeControl");
            sound.volume.setLevel(100);
            if (sound.state == 1) {
                try {
                    music.stop();
                    music.setMediaTime(0L);
                    music.setLoopCount(-1);
                    music.start();
                } catch (Exception e) {
                    System.out.println("play ex ==> " + e);
                }
            }
        }

        // Slots are cleared first because `spawnEnemies` fills only null slots; a restarted level
        // would otherwise keep the old enemies and add none.
        for (int i = 0; i < 8; ++i) {
            enemies[i] = null;
        }
        // Picks the car and enemy angle per level. The car is rotated by 180 for 450, by 0 for 270
        // and by 270 for 540.
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                roadOffset = 450;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                roadOffset = 270;
                break;
            case 9:
            case 20:
                roadOffset = 540;
                break;
        }
        carImage = Player2.rotateImage(carImageBase, roadOffset - 270);
        // Must run after the `roadOffset` switch, because each enemy is built with the current
        // angle.
        spawnEnemies(roadmap);
        findGoal(roadmap);
        // The maps are loaded after the goal and enemy scans, which read only the matrix and
        // `tileMap`'s fixed origin and cell size.
        tileMap.loadLevel(tilemap);
        backgroundMap.loadLevel(roadmap);
        checkRecord();
    }

    /**
     * Scans the road matrix row by row and turns each cell equal to 38 into screen pixels. The
     * last such cell wins, and with none the previous goal stays.
     */
    private void findGoal(int[][] map) {
        int mapX = tileMap.getStartX();
        int mapY = tileMap.getStartY();
        int cellSize = tileMap.getTileHeight();
        int width = tileMap.getTileWidth();
        for (int i = 0; i < mapRows; ++i) {
            for (int j = 0; j < mapCols; ++j) {
                if (map[i][j] == 38) {
                    // Pixel position is origin plus column times tile width across, and origin
                    // plus row times tile height down. For example, row 3, column 5 with 16-pixel
                    // tiles is (startX + 80, startY + 48).
                    goalX = mapX;
                    goalY = mapY;
                }
                mapX += width;
            }
            mapY += cellSize;
            mapX = tileMap.getStartX();
        }
    }

    /**
     * Creates an `EnemySprite` for each road cell equal to 40, in row-major order. The first spawn
     * cell found takes slot 0, which matters because levels 3 and 13 address slots 0 and 5 by
     * number.
     */
    private void spawnEnemies(int[][] map) {
        int mapX = tileMap.getStartX();
        int mapY = tileMap.getStartY();
        int cellSize = tileMap.getTileHeight();
        int width = tileMap.getTileWidth();
        for (int i = 0; i < mapRows; ++i) {
            for (int j = 0; j < mapCols; ++j) {
                if (map[i][j] == 40) {
                    int k;
                    for (k = 0; k < 8; ++k) {
                        if (enemies[k] == null) {
                            enemies[k] = new EnemySprite(mapX, mapY, cellSize, k, roadOffset);
                            break;
                        }
                    }
                }
                mapX += width;
            }
            mapY += cellSize;
            mapX = tileMap.getStartX();
        }
    }

    /**
     * Draws every spawned enemy at its current position. Active ones then move 10 pixels up per
     * painted frame, so motion speed follows the paint rate.
     */
    private void paintEnemies(Graphics g) {
        for (int i = 0; i < 8; ++i) {
            if (enemies[i] != null) {
                enemies[i].sprite.setPosition(enemies[i].posX, enemies[i].posY);
                enemies[i].sprite.paint(g);
                if (enemies[i].active) {
                    for (int j = 0; j < 10; ++j) {
                        enemies[i].posY -= 1;
                    }
                }
            }
        }
    }

    protected final void paint(Graphics g) {
        // Value 2 lets commandAction pass BACK through. onAdFinished treats 1 as
        // scoreboard-owned transitions.
        ParkingMaster.midlet.fulladSkipAction = 2;
        if (state == INTRO_STATE) {

            // Does nothing while the timer exists, but restarts it if a pause cancelled it before
            // the player left the level.
            startTimer();
            // First shows the scrolling description. The first key or touch clears `showIntro`,
            // and the level selector is shown from then on.
            if (showIntro) {
                g.setColor(0x3c0f01);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(com.dortavex.ParkingMaster.MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
                g.setColor(0xffffff);
                g.setColor(0xffffff);
                menu.paint(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("Press any key / touch", screenWidth / 2, screenHeight - softKeyBar.getBottomHeight() - 5, Graphics.BOTTOM | Graphics.HCENTER);
                softKeyBar.paint(g, 0, 0);
                softKeyBar.setFullScreenAd(false);

            } else {
                softKeyBar.setBannerVisible(false);
                g.setColor(0xffffff);
                levelSelector.paint(g);

            }
        } else if (state == PLAY_STATE) {
            // Play frame: the drawing comes first, then the rules that can change `state`, so a
            // state change takes effect on the next paint.
            softKeyBar.setBannerVisible(false);
            checkRecord();
            frameCounter++;
            if (frameCounter == 30) {
                frameCounter = 0;
                timeLeft--;
            }
            g.setColor(0x00ff01);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // The road map is drawn before the layout map, so layout tiles cover road tiles; the
            // lanes, goal car, player and enemies come on top.
            backgroundMap.draw(g);
            tileMap.draw(g);

            g.setColor(0xffffff);
            // HUD row just below the top ad bar: time left, level and lives.
            g.drawString(timeLeft + "", 1, softKeyBar.getTopHeight(), Graphics.LEFT | Graphics.TOP);
            g.drawString("Level:" + level, screenWidth / 2, softKeyBar.getTopHeight() , Graphics.HCENTER | Graphics.TOP);
            g.drawString("Life:" + lives, screenWidth, softKeyBar.getTopHeight() , Graphics.RIGHT | Graphics.TOP);
            paintLanes(g, level);
            // The rotated car image marks the goal cell found by `findGoal`.
            g.drawImage(carImage, goalX, goalY, 0);
            // `Player2` moves itself from its movement flags and draws itself in this one call.
            player.updateAndPaint(g);
            paintEnemies(g);
            // The crash animation cycles frames 0, 1 and 2 at the point of the first contact until
            // a life is lost and `blast` is cleared.
            if (blast != null) {
                blast.sprite.setPosition(blast.x, blast.y);
                blast.sprite.setFrame(blast.frame);
                blast.sprite.paint(g);
                blast.frame++;
                if (blast.frame == 3) {
                    blast.frame = 0;
                }
            }
            // Touch controls: accelerate centred above reverse at the bottom, and left and right
            // placed one accelerate-width to either side at 85% of the height.
            if (com.dortavex.ParkingMaster.MainCanvas.touchEnabled) {
                g.drawImage(accelerateImage, getWidth() / 2, getHeight() - (accelerateImage.getHeight() << 1), Graphics.HCENTER | Graphics.TOP);
                g.drawImage(reverseImage, getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                g.drawImage(leftImage, getWidth() / 2 - accelerateImage.getWidth(), getHeight() * 85 / 100, Graphics.RIGHT | Graphics.TOP);
                g.drawImage(rightImage, getWidth() / 2 + accelerateImage.getWidth(), getHeight() * 85 / 100, Graphics.LEFT | Graphics.TOP);
            }
            // Touching the road layer adds up frames of contact. The tenth frame costs a life and
            // puts the car back at its start with the time reset, but keeps the level as it is.
            if (player.sprite.collidesWith(backgroundMap.getMap(), true)) {
                ++collisionCount;
                if (blast == null) {
                    blast = new PositionedSprite(player.posX, player.posY, blastImage);
                }
                if (collisionCount == 10) {
                    collisionCount = 0;
                    state = LIFE_LOST_STATE;
                    blast = null;
                    --lives;
                    player.speed = 0;
                    createPlayer(level);
                    timeLeft = levelTime;
                }
            }

            checkEnemyCollisions();
            // Checked after collisions so a life lost this frame can end the game at once. The
            // full ad runs first, and nextAction 3 then records the high score.
            if (lives <= 0) {
                state = LOADING_STATE;
                nextAction = 3;
            }

            // A timeout costs a life and fully restarts the level through `startLevel`. Because
            // the life check comes first, a timeout that reaches 0 lives shows the life-lost
            // banner, and the next play frame after it goes to the ad.
            if (timeLeft <= 0) {
                state = LIFE_LOST_STATE;
                --lives;
                timeLeft = levelTime;
                startLevel(level, levelMap, roadMap);
            }

            // On levels 3 and 13, enemy slot 5 is set active while the player is in a zone left of
            // 8.5 cells and between rows 8 and 13. With `cellSize` 16 that is x ≤ 136 and 128 < y
            // < 208. It goes inactive once it has climbed to slot 0's y.
            if ((level == 3 || level == 13)) {
                if (player.posX <= (cellSize << 3) + (cellSize / 2)) {
                    if (player.posY > (cellSize << 3) && player.posY < cellSize * 13) {
                        enemies[5].active = true;
                    }
                }
                if (enemies[5].posY <= enemies[0].posY) {
                    enemies[5].active = false;
                }
            }

            // The goal is reached when the player's x lies in a 10-pixel window starting half a
            // cell left of `goalX`, and its y is within 10 of `goalY`. With `cellSize` 16 and
            // `goalX` 100, x must be 92 to 102.
            if (player.posX >= goalX - (cellSize / 2)
                    && player.posX <= goalX + 10 - (cellSize / 2)
                    && player.posY >= goalY - 10
                    && player.posY <= goalY + 10) {
                state = LEVEL_UP_STATE;
            }

            g.setColor(0xffffff);
            // Soft-key labels are centred vertically in the bottom 10% of the screen. The pause
            // label toggles to "Play" and a paused banner while `paused` is set.
            int softKeyHeight = 10 * screenHeight / 100;
            g.drawString("Back", (screenWidth - font.stringWidth("BAck  ")), screenHeight - (softKeyHeight / 2) - (font.getHeight() / 2), 0);
            if (!ParkingMaster.isNokiaAsha501()) {
                if (paused == false) {
                    g.drawString("Pause", 1, screenHeight - (softKeyHeight / 2) - (font.getHeight() / 2), 0);
                } else {
                    g.drawString("Play", 1, screenHeight - (softKeyHeight / 2) - (font.getHeight() / 2), 0);
                    g.setColor(0x000000);
                    g.fillRect((screenWidth / 2) - (screenWidth / 4), (screenHeight / 2), (screenWidth / 2), 25);
                    g.setColor(0xffffff);
                    g.drawString("Game Paused", (screenWidth / 2), (screenHeight / 2) + 5, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } else if (state == SPLASH_STATE) {
            // Level-complete screen: next is at bottom left (-6 goes on through the ad) and back
            // is at bottom right.
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(com.dortavex.ParkingMaster.MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            softKeyBar.setFullScreenAd(false);
            softKeyBar.paint(g, 0, 0);
            if (!ParkingMaster.isNokiaAsha501()) {
                g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            }
            g.drawImage(nextImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            menu.setText(com.dortavex.ParkingMaster.GameTexts.levelCompleteMessages[0]);
            g.setColor(0xf6ff00);
            menu.paint(g);


        } else if (state == LOADING_STATE) {

            softKeyBar.setFullScreenAd(true);
            // While the full-screen ad is painting, this state holds. Once paintFullScreenAd returns
            // false, the pending nextAction runs.
            if (!softKeyBar.paintFullScreenAd(g)) {
                onAdFinished(AdController.adEvent);

            }

        } else if (state == GAME_OVER_STATE) {
            // Game over is reached only through the ad with `nextAction` 3, which loads
            // `highScore` first; try again sits at bottom left.
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(com.dortavex.ParkingMaster.MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(tryAgainImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            g.setColor(0xffffff);
            g.drawString("Your score is: " + score, screenWidth / 2, (screenHeight / 2) - gameOverImage.getHeight() / 2 - font.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
            // A score that is the stored high score is credited to the player. Otherwise the
            // scoreboard's top entry and its name are shown.
            if (score >= highScore) {
                g.drawString("High score is: " + highScore + " by You", screenWidth / 2, (screenHeight / 2) - gameOverImage.getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                g.drawString("High score is: " + com.dortavex.ParkingMaster.MainCanvas.instance.scoreValues[0] + " by " + com.dortavex.ParkingMaster.MainCanvas.instance.scoreNames[0], screenWidth / 2, (screenHeight / 2) - gameOverImage.getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else if (state == LEVEL_UP_STATE) {
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(com.dortavex.ParkingMaster.MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
        } else if (state == GAME_COMPLETE_STATE) {
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(com.dortavex.ParkingMaster.MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
            g.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
        } else if (state == LIFE_LOST_STATE) {
            g.drawImage(lifeOverImage, screenWidth / 2, screenHeight / 2, g.HCENTER | g.VCENTER);
        }
        // The ad bar is painted on top for every state except the full-screen ad and the intro,
        // which paints its own bar or none.
        if (state != LOADING_STATE && state != INTRO_STATE) {
            softKeyBar.paint(g, 0, 0);
            softKeyBar.setFullScreenAd(false);
        }
        // The back button image appears on every screen except play, the ad and the intro, and is
        // hidden where the back command is used instead.
        if (state != PLAY_STATE) {
            if (state != LOADING_STATE && state != INTRO_STATE) {
                if (!ParkingMaster.isNokiaAsha501()) {
                    g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                }
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Score name entry; its commands are never created, so only a null command reaches these branches
        if (command == null) {
            // An empty name is stored as three asterisks. The score is saved to the scoreboard,
            // which is reloaded before control returns to the main canvas.
            String strName = nameField.getString();
            if (strName.length() == 0) {
                strName = "***";
            }
            System.out.println("strName " + strName);
            long score = lastScore;
            com.dortavex.ParkingMaster.ScoreStore sc = new com.dortavex.ParkingMaster.ScoreStore(
                    ParkingMaster.midlet.mainCanvas);
            sc.addScore(score, strName, strName);
            ParkingMaster.midlet.mainCanvas.loadScores();
            ParkingMaster.display.setCurrent(this);
            nameField = null;
            ParkingMaster.midlet.callMainCanvas();
        } else if (command == null) {
            ParkingMaster.display.setCurrent(this);
            nameField = null;
            ParkingMaster.midlet.callMainCanvas();
        } else if (command == backCommand) {
            // The back command acts only when `fulladSkipAction` is 2, the value paint sets each
            // frame; it then behaves like the right soft key.
            if (ParkingMaster.midlet.fulladSkipAction == 2) {
                keyPressed(-7);
            }
        }
    }

    /**
     * Compares the score with the top scoreboard entry; a top entry of 0 or less never clears the
     * flag.
     */
    private void checkRecord() {
        if (newRecordPending && com.dortavex.ParkingMaster.MainCanvas.instance.scoreValues[0] > 0L
                && score > com.dortavex.ParkingMaster.MainCanvas.instance.scoreValues[0]) {
            newRecordPending = false;
        }
    }

    /**
     * Tests the player against each spawned enemy. Contact with an active enemy costs a life and
     * restarts the level at once. Contact with an inactive one adds to the same `collisionCount`
     * as wall contact and costs a life only on the tenth frame.
     */
    private void checkEnemyCollisions() {
        for (int i = 0; i < 8; i++) {
            if (enemies[i] != null && player.sprite.collidesWith(enemies[i].sprite, true)) {
                ++collisionCount;
                if (blast == null) {
                    blast = new PositionedSprite(player.posX + (player.baseImage.getWidth() / 2), player.posY + (player.baseImage.getHeight() / 2), blastImage);
                }
                // The counter is cleared at the same moment, so earlier wall bumps don't carry
                // over into the restarted level.
                if (enemies[i].active) {
                    collisionCount = 0;
                    state = LIFE_LOST_STATE;
                    --lives;
                    blast = null;
                    startLevel(level, levelMap, roadMap);
                } else {
                    if (collisionCount == 10) {
                        collisionCount = 0;
                        state = LIFE_LOST_STATE;
                        --lives;
                        blast = null;
                        createPlayer(level);
                        player.speed = 0;
                        timeLeft = levelTime;
                    }
                }
            }
        }
    }

    /**
     * Draws grey vertical lane marks two cells tall at alternate columns, on rows taken from
     * `lanePositions`. For level 1 they fall at columns 0, 2, 4, 6 and 8, from `roadY + 7` cells
     * to `roadY + 9` cells.
     */
    private void paintLanes(Graphics g, int level) {
        switch (level) {
            case 1:
            case 5:
            case 10:
            case 15:
                g.setColor(128, 127, 127);
                for (int i = 0; i < 10; i += 2) {
                    g.drawLine(roadX + i * cellSize, roadY + lanePositions[0] * cellSize, roadX + i * cellSize, (roadY + (lanePositions[0] + 2) * cellSize));
                }
                break;
            case 2:
            case 6:
            case 12:
            case 16:
            case 19:
                g.setColor(128, 127, 127);
                for (int i = 1; i < 6; i += 2) {
                    g.drawLine(roadX + i * cellSize, roadY + lanePositions[1] * cellSize, roadX + i * cellSize, (roadY + (lanePositions[1] + 2) * cellSize));
                }
                for (int i = 10; i < 15; i += 2) {
                    // This loop, and the others without `roadX`, measure x from the canvas left
                    // edge rather than from the map origin.
                    g.drawLine(i * cellSize, roadY + lanePositions[1] * cellSize, i * cellSize, (roadY + (lanePositions[1] + 2) * cellSize));
                }
                for (int i = 1; i < 6; i += 2) {
                    g.drawLine(roadX + i * cellSize, roadY + lanePositions[4] * cellSize, roadX + i * cellSize, (roadY + (lanePositions[4] + 2) * cellSize));
                }
                for (int i = 10; i < 15; i += 2) {
                    g.drawLine(i * cellSize, roadY + lanePositions[4] * cellSize, i * cellSize, (roadY + (lanePositions[4] + 2) * cellSize));
                }
                break;

            case 3:
            case 7:
            case 13:
            case 17:
                g.setColor(128, 127, 127);
                for (int i = 1; i < 10; i += 2) {
                    g.drawLine(i * cellSize, roadY + lanePositions[2] * cellSize, i * cellSize, (roadY + (lanePositions[2] + 2) * cellSize));
                }
                for (int i = 1; i < 10; i += 2) {
                    g.drawLine(i * cellSize, roadY + lanePositions[4] * cellSize, i * cellSize, (roadY + (lanePositions[4] + 2) * cellSize));
                }
                break;

            case 4:
            case 8:
            case 11:
            case 14:
            case 18:
                g.setColor(128, 127, 127);
                for (int i = 0; i < 10; i += 2) {
                    g.drawLine((1) + i * cellSize, roadY + lanePositions[3] * cellSize, (1) + i * cellSize, (roadY + (lanePositions[3] + 2) * cellSize));
                }
                for (int i = 5; i < 8; i += 2) {
                    g.drawLine(i * cellSize, roadY + lanePositions[5] * cellSize, i * cellSize, (roadY + (lanePositions[5] + 2) * cellSize));
                }
                break;

        }

    }

    /**
     * Moves to the next level after the ad that follows a completed level. Before reloading the
     * maps and restarting, it saves a new unlocked level when the player has just cleared the
     * highest one reached, and adds the time bonus.
     */
    private void advanceLevel() {
        maxUnlockedLevel = com.dortavex.ParkingMaster.LevelSelectScreen.loadLevel();
        // The unlock is raised only when playing the newest unlocked level and it is below 20.
        // Replaying an earlier level just steps forward without saving.
        if (maxUnlockedLevel < levelCount && level == maxUnlockedLevel) {
            maxUnlockedLevel++;
            level++;
            com.dortavex.ParkingMaster.LevelSelectScreen.saveLevel(level);
        } else {
            level++;
            // Past the last level, the game ends on the complete screen without loading any
            // matrix.
            if (level > levelCount) {
                state = GAME_COMPLETE_STATE;
                return;
            }
        }
        levelMap = levelLoader.loadMatrix(levelPaths[level - 1], mapCols, mapRows);
        roadMap = levelLoader.loadMatrix(roadPaths[level - 1], mapCols, mapRows);
        // The bonus uses the time left on the level just cleared, since `resetLevel` resets the
        // clock only after this line: 23 left gives 230 points.
        score += timeLeft * 10;
        // `resetLevel` also sets lives back to 5, so each new level starts with full lives.
        resetLevel();
    }

    /**
     * Handles the key codes the game uses. Up and down (-1, -2) steer the ad bar selection and the
     * car. Left and right (-3, -4) turn the car. The left soft key (-6) pauses, resumes, goes to
     * the next level or tries again. The right soft key (-7) goes back. The ad controller sees
     * every key last.
     */
    protected final void keyPressed(int keyCode) {
        // Code -5 leaves the ad bar selection as it is; other codes select the top bar, the bottom
        // bar or neither.
        if (keyCode == -1) {
            softKeyBar.setSelection(true, false);
        } else if (keyCode == -2) {
            softKeyBar.setSelection(false, true);
        } else if (keyCode != -5) {
            softKeyBar.setSelection(false, false);
        }
        if (state == INTRO_STATE) {
            if (showIntro) {
                showIntro = false;

            } else {
                levelSelector.handleKey(keyCode);
                // The selector works with a 0-based index while `level` is 1-based.
                level = levelSelector.selectedLevel + 1;
            }
        }
        // Sets flags only; keys held while paused are ignored, and `keyReleased` clears them all.
        if (state == PLAY_STATE && !paused) {
            if (keyCode == -1) {
                player.movingForward = true;
            } else if (keyCode == -2) {
                player.movingBackward = true;
            } else if (keyCode == -3) {
                player.turningLeft = true;
            } else if (keyCode == -4) {
                player.turningRight = true;
            }
        }
        if (keyCode == -7) {
            softKeyBar.setSelection(false, false);
            if (state == PLAY_STATE) {
                // Leaving play zeroes the score, rebuilds the level and then shows the full-screen
                // ad; `nextAction` 1 returns to the main canvas once it ends.
                score = 0;
                resetLevel();
                state = INTRO_STATE;
                state = LOADING_STATE;
                nextAction = 1;
            } else if (state == GAME_OVER_STATE || state == GAME_COMPLETE_STATE) {
                // From the end screens, back returns straight to the intro and level selector
                // without an ad.
                score = 0;
                lastScore = score;
                resetLevel();
                state = INTRO_STATE;
            } else if (state == INTRO_STATE) {
                ParkingMaster.midlet.callMainCanvas();
            }
        } else if (keyCode == -6) {
            if (state == PLAY_STATE) {
                if (paused) {
                    paused = false;
                    // Resuming restarts the 50 ms timer and, when sound is enabled, hands the
                    // player back to the sound handler to resume the music.
                    startTimer();
                    if (com.dortavex.ParkingMaster.MainCanvas.soundEnabled) {
                        sound.onRealized(-1, sound.player);
                    }

                } else {
                    // Pausing stops the music and cancels the timer, so no ticks or timed repaints
                    // happen until resume; only input repaints the screen.
                    SoundPlayer.stopPlayer(sound.player);
                    paused = true;
                    System.out.println("call logo");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } else if (state == SPLASH_STATE) {

                // Next on the level-complete screen waits for the full-screen ad, and `nextAction`
                // 4 then advances the level.
                state = LOADING_STATE;
                nextAction = 4;
            }
        }
        // Try again from game over rebuilds the current level with 5 lives; the score is not reset
        // here.
        if (state == GAME_OVER_STATE && keyCode == -6) {

            state = PLAY_STATE;
            resetLevel();
        }
        softKeyBar.keyPressed(keyCode);
        repaint();
    }

    /**
     * Any key release stops the car and clears every movement flag, even if another key is still
     * held.
     */
    protected final void keyReleased(int keyCode) {
        if (state == PLAY_STATE) {
            player.speed = 0;
            player.turningLeft = false;
            player.turningRight = false;
            player.movingBackward = false;
            player.movingForward = false;
        }
    }

    /**
     * Maps touches to the same key codes as the keypad: back and next boxes on the screens with
     * buttons, the arrow boxes in play, and bar selection along the top and bottom edges. Every
     * unhandled touch is passed to the ad controller.
     */
    protected final void pointerPressed(int x, int y) {
        if (state == INTRO_STATE) {

            if (!ParkingMaster.isNokiaAsha501()) {
                // The back box is the bottom-right rectangle the size of the back image, for
                // example x > 192 and y > 282 on a 240 by 320 screen with a 48 by 38 image.
                if (y > (screenHeight - backImage.getHeight()) && y < screenHeight) {
                    if (x > screenWidth - backImage.getWidth() && x < screenWidth) {
                        keyPressed(-7);
                        return;
                    }
                }
            }
            if (showIntro) {
                showIntro = false;

            } else {
                levelSelector.pointerPressed(x, y);
            }

        }
        if (!ParkingMaster.isNokiaAsha501()) {
            // On the end and level-complete screens, bottom right is back (-7) and bottom left is
            // the next or try-again button (-6).
            if ((state == GAME_OVER_STATE || state == GAME_COMPLETE_STATE) || (state == SPLASH_STATE)) {
                if (y > (screenHeight - backImage.getHeight()) && y < screenHeight) {
                    if (x > screenWidth - backImage.getWidth() && x < screenWidth) {
                        keyPressed(-7);
                        return;
                    }
                    if (x > 0 && x < (backImage.getWidth())) {
                        keyPressed(-6);
                        return;
                    }
                }
            }
        }

        if (state == PLAY_STATE) {
            // In play, touching the top or bottom edge outside the back column selects that ad
            // bar, like the up and down keys.
            if (y > 0 && y < softKeyBar.getTopHeight()) {
                if (x > 0 && x < screenWidth - backImage.getWidth()) {
                    softKeyBar.setSelection(true, false);
                }
            } else if (y > screenHeight - softKeyBar.getBottomHeight() && y < screenHeight) {
                if (x > 0 && x < screenWidth - backImage.getWidth()) {
                    softKeyBar.setSelection(false, true);
                }
            } else {
                softKeyBar.setSelection(false, false);
            }
            // The accelerate and reverse boxes span the drawn image width, centred. Their
            // pointerReleased twins use the same bounds.
            if (x > (getWidth() / 2 - accelerateImage.getWidth() / 2) && x < (getWidth() / 2 + accelerateImage.getWidth() / 2) && (y > (getHeight() - (accelerateImage.getHeight() << 1)) && y < (getHeight() - accelerateImage.getHeight()))) {
                keyPressed(-1);
            } else if (x > (getWidth() / 2 - accelerateImage.getWidth() / 2) && x < (getWidth() / 2 + accelerateImage.getWidth() / 2) && (y > (getHeight() - accelerateImage.getHeight()) && y < getHeight())) {
                keyPressed(-2);
            } else if (x > (getWidth() / 2 - (accelerateImage.getWidth() << 1)) && x < (getWidth() / 2 - accelerateImage.getWidth()) && (y > (getHeight() * 85) / 100 && y < getHeight())) {
                keyPressed(-3);
                return;
            } else if (x > (getWidth() / 2 + (accelerateImage.getWidth())) && x < (getWidth() / 2 + (accelerateImage.getWidth() << 1)) && (y > (getHeight() * 85) / 100 && y < getHeight())) {
                keyPressed(-4);
                return;
            }

            // Pause and back boxes in play sit at the bottom corners; the pause box uses the pause
            // image width.
            if (!ParkingMaster.isNokiaAsha501()) {

                if (y > (screenHeight - backImage.getHeight()) && y < screenHeight) {
                    if (x > screenWidth - backImage.getWidth() && x < screenWidth) {
                        keyPressed(-7);
                        return;
                    }
                    if (x > 0 && x < pauseImage.getWidth()) {
                        keyPressed(-6);
                        return;
                    }
                }
            }
        }

        softKeyBar.pointerPressed(x, y);
        repaint();

    }

    /**
     * Releasing inside any arrow box stops the car through `keyReleased`. A release outside the
     * boxes leaves the car moving until a key is released.
     */
    protected final void pointerReleased(int x, int y) {

        if (state == PLAY_STATE) {
            if (x > (getWidth() / 2 - accelerateImage.getWidth() / 2) && x < (getWidth() / 2 + accelerateImage.getWidth() / 2) && (y > (getHeight() - (accelerateImage.getHeight() << 1)) && y < (getHeight() - accelerateImage.getHeight()))) {
                keyReleased(-1);
                return;
            } else if (x > (getWidth() / 2 - accelerateImage.getWidth() / 2) && x < (getWidth() / 2 + accelerateImage.getWidth() / 2) && (y > (getHeight() - accelerateImage.getHeight()) && y < getHeight())) {
                keyReleased(-2);
                return;
            } else if (x > (getWidth() / 2 - (accelerateImage.getWidth() << 1)) && x < (getWidth() / 2 - accelerateImage.getWidth()) && (y > (getHeight() * 85) / 100 && y < getHeight())) {
                keyReleased(-3);
                return;
            } else if (x > (getWidth() / 2 + (accelerateImage.getWidth())) && x < (getWidth() / 2 + (accelerateImage.getWidth() << 1)) && (y > (getHeight() * 85) / 100 && y < getHeight())) {
                keyReleased(-4);
                return;
            }

        }



    }

    /**
     * Creates the timer only when none exists, so repeated calls from paint are harmless. The
     * first run is immediate, and later runs are 50 ms apart on the timer's own thread.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask refreshTask = new TimerTask() {
                public void run() {
                    tick();
                    repaint();
                }
            };
            timer.schedule(refreshTask, 0L, 50L);
        }
    }

    /**
     * Runs on the timer thread before each repaint. Each of the level-up and life-lost banners
     * lasts 10 ticks, about 0.5 s, and then moves on to the splash screen or back to play.
     */
    public final void tick() {
        if (state == LEVEL_UP_STATE) {
            ++stateTicks;
            if (stateTicks == 10) {
                stateTicks = 0;
                state = SPLASH_STATE;
            }
        }
        if (state == LIFE_LOST_STATE) {
            ++stateTicks;
            if (stateTicks == 10) {
                stateTicks = 0;
                state = PLAY_STATE;
            }
        }
    }

    /**
     * Full restart of the current level: music stopped, lives back to 5, enemies and blast
     * cleared, then `startLevel`. It relies on `levelMap` and `roadMap` already holding this
     * level's matrices.
     */
    private void resetLevel() {
        SoundPlayer.stopPlayer(sound.player);
        lives = 5;
        timeLeft = levelTime;
        for (int i = 0; i < 8; ++i) {
            enemies[i] = null;
        }
        blast = null;
        startLevel(level, levelMap, roadMap);
    }

    /**
     * Returns the stored high score text; `onAdFinished` treats an empty string as no score yet.
     */
    private String loadHighScore() {
        highScoreText = com.dortavex.ParkingMaster.RecordStoreHelper.getValue("highScore");
        return highScoreText;
    }

    /**
     * Called when a full-screen ad ends, from paint in `LOADING_STATE` or from the ad controller.
     * It runs the action stored in `nextAction` and then clears it so it runs once.
     */
    public final void onAdFinished(int p) {
        // A value of 1 means the main canvas started the ad, so the event is passed to it and no
        // game action runs.
        if (ParkingMaster.midlet.fulladSkipAction == 1) {
            com.dortavex.ParkingMaster.MainCanvas.instance.onAdFinished(p);
            return;
        }
        if (nextAction == 1) {
            state = INTRO_STATE;
            ParkingMaster.midlet.callMainCanvas();
        } else if (nextAction == 2) {
        } else if (nextAction == 3) {
            // The final score is written when nothing is stored yet or when it beats the stored
            // value. With "450" stored and a score of 600, "600" is saved and the game over screen
            // credits the player.
            int finalScore = score;
            String highScore1 = loadHighScore();
            if (highScore1.length() > 0) {
                int h = Integer.parseInt(highScore1);
                int f = finalScore;
                if (h < f) {
                    com.dortavex.ParkingMaster.RecordStoreHelper.saveValue("highScore", "" + finalScore);
                }
            } else {
                com.dortavex.ParkingMaster.RecordStoreHelper.saveValue("highScore", "" + finalScore);
            }
            // Reads back what is stored, so `highScore` holds the larger of the old and new values
            // for the game over screen.
            highScore = Integer.parseInt(loadHighScore());
            state = GAME_OVER_STATE;

        } else if (nextAction == 4) {
            // `state` is set to play before `advanceLevel`, which may then replace it with the
            // game complete state after the last level.
            state = PLAY_STATE;
            advanceLevel();
        }
        nextAction = -1;
        repaint();
    }

    /**
     * Public hook that lets other classes request a repaint.
     */
    public final void refresh() {
        repaint();
    }
    private ParkingMaster midlet;
    /**
     * Ad controller that supplies the bar heights, paints banners and full-screen ads, takes the
     * bar selection and receives unhandled keys and touches.
     */
    private AdController softKeyBar;
    /**
     * Set in the constructor so other classes can reach the running canvas.
     */
    public static GameCanvas instance;
    private Image blastImage;
    /**
     * `carImage` is the rotated copy drawn at the goal, rebuilt from `carImageBase` on each level
     * start.
     */
    private Image carImage, carImageBase;
}
