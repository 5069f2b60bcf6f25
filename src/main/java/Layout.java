/**
 * Shared layout values: the default hit box of an actor and the render state that drawing keeps.
 */
public final class Layout {
	// left, top, right, bottom around an actor's feet, in 24.8 fixed point like posX and posY
	public static int[] defaultHitBox = new int[] { -12 << 8, -40 << 8, 12 << 8, 0 };
	public static int renderState;
}
