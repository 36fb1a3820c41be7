package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.input.GameScreen;
import app.world.AnimationListener;
import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Job 5: the pause button stops the ball and shows the pause screen; a tap goes on. The activity
 * going to the background stops the game and its music and lets the screen sleep; back in front
 * all go on.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
  @Test
  public void pauseAndResume() {
    Device device = new Device(false, true);
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    device.tapOn(device.sprites(47).get(0));
    // Ten frames so the ball is moving before the pause.
    device.frames(10);
    assertEquals(5, GameScreen.getInstance().sceneIndex);
    AnimationListener ball = device.sprites(16).get(0);

    // Type 61 is the pause button. While paused, the ball's y stays fixed over 30 frames.
    device.tapOn(device.sprites(61).get(0));
    int y = ball.entity.getY();
    device.frames(30);
    assertEquals(y, ball.entity.getY());
    assertFalse(device.sprites(71).isEmpty());
    // Any tap ends the pause; the pause screen (type 71) goes away.
    device.tap(240, 500);
    device.frames(5);
    assertNotEquals(y, ball.entity.getY());
    assertTrue(device.sprites(71).isEmpty());

    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    // pause() sends the activity to the background, which releases the wake lock and stops every
    // sound.
    device.pause();
    assertFalse("the screen may sleep in the background", ShadowPowerManager.getLatestWakeLock().isHeld());
    y = ball.entity.getY();
    device.frames(30);
    assertEquals(y, ball.entity.getY());
    assertTrue(device.soundsPlaying().isEmpty());
    device.resume();
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    device.frames(5);
    assertNotEquals(y, ball.entity.getY());
    // Sound 7 is the level music, and it plays again after the resume.
    assertTrue(device.soundsPlaying().contains(7));
  }
}
