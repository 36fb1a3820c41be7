package app.world;

import java.util.Random;

import app.input.SpriteManager;

/**
 * What the scripts read about the world: the view origin, the position, size and depth of a
 * sprite (all in world units, 2880 = 1), and the random range the timers draw their delays from.
 * A sprite without a body (AnimationListener.createDefault) reads 0.
 */
public final class Clock {
	private static final Random random = new Random();
	private static long rangeLow = 0;
	private static long rangeHigh = 0;

	/**
	 * Left edge of the view. New sprites are created here before they are placed.
	 */
	public static int viewX() {
		return SpriteManager.viewX;
	}

	/**
	 * Top edge of the view.
	 */
	public static int viewY() {
		return SpriteManager.viewY;
	}

	public static int getX(SpriteManager sprites, int spriteId) {
		MovingEntity e = sprites.getSprite(spriteId).entity;
		// A sprite without a body reads 0 here, the same as a body at the origin.
		return e == null ? 0 : e.getX();
	}

	public static int getY(SpriteManager sprites, int spriteId) {
		MovingEntity e = sprites.getSprite(spriteId).entity;
		return e == null ? 0 : e.getY();
	}

	public static int getWidth(SpriteManager sprites, int spriteId) {
		MovingEntity e = sprites.getSprite(spriteId).entity;
		return e == null ? 0 : e.getWidth();
	}

	public static int getHeight(SpriteManager sprites, int spriteId) {
		MovingEntity e = sprites.getSprite(spriteId).entity;
		return e == null ? 0 : e.getHeight();
	}

	/**
	 * The draw-order key; larger values are drawn later, on top.
	 */
	public static int getDepth(SpriteManager sprites, int spriteId) {
		MovingEntity e = sprites.getSprite(spriteId).entity;
		return e == null ? 0 : e.getDepth();
	}

	/**
	 * Sets the range, both ends included, that nextRandom draws from.
	 */
	public static void setRandomRange(long low, long high) {
		rangeLow = low;
		rangeHigh = high;
	}

	public static long nextRandom() {
		// The >>> 1 keeps the draw non-negative. For example, the range 3..5 gives 3 + n % 3,
		// which is 3, 4 or 5. high must be at least low, or the divisor is zero or negative.
		return rangeLow + (random.nextLong() >>> 1) % (rangeHigh - rangeLow + 1L);
	}
}
