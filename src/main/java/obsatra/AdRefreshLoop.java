/*
 * Asks the controller to refresh its ad every 15 s, with no end condition.
 */
package obsatra;

final class AdRefreshLoop implements Runnable
{
    private final AdController owner;

    AdRefreshLoop(AdController controller)
    {
        this.owner = controller;
    }

    public final void run()
    {
        try
        {
            while(true)
            {
                Thread.sleep(15000L);
                AdController.refreshAd(this.owner);
            }
        }
        catch(InterruptedException ie)
        {
            // The catch sits outside the loop, so an interrupt stops refreshing for good.
            ie.printStackTrace();
        }
    }
}
