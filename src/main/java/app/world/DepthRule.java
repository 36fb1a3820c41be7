package app.world;

import app.input.GameScreen;

import platforms.Android.Graphics;
import platforms.resources.Drawable;
import platforms.resources.BitmapFont;
import platforms.resources.ResourceManager;

/**
 * The label part of a sprite, and the J2ME transform helpers that sprites and labels share.
 *
 * A label is a list of texts from its definition, one row per text:
 * [font, x, y, anchor, stringIndex, -]. x and y are logical pixels from the top-left of the
 * owning entity, anchor is a J2ME anchor for BitmapFont.drawAligned, and stringIndex is the
 * starting text (-1 for none). Rows 0 to 8 are the slots whose text setText replaces.
 * Behind the texts the label may fill a box, given by a style [rgb, x, y, w, h] in logical pixels;
 * styles shorter than that, or a box of width or height 0, fill nothing.
 */
public final class DepthRule implements Drawable {
	private int[][] definition;
	private String[] texts;
	private int[] style;
	private int[] flippedStyle;
	/** box = [rgb, x, y, w, h], position and size in world units */
	private final int[] box = new int[5];
	private int flags;
	private MovingEntity owner;

	public DepthRule() {
	}

	/**
	 * True when the transform swaps the x and y axes (a quarter turn, flags 4 to 7).
	 */
	public static boolean swapsAxes(int flags) {
		// Bit 2 is set exactly for flags 4 to 7, the four transforms that turn by an odd number of
		// quarters, so this agrees with quarterTurns(flags) & 1.
		return (flags & 4) != 0;
	}

	/**
	 * The J2ME transform flags as clockwise quarter turns (bits 0 and 1), plus 4 when the transform
	 * mirrors left to right before it turns.
	 */
	static int quarterTurns(int flags) {
		// Flags 5 and 6 are plain quarter turns (1 and 3) and flag 3 is a half turn. Flag 2 only
		// mirrors. Any value outside 1..7 falls back to 0, which means no transform.
		switch (flags) {
		case 1: return 2 | 4;
		case 2: return 4;
		case 3: return 2;
		case 4: return 3 | 4;
		case 5: return 1;
		case 6: return 3;
		case 7: return 1 | 4;
		default: return 0;
		}
	}

	/**
	 * Transforms rect = [kind, x, y, w, h] for the J2ME transform flags inside a pattern of
	 * patternW x patternH pixels. The rectangle is at half-pixel scale (twice its pixel values),
	 * so the pattern size is doubled here to match. The result goes to out, or back into rect
	 * when out is null.
	 */
	public static void transformRect(int[] rect, int flags, int patternW, int patternH, int[] out) {
		// The pattern is doubled because rect is at half-pixel scale: a 16 x 8 pattern becomes a
		// 32 x 16 box.
		int boxW = patternW * 2;
		int boxH = patternH * 2;
		int x = rect[1];
		int y = rect[2];
		int w = rect[3];
		int h = rect[4];
		int transform = quarterTurns(flags);
		boolean mirror = (transform & 4) != 0;
		int turns = transform & 3;
		// Mirror left to right first, then turn clockwise, as the J2ME transforms do.
		if (mirror) {
			// Mirroring keeps the width. With boxW 32, x 2 and w 4, the new x is 26.
			x = boxW - x - w;
		}
		// When out is null, result and rect are the same array. x, y, w and h were read into
		// locals first, so writing result[1..4] cannot overwrite an input that is still needed.
		int[] result = out != null ? out : rect;
		result[0] = rect[0];
		switch (turns) {
		case 1:
			// After a clockwise quarter turn, the old bottom edge becomes the left edge. With boxH
			// 16, y 2 and h 4, the new x is 10, and w and h swap.
			result[1] = boxH - y - h;
			result[2] = x;
			result[3] = h;
			result[4] = w;
			break;
		case 2:
			result[1] = boxW - x - w;
			result[2] = boxH - y - h;
			result[3] = w;
			result[4] = h;
			break;
		case 3:
			result[1] = y;
			// The old x axis runs along the new y axis, so it is measured against boxW.
			result[2] = boxW - x - w;
			result[3] = h;
			result[4] = w;
			break;
		default:
			result[1] = x;
			result[2] = y;
			result[3] = w;
			result[4] = h;
			break;
		}
	}

