/*
 * A blank white full-screen canvas that launches the start ad and forwards the ad canvas's start
 * and exit calls to the MIDlet in SMMidlet.midlet, which must already be set.
 */
package obsatra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class SplashCanvas extends Canvas implements MainAppListener {
	
	private boolean ready = true;	

	public SplashCanvas(MIDlet midlet)
	{
		setFullScreenMode(true);
		// The ad canvas makes itself current in showAtStart.
		new FullScreenAdCanvas(midlet, 20001, "YOUR_PUBLISHER_ID", this).showAtStart();
	}
	
	public void startMainApp() {
		SMMidlet.midlet.startMainApp();
	}
	
	public void ExisMainApp() {
		SMMidlet.midlet.ExisMainApp();
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
		
	protected void pointerPressed(int x, int y) {
	}
	
	protected void keyPressed(int keyCode) {
		switch(keyCode) 
		{	
			case -5:
				if (!ready)
			{	
				ready = true;	
			}
				break;
			default:
				break;
		}
		repaint();
	}
}
