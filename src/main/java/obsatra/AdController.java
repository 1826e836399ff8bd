package obsatra;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdLoader;

/**
 * One shared ad manager for the application's screens: a top and a bottom banner, refreshed every
 * 15 seconds, and the full-screen ad shown between screens.
 */
public final class AdController implements unnamed.AdListener
{
    /**
     * The event passed on to onAdFinished: 1 once the user skipped an ad, 0 when none was shown.
     */
    public static int adEvent = 0;
    private static AdController instance = null;
    private static String bannerUrl = "http://ads.example/banner";
    private static String adsOnKey = "Yes";
    private MIDlet midlet;
    private int width;
    private int height;
    private Canvas canvas;
    private AdListener listener;
    private String adsKey;
    private AdLoader fullScreenLoader;
    private Font font = Font.getDefaultFont();
    private Image topImage = null;
    private String topUrl = null;
    private Image bottomImage = null;
    private String bottomUrl = null;
    private Image fullImage = null;
    private String fullUrl = null;
    private boolean bannerVisible = true;
    private boolean topSelected = false;
    private boolean bottomSelected = false;
    private boolean fullScreenAd = false;
    private boolean adRequested = false;
    private boolean adLoading = false;
    private boolean skipVisible = false;
    private int refreshCount = 0;
    private int maxRefreshCount = 10;

    private AdController(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener, String adsKey)
    {
        this.midlet = midlet;
        this.width = width;
        this.height = height;
        this.canvas = canvas;
        this.listener = listener;
        this.adsKey = adsKey;
        // The full-screen loader and the banner sizes keep the first caller's screen size.
        this.fullScreenLoader = new AdLoader(midlet, 0, width, height, adsKey, this);
        // The threads start last, once every field they might read is set.
        new Thread(new AdRefreshTask(this)).start();
        new Thread(new AdRefreshLoop(this)).start();
    }

    /**
     * The first call creates the controller; later calls share it, with the first caller's screen
     * and listener.
     */
    public static AdController getInstance(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener, String adsKey)
    {
        if(instance == null)
            instance = new AdController(midlet, width, height, canvas, listener, adsKey);
        return instance;
    }

    /**
     * Banner heights are 0 while the banners are hidden or not loaded.
     */
    public final int getTopHeight()
    {
        return bannerVisible && topImage != null ? topImage.getHeight() : 0;
    }

    public final int getBottomHeight()
    {
        return bannerVisible && bottomImage != null ? bottomImage.getHeight() : 0;
    }

    public final void setBannerVisible(boolean visible)
    {
        this.bannerVisible = visible;
    }

    public final void setFullScreenAd(boolean on)
    {
        this.fullScreenAd = on;
    }

    /**
     * Gives the focus to the top banner, the bottom banner or neither.
     */
    public final void setSelection(boolean top, boolean bottom)
    {
        this.topSelected = top;
        this.bottomSelected = bottom;
    }

    /**
     * Draws the top banner at y and the bottom banner against the bottom edge, the selected one
     * framed.
     */
    public final void paint(Graphics g, int x, int y)
    {
        if(!bannerVisible)
            return;
        if(topImage != null)
        {
            // Banners are centred across width. The top one hangs from y and the bottom one rests
            // on y + height.
            g.drawImage(topImage, x + width / 2, y, Graphics.HCENTER | Graphics.TOP);
            if(topSelected)
                drawFrame(g, x, y, topImage.getHeight());
        }
        if(bottomImage != null)
        {
            g.drawImage(bottomImage, x + width / 2, y + height, Graphics.HCENTER | Graphics.BOTTOM);
            if(bottomSelected)
                drawFrame(g, x, y + height - bottomImage.getHeight(), bottomImage.getHeight());
        }
    }

    private void drawFrame(Graphics g, int x, int y, int h)
    {
        g.setColor(0xFF0000);
        // drawRect covers w + 1 by h + 1 pixels, hence the -1. Example: width 240 spans columns x
        // to x + 239.
        g.drawRect(x, y, width - 1, h - 1);
    }

