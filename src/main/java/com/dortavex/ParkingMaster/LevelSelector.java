/*
 * Draws and drives the level-selection menu. It shows five level labels at a time, with a car
 * marker beside the highlighted one and up and down arrows. handleKey moves the selection: inside
 * the visible five it starts a car animation, and past either edge it scrolls the labels or wraps
 * around. drawMenu advances that animation a little on each frame. handlePointer turns touches
 * into the same key codes. Confirming loads both matrices for the chosen level through LevelLoader
 * and passes them to ParkingGameCanvas.
 */
package com.dortavex.ParkingMaster;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Player2;
import unnamed.TileMap;
import unnamed.ParkingGameCanvas;

public final class LevelSelector {

    private int screenWidth;
    private int screenHeight;
    /**
     * Zero-based index of the highlighted level. firstVisibleLevel is one-based, so the
     * highlighted screen row is selectedIndex - (firstVisibleLevel - 1), from 0 to 4.
     */
    private int selectedIndex = 0;
    private int levelCount;
    private int topMargin;
    private int cellWidth;
    private int columnCount;
    public int currentLevel = 0;
    private int[][] levelMap;
    private int[][] roadMap;
    private LevelLoader loader;
    private int mapColumns = 20;
    private int mapRows = 15;
    private Image splashImage;
    private Image nextButtonImage;
    private Image exitButtonImage;
    private Font menuFont;
    private int levelTextX;
    private int levelTextY;
    /**
     * Record-store key under which saveSelectedLevel keeps the level as decimal text.
     */
    private static String levelStoreKey = "levelun";
    private Image backgroundImage;
    private Image upArrowImage;
    private Image downArrowImage;
    private Image carImage;
    private int carAngle = 360;
    private int itemHeight = 34;
    private int menuWidth = 160;
    private int firstVisibleLevel = 1;
    private int carX = 160;
    private int carY = 65;
    /**
     * scrollStart, scrollDirection and scrolling hold the car animation: the y it started from, +1
     * for down or -1 for up, and whether a move is in progress.
     */
    private int scrollStart;
    private int scrollDirection;
    private int rowGap = 25;
    private int listTop;
    private boolean scrolling;
    /**
     * levelFiles and roadFiles are parallel, so the same index picks both matrices of a level.
     * Both hold 20 entries, so levelCount must not exceed 20.
     */
    private String[] levelFiles = {"/res/level/level_1.txt", "/res/level/level_2.txt",
        "/res/level/level_3.txt", "/res/level/level_4.txt",
        "/res/level/level_5.txt", "/res/level/level_6.txt",
        "/res/level/level_7.txt", "/res/level/level_8.txt",
        "/res/level/level_9.txt", "/res/level/level_10.txt",
        "/res/level/level_11.txt", "/res/level/level_12.txt",
        "/res/level/level_13.txt", "/res/level/level_14.txt",
        "/res/level/level_15.txt", "/res/level/level_16.txt",
        "/res/level/level_17.txt", "/res/level/level_18.txt",
        "/res/level/level_19.txt", "/res/level/level_20.txt"};
    private String[] roadFiles = {"/res/level/road/level1.txt", "/res/level/road/level2.txt",
        "/res/level/road/level3.txt", "/res/level/road/level4.txt",
        "/res/level/road/level5.txt", "/res/level/road/level6.txt",
        "/res/level/road/level7.txt", "/res/level/road/level8.txt",
        "/res/level/road/level9.txt", "/res/level/road/level10.txt",
        "/res/level/road/level11.txt", "/res/level/road/level12.txt",
        "/res/level/road/level13.txt", "/res/level/road/level14.txt",
        "/res/level/road/level15.txt", "/res/level/road/level16.txt",
        "/res/level/road/level17.txt", "/res/level/road/level18.txt",
        "/res/level/road/level19.txt", "/res/level/road/level20.txt"};

