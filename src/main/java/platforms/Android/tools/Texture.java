package platforms.Android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import platforms.Android.GameRenderer;
import platforms.Android.SolonGame;
import platforms.resources.ResourceManager;

/**
 * A GL texture made from a PNG asset. Its size is the size of the decoded image, and the GL
 * texture is made on first use (again after the GL context was lost).
 */
public class Texture {
    final String path;
    int textureId = 0;
    /**
     * The size comes from the bounds read by GameImage.load at first, then from the decoded bitmap
     * on each upload.
     */
    int width;
    int height;

    Texture(String path) {
        this.path = path;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Decodes a fresh copy of the image; the caller owns it and may recycle it.
     */
    public final Bitmap getBitmap() throws IOException {
        // Every call decodes the image again; nothing is cached here.
        InputStream in = SolonGame.openAsset(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * Binds the texture for direct drawing. Sprites queued in the batch are drawn first, so they
     * stay below what is drawn now.
     */
    public final void bind() {
        GameRenderer.batch.flush();
        select();
    }

    /**
     * Binds the texture, making it first if needed, without touching the batch.
     */
    final void select() {
        if (textureId == 0) {
            upload();
        }
        TextureCache.bind(textureId);
    }

    /**
     * Makes the GL texture from the image. The image memory counts towards ResourceManager's budget
     * while the texture exists.
     */
    final void upload() {
        Bitmap bitmap;
        try {
            bitmap = getBitmap();
        } catch (IOException e) {
            // Turns the IOException into an unchecked exception, so callers of select and bind
            // need no handler.
            throw new RuntimeException("Can't load image " + path);
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        GL10 gl = GameRenderer.gl;
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        // Bound through the cache, so its record of the bound texture stays right.
        TextureCache.bind(textureId);
        // Sprites are pixel art: no filtering, and no wrapping into the next cell at the edges.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // The pixels now live in GL, so the bitmap's memory is released at once.
        bitmap.recycle();
        // Counts four bytes per pixel: a 256 x 256 image adds 262144.
        ResourceManager.usedMemory += width * height * 4;
    }

    /**
     * Deletes the GL texture, if there is one.
     */
    final void deleteTexture() {
        if (textureId != 0) {
            GameRenderer.gl.glDeleteTextures(1, new int[] { textureId }, 0);
            // The deleted id may still be the cached binding, and GL can hand that id out again
            // for a new texture.
            TextureCache.invalidate();
            forgetTexture();
        }
    }

    /**
     * Forgets the GL texture without deleting it (its GL context is gone).
     */
    final void forgetTexture() {
        if (textureId != 0) {
            textureId = 0;
            // Subtracts what upload added, using the size as it is now.
            ResourceManager.usedMemory -= width * height * 4;
        }
    }
}
