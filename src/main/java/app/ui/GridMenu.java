/*
 * Lays out a vertical menu of MenuItem objects inside a widget framed by a tiled border.
 * Orientation 1 stacks every item with a gap between them and lets the pointer pick any selectable
 * one; orientation 2 shows only the selected item, which is the first selectable item added.
 * addItem keeps contentHeight current, computeStart places the content by alignment, and paint and
 * onPointerEvent step through items with the same per-item heights, so drawing and hit testing
 * line up. initLayout sizes the widget from contentHeight as it stands when called and rounds it
 * up to whole border cells, and paint draws the border only after that.
 */
package app.ui;

import app.input.Palette;
import java.util.Enumeration;
import java.util.Vector;
import platforms.Android.Graphics;
import platforms.Android.TileMap;
import platforms.resources.BitmapFont;
import platforms.resources.ResourceManager;

public final class GridMenu extends Widget {

	/**
	 * Sprite sheet that supplies the border tiles and cell size, shared by every GridMenu.
	 */
	public static int sheetId = 0;

	/**
	 * Spacing between items, one third of the font line height.
	 */
	private final int gap = font.getLineHeight() / 3;
	private final int margin = gap * 2;

	private Vector items = new Vector();

	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private int selectableCount;
	private boolean initialized = false;
	private int rows = 0;
	private int columns = 0;

	private int alignment;
	private int orientation;
	private int contentHeight;

	private TileMap grid;

	private int cellWidth;
	private int cellHeight;

	public GridMenu(int x, int y, int width, int height, int alignment, int orientation, int flags, Palette palette, BitmapFont font) {
		super(x, y, width, height, flags, palette, font);
		this.alignment = alignment;
		this.orientation = orientation;
		contentHeight = 0;
	}

	/**
	 * Deselects the old item and selects the new one only when the index changes; an index that
	 * getSelectedItem rejects, such as -1, just deselects.
	 */
	private void setSelectedIndex(int index) {
		if (index != selectedIndex) {
			if (getSelectedItem() != null) getSelectedItem().deselect();
			selectedIndex = index;
			if (getSelectedItem() != null) getSelectedItem().select();
		}
	}

	/**
	 * Each item counts its height at the widget width plus the gap, with bottom alignment (3) too,
	 * as contentHeight does.
	 */
	private int measureItem(MenuItem item) {
		int result;
		switch (alignment) {
			case 3:
				result = item.getHeight(getWidth()) + gap;
				break;
			default:
				result = item.getHeight(getWidth()) + gap;
				break;
		}
		return result;
	}

	private void updateSize() {
		// Height is the content extent plus the larger of two gaps and one sprite cell.
		setHeight(contentHeight + Math.max(gap * 2, cellHeight));
	}

	/**
	 * 1 places content at the top, 2 centres it and 3 aligns it to the bottom, e.g. y=10,
	 * height=100, contentHeight=40 gives 10, 40 and 70; any other alignment yields -1.
	 */
	private int computeStart() {
		int start;
		switch (alignment) {
			case 1:
				start = getY();
				break;
			case 2:
				start = getY() + (getHeight() - contentHeight) / 2;
				break;
			case 3:
				start = getY() + getHeight() - contentHeight;
				break;
			default:
				start = -1;
				break;
		}
		return start;
	}

	/**
	 * Resets items, counts and selection, but leaves the widget size set by initLayout as it is.
	 */
	public final void clear() {
		items.removeAllElements();
		selectableCount = 0;
		contentHeight = 0;
		selectedIndex = -1;
	}

	/**
	 * A press activates the selected item. A release inside the widget reselects: in orientation 1
	 * each item owns a band of its height plus gap, and non-selectable items are skipped but still
	 * advance the start; in orientation 2 the selected item stays selected only if the point falls
	 * on it. A release that hits no item clears the selection.
	 */
	@Override
	protected final void onPointerEvent(int x, int y, boolean pressed) {
		if (pressed) {
			if (getSelectedItem() != null) getSelectedItem().activate();
			return;
		}
		if (!Widget.isInside(x, y, getX(), getY(), getWidth(), getHeight())) return;
		int start = computeStart();
		int width = getWidth();
		int index;
		if (orientation == 1) {
			index = 0;
			while (true) {
				if (index >= items.size()) {
					index = -1;
					break;
				}
				MenuItem item = (MenuItem) items.elementAt(index);
				if (item.isSelectable() && Widget.isInside(x, y, getX(), start, width, item.getHeight(width) + gap)) break;
				start = measureItem(item) + start;
				index++;
			}
		} else {
			MenuItem selected = getSelectedItem();
			index = selected != null && selected.isSelectable() && Widget.isInside(x, y, getX(), start, width, selected.getHeight(width)) ? selectedIndex : -1;
		}
		setSelectedIndex(index);
	}

	@Override
	public final void onTick(long time) {
	}

