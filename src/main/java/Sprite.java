/*
 * Holds one on-screen actor: fixed-point position with 8 fractional bits, hit box, animation state
 * and highlight effects, drawn from the shared SpriteSet selected by spriteSet. draw converts to
 * screen space, paints a faded shadow copy, then the frame itself, either plainly or through an
 * offscreen pass that brightens or whitens it. It may also copy the frame into the inset view, and
 * it finishes by calling advanceFrame. Frame timing lives in updateFrame, and setAnimationFrames
 * can queue three animations played in turn. Static helpers supply coordinate conversion,
 * collision tests, walkable-area clamping, a distance estimate and a random range.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	public int spriteSet;
	public int frameFlags;
	public int animationId = -1;
	public int frameIndex;
	private int frameCounter;
	private int tickCounter;
	public boolean looping = true;
	public boolean animationEnded;
	public int colorVariant = 0;
	public int colorVariant2 = -1;
	public int posX;
	public int posY;
	public int halfHeight;
	public int targetX;
	public int targetY;
	/**
	 * Offsets from posX/posY in the same units, read by the overlap tests as [0] left, [1] top,
	 * [2] right, [3] bottom.
	 */
	public int[] hitBox = new int[4];
	public int typeId;
	public int stateBits;
	public int flags;
	public int extraStat;
	public boolean facingRight;
	public boolean isPlayer;
	public boolean isEnemy;

	public static int nextId; 
	public int[] boundsX = new int[2]; // left and right x extents
	private int[] frameQueue;
	public int queuePos;
	public boolean loopQueue = false;
	static int sharedState;
		
	public Sprite(int set, int anim) {
		spriteSet = set;
		setAnimation(anim, 0);
	}
	
	// sendCommand()
	public final void sendCommand(int action, int param) {
		// A zero param selects the event form without a parameter, so zero cannot be sent as a
		// value.
		if (param == 0) {
			Game.postEvent(typeId, action);
		} else {
			Game.postEventWithParam(typeId, action, param);
		}
	}
		
	// hasFlag()
	public final boolean hasFlag(int flag) {
		if ((flags & flag) != 0) {
			return true;
		}
		return false;
	}
		
	// screenX() - world to screen coordinates
	public static int screenX(int x) {
		// Drops the 8 fractional bits, then applies the camera and view: posX 0x1400 is pixel 20,
		// and with cameraX 10 and viewX 0 it draws at 10.
		return (x >> 8) - Game.cameraX + Game.viewX;
	}
		
	// screenY() - world to screen coordinates
	public static int screenY(int y) {
		return (y >> 8) - Game.cameraY + Game.viewY;
	}
		
	// distanceSquared() - squared distance between two points
	public static int distanceSquared(int x1, int y1, int x2, int y2) {
		// Subtracting before shifting lets the fractions cancel first; the squared result is in
		// whole pixels.
		x1 -= x2;
		y1 -= y2;
		x1 >>= 8;
		y1 >>= 8;
		return x1 * x1 + y1 * y1;
	}
		
	// overlaps() - collision between this & sprite
	public final boolean overlaps(int box[], Sprite sprite) {
		int[] hitFrame = this.hitBox;
		
		// Touching edges count as overlap, since only a strict gap returns false.
		if (this.posX + hitFrame[0] > sprite.posX + sprite.hitBox[2]) {
			return false;
		}
		if (this.posX + hitFrame[2] < sprite.posX + sprite.hitBox[0]) {
			return false;
		}
		if (this.posY + hitFrame[1] > sprite.posY + sprite.hitBox[3]) {
			return false;
		}
		if (this.posY + hitFrame[3] < sprite.posY + sprite.hitBox[1]) {
			return false;
		}
		return true;
	}
	
	// overlapRange() - collision between sprite & range (x,y)
	public static boolean overlapRange(int rangeL, int rangeR, int rangeY, Sprite sprite) {
		if (rangeL > sprite.posX + sprite.hitBox[2]) {
			return false;
		}
		if (rangeR < sprite.posX + sprite.hitBox[0]) {
			return false;
		}
		if (rangeY > sprite.posY + sprite.hitBox[3]) {
			return false;
		}
		if (rangeY < sprite.posY + sprite.hitBox[1]) {
			return false;
		}
		return true;
	}
	
	// collidesWith() - collision between this & sprite
	public final boolean collidesWith(Sprite sprite) {
		// Both sprites use the shared Layout.defaultHitBox, not their own hitBox.
		if (this.posX + Layout.defaultHitBox[0] > sprite.posX + Layout.defaultHitBox[2]) {
			return false;
		}
		if (this.posX + Layout.defaultHitBox[2] < sprite.posX + Layout.defaultHitBox[0]) {
			return false;
		}
		if (this.posY + Layout.defaultHitBox[1] > sprite.posY + Layout.defaultHitBox[3]) {
			return false;
		}
		if (this.posY + Layout.defaultHitBox[3] < sprite.posY + Layout.defaultHitBox[1]) {
			return false;
		}
		return true;
	}
	
	// isOnScreen()
	public final boolean isOnScreen() {
		// Tests the pixel extents from boundsX against a 240-pixel window starting at cameraX.
		if (((posX >> 8) + boundsX[1] >= Game.cameraX) && ((posX >> 8) + boundsX[0] <= Game.cameraX + 240)) {
			return true;
		}
		return false;
	}
	
	// isTargetable()
	public final boolean isTargetable() {
		// Applies only in game states 0x05 and 0x30 while the inset is shown; the inset spans 60
		// pixels from insetX.
		if ((Game.gameState == 0x05 || Game.gameState == 0x30) && (Game.insetVisible)) {
			if ((posX >> 8) + boundsX[1] >= Game.insetX + Game.cameraX
			&& ((posX >> 8) + boundsX[0] <= Game.insetX + Game.cameraX + 60)) {
				return true;
			}
		}
		return false;
	}
	
	// clampPosition()
	public final void clampPosition() {
		int coords[] = clampToBounds(this.posX, this.posY);
		this.posX = coords[0];
		this.posY = coords[1];
	}
	
	// clampTarget()
	public final void clampTarget() {
		int coords[] = clampToBounds(this.targetX, this.targetY);
		this.targetX = coords[0];
		this.targetY = coords[1];
	}
	
	// clampToBounds()
	private static int[] clampToBounds(int x, int y) {
		int[] coords = new int[] { x, y };
		
		// y is clamped to 36864..79872 first, and the x limits then depend on the clamped y.
		if (y < 36864) {
			coords[1] = 36864;
		} else if (y > 79872) {
			coords[1] = 79872;
		}
		y = coords[1];
		
		// The left edge slants with y: 0x7300 at the top and 0x7300 - 0x3200 = 0x4100 at the
		// bottom, where y - 0x9000 reaches 0xa800. The right edge mirrors it, from 0x25d00 to
		// 0x28f00. The largest product, 0x3200 * 0xa800, stays within an int.
		int leftLimit = 0x7300 - (0x3200 * (y - 0x9000) / 0xa800);
		if (x < leftLimit) {
			coords[0] = leftLimit;
		} else if (x > 0x25d00) {
			int rightLimit;
			if ((rightLimit = 0x26c00 - 3840 + (0x3200 * (y - 0x9000) / 0xa800)) < x) {
				coords[0] = rightLimit;
			}
		}
		return coords;
	}
	
	
	
	
	// setAnimation()
	public final void setAnimation(int anim, int frameFlags) {
		if (Game.spriteSets[this.spriteSet] == null) {
			animationId = anim;
			return;
		}
		this.frameFlags = frameFlags;
		frameQueue = null;
		
		// Reselecting the running animation keeps its frame and timers, but frameFlags and the
		// queue are still replaced.
		if (anim == animationId || anim == -1) {
			return;
		}
		animationId = anim;
		frameIndex = frameCounter = tickCounter = 0;
		animationEnded = false;
	}
		
		
	// setAnimationFrames()
	public final void setAnimationFrames(int anim, int anim2, int anim3) {
		if (Game.spriteSets[this.spriteSet] == null) {
			animationId = anim;
			return;
		}
		
		// The first queued animation starts at once; advanceFrame moves to the next one when it
		// ends.
		queuePos = 0;
		frameQueue = new int[3];
		frameQueue[0] = anim;
		frameQueue[1] = anim2;
		frameQueue[2] = anim3;
		animationId = anim;
		frameIndex = frameCounter = tickCounter = 0;
		animationEnded = false;
	}
		
		
	// randomRange()
	public static int randomRange(int min, int max) {
		if (min >= max) return min;
		// Masking to 24 bits keeps the value non-negative before the modulo, so randomRange(0, 5)
		// gives 0 to 4; min >= max returns min.
		return min + ((Game.random.nextInt() & 0x00ffffff) % (max - min));
	}
	
	
	// draw()
	public void draw(Graphics graphics, boolean advance) {
		if (Game.spriteSets[this.spriteSet] == null) {
			return;
		}
		
		if (isOnScreen()) {
			int drawX = screenX(posX);
			int drawY = screenY(posY - halfHeight);
			int shadowY = screenY(posY + halfHeight);
			// Restored after the shadow pass so the main frame draws with the value from before
			// it.
			int savedRenderState = Layout.renderState;
			
			if (isVisible()) {
				Sprite.drawFaded(graphics, this, this.animationId, this.frameIndex, drawX, shadowY, this.halfHeight, this.colorVariant, this.colorVariant2);
			}
			Layout.renderState = savedRenderState;
			
			if (!isActive()) {
				Game.spriteSets[this.spriteSet].drawFrame(graphics, this.animationId, this.frameIndex, drawX, drawY, this.frameFlags, 0, 0, this.colorVariant, this.colorVariant2);
			} else {
				// highlighted: render to an offscreen image, then brighten or whiten the pixels
				if (isActive()) {
					final SpriteSet spriteSet = Game.spriteSets[this.spriteSet];
					// 12000 ints cover the 100x120 offscreen image, and its magenta fill marks
					// pixels the frame did not cover.
					final int[] array = new int[1200 * 10];
					Sprite.glowGraphics = Sprite.glowImage.getGraphics();
					Sprite.glowGraphics.setColor(0x00ff00ff);
					Sprite.glowGraphics.fillRect(0, 0, 100, 120);
					// The frame is anchored at (50,115), and the drawRGB below places the buffer
					// at (drawX - 50, drawY - 115), so it lines up with a plain draw.
					spriteSet.drawFrame(Sprite.glowGraphics, this.animationId, this.frameIndex, 50, 115, this.frameFlags, 0, 0, this.colorVariant, this.colorVariant2);
					Sprite.glowImage.getRGB(array, 0, 100, 0, 0, 100, 120);
					boolean brighten = this.drawBack;
					// blinkCounter is 0 after setState turns front on, 1 on the next draw, then
					// stays at 2; at 1 the pixels are forced white, giving a one-frame flash.
					// Without drawBack they are always white.
					if (blinkCounter != 2 && blinkCounter % 2 == 1) {
						brighten = false;
					}
					for (int i = 0; i < 12000; ++i) {
						if (array[i] != 0 && (array[i] & 0x00ffffff) == 0x00ff00ff) {
							// Key pixels keep their colour but get alpha 0, so drawRGB with alpha
							// processing skips them.
							array[i] &= 0x00ffffff;
						} else {
							if (array[i] != 0 && (array[i] & 0x00ffffff) != 0x00ff00ff) {
								if (brighten) {
									final int alpha = array[i] >>> 24;
									int red = array[i] >> 16 & 0xFF;
									int green = array[i] >> 8 & 0xFF;
									int blue = array[i] & 0xFF;
									// Each channel grows by half and is capped at 255: red 100
									// becomes 150, and 200 becomes 255.
									red += red >> 1;
									green += green >> 1;
									blue += blue >> 1;
									array[i] = alpha << 24;
									array[i] |= (red > 255 ? 255 : red) << 16;
									array[i] |= (green > 255 ? 255 : green) << 8;
									array[i] |= blue > 255 ? 255 : blue;
								} else {
									array[i] = -1;
								}
							}
						}
					}
					graphics.drawRGB(array, 0, 100, drawX - 50, drawY - 120 + 5, 100, 120, true);
					++blinkCounter;
					if (blinkCounter > 2) {
						blinkCounter = 2;
					}
				}
			}
			
			if (isTargetable()) 
				Game.spriteSets[this.spriteSet].drawFrame(Game.insetGraphics, this.animationId, this.frameIndex, drawX - Game.insetX, drawY - Game.insetY, this.frameFlags, 0, 0, this.colorVariant, this.colorVariant2);
		}
		advanceFrame(advance);
	}
	
	
	// advanceFrame()
	public final void advanceFrame(boolean advance) {
		if (!advance) return;
		
		updateFrame();
		// looping is set back to true after every update, so holding the last frame needs it
		// cleared before each advance.
		looping = true;
		if (frameQueue != null) {
			// With loopQueue the position alternates 1, 0, 1, ... and never reaches 2; without it,
			// it goes 0, 1, 2 and stops. A -1 entry leaves the current animation running.
			if (animationEnded && queuePos < 2) {
				++queuePos;
				if (loopQueue) {
					queuePos %= 2;
				}
				if (frameQueue[queuePos] != -1) {
					animationId = frameQueue[queuePos];
					frameIndex = frameCounter = tickCounter = 0;
					animationEnded = false;
				}
			}
		}
	}
	
	
	// updateFrame()
	public final void updateFrame() {
		// A negative frameCounter freezes the animation, and a frame with duration 0 never
		// advances.
		if (frameCounter < 0) return;
		
		++tickCounter;
		animationEnded = false;
		int duration;
		if ((duration = Game.spriteSets[spriteSet].getFrameDuration(animationId, frameIndex)) != 0) {
			++frameCounter;
			// With duration 3 the counter reaches 1 and 2 and returns, then at 3 resets and moves
			// to the next frame.
			if (duration > frameCounter) {
				return;
			}
			frameCounter = 0;
			++frameIndex;
			if (frameIndex >= Game.spriteSets[spriteSet].getFrameCount(animationId)) {
				// Past the last frame it wraps to 0 or holds the last frame; animationEnded stays
				// true only until the next tick clears it.
				frameIndex = looping ? 0 : frameIndex - 1;
				animationEnded = true;
			}
		}
	}
	
	
	// setState()
	public final void setState(boolean front, boolean back) {
		// Repeating an active front-and-back state returns early, so the blink does not restart.
		if (this.drawFront && front == this.drawFront && this.drawBack && back == this.drawBack) {
			return;
		}
		
		// Only a switch of front from off to on restarts the blink.
		if (front && front != this.drawFront) {
			blinkCounter = 0;
		}
		this.drawFront = front;
		this.drawBack = back;
	}
	
	
	// isActive()
	private boolean isActive() {
		if (!drawFront && !drawBack) {
			return false;
		}
		return true;
	}
	
	private boolean drawFront = false;
	private int blinkCounter = 0;
	private boolean drawBack = false;
	public static Image glowImage;
	public static Graphics glowGraphics;
	public static Image fadeImage;
	public static Graphics fadeGraphics;
	
	
	
	// isVisible()
	public final boolean isVisible() {
		if (renderMode == 0) {
			return false;
		}
		return true;
	}
	
	
	// setRenderMode()
	public final void setRenderMode(int mode) {
		renderMode = mode;
	}
	
	private int renderMode = 0;
	
	

	// drawFaded()
	public static void drawFaded(Graphics g, Sprite sprite, int anim, int frame, int x, int y, int halfHeight, int colorVariant, int colorVariant2) {
		if (!sprite.isVisible() || null == Game.spriteSets) return;
		
		int x2 = 0;
		int frameFlags = sprite.frameFlags;
		// renderMode 1 adds flag 0x2 and draws 23 pixels in, and the final drawRGB subtracts the
		// same 23.
		if (sprite.renderMode == 1) {
			frameFlags |= 0x2;
			x2 = 23;
		}
		final SpriteSet spriteSet = Game.spriteSets[sprite.spriteSet];
		Sprite.fadeGraphics.setColor(0x00ff00ff);
		Sprite.fadeGraphics.fillRect(0, 0, 46, 26);
		spriteSet.drawFrame(Sprite.fadeGraphics, anim, frame, x2, 0, frameFlags, 0, 0, colorVariant, colorVariant2);
		// 1196 ints hold the 46x26 fade buffer.
		final int[] array = new int[1196];
		Sprite.fadeImage.getRGB(array, 0, 46, 0, 0, 46, 26);
		int i = 0;
		while (i < 1196) {
			makeTransparent: {
				if (array[i] != 0 && (array[i] & 0x00ffffff) == 0x00ff00ff) {
					break makeTransparent;
				}
				if (array[i] == 0) {
					++i;
					continue;
				}
				// alpha fades out with the row, rows from 30 on are cleared
				int row;
				// Masking the alpha byte caps it, so an opaque 0xff becomes 0x80. halfHeight
				// shifts the bands: with halfHeight 0x0A00 the first buffer row already counts as
				// row 10.
				if ((row = i / 46 + (halfHeight >> 8)) < 5) {
					array[i] &= 0x80ffffff;
				} else if (row < 10) {
					array[i] &= 0x50ffffff;
				} else if (row < 20) {
					array[i] &= 0x20ffffff;
				} else if (row < 30) {
					array[i] &= 0x08ffffff;
				} else {
					break makeTransparent;
				}
				++i;
				continue;
			}
			array[i] &= 0x00ffffff;
			++i;
			continue;
		}
		g.drawRGB(array, 0, 46, x - x2, y, 46, 26, true);
	}

	
	// approxDistance()
	public static int approxDistance(int dx, int dy) {
		// Estimates sqrt(dx² + dy²) as max + 110*min²/(256*max), about max + 0.43*min²/max. For dx
		// 0x300 and dy 0x400 it gives 1024 + 247 = 1271 against a true 1280.
		int i = dx;
		int j = dy;
		if (dx < 0) i = -dx;
		if (dy < 0) j = -dy;
		if (j >= i) {
			int k = i;
			i = j;
			j = k;
		}
		if (i == 0) return 0;
		// Below 0x1130 the product min*min*110 still fits an int; larger minors are shifted down 8
		// bits first, losing precision instead of overflowing.
		if (j < 0x1130) {
			return i + (j * j * 0x6e / i >> 8);
		}
		return i + (j >> 8) * (j >> 8) * 0x6e / (i >> 8);
	}
	
	
	// moveTowards() - move from (posX, posY) towards (destX, destY) by at most d 
	public final boolean moveTowards(int destX, int destY, int d) {
		if (d <= 0) return false;
		int dy = destY - posY;
		int dist;
		// A zero distance counts as arrived and leaves stepX and stepY unchanged.
		if ((dist = approxDistance(destX - posX, dy)) != 0) {
			if (dist <= d) {
				stepX = destX - posX;
				stepY = destY - posY;
				posX += stepX;
				posY += stepY;
				return true;
			}
			// The step is scaled to length d: from dx 768 and dy 1024 (distance 1271) with d 256,
			// stepX is 154 and stepY is 206.
			stepX = (destX - posX) * d / dist;
			stepY = (destY - posY) * d / dist;
			posX += stepX;
			posY += stepY;
			return false;
		} else {
			return true;
		}
	}

	public int stepX;
	public int stepY;
	
	// findNearestTarget() - index of the closest actor in the chosen group, farther ones behind are penalized
	public final int findNearestTarget(boolean firstGroup, int excludeIndex, boolean preferFacing) {
		int closest = 0x7fffffff;
		int nearest = 0;
		int first = firstGroup ? 0 : 5;
		int last = firstGroup ? 4 : 9;
		int direction = firstGroup == this.facingRight ? 1 : -1;
		for (int i = first; i <= last; i++) {
			if (i != excludeIndex) {
				// y is doubled before the squared distance, so vertical gaps weigh four times as
				// much as horizontal ones.
				int dist = distanceSquared(this.posX, this.posY << 1, Game.actors[i].posX, Game.actors[i].posY << 1);
				// With preferFacing the distance is quadrupled when the actor's facing and its
				// side of this sprite, mirrored by direction, match this test.
				if (preferFacing && (Game.actors[i].facingRight ? Game.actors[i].posX * direction < this.posX * direction : Game.actors[i].posX * direction > this.posX * direction)) {
					dist <<= 2;
				}
				// Ties keep the lower index, since only a strictly smaller distance replaces it.
				if (closest > dist) {
					closest = dist;
					nearest = i;
				}
			}
		}
		return nearest;
	}
	
	public int extraValue;
}
