/*
 * Builds one enemy sprite: it loads the image picked by type, scales it to a square twice the
 * given size, rotates it by angle minus 270 degrees and places it at x, y.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemySprite {
	private Image image;
	Sprite sprite;
	int posX;
	int posY;
	/**
	 * Indexed by type, which must be 0 to 7; entries 4 to 7 repeat the first four images.
	 */
	private String[] imagePaths = new String[]{
		"/res/game/1.png",
		"/res/game/2.png",
		"/res/game/3.png",
		"/res/game/4.png",
		"/res/game/1.png",
		"/res/game/2.png", 
		"/res/game/3.png", 
		"/res/game/4.png",
	};
	boolean active;

	public EnemySprite(int x, int y, int size, int type, int angle) {
		try {
			this.image = Image.createImage(this.imagePaths[type]);
			this.image = Player2.scaleImage(this.image, size * 2, size * 2);
			this.image = Player2.rotateImage(this.image, (float) (angle - 270));
			this.sprite = new Sprite(this.image, this.image.getWidth(), this.image.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.posX = x;
		this.posY = y;
	}
}