	/**
	 * In orientation 2 the first selectable item becomes selected and later ones are deselected;
	 * in orientation 1 every selectable item starts deselected. In orientation 1 contentHeight
	 * grows by the gap plus the item height, e.g. heights 20 and 30 with gap 4 give 20 then 54; in
	 * orientation 2 it is the selected item's height plus gap, or 0.
	 */
	public final void addItem(MenuItem item) {
		items.addElement(item);
		if (item.isSelectable()) {
			selectableCount++;
			if (selectableCount == 1 && orientation == 2) {
				setSelectedIndex(items.size() - 1);
			} else {
				item.deselect();
			}
		}
		int extent;
		if (orientation == 1) {
			if (contentHeight != 0) contentHeight += gap;
			extent = contentHeight + item.getHeight(getWidth());
		} else {
			extent = getSelectedItem() != null ? getSelectedItem().getHeight(getWidth()) + gap : 0;
		}
		contentHeight = extent;
	}

	@Override
	public final void paint(Graphics graphics) {
		// The border grid is built on the first paint after initLayout, using the columns and rows
		// it computed.
		if (initialized) {
			if (grid == null) grid = new TileMap(sheetId, columns, rows);
			int[][] frameTable = ResourceManager.getSpriteFrameTable(sheetId);
			grid.setOffset(getX(), getY());
			// pick the border tile for each corner and edge, the fill tile for the interior
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < columns; col++) {
					// Frame rows 0 and 1 fill the corners of the last row, 2 and 3 the corners of
					// row 0, 4 and 5 the left and right edges, 6 and 7 row 0 and the last row, and
					// 8 the interior.
					if (col == 0 && row == rows - 1) {
						grid.setTile(col, row, frameTable[0][0]);
					} else if (col == columns - 1 && row == rows - 1) {
						grid.setTile(col, row, frameTable[1][0]);
					} else if (col == 0 && row == 0) {
						grid.setTile(col, row, frameTable[2][0]);
					} else if (col == columns - 1 && row == 0) {
						grid.setTile(col, row, frameTable[3][0]);
					} else if (col == 0) {
						grid.setTile(col, row, frameTable[4][0]);
					} else if (col == columns - 1) {
						grid.setTile(col, row, frameTable[5][0]);
					} else if (row == 0) {
						grid.setTile(col, row, frameTable[6][0]);
					} else if (row == rows - 1) {
						grid.setTile(col, row, frameTable[7][0]);
					} else {
						grid.setTile(col, row, frameTable[8][0]);
					}
				}
			}
			grid.draw();
		}
		super.paint(graphics);
		int savedX = graphics.getClipX();
		int savedY = graphics.getClipY();
		int savedWidth = graphics.getClipWidth();
		int savedHeight = graphics.getClipHeight();
		// Items are clipped to the widget below the first gap, and the caller's clip is restored
		// afterwards.
		graphics.setClip(getX(), getY() + gap, getWidth(), getHeight() - gap);
		int start = computeStart();
		if (orientation == 1) {
			Enumeration enumeration = items.elements();
			while (enumeration.hasMoreElements()) {
				MenuItem item = (MenuItem) enumeration.nextElement();
				item.paint(graphics, getX(), start, getWidth());
				start = measureItem(item) + start;
			}
		} else if (getSelectedItem() != null) {
			getSelectedItem().paint(graphics, getX(), start, getWidth());
		}
		graphics.setClip(savedX, savedY, savedWidth, savedHeight);
	}

	@Override
	protected final void onKeyStates(int keyStates) {
		// Only these key bits reach the selected item. Its height is subtracted before the input
		// and added back after, so contentHeight follows any change in its size.
		if ((keyStates & 0x124) != 0) {
			MenuItem item = getSelectedItem();
			if (item != null) {
				contentHeight -= item.getHeight(getWidth());
				item.handleInput(keyStates);
				contentHeight += item.getHeight(getWidth());
			}
		}
	}

	/**
	 * Returns null when no selectable item exists or the index is -1 or out of range.
	 */
	public final MenuItem getSelectedItem() {
		return selectableCount > 0 && selectedIndex >= 0 && selectedIndex < items.size()
			? (MenuItem) items.elementAt(selectedIndex) : null;
	}

	/**
	 * Runs only once. Height is set from contentHeight as it stands now, then both sides are
	 * rounded up to whole cells, e.g. width 100 with cell width 16 gives 7 columns and a width of
	 * 112.
	 */
	public final void initLayout() {
		if (!initialized) {
			initialized = true;
			int[] meta = ResourceManager.getSpriteMeta(sheetId);
			cellWidth = meta[2];
			cellHeight = meta[3];
			updateSize();
			columns = (getWidth() + cellWidth - 1) / cellWidth;
			rows = (getHeight() + cellHeight - 1) / cellHeight;
			setWidth(columns * cellWidth);
			setHeight(rows * cellHeight);
		}
	}
}
