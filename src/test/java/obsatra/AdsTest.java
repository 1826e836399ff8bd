/*
 * Runs the MIDlet with the AdServer class behind the JVM's HTTP proxy and follows the ads through
 * the app in name order: the start ad, the menu banners, the full-screen ad between screens, the
 * one on the way back from a level, and the exit ad. test1 captures the menu canvas and its
 * AdController, which the later tests share. test5 and test6 call the controller's methods and
 * tasks directly and restore its fields afterwards. The last test destroys the MIDlet.
 */
package obsatra;

import static org.junit.Assert.*;

import com.dortavex.ParkingMaster.Emu;
import com.dortavex.ParkingMaster.MainCanvas;
import com.dortavex.ParkingMaster.ParkingMaster;
import com.dortavex.ParkingMaster.RecordStoreHelper;
import com.dortavex.ParkingMaster.SplashCanvas;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AdFetcher;
import unnamed.ParkingGameCanvas;

/** ParkingMaster with the ad-server stand-in: the start ad, banners, full-screen ads, exit ad. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    /**
     * Taken in test1 from the menu canvas's private menuOverlay field.
     */
    static AdController ads;
    static MainCanvas menu;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emu.start("com.dortavex.ParkingMaster.ParkingMaster", true);
    }

    static int screen() throws Exception {
        return ((Integer) Emu.get(menu, "screenState")).intValue();
    }

    static boolean adWithCommands(String first, String second) throws Exception {
        // The full-screen ad canvas is recognised by its type and by having exactly these two
        // command labels, in either order.
        return Emu.current() instanceof FullScreenAdCanvas && Emu.commands(Emu.current()).size() == 2
                && Emu.commands(Emu.current()).contains(first) && Emu.commands(Emu.current()).contains(second);
    }

    @Test
    public void test1StartAdOffersSkipAndClickThenTheSplash() throws Exception {
        Emu.waitFor("the start ad", 10000, () -> adWithCommands("Skip", "Click"));
        // The answer stored under CheckADD equals AdController's adsOnKey, the value that turns
        // the server's full-screen ads on.
        assertEquals("the server's answer is saved", "Yes", RecordStoreHelper.getValue("CheckADD"));
        // Click opens the ad's page, the first URL in Emu.opened; Skip then moves straight to the
        // splash, which takes input only after its count passes 6.
        Emu.command(Emu.current(), "Click");
        Emu.waitFor("the ad's page", 3000, () -> Emu.opened.size() == 1);
        assertTrue(Emu.opened.elementAt(0).startsWith("http://ads.example/click/fullscreen/"));
        Emu.command(Emu.current(), "Skip");
        assertTrue(Emu.current() instanceof SplashCanvas);
        Emu.waitFor("the splash wait", 10000, () -> ((Integer) Emu.get(Emu.current(), "count")).intValue() > 6);
        Emu.key(-5);
        menu = ParkingMaster.midlet.mainCanvas;
        assertSame(menu, Emu.current());
        ads = (AdController) Emu.get(menu, "menuOverlay");
    }

    @Test
    public void test2BannersTakeTheFocusAndClick() throws Exception {
        // Both banners load on the controller's background threads, hence the wait until both
        // heights are non-zero.
        Emu.waitFor("both banners", 10000, () -> ads.getTopHeight() > 0 && ads.getBottomHeight() > 0);
        Emu.opened.clear();
        // -2 gives the focus to the bottom banner, and a touch 2 pixels above the bottom edge
        // falls within it; -1 then moves the focus to the top banner for a touch at y 2.
        Emu.key(-2);
        assertTrue((Boolean) Emu.get(ads, "bottomSelected"));
        Emu.touch(10, menu.getHeight() - 2);
        Emu.waitFor("the bottom banner's page", 3000, () -> Emu.opened.size() == 1);
        Emu.key(-1);
        assertTrue((Boolean) Emu.get(ads, "topSelected"));
        Emu.touch(10, 2);
        Emu.waitFor("the top banner's page", 3000, () -> Emu.opened.size() == 2);
        assertTrue(Emu.opened.elementAt(1).startsWith("http://ads.example/click/banner/"));
        // The top and bottom banners carry different click targets.
        assertFalse(Emu.opened.elementAt(0).equals(Emu.opened.elementAt(1)));
    }

    @Test
    public void test3FullScreenAdSkipsAfterThreeSeconds() throws Exception {
        // Back, -4 to About, then select: the full-screen ad shows first as screen 4, a select
        // before Skip appears is ignored, and once SkipButtonTimer shows Skip a select ends the ad
        // and opens About, 1.
        Emu.key(-7);
        Emu.key(-4);
        Emu.key(-5);
        Emu.waitFor("the full-screen ad", 5000, () -> Emu.get(ads, "fullImage") != null);
        Emu.key(-5);
        assertEquals("no Skip yet", 4, screen());
        Emu.waitFor("Skip", 5000, () -> (Boolean) Emu.get(ads, "skipVisible"));
        Emu.key(-5);
        assertEquals("About", 1, screen());
    }

    @Test
    public void test4BackFromALevelPassesThroughTheAd() throws Exception {
        // The selects lead into a level, ParkingGameCanvas.state 1; back from it passes through
        // the full-screen ad before the menu returns.
        Emu.key(-7);
        Emu.key(-5);
        Emu.key(-5);
        Emu.key(-5);
        Emu.key(-5);
        assertEquals(1, ParkingGameCanvas.state);
        Emu.key(-7);
        Emu.waitFor("Skip", 8000, () -> (Boolean) Emu.get(ads, "skipVisible"));
        Emu.key(-5);
        Emu.waitFor("the menu", 3000, () -> Emu.current() == menu);
    }

    @Test
    public void test5FallbackAdWhenTheAppsAdsAreOffAndNullOnAFailedFetch() throws Exception {
        // With adsKey other than adsOnKey, paintFullScreenAd loads the fallback ad: it returns
        // true while loading, and the image then comes from the banner source at a height of one
        // eighth of the screen.
        Emu.set(ads, "adsKey", "No");
        Graphics g = Image.createImage(menu.getWidth(), menu.getHeight()).getGraphics();
        assertTrue("shown while it loads", ads.paintFullScreenAd(g));
        Emu.waitFor("the fallback ad", 5000, () -> !(Boolean) Emu.get(ads, "adLoading"));
        Image ad = (Image) Emu.get(ads, "fullImage");
        assertEquals("a banner-sized ad from the banner source", menu.getHeight() / 8, ad.getHeight());
        assertTrue(ads.paintFullScreenAd(g));
        Emu.set(ads, "adsKey", "Yes");
        assertNull(AdFetcher.fetchAd("http://ads.example/no-such-ad"));
    }

    @Test
    public void test6BannerRefreshKeepsTheHeightLimitAndTakesTheNextAdAfterAFailedFetch() throws Exception {
        // A server of its own: a tall ad at /tall, and at /next a failure, then ads.
        boolean[] failed = {false};
        // Port 0 binds a free local port; the proxy port is switched to this server for the test
        // and, with bannerUrl, put back in finally.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // failed is a one-element array so the handler can change it: /next answers 503 once
            // per reset and a PNG afterwards; /tall is 400 high and others 10, each with a
            // ClickUrl built from the click base plus the path.
            if (path.equals("/next") && !failed[0]) {
                failed[0] = true;
                ex.sendResponseHeaders(503, -1);
            } else {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(20, path.equals("/tall") ? 400 : 10, BufferedImage.TYPE_INT_RGB), "png", png);
                ex.getResponseHeaders().add("ClickUrl", "http://ads.example/click" + path);
                ex.sendResponseHeaders(200, png.size());
                ex.getResponseBody().write(png.toByteArray());
            }
            ex.close();
        });
        server.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            // Both banner tasks are checked the same way: a tall ad must be held to a height of
            // one eighth of the screen in topImage, and after one failed /next fetch the bottom
            // banner must still get /next's ad, seen in bottomUrl.
            for (Runnable task : new Runnable[] {new AdRefreshTask(ads), new ImagePairLoadTask(ads)}) {
                Emu.set(AdController.class, "bannerUrl", "http://ads.example/tall");
                task.run();
                assertEquals(menu.getHeight() / 8, ((Image) Emu.get(ads, "topImage")).getHeight());
                Emu.set(AdController.class, "bannerUrl", "http://ads.example/next");
                // Resetting the flag before each /next run makes each task meet one failure first.
                failed[0] = false;
                task.run();
                assertEquals("http://ads.example/click/next", Emu.get(ads, "bottomUrl"));
            }
        } finally {
            System.setProperty("http.proxyPort", port);
            Emu.set(AdController.class, "bannerUrl", "http://ads.example/banner");
            server.stop(0);
        }
    }

    @Test
    public void test7ExitShowsTheExitAdThenEnds() throws Exception {
        // Back to the menu, -3 onto Exit, then select: with ads on, Exit shows the exit ad with
        // Click and Exit commands, and choosing Exit ends the MIDlet.
        Emu.key(-7);
        Emu.key(-3);
        Emu.key(-5);
        Emu.waitFor("the exit ad", 10000, () -> adWithCommands("Click", "Exit"));
        Emu.command(Emu.current(), "Exit");
        assertTrue(Emu.destroyed(ParkingMaster.midlet));
    }
}
