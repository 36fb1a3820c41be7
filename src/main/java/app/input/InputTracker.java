/*
 * Each update advances a running clock by the delta, reads the screen's button word, and times
 * each held bit to drive stateBits. It also catches the controller switching on or off and sets
 * allowInput from Duration.blocked. The one instance is kept in a static field for getInstance.
 */
package app.input;

import app.world.Duration;
import app.world.Listener;

public final class InputTracker implements Listener {
  private static InputTracker instance;
  private int stateBits;
  private int combinedBits, currentBits, previousBits;
  private boolean controllerActive = false;
  private long[] holdTimes; // time at which each input bit started being held, -1 if not held
  private boolean flagged = false;
  private long elapsed = 0;
  private boolean allowInput = true;
  private SpriteManager sprites;
  private GameScreen screen;

  public InputTracker(GameScreen screen, SpriteManager sprites) {
    this.sprites = sprites;
    this.screen = screen;

    // One slot per bit of the 32-bit button word.
    holdTimes = new long[32];
    for (int i = 0; i < 32; i++) {
      holdTimes[i] = -1;
    }

    // The check runs after the fields are set, so a second instance is still built but is never
    // registered, and the constructor throws.
    if (instance != null)
      throw new RuntimeException("Only one instance is allowed");
    instance = this;
  }

  private static int mask(int bits) {
    // Bits set in Duration.mask are cleared from the word before hold tracking.
    return ~Duration.mask & bits;
  }

  public static InputTracker getInstance() {
    return instance;
  }

  private void updateHoldTimes(int bits) {
    for (int i = 0; i < 32; i++) {
      // An unsigned shift, so a held bit 31 does not make the others read as released.
      boolean held = ((bits >>> i) % 2 == 1);
      if (!held) {
        holdTimes[i] = -1;
        continue;
      }
      if (holdTimes[i] != -1) {
        // Every 100 units of held time, the bit is cleared for one update. With delta 30, a bit
        // held from 0 is recorded at 0, set at 30, 60 and 90, cleared at 120 (its start moves to
        // 100) and set again at 150.
        if (elapsed - holdTimes[i] >= 100L) {
          stateBits &= ~(1 << i);
          holdTimes[i] += 100L;
        } else {
          stateBits |= (1 << i);
        }
      } else {
        holdTimes[i] = elapsed;
      }
    }
  }

  private void readState() {
    previousBits = currentBits;
    currentBits = screen.readButtons();
  }

  private void reset() {
    previousBits = 0;
    currentBits = 0;
    stateBits = -1;
  }

  private void captureBits() {
    combinedBits = currentBits | previousBits;
  }

  private void restoreBits() {
    previousBits = combinedBits;
  }

  @Override
  public final void update(long delta) {
    elapsed += delta;
    Duration.mask = Duration.nextMask;

    readState();
    updateHoldTimes(mask(currentBits));

    if (screen.getController() != null && screen.getController().isActive()) {
      allowInput = true;

      if (!controllerActive) {
        controllerActive = true;
        captureBits();
      }
    } else {
      if (controllerActive) {
        controllerActive = false;
        restoreBits();
      }

      if (!Duration.blocked) {
        allowInput = true;
      } else {
        allowInput = false;
      }

    }
  }

  public final void clearAll() {
    GameScreen.instance.clearPending();
    reset();
  }
}
