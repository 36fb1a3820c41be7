package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.MotionEvent;

import app.input.GameScreen;
import app.world.AnimationListener;
import app.world.GameStore;

import device.Device;

import platforms.Android.SolonGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job 10: after level 4 the dialog's first button opens the link (strings[219]) when the next level
 * starts; an OK activity result keeps the game, any other result exits the app (the process is killed).
 */
@RunWith(RobolectricTestRunner.class)
public class LinksExitTest {
  private Device device;

  private int ballX() {
    return device.sprites(16).get(0).entity.getX() / 2880;
  }

  private int bricksAt(int k) {
    int n = 0;
    for (AnimationListener s : device.sprites()) {
      if (s.groups.length > 2 && s.groups[2] == 42 && s.entity.getX() / 2880 == 24 + 32 * k) n++;
    }
    return n;
  }

  /** Waits for the ball's bounce at the bottom of its column, then steers it into column k (x 24 + 32 k). */
  private void steerTo(int k) {
    int x = 28 + 32 * k;
    int last = device.sprites(16).get(0).entity.getY() / 2880;
    for (int i = 0; i < 300; i++) {
      device.frames(1);
      int y = device.sprites(16).get(0).entity.getY() / 2880;
      if (y < last && last >= 185) break;
      last = y;
    }
    device.frames(2);
    boolean left = x < ballX();
    AnimationListener pad = device.sprites(56).get(0);
    for (AnimationListener p : device.sprites(56)) if (left == p.entity.getX() < pad.entity.getX()) pad = p;
    int px = (pad.entity.getX() + pad.entity.getWidth() / 2) / 1440;
    int py = (pad.entity.getY() + pad.entity.getHeight() / 2) / 1440;
    device.touch(MotionEvent.ACTION_DOWN, px, py);
    for (int i = 0; i < 60 && (left ? ballX() > x + 6 : ballX() < x - 6); i++) device.frames(1);
    device.touch(MotionEvent.ACTION_UP, px, py);
    device.frames(1);
  }

  @Test
  public void linkAfterLevelFourAndExit() {
    device = new Device(false, true);
    device.frames(1);
    GameStore.savedValues[0] = 4 * 2880;
    GameStore.saveVariables();
    device.restart();
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    device.tapOn(device.sprites(47).get(3));
    assertEquals(8, device.framesUntilScene(8, 10));

    // Win level 4: visit the brick columns right of the goal column 3, then left of it, then back.
    List<Integer> route = new ArrayList<Integer>();
    int right = 3, left = 3;
    for (int k = 0; k < 6; k++) if (bricksAt(k) > 0) { right = Math.max(right, k); left = Math.min(left, k); }
    for (int k = 4; k <= right; k++) route.add(k);
    for (int k = right - 1; k >= left; k--) route.add(k);
    for (int k = left + 1; k <= 3; k++) route.add(k);
    for (int k : route) {
      steerTo(k);
      for (int i = 0; i < 1500 && bricksAt(k) > 0; i++) device.frames(1);
    }
    for (int i = 0; i < 600 && device.sprites(60).isEmpty(); i++) device.frames(1);
    device.tapOn(device.sprites(60).get(0));
    device.frames(2);
    SolonGame game = device.activity();
    device.tapOn(device.sprites(85).get(0));
    device.frames(2);
    assertEquals(9, GameScreen.getInstance().sceneIndex);
    Intent link = shadowOf(game).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("https://example.org/more-games", link.getDataString());

    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    shadowOf(game).callOnActivityResult(1, Activity.RESULT_OK, null);
    device.frames(1);
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    shadowOf(game).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
  }
}
