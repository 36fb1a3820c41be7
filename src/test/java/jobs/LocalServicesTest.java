package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.input.ServiceHub;
import app.world.EventSchedule;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7, local path: without the console, achievements and cloud values go through ServiceHub to LocalSettings. */
@RunWith(RobolectricTestRunner.class)
public class LocalServicesTest {
  @Test
  public void servicesAreLocal() {
    Device device = new Device(false, true);
    // 200 frames take loading to the main menu, and that scene switch saves the progress.
    device.frames(200);
    assertEquals("LocalSettings", ServiceHub.socialService.getClass().getSimpleName());
    // The scene switch to the main menu saved the progress; its values reached the local store.
    assertEquals(1f, ServiceHub.request(8, new Object[] { "levelReached@1" }, true).floatValue(), 0f);
    // No stars have been won yet, so the star total is 0.
    assertEquals(0f, ServiceHub.request(8, new Object[] { "totalStars@1" }, true).floatValue(), 0f);
    // Locally no achievement is enabled, so none is ever unlocked (and none reported missing).
    assertFalse(EventSchedule.isAchievementEnabled("PerfectDestruction"));
    // hasAchievement answers true for an achievement that is not enabled, even though it was never
    // unlocked.
    assertTrue(EventSchedule.hasAchievement("PerfectDestruction"));
  }
}
