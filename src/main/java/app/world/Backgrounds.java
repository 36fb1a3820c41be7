package app.world;

import platforms.resources.ResourceManager;

/**
 * Builds the background of a scene from the scene's tile map.
 */
public final class Backgrounds {
	private Backgrounds() {
	}

	/**
	 * Map s of the tile table belongs to scene s. Returns null when the scene has no map (no
	 * entry, or no tile rows after the sheet id). The buffer is filled before it is returned.
	 */
	public static TiledScroller getBackground(int scene) {
		int[][][] maps = ResourceManager.getTileMaps();
		// Entry 0 of a map is the sheet id, so a map with fewer than 2 entries has no tile rows.
		if (scene >= maps.length || maps[scene].length < 2) return null;
		TiledScroller background = new TileBackground(maps[scene]);
		// Jumping to the background's own position fills the tile buffer before the first paint.
		background.jumpTo(background.getX(), background.getY());
		return background;
	}
}
