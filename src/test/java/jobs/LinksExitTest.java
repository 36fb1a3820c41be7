/*
 * Plays from a saved level-3 progress through winning that level, then checks the dialog that
 * offers more games. Its first button both moves to the next scene and starts an ACTION_VIEW
 * activity, and the activity result then decides whether the process is killed. The wake lock
 * check ties that exit to releasing the screen lock.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import app.input.GameScreen;
import app.world.GameStore;

import device.Device;

import platforms.Android.SolonGame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job 10: after level 3 the dialog offers more games; its first button opens the link (strings[219])
 * when the next level starts; an OK activity result keeps the game, any other result exits the app
 * (the process is killed).
 */
@RunWith(RobolectricTestRunner.class)
public class LinksExitTest {
  @Test
  public void linkAfterLevelThreeAndExit() {
    Device device = new Device(false, true);
    device.frames(1);
    // Progress is held scaled by 2880, so 3 * 2880 means level 3 reached. It is saved and the
    // activity relaunched so that the new start reads it before the menu shows.
    GameStore.savedValues[0] = 3 * 2880;
    GameStore.saveVariables();
    device.restart();
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.frames(2);
    // Index 2 is the third level button, open because level 3 is reached; it leads to scene 7.
    device.tapOn(device.sprites(47).get(2));
    assertEquals(7, device.framesUntilScene(7, 10));

    device.winLevel();
    device.tapOn(device.sprites(60).get(0));
    device.frames(2);
    SolonGame game = device.activity();
    assertTrue(Device.texts(device.sprites(84).get(0)).contains("Want more games?"));
    assertEquals(Arrays.asList("More games"), Device.texts(device.sprites(85).get(0)));
    assertEquals(Arrays.asList("Not now"), Device.texts(device.sprites(86).get(0)));
    device.tapOn(device.sprites(85).get(0));
    device.frames(2);
    assertEquals(8, GameScreen.getInstance().sceneIndex);
    // getNextStartedActivity hands back the intent the tap started, so its action and data can be
    // checked.
    Intent link = shadowOf(game).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("https://example.org/more-games", link.getDataString());

    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    // An OK result with request code 1, followed by a frame, leaves the process alive. Only the
    // canceled result below kills it, which ShadowProcess records instead of ending the test run,
    // and the wake lock is let go with it.
    shadowOf(game).callOnActivityResult(1, Activity.RESULT_OK, null);
    device.frames(1);
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    shadowOf(game).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
  }
}
