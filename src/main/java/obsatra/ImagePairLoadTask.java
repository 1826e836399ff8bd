package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.AdFetcher;
import unnamed.Player2;

final class ImagePairLoadTask implements Runnable {
    private final AdController owner;

    ImagePairLoadTask(AdController owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Vector vector = AdFetcher.fetchAd(AdController.getSource(owner));
            if (vector != null) {
                AdController.setAdImage(this.owner, (Image) vector.elementAt(0));
                // Only images taller than the limit are scaled. Their width is kept and the height
                // is clamped to the maximum.
                if (AdController.getCurrentImage(owner).getHeight() > AdController.getMaxHeight(owner)) {
                    AdController.setAdImage(this.owner, Player2.scaleImage(AdController.getCurrentImage(owner), AdController.getCurrentImage(owner).getWidth(), AdController.getMaxHeight(owner)));
                }
                // Keeps the clamped image, which the second load sets again.
                vector.setElementAt(AdController.getCurrentImage(owner), 0);
                AdController.setAdUrl(this.owner, (String) vector.elementAt(1));
                AdController.getRefresher(owner).refresh();
            }
            // A second load for the bottom slot. While the refresh count is below its limit, the
            // top slot is set again from the first result, if there was one.
            Vector bottomVector = AdFetcher.fetchAd(AdController.getSource(owner));
            if (bottomVector != null) {
                if (vector != null && AdController.getRefreshCount(owner) < AdController.getMaxRefreshCount(owner)) {
                    AdController.setAdImage(this.owner, (Image) vector.elementAt(0));
                    AdController.setAdUrl(this.owner, (String) vector.elementAt(1));
                }

                AdController.setNextImage(this.owner, (Image) bottomVector.elementAt(0));
                AdController.setNextUrl(this.owner, (String) bottomVector.elementAt(1));
                AdController.getRefresher(owner).refresh();
            }
        } catch (Exception ex) {
        }
        // Repaints after both loads, even if either one threw.
        AdController.getCanvas(owner).repaint();
    }
}
