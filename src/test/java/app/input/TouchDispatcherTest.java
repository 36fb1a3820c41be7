package app.input;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import app.world.AnimationListener;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10: touch queue kinds. Presses (1), moves (2) and ends (4) are queued and one is consumed
 * a step: a press and an end that arrive in the same frame still make a tap, a stroke that slides
 * off a button and ends beside it does not, and a full queue loses no unread press.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchDispatcherTest {

  @Test
  public void pressMoveEndAreConsumedInOrder() {
    Device device = new Device(false, true);
    for (int i = 0; i < 600 && (GameScreen.getInstance() == null || GameScreen.getInstance().sceneIndex != 2); i++) device.frames(1);
    AnimationListener play = null;
    for (AnimationListener s : device.sprites()) if (s.type == 46) play = s;
    int x = (play.entity.getX() + play.entity.getWidth() / 2) / 1440;  // surface px = 2 logical px
    int y = (play.entity.getY() + play.entity.getHeight() / 2) / 1440;

    device.touch(MotionEvent.ACTION_DOWN, x, y);
    device.frames(1);
    // Each move gets its own frame, in steps of 10 leftward, so every move is consumed separately.
    for (int left = x - 10; left > 20; left -= 10) {
      device.touch(MotionEvent.ACTION_MOVE, left, y);
      device.frames(1);
    }
    // The stroke ends at x = 20, off the button, so it must not count as a tap.
    device.touch(MotionEvent.ACTION_UP, 20, y);
    device.frames(30);
    assertEquals("a stroke that ends beside the button is no tap", 2, GameScreen.getInstance().sceneIndex);

    // Down and up are both queued before any frame runs, and both must still be consumed.
    device.touch(MotionEvent.ACTION_DOWN, x, y);
    device.touch(MotionEvent.ACTION_UP, x, y);
    device.frames(30);
    assertEquals("press and end in one frame: a tap on Play", 3, GameScreen.getInstance().sceneIndex);

    // Two strokes in one frame, six events for the five slots: level 1 tapped, then a locked level.
    int[][] strokes = {{90, 222}, {400, 500}};
    // Each stroke queues three events, so the second stroke overflows the queue while the first
    // press is still unread.
    for (int[] at : strokes) {
      device.touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
      device.touch(MotionEvent.ACTION_MOVE, at[0] + 2, at[1]);
      device.touch(MotionEvent.ACTION_UP, at[0] + 2, at[1]);
    }
    device.frames(30);
    assertEquals("the first stroke is not overwritten", 5, GameScreen.getInstance().sceneIndex);
  }
}
