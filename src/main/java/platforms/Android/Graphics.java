package platforms.Android;

import app.input.Palette;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A J2ME-style graphics context drawn through GL: a current colour, filled rectangles and a clip
 * rectangle, all in drawing pixels (the field, y down).
 */
public final class Graphics {
    /**
     * Four corners as (x, y) floats, 8 floats of 4 bytes each, in native order for GL.
     */
    private final FloatBuffer rect = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private float red = 0.0f;
    private float green = 0.0f;
    private float blue = 0.0f;
    private int clipX = 0;
    private int clipY = 0;
    /**
     * The clip starts as the whole field, using the field size at the time the Graphics is made.
     */
    private int clipWidth = Palette.screenWidth;
    private int clipHeight = Palette.screenHeight;

    public Graphics() {
    }

    /**
     * Sets the colour as 0xRRGGBB; as in J2ME the top byte is ignored and drawing is opaque.
     */
    public final void setColor(int rgb) {
        // Example: 0x80FF00 gives red 128/255, green 1 and blue 0.
        red = ((rgb >> 16) & 0xFF) / 255.0f;
        green = ((rgb >> 8) & 0xFF) / 255.0f;
        blue = (rgb & 0xFF) / 255.0f;
    }

    public final void fillRect(int x, int y, int w, int h) {
        // Sprites queued so far lie below the rectangle.
        GameRenderer.batch.flush();
        GL10 gl = GameRenderer.gl;
        rect.clear();
        rect.put(x).put(y).put(x + w).put(y).put(x).put(y + h).put(x + w).put(y + h);
        rect.position(0);
        // Resets the model-view matrix, so the rectangle lands at field coordinates whatever mesh
        // offset was set.
        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glColor4f(red, green, blue, 1.0f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, rect);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // Leaves white colour and texturing on, which the sprite batch draws with.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Limits drawing to the rectangle. GL's scissor box is in surface pixels counted from the
     * bottom, so the field rectangle is scaled to the surface and turned over.
     */
    public final void setClip(int x, int y, int w, int h) {
        GameRenderer.batch.flush();
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        int fieldWidth = Palette.screenWidth;
        int fieldHeight = Palette.screenHeight;
        // Integer scaling truncates. Example: a 288 x 480 field on a 720 x 1200 surface maps x =
        // 10 to 25, and y = 20, h = 40 to top 50 and bottom 150, so the box starts 1050 pixels
        // from the bottom.
        int left = x * GameRenderer.width / fieldWidth;
        int right = (x + w) * GameRenderer.width / fieldWidth;
        int top = y * GameRenderer.height / fieldHeight;
        int bottom = (y + h) * GameRenderer.height / fieldHeight;
        GL10 gl = GameRenderer.gl;
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        // Negative sizes are clamped to zero, which clips everything away.
        gl.glScissor(left, GameRenderer.height - bottom, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    public final int getClipX() {
        return clipX;
    }

    public final int getClipY() {
        return clipY;
    }

    public final int getClipWidth() {
        return clipWidth;
    }

    public final int getClipHeight() {
        return clipHeight;
    }
}
