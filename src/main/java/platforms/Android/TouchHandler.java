/*
 * Base for handlers that turn the view's motion events into game input.
 */
package platforms.Android;

import android.view.MotionEvent;

abstract class TouchHandler {
    
    private GameView view;
    
    TouchHandler(GameView view) {
        this.view = view;
    }
    
    public abstract void handleTouch(MotionEvent event);
}
