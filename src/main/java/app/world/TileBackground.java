package app.world;

/**
 * A scene background drawn from a tile map. Row 0 of the map holds the sprite sheet id; the rows
 * after it hold the tile numbers, 0 for an empty cell. The map repeats in both directions.
 */
final class TileBackground extends TiledScroller {
	private final int[][] map;

	TileBackground(int[][] map) {
		// map[0][0] is the sprite sheet id.
		super(map[0][0]);
		this.map = map;
	}

	@Override
	public final int getTile(int col, int row) {
		int rows = map.length - 1;
		// The double modulo repeats the map for negative indexes: row -1 with 3 rows reads row 2.
		// An empty row gives tile 0.
		int[] line = map[1 + ((row % rows) + rows) % rows];
		return line.length == 0 ? 0 : line[((col % line.length) + line.length) % line.length];
	}

	/**
	 * The map does not change over time, so a frame has nothing to do.
	 */
	@Override
	public final void update(long delta) {
	}
}
