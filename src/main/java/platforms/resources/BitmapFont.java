/*
 * Measures and draws text in one of 37 bitmap fonts with OpenGL ES. initAll builds every font from
 * ResourceManager metrics and glyph rows, so each font has a map from characters to Glyph records.
 * Space and tab have fixed widths but no glyph. Drawing turns a string into a VertexBuffer of
 * textured quads, caches it per font under the string's hash, and draws it with the font image at
 * the camera-offset position. Wrapped drawing and the height and width queries split text into
 * lines with TextWrapper, passing this font's index.
 */
package platforms.resources;

import app.input.GameScreen;
import app.input.Palette;
import app.world.Duration;
import app.world.FixedPoint;
import app.world.TextWrapper;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL11;

import platforms.Android.tools.Texture;
import platforms.Android.tools.VertexBuffer;

public final class BitmapFont {
    /**
     * Keyed by Character; a character with no entry is treated as whitespace for layout.
     */
    private Hashtable glyphs;
    private int spaceWidth;
    private int tabWidth;
    private int lineHeight;
    /**
     * Holds CachedText entries keyed by text.hashCode(); clearAllCaches empties it.
     */
    private platforms.Android.tools.ObjectCache cache;
    private short imageId;
    private Hashtable layoutCache = new Hashtable();
    private short fontIndex;
    /**
     * Stays null until initAll, and the index into it is the font index.
     */
    public static BitmapFont[] fonts = null;

    private BitmapFont()
    {
        // Builds font 0.
        this((short)0);
    }

    /**
     * The font metrics for this index give the image id in slot 0 and the space, tab and
     * line-height metrics in slots 1 to 3.
     */
    private BitmapFont(short fontIndex)
    {
        int[] metrics = ResourceManager.getFontMetrics(fontIndex);
        this.spaceWidth = metrics[1];
        this.tabWidth = metrics[2];
        this.lineHeight = metrics[3];
        this.fontIndex = fontIndex;
        this.loadGlyphs(fontIndex);
    }

    /**
     * Any character other than tab or space adds zero width.
     */
    private int whitespaceWidth(char ch) {
        switch (ch) {
            case '\t':
                return this.tabWidth;
            case ' ':
                return this.spaceWidth;
            default:
                return 0;
        }
    }

    private static Hashtable buildGlyphMap(int[][] rows) {
        Hashtable map = new Hashtable();

        // If two rows share a character, the later row replaces the earlier one in the map.
        for (int index = 0; index < rows.length; ++index) {
            int[] row = rows[index];
            // A glyph row holds the character in slot 0, the advance in slot 1, the offset in slot
            // 2 and the drawn size in slots 3 to 4; slot 5 is unused and the texture rectangle is
            // in slots 6 to 9.
            map.put((char) row[0], new Glyph(row[2], row[1], row[3], row[4], row[5], (short) row[6], (short) row[7], (short) row[8], (short) row[9]));
        }

        return map;
    }

    private void loadGlyphs(short fontIndex) {
        this.imageId = (short) ResourceManager.getFontMetrics(fontIndex)[0];
        this.glyphs = buildGlyphMap(ResourceManager.getGlyphRows(fontIndex));
        // The cache callback is given this font.
        this.cache = new platforms.Android.tools.ObjectCache(new FontCacheCallback(this));
    }

    /**
     * The first pass counts non-whitespace characters to size the mesh, and text made only of
     * whitespace yields null, which drawCached then skips. In the second pass pos is the pen's x:
     * each glyph quad sits at pos plus its offset at y 0, and then pos moves by its advance. For
     * "a b" with a's advance 6, a space of 4 and b's offset 1, b's quad starts at x 11.
     */
    private final VertexBuffer buildGlyphMesh(String text) {
        int count = 0;

        int pos;
        for (pos = 0; pos < text.length(); ++pos) {
            if (!Character.isWhitespace(text.charAt(pos))) {
                ++count;
            }
        }

        if (count == 0) {
            return null;
        } else {
            VertexBuffer mesh = new VertexBuffer(count, (byte) 0);
            int quad = 0;

            pos = 0;

            for (int charIdx = 0; charIdx < text.length(); ++charIdx) {
                char ch = text.charAt(charIdx);
                Glyph glyph = (Glyph) this.glyphs.get(ch);
                if (glyph != null) {
                    mesh.setQuad(quad, pos + glyph.offsetX, 0.0F, glyph.width, glyph.height);
                    mesh.setTexRect(quad, glyph.texX, glyph.texY, glyph.texWidth, glyph.texHeight);
                    ++quad;
                    pos += glyph.advance;
                } else {
                    pos += this.whitespaceWidth(ch);
                }
            }

            return mesh;
        }
    }

    /**
     * Does nothing before initAll and skips any null slot.
     */
    public static void clearAllCaches() {
        if (fonts != null) {
            BitmapFont[] all = fonts;
            int count = all.length;

            for (int index = 0; index < count; ++index) {
                BitmapFont font = all[index];
                if (font != null) {
                    font.cache.clear();
                }
            }
        }

    }

