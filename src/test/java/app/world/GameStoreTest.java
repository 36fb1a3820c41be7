package app.world;

import static org.junit.Assert.*;

import device.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platforms.Android.AppInitializer;

/** Issue 10: the masked save round trip, and a corrupted record is rejected. */
@RunWith(RobolectricTestRunner.class)
public class GameStoreTest {

  @Test
  public void maskedSaveRestoresEveryValueAndACorruptedRecordIsRejected() throws Exception {
    new Device(false, true);
    int[] progress = new int[25];
    // Each slot gets a distinct value, so a swapped or lost slot shows up: slot 0 holds 7 and slot
    // 24 holds 69127.
    for (int i = 0; i < progress.length; i++) progress[i] = 2880 * i + 7;
    System.arraycopy(progress, 0, GameStore.savedValues, 0, progress.length);
    GameStore.saveVariables();

    byte[] record = AppInitializer.readRecord("PersistentVariablesRecord");
    // ISO-8859-1 maps every byte to exactly one char, so the search runs over the raw record.
    assertFalse("keys are masked", new String(record, "ISO-8859-1").contains("levelReached"));
    // Filling with -1 makes the assert fail on any slot the load leaves untouched.
    Arrays.fill(GameStore.savedValues, -1);
    GameStore.loadLevels();  // what the next start of the activity does
    assertArrayEquals(progress, GameStore.savedValues);

    // The last pair cut short: nothing of the record is taken, every value is back at its default.
    AppInitializer.writeRecord("PersistentVariablesRecord", Arrays.copyOf(record, record.length - 1));
    GameStore.loadLevels();
    int[] defaults = new int[25];
    // Default progress: slot 0 holds 2880 (level 1 reached) and every other slot holds 0.
    defaults[0] = 2880;
    assertArrayEquals(defaults, GameStore.savedValues);
  }
}
