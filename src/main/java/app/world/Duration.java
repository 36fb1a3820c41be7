package app.world;

import app.input.Palette;

/**
 * Static game-wide state and the unit conversions between pixels and world units.
 * <p>
 * World units are fixed point with 2880 to one logical pixel, and the logical field is 240x400,
 * i.e. 691200x1152000 world units. The field is drawn in Palette.screenWidth x
 * Palette.screenHeight pixels (the table set), which the renderer stretches over the surface, so
 * touches arrive in surface pixels.
 */
public final class Duration {
	/**
	 * Fixed-point flags (2880 = set), in field order: the console's version offers the social
	 * service, the console is installed, the social service is connected.
	 */
	public static int socialEnabled   = 0;
	public static int cloudInstalled  = 0;
	public static int socialConnected = 0;

	/**
	 * The last touch position, in surface pixels.
	 */
	public static final int[] touch = new int[2];

	/**
	 * Input bits that read as released; InputTracker latches nextMask into mask on each update.
	 */
	public static int     mask     = 0;
	public static int     nextMask = 0;
	public static boolean blocked  = false;

	/**
	 * The surface size in pixels; the logical field size until the renderer sets it.
	 */
	private static int surfaceWidth  = 240;
	/**
	 * These start equal to the logical field, so surfaceToLogical returns its input unchanged
	 * until setSurfaceSize is called.
	 */
	private static int surfaceHeight = 400;

	public static void setSurfaceSize(int width, int height) {
		surfaceWidth  = width;
		surfaceHeight = height;
	}

	public static void setTouchPosition(int x, int y) {
		touch[0] = x;
		touch[1] = y;
	}

	/**
	 * Field pixels to world units.
	 */
	public static int toWorldX(int px) {
		// The long product is needed because px * 691200 passes the int range once px is above
		// about 3106 (about 1864 for Y). With screenWidth 480, 10 px gives 14400.
		return (int) ((long) px * 691200 / Palette.screenWidth);
	}

	public static int toWorldY(int px) {
		return (int) ((long) px * 1152000 / Palette.screenHeight);
	}

	/**
	 * World units to field pixels. Sizes are rounded to the nearest pixel; positions are floored,
	 * so that negative positions step the same way as positive ones.
	 */
	public static int toPixelsX(int world, boolean size) {
		long scaled = (long) world * Palette.screenWidth;
		// Adding 345600, half of 691200, rounds sizes to the nearest pixel. At width 240, 1440
		// gives 1. floorDiv turns -1440 into -1 where plain division would give 0.
		return (int) (size ? (scaled + 345600) / 691200 : Math.floorDiv(scaled, 691200L));
	}

	public static int toPixelsY(int world, boolean size) {
		long scaled = (long) world * Palette.screenHeight;
		return (int) (size ? (scaled + 576000) / 1152000 : Math.floorDiv(scaled, 1152000L));
	}

	/**
	 * A distance in surface pixels to logical pixels (not fixed point).
	 */
	public static int surfaceToLogical(int px) {
		// With a surface 720 wide, 90 surface pixels are 30 logical pixels.
		return (int) ((long) px * 240 / surfaceWidth);
	}

	/**
	 * Surface pixels to world units.
	 */
	public static int surfaceToWorldX(int px) {
		return (int) ((long) px * 691200 / surfaceWidth);
	}

	public static int surfaceToWorldY(int px) {
		return (int) ((long) px * 1152000 / surfaceHeight);
	}

	/**
	 * A whole number to fixed point: 2 gives 5760.
	 */
	public static int toFixed(int value) {
		// The result overflows int once value is above 745654.
		return value * 2880;
	}
}