    /**
     * Each character is looked up as its own one-character string, so different numbers share the
     * same per-digit cache entries. The pen moves by each glyph's advance.
     */
    private final void drawChars(String text, int x, int y) {
        for (int charIdx = 0; charIdx < text.length(); ++charIdx) {
            char ch = text.charAt(charIdx);
            Glyph glyph = (Glyph) this.glyphs.get(ch);
            // The one-character mesh already places the glyph at its offset.
            this.drawCached(text.substring(charIdx, charIdx + 1), x, y);
            x += glyph.advance;
        }
    }

    /**
     * The first character adds its advance plus offset. The last adds its drawn width plus offset,
     * not its advance, and the characters between add their advances. Whitespace at any position
     * adds its whitespace width. For example, "ab" with a's advance 6 and offset 1, and b's width
     * 5 and offset 1, gives 7 + 6 = 13. A single character counts only as the first.
     */
    private int measureGlyphs(String text) {
        int start = 0;
        int length = text.length() - start;
        if (length == 0) {
            return 0;
        } else {
            int width = 0;
            Glyph glyph = (Glyph) this.glyphs.get(text.charAt(start));
            char ch;
            if (glyph != null) {
                width += glyph.advance;
                width += glyph.offsetX;
            } else {
                ch = text.charAt(start);
                width += this.whitespaceWidth(ch);
            }

            if (length > 1) {
                glyph = (Glyph) this.glyphs.get(text.charAt(start + length - 1));
                if (glyph != null) {
                    width += glyph.width;
                    width += glyph.offsetX;
                } else {
                    ch = text.charAt(start + length - 1);
                    width += this.whitespaceWidth(ch);
                }
            }

            for (int idx = 1; idx < length - 1; ++idx) {
                ch = text.charAt(idx + start);
                glyph = (Glyph) this.glyphs.get(ch);
                if (glyph != null) {
                    width += glyph.advance;
                } else {
                    width += this.whitespaceWidth(ch);
                }
            }

            return width;
        }
    }

    /**
     * TextWrapper is set up before any font is built, and fonts are then filled from index 36 down
     * to 0.
     */
    public static void initAll() {
        TextWrapper.init();
        fonts = new BitmapFont[37];
        fonts[36] = new BitmapFont((short) 36);
        fonts[35] = new BitmapFont((short) 35);
        fonts[34] = new BitmapFont((short) 34);
        fonts[33] = new BitmapFont((short) 33);
        fonts[32] = new BitmapFont((short) 32);
        fonts[31] = new BitmapFont((short) 31);
        fonts[30] = new BitmapFont((short) 30);
        fonts[29] = new BitmapFont((short) 29);
        fonts[28] = new BitmapFont((short) 28);
        fonts[27] = new BitmapFont((short) 27);
        fonts[26] = new BitmapFont((short) 26);
        fonts[25] = new BitmapFont((short) 25);
        fonts[24] = new BitmapFont((short) 24);
        fonts[23] = new BitmapFont((short) 23);
        fonts[22] = new BitmapFont((short) 22);
        fonts[21] = new BitmapFont((short) 21);
        fonts[20] = new BitmapFont((short) 20);
        fonts[19] = new BitmapFont((short) 19);
        fonts[18] = new BitmapFont((short) 18);
        fonts[17] = new BitmapFont((short) 17);
        fonts[16] = new BitmapFont((short) 16);
        fonts[15] = new BitmapFont((short) 15);
        fonts[14] = new BitmapFont((short) 14);
        fonts[13] = new BitmapFont((short) 13);
        fonts[12] = new BitmapFont((short) 12);
        fonts[11] = new BitmapFont((short) 11);
        fonts[10] = new BitmapFont((short) 10);
        fonts[9] = new BitmapFont((short) 9);
        fonts[8] = new BitmapFont((short) 8);
        fonts[7] = new BitmapFont((short) 7);
        fonts[6] = new BitmapFont((short) 6);
        fonts[5] = new BitmapFont((short) 5);
        fonts[4] = new BitmapFont((short) 4);
        fonts[3] = new BitmapFont((short) 3);
        fonts[2] = new BitmapFont((short) 2);
        fonts[1] = new BitmapFont((short) 1);
        fonts[0] = new BitmapFont((short) 0);
    }

