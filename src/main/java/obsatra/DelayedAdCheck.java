/*
 * Runnable that optionally sleeps first. It then compares the controller's ads key with its "on"
 * key, ignoring case: on a match it requests a full-screen ad from the server loader, otherwise it
 * loads the fallback ad.
 */
package obsatra;

final class DelayedAdCheck implements Runnable {

    private final AdController owner;
    private final boolean delay;
    private final int delayMillis;

    DelayedAdCheck(AdController owner, boolean delay, int delayMillis) {
        this.owner = owner;
        this.delay = delay;
        this.delayMillis = delayMillis;
    }

    public final void run() {
        if (this.delay) {
            try {
                Thread.sleep((long) this.delayMillis);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (AdController.getAdsKey(owner).equalsIgnoreCase(AdController.getAdsOnKey(owner))) {
            System.out.println("Get Full Screen add from server");
            AdController.getFullScreenLoader(owner).requestAd(true);
        } else {
            AdController.loadFallbackAd(owner);
        }
    }
}
