package platforms.Android;

import app.input.GameScreen;
import app.world.AnimationListener;
import app.world.DepthRule;
import app.world.PixelImage;

import android.graphics.Bitmap;

import java.io.IOException;

import platforms.Android.tools.BatchPainter;
import platforms.Android.tools.Texture;
import platforms.resources.AnimationData;
import platforms.resources.AnimationTemplate;
import platforms.resources.Drawable;
import platforms.resources.ResourceManager;
import platforms.resources.SpriteDef;

/**
 * This class is the implementation of a Drawable object intended for use
 * in Solon. 
 *
 */

public final class AnimatedSprite implements Drawable {

    public boolean resumePending;
    /**
     * Animation Listener being used by this
     * animated sprite.
     */
    private AnimationListener sprite;

    private SpriteDef[] spriteDefs;

    private AnimationTemplate template;

    private int x;
    private int y;

    private int transform;

    private Texture[] textures;

    private AnimationData animationData;
    private AnimationData pendingAnimation;
    private long elapsedTime;
    private int frameIndex;
    private boolean interruptible = true;
    private int drawWidth;
    private int drawHeight;
    private int[] offsetsY;
    private int[] offsetsX;

    private final PixelImage getImage(int index) {
        SpriteDef def = spriteDefs[index];
        // Sprites with a single frame index use it for every animation frame.
        int frameNumber = (def.frameIndices.length > 1) ?
                def.frameIndices[frameIndex] :
                def.frameIndices[0];
        // Images are cached per definition, frame number and transform, so each combination is
        // built only once.
        PixelImage image = ResourceManager.getImage(def, frameNumber, transform);
        if (image == null) {

            // Get the image.
            Texture texture = ResourceManager.acquireImage(def.imageId, "images");

            // Get the frame pixels from a portion of the sprite definition.
            int[] pixels = new int[def.width * def.height];
            //frameRects are stored essentially as a normalized matrix between 0 and 512 (standard grid size).
            //We can divide that value to determine the actual pixel location of the top left and bottom right corners.
            int startX = texture.getWidth() * def.frameRects[frameNumber][0] / 512;
            int startY = texture.getHeight() * def.frameRects[frameNumber][1] / 512;
            int regionWidth = def.width;
            int regionHeight = def.height;

            try {
                Bitmap bitmap = texture.getBitmap();
                bitmap.getPixels(pixels, 0, regionWidth, startX, startY, regionWidth, regionHeight);
                bitmap.recycle();
            } catch (IOException ex) {
                // This exception just means that the pixels weren't available.
                ResourceManager.releaseImage(def.imageId);
                throw new RuntimeException();
            }

            // Release the reference to the animation sheet.
            ResourceManager.releaseImage(def.imageId);

            // Construct an image from the pixels and cache the image for use later.
            image = new PixelImage(pixels, def.width, def.height, transform);
            ResourceManager.putImage(def, frameNumber, transform, image);
        }
        return image;
    }

    /**
     * Sets the current animation, which consists
     * of a set of sprite frames. When a new animation is set,
     * the entire set of sprites is loaded and converted into
     * a set of textures. Each frame consists of one or more sprites.
     *
     * @param anim the animation of this animated sprite.
     */
    private void setAnimation(int anim) {
        AnimationData data = ResourceManager.getAnimation(template.id, anim);

        // References held for the previous frame's sprites are released before new ones are
        // acquired, keeping counts balanced.
        if (spriteDefs != null) {
            for (int i = 0; i < spriteDefs.length; i++) {
                ResourceManager.releaseImage(spriteDefs[i].imageId);
            }
        }

        animationData = data;
        spriteDefs = animationData.spriteDefs;
        textures = new Texture[spriteDefs.length];
        offsetsX = new int[spriteDefs.length];
        offsetsY = new int[spriteDefs.length];
        for (int i = 0; i < spriteDefs.length; i++) {
            textures[i] = ResourceManager.acquireImage(spriteDefs[i].imageId, "images");
            // offsetsX and offsetsY hold the x and y draw offsets; collidesWith and draw add them
            // to the position.
            offsetsX[i] = spriteDefs[i].offsetX;
            offsetsY[i] = spriteDefs[i].offsetY;
        }
        drawWidth = template.width;
        drawHeight = template.height;
        // Reapplies the current transform so offsets and draw size match the new sprites.
        setTransform(transform);
        setFrameIndex(0);
    }