    private final void drawCached(String text, int x, int y) {
        // Entries are keyed by the string's hash code; an entry built for another text with the
        // same hash is replaced.
        CachedText entry = (CachedText) this.cache.get(text.hashCode());
        if (entry == null || !entry.text.equals(text)) {
            // Text with no glyph quads is stored with a null mesh, so later lookups still hit and
            // draw nothing.
            entry = new CachedText(text, this.buildGlyphMesh(text));
            this.cache.put(text.hashCode(), entry);
        }

        if (entry.mesh != null) {
            GL11 gl = platforms.Android.GameRenderer.gl;
            // The texture is acquired for each draw and released after it, keeping the
            // acquire/release calls paired.
            Texture texture = ResourceManager.acquireImage(this.imageId, "fonts");
            if (texture == null) {
                throw new RuntimeException("Invalid font image: " + this.imageId);
            }

            texture.bind();
            VertexBuffer.begin();
            gl.glPushMatrix();
            // Loading the identity discards the current modelview transform, so x and y act as
            // absolute coordinates, and the push/pop pair restores the matrix for later drawing.
            gl.glLoadIdentity();
            gl.glTranslatef((float) x, (float) y, 0.0F);
            entry.mesh.draw();
            gl.glPopMatrix();
            VertexBuffer.end();
            ResourceManager.releaseImage(this.imageId);
        }

    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final int getWidth(String text) {
        return this.measureGlyphs(text);
    }

    public final int getWrappedWidth(String text, int maxWidth) {
        Vector lines = TextWrapper.wrap(this.fontIndex, text, FixedPoint.toInt(Duration.toFixed(maxWidth)), true);
        int widest = 0;

        for (int lineIdx = 0; lineIdx < lines.size(); ++lineIdx) {
            int lineWidth = this.getWidth((String) lines.elementAt(lineIdx));
            if (lineWidth > widest) {
                widest = lineWidth;
            }
        }

        return widest;
    }

    public final void drawText(String text, int x, int y) {
        System.currentTimeMillis();
        // Drawing is skipped when the text is empty, lies wholly above the top (y + lineHeight <
        // 0) or starts below Palette.screenHeight.
        if (text.length() != 0 && this.getLineHeight() + y >= 0 && y <= Palette.screenHeight) {
            int renderX = GameScreen.cameraX + x;
            int renderY = GameScreen.cameraY + y;

            // numeric strings are drawn one character at a time
            try {
                // Signed values such as "-12" parse too, while digit strings beyond int range,
                // such as "99999999999", fail and are drawn as one cached string.
                Integer.parseInt(text);
                this.drawChars(text, renderX, renderY);
            } catch (NumberFormatException nfe) {
                this.drawCached(text, renderX, renderY);
            }

        }
    }

    /**
     * Bit 8 shifts x left by the full width and bit 1 by half of it; otherwise x is the left edge.
     * Bit 32 moves y up by the line height, bit 2 by half of it, and bit 16 leaves y as the top.
     * For example, a width of 40 with bit 1 draws from x - 20.
     */
    public final void drawAligned(String text, int x, int y, int anchor) {
        if (text.length() != 0) {
            if ((anchor & 4 & (anchor & 8) & (anchor & 1)) != 0) {
                throw new IllegalArgumentException(ResourceManager.strings[184]);
            }

            if ((anchor & 16 & (anchor & 32) & (anchor & 2)) != 0) {
                throw new IllegalArgumentException(ResourceManager.strings[184]);
            }

            // When no vertical bit is given, the text is aligned by its top.
            if ((anchor & 16 | anchor & 32 | anchor & 2) == 0) {
                anchor |= 16;
            }

            x = (anchor & 8) != 0 ? x - this.getWidth(text) : (anchor & 1) != 0 ? x - this.getWidth(text) / 2 : x;
            y = (anchor & 32) != 0 ? y - this.getLineHeight() : ((anchor & 2) != 0 ? y - this.getLineHeight() / 2 : y);
            this.drawText(text, x, y);
        }

    }

    public final void drawWrapped(String text, int x, int y, int width, int align, boolean breakLongWords) {
        if (text.length() != 0) {
            if (align != 0 && align != 1 && align != 2) {
                throw new IllegalArgumentException(ResourceManager.strings[183]);
            } else {
                Vector lines = TextWrapper.wrap(this.fontIndex, text, FixedPoint.toInt(691200L) * width / Palette.scale, breakLongWords);
                int lineX = x;

                for (int lineIdx = 0; lineIdx < lines.size(); ++lineIdx) {
                    String line = (String) lines.elementAt(lineIdx);
                    int lineY = y + this.getLineHeight() * lineIdx;
                    int lineWidth = this.getWidth(line);
                    if (align == 2) {
                        lineX = x + width - lineWidth;
                    } else if (align == 1) {
                        lineX = x + (width - lineWidth) / 2;
                    }

                    this.drawText((String) lines.elementAt(lineIdx), lineX, lineY);
                }

            }
        }
    }

    /**
     * Empty text still reports one line height. Otherwise the result is the wrapped line count
     * times the line height, with maxWidth converted as in getWrappedWidth.
     */
    public final int getTextHeight(String text, int maxWidth) {
        return text.length() == 0 ? this.getLineHeight() : TextWrapper.wrap(this.fontIndex, text, FixedPoint.toInt(Duration.toFixed(maxWidth)), true).size() * (this.getLineHeight() + 0) - 0;
    }
}
