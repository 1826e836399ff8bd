/*
 * Shows the full-screen splash at start-up and from startMainApp. A timer repaints it once a
 * second, and each paint increments count, which sets the sequence: the logo on black for the
 * first two paints, then the splash image, and from the sixth paint a prompt strip if
 * waitingForKey is set. count counts paints, not seconds, so any other repaint also moves the
 * sequence on. Keys and touches are ignored until count passes 5. After that, if waitingForKey is
 * set, the timer stops and the midlet switches to the main canvas.
 */
package com.dortavex.ParkingMaster;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Player2;

public final class SplashCanvas extends Canvas {

    private int height;
    private int width;
    private Image splashImage;
    private Image titleImage;
    private Image logoImage;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private ParkingMaster midlet;
    private int count = 0;
    /**
     * Public so that ParkingMaster can turn on the prompt after its ads check while this splash is
     * already showing.
     */
    public boolean waitingForKey = false;
    private Timer timer;

    public SplashCanvas(ParkingMaster midlet, boolean value) {
        setFullScreenMode(true);
        waitingForKey = value;
        this.midlet = midlet;
        height = getHeight();
        width = getWidth();
        int w = width;
        int h = height;

        try {
            titleImage = Image.createImage("/res/splash/tt.png");
            splashImage = Image.createImage("/res/splash/Splash.png");
            logoImage = Image.createImage("/res/splash/logo.png");

            System.out.println("scale image");
            splashImage = Player2.scaleImage(splashImage, width, height);

        } catch (Exception ex) {
        }
        schedule();
    }

    private void schedule() {
        // The null check prevents a second timer from starting, and stopTimer sets the field back
        // to null.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 0, 1000);
        }
    }

    private void stopTimer() {
        System.out.println("call logo");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);

        // set repaint count
        count++;
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        if (splashImage != null) {
            if (count > 2) {
                g.drawImage(splashImage, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // the logo is shown for the first two repaints
        if (count <= 2) {
            if (logoImage != null) {
                g.setColor(0x000000);
                g.fillRect(0, 0, width, height);
                g.drawImage(logoImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        // Screens wider than 128 pixels show the title image on a black strip, and narrower ones
        // draw a text prompt instead.
        if (waitingForKey && count > 5) {
            if (width > 128) {
                g.setColor(0x000000);
                g.fillRect(0, height - (font.getHeight() + 20), width, font.getHeight() + 20);

                g.setColor(0xffffff);
                g.drawImage(titleImage, width / 2, height - (font.getHeight() + 20), Graphics.HCENTER | Graphics.TOP);
            } else {
                g.setColor(0x000000);
                g.fillRect(0, height - (font.getHeight() + 5), width, font.getHeight() + 5);

                g.setColor(0xffffff);
                g.drawString("Press Any Key", width / 2, height - (font.getHeight() + 8), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (count > 5) {
            // A touch after the intro turns on MainCanvas.touchEnabled even when the splash is not
            // waiting for a key.
            MainCanvas.touchEnabled = true;

            if (waitingForKey) {
                stopTimer();
                midlet.callMainCanvas();

            }

        }
    }

    protected final void keyPressed(int keyCode) {
        if (count > 5) {
            if (waitingForKey) {
                stopTimer();
                midlet.callMainCanvas();
            }

        }
    }

    // request repaint
    public final void requestRepaint() {
        repaint();
    }
}
