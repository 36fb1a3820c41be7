/*
 * Stand-in for the device that runs the game: Robolectric builds SolonGame as Android would
 * (create, start, resume), this class plays the GL surface (StubGL at 480x800), calls the
 * renderer's onDrawFrame once a step while the clock advances a frame time, sends touches as
 * MotionEvents to the GameView, lets MediaPlayer accept the copied sound files, and prints what
 * the game holds after each step.
 */
package device;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.input.GameScreen;
import app.input.SpriteManager;
import app.world.AnimationListener;
import app.world.MovingEntity;
import app.world.GameStore;

import console.Console;
import console.ConsoleProviders;
import console.ConsoleSocialService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import platforms.Android.GameRenderer;
import platforms.Android.SolonGame;
import platforms.resources.ResourceManager;

public final class Device {
  /** One frame at 30 frames a second. */
  public static final int FRAME_MS = 33;

  public final GL11 gl = StubGL.create();
  public ActivityController<SolonGame> controller;
  /** The console stand-in when it was installed, else null. */
  public ConsoleSocialService console;
  private GameRenderer surfaceOf;
  private long downTime;

  /** Builds the activity; with console the console app stand-in is installed first. */
  public Device(boolean console, boolean bootstrapped) {
    // Ten minutes a sound: rewinding and restarting players whose shadows reach the end floods the
    // main looper with media events (doubling within seconds), so no sound ends during a play.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    if (console) {
      ConsoleProviders.bootstrapped = bootstrapped ? 1 : 0;
      this.console = Console.install(RuntimeEnvironment.getApplication(), 8);
    }
    launch();
  }

  /** Starts the activity as Android does: create, start, resume. */
  public void launch() {
    controller = Robolectric.buildActivity(SolonGame.class).setup();
    idle(0);
  }

  public SolonGame activity() {
    return controller.get();
  }

  /** The game view once the game has shown it, else null. */
  public View gameView() {
    return (View) field(activity(), "gameView");
  }

  /** Runs n frames; each advances the clock by a frame time first. */
  public void frames(int n) {
    for (int i = 0; i < n; i++) {
      holdLoops();
      idle(FRAME_MS);
      View view = gameView();
      if (view == null) continue;
      GameRenderer renderer = (GameRenderer) field(view, "renderer");
      if (renderer != surfaceOf) {
        // A new view gets a new surface, as on a device.
        renderer.onSurfaceCreated(gl, StubGL.CONFIG);
        renderer.onSurfaceChanged(gl, 480, 800);
        surfaceOf = renderer;
      }
      // Each step draws once on the calling thread, unlike GLSurfaceView, which calls onDrawFrame
      // repeatedly on its own render thread.
      renderer.onDrawFrame(gl);
    }
  }

  /**
   * Wins the level on show: steers the ball (bouncing in its column; columns at x 24 + 32 k, the
   * goal's is 3) through every column that still has colour bricks, waiting in each until they are
   * broken, and back under the goal; then waits for the results' "Next" (type 60).
   */
  public void winLevel() {
    int right = 3, left = 3;
    for (int k = 0; k < 6; k++) if (bricksAt(k) > 0) { right = Math.max(right, k); left = Math.min(left, k); }
    List<Integer> route = new ArrayList<Integer>();
    for (int k = 4; k <= right; k++) route.add(k);
    for (int k = right - 1; k >= left; k--) route.add(k);
    for (int k = left + 1; k <= 3; k++) route.add(k);
    for (int k : route) {
      steerTo(k);
      for (int i = 0; i < 1500 && bricksAt(k) > 0; i++) frames(1);
    }
    for (int i = 0; i < 600 && sprites(60).isEmpty(); i++) frames(1);
  }

  private int bricksAt(int k) {
    int n = 0;
    for (AnimationListener s : sprites()) if (s.groups.length > 2 && s.groups[2] == 42 && s.entity.getX() / 2880 == 24 + 32 * k) n++;
    return n;
  }

  private int ball(boolean y) {
    MovingEntity ball = sprites(16).get(0).entity;
    return (y ? ball.getY() : ball.getX()) / 2880;
  }

  /** Waits for the ball's bounce at the bottom of its column, then holds a pad until it is over column k. */
  private void steerTo(int k) {
    int x = 28 + 32 * k;
    int last = ball(true);
    for (int i = 0; i < 300; i++) {
      frames(1);
      int y = ball(true);
      if (y < last && last >= 185) break;
      last = y;
    }
    frames(2);
    boolean left = x < ball(false);
    AnimationListener pad = sprites(56).get(0);
    for (AnimationListener p : sprites(56)) if (left == p.entity.getX() < pad.entity.getX()) pad = p;
    int px = (pad.entity.getX() + pad.entity.getWidth() / 2) / 1440;
    int py = (pad.entity.getY() + pad.entity.getHeight() / 2) / 1440;
    touch(MotionEvent.ACTION_DOWN, px, py);
    for (int i = 0; i < 60 && (left ? ball(false) > x + 6 : ball(false) < x - 6); i++) frames(1);
    touch(MotionEvent.ACTION_UP, px, py);
    frames(1);
  }

  /**
   * Robolectric's MediaPlayer schedules its next playback event twice each time a looping sound
   * comes round (in the completion and after it), so a looping player's events double every lap
   * until the looper is never idle: a playing looping player is held at its start instead.
   */
  private static void holdLoops() {
    for (Object p : (Object[]) staticField(ResourceManager.class, "slotPlayers")) {
      if (p instanceof MediaPlayer && ((MediaPlayer) p).isPlaying() && ((MediaPlayer) p).isLooping()) {
        ShadowMediaPlayer shadow = Shadows.shadowOf((MediaPlayer) p);
        shadow.getHandler().removeMessages(1);
        shadow.doStart();
      }
    }
  }

  /** Sends a touch (MotionEvent action down, move or up) at surface pixels x, y. */
  public void touch(int action, int x, int y) {
    long now = SystemClock.uptimeMillis();
    if (action == MotionEvent.ACTION_DOWN) downTime = now;
    MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
    gameView().dispatchTouchEvent(event);
    event.recycle();
  }

  public void tap(int x, int y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    frames(1);
    touch(MotionEvent.ACTION_UP, x, y);
    frames(1);
  }

  /** Taps the middle of a sprite (the 480x800 surface is twice the 240x400 field: 1440 world units a pixel). */
  public void tapOn(AnimationListener s) {
    tap((s.entity.getX() + s.entity.getWidth() / 2) / 1440, (s.entity.getY() + s.entity.getHeight() / 2) / 1440);
  }

  /** Runs frames until the scene shows, at most max frames; returns the scene index then. */
  public int framesUntilScene(int scene, int max) {
    for (int i = 0; i < max && (GameScreen.getInstance() == null || GameScreen.getInstance().sceneIndex != scene); i++) frames(1);
    return GameScreen.getInstance().sceneIndex;
  }

  public void pause() {
    controller.pause();
  }

  public void resume() {
    controller.resume();
    idle(0);
  }

  /** Finishes the activity and starts it again in the same process. */
  public void restart() {
    controller.pause().stop().destroy();
    launch();
  }

  private void idle(int ms) {
    // Time moves only here, on the main looper's clock; on a device it also passes while a frame
    // is drawn.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** What the game holds: scene, live sprites, saved progress, sounds playing, pages tracked. */
  public String state() {
    StringBuilder out = new StringBuilder();
    GameScreen screen = GameScreen.getInstance();
    out.append("scene ").append(screen == null ? "-" : String.valueOf(screen.sceneIndex));
    if (activity().isFinishing()) out.append(" (activity finishing)");
    out.append('\n');
    for (AnimationListener s : sprites()) {
      out.append("  sprite type ").append(typeOf(s));
      if (s.entity != null) {
        out.append(" at ").append(s.entity.getX() / 2880).append(',').append(s.entity.getY() / 2880)
            .append(" size ").append(s.entity.getWidth() / 2880).append('x').append(s.entity.getHeight() / 2880);
        Object anim = s.entity.shape == null ? null : field(s.entity.shape, "animationData");
        // the animation number
        if (anim != null) out.append(" anim ").append(((platforms.resources.AnimationData) anim).id);
      }
      String[] texts = s.label == null ? null : (String[]) field(s.label, "texts");
      if (texts != null) {
        out.append(" texts");
        for (String t : texts) if (t != null && t.length() > 0) out.append(" \"").append(t).append('"');
      }
      out.append('\n');
    }
    out.append("  progress");
    if (GameStore.savedValues != null) for (int v : GameStore.savedValues) out.append(' ').append(v);
    out.append("\n  sounds playing ").append(soundsPlaying());
    out.append("\n  pages ").append(com.google.android.apps.analytics.d.a().pages).append('\n');
    if (console != null) {
      out.append("  console achievements ").append(new java.util.TreeSet<String>(console.achievements)).append(" values ")
          .append(console.values.size()).append(" (levelReached@1 ").append(console.values.get("levelReached@1"))
          .append(") cloud rows ").append(ConsoleProviders.cloudRows.size()).append('\n');
    }
    return out.toString();
  }

  /** The live sprites in drawing order. */
  public List<AnimationListener> sprites() {
    List<AnimationListener> list = new ArrayList<AnimationListener>();
    if (GameScreen.getInstance() == null) return list;
    SpriteManager menu = GameScreen.getInstance().sprites;
    for (Object o : menu.sortedSprites) {
      AnimationListener s = (AnimationListener) o;
      if (!s.finished) list.add(s);
    }
    return list;
  }

  /** A sprite's type; createPlain sprites carry type 0, their type is their first group id. */
  public static int typeOf(AnimationListener s) {
    return s.type == 0 && s.groups != null && s.groups.length > 0 ? s.groups[0] : s.type;
  }

  /** The live sprites of a type. */
  public List<AnimationListener> sprites(int type) {
    List<AnimationListener> list = new ArrayList<AnimationListener>();
    for (AnimationListener s : sprites()) if (typeOf(s) == type) list.add(s);
    return list;
  }

  /** The texts a sprite's label shows. */
  public static List<String> texts(AnimationListener s) {
    List<String> list = new ArrayList<String>();
    String[] texts = s.label == null ? null : (String[]) field(s.label, "texts");
    if (texts != null) for (String t : texts) if (t != null && t.length() > 0) list.add(t);
    return list;
  }

  /** The ids of the sounds whose players are playing. */
  public List<Integer> soundsPlaying() {
    List<Integer> ids = new ArrayList<Integer>();
    Object[] players = (Object[]) staticField(ResourceManager.class, "slotPlayers");
    int[] slotIds = (int[]) staticField(ResourceManager.class, "slotSoundIds");
    for (int i = 0; i < players.length; i++) {
      if (players[i] instanceof android.media.MediaPlayer && ((android.media.MediaPlayer) players[i]).isPlaying()) ids.add(slotIds[i]);
    }
    return ids;
  }

  /**
   * Runs a script, one step a line, printing the state after each:
   * "wait N", "down X Y", "move X Y", "up X Y", "tap X Y", "pause", "resume", "restart", "bootstrap" (the console finishes bootstrapping), "state";
   * "#" starts a comment.
   */
  public void run(BufferedReader script, PrintStream out) throws IOException {
    out.print("launch\n" + state());
    for (String line; (line = script.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] w = line.split("\\s+");
      switch (w[0]) {
        case "wait": frames(Integer.parseInt(w[1])); break;
        case "down": touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2])); frames(1); break;
        case "move": touch(MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2])); frames(1); break;
        case "up": touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2])); frames(1); break;
        case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
        case "pause": pause(); break;
        case "resume": resume(); break;
        case "restart": restart(); break;
        case "bootstrap": ConsoleProviders.bootstrapped = 1; break;
        case "state": break;
        default: throw new IllegalArgumentException("unknown step: " + line);
      }
      out.print("> " + line + "\n" + state());
    }
  }

  static Object field(Object owner, String name) {
    for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new IllegalArgumentException(name);
  }

  static Object staticField(Class<?> owner, String name) {
    try {
      Field f = owner.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
