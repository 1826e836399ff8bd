/*
 * Shows a scrolling list of levels, five rows at a time, with a player sprite as the cursor, and
 * starts the chosen level. The constructor loads and scales the images and derives the layout from
 * the screen size. paint draws the rows from firstLevel and moves the cursor one frame per call.
 * handleKey changes selectedIndex and either shifts the list, wraps it, or starts a cursor move
 * that paint completes; keys are ignored until that move ends. pointerPressed turns taps into the
 * same key codes. A level number can also be saved to and read from the record store.
 */
package com.dortavex.ParkingMaster;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.Player2;
import unnamed.TileMap;

//An object of this class represents the level selection screen of the game.
//It allows the player to select the level to play.
public final class LevelSelectScreen {

    private int screenWidth;
    private int screenHeight;
    private Image splashImage;
    private Font font;
    private int columnX;
    private int textY;
    /**
     * Zero-based index of the highlighted level; its row on screen is selectedIndex - (firstLevel
     * - 1), from 0 to 4.
     */
    private int selectedIndex = 0;
    private int levelCount;
    /**
     * Record-store key under which saveLevel and loadLevel keep the level number as a decimal
     * string.
     */
    private static String levelKey="levelun";
    private int topMargin;
    private int columnWidth;
    private int columnCount;
    //default game level
    public int selectedLevel = 0;
    private int[][] levelMap;
    private int[][] roadMap;
    private MatrixLoader matrixLoader;
    private int mapRows = 20;
    private int mapColumns = 15;
    /**
     * Indexed by the zero-based selection, paired entry for entry with roadPaths; both hold 20
     * entries, so levelCount must not exceed 20.
     */
    private String levelPaths[] = {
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
        "/res/level/level_20.txt"};
    private String roadPaths[] = {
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
    private Image backgroundImage;
    private Image upArrowImage;
    private Image downArrowImage;
    private Image playerImage;
    /**
     * Takes only the values 360 and 540; rotateImage is always passed rotation - 270, which is 90
     * or 270.
     */
    private int rotation = 360;
    private int itemHeight = 34;
    private int panelWidth = 160;
    /**
     * One-based number of the level on the top row; the five rows show firstLevel to firstLevel +
     * 4.
     */
    private int firstLevel = 1;
    private int playerX = 160;
    private int playerY = 65;
    /**
     * Y of the cursor when the current move began; paint stops the move one item plus one gap away
     * from it.
     */
    private int scrollStart;
    /**
     * +1 while moving down and -1 while moving up.
     */
    private int scrollDirection;
    private int gap = 25;
    private int listTopY;
    private boolean scrolling;

    //Constructor.
    public LevelSelectScreen(int sWidth, int sHeight, int levelCount) {
        this.screenWidth = sWidth;
        this.screenHeight = sHeight;
        this.levelCount = levelCount;

        topMargin = (screenHeight * 15) / 100;
        loadLevel();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        try {
            splashImage = Image.createImage("/res/splash/Splash.png");
            splashImage = Player2.scaleImage(splashImage, screenWidth, screenHeight);
            backgroundImage = Image.createImage("/res/levelSelection/levelBg.png");
            backgroundImage = Player2.scaleImage(backgroundImage, screenWidth, screenHeight);
            upArrowImage = Image.createImage("/res/levelSelection/up.png");
            upArrowImage = Player2.scaleImage(upArrowImage, Player2.percentOf(screenWidth, 18.8), Player2.percentOf(screenHeight, 10.3));
            downArrowImage = Image.createImage("/res/levelSelection/down.png");
            downArrowImage = Player2.scaleImage(downArrowImage, Player2.percentOf(screenWidth, 18.8), Player2.percentOf(screenHeight, 10.3));
            playerImage = Image.createImage("/res/game/player.png");
            // The sprite is square with a side of three fifteenths of the screen width, e.g. 48
            // pixels on a 240-pixel-wide screen.
            playerImage = Player2.scaleImage(playerImage, (screenWidth / 15) * 3, (screenWidth / 15) * 3);
            playerImage = Player2.rotateImage(playerImage, rotation - 270);
        } catch (IOException ex) {
            ex.printStackTrace();

        }


        columnCount = 4;
        columnWidth = screenWidth / columnCount;

        // Narrows the columns so that five rows plus the top margin fit the height.
        if (screenHeight < columnWidth * 5 + topMargin) {
            columnWidth = (screenHeight - topMargin) / 5;
        }
        new TileMap(mapColumns, mapRows, sWidth, sHeight);

        columnX = (screenWidth - (columnWidth * (columnCount - 1))) / columnCount;
        textY = topMargin + 5;
        matrixLoader = new MatrixLoader();
        panelWidth = Player2.percentOf(screenWidth, 66.67);
        gap = Player2.percentOf(screenHeight, 6.25);
        // The top and bottom 10% bands and six gaps are taken out, and the rest is split across
        // five rows; for a height of 320 with gap 20: (320 - (64 + 120)) / 5 = 27.
        itemHeight = (screenHeight - (((screenHeight * 20) / 100) + (gap * 6))) / 5;
        playerX = panelWidth;
        playerY = (screenHeight * 10) / 100 + gap;
        // listTopY stays fixed as the top of the first row, while playerY moves; the arrows and
        // the wrap positions are measured from it.
        listTopY = playerY;
        columnX = Player2.percentOf(screenWidth, 10.42);
        // Centres the text vertically in the first row; paint recomputes it on each call because
        // the loop there advances it.
        textY = ((screenHeight * 10) / 100) + gap + (itemHeight / 2) - font.getHeight() / 2;
    }

    public static void saveLevel(int level) {
        RecordStoreHelper.saveValue(levelKey, "" + level);
    }

    public static int loadLevel() {
        int level = 1;
        String value = RecordStoreHelper.getValue(levelKey);
        // An empty stored value gives the default 1; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        if (value.length() > 0) {
            level = Integer.parseInt(value);
        }
        return level;
    }

