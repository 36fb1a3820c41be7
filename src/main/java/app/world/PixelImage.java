package app.world;

/**
 * The opaque pixels of one sprite frame, turned by a J2ME transform, for pixel-exact collision
 * tests.
 */
public final class PixelImage {
	private final boolean[] opaque;
	private final int width;
	private final int height;

	/**
	 * @param argb  the frame's pixels, row by row, w x h
	 * @param flags the J2ME transform (0..7); flags 4 to 7 swap width and height
	 */
	public PixelImage(int[] argb, int w, int h, int flags) {
		int transform = DepthRule.quarterTurns(flags);
		boolean mirror = (transform & 4) != 0;
		int turns = transform & 3;
		// An odd number of quarter turns, which means flags 4 to 7, swaps width and height.
		boolean swapped = (turns & 1) != 0;
		width = swapped ? h : w;
		height = swapped ? w : h;
		// w * h is the same pixel count whichever way round.
		opaque = new boolean[w * h];
		for (int sy = 0; sy < h; sy++) {
			for (int sx = 0; sx < w; sx++) {
				// Only alpha 0 counts as empty; any other alpha is opaque.
				if ((argb[sy * w + sx] >>> 24) == 0) {
					continue;
				}
				int x = mirror ? w - 1 - sx : sx;
				int y = sy;
				int dx;
				int dy;
				switch (turns) {
				// This is transformRect at pixel scale, using last-index offsets. With w 3 and h
				// 2, a quarter turn sends (0,0) to (1,0).
				case 1: dx = h - 1 - y; dy = x; break;
				case 2: dx = w - 1 - x; dy = h - 1 - y; break;
				case 3: dx = y; dy = w - 1 - x; break;
				default: dx = x; dy = y; break;
				}
				opaque[dy * width + dx] = true;
			}
		}
	}

	/**
	 * True when an opaque pixel of this image meets an opaque pixel of other, placed with its
	 * top-left at (dx, dy) relative to this image's top-left.
	 */
	public final boolean overlaps(PixelImage other, int dx, int dy) {
		// The loops cover only the overlap of the two images. When they do not overlap, right <=
		// left or bottom <= top and nothing is tested.
		int left = Math.max(0, dx);
		int top = Math.max(0, dy);
		int right = Math.min(width, dx + other.width);
		int bottom = Math.min(height, dy + other.height);
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (opaque[y * width + x] && other.opaque[(y - dy) * other.width + (x - dx)]) {
					return true;
				}
			}
		}
		return false;
	}
}
