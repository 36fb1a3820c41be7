package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.input.GameScreen;
import app.world.GameStore;
import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6, the end: with level 20 reached (written through the game's own GameStore and restored by a
 * restart), level 20 is won; its "Next" leads to the ending, which marks the game finished.
 */
@RunWith(RobolectricTestRunner.class)
public class EndingTest {
  private Device device;

  @Test
  public void levelTwentyLeadsToTheEnding() {
    device = new Device(false, true);
    device.frames(1);
    // 20 * 2880 = 57600 in slot 0 marks level 20 reached. Saving it first lets the restart load it
    // back.
    GameStore.savedValues[0] = 20 * 2880;
    GameStore.saveVariables();
    device.restart();
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    // Button index 19 is level 20, which runs in scene 20 + 4 = 24.
    device.tapOn(device.sprites(47).get(19));
    device.frames(2);
    assertEquals(24, GameScreen.getInstance().sceneIndex);

    device.winLevel();
    // Type 60 is the Next button of the results.
    device.tapOn(device.sprites(60).get(0));
    assertEquals(25, device.framesUntilScene(25, 10));
    assertTrue(Device.texts(device.sprites(39).get(0)).contains("Congratulations!"));
    // Slot 22 set to 2880 marks the game as finished.
    assertEquals(2880, GameStore.savedValues[22]);
  }
}
