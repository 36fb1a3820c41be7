package platforms.Android.tools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import platforms.Android.GameRenderer;

/**
 * Collects sprite quads that use one texture and draws them with one GL call. A quad with another
 * texture, a direct draw (Texture.bind, Graphics) or the end of the frame draws what was collected.
 */
public final class BatchPainter {
    private static final int CAPACITY = 256;
    /**
     * Six vertices of (x, y, u, v) per quad: two triangles, with no index buffer.
     */
    private static final int FLOATS_PER_QUAD = 24;

    private final float[] vertices = new float[CAPACITY * FLOATS_PER_QUAD];
    private final FloatBuffer data = ByteBuffer.allocateDirect(CAPACITY * FLOATS_PER_QUAD * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] corners = new float[8];
    private Texture texture = null;
    private int count = 0;

    public BatchPainter() {
    }

    /**
     * Queues one sprite cell. (x, y) is the top-left of the drawn box; w x h is the cell's size
     * before rotation, so a 90 or 270 degree turn draws an h x w box. (u0, v0) and (u1, v1) are
     * the cell's corners in 1/512 of the texture size. mirror 2 reflects the cell left to right
     * before it is turned clockwise by angle (0, 90, 180 or 270), as the J2ME transforms do.
     */
    public void draw(Texture t, int x, int y, int w, int h, short u0, short v0, short u1, short v1, float angle, int mirror) {
        // A full batch is drawn, and a new one starts with the same texture.
        if (t != texture || count == CAPACITY) {
            flush();
            texture = t;
        }
        // texture corners in the order top-left, top-right, bottom-right, bottom-left
        float l = u0 / 512.0f;
        float r = u1 / 512.0f;
        float tp = v0 / 512.0f;
        float b = v1 / 512.0f;
        if (mirror == 2) {
            float swap = l;
            l = r;
            r = swap;
        }
        corners[0] = l;
        corners[1] = tp;
        corners[2] = r;
        corners[3] = tp;
        corners[4] = r;
        corners[5] = b;
        corners[6] = l;
        corners[7] = b;
        // Negative angles wrap as well: -90 gives three turns, the same as 270.
        int turns = ((int) angle / 90) & 3;
        boolean swapped = (turns & 1) != 0;
        float x1 = x + (swapped ? h : w);
        float y1 = y + (swapped ? w : h);
        // A clockwise turn by k quarters shows source corner (n - k) at box corner n.
        int tl = (4 - turns) & 3;
        // Example: one turn (90) puts source corner 3, the bottom-left, at the box's top-left and
        // corner 0 at its top-right.
        int tr = (5 - turns) & 3;
        int br = (6 - turns) & 3;
        int bl = (7 - turns) & 3;
        int p = count * FLOATS_PER_QUAD;
        // The triangles are top-left, top-right, bottom-left and then top-right, bottom-right,
        // bottom-left.
        p = put(p, x, y, tl);
        p = put(p, x1, y, tr);
        p = put(p, x, y1, bl);
        p = put(p, x1, y, tr);
        p = put(p, x1, y1, br);
        put(p, x, y1, bl);
        count++;
    }

    private int put(int p, float x, float y, int corner) {
        vertices[p] = x;
        vertices[p + 1] = y;
        vertices[p + 2] = corners[corner * 2];
        vertices[p + 3] = corners[corner * 2 + 1];
        return p + 4;
    }

    /**
     * Draws the queued quads.
     */
    public void flush() {
        if (count == 0) {
            return;
        }
        GL10 gl = GameRenderer.gl;
        // select, unlike bind, does not flush the batch, so this does not recurse.
        texture.select();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        data.clear();
        data.put(vertices, 0, count * FLOATS_PER_QUAD);
        data.position(0);
        // A stride of 16 bytes is one vertex of four floats; position 2 starts the texture
        // coordinates at u.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 16, data);
        data.position(2);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, data);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        count = 0;
        // Cleared, so the painter holds no texture between batches and the next draw sets one.
        texture = null;
    }
}
