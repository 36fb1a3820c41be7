package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.input.GameScreen;
import app.world.AnimationListener;
import app.world.GameStore;
import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6, the end: with level 20 reached (written through the game's own GameStore and restored by a
 * restart), level 20 is played by steering the ball from colour column to colour column; its "Next"
 * leads to the ending, which marks the game finished.
 */
@RunWith(RobolectricTestRunner.class)
public class EndingTest {
  private Device device;

  private int ballX() {
    return device.sprites(16).get(0).entity.getX() / 2880;
  }

  private int ballY() {
    return device.sprites(16).get(0).entity.getY() / 2880;
  }

  private int bricksAt(int x) {
    int n = 0;
    for (AnimationListener s : device.sprites()) {
      if (s.groups.length > 2 && s.groups[2] == 42 && s.entity.getX() / 2880 == x) n++;
    }
    return n;
  }

  /** Waits until the ball has bounced off the bottom of its column, then steers it over x. */
  private void steerTo(int x) {
    int last = ballY();
    for (int i = 0; i < 300; i++) {
      device.frames(1);
      int y = ballY();
      if (y < last && last >= 185) break;
      last = y;
    }
    device.frames(2);
    boolean left = x < ballX();
    AnimationListener pad = device.sprites(56).get(0);
    for (AnimationListener p : device.sprites(56)) {
      if (left == p.entity.getX() < pad.entity.getX()) pad = p;
    }
    int px = (pad.entity.getX() + pad.entity.getWidth() / 2) / 1440;
    int py = (pad.entity.getY() + pad.entity.getHeight() / 2) / 1440;
    device.touch(MotionEvent.ACTION_DOWN, px, py);
    for (int i = 0; i < 60 && (left ? ballX() > x + 6 : ballX() < x - 6); i++) device.frames(1);
    device.touch(MotionEvent.ACTION_UP, px, py);
    device.frames(1);
  }

  @Test
  public void levelTwentyLeadsToTheEnding() {
    device = new Device(false, true);
    device.frames(1);
    GameStore.savedValues[0] = 20 * 2880;
    GameStore.saveVariables();
    device.restart();
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    device.tapOn(device.sprites(47).get(19));
    device.frames(2);
    assertEquals(24, GameScreen.getInstance().sceneIndex);

    // colour columns at x 24 + 32 k (k = 3 is the goal column the ball starts in)
    int[] route = { 4, 5, 4, 3, 2, 1, 0, 1, 2, 3 };
    for (int k : route) {
      steerTo(28 + 32 * k);
      for (int i = 0; i < 1500 && bricksAt(24 + 32 * k) > 0; i++) device.frames(1);
      assertEquals(0, bricksAt(24 + 32 * k));
    }
    for (int i = 0; i < 600 && device.sprites(60).isEmpty(); i++) device.frames(1);
    device.tapOn(device.sprites(60).get(0));
    assertEquals(25, device.framesUntilScene(25, 10));
    assertTrue(Device.texts(device.sprites(39).get(0)).contains("Congratulations!"));
    assertEquals(2880, GameStore.savedValues[22]);
  }
}
