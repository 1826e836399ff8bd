/*
 * Runnable that asks the ad's loader for an ad, then every 100 ms, while the ad is still pending,
 * advances its elapsed count and repaints. Once the count passes the tick limit it calls
 * onTimeout(0).
 */
package obsatra;

final class AdAnimationTask implements Runnable {
    private final FullScreenAdCanvas ad;

    AdAnimationTask(FullScreenAdCanvas ad) {
        this.ad = ad;
    }

    public final void run() {
        this.ad.adLoader.requestAd(true);

        while (FullScreenAdCanvas.isAdPending(this.ad)) {
            try {
                Thread.sleep(100L);
                FullScreenAdCanvas.nextElapsed(this.ad);
                if (FullScreenAdCanvas.getElapsed(this.ad) > FullScreenAdCanvas.getTicksLimit(this.ad)) {
                    this.ad.onTimeout(0);
                }
                this.ad.repaint();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
