/*
 * Runnable that fetches an ad from the controller's source and, when a result comes back, stores
 * element 0 as the image and element 1 as the URL. It repaints the canvas whether or not the fetch
 * worked.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdFetcher;

final class ImageLoadTask implements Runnable {
    private final AdController owner;

    ImageLoadTask(AdController owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Vector vector;
            if ((vector = AdFetcher.fetchAd(AdController.getSource(owner))) != null) {
                AdController.setImage(this.owner, (Image) vector.elementAt(0));
                AdController.setUrl(this.owner, (String) vector.elementAt(1));
            }
        } catch (Exception ex) {
        }
        AdController.getCanvas(owner).repaint();
    }
}
