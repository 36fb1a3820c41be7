package platforms.Android.tools;

import javax.microedition.khronos.opengles.GL10;

import platforms.Android.GameRenderer;

/**
 * Remembers the texture bound last, so binding the same texture again costs no GL call.
 */
public final class TextureCache {
    /**
     * 0 means no binding is known. Binding texture 0 then issues no GL call, and any bind made
     * outside this cache leaves it wrong.
     */
    private static int bound = 0;

    private TextureCache() {
    }

    static void bind(int textureId) {
        if (textureId != bound) {
            GameRenderer.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            bound = textureId;
        }
    }

    /**
     * Forgets the bound texture, after a texture was deleted or the GL context was lost.
     */
    public static void invalidate() {
        bound = 0;
    }
}
