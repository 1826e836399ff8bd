/*
 * Loads one of the game images chosen by type, scales it to a square of twice the given size and
 * rotates it relative to 270 degrees. It then wraps the result in a single-frame sprite placed at
 * (x, y).
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite loaded from one of the game images, scaled and rotated.
 */
public final class FruitSprite {
    /**
     * Entries 4 to 7 repeat entries 0 to 3, so type must be 0 to 7. A larger index throws
     * ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
     */
    private String[] framePaths = {
        "/res/game/1.png",
        "/res/game/2.png",
        "/res/game/3.png",
        "/res/game/4.png",
        "/res/game/1.png",
        "/res/game/2.png",
        "/res/game/3.png",
        "/res/game/4.png",
    };
    
    int x, y;
    boolean moving;
    private Image image;
    Sprite sprite;

    public FruitSprite(int x, int y, int size, int type, int rotation) {
        try {
            this.image = Image.createImage(this.framePaths[type]);
            this.image = Player2.scaleImage(this.image, size << 1, size << 1);
            // Rotation is relative to 270: for example, rotation 270 passes 0 and rotation 360
            // passes 90.
            this.image = Player2.rotateImage(this.image, rotation - 270);
            this.sprite = new Sprite(this.image, 
                                     this.image.getWidth(), 
                                     this.image.getHeight());
        } catch (IOException e) {
            // After a failed load the sprite stays null, but x and y are still set.
            e.printStackTrace();
        }
        
        this.x = x;
        this.y = y;
    }
}
