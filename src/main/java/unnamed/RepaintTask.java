/*
 * Timer task that, on each scheduled run, advances the canvas animations before requesting a
 * repaint, so every frame draws the updated state.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private ParkingGameCanvas canvas;

    public RepaintTask(ParkingGameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        this.canvas.tickAnimations();
        this.canvas.repaint();
    }
}
