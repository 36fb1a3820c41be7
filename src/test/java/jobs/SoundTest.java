/*
 * Enters level 1 and checks the sound players: only sound 7 plays at first and it loops, and
 * another sound joins within 150 frames. A pause silences every player and a resume brings sound 7
 * back, still looping. playerOf reaches the player through ResourceManager's private static slot
 * arrays.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import device.Device;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platforms.resources.ResourceManager;

/** Job 9: in a level the music loops on channel 1, hits play effects on channel 0, a pause stops them and a resume goes on. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
  @Test
  public void soundsPlayStopAndLoop() throws Exception {
    Device device = new Device(false, true);
    device.framesUntilScene(2, 400);
    device.tapOn(device.sprites(46).get(0));
    device.framesUntilScene(3, 100);
    device.tapOn(device.sprites(47).get(0));
    assertEquals(5, device.framesUntilScene(5, 100));
    // One frame after the scene switch lets the music start.
    device.frames(1);
    assertEquals(Arrays.asList(7), device.soundsPlaying());
    assertTrue(playerOf(7).isLooping());

    Set<Integer> heard = new HashSet<Integer>();
    // Sound ids are gathered over many frames because an effect may stop before the next one. The
    // loop ends once two distinct ids have been heard.
    for (int i = 0; i < 150 && heard.size() < 2; i++) {
      device.frames(1);
      heard.addAll(device.soundsPlaying());
    }
    assertTrue("an effect besides the music: " + heard, heard.size() >= 2);

    device.pause();
    assertEquals(Collections.emptyList(), device.soundsPlaying());
    device.resume();
    device.frames(1);
    assertTrue(device.soundsPlaying().contains(7));
    assertTrue(playerOf(7).isLooping());
  }

  private static MediaPlayer playerOf(int sound) throws ReflectiveOperationException {
    Field players = ResourceManager.class.getDeclaredField("slotPlayers");
    Field ids = ResourceManager.class.getDeclaredField("slotSoundIds");
    players.setAccessible(true);
    ids.setAccessible(true);
    int[] slotIds = (int[]) ids.get(null);
    // Only the low 16 bits of a slot id are compared; null comes back when no slot holds the
    // sound.
    for (int i = 0; i < slotIds.length; i++) if ((slotIds[i] & 0xffff) == sound) return (MediaPlayer) ((Object[]) players.get(null))[i];
    return null;
  }
}
