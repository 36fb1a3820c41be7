package app.input;

import static org.junit.Assert.*;

import app.world.AnimationListener;
import app.world.EventSchedule;
import app.world.GameStore;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platforms.Android.AppInitializer;

/**
 * Issue 10: a scene switch is applied after the step that asked for it: the old scene's sprites
 * are gone, the new scene is built and the progress is saved. A slot freed there is handed to the
 * next sprite, which lookups then find.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

  @Test
  public void sceneSwitchTearsDownBuildsAndSaves() throws Exception {
    Device device = new Device(false, true);
    // Runs frames until scene 2 shows, at most 600 of them, so a start that never arrives ends the
    // loop.
    for (int i = 0; i < 600 && (GameScreen.getInstance() == null || GameScreen.getInstance().sceneIndex != 2); i++) device.frames(1);
    // The save is deleted first so the record checked below can only come from this switch.
    GameStore.deleteSave();
    GameScreen.getInstance().goToScene(3, false);
    assertEquals("not before the step ends", 2, GameScreen.getInstance().sceneIndex);
    assertEquals(1, count(device, 46));

    device.frames(1);
    assertEquals(3, GameScreen.getInstance().sceneIndex);
    for (int type : new int[] {46, 54, 78, 96, 53}) assertEquals("menu sprite " + type, 0, count(device, type));
    assertEquals("a button a level", 20, count(device, 47));
    assertNotNull("progress saved", AppInitializer.readRecord("PersistentVariablesRecord"));

    SpriteManager world = GameScreen.getInstance().sprites;
    // A level button is freed to leave a known hole in the sprite slots.
    int index = world.indexOfSprite(device.sprites(47).get(0));
    EventSchedule.destroy(world, index);
    // The slot is checked only after flushRemovals, because destroy alone need not empty it yet.
    world.flushRemovals();
    assertNull(world.getSprite(index));
    AnimationListener added = AnimationListener.createDefault(new short[0]);
    assertEquals("a freed index is handed out again", index, world.addSprite(added));
    assertSame(added, world.getSprite(index));
  }

  private static int count(Device device, int type) {
    int n = 0;
    for (AnimationListener s : device.sprites()) if (s.type == type) n++;
    return n;
  }
}
