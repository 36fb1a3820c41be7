/*
 * Wins level 1 with the ball left unsteered and returns to the menu. It then destroys and
 * relaunches the activity in the same process and checks that the saved progress and the menus
 * reflect the win.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.input.GameScreen;
import app.world.GameStore;
import device.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: winning level 1 saves level 2 reached, its three stars and the star total; after the
 * activity is finished and started again, the menus show them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
  @Test
  public void progressSurvivesARestart() {
    Device device = new Device(false, true);
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    device.tapOn(device.sprites(47).get(0));
    // Waits at most 400 frames for the type-81 button on the level's end panel.
    for (int i = 0; i < 400 && device.sprites(81).isEmpty(); i++) device.frames(1);
    device.tapOn(device.sprites(81).get(0));
    device.frames(2);
    assertEquals(2, GameScreen.getInstance().sceneIndex);

    device.restart();
    // Scene 0 within two frames shows the relaunch started afresh rather than keeping the old
    // scene.
    assertEquals(0, device.framesUntilScene(0, 2));
    assertEquals(2, device.framesUntilScene(2, 400));
    assertEquals(2 * 2880, GameStore.savedValues[0]);
    assertEquals(3 * 2880, GameStore.savedValues[1]);
    assertEquals(3 * 2880, GameStore.savedValues[21]);
    assertTrue(Device.texts(device.sprites(53).get(0)).contains("3"));
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    assertEquals(Arrays.asList("2"), Device.texts(device.sprites(47).get(1)));
    assertEquals(3, device.sprites(49).size());
    // The second level button, now unlocked, opens scene 6.
    device.tapOn(device.sprites(47).get(1));
    device.frames(2);
    assertEquals(6, GameScreen.getInstance().sceneIndex);
  }
}
