package unnamed;

import static org.junit.Assert.*;

import com.dortavex.ParkingMaster.Emu;
import com.dortavex.ParkingMaster.LevelLoader;
import com.dortavex.ParkingMaster.LevelSelector;
import com.dortavex.ParkingMaster.MainCanvas;
import com.dortavex.ParkingMaster.ParkingMaster;
import com.dortavex.ParkingMaster.RecordStoreHelper;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** ParkingMaster's game, entered from the menu as a player does, with no ad server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static final int MENU = 0, PLAYING = 1, SCORE = 2, LEVEL_UP = 4, COMPLETE = 5, LIFE_OVER = 6, SPLASH = 7;
    static ParkingGameCanvas game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emu.start("com.dortavex.ParkingMaster.ParkingMaster", false);
        Emu.waitFor("the splash wait", 10000, () -> ((Integer) Emu.get(Emu.current(), "count")).intValue() > 6);
        Emu.key(-5);
        game = ParkingGameCanvas.instance;
    }

    static int get(String field) throws Exception {
        return ((Integer) Emu.get(game, field)).intValue();
    }

    static PlayerSprite player() throws Exception {
        return (PlayerSprite) Emu.get(game, "player");
    }

    /** Menu, Options, Play: the intro on the first visit, then the level list. */
    static void play() throws Exception {
        Emu.key(-7);
        Emu.key(-5);
        Emu.key(-5);
        assertSame(game, Emu.current());
        if (((Boolean) Emu.get(game, "showIntro")).booleanValue()) {
            Emu.key(-5);
        }
    }

    static void listKey(int key) throws Exception {
        LevelSelector list = (LevelSelector) Emu.get(game, "levelSelector");
        Emu.key(key);
        Emu.waitFor("the list car", 3000, () -> !((Boolean) Emu.get(list, "scrolling")).booleanValue());
    }

    /** Accelerates with the up key, or the touch button, until the car parks, then Next. */
    static void park(boolean touch) throws Exception {
        if (touch) {
            Emu.press(game.getWidth() / 2, game.getHeight() - Player2.percentOf(game.getHeight(), 11.5) * 3 / 2);
        } else {
            Emu.hold(-1);
        }
        Emu.waitFor("the parking spot", 15000, () -> ParkingGameCanvas.state == LEVEL_UP);
        Emu.waitFor("the level-up screen to pass", 3000, () -> ParkingGameCanvas.state == SPLASH);
        Emu.key(-6);
    }

    @Test
    public void test1LevelListWrapsAndSelectStartsTheLevel() throws Exception {
        assertEquals("level 1 when nothing is saved", 1, LevelSelector.loadSavedLevel());
        MainCanvas.soundEnabled = true;
        play();
        LevelSelector list = (LevelSelector) Emu.get(game, "levelSelector");
        listKey(-1);
        assertEquals("up from level 1 wraps to level 20", 19, ((Integer) Emu.get(list, "selectedIndex")).intValue());
        listKey(-2);
        assertEquals("down from level 20 wraps to level 1", 0, ((Integer) Emu.get(list, "selectedIndex")).intValue());
        Emu.key(-5);
        assertEquals(PLAYING, ParkingGameCanvas.state);
        assertEquals(1, get("level"));
        assertEquals(5, get("lives"));
        SoundPlayer music = (SoundPlayer) Emu.get(game, "music");
        assertEquals("the music loops with sound on", Player.STARTED, music.player.getState());
    }

    @Test
    public void test2CrashesCostLivesUntilGameOverThenTryAgain() throws Exception {
        int lives = get("lives");
        Emu.hold(-4);
        Emu.waitFor("a crash", 5000, () -> ParkingGameCanvas.state == LIFE_OVER);
        assertEquals("ten hits cost a life", lives - 1, get("lives"));
        assertNull("the blast is cleared", Emu.get(game, "blastEffect"));
        while (ParkingGameCanvas.state != SCORE) {
            Emu.waitFor("play again", 5000, () -> ParkingGameCanvas.state == PLAYING || ParkingGameCanvas.state == SCORE);
            if (ParkingGameCanvas.state == PLAYING && !player().turningRight) {
                Emu.hold(-4);
            }
        }
        assertEquals(0, get("lives"));
        assertEquals("the high score is stored", "" + get("score"), RecordStoreHelper.getValue("highScore"));
        Emu.key(-6);
        assertEquals("try again", PLAYING, ParkingGameCanvas.state);
        assertEquals(5, get("lives"));
    }

    @Test
    public void test3ParkingLevelsUpAndNextStartsTheNextLevel() throws Exception {
        int timeLeft = get("timeLeft");
        park(false);
        Emu.waitFor("level 2", 3000, () -> ParkingGameCanvas.state == PLAYING && get("level") == 2);
        assertTrue("the time bonus", get("score") > 0 && get("score") <= timeLeft * 10);
        assertEquals("the highest level reached is saved", 2, LevelSelector.loadSavedLevel());
        assertEquals("level 2 starts at the left heading right", 2 * get("cellSize"), player().x);
        park(true);
        Emu.waitFor("level 3", 3000, () -> ParkingGameCanvas.state == PLAYING && get("level") == 3);
        assertEquals(3, LevelSelector.loadSavedLevel());
    }

    @Test
    public void test4MovingCarOnLevel3CostsALifeAtOnce() throws Exception {
        int cell = get("cellSize");
        int lives = get("lives");
        Emu.set(game, "timeLeft", Integer.valueOf(20));
        player().x = 4 * cell;
        player().y = 9 * cell;
        Emu.waitFor("the moving car", 3000, () -> ParkingGameCanvas.state == LIFE_OVER);
        assertEquals(lives - 1, get("lives"));
        assertEquals("one hit is enough", 0, get("hitCount"));
        assertEquals("the level restarts with its full time", get("levelTime"), get("timeLeft"));
        Emu.waitFor("play", 3000, () -> ParkingGameCanvas.state == PLAYING);
    }

    @Test
    public void test5TimeOutCostsALife() throws Exception {
        Emu.set(game, "timeLeft", Integer.valueOf(1));
        Emu.waitFor("the time out", 5000, () -> ParkingGameCanvas.state == LIFE_OVER);
        assertEquals(3, get("lives"));
        assertEquals(get("levelTime"), get("timeLeft"));
    }

    @Test
    public void test6PauseStopsTheClockAndBackLeavesToTheMenu() throws Exception {
        Emu.waitFor("play", 3000, () -> ParkingGameCanvas.state == PLAYING);
        Emu.key(-6);
        assertTrue((Boolean) Emu.get(game, "paused"));
        int frames = get("frameCounter");
        Thread.sleep(500);
        assertEquals("no ticks while paused", frames, get("frameCounter"));
        Emu.key(-6);
        Thread.sleep(500);
        assertTrue("ticks again", get("frameCounter") != frames);
        Emu.key(-7);
        Emu.waitFor("the menu", 3000, () -> Emu.current() == ParkingMaster.midlet.mainCanvas);
        assertEquals(MENU, ParkingGameCanvas.state);
    }

    @Test
    public void test7ClearingLevel20CompletesTheGame() throws Exception {
        play();
        listKey(-1);
        Emu.key(-5);
        assertEquals(20, get("level"));
        park(false);
        Emu.waitFor("game complete", 3000, () -> ParkingGameCanvas.state == COMPLETE);
        Emu.key(-7);
        assertEquals(MENU, ParkingGameCanvas.state);
    }

    @Test
    public void test8LevelLoaderFillsRowsFromNumbersAndDashes() throws Exception {
        int[][] grid = new LevelLoader().loadLevelMatrix("/grid.txt", 3, 2);
        assertArrayEquals(new int[] {1, 0, 40}, grid[0]);
        assertArrayEquals("a full grid ignores the rest", new int[] {38, 12, 0}, grid[1]);
    }
}
