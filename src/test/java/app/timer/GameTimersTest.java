package app.timer;

import static org.junit.Assert.*;

import app.input.GameScreen;
import app.input.SpriteManager;
import app.world.GameStore;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10: the timer queue fires the earliest deadline first, an event with the same
 * (kind, id, tag) replaces the queued one, and equal deadlines fire in the order they were added.
 * Seen on the loading bar's controller: kind 9 sets its value to 2880, kind 11 adds 14400 to it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTimersTest {

  @Test
  public void earliestFirstSameKeyReplacesTiesInOrder() {
    Device device = new Device(false, true);
    device.frames(1);  // the loading scene
    // The loading bar is the first sprite of group 1. Events are matched on (kind, id, tag), so
    // each one carries the bar's owner id as its tag.
    int bar = SpriteManager.groups[1].values[0];
    int tag = GameScreen.getInstance().sprites.getSprite(bar).ownerId;
    GameTimers timers = GameTimers.getInstance();

    // Each case starts the bar at 0, so the result shows which events fired and in what order. 9
    // then 11 gives 2880 + 14400 = 17280; 11 then 9 would leave 2880.
    GameStore.overlayLayer.put(bar, new Integer(0));
    timers.scheduleEvent(new TimedEvent(11, bar, tag, 20, false));
    timers.scheduleEvent(new TimedEvent(9, bar, tag, 10, false));
    // update(20) reaches both deadlines, 10 and 20.
    timers.update(20);
    assertEquals("9 (at 10) before 11 (at 20)", 2880 + 14400, value(bar));

    GameStore.overlayLayer.put(bar, new Integer(0));
    timers.scheduleEvent(new TimedEvent(9, bar, tag, 0, false));
    timers.scheduleEvent(new TimedEvent(11, bar, tag, 0, false));
    timers.update(0);
    assertEquals("equal deadlines in the order added", 2880 + 14400, value(bar));

    GameStore.overlayLayer.put(bar, new Integer(0));
    timers.scheduleEvent(new TimedEvent(9, bar, tag, 0, false));
    timers.scheduleEvent(new TimedEvent(9, bar, tag, 1000, false));  // moves the first one later
    timers.scheduleEvent(new TimedEvent(11, bar, tag, 0, false));
    timers.update(0);
    // Kind 9 now waits until 1000, so only kind 11 fires, adding 14400 to 0.
    assertEquals("only 11 is due", 14400, value(bar));
  }

  /**
   * overlayLayer holds boxed Integers keyed by sprite id.
   */
  private static int value(int id) {
    return ((Integer) GameStore.overlayLayer.get(id)).intValue();
  }
}
