/*
 * Optionally sleeps, then picks an ad source: when the controller's two keys match ignoring case,
 * it asks the full-screen loader for an ad; otherwise it loads the fallback ad.
 */
package obsatra;

final class AdCheckTask implements Runnable
{
    private final AdController owner;
    private final boolean delayEnabled;
    private final int delayMillis;

    AdCheckTask(AdController controller, boolean delay, int ms)
    {
        this.owner = controller;
        this.delayEnabled = delay;
        this.delayMillis = ms;
    }

    public final void run()
    {
        if(this.delayEnabled)
        {
            try
            {
                Thread.sleep(this.delayMillis);
            }
            catch(InterruptedException ie)
            {
                // An interrupted sleep is only printed, and the key check still runs.
                ie.printStackTrace();
            }
        }
        if(AdController.getAdsKey(this.owner).equalsIgnoreCase(AdController.getAdsOnKey(this.owner)))
        {
            System.out.println("Get Full Screen add from server");
            AdController.getFullScreenLoader(this.owner).requestAd(true);
        }
        else
            AdController.loadFallbackAd(this.owner);
    }
}
