package app.world;

/**
 * The scripts' fixed-point numbers: 2880 is one unit, so 5760 is 2 and 14400 is 5.
 */
public final class FixedPoint {

	/**
	 * The whole units of a fixed-point value, truncated toward zero: 5760 gives 2, 124800 gives 43.
	 */
	public static int toInt(long fixed) {
		// Division truncates toward zero, so -4320 gives -1, not -2.
		return (int) (fixed / 2880L);
	}
}
