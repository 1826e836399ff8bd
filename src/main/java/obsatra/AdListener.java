package obsatra;

/**
 * The screen that shows the ad controller's banners and its full-screen ad.
 */
public interface AdListener
{
    /**
     * A banner or the Skip button changed; the screen repaints.
     */
    void refresh();

    /**
     * The full-screen ad has ended; the screen moves on.
     */
    void onAdFinished(int event);
}
