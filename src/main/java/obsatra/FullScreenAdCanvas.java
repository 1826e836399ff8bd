/*
 * Shows a full-screen ad when the app starts or when it exits, and paints the logo and a marquee
 * until the ad arrives. The constructor builds the loader with this canvas as its listener and
 * starts a thread that repaints every 50 ms. showAtStart or showAsExitAd then starts an
 * AdAnimationLoop, which requests the ad and counts toward the timeout. onAdsReceived shows the ad
 * with the commands for its phase, or, like onTimeout, hands control to the listener to start or
 * exit the main app.
 */
package obsatra;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class FullScreenAdCanvas extends Canvas implements unnamed.AdListener, Runnable, CommandListener
{
    /**
     * Static, so the most recently constructed canvas sets it; commandAction uses it to open the
     * ad link.
     */
    private static MIDlet midlet;
    private String appName;
    private Display display;
    /**
     * Polled by AdAnimationLoop and true until an ad result or a timeout arrives.
     */
    private boolean adPending = true;
    /**
     * Counts the animation loop's 100 ms sleeps, so the limit of 300 gives about 30 s.
     */
    private int elapsedTicks = 0;
    private int ticksLimit = 300;
    /**
     * While this is null, paint shows the logo and marquee instead of an ad.
     */
    private Image adImage = null;
    private Image logoImage;
    // Created up front: the host's removeCommand throws on a null command.
    private Command skipCommand = new Command("Skip", Command.BACK, 2);
    private Command clickCommand = new Command("Click", Command.OK, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 2);
    public unnamed.AdLoader adLoader = null;
    private int screenWidth;
    private int screenHeight;
    /**
     * True for the start ad and false for the exit ad; it picks both the commands and the listener
     * call.
     */
    private boolean startPhase = true;
    private String clickUrl = "";
    private MainAppListener listener;
    private MarqueeText marquee = null;
    
    public FullScreenAdCanvas(MIDlet mid, int appId, String pubId, MainAppListener ml)
    {
        // Any exception stops setup at the failing step and is only printed, so later fields stay
        // unset.
        try
        {
            midlet = mid;
            listener = ml;
            appName = mid.getAppProperty("MIDlet-Name");

            this.screenWidth = this.getWidth();
            this.screenHeight = this.getHeight();
            this.display = Display.getDisplay(mid);
            this.logoImage = Image.createImage("/addimg/logo.png");
            // Screens 128 px tall or less get the logo shrunk to 75x75.
            if(getHeight() <= 128) 
                this.logoImage = scaleImage(this.logoImage, 75, 75);
            this.adLoader = new unnamed.AdLoader(mid, appId, getWidth(), getHeight(), pubId, this);
            this.setTitle(this.appName);
            this.marquee = new MarqueeText(getWidth() - 40, 10, 5, 16751104);
            this.marquee.start();
            new Thread(this).start();
        }
        catch(Exception e)
        {
            System.out.println(new StringBuffer().append("Exception in GetFullScreenAdd ").append(e).toString());
        }
    }

    /**
     * Returns the original image unchanged on any Exception or Error, such as running out of
     * memory for the two pixel arrays; the result keeps alpha.
     */
    private static Image scaleImage(Image img, int w, int h)
    {
        try
        {
            final int imgWidth = img.getWidth();
            final int imgHeight = img.getHeight();
            final int[] imgrgb = new int[imgWidth * imgHeight];
            img.getRGB(imgrgb, 0, imgWidth, 0,0,imgWidth, imgHeight);    
            final int[] temp = new int[h * w];
            int a;
            int b;
            // Nearest-neighbour sampling of the source pixels
            for (int row = 0; row < h; ++row) 
            {
                a = row * w;
                // Integer division maps target to source: when scaling 150 px to 75 px, target row
                // 10 reads source row 10*150/75 = 20, and column 3 reads column 6.
                b = row * imgHeight/h * imgWidth;
                for (int col = 0; col < w; ++col) 
                {
                    temp[a+col] = imgrgb[b + col * imgWidth/w];
                }            
            }
            return Image.createRGBImage(temp,w,h,true);            
        }
        catch (Exception e)
        {
            return img;
        }
        catch (Error er)
        {
            return img;
        } 

    }

    public final void showAtStart()
    {
        try
        {
            this.startPhase = true;
            this.clickCommand = new Command("Click", Command.OK, 1);
            this.skipCommand = new Command("Skip", Command.BACK, 2);
            startAnimation();
            this.display.setCurrent(this);
        }
        catch(Exception e)
        {
            System.out.println(new StringBuffer().append("Exception in showAtStart ").append(e).toString());
        }
    }

    public final void showAsExitAd()
    {
        this.startPhase = false;
        // The start ad's commands are removed before Click is replaced.
        this.removeCommand(this.clickCommand);
        this.removeCommand(this.skipCommand);
        this.clickCommand = new Command("Click", Command.OK, 1);
        this.exitCommand = new Command("Exit", Command.EXIT, 2);
        // Resetting these makes the logo show again and the timeout count from zero.
        this.elapsedTicks = 0;
        this.adPending = true;
        this.adImage = null;
        this.startAnimation();
        this.display.setCurrent(this);
    }

    private void startAnimation()
    {
        new Thread(new AdAnimationLoop(this)).start();
    }

    protected final void paint(Graphics g)
    { 
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(16711935);
        if(this.adImage != null)
        {
            g.drawImage(this.adImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER| Graphics.VCENTER);        	
        }
        else
        {
        	g.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        	// On screens up to 128 px tall the marquee starts at the left edge, otherwise a fifth
        	// of the width in. Either way its top sits 5 px below the logo, for example (48, 215)
        	// for a 100 px logo on a 240x320 screen, and each translate is undone right after
        	// drawing.
        	if(getHeight() <= 128)
        	{
        		g.translate(0, this.screenHeight / 2 + logoImage.getHeight() / 2 + 5);
        		this.marquee.draw(g);                
        		g.translate(0, -(this.screenHeight / 2 + logoImage.getHeight() / 2 + 5));
        	}
        	else
        	{
        		g.translate(this.screenWidth / 5, this.screenHeight / 2 + logoImage.getHeight() / 2 + 5);
        		this.marquee.draw(g);                
        		g.translate(-this.screenWidth / 5, -(this.screenHeight / 2 + logoImage.getHeight() / 2 + 5));
        	}
        }
    }

    public final void onAdsReceived(Vector ad1)
    {
        try
        {
            System.out.println(new StringBuffer().append("vector size ").append(ad1).toString());
            // Cleared first so the animation loop stops whatever the result.
            this.adPending = false;
            // Needs at least three elements, though only the image and link are read; anything
            // less goes straight to the listener.
            if(ad1 != null && ad1.size() > 2)
            {
                this.adImage = (Image)ad1.elementAt(0);
                
                this.clickUrl = (String)ad1.elementAt(1);
                System.out.println(new StringBuffer().append("URL").append(this.clickUrl).toString());			
            	this.repaint();
                // All three commands are removed before the phase's pair is added, so none shows
                // twice: Skip and Click at start, Click and Exit at exit.
                this.removeCommand(this.clickCommand);
                this.removeCommand(this.skipCommand);
                this.removeCommand(this.exitCommand);
                if(this.startPhase)
                {
                    this.addCommand(this.skipCommand);
                    this.addCommand(this.clickCommand);
                }
                else
                {
                    this.addCommand(this.clickCommand);
                    this.addCommand(this.exitCommand);
                }
                this.setCommandListener(this);
            }
            else if(this.startPhase)
                this.listener.startMainApp();
            else
                this.listener.ExisMainApp();
        }
        catch(Exception e)
        {
            System.out.println(new StringBuffer().append("Exception in adsReceived ").append(e).toString());
        }
    }

    /**
     * Called by the animation loop once the ticks pass the limit; the index argument is not read.
     */
    public final void onTimeout(int index)
    {
        this.adPending = false;
        if(this.startPhase)
            this.listener.startMainApp();
        else
            this.listener.ExisMainApp();
    }

    public final void commandAction(Command comand, Displayable s)
    {
        if(comand == this.exitCommand)
            this.listener.ExisMainApp();
        else if(comand == this.clickCommand)
        {
            try
            {
                // Opens the ad's link through the platform; clickUrl is empty until an ad has
                // arrived.
                midlet.platformRequest(this.clickUrl);
            }
            catch(ConnectionNotFoundException ce)
            {
                ce.printStackTrace();
            }
        }
        else if(comand == this.skipCommand)
        {
            this.listener.startMainApp();
        }
    }

    /**
     * Repaints every 50 ms with no end. The wait on this acts as a sleep, and the outer loop
     * resumes after any exception.
     */
    public final void run()
    {
        while(true)
        {
            try
            {
                while(true)
                {
                    this.repaint();
                    synchronized(this)
                    {
                        this.wait(50L);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();		
            }
        }
    }

    static boolean isAdPending(FullScreenAdCanvas canvas)
    {
        return canvas.adPending;
    }

    static int nextElapsed(FullScreenAdCanvas canvas)
    {
        // Returns the old count, then increments it.
        return canvas.elapsedTicks++;
    }

    static int getElapsed(FullScreenAdCanvas canvas)
    {
        return canvas.elapsedTicks;
    }

    static int getTicksLimit(FullScreenAdCanvas canvas)
    {
        return canvas.ticksLimit;
    }
}
