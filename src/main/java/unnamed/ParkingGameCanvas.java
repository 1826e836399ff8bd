/*
 * Runs a level-based car parking game on a full-screen canvas as a state machine held in the
 * static state field. paint does the game logic as well as the drawing: while playing it counts
 * frames down the level clock, draws both tile layers, the car, the obstacles and the parked-car
 * target, checks for collisions and arrival, and switches state on each outcome. Key and pointer
 * handlers set the car's steering flags or move between the menu, pause, result and ad screens,
 * and pointer taps are turned into the same key codes. A move that must show a full-screen ad
 * first goes to the transition state with a pendingAction code, and onAdFinished carries out that
 * action once the ad ends. loadLevel needs levelGrid and obstacleGrid to already hold a level's
 * matrices, because it places the car, the obstacles and the exit from them.
 */
package unnamed;

import com.dortavex.ParkingMaster.GameTexts;
import com.dortavex.ParkingMaster.LevelLoader;
import com.dortavex.ParkingMaster.LevelSelector;
import com.dortavex.ParkingMaster.MainCanvas;
import com.dortavex.ParkingMaster.ParkingMaster;
import com.dortavex.ParkingMaster.RecordStoreHelper;
import com.dortavex.ParkingMaster.ScoreStore;
import com.dortavex.ParkingMaster.TextScroller;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import obsatra.AdListener;
import obsatra.AdController;

/**
 * The canvas is also the listener given to AdController, so ad results come back through
 * onAdFinished, and it is the command listener for the back command.
 */
public final class ParkingGameCanvas extends Canvas implements CommandListener, AdListener {
    //FLAGS
    private boolean showIntro;

    
    /**
     * Only its height is used, to lift the score line above the high-score line. It is bold on
     * screens at least 240 pixels wide and plain below that.
     */
    private Font font;
    /**
     * This class only ever clears this field. commandAction reads its text as the player's name,
     * so it must be set before that path runs.
     */
    private TextField nameField;
    /**
     * The score that commandAction stores under the entered name.
     */
    private int lastScore = 0;
    
    //STATES
    private int STATE_MENU = 0;
    /**
     * These codes are compared with the static state field by the if-chains in paint and in the
     * input handlers.
     */
    private int STATE_PLAYING = 1;
    private int STATE_SCORE = 2;
    private int STATE_TRANSITION = 3;
    private int STATE_LEVEL_UP = 4;
    private int STATE_GAME_COMPLETE = 5;
    private int STATE_LIFE_OVER = 6;
    private int STATE_SPLASH = 7;
    /**
     * Static, so every canvas instance shares it. It starts at 0, which is the menu code.
     */
    public static int state;
    
    /**
     * Non-null while repaint ticks are scheduled. startTimer creates it only when it is null, and
     * pausing cancels and clears it so that a later startTimer can make a new one.
     */
    private Timer timer;
    
    private Image splashImage;
    private Image backButtonImage;
    private int screenWidth;
    private int screenHeight;
    /**
     * Ad bars. Their top and bottom heights bound the usable screen, and the HUD text row is drawn
     * at the top height.
     */
    private AdController hudBar;
    private ParkingMaster midlet;
    private static int topBarHeight;
    private static int bottomBarHeight;
    /**
     * The most recently constructed canvas, assigned at the start of the constructor.
     */
    public static ParkingGameCanvas instance;
    /**
     * Tile height in pixels, taken from board. Every grid-to-pixel conversion here multiplies by
     * it; for example, row 16 with 12-pixel tiles is 192 pixels below the origin.
     */
    private int cellSize;
    