    //Draws the level selection screen.
    public final void paint(Graphics g) {
        loadLevel();
        g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(playerImage, playerX, playerY, 0);
        g.drawImage(upArrowImage, (screenWidth * 75) / 100, listTopY - gap, 0);
        // Placed below the fifth row: four item heights plus five gaps under listTopY, e.g. 52 +
        // 108 + 100 = 260 with the numbers above.
        g.drawImage(downArrowImage, (screenWidth * 75) / 100, listTopY + (itemHeight << 2) + (gap * 5), 0);

        textY = ((screenHeight * 10) / 100) + gap + (itemHeight / 2) - font.getHeight() / 2;
        g.setColor(0x00ffffff);
        // Draws exactly five rows starting at firstLevel, each itemHeight + gap below the previous
        // one.
        for (int i = firstLevel; i <= firstLevel + 4; i++) {
            g.drawString("Level " + i, columnX, textY, 0);
            textY += itemHeight + gap;
        }
        g.setColor(0x00ffffff);

        // Both labels are centred vertically in the bottom 10% band; "Exit" is measured with two
        // trailing spaces to leave room at the right edge.
        g.drawString("Select", 1, screenHeight - (((screenHeight * 10) / 100) / 2) - font.getHeight() / 2, 0);
        g.drawString("Exit", screenWidth - font.stringWidth("Exit  "), screenHeight - (((screenHeight * 10) / 100) / 2) - font.getHeight() / 2, 0);
        // Moves the player 6 pixels per frame until it has travelled one item plus one gap, then
        // puts it on that row and sets the resting rotation.
        if (scrolling) {
            for (int i = 0; i < 6; i++) {
                playerY += scrollDirection;
            }
            // With itemHeight 27 and gap 20 the move is 47 pixels: eight frames reach 48, which
            // passes the target, so playerY is set back to exactly 47 from the start.
            if (scrollDirection < 0 && playerY <= (scrollStart - (itemHeight + gap))) {
                scrolling = false;
                playerY = scrollStart - (itemHeight + gap);
                rotation = 540;
                playerImage = Player2.rotateImage(playerImage, rotation - 270);
            } else if (scrollDirection > 0 && playerY >= (scrollStart + itemHeight + gap)) {
                scrolling = false;
                playerY = scrollStart + itemHeight + gap;
                rotation = 360;
                playerImage = Player2.rotateImage(playerImage, rotation - 270);
            }
        }
    }

