package platforms.Android;

import app.input.GameScreen;
import app.input.Palette;
import app.world.Duration;
import app.world.FixedPoint;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import platforms.Android.tools.BatchPainter;
import platforms.resources.ResourceManager;

/**
 * Renderer of the game view. It keeps the GL for the drawing code, sets the field up for the
 * surface, creates the game once and runs one game step and one paint per frame.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {

    /**
     * The GL of the current context.
     */
    public static GL11 gl = null;

    /**
     * Batches the sprite quads of a frame.
     */
    public static BatchPainter batch = null;

    /**
     * The surface size in pixels.
     */
    public static int width = 0;
    public static int height = 0;

    /**
     * The field sizes that have table sets, largest first. The field is the largest that fits the
     * surface, or the smallest one.
     */
    private static final int[][] fieldSizes = { {480, 800}, {288, 480}, {192, 320} };

    private GameView view;

    GameRenderer(GameView view) {
        this.view = view;
    }

    public final void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        // A context made before this one is gone, and with it every texture and buffer of the
        // images still held.
        if (gl != null) {
            ResourceManager.invalidateGlResources();
        }
        // Every piece of drawing code reads the GL from here.
        gl = (GL11) gl10;
        // A new batch for each context, so no quad queued in the lost context is drawn.
        batch = new BatchPainter();
    }

    public final void onSurfaceChanged(GL10 gl10, int w, int h) {
        width = w;
        height = h;
        // Takes the first size that fits both ways. Example: a 320 x 480 surface skips 480 x 800
        // and takes 288 x 480. A surface smaller than 192 x 320 still gets 192 x 320, stretched.
        int i = 0;
        while (i < fieldSizes.length - 1 && (fieldSizes[i][0] > w || fieldSizes[i][1] > h)) {
            i++;
        }
        // The tables are chosen by the field size, so they are loaded again only when it changes.
        boolean newTables = Palette.screenWidth != fieldSizes[i][0] || Palette.screenHeight != fieldSizes[i][1];
        Palette.screenWidth = fieldSizes[i][0];
        Palette.screenHeight = fieldSizes[i][1];
        // Wrap widths are given for the 240 logical pixels of the field width.
        Palette.scale = FixedPoint.toInt(691200L);
        Duration.setSurfaceSize(w, h);

        // The field is drawn in its own pixels, y down, stretched over the whole surface.
        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, Palette.screenWidth, Palette.screenHeight, 0.0f, -1.0f, 1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Bitmaps are uploaded with premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if (newTables) {
            ResourceManager.loadTables();
        }
        // The game is created once; later surface changes keep the running game.
        if (GameScreen.getInstance() == null) {
            new GameScreen();
        }
    }

    public final void onDrawFrame(GL10 gl10) {
        // Touches are handed over before the step, so the step sees every touch queued up to this
        // frame.
        view.touchInput.flush();
        GameScreen.getInstance().step();
        GameScreen.getInstance().paint();
    }
}
