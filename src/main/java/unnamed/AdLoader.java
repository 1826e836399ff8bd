package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Asks the ad server for a full-screen ad of the screen's size and hands the result to its
 * listener.
 */
public final class AdLoader implements Runnable
{
    private static String adsUrl = "http://ads.example/fullscreen";
    private int appId;
    private int width;
    private int height;
    private String publisherId;
    private AdListener listener;

    public AdLoader(MIDlet midlet, int appId, int width, int height, String publisherId, AdListener listener)
    {
        this.appId = appId;
        this.width = width;
        this.height = height;
        this.publisherId = publisherId;
        this.listener = listener;
    }

    /**
     * In the background the request runs on its own thread, so the caller can count the wait.
     */
    public final void requestAd(boolean background)
    {
        if(background)
            new Thread(this).start();
        else
            run();
    }

    /**
     * An ad comes as image, click URL and the request it answered; a failed request is reported
     * as a timeout.
     */
    public final void run()
    {
        // Width, height and publisherId go into the query exactly as given.
        String url = adsUrl + "?appId=" + appId + "&w=" + width + "&h=" + height + "&pubId=" + publisherId;
        Vector ad = AdFetcher.fetchAd(url);
        if(ad == null)
        {
            // Returns after reporting, so a failed fetch never reaches onAdsReceived.
            listener.onTimeout(0);
            return;
        }
        // The request URL becomes element 2, so onAdsReceived sees three elements.
        ad.addElement(url);
        // With a background request, the listener is called on the loader's thread.
        listener.onAdsReceived(ad);
    }
}
