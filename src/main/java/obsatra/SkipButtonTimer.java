/*
 * Waits 3 s, then shows the controller's skip button and refreshes; if the sleep is interrupted,
 * the error is printed and the button is not shown.
 */
package obsatra;

final class SkipButtonTimer implements Runnable
{
    private final AdController owner;

    SkipButtonTimer(AdController controller)
    {
        this.owner = controller;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(3000L);
            AdController.showSkipButton(this.owner);
            AdController.getRefresher(this.owner).refresh();
            System.out.println("show skip button");
        }
        catch(InterruptedException ie)
        {
            ie.printStackTrace();
        }
    }
}
