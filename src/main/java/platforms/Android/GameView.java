package platforms.Android;

import app.input.GameScreen;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * The game's view: an OpenGL surface drawn by GameRenderer. Touches are queued here and handed to
 * the game by the renderer on its own thread, right before each game step.
 */
public final class GameView extends GLSurfaceView {

    /**
     * Receives the touches from the touch handler.
     */
    final TouchInput touchInput = new TouchInput();

    /**
     * Draws the frames and runs the game steps.
     */
    final GameRenderer renderer;

    private TouchHandler touchHandler;

    /**
     * Whether the surface is running; pause and resume only act on a change.
     */
    private boolean resumed = false;

    GameView(SolonGame activity) {
        super(activity);
        touchHandler = new ActionTouchHandler(this);
        renderer = new GameRenderer(this);
        setRenderer(renderer);
    }

    /**
     * Stops the rendering thread. The game itself is paused by the activity.
     */
    final void pause() {
        if (resumed) {
            resumed = false;
            onPause();
        }
    }

    /**
     * Restarts the rendering thread. The first start calls this twice, the second call does
     * nothing.
     */
    final void resume() {
        if (!resumed) {
            resumed = true;
            onResume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchHandler.handleTouch(event);
        // Every event is taken, so the view keeps getting the moves and the end of a gesture.
        return true;
    }

    /**
     * Queues touches as (x, y, kind) with kinds 1 press, 2 move and 4 end. The UI thread adds them,
     * the renderer's thread takes them, so both sides hold the lock.
     */
    static final class TouchInput {
        /**
         * Holds int[3] entries; each flush empties it.
         */
        private Vector queue = new Vector();

        /**
         * The id is not queued; only the position and the kind reach the game.
         */
        final synchronized void onDown(int x, int y, int id) {
            queue.addElement(new int[] {x, y, 1});
        }

        final synchronized void onMove(int x, int y, int id) {
            queue.addElement(new int[] {x, y, 2});
        }

        final synchronized void onUp(int x, int y, int id) {
            queue.addElement(new int[] {x, y, 4});
        }

        /**
         * Hands the queued touches to the game in the order they came.
         */
        final synchronized void flush() {
            // The lock is held throughout, so touches arriving meanwhile wait and go to the next
            // frame.
            for (int i = 0; i < queue.size(); i++) {
                int[] touch = (int[]) queue.elementAt(i);
                GameScreen.getInstance().onTouch(touch[0], touch[1], touch[2]);
            }
            queue.removeAllElements();
        }
    }
}
