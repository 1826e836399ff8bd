/*
 * Player sprite that keeps a scaled, unrotated base image and rotates a copy from it whenever the
 * heading changes. Each updateAndDraw call first moves by speed along angle plus tilt and paints.
 * It then sets speed, tilt and angle for the next call from the control flags, checked in the
 * order accelerate, left, right, reverse. A non-null blastEffect on the shared ParkingGameCanvas
 * instance holds speed at 0.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Represents a player controlled sprite
 */
public final class PlayerSprite {
    Image originalImage;
    private Image rotatedImage;
    Sprite sprite;
    int x, y;
    boolean turningLeft, turningRight, accelerating, reversing;
    private int tilt = 0, timer = 0;
    int speed = 0;
    /**
     * Heading in degrees. 270 draws the image unrotated, because every rotation passes angle -
     * 270.
     */
    private int angle = 270;

    public PlayerSprite(int screenWidth, int screenHeight, int startX, int startY, int size, int initialAngle) {
        this.angle = initialAngle;
        try {
            // Load player image
            this.rotatedImage = this.originalImage = Image.createImage("/res/game/player.png");
            // originalImage keeps the scaled, unrotated image, so each later rotation starts from
            // it and does not stack on earlier ones.
            this.rotatedImage = this.originalImage = Player2.scaleImage(
                this.rotatedImage, size * 3, size * 3);
            this.rotatedImage = Player2.rotateImage(this.originalImage, initialAngle - 270);
            this.sprite = new Sprite(this.rotatedImage, 
                                     this.rotatedImage.getWidth(), 
                                     this.rotatedImage.getHeight());
        } catch (IOException exc) {
            exc.printStackTrace();
        }
        
        this.y = startY;
        this.x = startX;
    }

    /**
     * Moves and draws the player, then updates speed and direction from its state
     */
    public final void updateAndDraw(Graphics g) {
        // Update position based on speed and angle
        this.x = (int)(x - speed * Math.cos(Math.toRadians(angle + tilt)));
        // Uses the speed set by the previous call, so a flag change moves the sprite one frame
        // later. Example: angle 270, tilt 0 and speed 4 give sin -1, so y grows by 4 while x stays
        // put.
        this.y = (int)(y - speed * Math.sin(Math.toRadians(angle + tilt)));
        
        sprite.setPosition(x, y);
        sprite.paint(g);
        
        if (accelerating) {
            // Accelerate forwards
            timer--;
            // timer is only ever decremented and starts at 0, so the first accelerate or reverse
            // frame clears tilt and resets timer to 0.
            if (timer <= 0) {
                tilt = 0;
                timer = 0;
            }
            if (ParkingGameCanvas.instance.blastEffect == null) {
                speed = 4;
                // Returns early so that the speed = 0 below applies only while a blast is active.
                return;
            }
            speed = 0;
        } else if (turningLeft) {
            // Turn left
            tilt = -9;
            // During a blast the heading is frozen as well as the speed, though tilt is still set.
            if (ParkingGameCanvas.instance.blastEffect == null) {
                speed = 4;
                angle -= 6;
                // Keeps angle within 270 to 630: turning left from 270 gives 264, which wraps to
                // 624.
                if (angle < 270) {
                    angle += 360;
                }
                // Rotating the original for each turn makes the image depend only on the current
                // angle.
                this.rotatedImage = Player2.rotateImage(this.originalImage, angle - 270);
                sprite.setImage(this.rotatedImage, 
                               this.rotatedImage.getWidth(), 
                               this.rotatedImage.getHeight());
            } else {
                speed = 0;
            }
        } else if (turningRight) {
            // Turn right
            tilt = 9;
            if (ParkingGameCanvas.instance.blastEffect == null) {
                speed = 4;
                angle += 6;
                // Turning right from 630 gives 636, which wraps to 276. 630 itself stays, so the
                // range includes both ends.
                if (angle > 630) {
                    angle -= 360;
                }
                this.rotatedImage = Player2.rotateImage(this.originalImage, angle - 270);
                sprite.setImage(this.rotatedImage, 
                               this.rotatedImage.getWidth(), 
                               this.rotatedImage.getHeight());
            } else {
                speed = 0;
            }
        } else if (reversing) {
            // Move backwards
            timer--;
            if (timer <= 0) {
                tilt = 0;
                timer = 0;
            }
            if (ParkingGameCanvas.instance.blastEffect == null) {
                // Reversing moves backwards at the same rate.
                speed = -4;
            } else {
                speed = 0;
            }
        } else {
            // Default state - standing still
            speed = 0;
        }
    }
}
