package platforms.Android;

import app.world.Duration;

import android.view.MotionEvent;

final class ActionTouchHandler extends TouchHandler {

	private GameView view2;
	
	ActionTouchHandler(GameView view) {
        super(view);
        view2 = view;
    }
	
	public final void handleTouch(MotionEvent event) {
		// The position is stored first, so the handlers below read it back from Duration.touch.
		Duration.setTouchPosition((int)event.getX(), (int)event.getY());
		// Only down, up and move are forwarded; other actions still update the stored position.
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view2.touchInput.onDown(Duration.touch[0], Duration.touch[1], 0);
                break;
            case MotionEvent.ACTION_UP:
                view2.touchInput.onUp(Duration.touch[0], Duration.touch[1], 0);
                break;
            case MotionEvent.ACTION_MOVE:
            	view2.touchInput.onMove(Duration.touch[0], Duration.touch[1], 0);
                break;
        }
	}

}
