package unnamed;

import java.util.Vector;

/**
 * Receives the result of a full-screen ad request.
 */
public interface AdListener
{
    /**
     * Element 0 is the ad image, element 1 its click URL.
     */
    void onAdsReceived(Vector ad);

    /**
     * AdLoader always passes 0 here, and only for a failed fetch.
     */
    void onTimeout(int code);
}
