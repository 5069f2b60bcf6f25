import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of a set of animations, read from a pack entry: one sheet image per colour variant, and
 * for each animation its frames as a rectangle on the sheet and a duration in game frames.
 */
public final class SpriteSet {
	private Image[] sheets;
	private int[][][] frames; // [anim][frame] = { x, y, width, height, duration }

	// sprite set constructor
	public SpriteSet(byte[] data) {
		ByteStreamReader reader = new ByteStreamReader(data);
		// Sheet count is one unsigned byte. Each sheet is an int length followed by that many
		// image bytes.
		sheets = new Image[reader.readUnsignedByte()];
		for (int i = 0; i < sheets.length; i++) {
			int length = reader.readInt();
			// The image is made in place from the shared buffer, then the position skips past it.
			sheets[i] = Image.createImage(reader.buffer, reader.position, length);
			reader.position += length;
		}
		frames = new int[reader.readUnsignedByte()][][];
		for (int anim = 0; anim < frames.length; anim++) {
			// Animation and frame counts are unsigned bytes, so each is at most 255.
			frames[anim] = new int[reader.readUnsignedByte()][];
			for (int frame = 0; frame < frames[anim].length; frame++) {
				// x, y, width and height are 16-bit unsigned; the duration is one unsigned byte.
				frames[anim][frame] = new int[] { reader.readChar(), reader.readChar(), reader.readChar(),
					reader.readChar(), reader.readUnsignedByte() };
			}
		}
		reader.close();
	}

	// getFrameCount()
	public final int getFrameCount(int anim) {
		return frames[anim].length;
	}

	// getFrameDuration()
	public final int getFrameDuration(int anim, int frame) {
		return frames[anim][frame][4];
	}

	// drawFrame()
	public final void drawFrame(Graphics g, int anim, int frame, int x, int y, int flags, int dx, int dy,
			int colorVariant, int colorVariant2) {
		int[] rect = frames[anim][frame];
		// The frame stands with its bottom centre on (x, y); flag 0x2 mirrors it vertically so it
		// hangs down from that line.
		int transform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		int top = y + dy - rect[3];
		if ((flags & 0x2) != 0) {
			// Mirror plus 180° rotation is a vertical flip; the top moves to y so the frame hangs
			// below the line.
			transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
			top = y + dy;
		}
		// Centred on x: a 24-wide frame starts at x + dx - 12.
		int left = x + dx - rect[2] / 2;
		int anchor = Graphics.TOP | Graphics.LEFT;
		g.drawRegion(sheets[colorVariant], rect[0], rect[1], rect[2], rect[3], transform, left, top, anchor);
		// -1 means no second sheet; otherwise the second sheet's region is drawn over the first at
		// the same place.
		if (colorVariant2 != -1) {
			g.drawRegion(sheets[colorVariant2], rect[0], rect[1], rect[2], rect[3], transform, left, top, anchor);
		}
	}
}
