package com.dortavex.ParkingMaster;

import java.util.TimerTask;

/**
 * Timer task that invokes repaint on a splash canvas.
 */
final class RepaintTask extends TimerTask {

    private SplashCanvas canvas;

    public RepaintTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Runs on the Timer thread. repaint() only queues a paint call.
     */
    public final void run() {
        canvas.requestRepaint();
    }
}
