package obsatra;

/**
 * Told by the full-screen ad canvas when the application goes on after the ad, or ends.
 */
public interface MainAppListener
{
    /**
     * Called when the start ad is skipped, fails or times out.
     */
    void startMainApp();

    /**
     * Called when the exit ad fails, times out or Exit is chosen.
     */
    void ExisMainApp();
}
