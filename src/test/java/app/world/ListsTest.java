package app.world;

import static org.junit.Assert.*;

import app.input.EventScheduler;
import app.input.GameScreen;
import app.input.SpriteManager;

import device.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: walks over lists whose entries change while they are walked. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

  @Test
  public void walkWithTombstonesVisitsEveryLiveIdOnceAndCompactKeepsOrder() {
    IntList list = new IntList(2);
    list.addAll(new int[] {10, 11, 12, 13, 14, 15});
    // remove leaves -1 in the slot instead of shifting entries, so indexes stay valid during a
    // walk. count drops but size does not.
    list.remove(12);
    List<Integer> seen = new ArrayList<Integer>();
    // The walk is bounded by size, not count, because removed slots still occupy their indexes.
    for (int i = 0; i < list.size; i++) {
      int id = list.values[i];
      if (id == -1) continue;
      seen.add(id);
      if (id == 11) list.remove(11);  // a sprite destroyed by its own handler
      if (id == 13) list.remove(14);  // one destroyed before the walk reaches it
    }
    assertEquals(Arrays.asList(10, 11, 13, 15), seen);
    // Six ids were added and 12, 11 and 14 removed, leaving 3 live. compact drops the -1 slots and
    // keeps the order.
    assertEquals(3, list.count);
    list.compact();
    assertEquals(3, list.size);
    assertArrayEquals(new int[] {10, 13, 15}, Arrays.copyOf(list.values, list.size));
  }

  @Test
  public void addingToAListHeldByAWalkLeavesTheHeldListUnchanged() {
    Device device = new Device(false, true);
    // Step at most 600 frames until the main menu, scene 2, shows. getInstance() may return null
    // before then.
    for (int i = 0; i < 600 && (GameScreen.getInstance() == null || GameScreen.getInstance().sceneIndex != 2); i++) device.frames(1);
    GameScreen.getInstance().goToScene(5, false);
    device.frames(1);
    IntList balls = SpriteManager.groups[16];
    int ball = balls.values[0];
    IdList held = (IdList) GameStore.collisionLayer.get(ball);
    int slots = held.size();

    held.begin();  // a walk holds the ball's list while a handler adds a mover to it
    EventScheduler.attachMover(ball);
    IdList now = (IdList) GameStore.collisionLayer.get(ball);
    // Adding to a held list writes a new list into collisionLayer. The held list keeps its old
    // size.
    assertNotSame(held, now);
    assertEquals(slots, held.size());
    assertEquals(slots + 1, now.size());
    assertTrue(now.isUsed(slots));
    held.release();

    EventScheduler.attachMover(ball);  // no walk holds it: the list is changed in place
    assertSame(now, GameStore.collisionLayer.get(ball));
    assertEquals(slots + 2, now.size());
  }
}
