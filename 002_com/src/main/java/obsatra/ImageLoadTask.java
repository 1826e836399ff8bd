package obsatra;

import java.util.Vector;

import javax.microedition.lcdui.Image;

final class ImageLoadTask implements Runnable {
    private final GameCore owner;

    ImageLoadTask(GameCore owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Vector vector;
            // A null result keeps the previous image and label. Any exception is swallowed.
            if ((vector = ResourceLoader.load(GameCore.getImageUrl(owner))) != null) {
                this.owner.adImage = (Image) vector.elementAt(0);
                GameCore.setImageLabel(this.owner, (String) vector.elementAt(1));
            }
        } catch (Exception ex) {
        }
        // Repaints whether the load succeeded, returned null or threw.
        GameCore.getView(owner).repaint();
    }
}
