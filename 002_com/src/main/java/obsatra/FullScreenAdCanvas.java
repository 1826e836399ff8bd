package obsatra;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdCallback;
import unnamed.AdRenderer;

/**
 * Shows "Processing" with animated dots until the renderer calls back. It then shows the ad with
 * Click, plus Skip in start mode or Exit in restart mode.
 */
public final class FullScreenAdCanvas extends Canvas implements CommandListener, AdCallback {
    private String appName;
    private Font font;
    private int width;
    private int height;
    private Display display;
    private boolean waiting = true;
    private int counter = 0;
    private int timeoutTicks = 300;
    private Image adImage = null;
    private Command skipCommand;
    private Command clickCommand;
    private Command exitCommand;
    /**
     * Static, so the most recently constructed canvas's MIDlet serves every instance's Click
     * request.
     */
    private static MIDlet midlet;
    private int dotCount = 1;
    private AdRenderer adRenderer = null;
    private boolean skippable = true;
    private String adUrl = "";
    private AdListener listener;

    public FullScreenAdCanvas(MIDlet midlet, int adType, String appPath, AdListener listener) {
        // Any exception is only printed. Fields after the failing step stay unset.
        try {
            FullScreenAdCanvas.midlet = midlet;
            this.listener = listener;
            this.appName = midlet.getAppProperty("MIDlet-Name");
            // Monospace face, plain style, small size. Used only to measure the dot offsets.
            this.font = Font.getFont(32, 0, 8);
            this.width = this.getWidth();
            this.height = this.getHeight();
            this.display = Display.getDisplay(midlet);
            this.adRenderer = new AdRenderer(midlet, adType, this.getWidth(), this.getHeight(), appPath, this);
            this.setTitle(this.appName);
        } catch (Exception e) {
            System.out.println("Exception in GetFullScreenAdd " + e);
        }
    }

    public final void showAtStart() {
        try {
            // Start mode: an empty result, a timeout or Skip all go on to the main app. The Exit
            // command is not created here.
            this.skippable = true;
            this.clickCommand = new Command("Click", 4, 1);
            this.skipCommand = new Command("Skip", 2, 2);
            this.startAnimation();
            this.display.setCurrent(this);
        } catch (Exception e) {
            System.out.println("Exception in showAtStart " + e);
        }
    }

    /**
     * Restart mode: removes any existing commands, then resets the counter, waiting flag and
     * image. This makes the dots and the timeout start over.
     */
    public final void restartAd() {
        this.skippable = false;
        this.removeCommand(this.clickCommand);
        this.removeCommand(this.skipCommand);
        this.removeCommand(this.exitCommand);
        this.clickCommand = new Command("Click", 4, 1);
        this.exitCommand = new Command("Exit", 7, 2);
        this.counter = 0;
        this.waiting = true;
        this.adImage = null;
        this.startAnimation();
        this.display.setCurrent(this);
    }

    /**
     * Each call starts a new thread. It ends once the waiting flag is cleared.
     */
    private void startAnimation() {
        (new Thread(new AdAnimationTask(this))).start();
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        // Black background, white text.
        graphics.setColor(16777215);
        if (this.adImage != null) {
            // Anchor 3 centres the image both ways. Anchor 17 centres text horizontally with its
            // top at the y value.
            graphics.drawImage(this.adImage, this.width / 2, this.height / 2, 3);
        } else {
            graphics.drawString("Processing", this.width / 2, this.height / 2, 17);
            // Dots begin half the width of "Processing  " right of centre, so they follow the
            // centred word.
            int x = this.width / 2 + this.font.stringWidth("Processing  ") / 2;

            for(int i = 1; i <= this.dotCount; ++i) {
                graphics.drawString(".", x, this.height / 2, 17);
                x += this.font.stringWidth(".");
            }

            // Each paint advances the dot count through 1, 2, 3, 4 and wraps back to 1.
            ++this.dotCount;
            if (this.dotCount == 5) {
                this.dotCount = 1;
            }

        }
    }

    /**
     * Clears waiting first, which stops the animation loop. A result needs more than two elements:
     * 0 is the image, 1 is the click URL.
     */
    public final void onAdsReceived(Vector vector) {
        try {
            System.out.println("vector size " + vector);
            this.waiting = false;
            if (vector != null && vector.size() > 2) {
                this.adImage = (Image)vector.elementAt(0);
                this.adUrl = (String)vector.elementAt(1);
                System.out.println("URL" + this.adUrl);
                this.repaint();
                // All three are removed before re-adding so a repeated callback does not stack
                // duplicates. Removing a null command does nothing.
                this.removeCommand(this.clickCommand);
                this.removeCommand(this.skipCommand);
                this.removeCommand(this.exitCommand);
                if (this.skippable) {
                    this.addCommand(this.skipCommand);
                    this.addCommand(this.clickCommand);
                } else {
                    this.addCommand(this.clickCommand);
                    this.addCommand(this.exitCommand);
                }

                this.setCommandListener(this);
            } else if (this.skippable) {
                this.listener.startMainApp();
                return;
            }
            else
                this.listener.ExisMainApp();
        } catch (Exception e) {
            System.out.println("Exception in adsReceived " + e);
        }

    }

    /**
     * The code is ignored. The outcome is the same as for an empty ad result.
     */
    public final void onTimeout(int code) {
        this.waiting = false;
        if (this.skippable) {
            this.listener.startMainApp();
            return;
        }
        this.listener.ExisMainApp();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.exitCommand) {
            this.listener.ExisMainApp();
        } else if (command == this.clickCommand) {
            try {
                // Opens the ad URL through the platform. A failure is only printed.
                midlet.platformRequest(this.adUrl);
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
        } else if (command == this.skipCommand) {
            this.listener.startMainApp();
        }
    }

    static void showRenderedAd(FullScreenAdCanvas canvas) {
        canvas.adRenderer.start(true);
    }

    static boolean isWaiting(FullScreenAdCanvas canvas) {
        return canvas.waiting;
    }

    static int incrementCounter(FullScreenAdCanvas canvas) {
        // Returns the value before the increment.
        return canvas.counter++;
    }

    static int getCounter(FullScreenAdCanvas canvas) {
        return canvas.counter;
    }

    static int getTimeout(FullScreenAdCanvas canvas) {
        return canvas.timeoutTicks;
    }
}
