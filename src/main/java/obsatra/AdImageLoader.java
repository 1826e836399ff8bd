/*
 * Fetches one ad from the controller's source and stores its image (element 0) and link (element
 * 1) on the controller, then repaints the controller's canvas.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdFetcher;

final class AdImageLoader implements Runnable
{
    private final AdController owner;

    AdImageLoader(AdController controller)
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
                AdController.setImage(this.owner, (Image)vector.elementAt(0));
                AdController.setUrl(this.owner, (String)vector.elementAt(1));
            }
        }
        catch(Exception e)
        {
        }
        // This runs even after a null result or a swallowed exception, so the canvas repaints with
        // whatever the controller already holds.
        AdController.getCanvas(this.owner).repaint();
    }
}
