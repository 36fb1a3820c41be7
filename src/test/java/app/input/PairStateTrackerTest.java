package app.input;

import static org.junit.Assert.*;

import app.world.AnimationListener;
import app.world.EventSchedule;

import device.Device;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10: pair collision states. A pair becomes active (the one tick its handler fires) when
 * its sprites first touch, done while they stay touching, waiting on the tick they part, then
 * idle; a locked sprite counts as not touching.
 */
@RunWith(RobolectricTestRunner.class)
public class PairStateTrackerTest {
  static final int IDLE = 1, ACTIVE = 2, WAITING = 3, DONE = 4;

  private SpriteManager world;
  private AnimationListener a, b;
  private Method computeState;

  @Test
  public void touchingPairGoesActiveOnceThenDoneWaitingIdle() throws Exception {
    Device device = new Device(false, true);
    device.frames(1);  // the loading scene: no ball, so no phase of the tracker runs
    world = GameScreen.getInstance().sprites;
    for (AnimationListener s : device.sprites()) {
      if (s.entity == null) continue;
      if (a == null) a = s; else if (b == null) b = s;
    }
    // Both sprites are unlocked first, since a locked sprite counts as not touching.
    a.locked = b.locked = false;
    // computeState is private, so it is reached by reflection and needs setAccessible to be
    // invoked.
    computeState = PairStateTracker.class.getDeclaredMethod("computeState", SpriteManager.class, int.class, int.class);
    computeState.setAccessible(true);

    assertEquals(ACTIVE, tick(true));
    assertEquals("asked again in the same tick", ACTIVE, state());
    assertEquals(DONE, tick(true));
    assertEquals(WAITING, tick(false));
    assertEquals(IDLE, tick(false));
    assertEquals(IDLE, tick(false));
    assertEquals(ACTIVE, tick(true));
    assertEquals(WAITING, tick(false));
    assertEquals("touching again from waiting", ACTIVE, tick(true));
    a.locked = true;
    assertEquals("a locked sprite does not touch", WAITING, tick(true));
    assertEquals(IDLE, tick(true));
    a.locked = false;
    assertEquals(ACTIVE, tick(true));
    assertEquals(DONE, tick(true));
    a.locked = true;
    assertEquals("asked again with a sprite locked: stepped from active, not active again", WAITING, state());
  }

  /** Places b on a (or far from it), ends the previous tick and gives the pair's state. */
  private int tick(boolean touching) throws Exception {
    // update(0) ends the previous tick, so the next computeState call is the first of a new tick.
    PairStateTracker.getInstance().update(0);
    // The x offset only has to keep the two sprites from touching.
    int x = a.entity.getX() + (touching ? 0 : 1000 * 2880);
    EventSchedule.setPosition(b, x, a.entity.getY());
    return state();
  }

  private int state() throws Exception {
    return ((Integer) computeState.invoke(null, world, world.indexOfSprite(a), world.indexOfSprite(b))).intValue();
  }
}
