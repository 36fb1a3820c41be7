package app.ui;

import platforms.Android.Graphics;

/**
 * An entry of a GridMenu.
 */
public interface MenuItem {
	/** Height of the item when laid out at the given width, in screen pixels. */
	int getHeight(int width);

	/**
	 * A non-selectable item is not given select or activate.
	 */
	boolean isSelectable();

	void select();

	void deselect();

	/** Runs the item's action (a press while it is selected). */
	void activate();

	/**
	 * Draws with its top-left corner at (x, y) in screen pixels, at the same width that getHeight
	 * was given.
	 */
	void paint(Graphics g, int x, int y, int width);

	/** Key input reaching the selected item. */
	void handleInput(int flags);
}
