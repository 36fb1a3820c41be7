package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import app.input.GameScreen;
import app.input.ServiceHub;
import app.world.EventSchedule;
import app.world.GameStore;

import console.ConsoleProviders;
import console.ConsoleSocialService;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platforms.Android.SolonGame;

/**
 * Job 7, console path: the game waits with its dialog until the console is bootstrapped, binds its
 * service, sends values and scores, tells the console when it exits, and unlocks achievements there.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
  @Test
  public void consolePath() {
    // The first flag true puts a console in place. The other job tests pass (false, true).
    Device device = new Device(true, false);
    ConsoleSocialService console = device.console;
    Dialog wait = ShadowDialog.getLatestDialog();
    assertTrue(wait.isShowing());
    // Until the console is bootstrapped, frames pass without a game view being created.
    device.frames(30);
    assertNull(device.gameView());

    ConsoleProviders.bootstrapped = 1;
    device.frames(30);
    assertFalse(wait.isShowing());
    assertNotNull(device.gameView());
    String pkg = device.activity().getPackageName();
    assertTrue(console.calls.contains("remove(" + pkg + ")"));

    device.frames(200);
    // 200 frames take loading to the main menu, scene 2, and that scene switch saves the progress.
    assertEquals(2, GameScreen.getInstance().sceneIndex);
    // The scene switch saved the progress: scores reached the persistent provider, values the service.
    assertEquals(1f, ConsoleProviders.cloudRows.get("/cloud/" + pkg + "/levelReached@1"), 0f);
    assertEquals(1f, ServiceHub.request(8, new Object[] { "levelReached@1" }, true).floatValue(), 0f);
    assertEquals(1f, console.values.get("levelReached@1"), 0f);

    // Level 2 reached; the restart ends the first activity, which sends the console its exit event.
    GameStore.savedValues[0] = 2 * 2880;
    SolonGame first = device.activity();
    device.restart();
    assertTrue(console.calls.contains("reset()"));
    // The exit event is an Intent started from the first activity, so it is read from that
    // activity's shadow.
    Intent exit = shadowOf(first).getNextStartedActivity();
    assertEquals("norrolio.gameconsole.views.impl.Catalog", exit.getComponent().getClassName());
    assertEquals("launchEvent_exitGame", exit.getStringExtra("norrolio.gameconsole.services.SocialServiceFactory.LAUNCH_EVENT_KEY"));

    // Three stars in level 2 unlock PerfectDestruction at the console and show its popup (type 123).
    device.frames(10);
    // Play (type 46), then level button index 1, which is level 2 in scene 6. Level n runs in
    // scene n + 4.
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    device.tapOn(device.sprites(47).get(1));
    assertEquals(6, device.framesUntilScene(6, 10));
    device.winLevel();
    // The unlock is queued to the worker; a synchronous request waits until the worker has run it.
    assertTrue(EventSchedule.hasAchievement("PerfectDestruction"));
    assertTrue(console.achievements.contains("PerfectDestruction"));
    // Type 123 is the achievement popup; exactly one is shown.
    assertEquals(1, device.sprites(123).size());
  }
}
