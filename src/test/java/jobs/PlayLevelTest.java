package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.input.GameScreen;
import app.world.AnimationListener;
import app.world.GameStore;
import device.Device;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: in level 1 the left pad steers the ball out of its column, it falls on a hazard and
 * shatters: the failed panel offers retry and menu. Retried, the ball bounces unsteered, breaks
 * the brick of its colour, the goal opens and catches it: the results show the clock, three stars
 * and retry, menu and next.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {
  private Device device;

  /**
   * Steps one frame at a time until a sprite of the type shows, for at most max frames.
   */
  private List<AnimationListener> waitFor(int type, int max) {
    for (int i = 0; i < max && device.sprites(type).isEmpty(); i++) device.frames(1);
    return device.sprites(type);
  }

  @Test
  public void levelOneIsLostThenWon() {
    device = new Device(false, true);
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    device.tapOn(device.sprites(47).get(0));
    device.frames(2);
    assertEquals(5, GameScreen.getInstance().sceneIndex);
    AnimationListener ball = device.sprites(16).get(0);
    AnimationListener leftPad = device.sprites(56).get(1);
    // Of the two type-56 pads, index 1 is the left one.
    assertTrue(leftPad.entity.getX() < device.sprites(56).get(0).entity.getX());

    device.frames(10);
    int x = ball.entity.getX();
    // touch takes coordinates 1440 times smaller than entity positions: a pad centre at 288000
    // touches at 200.
    int px = (leftPad.entity.getX() + leftPad.entity.getWidth() / 2) / 1440;
    int py = (leftPad.entity.getY() + leftPad.entity.getHeight() / 2) / 1440;
    device.touch(MotionEvent.ACTION_DOWN, px, py);
    device.frames(10);
    device.touch(MotionEvent.ACTION_UP, px, py);
    // Steering must have moved the ball left by more than 20 * 2880 = 57600.
    assertTrue(ball.entity.getX() < x - 20 * 2880);
    // The failed panel: retry (82) and menu (81), but no Next (60).
    assertEquals(1, waitFor(82, 400).size());
    assertEquals(1, device.sprites(81).size());
    assertTrue(device.sprites(60).isEmpty());

    device.tapOn(device.sprites(82).get(0));
    device.frames(2);
    assertEquals(5, GameScreen.getInstance().sceneIndex);
    assertTrue(device.sprites(82).isEmpty());
    assertEquals(1, device.sprites(29).size());
    List<String> clock = Device.texts(device.sprites(15).get(0));
    device.frames(60);
    // The clock (type 15) advances while the level runs.
    assertNotEquals(clock, Device.texts(device.sprites(15).get(0)));

    assertEquals(1, waitFor(60, 400).size());
    assertTrue(device.sprites(29).isEmpty());
    assertTrue(Device.texts(device.sprites(80).get(0)).contains("03"));
    assertEquals(3, device.sprites(52).size());
    assertEquals(1, device.sprites(82).size());
    assertEquals(1, device.sprites(81).size());
    // Winning level 1 saves level 2 reached in slot 0 and three stars in slot 1.
    assertEquals(2 * 2880, GameStore.savedValues[0]);
    assertEquals(3 * 2880, GameStore.savedValues[1]);

    device.tapOn(device.sprites(81).get(0));
    device.frames(2);
    assertEquals(2, GameScreen.getInstance().sceneIndex);
  }
}
