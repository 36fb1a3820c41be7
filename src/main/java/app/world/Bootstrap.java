package app.world;

/**
 * World-level start-up, run once the data tables are loaded and before the resources are set up.
 * It holds the volumes (percent, 0 = muted) the two sound channels start with.
 */
public final class Bootstrap {
	private static int primary   = 100;
	private static int secondary = 100;

	/**
	 * Sets both channels to their starting volume. The fields already hold it, so the volumes are
	 * usable even when this never ran.
	 */
	public static void start() {
		// Restores 100 for both channels, the same value the fields start with.
		primary   = 100;
		secondary = 100;
	}

	/**
	 * Volume of sound channel 0.
	 */
	public static int primaryVolume() {
		return primary;
	}

	/**
	 * Volume of sound channel 1.
	 */
	public static int secondaryVolume() {
		return secondary;
	}
}
