/*
 * Walks the main menu control by control from a seeded saved game. A tap on empty space changes
 * nothing, and one button opens scene 4 that a tap leaves again. The reset button shows a dialog
 * whose cancel keeps and whose confirm clears the progress, and the last buttons show achievements
 * and open scene 3. Helpers one and press both use the device field set at the test's start.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.input.GameScreen;
import app.world.AnimationListener;
import app.world.GameStore;
import device.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: every main-menu button; a tap outside every control does nothing. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
  private Device device;

  /**
   * Fails unless exactly one live sprite has the type, so a doubled or missing control is caught
   * before it is tapped.
   */
  private AnimationListener one(int type) {
    assertEquals(1, device.sprites(type).size());
    return device.sprites(type).get(0);
  }

  private void press(int type, int scene) {
    device.tapOn(one(type));
    // Two more frames let the scene switch finish before the index is read.
    device.frames(2);
    assertEquals(scene, GameScreen.getInstance().sceneIndex);
  }

  @Test
  public void buttonsWork() {
    device = new Device(false, true);
    // progress as a saved game holds it: level 3 reached, 2 stars on level 1
    GameStore.savedValues[0] = 3 * 2880;
    // Set after launch but before the menu shows; the star label then contains 2.
    GameStore.savedValues[1] = 2 * 2880;
    GameStore.savedValues[21] = 2 * 2880;
    assertEquals(2, device.framesUntilScene(2, 400));
    assertTrue(Device.texts(one(53)).contains("2"));

    // The sprite count is kept so the empty-space tap can be shown to add or remove nothing.
    int shown = device.sprites().size();
    device.tap(20, 20);
    device.frames(2);
    assertEquals(2, GameScreen.getInstance().sceneIndex);
    assertEquals(shown, device.sprites().size());

    press(54, 4);
    assertEquals(4, device.sprites(73).size());
    device.tap(240, 600);
    device.frames(2);
    assertEquals(2, GameScreen.getInstance().sceneIndex);

    press(78, 2);
    assertEquals(Arrays.asList("Reset all progress?", "Stars and levels", "will be lost."), Device.texts(one(50)));
    press(51, 2);
    assertTrue(device.sprites(50).isEmpty());
    assertEquals(3 * 2880, GameStore.savedValues[0]);
    assertEquals(2 * 2880, GameStore.savedValues[1]);

    press(78, 2);
    press(62, 2);
    assertTrue(device.sprites(50).isEmpty());
    // Confirming the reset leaves level 1 (2880) reached and no stars.
    assertEquals(2880, GameStore.savedValues[0]);
    assertEquals(0, GameStore.savedValues[1]);
    assertTrue(Device.texts(one(53)).contains("0"));

    press(96, 2);
    assertTrue(Device.texts(one(89)).contains("Achievements"));

    press(46, 3);
  }
}
