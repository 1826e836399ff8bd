/*
 * Full-screen canvas that gets its AdController once in the constructor and forwards painting,
 * keys and pointer presses to it. A paused flag chooses between the controller's normal paint and
 * its full-screen ad paint.
 */
package obsatra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen game view that hands drawing and input to the shared AdController instance.
 */
public final class NinjaGameCanvas extends Canvas implements AdListener {
    private AdController adController;
    /**
     * Starts true, so the first paints show the full-screen ad. No code in this class sets it back
     * to false.
     */
    private boolean paused = true;

    public NinjaGameCanvas() {
        setFullScreenMode(true);

        adController = AdController.getInstance(
            SMMidlet.midlet,
            getWidth(),
            getHeight(),
            this,
            this,
            "RiBd/J2me/Game/NinjaFruitCutter"
        );
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (!paused) {
            adController.paint(g, 0, 0);
        } else {
            // The banner is marked visible on every paused paint, before the full-screen ad is
            // drawn.
            adController.setBannerVisible(true);
            adController.paintFullScreenAd(g);
        }
    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            // Fire/select only sets paused, and the key is still passed to the controller below,
            // like every other key.
            case -5: // fire / select key
                if (!paused) {
                    paused = true;
                }
                break;
            default:
                break;
        }
        adController.keyPressed(keyCode);
        // Repaints after each key so a change of paused shows at once.
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        adController.pointerPressed(x, y);
    }

    /**
     * serviceRepaints blocks until the pending paint has finished.
     */
    public void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * Ad-finished events are ignored here.
     */
    public void onAdFinished(int eventType) {
    }
}