    /**
     * The first call asks for an ad, from the server when the application's ads are on, else the
     * fallback ad. Returns false once the request ended with no ad, so the screen moves on.
     */
    public final boolean paintFullScreenAd(Graphics g)
    {
        // This is set on every paint so keys and touches go to Skip and the ad instead of the
        // banners.
        fullScreenAd = true;
        if(!adRequested)
        {
            // Marking the request first keeps later paints from starting more check threads.
            adRequested = true;
            adLoading = true;
            fullImage = null;
            skipVisible = false;
            new Thread(new AdCheckTask(this, false, 0)).start();
            new Thread(new SkipButtonTimer(this)).start();
        }
        // The request ended with no image. Clearing adRequested lets the next call request again.
        if(fullImage == null && !adLoading)
        {
            adRequested = false;
            adEvent = 0;
            return false;
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        if(fullImage != null)
            g.drawImage(fullImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        else
            g.drawString("Loading...", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
        if(skipVisible)
            g.drawString("Skip", 2, height - 2, Graphics.LEFT | Graphics.BOTTOM);
        return true;
    }

    /**
     * On the full-screen ad, select skips it once Skip shows; elsewhere select clicks the banner
     * that has the focus.
     */
    public final void keyPressed(int keyCode)
    {
        if(keyCode != -5)
            return;
        if(fullScreenAd)
        {
            // Before Skip shows, select does nothing on the full-screen ad.
            if(skipVisible)
                finishFullScreenAd();
        }
        else if(topSelected)
            openUrl(topUrl);
        else if(bottomSelected)
            openUrl(bottomUrl);
    }

    /**
     * On the full-screen ad a touch on Skip skips it and a touch elsewhere clicks the ad; on a
     * screen a touch clicks the banner under it when that banner has the focus.
     */
    public final void pointerPressed(int x, int y)
    {
        if(fullScreenAd)
        {
            // The Skip area is the bottom-left corner. Example: with a label 24 wide, a font 14
            // high and a screen 320 high, it is x < 28 and y > 302.
            if(skipVisible && x < font.stringWidth("Skip") + 4 && y > height - font.getHeight() - 4)
                finishFullScreenAd();
            else if(fullImage != null)
                openUrl(fullUrl);
        }
        else if(y < getTopHeight() && topSelected)
            openUrl(topUrl);
        else if(y > height - getBottomHeight() && bottomSelected)
            openUrl(bottomUrl);
    }

    private void finishFullScreenAd()
    {
        fullScreenAd = false;
        adRequested = false;
        skipVisible = false;
        fullImage = null;
        adEvent = 1;
        // adEvent is public and static, so the value 1 stays until a paint that finds no ad sets
        // it to 0.
        listener.onAdFinished(adEvent);
    }

    private void openUrl(String url)
    {
        // A null URL means no link has been set, and the key or touch does nothing.
        if(url == null)
            return;
        try
        {
            midlet.platformRequest(url);
        }
        catch(ConnectionNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A reply with more than two elements is an ad; any other ends the request with none.
     */
    public final void onAdsReceived(Vector ad)
    {
        // At least three elements are needed, though only the image at 0 and the URL at 1 are
        // read.
        if(ad != null && ad.size() > 2)
        {
            fullImage = (Image) ad.elementAt(0);
            fullUrl = (String) ad.elementAt(1);
        }
        // adLoading is cleared whether or not an ad came, so the next paint either draws it or
        // returns false.
        adLoading = false;
        canvas.repaint();
    }

    public final void onTimeout(int code)
    {
        // With no image yet, the next paint returns false and the screen moves on.
        adLoading = false;
        canvas.repaint();
    }

    /**
     * The application's ads flag, and the value of it that turns the server's full-screen ads on.
     */
    static String getAdsKey(AdController c)
    {
        return c.adsKey;
    }

    static String getAdsOnKey(AdController c)
    {
        return adsOnKey;
    }

    static AdLoader getFullScreenLoader(AdController c)
    {
        return c.fullScreenLoader;
    }

    /**
     * The fallback full-screen ad is a banner-sized ad from the banner source.
     */
    static void loadFallbackAd(AdController c)
    {
        // The loader runs on the calling thread, so adLoading is cleared only after it returns.
        new AdImageLoader(c).run();
        c.adLoading = false;
        c.canvas.repaint();
    }

    static String getSource(AdController c)
    {
        // Example: width 240 and height 320 add ?w=240&h=40 to the banner source.
        return bannerUrl + "?w=" + c.width + "&h=" + getMaxHeight(c);
    }

    static void setImage(AdController c, Image image)
    {
        c.fullImage = image;
    }

    static void setUrl(AdController c, String url)
    {
        c.fullUrl = url;
    }

    static Canvas getCanvas(AdController c)
    {
        return c.canvas;
    }

    static AdListener getRefresher(AdController c)
    {
        return c.listener;
    }

    static void refreshAd(AdController c)
    {
        c.refreshCount++;
        // Each refresh starts a new thread and does not stop an earlier one.
        new Thread(new AdRefreshTask(c)).start();
    }

    static void setAdImage(AdController c, Image image)
    {
        // Despite its name, this sets the top banner. setNextImage sets the bottom one.
        c.topImage = image;
    }

    static Image getCurrentImage(AdController c)
    {
        return c.topImage;
    }

    static void setAdUrl(AdController c, String url)
    {
        c.topUrl = url;
    }

    static void setNextImage(AdController c, Image image)
    {
        c.bottomImage = image;
    }

    static void setNextUrl(AdController c, String url)
    {
        c.bottomUrl = url;
    }

    /**
     * A banner is at most an eighth of the screen high.
     */
    static int getMaxHeight(AdController c)
    {
        // This uses integer division: height 320 gives 40, and height 100 gives 12.
        return c.height / 8;
    }

    static int getRefreshCount(AdController c)
    {
        return c.refreshCount;
    }

    static int getMaxRefreshCount(AdController c)
    {
        return c.maxRefreshCount;
    }

    static void showSkipButton(AdController c)
    {
        c.skipVisible = true;
    }
}