    //LEVEL VARIBAL
    private int savedLevel = 1;
    /**
     * advanceLevel indexes levelFiles and roadFiles with level - 1, so raising this value needs
     * matching file entries.
     */
    private int maxLevel = 20; // total number of levels
    private int level = 1;
    /**
     * The board layer, indexed [row][col] with gridRows rows and gridCols columns.
     */
    private int[][] levelGrid;
    /**
     * The layer loaded into roadBoard, which is the layer the car collides with. A cell value of
     * 40 marks an obstacle car and 38 marks the parking spot.
     */
    private int[][] obstacleGrid;
    /**
     * Entry level - 1 is the board file for that level. It pairs with the same index in roadFiles,
     * whose files advanceLevel loads into obstacleGrid.
     */
    private String[] levelFiles = {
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
    
    private String[] roadFiles = {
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

    /**
     * loadLevel scans r over these rows and c over these columns, so both grids must be at least
     * 20 by 15.
     */
    private int gridRows = 20;
    private int gridCols = 15;

    private TileMap board;
    private TileMap roadBoard;
    private Image spriteSheet;
    private LevelLoader levelLoader;
    /**
     * resetPlayer reads index 0 for one group of levels and index 1 for the other. A spawn lies
     * column × cellSize across and row × cellSize down.
     */
    private int[] startColumns = { 11, 2, 11 }; //need map with given start col
    private int[] startRows = { 1,16,5 };		//need map with given start row
    /**
     * Passed to PlayerSprite: 630 or 540 depending on the level group. For levels outside 1 to 20
     * it keeps its previous value.
     */
    private int startHeading;
    
    // score
    private int score;
    /**
     * Set only in onAdFinished, from the value saved in the record store.
     */
    private int highScore; // Dynamic high score
    /**
     * Shown at the top left and decremented once every 30 frames painted in the playing state.
     */
    private int timeLeft = 60;
    private int frameCounter = 0;
    /**
     * Reset to 5. Each crash or timeout takes one, and at zero or below the game-over flow starts.
     */
    private int lives = 5;
    private int originX;
    private int originY;
    /**
     * A one-way flag: checkHighScore can clear it, and nothing in this class sets it back.
     */
    private boolean highScoreAvailable = true;
    private String highScoreText;
    private SoundPlayer music;
    private Command backCommand;
    
    //PLAYER CAR PRAMETER
    private PlayerSprite player;
    /**
     * Eight slots, filled in grid scan order from cells holding 40. Obstacle cells beyond the
     * eighth get no sprite.
     */
    private FruitSprite[] obstacles; // Dynamic obstacles that will be generated
    private Image blastImage;
    /**
     * Counts painted frames spent touching the road layer or an obstacle. Only reaching 10 resets
     * it, so ten contact frames spread over any stretch of play cost a life.
     */
    private int hitCount;

    //COLLISION
    PositionedSprite blastEffect;
    private Image parkedCarImage;
    private Image parkedCarBaseImage;
    /**
     * Chosen per level in loadLevel. The base image counts as 270, so the parked car is rotated by
     * this value minus 270.
     */
    private int parkedCarAngle;
    /**
     * Top-left pixel of the last cell holding 38 in the scan; the parked car is drawn there and
     * arrival is measured from it.
     */
    private int exitX;	//calculate in loadlevel
    private int exitY;

	/**
	 * The clock length that every restart of the current level goes back to.
	 */
	private int levelTime = 60;
    private Image accelerateImage;
    private Image reverseImage;
    private Image leftImage;
    private Image rightImage;
    private LevelSelector levelSelector;
    private Image playImage;
    private Image pausedImage;
    private Image pauseImage;
    private Image nextImage;
    /**
     * Shared tick counter for the level-up and life-over screens, each of which lasts ten ticks.
     */
    private int animFrames;
    private Image tryAgainImage;
    private Image lifeOverImage;
    private Image levelUpImage;
    private Image gameCompleteImage;
    private Image gameOverImage;

    private TextScroller hudLabel;
    /**
     * Action run after the ad: 1 returns to the menu, 3 stores the high score and shows game over,
     * 4 goes to the next level; -1 means none.
     */
    private int pendingAction;
    private boolean paused;
	/**
	 * Row index of the lane markings. paintLanes picks an entry by level group.
	 */
	private int[] laneRows = {7, 4, 1, 5, 11, 12};

    /**
     * The ad bars are created before the text scroller is laid out, because the scroller fills the
     * space between them. All images, both tile maps, the level loader and the timer are set up in
     * one try block, so an IOException leaves every field after the failing load null.
     */
    public ParkingGameCanvas(ParkingMaster midlet) {

	this.setFullScreenMode(true);
	
	instance = this;
	screenWidth = getWidth();
	screenHeight = getHeight();
	this.midlet = midlet;
	
	// text initialization
	hudLabel = new TextScroller();

	hudBar = AdController.getInstance(this.midlet, screenWidth, screenHeight, this, this, ParkingMaster.adsFlag);
	topBarHeight = hudBar.getTopHeight();

	bottomBarHeight = hudBar.getBottomHeight();

	// For example, a 320-pixel screen with 40-pixel bars leaves 240, and the scroller gets 230 of
	// it.
	int centerSpaceHeight = screenHeight - (topBarHeight + bottomBarHeight);
	hudLabel.setSize(Player2.percentOf(screenWidth, 96.00), centerSpaceHeight - 10);
	hudLabel.setPosition(Player2.percentOf(screenWidth, 2.00), topBarHeight + 6);
	hudLabel.setText(GameTexts.descriptionText);
	
	//INTRO
	showIntro = true;
	
	//Method for sound
	music = new SoundPlayer(this.midlet);
					
	//MUSIC
	music.playSound("/res/game/Background.mid", 1);
	

	// for NOKIA ASHA 501
	if (ParkingMaster.isNokiaAsha501()) {
	    // Only when the isNokiaAsha501 check is true does a BACK command reach commandAction. On
	    // other devices a drawn back image is tapped instead.
	    this.backCommand = new Command("BACK", Command.BACK, 1);
	    this.addCommand(backCommand);
	    this.setCommandListener(this);
	}

	try {
	    // images
	    playImage = Image.createImage("/res/menu/play.png");
	    playImage = Player2.scaleImage(playImage, 12 * screenWidth / 100, 7 * screenHeight / 100);
	    pausedImage = Image.createImage("/res/menu/paused.png");
	    spriteSheet = Image.createImage("/res/game/sprite.png");
	    // cellSize is read from board immediately after this, and the parked-car size and the
	    // spawn points depend on it, so board must be built first.
	    board = new TileMap(screenWidth, screenHeight,
		    gridCols, gridRows,
		    15,
		    spriteSheet, 4, 10);
	    cellSize = board.getTileHeight();
	    
	    gameOverImage = Image.createImage("/res/game/gameover.png");
		gameOverImage = Player2.scaleImage(gameOverImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
		lifeOverImage = Image.createImage("/res/game/lifeOver.png");
		lifeOverImage = Player2.scaleImage(lifeOverImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
		levelUpImage = Image.createImage("/res/game/levelUp.png");
		levelUpImage = Player2.scaleImage(levelUpImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
		gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
		gameCompleteImage = Player2.scaleImage(gameCompleteImage, 60 * screenWidth / 100, 20 * screenHeight / 100);
		backButtonImage = Image.createImage("/res/menu/back.png");
		backButtonImage = Player2.scaleImage(backButtonImage, 12 * screenWidth / 100, 7 * screenHeight / 100);
		splashImage = Image.createImage("/res/splash/Splash.png");
		nextImage = Image.createImage("/res/menu/next.png");
		nextImage = Player2.scaleImage(nextImage, 12 * screenWidth / 100, 7 * screenHeight / 100);
		tryAgainImage = Image.createImage("/res/menu/tryagain.png");
		tryAgainImage = Player2.scaleImage(tryAgainImage, 12 * screenWidth / 100, 7 * screenHeight / 100);
		pauseImage = Image.createImage("/res/menu/pause.png");
		pauseImage = Player2.scaleImage(pauseImage, 12 * screenWidth / 100, 7 * screenHeight / 100);
	    blastImage = Image.createImage("/res/game/blast.png");
	    parkedCarImage = Image.createImage("/res/game/parkdown.png");
	    // Scaled to 2×2 cells, so 16-pixel tiles give 32×32. The unrotated copy is kept in
	    // parkedCarBaseImage so that each level rotates from the original instead of compounding
	    // rotations.
	    parkedCarImage = Player2.scaleImage(parkedCarImage, cellSize << 1, cellSize << 1);
	    parkedCarBaseImage = parkedCarImage;

	    // Size of each touch button, as a share of the screen. paint lays the buttons out and
	    // pointerPressed hit-tests them using accelerateImage's width and height.
	    int btnWidth = Player2.percentOf(screenWidth, 19.59);
	    int btnHeight = Player2.percentOf(screenHeight, 11.50);

	    accelerateImage = Image.createImage("/res/game/accelate.png");
	    accelerateImage = Player2.scaleImage(accelerateImage, btnWidth, btnHeight);
	    reverseImage = Image.createImage("/res/game/Rv.png");
	    reverseImage = Player2.scaleImage(reverseImage, btnWidth, btnHeight);
	    leftImage = Image.createImage("/res/game/left.png");
	    leftImage = Player2.scaleImage(leftImage, btnWidth, btnHeight);
	    rightImage = Image.createImage("/res/game/right.png");
	    rightImage = Player2.scaleImage(rightImage, btnWidth, btnHeight);

		
	    splashImage = Player2.scaleImage(splashImage, screenWidth, screenHeight);

	    // Narrow screens get the plain face, which leaves more room for the HUD and score text.
	    if (screenWidth < 240) {
			font = Font.getFont(
				Font.FACE_MONOSPACE,
				Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
			} else
			font = Font.getFont(
				Font.FACE_MONOSPACE,
				Font.STYLE_BOLD,
				Font.SIZE_SMALL);

		//BOARD
	    roadBoard = new TileMap(screenWidth, screenHeight,
		    gridCols, gridRows,
		    15,
		    spriteSheet, 4, 10);
	    levelLoader = new LevelLoader();
	    // timer 
	    this.startTimer();
	    levelSelector = new LevelSelector(screenWidth, screenHeight, maxLevel);
	    // Eight slots, matching the fixed bounds of 8 in every obstacle loop.
	    obstacles = new FruitSprite[8]; // at most 8 obstacles per level
	    // The board's pixel origin, used by paintLanes and by resetPlayer to offset spawn rows.
	    originY = board.getStartY();
	    originX = board.getStartX();
	    
	} catch (IOException e) {
	    // A failed load is only printed, and construction still completes.
	    e.printStackTrace();
	}
    }

    /**
     * Picks one of two spawn points and startHeading by level group; levels outside 1 to 20
     * spawn the car at 0,0 with the old startHeading.
     */
    private void resetPlayer(int levelNo) {
	int startX = 0;
	int startY = 0;
		switch (levelNo) {
	    	case 1:
	    	case 4:
	    	case 5:
	    	case 8:
	    	case 11:
	    	case 14:
	    	case 15:
	    	case 18: {
	    		startHeading = 630;
	    		break;
	    	}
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
	        case 20: {
	        	startHeading = 540;
	        	break;
	        }
	        default: {
	        	 break;
	        }
	    }
		switch (levelNo) {
	        case 1:
	        case 4:
	        case 5:
	    	case 8:
	    	case 11:
	    	case 14:
	    	case 15:
	    	case 18: {
	    		startX = startColumns[0] * cellSize;
	    		startY = (startRows[0] * cellSize);
	    		// The spawn row is measured from the board origin, or from below the top ad bar if
	    		// the board starts higher. For example, an origin of 10 with a 20-pixel bar uses
	    		// 20, so the car is not placed under the bar.
	    		if(originY > hudBar.getTopHeight()){
	    			startY += originY;
	    		}
	    		else{
	    			startY += hudBar.getTopHeight();
	    		}
	    		 
	    		break;
	    	}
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
	        case 20: {
	        	startX = startColumns[1] * cellSize;
	        	startY = (startRows[1] * cellSize) ;
	        	// This group always offsets by originY, with no ad-bar check.
	        	startY += this.originY;
	        	break;
	        }
	        default: {
	        	 break;
	        }
	    }

	// A new sprite replaces the old one, so position and motion from before the reset are
	// discarded.
	player = new PlayerSprite( screenWidth, screenHeight, startX, startY,
		    board.getTileHeight(), startHeading);

    }

    /**
     * Stores the grids and the level number, resets the clock and the car, then rebuilds the
     * obstacles, the parking spot and both tile layers from the grids. Collisions, timeouts and
     * resetGame all call it with the current grids, so each reload respawns every obstacle in its
     * starting cell.
     */
    public final void loadLevel(int level ,int levelGrid[][],int obstacleGrid[][]) {
	this.levelGrid = levelGrid;
	this.obstacleGrid = obstacleGrid;
	this.level=level;
	
	// Levels 1 to 12 get 60 seconds; from level 13 the time shrinks by one per level, e.g. level
	// 20 gets 40. The clock starts from the level's limit.
	if(level <13)
	{
		levelTime=60;
	}
	else
	{
		// The limit jumps from 60 at level 12 to 47 at level 13.
		levelTime = 60 - level;
	}
	timeLeft = levelTime;
	resetPlayer(level);

	// start background music if sound is enabled
	if(MainCanvas.soundEnabled){
		
		// Restarts the background music whenever a level loads, but only if sound is enabled.
		music.onRealized(-1, music.player);
	}
	
	// Clear old obstacles
	for (int i = 0; i < 8; i++) {
	    // Emptying every slot makes the refill below start again from slot 0.
	    obstacles[i] = null;
	}
	
	int currentLevel = level;
	// Three groups of levels set the parked-car angle. A level outside 1 to 20 keeps the previous
	// angle.
	switch (currentLevel) {
    	case 1:
    	case 2:
    	case 3:
    	case 4:
    	case 10:
    	case 11:
    	case 12:
    	case 13:
    	case 14:  {
    		parkedCarAngle = 450;
    		break;
    	}
    	case 5:
    	case 6:
    	case 7:
    	case 8:
    	case 15:
    	case 16:
    	case 17:
    	case 18:
    	case 19:  {
    		parkedCarAngle = 270;
    		break;
    	}
    	case 9:
    	case 20:  {
    		parkedCarAngle = 540;
    		break;
    	}
    	default: {
    		 break;
    	}
	}
	// 450 rotates the base image by 180, 270 by 0 and 540 by 270.
	parkedCarImage = Player2.rotateImage(parkedCarBaseImage, parkedCarAngle-270);

	int x = board.getStartX();
	int y = board.getStartY();
	int cellHeight = board.getTileHeight();
	int cellWidth = board.getTileWidth();

	// x and y follow the top-left pixel of cell [r][c]; x goes back to the board's left edge at
	// the start of each row.
	for (int r = 0; r < gridRows; r++) {
	    for (int c = 0; c < gridCols; c++) {
	// Each obstacle takes the first free slot and receives that slot index. Once all eight slots
	// are full, later cells are skipped.
	if (obstacleGrid[r][c] == 40) {
		    for (int i = 0; i < 8; i++) {
			if (obstacles[i] == null) {
			    obstacles[i] = new FruitSprite(
				    x, y,
				    cellHeight,
				    i ,
				    parkedCarAngle
				    );
			    break;
			}
		    }
		}
		x += cellWidth;
	    }
	    x = board.getStartX();
	    y += cellHeight;
	}
		
		x = board.getStartX();
		y = board.getStartY();
		cellHeight = board.getTileHeight();
		cellWidth = board.getTileWidth();
		
		//SET PARKING LOCATION
		
		for (int r = 0; r < gridRows; r++) {
			for (int c = 0; c < gridCols; c++) {
					// When several cells hold 38, the last one in row-major order becomes the
					// parking spot.
					if (obstacleGrid[r][c] == 38) {
							exitX = x;
							exitY = y;
						}
						x += cellWidth;
					}
				x = board.getStartX();
				y += cellHeight;
			}

		// board draws levelGrid, while roadBoard draws obstacleGrid and is the map used for
		// collisions in paint.
		board.loadLevel(levelGrid);
		roadBoard.loadLevel(obstacleGrid);
		checkHighScore();

		

    }

    /**
     * Draws each obstacle where it currently stands, then moves the moving ones up by 10 pixels.
     * The stored y is therefore always one frame ahead of what was drawn.
     */
    private void paintObstacles(Graphics g) {
	for (int i = 0; i < 8; i++) 
	{
	    if (obstacles[i] != null) {
		
		    obstacles[i].sprite.setPosition(obstacles[i].x,
			    obstacles[i].y);
		    obstacles[i].sprite.paint(g);
		
	    	if(obstacles[i].moving)
	    	{
	    		for (int j = 0; j < 10; j++) 
	    		{
	    			obstacles[i].y = obstacles[i].y-1;
	    		}
	    	}
	    }
	}
    }



    /**
     * Game updates run here along with the drawing, so the clock, movement and hit counts advance
     * once per painted frame.
     */
    protected final void paint(Graphics g) {
	// Marks this canvas as the owner of ad results for onAdFinished.
	ParkingMaster.midlet.fulladSkipAction = 2;
	if (state == STATE_MENU) 
	{
		// Called on every menu frame; it does nothing while a timer exists and restarts the ticks
		// after a pause.
		startTimer();
		if (showIntro) 
		{
		    g.setColor(0x3C0F01);
		    g.fillRect(0, 0, screenWidth, screenHeight);
		
			//jacket image
			g.drawImage(MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		
		    g.setColor(0xffffff);
		    hudLabel.paint(g);
		    g.setClip(0, 0, screenWidth, screenHeight);
		    g.drawString("Press any key / touch", screenWidth / 2, screenHeight - hudBar.getBottomHeight() - 5, Graphics.BOTTOM | Graphics.HCENTER);
	
		    hudBar.paint(g, 0, 0);
		    hudBar.setFullScreenAd(false);
		} 
		else 
		{
			// Level selection hides the banner; the intro screen instead paints the bars itself.
			hudBar.setBannerVisible(false);
			g.setColor(0xffffff);
			levelSelector.drawMenu(g);
		}
	} //STATE_PLAYING
	else if (state == STATE_PLAYING) 
	{
	hudBar.setBannerVisible(false);
	checkHighScore();

	// One clock second equals 30 painted frames; at 60 seconds a level lasts 1800 frames.
	frameCounter++;
	    if (frameCounter == 30) {
		frameCounter = 0;
		timeLeft--;
	    }

	//BACK GROUND COLOR
	g.setColor(0xFF010101);
	g.fillRect(0, 0, screenWidth, screenHeight);
	
	//LEVEL DRAWING
	roadBoard.draw(g);
	
	board.draw(g);
	    
	g.setColor(0xffffff);
	// The HUD row sits just below the top ad bar: time on the left, level in the middle, lives on
	// the right.
	g.drawString("" + timeLeft, 1, hudBar.getTopHeight(), Graphics.LEFT | Graphics.TOP);
	g.drawString("Level:" + level, screenWidth / 2, hudBar.getTopHeight(), Graphics.HCENTER | Graphics.TOP);
	g.drawString("Life:" + lives, screenWidth, hudBar.getTopHeight(), Graphics.RIGHT | Graphics.TOP);
	    paintLanes(g, this.level);
	g.drawImage(parkedCarImage, exitX ,exitY, 0);
	// The car is drawn before the obstacles, so the obstacles appear on top of it.
	player.updateAndDraw(g);

	//BAD OBSTACLE
	paintObstacles(g);
	
	// The blast stays where it was first created and cycles through frames 0, 1 and 2.
	if (blastEffect != null) {
	    blastEffect.sprite.setPosition(blastEffect.x,
		    blastEffect.y);
	    blastEffect.sprite.setFrame(blastEffect.frame);
	    blastEffect.sprite.paint(g);
	    blastEffect.frame++;
	    if (blastEffect.frame == 3) {
		blastEffect.frame = 0;
	    }
	}
	
	// Draw touch control buttons
	if (MainCanvas.touchEnabled) {
	    // Accelerate spans from two button heights above the bottom to one button height above it,
	    // and reverse fills the last button height. Left and right sit at 85% of the screen
	    // height, one button width to each side of centre; with 47-pixel buttons on a 240-wide
	    // screen, left spans x 26 to 73.
	    g.drawImage(accelerateImage, getWidth()
		    / 2, getHeight() - (accelerateImage.getHeight() << 1),
		    Graphics.TOP | Graphics.HCENTER);
	    g.drawImage(reverseImage, getWidth() / 2, getHeight(),
		    Graphics.BOTTOM | Graphics.HCENTER);
	    g.drawImage(leftImage, getWidth() / 2
		    - accelerateImage.getWidth(), getHeight() * 85 / 100, Graphics.RIGHT | Graphics.TOP);
	    g.drawImage(rightImage, getWidth() / 2
		    + accelerateImage.getWidth(), getHeight() * 85 / 100, Graphics.LEFT
		    | Graphics.TOP);
	}

	    // The test is pixel-level against the road layer's tiles, so every frame of contact adds
	    // one hit.
	    if (player.sprite.collidesWith(roadBoard.getMap(),
		    true)) {
			hitCount++;
			if (blastEffect == null) {
			    blastEffect = new PositionedSprite(player.x
				    , player.y
				    , blastImage);
			}
			// After ten hits the car respawns at the level's start with a full clock, but the
			// obstacles stay where they are.
			if (hitCount == 10) {
		    	hitCount = 0;
		    	state = STATE_LIFE_OVER;
		    	blastEffect = null;
		    	lives--;
		    	player.speed = 0; // Set speed to 0
		    	resetPlayer(level);
		    	timeLeft=levelTime;
			}
	    	} else {
				// Obstacles, timeout and arrival are checked only on frames without road contact.
				checkObstacleCollisions();

				// The full-screen ad comes first; pendingAction 3 then stores the high score.
				if (lives <= 0) {
			    	state = STATE_TRANSITION;
			    	pendingAction = 3;
				}
				// A timeout costs a life and reloads the level, which also resets the clock and
				// the obstacles.
				if (timeLeft <= 0) {
			    	state = STATE_LIFE_OVER;
			    	lives--;
			    	timeLeft=levelTime;
			    	loadLevel(level,levelGrid,obstacleGrid);
				}
				// on levels 3 and 13 obstacle 5 starts moving once the car enters its lane
				if (this.level == 3 || this.level == 13) {
					// The lane is x at most 8.5 cells and y between 8 and 13 cells; with 16-pixel
					// cells that is x ≤ 136 and 128 < y < 208. This path needs the maps for these
					// levels to place at least six obstacles, so that slots 0 and 5 exist.
					if (this.player.x <= (cellSize << 3) + (cellSize >> 1)
							&& this.player.y > cellSize << 3
							&& this.player.y < cellSize * 13) {
						this.obstacles[5].moving = true;
					}
					// Obstacle 5 stops once it has climbed level with obstacle 0.
					if (this.obstacles[5].y <= this.obstacles[0].y) {
						this.obstacles[5].moving = false;
					}
				}

				// Arrival window: with 16-pixel cells, x must lie between exitX - 8 and exitX + 2,
				// and y within 10 pixels of exitY.
				if (player.x >= exitX - (cellSize >> 1)
						&& player.x <= exitX + 10 - (cellSize >> 1)
						&& player.y >= exitY - 10 && player.y <= exitY + 10) {

					state = STATE_LEVEL_UP;
				}
			}
			int barHeight = screenHeight;
			g.setColor(0xffffff);
			// The pause or play icon at the bottom left is the area pointerPressed maps to the
			// left soft key.
			if (!paused) {
				g.drawImage(pauseImage, 0, screenHeight,
					Graphics.LEFT | Graphics.BOTTOM);
			} else {
				g.drawImage(playImage, 0, screenHeight,
					Graphics.LEFT | Graphics.BOTTOM);
				g.setColor(0x000000); //black color
				g.drawImage(pausedImage, screenWidth / 2,
					screenHeight / 2 + 5, Graphics.HCENTER | Graphics.TOP);
			}
	
			if (!ParkingMaster.isNokiaAsha501()) {
			g.drawImage(backButtonImage, screenWidth, barHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
	
	} else if (state == STATE_SPLASH) {
	// The level-complete screen. The next image at the bottom left is the -6 target, which leads
	// through the ad to pendingAction 4.
	g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	g.drawImage(MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	hudBar.setFullScreenAd(false);
	hudBar.paint(g, 0, 0);
	if (!ParkingMaster.isNokiaAsha501()) {

	    g.drawImage(backButtonImage, screenWidth, screenHeight,
		    Graphics.BOTTOM | Graphics.RIGHT);
	}

	g.drawImage(nextImage, 0, screenHeight, Graphics.LEFT
		| Graphics.BOTTOM);

	hudLabel.setText(GameTexts.levelCompleteMessages[0]);
	g.setColor(0xF6FF00);
	hudLabel.paint(g);
	} else if (state == STATE_TRANSITION) {
	// The full-screen ad is painted every frame. When paintFullScreenAd returns false,
	// onAdFinished runs from inside paint with AdController.adEvent.
	hudBar.setFullScreenAd(true);
	boolean isAdsAlive = hudBar.paintFullScreenAd(g);
	if (!isAdsAlive) {
	    this.onAdFinished(AdController.adEvent);
	}
	} else if (state == STATE_SCORE) {
	g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	g.drawImage(MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	g.drawImage(tryAgainImage, 0, screenHeight, Graphics.LEFT
	    | Graphics.BOTTOM);
	
	g.setColor(0xffffff);
	g.drawString("Your score is: " + score, screenWidth / 2,
	    screenHeight / 2 - gameOverImage.getHeight() / 2
		    - font.getHeight(), Graphics.HCENTER
		    | Graphics.BOTTOM);

	// highScore is read after this score was stored, so an equal one is the player's.
	if (score >= highScore) {
	    g.drawString("High score is: " + highScore
		    + " by You", screenWidth / 2, screenHeight
		    / 2 - gameOverImage.getHeight() / 2, Graphics.HCENTER
		    | Graphics.BOTTOM);
	} else {
	    g.drawString("High score is: "
		    + MainCanvas.instance
			    .scoreValues[0] + " by "
		    + MainCanvas.instance
			    .scoreNames[0], screenWidth / 2,
		    screenHeight / 2 - gameOverImage.getHeight() / 2,
		    Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	} else if (state == STATE_LEVEL_UP) {
	// Shown for ten tickAnimations calls, after which the level-complete screen follows.
	g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	g.drawImage(MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	    
	g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2,
			Graphics.HCENTER | Graphics.VCENTER);
	} else if (state == STATE_GAME_COMPLETE) {
	g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	g.drawImage(MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	g.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	} else if (state == STATE_LIFE_OVER) {
	g.drawImage(lifeOverImage, screenWidth / 2, screenHeight / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	}
	// The bars are painted on every screen except the ad transition and the menu, which paints its
	// own during the intro.
	if (state != STATE_TRANSITION) {
	    if (state != STATE_MENU) {
		hudBar.paint(g, 0, 0);
		hudBar.setFullScreenAd(false);
	    }
	}

	if (state != STATE_PLAYING && state != STATE_TRANSITION
		&& state != STATE_MENU && !ParkingMaster.isNokiaAsha501()) {

	    g.drawImage(backButtonImage, screenWidth, screenHeight,
		    Graphics.BOTTOM | Graphics.RIGHT);
	}
    }

    public final void commandAction(Command command, Displayable displayable) {

	// A null command is the name-entry path. An empty name is stored as "***", the score is added
	// under it, the table is reloaded and control returns to the main canvas.
	if (command == null) {
	    String strName = "***";
	    String tmp = nameField.getString();
	    if (tmp.length() == 0)
		strName = "***";
	    else
		strName = tmp;

	    System.out.println("strName " + strName);
	    ScoreStore s = new ScoreStore(ParkingMaster.midlet.mainCanvas);
	    s.addScore(lastScore, strName, strName);

	    ParkingMaster.midlet.mainCanvas.loadScores();
	    ParkingMaster.display.setCurrent(this);
	    nameField = null;

	    ParkingMaster.midlet.callMainCanvas();

	} else if (command == null) {
	    ParkingMaster.display.setCurrent(this);
	    nameField = null;

	    ParkingMaster.midlet.callMainCanvas();
	} else if (command == this.backCommand
		&& ParkingMaster.midlet.fulladSkipAction == 2) {
	    // The BACK command acts as the right soft key, but only while paint has marked this canvas
	    // as the owner of ad results.
	    this.keyPressed(-7);
	}
    }

    /**
     * Clears highScoreAvailable once score beats the top table value. A top value of 0 or less is
     * ignored.
     */
    private void checkHighScore() {
	if (highScoreAvailable) {
	    if (MainCanvas.instance
		    .scoreValues[0] > 0) {
		if (score > MainCanvas.instance
			.scoreValues[0])
		    highScoreAvailable = false;
	    }
	}

    }

    /**
     * Touching a moving obstacle costs a life at once and reloads the whole level. A parked
     * obstacle costs a life only when the shared hitCount reaches ten, and then only the car and
     * the clock are reset. The blast here is placed at the car's centre, while the road-collision
     * blast in paint uses the car's top-left corner.
     */
    private void checkObstacleCollisions() 
    {
		for (int i = 0; i < 8; i++) 
			{
				if (obstacles[i] != null && player.sprite.collidesWith( obstacles[i].sprite, true)) {
			    hitCount++;
			    if (blastEffect == null) {
					blastEffect = new PositionedSprite(player.x + (player.originalImage.getWidth() / 2), player.y + (player.originalImage.getHeight() / 2), blastImage);
			    }
			    if (obstacles[i].moving) {
		    		hitCount = 0;
		    		state = STATE_LIFE_OVER;
		    		lives--;
		    		blastEffect = null;
		    		loadLevel(level,levelGrid,obstacleGrid);
			    } else if (hitCount == 10) {
				    	hitCount = 0;
				    	state = STATE_LIFE_OVER;
				    	lives--;
				    	
				    	blastEffect = null;
				    	resetPlayer(level);
				    	player.speed = 0; // Set speed to 0
				    	timeLeft=levelTime;
	    			}
		    	}
			
			}

    }
    
    /**
     * Draws lane marks as vertical lines two cells tall, one on every other column, at the row
     * laneRows gives for the level's group. Level 1 with 16-pixel cells draws them at columns 0,
     * 2, 4, 6 and 8, from row 7 to row 9. In some loops x is measured from the screen edge rather
     * than from originX.
     */
    private void paintLanes(Graphics g, int level) 
    {
	switch (level) 
	{
    	case 1:
    	case 5:
    	case 10:
    	case 15: {
    		g.setColor(0x807F7F);
    		for (int i = 0; i < 10; i += 2) {
    			g.drawLine(originX + i * cellSize, originY + laneRows[0] * cellSize,
    					originX + i * cellSize, originY + (laneRows[0] + 2) * cellSize);
    		}
    		break;
    	}
    	case 2:
        case 6:
        case 12:
        case 16:
        case 19: {
    		g.setColor(0x807F7F);
    			for (int i = 1; i < 6; i += 2) {
    				g.drawLine(originX + i * cellSize, originY + laneRows[1] * cellSize,
    						originX + i * cellSize, originY + (laneRows[1] + 2) * cellSize);
    			}
    			for (int i = 10; i < 15; i += 2) {
    				g.drawLine(i * cellSize, originY + laneRows[1] * cellSize,
    						i * cellSize, originY + (laneRows[1] + 2) * cellSize);
    			}
    			for (int i = 1; i < 6; i += 2) {
    				g.drawLine(originX + i * cellSize, originY + laneRows[4] * cellSize,
    						originX + i * cellSize, originY + (laneRows[4] + 2) * cellSize);
    			}
    			for (int i = 10; i < 15; i += 2) {
    				g.drawLine(i * cellSize, originY + laneRows[4] * cellSize,
    						i * cellSize, originY + (laneRows[4] + 2) * cellSize);
    			}

    			break;
    		}
    	case 3:
            case 7:
            case 13:
            case 17: {
        		g.setColor(0x807F7F);
        			for (int i = 1; i < 10; i += 2) {
        				g.drawLine(i * cellSize, originY + laneRows[2] * cellSize,
        						i * cellSize, originY + (laneRows[2] + 2) * cellSize);
        			}
        			for (int i = 1; i < 10; i += 2) {
        				g.drawLine(i * cellSize, originY + laneRows[4] * cellSize,
        						i * cellSize, originY + (laneRows[4] + 2) * cellSize);
        			}
        			break;
        		}
    	case 4:
            case 8:
            case 11:
            case 14:
            case 18: {
        		g.setColor(0x807F7F);
        			for (int i = 0; i < 10; i += 2) {
        				g.drawLine(1 + i * cellSize, originY + laneRows[3] * cellSize,
        						1 + i * cellSize, originY + (laneRows[3] + 2) * cellSize);
        			}
        			for (int i = 5; i < 8; i += 2) {
        				g.drawLine(i * cellSize, originY + laneRows[5] * cellSize,
        						i * cellSize, originY + (laneRows[5] + 2) * cellSize);
        			}
        			break;
        		}
	    default:
	        break;
	}
    }
    /**
     * The next level is saved as unlocked only when the player finishes the highest unlocked
     * level; replaying an earlier level just moves on. Past maxLevel the game-complete screen is
     * shown and the method returns before any file is indexed, which keeps level - 1 within the
     * file arrays.
     */
    private void advanceLevel() {
      savedLevel = LevelSelector.loadSavedLevel();
    if (savedLevel < maxLevel && this.level == savedLevel) {
        savedLevel++;
        level++;
        LevelSelector.saveSelectedLevel(level);
    } else {
        level++;
        if (level > maxLevel) {
            state = STATE_GAME_COMPLETE;
            return;
        }
    }
    levelGrid = levelLoader.loadLevelMatrix(
            levelFiles[level - 1], gridCols, gridRows);
    obstacleGrid = levelLoader.loadLevelMatrix(
    	roadFiles[level - 1], gridCols, gridRows);
        // The time bonus uses the clock left on the finished level; 25 seconds remaining adds 250.
        // It is added before resetGame refills the clock.
        score += timeLeft * 10;
    // Restores five lives and loads the new grids through loadLevel.
    resetGame();
}

    protected final void keyPressed(int keyCode) {

	// Up and down move the ad-bar selection. Any key other than -5 clears it, so -5 keeps the
	// selection for hudBar.keyPressed at the end.
	if (keyCode == -1) {
	    hudBar.setSelection(true, false);

	} else if (keyCode == -2) {
	    hudBar.setSelection(false, true);
	} else if (keyCode != -5) {
	    hudBar.setSelection(false, false);

	}
	if (state == STATE_MENU) {
	   
	    // The first key only dismisses the intro and does not reach the selector.
	    if (showIntro) {	
	    	showIntro = false;
	    } else {
	    	levelSelector.handleKey(keyCode);
	    	// The selector's index is zero-based, so index 0 is level 1.
	    	level = levelSelector.currentLevel+1;
	    }
	}

	// Only flags are set here; the car moves in updateAndDraw, and keyReleased clears the flags.
	if (state == STATE_PLAYING && !paused) {
	    if (keyCode == -1) {
		player.accelerating = true;
	    } else if (keyCode == -2) {
		player.reversing = true;
	    } else if (keyCode == -3) {
		player.turningLeft = true;
	    } else if (keyCode == -4) {
		player.turningRight = true;
	    }
	}

	if (keyCode == -7) 
	{
	    hudBar.setSelection(false, false);

	    // Leaving a game clears the score and reloads the level, then waits for the ad;
	    // pendingAction 1 goes to the menu afterwards.
	    if (state == STATE_PLAYING) {
		score = 0;
		resetGame();
		state = STATE_MENU;
		state = STATE_TRANSITION;
		pendingAction = 1;

	    } else if (state == STATE_SCORE
		    || state == STATE_GAME_COMPLETE) {
		// Leaves the result screens for the menu with no ad.
		score = 0;
		lastScore = score;
		resetGame();
		state = STATE_MENU;
	    } else if (state == STATE_MENU || state == STATE_SPLASH) {
		ParkingMaster.midlet.callMainCanvas();
	    }
	} else if (keyCode == -6) 
	{ // -6 = left soft key
	    // Pausing stops the music and cancels the timer, so timer-driven repaints stop; resuming
	    // restarts both.
	    if (state == STATE_PLAYING) {
		if (paused) {
		    paused = false;
		    startTimer();
		    if (MainCanvas.soundEnabled) {
			music.onRealized(-1, music.player);
		    }
		} else {
		    SoundPlayer.stopPlayer(music
			    .player);
		    paused = true;
		    System.out.println("call logo");
		    if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		    }
		}
	    } else if (state == STATE_SPLASH) {
		state = STATE_TRANSITION;
		pendingAction = 4;

	    }
	}

	// retry from the game over screen
	if (state == STATE_SCORE) {
	    if (keyCode == -6) {
		state = STATE_PLAYING;
		resetGame();
	    }
	}
	 // The ad bars receive every key, after this canvas has handled it.
	 hudBar.keyPressed(keyCode);
	repaint();
    }

    /**
     * Any release clears all the flags and the speed, so releasing one of two held keys stops
     * both.
     */
    protected final void keyReleased(int keyCode) {
	if (state == STATE_PLAYING) {
		player.speed = 0;
		player.turningLeft = false;
		player.turningRight = false;
		player.reversing = false;
		player.accelerating = false;
	}
    }


    protected final void pointerPressed(int x, int y) {
		int barHeight = screenHeight;
		if (state == STATE_MENU) {
				if (!ParkingMaster.isNokiaAsha501()) {
					// On the menu, a tap on the back image at the bottom right acts as the right
					// soft key.
					if (y > barHeight - backButtonImage.getHeight()
						&& y < barHeight && x > screenWidth
						- backButtonImage.getWidth() && x < screenWidth) {
						this.keyPressed(-7);
						return;
					}
			}
		
		if (showIntro) {
		    showIntro = false;
		} else {
		    levelSelector.handlePointer(x, y);
		}
	    }

		// On the result screens, a tap anywhere in the left strip as wide as the back image acts
		// as the left soft key.
		if (state == STATE_SCORE || state == STATE_GAME_COMPLETE || state == STATE_SPLASH) {
		// left button on the result screens

	    if (x > 0 && x < backButtonImage.getWidth()) {
		keyPressed(-6);

		return;
	    }
	}
	
	if (!ParkingMaster.isNokiaAsha501()) {
	    if (state == STATE_SCORE || state == STATE_GAME_COMPLETE || state == STATE_SPLASH) {
		if (y > barHeight - backButtonImage.getHeight()
			&& y < barHeight && x > screenWidth
			- backButtonImage.getWidth() && x < screenWidth) {
			System.out.println("i m here ");
		    keyPressed(-7);
		    return;
		}
	    }
	}

	if (state == STATE_PLAYING) 
	{
		// While playing, taps in the top or bottom bar row select that ad bar, except in the
		// column where the back button sits.
		if(y>0  && y < hudBar.getTopHeight()){
			if (x > 0 && x < screenWidth - backButtonImage.getWidth()) {
				hudBar.setSelection(true, false);
			}
		}
		else if(y> (screenHeight - hudBar.getBottomHeight()) && y < screenHeight){
			if (x > 0 && x < screenWidth - backButtonImage.getWidth()) {
				hudBar.setSelection(false, true);
			}
			
		}
		else{

			hudBar.setSelection(false,false);
		}
	    // The hit areas here must match the button positions drawn in paint().
	    if (x > getWidth() / 2 - accelerateImage.getWidth() / 2
		    && x < getWidth() / 2 + accelerateImage.getWidth() / 2
		    && y > getHeight() - (accelerateImage.getHeight() << 1)
		    && y < getHeight() - accelerateImage.getHeight()) {
		// Accelerate does not return, so the same tap also reaches the bottom-strip check and
		// hudBar.pointerPressed.
		keyPressed(-1);
	    } else if (x > getWidth() / 2
		    - accelerateImage.getWidth() / 2
		    && x < getWidth() / 2 + accelerateImage.getWidth()
		    / 2
		    && y > getHeight() - accelerateImage.getHeight()
		    && y < getHeight()) {
		keyPressed(-2);
	    } else if (x > getWidth() / 2
		    - (accelerateImage.getWidth() << 1)
		    && x < getWidth() / 2
		    - accelerateImage.getWidth()
		    && y > getHeight() * 85 / 100 && y < getHeight()) {
		keyPressed(-3);
		return;
	    } else if (x > getWidth() / 2
		    + accelerateImage.getWidth()
		    && x < getWidth() / 2
		    + (accelerateImage.getWidth() << 1)
		    && y > getHeight() * 85 / 100 && y < getHeight()) {
		keyPressed(-4);
		return;
	    }

	    // In the bottom strip as tall as the back image, the right end means back and the left end
	    // means pause.
	    if (y > barHeight - backButtonImage.getHeight()
		    && y < barHeight) {
		if (x > screenWidth - backButtonImage.getWidth()
			&& x < screenWidth) {
		    keyPressed(-7);

		    return;
		}
	    
		if (x > 0 && x < pauseImage.getWidth()) {
		    keyPressed(-6);
		    return;
		}
	    }
	}

	// The ad bars receive every tap that no earlier branch returned from.
	hudBar.pointerPressed(x, y);
	
	

	repaint();

    }

    /**
     * A release counts only inside a button's own area, so a finger dragged off a button leaves
     * its flag set until a later release.
     */
    protected final void pointerReleased(int x, int y) {
	if (state == STATE_PLAYING) {
	    if (x > getWidth() / 2 - accelerateImage.getWidth() / 2
		    && x < getWidth() / 2 + accelerateImage.getWidth() / 2
		    && y > getHeight() - (accelerateImage.getHeight() << 1)
		    && y < getHeight() - accelerateImage.getHeight()) {
		keyReleased(-1);
		return;
	    } else if (x > getWidth() / 2
		    - accelerateImage.getWidth() / 2
		    && x < getWidth() / 2 + accelerateImage.getWidth()
		    / 2
		    && y > getHeight() - accelerateImage.getHeight()
		    && y < getHeight()) {
		keyReleased(-2);
		return;
	    } else if (x > getWidth() / 2
		    - (accelerateImage.getWidth() << 1)
		    && x < getWidth() / 2
		    - accelerateImage.getWidth()
		    && y > getHeight() * 85 / 100 && y < getHeight()) {
		keyReleased(-3);
		return;
	    } else if (x > getWidth() / 2
		    + accelerateImage.getWidth()
		    && x < getWidth() / 2
		    + (accelerateImage.getWidth() << 1)
		    && y > getHeight() * 85 / 100 && y < getHeight()) {
		keyReleased(-4);
		return;
	    }

	}
    }

   /**
    * Schedules RepaintTask for this canvas to run at once and then every 50 ms; it runs only when
    * no timer exists.
    */
   private void startTimer() {
    	if(timer==null){
    		timer = new Timer();
    		timer.schedule(new RepaintTask(this), 0, 50);
    	}

    }

    /**
     * Each call advances the level-up or life-over screen, and after ten calls moves on to
     * level-complete or back to play.
     */
    public final void tickAnimations() {
	if (state == STATE_LEVEL_UP) 
	{
	    animFrames++;
	    if (animFrames == 10) {
		animFrames = 0;
		state = STATE_SPLASH;
	    }
	}
	if (state == STATE_LIFE_OVER) 
	{
	    animFrames++;
	    if (animFrames == 10) {
	    	animFrames = 0;
	    	state = STATE_PLAYING;            		
	    }
	}
    }


    /**
     * Stops the music, refills lives and the clock, clears the obstacles and the blast, then
     * reloads the current grids. Score and hitCount are left unchanged.
     */
    private void resetGame() {
    SoundPlayer.stopPlayer(music.player);
	lives = 5;
    timeLeft = levelTime;
	for (int i = 0; i < 8; i++) 
	{
	    obstacles[i] = null;
	}
	blastEffect = null;
	loadLevel(level ,levelGrid,obstacleGrid);
    }
    
    /**
     * Returns the stored text; onAdFinished treats an empty string as no saved score.
     */
    private String loadHighScore() {
	highScoreText = RecordStoreHelper
		.getValue("highScore");
	return highScoreText;
    }

    public final void onAdFinished(int resultCode) {
	// A value of 1 means the main canvas owns this ad, so the result is forwarded and
	// pendingAction is left as it is.
	if (ParkingMaster.midlet.fulladSkipAction == 1) {
	    MainCanvas.instance
		    .onAdFinished(resultCode);
	    return;
	} else {
	    if (pendingAction == 1) 
	    {
	    	state = STATE_MENU;
	    	ParkingMaster.midlet.callMainCanvas();
	    } 
	    else if (pendingAction == 2) 
	    {
	    } 
	    else if (pendingAction == 3) 
	    {
		    int currentScore = score;
		    
		    String storedHighScore = loadHighScore();
		    if (storedHighScore.length() > 0) {
		    	// The score is kept as decimal text, parsed here and saved only when the current
		    	// score is higher.
		    	if (Integer.parseInt(storedHighScore) < currentScore) 
		    	{
		    		RecordStoreHelper.saveValue("highScore", currentScore
					+ "");
		    	}
		    } else {
		    	RecordStoreHelper.saveValue("highScore", currentScore + "");
		    }
		    // Read back from storage, so highScore ends up as the larger of the old and the
		    // current score.
		    highScore = Integer.parseInt(loadHighScore());
		    state = STATE_SCORE;
	    }
	    else if (pendingAction == 4) 
	    {
	    	state = STATE_PLAYING;
	    	advanceLevel();
	    }
	}

	// Cleared so that a repeated call performs no action again.
	pendingAction = -1;
	repaint();
    }

    /**
     * A public hook to request a repaint of this canvas.
     */
    public final void refresh() {
	this.repaint();
    }
}