    /**
     * Recalculates the draw offsets of one sprite definition for the current transform;
     * setTransform runs it for every part on each transform change.
     *
     * @param index the index into spriteDefs
     */
    private void updateOffsets(int index) {
        SpriteDef def = spriteDefs[index];
        // Sprites that fill the template at offset 0 keep their offsets, since flipping cannot
        // move them.
        if (spriteDefs[index].offsetX != 0 ||
                spriteDefs[index].offsetY != 0 ||
                def.width != template.width ||
                def.height != template.height) {
            /*
             * Sprites in the template have different offsets and sizes, so fix the draw rect
             */
            int[] drawRect = new int[5];
            drawRect[0] = 0;
            // Values are doubled before applying the rule and halved after, so the rule works at
            // half-pixel precision.
            drawRect[1] = spriteDefs[index].offsetX * 2;
            drawRect[2] = spriteDefs[index].offsetY * 2;
            drawRect[3] = def.width * 2;
            drawRect[4] = def.height * 2;
            DepthRule.transformRect(drawRect, transform, template.width, template.height, null);
            offsetsX[index] = drawRect[1] / 2;
            offsetsY[index] = drawRect[2] / 2;
        }
    }

    private void setFrameIndex(int index) {
        frameIndex = index;
    }

    /**
     * Sets the top-left position of the animated sprite in field pixels; the
     * camera is added when it is drawn.
     *
     * @param x
     * @param y
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Call this to setup up the sprite to map to this template and
     * spawn new frame rects.
     *
     * @param templateId the id of the template to set to the instance
     * @param anim       the animation to load right away
     */
    public final void setup(int templateId, int anim, AnimationListener sprite) {
        template = ResourceManager.getAnimationTemplate(templateId);
        this.sprite = sprite;
        transform = 0;
        setPosition(0, 0);
        setAnimation(anim);
    }

    /**
     * Sets the transform for drawing the sprite, 0 to 7. The values correspond
     * to variations for different rotations and flipping. 
     *
     * @param transform  the drawing transform
     */
    public final void setTransform(int transform) {
        this.transform = transform;
        // spriteDefs must be set; calling this before setup throws.
        for (int i = 0; i < spriteDefs.length; i++) {
            updateOffsets(i);
        }
        if (DepthRule.swapsAxes(transform)) {
            drawWidth = template.height;
            drawHeight = template.width;
        } else {
            drawWidth = template.width;
            drawHeight = template.height;
        }
    }

    public final void playAnimation(int anim, boolean interruptible) {
        // While an animation that is not interruptible runs, new requests are ignored until it
        // ends.
        if (this.interruptible) {
            /*
                     * Remember the animation to return to when this one ends; a later
                     * request while one is pending keeps the first.
                     */
            if (!resumePending) {
                pendingAnimation = animationData;
            }
            startAnimation(anim);
            resumePending = true;
            this.interruptible = interruptible;
        }
    }

    public final boolean isInterruptible() {
        return interruptible;
    }

    /**
     * Returns true once setup has loaded an animation.
     */
    public final boolean isReady() {
        return animationData != null;
    }

    /**
     * Advance the animation, changing frames as necessary.
     *
     * @param delta the amount of time to advance this animation
     * @return true if the animation is still running
     */
    public final boolean advance(long delta) {
        elapsedTime += delta;
        boolean stillAnimating = true;
        if (animationData.frameDuration <= elapsedTime) {
            // Several frames can be skipped at once; a 250 ms delta on 100 ms frames advances 2,
            // and the remainder is discarded.
            frameIndex += ((int)elapsedTime / animationData.frameDuration);
            elapsedTime = 0;
            if (frameIndex >= animationData.frameCount) {
                if (resumePending) {

                    if (pendingAnimation == null) {
                        // A finished one-shot needs an animation to return to.
                        throw new RuntimeException("Finished running once with no animation to resume to!");
                    }

                    stillAnimating = false;
                    int lastAnim = animationData.id;

                    // Start up the animation which was pending.
                    interruptible = true;
                    startAnimation(pendingAnimation.id);
                    pendingAnimation = null;
                    resumePending = false;
                    if (getFrameCount() > 1) {
                        stillAnimating = true;
                    }
                    // Do the animation callback.
                    GameScreen.onAnimationEnd(lastAnim, sprite);
                } else {
                    // Looping animations wrap; index 7 of 5 frames becomes 2.
                    frameIndex %= animationData.frameCount;
                }
            }
            setFrameIndex(frameIndex);
        }
        return stillAnimating;
    }

