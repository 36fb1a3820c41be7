/*
 * Forwards single-pointer touches from the game view to its touch input. Each event's position is
 * passed to Duration.setTouchPosition, and the values then read from Duration.touch go to onDown,
 * onUp or onMove.
 */
package platforms.Android;

import app.world.Duration;

import android.view.MotionEvent;

final class ActionTouchHandler extends TouchHandler {

	private GameView gameView;
	
	ActionTouchHandler(GameView view) {
        super(view);
        gameView = view;
    }
	
	public final void handleTouch(MotionEvent event) {
		Duration.setTouchPosition((int)event.getX(), (int)event.getY());
		// Other actions, such as a cancel, are ignored. The last argument is always pointer 0.
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gameView.touchInput.onDown(Duration.touch[0], Duration.touch[1], 0);
                break;
            case MotionEvent.ACTION_UP:
                gameView.touchInput.onUp(Duration.touch[0], Duration.touch[1], 0);
                break;
            case MotionEvent.ACTION_MOVE:
            	gameView.touchInput.onMove(Duration.touch[0], Duration.touch[1], 0);
                break;
        }
	}

}