	/**
	 * Makes this the label of owner, with the style given when the sprite is created.
	 */
	public final void setup(int[] style, MovingEntity owner) {
		this.owner = owner;
		// Both bands get the same style, so a turn leaves the box unchanged until setStyles gives
		// a separate flipped style.
		setStyles(style, style);
	}

	/**
	 * Sets the texts of the label; each starts with the text its row names.
	 */
	public final void setDefinition(int[][] def) {
		definition = def;
		// Any text set earlier with setText is dropped here, and each row starts again from its
		// own stringIndex.
		texts = new String[def.length];
		for (int i = 0; i < def.length; i++) {
			// A stringIndex of -1 gives null, and paint skips null texts.
			texts[i] = def[i][4] >= 0 ? ResourceManager.strings[def[i][4]] : null;
		}
	}

	/**
	 * Replaces the text of row slot.
	 */
	public final void setText(int slot, String text) {
		// The slots exist before a definition names them; a text set there is kept until then.
		if (texts == null || slot >= texts.length) {
			// The array grows to exactly slot + 1 entries. slot must be 0 or more.
			String[] grown = new String[slot + 1];
			if (texts != null) {
				System.arraycopy(texts, 0, grown, 0, texts.length);
			}
			texts = grown;
		}
		texts[slot] = text;
	}

	/**
	 * Sets field 1 to 4 of the box (x, y, width, height) in world units.
	 */
	public final void setBoxField(int field, int value) {
		// field must lie in 0..4. The next useStyle, from setStyles or a change of band,
		// overwrites every field, including this one.
		box[field] = value;
	}

	/**
	 * Sets the box style used while the axes are upright and the one used while they are swapped.
	 */
	public final void setStyles(int[] style, int[] flippedStyle) {
		this.style = style;
		this.flippedStyle = flippedStyle;
		useStyle();
	}

	/**
	 * Takes the new transform of the owner; a change of band switches the box style.
	 */
	public final void onTransformChange(int flags) {
		// The band is compared before flags is stored. A turn within the same band, such as 0 to
		// 3, keeps the box and any values set with setBoxField.
		boolean changed = swapsAxes(flags) != swapsAxes(this.flags);
		this.flags = flags;
		if (changed) {
			useStyle();
		}
	}

	private void useStyle() {
		// The box is cleared first, so a null or short style leaves a zero-sized box that paint
		// does not fill.
		int[] s = swapsAxes(flags) ? flippedStyle : style;
		for (int i = 0; i < box.length; i++) {
			box[i] = 0;
		}
		if (s != null && s.length >= 5) {
			box[0] = s[0];
			for (int i = 1; i < 5; i++) {
				// Style position and size are logical pixels (10 becomes 28800 world units). s[0],
				// the colour, is copied unchanged.
				box[i] = Duration.toFixed(s[i]);
			}
		}
	}

	/**
	 * Draws the box and the texts at the owner's place on screen.
	 */
	public final void paint(Graphics g) {
		int x = owner.getScreenX();
		int y = owner.getScreenY();
		// Sizes round to the nearest pixel, while the box offsets below are floored as positions.
		int w = Duration.toPixelsX(box[3], true);
		int h = Duration.toPixelsY(box[4], true);
		if (w > 0 && h > 0) {
			g.setColor(box[0]);
			// Graphics draws without the camera translation that sprites and texts get, so it is added here.
			g.fillRect(GameScreen.cameraX + x + Duration.toPixelsX(box[1], true), GameScreen.cameraY + y + Duration.toPixelsY(box[2], true), w, h);
		}
		if (definition == null) {
			return;
		}
		// Both bounds are needed. setText can make texts longer than definition, and a row with no
		// entry in texts has no text to draw.
		for (int i = 0; i < definition.length && i < texts.length; i++) {
			String text = texts[i];
			if (text != null && text.length() != 0) {
				int[] row = definition[i];
				// Row offsets are logical pixels. They pass through world units so that they scale
				// with the field, like the box does.
				BitmapFont.fonts[row[0]].drawAligned(text, x + Duration.toPixelsX(Duration.toFixed(row[1]), true),
						y + Duration.toPixelsY(Duration.toFixed(row[2]), true), row[3]);
			}
		}
	}

	@Override
	public final void resetState() {
		// owner becomes null, so setup must run again before the next paint.
		definition = null;
		texts = null;
		style = null;
		flippedStyle = null;
		for (int i = 0; i < box.length; i++) {
			box[i] = 0;
		}
		flags = 0;
		owner = null;
	}
}
