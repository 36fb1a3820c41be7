package app.ui;

import app.input.Palette;
import platforms.Android.Graphics;
import platforms.resources.BitmapFont;

/**
 * Base of the on-screen widgets: a rectangle in screen pixels, its flags, palette and font, and the
 * hooks a widget overrides for pointer input, ticks, painting and key input.
 */
public abstract class Widget {

	/** Set by the constructor, so subclass field initializers can already use it. */
	protected BitmapFont font;
	protected Palette palette;
	protected int flags;

	private int x;
	private int y;
	private int width;
	private int height;

	protected Widget(int x, int y, int width, int height, int flags, Palette palette, BitmapFont font) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.flags = flags;
		this.palette = palette;
		this.font = font;
	}

	/**
	 * Whether (px, py) lies in the rectangle; the left and top edges are inside, the right and
	 * bottom ones are not.
	 */
	public static boolean isInside(int px, int py, int x, int y, int w, int h) {
		// With x = 10 and w = 20, px from 10 to 29 is inside and 30 is outside.
		return px >= x && py >= y && px < x + w && py < y + h;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Resizing keeps the top-left corner where it is.
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * By default a widget ignores pointer input; subclasses override this.
	 */
	protected void onPointerEvent(int x, int y, boolean pressed) {
	}

	public void onTick(long time) {
	}

	/**
	 * A plain widget has nothing of its own to draw.
	 */
	public void paint(Graphics g) {
	}

	protected void onKeyStates(int keyStates) {
	}
}
