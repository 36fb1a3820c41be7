package platforms.Android;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: the record store gives null for an absent record and keeps the last good one. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

  @Test
  public void absentRecordIsNullAndAFailedWriteKeepsTheLastGoodOne() throws Exception {
    SolonGame game = Robolectric.buildActivity(SolonGame.class).get();  // not created: the game does not start
    AppInitializer.init(game);
    assertNull(AppInitializer.readRecord("R"));
    // The second write must replace the first rather than append to it, so only its three bytes
    // are read back.
    AppInitializer.writeRecord("R", new byte[] {1});
    AppInitializer.writeRecord("R", new byte[] {1, 2, 3});
    assertArrayEquals(new byte[] {1, 2, 3}, AppInitializer.readRecord("R"));

    // A directory where the temporary file goes: the next write cannot open it.
    assertTrue(new File(game.getFilesDir(), "records/R.tmp").mkdirs());
    try {
      AppInitializer.writeRecord("R", new byte[] {9});
      fail("the write should fail");
    } catch (IOException expected) {
    }
    // The failed write must leave the stored record as it was, so a read still gives the last good
    // bytes.
    assertArrayEquals(new byte[] {1, 2, 3}, AppInitializer.readRecord("R"));
    AppInitializer.deleteRecord("R");
    assertNull(AppInitializer.readRecord("R"));
  }
}
