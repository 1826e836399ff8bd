/*
 * Starts the app as its MIDlet. The constructor copies descriptor properties into AppConfig and
 * then decides whether full-screen ads run, using either a flag kept in the record store or an
 * answer from the ads server through AdsFetcher, which blocks until the reply. It builds the main
 * and game canvases. SplashCanvas and the ad canvas call back into it to switch displays, open
 * links or exit. The static adsFlag keeps the decision for midpStop.
 */
package com.dortavex.ParkingMaster;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import obsatra.FullScreenAdCanvas;
import obsatra.MainAppListener;
import unnamed.AppConfig;
import unnamed.ParkingGameCanvas;

public class ParkingMaster extends MIDlet implements MainAppListener {

    public static Display display;

    public MainCanvas mainCanvas;
    public static ParkingMaster midlet;
    public ParkingGameCanvas gameCanvas;
    private boolean adsEnabled = false;
    public int fulladSkipAction;
    private FullScreenAdCanvas adsView;
    private String fallbackUrl = "http://games.example/moreApp/smfa.html";
    /**
     * Compared case-insensitively with the server's answer and with the stored flag.
     */
    public static String adsOnValue = "Yes";
    private String checkKey = "CheckADD";
    public static String adsFlag = "";

    public ParkingMaster() {


        display = Display.getDisplay(this);
        // A failure at any step, such as a missing SMID making parseInt throw, skips the remaining
        // assignments, and the empty catch leaves those fields as they were.
        try {
            AppConfig.appVersion = "Version "
                    + getAppProperty("MIDlet-Version");
            AppConfig.vendor = getAppProperty("MIDlet-Vendor");
            AppConfig.appName = getAppProperty("MIDlet-Name");

            AppConfig.smId = getAppProperty("SMID");
            AppConfig.stats = getAppProperty("STATS");
            AppConfig.iof = getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            AppConfig.smIdNumber = Integer.parseInt(AppConfig.smId);

        } catch (Exception e) {
        }

        midlet = this;

        try {

            // If IOF was missing, iof is null here, which counts as not "No".
            if ("No".equalsIgnoreCase(AppConfig.iof)) {
                adsFlag = adsOnValue;
                RecordStoreHelper.saveValue(checkKey, adsOnValue);
            }

            // The stored flag overrides the in-memory value. getValue returns null on a store
            // error, which counts as no flag.
            adsFlag = RecordStoreHelper.getValue(checkKey);
            if (adsFlag == null) {
                adsFlag = "";
            }

            if (adsFlag.equalsIgnoreCase(adsOnValue)) {
                // Flag already stored: start ads right away
                mainCanvas = new MainCanvas(this);
                initGameCanvas();
                startAds();
            } else {
                // Show the splash while the server is asked whether ads are enabled
                SplashCanvas canvas = new SplashCanvas(this, false);
                display.setCurrent(canvas);
                String isAds = "";

                try {
                    // Runs on the constructor's thread, so a slow server delays start-up. Any
                    // failure leaves isAds empty, which means no ads.
                    isAds = AdsFetcher.getInstance().fetchAdsEnabled();
                } catch (Exception e) {
                }
                if (isAds == null) {
                    isAds = "";
                }

                if (isAds.equalsIgnoreCase(adsOnValue)) {
                    adsEnabled = true;
                    adsFlag = adsOnValue;

                    RecordStoreHelper.saveValue(checkKey, adsOnValue);
                    mainCanvas = new MainCanvas(this);
                    initGameCanvas();
                    startAds();
                } else {
                    mainCanvas = new MainCanvas(this);
                    initGameCanvas();
                    // No ads: the splash now waits for a key and then calls callMainCanvas.
                    canvas.waitingForKey = true;
                }
            }

        } catch (Exception exd) {
        }
    }

    public void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    /**
     * True only when the microedition.platform property contains both substrings checked below; a
     * missing property gives false. LevelSelector hides its exit button when this returns true.
     */
    public static boolean isNokiaAsha501() {
        boolean isAsha = false;
        String model = System.getProperty("microedition.platform");
        System.out.println("model:" + model);
        if (model != null) {
            if (model.indexOf("50") != -1) {
                if (model.indexOf("Asha") != -1) {
                    isAsha = true;
                }
            }
        }
        System.out.println("isAsha:" + isAsha);
        return isAsha;
    }
    private void initGameCanvas() {

        gameCanvas = new ParkingGameCanvas(this);

    }

    /**
     * url must not be null. An empty link, or one that does not start with http, falls back to
     * fallbackUrl, and platformRequest failures are ignored.
     */
    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);
        if (url.length() == 0 || !url.startsWith("http")) {
            url = fallbackUrl;
        }
        try {
            System.out.println("iOpenUrl " + url);
            platformRequest(url);
        } catch (Exception exc) {
        }
    }

    public void callMainCanvas() {

        display.setCurrent(mainCanvas);
    }

    public void callGameCanvas() {
        display.setCurrent(gameCanvas);
    }

    public void midpStop() {

        // Without the stored "Yes" flag the app exits at once. Otherwise a new full-screen ad
        // canvas is built only to show the exit ad.
        if (!adsFlag.equalsIgnoreCase(adsOnValue)) {
            destroyApp(true);
        } else {
            adsView = new FullScreenAdCanvas(this, AppConfig.smIdNumber, AppConfig.stats,
                    this);
            adsView.showAsExitAd();
        }
    }

    /**
     * Builds the full-screen ad canvas from the descriptor's SMID number and STATS value and shows
     * the start ad. This object is passed both as the MIDlet and as the listener.
     */
    private void startAds() {
        adsView = new FullScreenAdCanvas(this, AppConfig.smIdNumber, AppConfig.stats,
                this);
        adsView.showAtStart();
    }

    /**
     * Shows a splash that waits for a key, which then leads to the main canvas.
     */
    public void startMainApp() {
        if (adsFlag.equalsIgnoreCase(adsOnValue) && !adsEnabled) {
            SplashCanvas canvas = new SplashCanvas(this, true);
            display.setCurrent(canvas);
        } else {
            SplashCanvas canvas = new SplashCanvas(this, true);
            display.setCurrent(canvas);
        }
    }

    /**
     * Listener callback that ends the app.
     */
    public void ExisMainApp() {
        destroyApp(true);
    }
}
