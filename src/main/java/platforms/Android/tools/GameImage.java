package platforms.Android.tools;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import platforms.Android.SolonGame;
import platforms.resources.ResourceManager;

/**
 * An image held in ResourceManager's cache: loaded from assets/images/<id>.png or
 * assets/fonts/<id>.png, prepared as a GL texture, freed when evicted.
 */
public final class GameImage extends Texture {
    private GameImage(String path) {
        super(path);
    }

    /**
     * Opens the image and reads its size. Throws IOException when the asset is missing or is not
     * an image.
     */
    public static GameImage load(String path) throws IOException {
        GameImage image = new GameImage(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read here; no pixels are decoded until upload.
        options.inJustDecodeBounds = true;
        InputStream in = SolonGame.openAsset(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A stream that is not an image leaves no positive size and is rejected here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + path);
        }
        image.width = options.outWidth;
        image.height = options.outHeight;
        return image;
    }

    /**
     * Makes the GL texture now, so the first draw does not have to.
     */
    public void prepare() {
        // upload also counts the image in ResourceManager.usedMemory.
        if (textureId == 0) {
            upload();
        }
    }

    /**
     * Deletes the GL texture and drops the image from ResourceManager's list of GL images.
     */
    public void free() {
        // The texture is deleted first, so usedMemory drops before the image leaves the list.
        deleteTexture();
        ResourceManager.removeGlImage(this);
    }

    /**
     * The GL context is gone: the texture id is forgotten and the texture is made again on next use.
     */
    public void invalidate() {
        forgetTexture();
    }
}