    //Handles the key events.
    public final void handleKey(int keyCode) {
        // While a move is running, all keys, taps included, are dropped, so selectedIndex and
        // playerY stay in step.
        if (!scrolling) {
            if (keyCode == -2) { // DOWN ARROW
                selectedIndex++;
                // Reaching firstLevel + 4 means the cursor would pass the fourth row; the list
                // shifts down by one and the cursor stays put. Example: firstLevel 1, index 3
                // becomes 4, so firstLevel becomes 2 and row 3 now shows Level 5.
                if (selectedIndex >= firstLevel + 4) {
                    if (selectedIndex >= levelCount) {
                        // Going down past the last level wraps back to Level 1 on the top row
                        // without any animation.
                        selectedIndex = 0;
                        firstLevel = 1;
                        playerY = listTopY;
                        return;
                    } else {
                        firstLevel++;
                        return;
                    }
                }
                scrollStart = playerY;
                scrollDirection = 1;
                // The sprite is turned before the move starts, and paint turns it back once the
                // move ends.
                rotation = 540;
                playerImage = Player2.rotateImage(playerImage, rotation - 270);
                scrolling = true;
            } else if (keyCode == -1) { // UP ARROW
                selectedIndex--;
                // Going above the top row shifts the list up by one instead of moving the cursor.
                if (selectedIndex < (firstLevel - 1)) {
                    if (selectedIndex < 0) {
                        selectedIndex = levelCount - 1;
                        // Wraps to the last page: with levelCount 20, the rows show Levels 16 to
                        // 20 and the cursor sits on the fifth row, four items and four gaps below
                        // listTopY.
                        firstLevel = levelCount - 4;
                        playerY = listTopY + (itemHeight << 2) + (gap << 2);
                        return;
                    } else {
                        firstLevel--;
                        return;
                    }
                }
                scrollStart = playerY;
                scrollDirection = -1;
                rotation = 360;
                playerImage = Player2.rotateImage(playerImage, rotation - 270);
                scrolling = true;
            } else if (keyCode == -5 || keyCode == -6) {
                GameCanvas.state = 1;
                // The zero-based selection picks both map files, while startLevel receives the
                // one-based level number.
                selectedLevel = selectedIndex;

                levelMap = matrixLoader.loadMatrix(levelPaths[selectedLevel], mapColumns, mapRows);
                roadMap = matrixLoader.loadMatrix(roadPaths[selectedLevel], mapColumns, mapRows);
                GameCanvas.instance.startLevel(selectedLevel + 1, levelMap, roadMap);
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        // The hit box is the arrow column at 75% of the width; both arrows are scaled to the same
        // size, so the up arrow's width and height serve for both.
        if (x > (screenWidth * 75) / 100 && x < ((screenWidth * 75) / 100) + upArrowImage.getWidth()) {
            if (y > (listTopY - gap) && y < (listTopY - gap) + upArrowImage.getHeight()) {
                handleKey(-1);
            } else if (y > (listTopY + (itemHeight << 2) + (gap * 5)) && y < (listTopY + (itemHeight << 2) + (gap * 5)) + upArrowImage.getHeight()) {
                handleKey(-2);
            }
        }
        // A tap in the left half of the bottom 12% acts as the Select key.
        if (x > 0 && x < screenWidth / 2) {
            if (y > (screenHeight - (((screenHeight * 12) / 100)))) {
                handleKey(-5);
            }
        }
    }
}