    /**
     * Check if this sprite collides with another sprite.
     *
     * @param other the sprite to overlap.
     * @return true if the sprites collide.
     */
    public final boolean collidesWith(AnimatedSprite other) {
        for (int i = 0; i < spriteDefs.length; i++) {
            PixelImage image0 = getImage(i);
            int x0 = x + offsetsX[i];
            int y0 = y + offsetsY[i];
            for (int j = 0; j < other.spriteDefs.length; j++) {
                int x1 = other.x + other.offsetsX[j];
                int y1 = other.y + other.offsetsY[j];
                PixelImage image1 = other.getImage(j);
                // The leftmost sprite does the overlap test.
                if (x0 > x1) {
                    if (image1.overlaps(image0, x0 - x1, y0 - y1)) {
                        return true;
                    }
                } else {
                    if (image0.overlaps(image1, x1 - x0, y1 - y0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Resets the sprite data to defaults.
     */
    @Override
    public final void resetState() {
        resumePending = false;
        sprite = null;
        transform = 0;
        template = null;
        textures = null;
        spriteDefs = null;
        animationData = null;
        elapsedTime = 0;
        frameIndex = 0;
        interruptible = true;
        pendingAnimation = null;
        drawWidth = 0;
        drawHeight = 0;
        offsetsY = null;
        offsetsX = null;
    }

    /**
     * Returns the number of frames in the current animation.
     *
     * @return the number of frames in the current animation
     */
    public final int getFrameCount() {
        return animationData.frameCount;
    }

    /**
     * Starts playing this animation, for immediate or future display.
     *
     * @param anim the animation to start.
     */
    public final void startAnimation(int anim) {
        // Ignored while an animation that is not interruptible plays.
        if (interruptible) {
            setAnimation(anim);
            elapsedTime = 0;
            resumePending = false;
        }
    }

    public final void dispose() {
        // Flush any queued vertices to the screen first so that the screen isn't corrupted.
        // Queued draws may still use these textures, so they are flushed before the images are
        // released.
        GameRenderer.batch.flush();

        // Release the images used by the sprite definitions.
        for (int i = 0; i < spriteDefs.length; i++) {
            ResourceManager.releaseImage(spriteDefs[i].imageId);
        }
        animationData = null;
        offsetsX = null;
        offsetsY = null;
        spriteDefs = null;
        textures = null;
        sprite = null;
    }

    /**
     * Queues each part's current frame in GameRenderer.batch at the
     * position plus the camera plus the part's offset.
     */
    public final void draw() {
        GameRenderer.gl.glLoadIdentity();
        BatchPainter painter = GameRenderer.batch;
        for (int i = 0; i < spriteDefs.length; i++) {
            SpriteDef def = spriteDefs[i];
            Texture texture = textures[i];
            int frameNumber = (def.frameIndices.length > 1) ?
                    def.frameIndices[frameIndex] :
                    def.frameIndices[0];
            int screenX = x + GameScreen.cameraX + offsetsX[i];
            int screenY = y + GameScreen.cameraY + offsetsY[i];

            // Draw the sprite with the current transform.
            short[] rect = def.frameRects[frameNumber];
            // Each transform from 1 to 7 picks a rotation and draw mode; any other value draws
            // unrotated.
            switch (transform) {
                case 1:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 180.0f, 2);
                    break;
                case 2:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 0.0f, 2);
                    break;
                case 3:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 180.0f, 0);
                    break;
                case 4:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 270.0f, 2);
                    break;
                case 5:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 90.0f, 0);
                    break;
                case 6:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 270.0f, 0);
                    break;
                case 7:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 90.0f, 2);
                    break;
                default:
                    painter.draw(texture, screenX, screenY, def.width, def.height, rect[0], rect[1], rect[2], rect[3], 0.0f, 0);
                    break;
            }
        }
    }
}
