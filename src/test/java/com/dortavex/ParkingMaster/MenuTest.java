/*
 * Runs the MIDlet with no ad server and walks its screens in a fixed order: tests are sorted by
 * name, and each relies on what earlier ones left, above all the menu canvas captured in test1.
 * Before every test after the first, two back presses return to the menu, screen 0. Screen and
 * selection are read from private fields of the menu canvas, while the later tests call the
 * record-store, score-store and text-wrapping helpers directly. The last test ends the MIDlet, so
 * it must run last.
 */
package com.dortavex.ParkingMaster;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** ParkingMaster's splash and menus, with no ad server: each full-screen ad ends at once. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Null until test1 reaches the menu, which lets backToMenu skip its reset before the first
     * test.
     */
    static MainCanvas menu;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emu.start("com.dortavex.ParkingMaster.ParkingMaster", false);
    }

    static int screen() throws Exception {
        return ((Integer) Emu.get(menu, "screenState")).intValue();
    }

    static int selected() throws Exception {
        return ((Integer) Emu.get(menu, "selectedIndex")).intValue();
    }

    /** From the menu: moves to item n and selects it. */
    static void open(int item) throws Exception {
        // Presses -4 at most five times until the wanted item is selected, then -5 to open it; the
        // menu has items 0 to 4 with Exit last, so five presses reach any item.
        for (int i = 0; i < 5 && selected() != item; i++) {
            Emu.key(-4);
        }
        Emu.key(-5);
    }

    @Before
    public void backToMenu() throws Exception {
        if (menu != null) {
            // Two back presses cover a sub-screen two levels deep, such as the sound choice under
            // options, and the check then expects the menu, 0.
            Emu.key(-7);
            Emu.key(-7);
            assertEquals(0, screen());
        }
    }

    @Test
    public void test1SplashWaitsThenTouchOpensMenu() throws Exception {
        assertTrue(Emu.current() instanceof SplashCanvas);
        // A select during the splash's wait must leave the splash in place; the wait ends once its
        // private count passes 6, and then a touch opens the menu.
        Emu.key(-5);
        assertTrue("input is ignored during the wait", Emu.current() instanceof SplashCanvas);
        Emu.waitFor("the wait", 10000, () -> ((Integer) Emu.get(Emu.current(), "count")).intValue() > 6);
        Emu.touch(10, 10);
        assertSame(ParkingMaster.midlet.mainCanvas, Emu.current());
        assertTrue(MainCanvas.touchEnabled);
        menu = MainCanvas.instance;
    }

    @Test
    public void test2MenuItemCyclesWithKeysAndTouches() throws Exception {
        // -3 moves left and -4 right, wrapping at both ends; touches at the far right and far left
        // of the button row act like those keys, and a touch on its centre opens item 0, Options,
        // screen 5.
        Emu.key(-3);
        assertEquals("left from the first item wraps to Exit", 4, selected());
        Emu.key(-4);
        assertEquals(0, selected());
        int y = ((Integer) Emu.get(menu, "menuY")).intValue();
        Emu.touch(menu.getWidth() - 2, y);
        assertEquals("a touch right of the button", 1, selected());
        Emu.touch(2, y);
        assertEquals("a touch left of the button", 0, selected());
        Emu.touch(menu.getWidth() / 2, y);
        assertEquals("a touch on the button selects Options", 5, screen());
    }

    @Test
    public void test3OptionsSoundGoesThroughAdToOnOffAndBackToOptions() throws Exception {
        open(0);
        assertEquals(5, screen());
        // Each visit to the sound choice, 7, goes through the full-screen ad, hence the waits; the
        // same -2 and -5 there pick on the first time and off the second, and each pick returns to
        // options.
        Emu.key(-2);
        Emu.key(-5);
        Emu.waitFor("the sound choice", 5000, () -> screen() == 7);
        Emu.key(-2);
        Emu.key(-5);
        assertTrue("on", MainCanvas.soundEnabled);
        assertEquals("a choice returns to options", 5, screen());
        Emu.key(-5);
        Emu.waitFor("the sound choice again", 5000, () -> screen() == 7);
        Emu.key(-2);
        Emu.key(-5);
        assertFalse("off", MainCanvas.soundEnabled);
        assertEquals(5, screen());
        Emu.key(-5);
        Emu.waitFor("the sound choice again", 5000, () -> screen() == 7);
        Emu.key(-7);
        assertEquals("back to options", 5, screen());
    }

    @Test
    public void test4AboutAndHelpShowTheirTextsAndScroll() throws Exception {
        open(1);
        Emu.waitFor("About", 5000, () -> screen() == 1);
        // The test keeps the one scroller fetched for About and expects Help's lines in that same
        // object later.
        TextScroller text = (TextScroller) Emu.get(menu, "textScroller");
        assertTrue(((String[]) Emu.get(text, "lines"))[0].startsWith("This game is developed"));
        Emu.key(-7);
        open(2);
        Emu.waitFor("Help", 5000, () -> screen() == 2);
        assertTrue(((String[]) Emu.get(text, "lines"))[0].startsWith("Press left key"));
        // A drag from y 60 to 100 scrolls down and moves the focus to the bottom banner, 2; -1
        // scrolls up and moves it to the top banner, 1.
        Emu.drag(50, 60, 100);
        assertEquals("dragging down scrolls down, with the bottom banner in focus", 2, selected());
        Emu.key(-1);
        assertEquals("up scrolls up, with the top banner in focus", 1, selected());
    }

    @Test
    public void test5CreditsShowVersionAndVendorAndOpenThePrivacyPage() throws Exception {
        open(3);
        Emu.waitFor("Credits", 5000, () -> screen() == 3);
        assertEquals("Version 1.0.0", unnamed.AppConfig.appVersion);
        assertEquals("Dortavex", unnamed.AppConfig.vendor);
        // Two -2 presses and -5 choose the credits entry that opens the privacy page; Emu.opened
        // catches the request for productUrl.
        Emu.key(-2);
        Emu.key(-2);
        Emu.key(-5);
        Emu.waitFor("the privacy page", 3000, () -> Emu.opened.contains(GameTexts.productUrl));
    }

    @Test
    public void test6RecordStoreHelperKeepsOneValuePerKey() throws Exception {
        // A missing key reads as the empty string, and so does the result of saving a key the
        // first time; saving a key again replaces its value without touching other keys.
        assertEquals("", RecordStoreHelper.getValue("missing"));
        assertEquals("", RecordStoreHelper.saveValue("key", "one"));
        RecordStoreHelper.saveValue("other", "x");
        RecordStoreHelper.saveValue("key", "two");
        assertEquals("two", RecordStoreHelper.getValue("key"));
        assertEquals("x", RecordStoreHelper.getValue("other"));
    }

    @Test
    public void test7ScoreStoreKeepsTheFiveHighestFirst() throws Exception {
        // Five scores fill the table; a tie with the lowest, 10, and a lower 5 are refused, while
        // 60 is added, giving six records; loadScores then keeps the five highest, 60 first, so 10
        // drops out.
        long[] scores = {30, 10, 50, 20, 40};
        for (int i = 0; i < scores.length; i++) {
            new ScoreStore(menu).addScore(scores[i], "p" + scores[i], "");
        }
        new ScoreStore(menu).addScore(10, "tie", "");
        new ScoreStore(menu).addScore(5, "low", "");
        new ScoreStore(menu).addScore(60, "top", "");
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("Nokia1", false);
        assertEquals("a tie or a lower score is not stored", 6, store.getNumRecords());
        store.closeRecordStore();
        menu.loadScores();
        assertArrayEquals(new long[] {60, 50, 40, 30, 20}, menu.scoreValues);
        assertEquals("top", menu.scoreNames[0]);
    }

    @Test
    public void test8TextScrollerWrapsAtTheWidthAndClampsTheScroll() throws Exception {
        TextScroller text = new TextScroller();
        text.setSize(100, 40);
        // Each wrapped line must fit the width less 8 pixels unless it is a single word, and the !
        // must split twelve from break.
        text.setText("one two three four five six seven eight nine ten eleven twelve !break here and more words to scroll");
        String[] lines = (String[]) Emu.get(text, "lines");
        javax.microedition.lcdui.Font font = (javax.microedition.lcdui.Font) Emu.get(text, "font");
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= 100 - 8 || lines[i].indexOf(' ') < 0);
        }
        boolean broke = false;
        for (int i = 0; i < lines.length; i++) {
            broke |= lines[i].endsWith("twelve") && lines[i + 1].startsWith("break");
        }
        assertTrue("! forces a line break", broke);
        // Twenty steps each way must reach both clamps: the offset stops at the text height less
        // the view height less 4, and at 0.
        int max = text.getTextHeight() - (40 - 4);
        for (int i = 0; i < 20; i++) {
            text.scrollDown();
        }
        assertEquals(max, ((Integer) Emu.get(text, "scrollOffset")).intValue());
        for (int i = 0; i < 20; i++) {
            text.scrollUp();
        }
        assertEquals(0, ((Integer) Emu.get(text, "scrollOffset")).intValue());
        text.setText("aa !bb cc");
        // In aa !bb cc the marker breaks the line once and is dropped; Player2.wrapText does the
        // same with #.
        assertArrayEquals("a marker near the end breaks once", new String[] {"aa", "bb cc"}, (String[]) Emu.get(text, "lines"));
        assertArrayEquals(new String[] {"aa", "bb cc"}, unnamed.Player2.wrapText("aa #bb cc", font, 100));
    }

    @Test
    public void test9ExitEndsTheMidletWhenAdsAreOff() throws Exception {
        // Without ads, Exit ends the MIDlet directly, seen when the bridge no longer holds its
        // context.
        open(4);
        Emu.waitFor("the MIDlet to end", 3000, () -> Emu.destroyed(ParkingMaster.midlet));
    }
}
