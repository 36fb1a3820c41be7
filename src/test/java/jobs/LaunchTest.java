/*
 * Boots the game on a Robolectric device and follows it from the loading scene, index 0, to the
 * main menu, index 2, within 400 frames.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.input.GameScreen;
import device.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the game view shows, the loading scene fills its bar and the main menu appears. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void loadingLeadsToTheMainMenu() {
    Device device = new Device(false, true);
    assertNotNull(device.gameView());
    device.frames(1);
    assertEquals(0, GameScreen.getInstance().sceneIndex);
    assertEquals(Arrays.asList("Loading..."), Device.texts(device.sprites(3).get(0)));
    assertEquals(2, device.framesUntilScene(2, 400));
    // Each menu button sprite type pairs with the caption at the same index; each must appear
    // exactly once and carry its text.
    int[] buttons = { 46, 54, 78, 96 };
    String[] captions = { "Play", "Help", "Reset", "Achievements" };
    for (int i = 0; i < buttons.length; i++) {
      assertEquals(1, device.sprites(buttons[i]).size());
      assertTrue(Device.texts(device.sprites(buttons[i]).get(0)).contains(captions[i]));
    }
  }
}
