package platforms.Android.tools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import platforms.Android.GameRenderer;
import platforms.resources.ResourceManager;

/**
 * A mesh of textured quads kept in a GL vertex buffer object. Each quad is two triangles of
 * interleaved (x, y, u, v) vertices; positions are in drawing pixels and texture rectangles in
 * 1/512 of the bound texture's size. The buffer is uploaded again only after a change.
 */
public final class VertexBuffer implements CachedResource {
    /**
     * Six vertices of four floats per quad.
     */
    private static final int FLOATS_PER_QUAD = 24;
    /**
     * Bytes per vertex, four floats; the texture coordinates start 8 bytes in.
     */
    private static final int STRIDE = 16;

    private final float[] vertices;
    private final FloatBuffer data;
    private final int usage;
    private int count = 0;
    private int bufferId = 0;
    private boolean dirty = true;

    /**
     * @param quadCapacity the largest number of quads the mesh holds
     * @param mode 0 for a mesh that is built once and drawn often, otherwise rebuilt often
     */
    public VertexBuffer(int quadCapacity, byte mode) {
        vertices = new float[quadCapacity * FLOATS_PER_QUAD];
        data = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Only a hint to GL about how often the buffer is refilled.
        usage = mode == 0 ? GL11.GL_STATIC_DRAW : GL11.GL_DYNAMIC_DRAW;
        // Listed so that a lost context reaches invalidate; delete takes it off the list again.
        ResourceManager.addCachedResource(this);
    }

    /**
     * Enables the vertex and texture coordinate arrays for drawing meshes. Sprites queued in the
     * batch are drawn first, before the caller moves the matrix, so they stay below the meshes.
     */
    public static void begin() {
        GameRenderer.batch.flush();
        GL10 gl = GameRenderer.gl;
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    public static void end() {
        GL10 gl = GameRenderer.gl;
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Appends a quad at (x, y) of size w x h and returns its index.
     */
    public int reserveQuad(int x, int y, int w, int h) {
        int index = count;
        // Once count reaches quadCapacity, the array store throws.
        setQuad(index, x, y, w, h);
        return index;
    }

    /**
     * Sets the position and size of quad i. The mesh draws every quad up to the highest one set.
     */
    public void setQuad(int i, float x, float y, float w, float h) {
        int p = i * FLOATS_PER_QUAD;
        float x1 = x + w;
        float y1 = y + h;
        // two triangles: top-left, top-right, bottom-left and top-right, bottom-right, bottom-left
        vertices[p] = x;
        vertices[p + 1] = y;
        vertices[p + 4] = x1;
        vertices[p + 5] = y;
        vertices[p + 8] = x;
        vertices[p + 9] = y1;
        vertices[p + 12] = x1;
        vertices[p + 13] = y;
        vertices[p + 16] = x1;
        vertices[p + 17] = y1;
        vertices[p + 20] = x;
        vertices[p + 21] = y1;
        // Setting quad 5 of an empty mesh makes count 6, so quads 0 to 4 are drawn as well.
        if (i >= count) {
            count = i + 1;
        }
        dirty = true;
    }

    /**
     * Sets the texture rectangle of quad i: x, y, width and height in 1/512 of the texture size.
     */
    public void setTexRect(int i, short x, short y, short w, short h) {
        // Does not change count: a rectangle for a quad not yet set shows only after setQuad.
        int p = i * FLOATS_PER_QUAD;
        // Example: x = 64 and w = 32 give u from 0.125 to 0.1875.
        float u0 = x / 512.0f;
        float v0 = y / 512.0f;
        float u1 = (x + w) / 512.0f;
        float v1 = (y + h) / 512.0f;
        vertices[p + 2] = u0;
        vertices[p + 3] = v0;
        vertices[p + 6] = u1;
        vertices[p + 7] = v0;
        vertices[p + 10] = u0;
        vertices[p + 11] = v1;
        vertices[p + 14] = u1;
        vertices[p + 15] = v0;
        vertices[p + 18] = u1;
        vertices[p + 19] = v1;
        vertices[p + 22] = u0;
        vertices[p + 23] = v1;
        dirty = true;
    }

    /**
     * Draws the quads with the bound texture, between begin and end.
     */
    public void draw() {
        if (count == 0) {
            return;
        }
        GL11 gl = GameRenderer.gl;
        // On the first draw, or the first after invalidate, a new buffer is made and filled.
        if (bufferId == 0) {
            int[] ids = new int[1];
            gl.glGenBuffers(1, ids, 0);
            bufferId = ids[0];
            dirty = true;
        }
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId);
        if (dirty) {
            data.clear();
            data.put(vertices, 0, count * FLOATS_PER_QUAD);
            data.position(0);
            // Uploads only the quads in use: 10 quads take 960 bytes.
            gl.glBufferData(GL11.GL_ARRAY_BUFFER, count * FLOATS_PER_QUAD * 4, data, usage);
            dirty = false;
        }
        // With a buffer bound, these are byte offsets into it, not memory addresses.
        gl.glVertexPointer(2, GL10.GL_FLOAT, STRIDE, 0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, STRIDE, 8);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);
        // Unbound again, so the client-memory arrays of BatchPainter and Graphics are not read as
        // offsets into this buffer.
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Removes every quad.
     */
    public void clear() {
        // The vertex data stays, but it is not drawn or uploaded until quads are set again.
        count = 0;
        dirty = true;
    }

    /**
     * Deletes the GL buffer; the mesh is not used again.
     */
    public void delete() {
        if (bufferId != 0) {
            GameRenderer.gl.glDeleteBuffers(1, new int[] { bufferId }, 0);
            bufferId = 0;
        }
        ResourceManager.removeCachedResource(this);
    }

    @Override
    public void invalidate() {
        // The old id belonged to the lost context and is not deleted; draw makes a new one.
        bufferId = 0;
        dirty = true;
    }
}
