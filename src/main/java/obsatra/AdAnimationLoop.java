/*
 * Requests an ad, then repaints the canvas every 100 ms until the ad arrives or the wait times
 * out.
 */
package obsatra;

final class AdAnimationLoop implements Runnable
{
    private final FullScreenAdCanvas owner;

    AdAnimationLoop(FullScreenAdCanvas canvas)
    {
        this.owner = canvas;
    }

    public final void run()
    {
        this.owner.adLoader.requestAd(true);
        while(FullScreenAdCanvas.isAdPending(this.owner))
        {
            try
            {
                Thread.sleep(100L);
                FullScreenAdCanvas.nextElapsed(this.owner);
                // Ticks start at zero and rise by one per sleep, so a limit of 300 fires on tick
                // 301, about 30 s in.
                if(FullScreenAdCanvas.getElapsed(this.owner) > FullScreenAdCanvas.getTicksLimit(this.owner))
                    this.owner.onTimeout(0);
                this.owner.repaint();
            }
            catch(InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
    }
}
