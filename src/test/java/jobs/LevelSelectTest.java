/*
 * Seeds saved progress and opens level select from the main menu. It checks the numbers on the
 * level buttons, the stars drawn on each and the star total, then taps a locked level and an
 * unlocked one.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.input.GameScreen;
import app.world.AnimationListener;
import app.world.GameStore;
import device.Device;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: level select shows the levels reached with their stars; a locked level does not start. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
  private Device device;

  /**
   * Counts star sprites (type 49) whose top-left corner lies inside the button, meaning the offset
   * falls in [0, width) and [0, height).
   */
  private int starsOn(AnimationListener button) {
    int n = 0;
    for (AnimationListener star : device.sprites(49)) {
      int x = star.entity.getX() - button.entity.getX();
      int y = star.entity.getY() - button.entity.getY();
      if (x >= 0 && x < button.entity.getWidth() && y >= 0 && y < button.entity.getHeight()) n++;
    }
    return n;
  }

  @Test
  public void unlockedLevelsStart() {
    device = new Device(false, true);
    // level 2 reached; 3 stars on level 1, 1 on level 2
    GameStore.savedValues[0] = 2 * 2880;
    GameStore.savedValues[1] = 3 * 2880;
    GameStore.savedValues[2] = 2880;
    // Slot 21 holds 4 × 2880, and the type 55 sprite must show it as 4.
    GameStore.savedValues[21] = 4 * 2880;
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    assertEquals(3, GameScreen.getInstance().sceneIndex);

    List<AnimationListener> levels = device.sprites(47);
    assertEquals(20, levels.size());
    assertEquals(Arrays.asList("1"), Device.texts(levels.get(0)));
    assertEquals(Arrays.asList("2"), Device.texts(levels.get(1)));
    assertTrue(Device.texts(levels.get(2)).isEmpty());
    assertEquals(3, starsOn(levels.get(0)));
    assertEquals(1, starsOn(levels.get(1)));
    assertEquals(0, starsOn(levels.get(2)));
    assertTrue(Device.texts(device.sprites(55).get(0)).contains("4"));

    device.tapOn(levels.get(2));
    device.frames(3);
    // Level 3 is not reached, so the tap leaves the scene at 3; the tap on level 2 then starts
    // scene 6.
    assertEquals(3, GameScreen.getInstance().sceneIndex);
    device.tapOn(levels.get(1));
    device.frames(3);
    assertEquals(6, GameScreen.getInstance().sceneIndex);
  }
}
