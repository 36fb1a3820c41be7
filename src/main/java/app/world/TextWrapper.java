package app.world;

import java.util.Hashtable;
import java.util.Vector;

import platforms.resources.BitmapFont;

/**
 * Breaks text into lines no wider than a given width, measured with the font that draws it. Lines
 * are broken at spaces and at '\n'; a word wider than a line is cut between characters when
 * breakLongWords is set, or else put on a line of its own. Results are kept, since the same texts
 * are wrapped every frame.
 */
public final class TextWrapper {
	private static final int CACHE_SIZE = 256;
	private static Hashtable cache = new Hashtable();

	private TextWrapper() {
	}

	/**
	 * Drops every kept result; called when the fonts are built again.
	 */
	public static void init() {
		cache = new Hashtable();
	}

	/**
	 * Returns the lines (Strings) of text for the font and width.
	 */
	public static Vector wrap(short fontIndex, String text, int maxWidth, boolean breakLongWords) {
		// Text comes last and the other fields contain no ':', so two different inputs never share
		// a key.
		String key = fontIndex + ":" + maxWidth + ":" + breakLongWords + ":" + text;
		// Every caller with the same key gets the same Vector, so it must not be changed.
		Vector lines = (Vector) cache.get(key);
		if (lines == null) {
			lines = new Vector();
			BitmapFont font = BitmapFont.fonts[fontIndex];
			int start = 0;
			while (true) {
				int end = text.indexOf('\n', start);
				// Each '\n' starts a new paragraph, so a trailing '\n' yields a final empty line.
				wrapParagraph(font, end < 0 ? text.substring(start) : text.substring(start, end), maxWidth, breakLongWords, lines);
				if (end < 0) {
					break;
				}
				start = end + 1;
			}
			if (cache.size() >= CACHE_SIZE) {
				// When the cache is full, all results are dropped at once. This keeps at most 256
				// results.
				cache.clear();
			}
			cache.put(key, lines);
		}
		return lines;
	}

	private static void wrapParagraph(BitmapFont font, String paragraph, int maxWidth, boolean breakLongWords, Vector lines) {
		String line = "";
		int pos = 0;
		while (pos < paragraph.length()) {
			int space = paragraph.indexOf(' ', pos);
			String word = space < 0 ? paragraph.substring(pos) : paragraph.substring(pos, space);
			pos = space < 0 ? paragraph.length() : space + 1;
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.getWidth(joined) <= maxWidth) {
				line = joined;
				continue;
			}
			if (line.length() != 0) {
				lines.addElement(line);
			}
			line = word;
			// A word wider than the line is cut into pieces that fit, at least one character each.
			while (breakLongWords && line.length() > 1 && font.getWidth(line) > maxWidth) {
				int cut = 1;
				// cut starts at 1 and stops below the word's length. Each piece keeps at least one
				// character, even one wider than maxWidth, and something is always left over.
				while (cut < line.length() - 1 && font.getWidth(line.substring(0, cut + 1)) <= maxWidth) {
					cut++;
				}
				lines.addElement(line.substring(0, cut));
				line = line.substring(cut);
			}
		}
		// The last line is always added, so an empty paragraph gives one empty line.
		lines.addElement(line);
	}
}
