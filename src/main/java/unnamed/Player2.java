/*
 * Drives the player's sprite and holds shared image and text helpers. The constructor loads,
 * scales and rotates the player image and picks a top speed from the screen width. Each
 * updateAndPaint call first moves and paints the sprite using the speed and heading left by the
 * previous call. It then reads the direction flags to set speed, heading and image for the next
 * call, holding speed at 0 while GameCanvas.instance.blast is set. EnemySprite uses scaleImage and
 * rotateImage too.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Player2 {
	/**
	 * Scaled but unrotated; every rotation starts from it, so repeated turns don't degrade the
	 * picture.
	 */
	Image baseImage;
	private Image currentImage;
	Sprite sprite;
	int posX;
	int posY;
	boolean turningLeft;
	boolean turningRight;
	boolean movingForward;
	boolean movingBackward;
	private double maxSpeed;
	/**
	 * Degrees added to heading for movement only, ±9 while turning; the image ignores it.
	 */
	private int steerAngle = 0;
	/**
	 * Starts at 0 and is only decremented or reset to 0, so the first forward or backward frame
	 * clears steerAngle.
	 */
	private int moveTimer = 0;
	int speed = 0;
	/**
	 * Degrees. At 270 the image is unrotated and forward motion goes down the screen, since sin is
	 * -1 there and posY gains speed.
	 */
	private int heading = 270;

	public Player2(int screenWidth, int screenHeight, int x, int y, int scale, int startHeading) {
		this.heading = startHeading;

		try {
			this.baseImage = Image.createImage("/res/game/player.png");
			this.currentImage = this.baseImage;
			this.currentImage = scaleImage(this.currentImage, 3 * scale, 3 * scale);
			this.baseImage = this.currentImage;
			this.currentImage = rotateImage(this.baseImage, (float) (startHeading - 270));
			this.sprite = new Sprite(this.currentImage, this.currentImage.getWidth(), this.currentImage.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Top speed is 3 below 240 pixels wide, 5 above it and 4 at exactly 240.
		if (screenWidth < 240) {
			this.maxSpeed = 3.0D;
		} else if (screenWidth > 240) {
			this.maxSpeed = 5.0D;
		} else {
			this.maxSpeed = 4.0D;
		}

		this.posY = y;
		this.posX = x;
	}

	public final void updateAndPaint(Graphics g) {
		// Truncates toward zero: at heading 315 and speed 4, posX 100 becomes (int)(100 - 2.83) =
		// 97.
		this.posX = (int) ((double) this.posX - (double) this.speed * Math.cos(Math.toRadians((double) (this.heading + this.steerAngle))));
		this.posY = (int) ((double) this.posY - (double) this.speed * Math.sin(Math.toRadians((double) (this.heading + this.steerAngle))));
		this.sprite.setPosition(this.posX, this.posY);
		this.sprite.paint(g);
		// Checked in this order, so forward wins over turning and turning over backward; with no
		// flag set the player stops.
		if (this.movingForward) {
			--this.moveTimer;
			if (this.moveTimer <= 0) {
				this.steerAngle = 0;
				this.moveTimer = 0;
			}

			if (GameCanvas.instance.blast == null) {
				this.speed = (int) this.maxSpeed;
			} else {
				this.speed = 0;
			}
		} else if (this.turningLeft) {
			this.steerAngle = -9;
			if (GameCanvas.instance.blast == null) {
				this.speed = (int) this.maxSpeed;
				// Each turning frame moves heading 6 degrees and rebuilds the image from
				// baseImage; the 360-degree wraps here and on right turns keep heading within 270
				// to 630, so the rotation angle stays within 0 to 360.
				this.heading -= 6;
				if (this.heading < 270) {
					this.heading += 360;
				}

				this.currentImage = rotateImage(this.baseImage, (float) (this.heading - 270));
				this.sprite.setImage(this.currentImage, this.currentImage.getWidth(), this.currentImage.getHeight());
			} else {
				this.speed = 0;
			}
		} else if (this.turningRight) {
			this.steerAngle = 9;
			if (GameCanvas.instance.blast == null) {
				this.speed = (int) this.maxSpeed;
				this.heading += 6;
				if (this.heading > 630) {
					this.heading -= 360;
				}

				this.currentImage = rotateImage(this.baseImage, (float) (this.heading - 270));
				this.sprite.setImage(this.currentImage, this.currentImage.getWidth(), this.currentImage.getHeight());
			} else {
				this.speed = 0;
			}
		} else if (this.movingBackward) {
			--this.moveTimer;
			if (this.moveTimer <= 0) {
				this.steerAngle = 0;
				this.moveTimer = 0;
			}

			if (GameCanvas.instance.blast == null) {
				this.speed = -((int) this.maxSpeed);
			} else {
				this.speed = 0;
			}
		} else {
			this.speed = 0;
		}
	}

	public Player2() {
	}

	/**
	 * Truncates toward zero, so percentOf(10, 15) gives 1 rather than 1.5.
	 */
	public static int percentOf(int value, double percent) {
		int result = (int) ((double) value * percent / 100.0D);
		return result;
	}

	// Area-averaging resize; boundaries are kept in 1/16 source pixels.
	public static Image scaleImage(Image source, int newWidth, int newHeight) {
		int[] srcPixels = new int[source.getHeight() * source.getWidth()];
		source.getRGB(srcPixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
		int[] dstPixels = new int[newWidth * newHeight];
		int srcWidth = source.getWidth();
		int[] colBounds = new int[newWidth + 1];

		// Bounds are in 1/16 source pixels: with source width 10 and newWidth 4 they are 0, 40,
		// 80, 120, 160, so output column 0 takes pixels 0 and 1 at weight 16 and pixel 2 at 40 %
		// 16 = 8.
		for (int col = 0; col <= newWidth; ++col) {
			colBounds[col] = (col * srcWidth << 4) / newWidth;
		}

		int[] colStartWeights = new int[newWidth];
		int[] colEndWeights = new int[newWidth];

		for (int col = 0; col < newWidth; ++col) {
			colStartWeights[col] = 16 - colBounds[col] % 16;
			colEndWeights[col] = colBounds[col + 1] % 16;
		}

		int srcHeight = source.getHeight();
		int[] rowBounds = new int[newHeight + 1];

		for (int row = 0; row <= newHeight; ++row) {
			rowBounds[row] = (row * srcHeight << 4) / newHeight;
		}

		for (int row = 0; row < newHeight; ++row) {
			int rowStart = rowBounds[row];
			int rowEnd = rowBounds[row + 1];
			int firstRow = rowStart >>> 4;
			int lastRow = rowEnd >>> 4;
			int firstRowWeight = 16 - rowStart % 16;
			int lastRowWeight = rowEnd % 16;

			for (int col = 0; col < newWidth; ++col) {
				int colStart = colBounds[col];
				int colEnd = colBounds[col + 1];
				int firstCol = colStart >>> 4;
				int lastCol = colEnd >>> 4;
				int totalWeight = 0;
				int alphaWeight = 0;
				int alpha = 0;
				int red = 0;
				int green = 0;
				int blue = 0;

				for (int srcY = firstRow; srcY <= lastRow; ++srcY) {
					int weightY = 16;
					// An output row inside one source row gets its span as weight, e.g. 5 when
					// scaling a height of 1 up to 3.
					if (firstRow == lastRow) {
						weightY = rowEnd - rowStart;
					} else if (srcY == firstRow) {
						weightY = firstRowWeight;
					} else if (srcY == lastRow) {
						weightY = lastRowWeight;
					}

					// The last bound lands exactly on the far edge, where the index equals the
					// source size but the weight is 0; skipping zero weights also keeps reads
					// inside the array.
					if (weightY != 0) {
						for (int srcX = firstCol; srcX <= lastCol; ++srcX) {
							int weightX = 16;
							if (firstCol == lastCol) {
								weightX = colEnd - colStart;
							} else if (srcX == firstCol) {
								weightX = colStartWeights[col];
							} else if (srcX == lastCol) {
								weightX = colEndWeights[col];
							}

							if (weightX != 0) {
								int weight = weightX * weightY;
								totalWeight += weight;
								int pixel;
								int pixelAlpha;
								// Transparent pixels add to totalWeight but not to the colour
								// sums, so they lower alpha without darkening colour.
								if ((pixelAlpha = (pixel = srcPixels[srcX + srcY * source.getWidth()]) >>> 24) != 0) {
									int weightedAlpha = pixelAlpha * weight;
									alphaWeight += weightedAlpha;
									int pixelRed = pixel >>> 16 & 255;
									int pixelGreen = pixel >>> 8 & 255;
									int pixelBlue = pixel & 255;
									red += weightedAlpha * pixelRed;
									green += weightedAlpha * pixelGreen;
									blue += weightedAlpha * pixelBlue;
								}
							}
						}
					}
				}

				// Channels become an alpha-weighted average; if every covered pixel is
				// transparent, all four stay 0.
				if (alphaWeight > 0) {
					alpha = alphaWeight / totalWeight;
					red /= alphaWeight;
					green /= alphaWeight;
					blue /= alphaWeight;
				}

				dstPixels[col + row * newWidth] = alpha << 24 | red << 16 | green << 8 | blue;
			}
		}

		return Image.createRGBImage(dstPixels, newWidth, newHeight, true);
	}

	// Rotates around the image centre using 8-bit fixed point; out-of-range samples are clamped to the edge.
	public static Image rotateImage(Image image, float angle) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		int[] newPixels = new int[width * height];

		double radians = angle * Math.PI / 180.0;
		float sin = (float) Math.sin(radians);
		float cos = (float) Math.cos(radians);
		
		// Casting truncates, so at 90 degrees cosFixed is 0 and sinFixed is 256.
		int sinFixed = (int) (sin * 256);
		int cosFixed = (int) (cos * 256);
		
		int x, y, x1, y1, x2, y2;
		
		y1 = -(height >> 1);
		for (int j = 0; j < height; j++) {
			x1 = -(width >> 1);
			for (int i = 0; i < width; i++) {
				// Each output pixel samples the source rotated back around the centre: at 90
				// degrees output offset (1, 0) reads source offset (0, -1), so positive angles
				// turn the picture clockwise on screen.
				x2 = ((x1 * cosFixed + y1 * sinFixed) >> 8);
				y2 = ((-x1 * sinFixed + y1 * cosFixed) >> 8);
				
				x = x2 + (width >> 1);
				y = y2 + (height >> 1);
				
				// Corners rotated in from outside repeat edge pixels instead of turning
				// transparent, and the size never changes, so rotated corners are cut off.
				if (x < 0) x = 0;
				if (y < 0) y = 0;
				if (x > width - 1) x = width - 1;
				if (y > height - 1) y = height - 1;
				
				newPixels[i + j * width] = pixels[x + y * width];
				x1++;
			}

			y1++;
		}

		return Image.createRGBImage(newPixels, width, height, true);
	}

	// Splits text into lines that fit the width; a word followed by " #" forces a line break.
	public static String[] wrapText(String text, Font font, int maxWidth) {
		String nextChar = "";
		String breakMarker = "#";
		maxWidth -= 5;
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int wordStart = 0;
		int wordEnd = text.indexOf(' ');
		if (wordEnd == -1) {
			wordEnd = text.length();
		}

		int lineWidth = 0;
		int spaceWidth = font.stringWidth(" ");

		while (wordEnd != -1) {
			String word = text.substring(wordStart, wordEnd);
			// nextChar is only read when at least 3 characters follow the word, otherwise it is
			// empty.
			nextChar = "";
			if (wordEnd < text.length() - 3) {
				nextChar = text.substring(wordEnd + 1, wordEnd + 2);
			}

			nextChar.trim();
			int wordWidth = font.stringWidth(word);
			lineWidth += wordWidth;
			if (line.length() > 0) {
				lineWidth += spaceWidth;
			}

			// A word joins the line if the line is empty or still fits and no marker follows, so a
			// word wider than maxWidth still gets a line of its own. Otherwise the line is flushed
			// and the word starts the next line, unless a marker follows, in which case the word
			// closes the old line.
			if ((line.length() <= 0 || lineWidth <= maxWidth) && !breakMarker.equalsIgnoreCase(nextChar)) {
				if (line.length() > 0) {
					line.append(' ');
				}

				line.append(word);
			} else {
				if (breakMarker.equalsIgnoreCase(nextChar)) {
					line.append(word);
				}

				lines.addElement(line.toString());
				line.setLength(0);
				if (!breakMarker.equalsIgnoreCase(nextChar)) {
					line.append(word);
				}

				// After a marker the new line is empty.
				lineWidth = breakMarker.equalsIgnoreCase(nextChar) ? 0 : wordWidth;
			}

			if (wordEnd == text.length()) {
				break;
			}

			if (breakMarker.equalsIgnoreCase(nextChar)) {
				// Skips the space and the "#", so in "Hi #there" the next word is "there".
				wordStart = wordEnd + 2;
			} else {
				wordStart = wordEnd + 1;
			}

			wordEnd = text.indexOf(' ', wordStart);
			if (wordEnd == -1) {
				wordEnd = text.length();
			}
		}

		if (line.length() > 0) {
			lines.addElement(line.toString());
		}

		// Empty text gives an empty array, because its only word is empty and nothing is flushed.
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
