/*
 * Starts the game twice and, after three frames each time, checks the page list and variable slot
 * 2 of the object that d.a() returns.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.apps.analytics.d;

import device.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the first start tracks the activation and launch 1; a second start tracks launch 2 only. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
  @Test
  public void activationAndLaunchesAreTracked() {
    Device device = new Device(false, true);
    device.frames(3);
    String game = "/game/" + device.activity().getPackageName() + "/";
    d tracker = d.a();
    assertEquals(Arrays.asList(game + "activation", game + "1"), tracker.pages);
    assertArrayEquals(new String[] { "gameLaunches", "1" }, tracker.variables.get(2));

    // The same object is read after the restart, so its pages must hold both launches but no
    // second activation.
    device.restart();
    device.frames(3);
    assertEquals(Arrays.asList(game + "activation", game + "1", game + "2"), tracker.pages);
    assertArrayEquals(new String[] { "gameLaunches", "2" }, tracker.variables.get(2));
  }
}
