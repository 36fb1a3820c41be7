package app.world;

import app.input.SpriteManager;

/**
 * A box in world space, in fixed point (2880 = 1 pixel): position, size, draw order and a draw-only
 * offset. A fixed (HUD) entity is anchored to the screen, so the view scroll does not move it.
 */
public abstract class BaseEntity {
	/** Offset applied only while drawing, in world units. */
	public int dx, dy;
	private int x, y;
	private int width, height;
	private boolean fixed;
	private int depth;

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Sets the size of the box (width, height); the position is left alone.
	 */
	public final void setSize(int w, int h) {
		// The position stays where it was, so the box grows or shrinks from its top-left corner.
		width = w;
		height = h;
	}

	public final void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/**
	 * The position relative to the view, which Duration turns into screen pixels. A fixed entity
	 * ignores the view scroll.
	 */
	public final int getViewRelativeX() {
		// With x = 2880 and viewX = 28800, a fixed entity reads 2880 and a scrolling one reads
		// -25920.
		return fixed ? x : x - SpriteManager.viewX;
	}

	public final int getViewRelativeY() {
		return fixed ? y : y - SpriteManager.viewY;
	}

	/**
	 * The draw order key: lower depths are drawn first, Integer.MAX_VALUE last.
	 */
	public final int getDepth() {
		return depth;
	}

	/**
	 * Only subclasses may change the draw order.
	 */
	protected void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Called after the position really changed; nothing to do for a plain box.
	 */
	protected void onMoved() {
	}

	/**
	 * Moves by (deltaX, deltaY) world units; (0, 0) recomputes the screen placement after a view change.
	 */
	public abstract void moveBy(int deltaX, int deltaY);
}
