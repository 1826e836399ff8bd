package obsatra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SMMidlet extends MIDlet 
{
	public static SMMidlet midlet;
	
	public SMMidlet() {
	}

	/**
	 * Stores this instance in the static field before the start ad is shown, so other classes can
	 * reach the running MIDlet. The splash shows the ad itself and listens for its end.
	 */
	public void startApp() {
		midlet = this;
		new SplashCanvas(this);
	}
	
	public void startMainApp() {
		 System.out.println("Call Main App");
		 Display.getDisplay(this).setCurrent(new NinjaGameCanvas());
	}
	
	public void ExisMainApp() {
		destroyApp(true);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) 
	{
		notifyDestroyed();
	}
}
