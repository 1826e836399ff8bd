package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite with a position; the image holds three frames side by side.
 */
public final class PositionedSprite {
    int x, y;
    private Image image;
    Sprite sprite;
    int frame;
    
    public PositionedSprite(int x, int y, Image image) {
        this.x = x;
        this.y = y;
        this.image = image;
        // Frame width is a third of the image width. Sprite rejects widths that are not a
        // multiple, so a 90 px image gives three 30 px frames.
        this.sprite = new Sprite(this.image, 
                                 this.image.getWidth() / 3, 
                                 this.image.getHeight());
    }
}
