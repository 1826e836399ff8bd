/*
 * Fetches two ads in a row: the first becomes the controller's current ad at once, and the second
 * is kept as the next ad. Each successful step tells the controller's refresher to refresh, and
 * the canvas repaints at the end in every case.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdFetcher;
import unnamed.Player2;

final class AdRefreshTask implements Runnable
{
    private final AdController owner;

    AdRefreshTask(AdController controller)
    {
        this.owner = controller;
    }

    public final void run()
    {
        try
        {
            final Vector vector = AdFetcher.fetchAd(AdController.getSource(this.owner));
            if(vector != null)
            {
                AdController.setAdImage(this.owner, (Image)vector.elementAt(0));
                // A too-tall image is scaled to the max height with its width kept, so 240x400
                // with a limit of 300 becomes 240x300.
                if(AdController.getCurrentImage(this.owner).getHeight() > AdController.getMaxHeight(this.owner))
                    AdController.setAdImage(this.owner, Player2.scaleImage(AdController.getCurrentImage(this.owner), AdController.getCurrentImage(this.owner).getWidth(), AdController.getMaxHeight(this.owner)));
                // Keeps the scaled image, which the second fetch sets again.
                vector.setElementAt(AdController.getCurrentImage(this.owner), 0);
                AdController.setAdUrl(this.owner, (String)vector.elementAt(1));
                AdController.getRefresher(this.owner).refresh();
            }
            final Vector nextVector = AdFetcher.fetchAd(AdController.getSource(this.owner));
            if(nextVector != null)
            {
                // While the refresh count is below its max, the current ad is set again from the
                // first fetch before the next ad is stored.
                if(vector != null && AdController.getRefreshCount(this.owner) < AdController.getMaxRefreshCount(this.owner))
                {
                    AdController.setAdImage(this.owner, (Image)vector.elementAt(0));
                    AdController.setAdUrl(this.owner, (String)vector.elementAt(1));
                }
                AdController.setNextImage(this.owner, (Image)nextVector.elementAt(0));
                AdController.setNextUrl(this.owner, (String)nextVector.elementAt(1));
                AdController.getRefresher(this.owner).refresh();
            }
        }
        catch(Exception e)
        {
        }
        // This is also reached after a swallowed exception; a throw during the first fetch skips
        // the second fetch as well.
        AdController.getCanvas(this.owner).repaint();
    }
}
