package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

final class ImagePairLoadTask implements Runnable {
    private final GameCore owner;

    ImagePairLoadTask(GameCore owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Vector vector;
            if ((vector = ResourceLoader.load(GameCore.getImageUrl(owner))) != null) {
                this.owner.topImage = (Image) vector.elementAt(0);
                // Only images taller than the limit are scaled. Their width is kept and the height
                // is clamped to the maximum.
                if (this.owner.topImage.getHeight() > GameCore.getMaxImageHeight(owner)) {
                    this.owner.topImage = GameCore.scaleImage(this.owner.topImage, this.owner.topImage.getWidth(), GameCore.getMaxImageHeight(owner));
                }
                GameCore.setTopLabel(this.owner, (String) vector.elementAt(1));
                GameCore.getAdCanvas(owner).restartAd();
            }
            Vector bottomVector;
            // A second load for the bottom slot. While the refresh count is below its limit, the
            // top slot is set again from the first result.
            if ((bottomVector = ResourceLoader.load(GameCore.getImageUrl(owner))) != null) {
                if (GameCore.getRefreshCount(owner) < GameCore.getRefreshLimit(owner)) {
                    this.owner.topImage = (Image) vector.elementAt(0);
                    GameCore.setTopLabel(this.owner, (String) vector.elementAt(1));
                }

                this.owner.bottomImage = (Image) bottomVector.elementAt(0);
                GameCore.setBottomLabel(this.owner, (String) bottomVector.elementAt(1));
                GameCore.getAdCanvas(owner).restartAd();
            }
        } catch (Exception ex) {
        }
        // Repaints after both loads, even if either one threw.
        GameCore.getView(owner).repaint();
    }
}