    public LevelSelector(int width, int height, int levelCount) {
        screenWidth = width;
        screenHeight = height;
        this.levelCount = levelCount;
        topMargin = screenHeight * 15 / 100;
        loadSavedLevel();
        menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // A failed image load is printed and leaves that image, and every image after it in this
        // block, null.
        try {
            nextButtonImage = Image.createImage("/res/menu/next.png");
            nextButtonImage = Player2.scaleImage(nextButtonImage, screenWidth * 12 / 100,
                    screenHeight * 7 / 100);
            exitButtonImage = Image.createImage("/res/menu/exit.png");
            exitButtonImage = Player2.scaleImage(exitButtonImage, screenWidth * 12 / 100,
                    screenHeight * 7 / 100);
            splashImage = Image.createImage("/res/splash/Splash.png");
            splashImage = Player2.scaleImage(splashImage, screenWidth, screenHeight);
            backgroundImage = Image.createImage("/res/levelSelection/levelBg.png");
            backgroundImage = Player2.scaleImage(backgroundImage, screenWidth, screenHeight);
            upArrowImage = Image.createImage("/res/levelSelection/up.png");
            upArrowImage = Player2.scaleImage(upArrowImage, Player2.percentOf(screenWidth, 18.8), Player2.percentOf(screenHeight, 10.3));
            downArrowImage = Image.createImage("/res/levelSelection/down.png");
            downArrowImage = Player2.scaleImage(downArrowImage, Player2.percentOf(screenWidth, 18.8), Player2.percentOf(screenHeight, 10.3));
            carImage = Image.createImage("/res/game/player.png");
            // The car is scaled to a square three fifteenths of the screen width, then turned by
            // carAngle - 270, which is 90 for the starting angle of 360.
            carImage = Player2.scaleImage(carImage, (screenWidth / 15) * 3, (screenWidth / 15) * 3);
            carImage = Player2.rotateImage(carImage, carAngle - 270);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        columnCount = 4;
        cellWidth = screenWidth / columnCount;
        // Shrinks the cells so that five rows fit below the top margin.
        if (screenHeight < (cellWidth * 5) + topMargin) {
            cellWidth = (screenHeight - topMargin) / 5;
        }
        new TileMap(mapRows, mapColumns, screenWidth, screenHeight);
        levelTextX = (screenWidth - (cellWidth * (columnCount - 1))) / columnCount;
        levelTextY = topMargin + 5;
        loader = new LevelLoader();

        // Sets up the vertical layout of five rows: a 10% margin above and below, six gaps of
        // rowGap and five items of itemHeight. With a height of 320 and a rowGap of 20, itemHeight
        // = (320 - 64 - 120) / 5 = 27.
        rowGap = Player2.percentOf(screenHeight, 6.25);
        menuWidth = Player2.percentOf(screenWidth, 66.67);
        itemHeight = (screenHeight - (screenHeight * 20 / 100) - (rowGap * 6)) / 5;
        carX = menuWidth;
        // The car starts level with the first row, and listTop keeps that y as the top of the list
        // for the arrows and for wrapping.
        carY = (screenHeight * 10 / 100) + rowGap;
        listTop = carY;
        levelTextX = Player2.percentOf(screenWidth, 10.42);
        levelTextY = (screenHeight * 10 / 100) + rowGap + ((itemHeight) / 2) - (menuFont.getHeight() / 2);
    }

    public static void saveSelectedLevel(int level) {
        String getValueTemp = "";
        getValueTemp = "" + level;
        RecordStoreHelper.saveValue(levelStoreKey, getValueTemp);
    }

    /**
     * Returns 1 when nothing is stored yet, because getValue then yields an empty string.
     */
    public static int loadSavedLevel() {
        String getValueTemp = "";
        int level = 1;
        getValueTemp = RecordStoreHelper.getValue(levelStoreKey);
        if (getValueTemp.length() > 0) {
            level = Integer.parseInt(getValueTemp);
        }
        return level;
    }

    public final void drawMenu(Graphics g) {
        loadSavedLevel();
        g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

        g.drawImage(carImage, carX, carY, 0);

        g.drawImage(upArrowImage, (screenWidth * 75 / 100), listTop - rowGap, 0);

        // The down arrow sits at listTop plus four items and five gaps, which is one gap below the
        // top of the fifth row.
        g.drawImage(downArrowImage, (screenWidth * 75 / 100),
                listTop + (itemHeight << 2) + (rowGap * 5), 0);
        // Reset on every frame because the loop below advances it by one row step for each label.
        levelTextY = (screenHeight * 10 / 100) + rowGap + ((itemHeight) / 2) - (menuFont.getHeight() / 2);

        g.setColor(0xffffff);
        // Draws five labels, from firstVisibleLevel to firstVisibleLevel + 4, each one row step of
        // itemHeight + rowGap apart.
        for (int i = firstVisibleLevel; i <= firstVisibleLevel + 4; i++) {
            g.drawString(("Level " + i), levelTextX, levelTextY,
                    0);
            levelTextY += itemHeight + rowGap;
        }
        g.setColor(0xffffff);
        int softKeyHeight = (screenHeight * 10 / 100);
        g.drawImage(nextButtonImage, 1, screenHeight - (softKeyHeight / 2) - (menuFont.getHeight() / 2),
                0);
        if (!ParkingMaster.isNokiaAsha501()) {
            g.drawImage(exitButtonImage, screenWidth, screenHeight,
                    Graphics.RIGHT | Graphics.BOTTOM);
        }
        // Each frame moves the car six pixels toward the next row, so one row step takes several
        // frames. scrolling stays true until the car arrives.
        if (scrolling) {
            for (int i = 0; i < 6; i++) {
                carY += scrollDirection;
            }
            if (scrollDirection < 0) {
                // Stops when the car reaches or passes the target, and puts it on the target row.
                if (carY <= scrollStart - (itemHeight + rowGap)) {
                    scrolling = false;
                    carY = scrollStart - (itemHeight + rowGap);
                    carAngle = 540;
                    carImage = Player2.rotateImage(carImage, carAngle - 270);
                }
            } else if (scrollDirection > 0) {
                if (carY >= scrollStart + (itemHeight + rowGap)) {
                    scrolling = false;
                    carY = scrollStart + (itemHeight + rowGap);
                    carAngle = 360;
                    carImage = Player2.rotateImage(carImage, carAngle - 270);
                }
            }
        }

    }

    /**
     * Keys are ignored while the car is moving, so each move finishes before the next one starts.
     */
    public final void handleKey(int keyCode) {
        if (!scrolling) {
            if (keyCode == -2) {// down
                selectedIndex++;
                // Moving past the fifth visible row scrolls the labels instead of the car. With
                // firstVisibleLevel 1, going from index 4 to 5 makes the list start at level 2,
                // and the car stays on the fifth row, now level 6. Reaching levelCount wraps back
                // to the top.
                if (selectedIndex >= firstVisibleLevel + 4) {
                    if (selectedIndex >= levelCount) {
                        selectedIndex = 0;
                        firstVisibleLevel = 1;
                        carY = listTop;
                    } else {
                        firstVisibleLevel++;
                    }
                } else {
                    scrollStart = carY;
                    scrollDirection = 1;
                    carAngle = 540;
                    carImage = Player2.rotateImage(carImage, carAngle - 270);
                    scrolling = true;
                }
            } else if (keyCode == -1) {//up
                selectedIndex--;

                // Moving above the first visible row scrolls the labels up, and going below 0
                // wraps to the last level. With 20 levels the list then shows 16 to 20 and the car
                // sits on the fifth row; this wrap expects at least five levels.
                if (selectedIndex < firstVisibleLevel - 1) {
                    if (selectedIndex < 0) {
                        selectedIndex = levelCount - 1;
                        firstVisibleLevel = levelCount - 4;
                        carY = listTop + (itemHeight << 2) + (rowGap << 2);
                    } else {
                        firstVisibleLevel--;
                    }
                } else {
                    scrollStart = carY;
                    scrollDirection = -1;
                    carAngle = 360;
                    carImage = Player2.rotateImage(carImage, carAngle - 270);
                    scrolling = true;
                }
            } else if (keyCode == -5 || keyCode == -6) {
                ParkingGameCanvas.state = 1;
                currentLevel = selectedIndex;
                levelMap =
                        loader.loadLevelMatrix(levelFiles[currentLevel],
                        mapRows, mapColumns);
                roadMap =
                        loader.loadLevelMatrix(roadFiles[currentLevel],
                        mapRows, mapColumns);
                ParkingGameCanvas.instance.loadLevel(currentLevel + 1, levelMap, roadMap);
            }
        }
    }

    /**
     * Maps touches to the key codes handleKey understands: the up and down arrow boxes at 75% of
     * the width, and the lower-left corner as confirm. The down arrow's box uses the up arrow's
     * size.
     */
    public final void handlePointer(int x, int y) {
        //up and down arrows
        if (x > (screenWidth * 75 / 100) && x < (screenWidth * 75 / 100) + upArrowImage.getWidth()) {
            if (y > listTop - rowGap && y < (listTop - rowGap) + upArrowImage.getHeight()) {
                handleKey(-1);

            } else if (y > (listTop + (itemHeight << 2) + (rowGap * 5))
                    && y < (listTop + (itemHeight << 2) + (rowGap * 5)) + upArrowImage.getHeight()) {
                handleKey(-2);
            }
        }

        //Next button
        if ((x > 0 && x < screenWidth / 2) && y > screenHeight - (screenHeight * 12 / 100)) {
            handleKey(-5);
        }
    }
}
