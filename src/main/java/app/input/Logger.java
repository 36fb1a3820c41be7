/*
 * Static handlers for button sprites and the level best-star tally, all working on shared state in
 * GameStore and GameScreen.instance. Handlers taking pointerNumber change sprites only when it is
 * 2880. The single-sprite handlers act on GameStore.currentId, which the caller sets first. The
 * group handlers walk a sprite group, skipping -1 entries and flagged sprites. The achievements,
 * retry and reset press handlers put 2880 in a sprite's overlay and set animation 15. Their
 * release and cancel handlers look for that 2880, reset it to 0 and set animation 16, so a release
 * or cancel only acts after a press.
 */
package app.input;

import app.world.Clock;
import app.world.FixedPoint;
import app.world.EventSchedule;
import app.world.GameStore;
import app.world.IntList;
import platforms.resources.ResourceManager;

public final class Logger {
  // Keeps the best star rating (sessionValues[4]) of the level in sessionValues[1], levels 6 to 20 in
  // savedValues[6..20]; slot 21 holds the running star total.
  public static final void updateBestStars() {
    // The slots are keyed by sessionValues[1] in steps of 15*192 (2880), from 17280 into slot 6 up
    // to 57600 into slot 20; any other value leaves every slot and the total untouched.
    if (GameStore.sessionValues[1] == 15L * 1152L) {
      // The comparison is strict, so an equal or lower rating leaves both the stored best and the
      // total as they are.
      if (GameStore.sessionValues[4] > GameStore.savedValues[6]) {
        // The old best leaves the total before the new one is stored and added back, so slot 21
        // grows by the difference: a stored 2 replaced by 3 raises the total by 1.
        GameStore.savedValues[21] += 0 - GameStore.savedValues[6];
        GameStore.savedValues[6] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[6];
      }
    } else if (GameStore.sessionValues[1] == 15L * 1344L) {
      // A key of 20160 (15 * 1344) lands here, one step of 2880 above the 17280 that selects slot
      // 6.
      if (GameStore.sessionValues[4] > GameStore.savedValues[7]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[7];
        GameStore.savedValues[7] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[7];
      }
    } else if (GameStore.sessionValues[1] == 15L * 1536L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[8]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[8];
        GameStore.savedValues[8] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[8];
      }
    } else if (GameStore.sessionValues[1] == 15L * 1728L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[9]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[9];
        GameStore.savedValues[9] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[9];
      }
    } else if (GameStore.sessionValues[1] == 15L * 1920L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[10]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[10];
        GameStore.savedValues[10] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[10];
      }
    } else if (GameStore.sessionValues[1] == 15L * 2112L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[11]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[11];
        GameStore.savedValues[11] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[11];
      }
    } else if (GameStore.sessionValues[1] == 15L * 2304L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[12]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[12];
        GameStore.savedValues[12] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[12];
      }
    } else if (GameStore.sessionValues[1] == 15L * 2496L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[13]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[13];
        GameStore.savedValues[13] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[13];
      }
    } else if (GameStore.sessionValues[1] == 15L * 2688L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[14]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[14];
        GameStore.savedValues[14] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[14];
      }
    } else if (GameStore.sessionValues[1] == 15L * 2880L) {
      // 43200 (15 * 2880) is the key for slot 15.
      if (GameStore.sessionValues[4] > GameStore.savedValues[15]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[15];
        GameStore.savedValues[15] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[15];
      }
    } else if (GameStore.sessionValues[1] == 15L * 3072L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[16]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[16];
        GameStore.savedValues[16] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[16];
      }
    } else if (GameStore.sessionValues[1] == 15L * 3264L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[17]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[17];
        GameStore.savedValues[17] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[17];
      }
    } else if (GameStore.sessionValues[1] == 15L * 3456L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[18]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[18];
        GameStore.savedValues[18] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[18];
      }
    } else if (GameStore.sessionValues[1] == 15L * 3648L) {
      if (GameStore.sessionValues[4] > GameStore.savedValues[19]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[19];
        GameStore.savedValues[19] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[19];
      }
    } else if (GameStore.sessionValues[1] == 15L * 3840L) {
      // 57600 is the last key; releaseRetryButton steps sessionValues[1] down by the same 2880,
      // which moves it from one slot's key to the one below.
      if (GameStore.sessionValues[4] > GameStore.savedValues[20]) {
        GameStore.savedValues[21] += 0 - GameStore.savedValues[20];
        GameStore.savedValues[20] = GameStore.sessionValues[4];
        GameStore.savedValues[21] += GameStore.savedValues[20];
      }
    }
  }

  /**
   * Acts on the sprite currently in GameStore.currentId, which the caller must set first; it fires
   * only when that sprite's overlay is 2880 and sessionValues[3] is 2880.
   */
  public static final void releaseAchievementsButton(int pointerNumber) {
    // The sprite manager is reached through GameScreen.instance, so that screen must exist before
    // this or any other handler here is called.
    SpriteManager sprites = GameScreen.instance.sprites;
    // Any other pointer number returns at once without touching the sprite.
    if (pointerNumber == 2880) {
      // These coordinate reads come before the gates and run whenever the pointer matches, whether
      // or not the sprite then changes.
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);
      // Both gates must hold: the sprite has to be pressed (overlay 2880, as
      // pressAchievementsButton sets it), and sessionValues[3] has to be 2880, the same gate the
      // press checks.
      if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880
          && GameStore.sessionValues[3] == 2880L) {
        // Clearing the overlay before opening the panel means a second call for the same sprite
        // does nothing until the overlay is set to 2880 again.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
        // targetSprite is shared static state, so it is set right before setAnimation, which is
        // given it, and the next handler overwrites it.
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        // Animation 16 is what every release and cancel here sets, against 15 on press.
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);
        // The panel is opened last, once the sprite is back in its released state.
        EventScheduler.openAchievementsPanel(GameStore.currentId);
      }
    }
  }

  /**
   * Marks each live sprite in group 88 as inside or outside the point (x, y) and calls
   * GameScreen.onSpriteValueChanged(3, ...) only when the marker actually changes, so repeated
   * calls at the same spot do not fire again.
   */
  public static final void dragOverSkipButtons(int x, int y, int pointerNumber) {

    SpriteManager sprites = GameScreen.instance.sprites;
    // The ids walked by this drag handler; entries may be -1.
    IntList group = SpriteManager.groups[88];
    // The depth count brackets the loop and is lowered at the end, floored at zero, so a loop that
    // ends normally leaves it where it started.
    SpriteManager.iterationDepth[88]++;
    for (int i = 0; i < group.size; i++) {
      // Entries of -1 and sprites flagged for update are skipped, and currentId is left holding
      // the last sprite that was examined.
      if (group.values[i] == -1 || SpriteManager.updateFlags.containsKey(group.values[i]))
        continue;
      GameStore.currentId = group.values[i];

      // With any other pointer, the loop only moves currentId along the group and changes no
      // marker.
      if (pointerNumber == 2880) {
        // Edges count as inside: a sprite at x 10 with width 20 takes x from 10 to 30 inclusive.
        // The long casts keep the sums from overflowing int.
        if (x >= Clock.getX(sprites, GameStore.currentId) && x <= (long) Clock.getX(sprites, GameStore.currentId) + Clock.getWidth(sprites, GameStore.currentId) && y >= Clock.getY(sprites, GameStore.currentId) && y <= (long) Clock.getY(sprites, GameStore.currentId) + Clock.getHeight(sprites, GameStore.currentId)) {

          // The old marker is read before the new one is stored, so only a change from outside to
          // inside fires the callback.
          int prev = (Integer) GameStore.markerLayer.get(GameStore.currentId);
          GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
          if (prev != 2880)
            GameScreen.instance.onSpriteValueChanged(3, GameStore.currentId);

        } else {
          int prev = (Integer) GameStore.markerLayer.get(GameStore.currentId);
          // Leaving sets the marker to 0, and the callback fires only if the sprite was marked
          // before, so moving outside an unmarked sprite never fires.
          GameStore.markerLayer.put(GameStore.currentId, new Integer(0));
          if (prev != 0)
            GameScreen.instance.onSpriteValueChanged(3, GameStore.currentId);

        }
      } else
        continue;
    }
    SpriteManager.iterationDepth[88]--;
    // The floor keeps a depth lowered elsewhere from going below zero.
    if (SpriteManager.iterationDepth[88] < 0)
      SpriteManager.iterationDepth[88] = 0;
  }

  /**
   * Marks the current sprite pressed (overlay 2880, animation 15) while sessionValues[3] is 2880,
   * which releaseAchievementsButton and cancelAchievementsPress later look for.
   */
  public static final void pressAchievementsButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);
      if (GameStore.sessionValues[3] == 2880L) {
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 15);
        // Label 1 gets string 105 and label 0 gets string 42; cancelAchievementsPress sets label 0
        // to 104 and label 1 to 41.
        sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[10 * 10 + 5]);
        sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[4 * 10 + 2]);
      }
    }
  }

  /**
   * Same hit test as dragOverSkipButtons, but over group 83 and calling onSpriteValueChanged(5, ...).
   */
  public static final void dragOverContinueButtons(int x, int y, int pointerNumber) {

    SpriteManager sprites = GameScreen.instance.sprites;
    IntList group = SpriteManager.groups[83];
    // Group 83's depth count is raised and lowered around the loop the same way as group 88's.
    SpriteManager.iterationDepth[83]++;
    for (int i = 0; i < group.size; i++) {
      if (group.values[i] == -1 || SpriteManager.updateFlags.containsKey(group.values[i]))
        continue;
      GameStore.currentId = group.values[i];

      if (pointerNumber == 2880) {
        if (x >= Clock.getX(sprites, GameStore.currentId) && x <= (long) Clock.getX(sprites, GameStore.currentId) + Clock.getWidth(sprites, GameStore.currentId) && y >= Clock.getY(sprites, GameStore.currentId) && y <= (long) Clock.getY(sprites, GameStore.currentId) + Clock.getHeight(sprites, GameStore.currentId)) {

          int prev = (Integer) GameStore.markerLayer.get(GameStore.currentId);
          GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
          // Change 5 is sent here, where the skip buttons send 3.
          if (prev != 2880)
            GameScreen.instance.onSpriteValueChanged(5, GameStore.currentId);

        } else {
          int prev = (Integer) GameStore.markerLayer.get(GameStore.currentId);
          GameStore.markerLayer.put(GameStore.currentId, new Integer(0));
          if (prev != 0)
            GameScreen.instance.onSpriteValueChanged(5, GameStore.currentId);

        }
      } else
        continue;
    }
    SpriteManager.iterationDepth[83]--;
    if (SpriteManager.iterationDepth[83] < 0)
      SpriteManager.iterationDepth[83] = 0;
  }

  /**
   * Cancels the press of every sprite in group 96 still pressed (overlay 2880): it clears the
   * overlay, sets animation 16 and swaps in the two unpressed labels.
   */
  public static final void cancelAchievementsPress(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    IntList group = SpriteManager.groups[96];
    SpriteManager.iterationDepth[96]++;
    for (int i = 0; i < group.size; i++) {
      if (group.values[i] == -1 || SpriteManager.updateFlags.containsKey(group.values[i]))
        continue;
      GameStore.currentId = group.values[i];

      if (pointerNumber == 2880) {
        // Only sprites still pressed are reset. Others in group 96 are left alone, so a call with
        // nothing pressed changes no sprite but still leaves currentId at the last one examined.
        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {

          // The overlay is cleared before the animation and labels, so a later release of this
          // sprite finds 0 and does nothing.
          GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
          GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
          EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);
          sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[10 * 10 + 4]);
          sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[4 * 10 + 1]);

        }
      } else
        continue;
    }
    SpriteManager.iterationDepth[96]--;
    if (SpriteManager.iterationDepth[96] < 0)
      SpriteManager.iterationDepth[96] = 0;
  }

  /**
   * Sets the same marker that dragOverSkipButtons sets on entry, with the same change 3, so a drag
   * that follows over the same sprite does not fire again.
   */
  public static final void pressSkipButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);

      // The callback goes out only when the marker was not already 2880.
      int prev = (Integer) GameStore.markerLayer.get(GameStore.currentId);
      GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
      if (prev != 2880)
        GameScreen.instance.onSpriteValueChanged(3, GameStore.currentId);

    }
  }

  /**
   * Flips the overlay between 0 and 2880: (0 + 2880) % 5760 = 2880 and (2880 + 2880) % 5760 = 0;
   * GameScreen.onSpriteValueChanged(2, ...) is called only on a change.
   */
  public static final void releaseSkipButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);

      // prev holds the overlay before the toggle and is compared with next after it is stored.
      int prev = (Integer) GameStore.overlayLayer.get(GameStore.currentId);
      // A value other than 0 or 2880 also shifts: 1000 becomes 3880, then 3880 + 2880 = 6760 wraps
      // back to 1000.
      int next = (int) ((((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 2880L) % 5760L);
      GameStore.overlayLayer.put(GameStore.currentId, new Integer(next));
      if (prev != next)
        GameScreen.instance.onSpriteValueChanged(2, GameStore.currentId);

    }
  }

  /**
   * Continue counterpart of pressSkipButton, sending change 5 instead of 3.
   */
  public static final void pressContinueButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);

      int prev = (Integer) GameStore.markerLayer.get(GameStore.currentId);
      GameStore.markerLayer.put(GameStore.currentId, new Integer(2880));
      if (prev != 2880)
        GameScreen.instance.onSpriteValueChanged(5, GameStore.currentId);

    }
  }

  /**
   * Same toggle as releaseSkipButton but calls onSpriteValueChanged(4, ...).
   */
  public static final void releaseContinueButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);

      int prev = (Integer) GameStore.overlayLayer.get(GameStore.currentId);
      int next = (int) ((((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() + 2880L) % 5760L);
      GameStore.overlayLayer.put(GameStore.currentId, new Integer(next));
      if (prev != next)
        GameScreen.instance.onSpriteValueChanged(4, GameStore.currentId);

    }
  }

  /**
   * Walks group 82 and, unlike cancelAchievementsPress, resets only the overlay and animation,
   * leaving the labels as they are.
   */
  public static final void cancelRetryPress(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    IntList group = SpriteManager.groups[82];
    SpriteManager.iterationDepth[82]++;
    for (int i = 0; i < group.size; i++) {
      if (group.values[i] == -1 || SpriteManager.updateFlags.containsKey(group.values[i]))
        continue;
      GameStore.currentId = group.values[i];

      if (pointerNumber == 2880) {
        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {

          GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
          GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
          EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);

        }
      } else
        continue;
    }
    SpriteManager.iterationDepth[82]--;
    if (SpriteManager.iterationDepth[82] < 0)
      SpriteManager.iterationDepth[82] = 0;
  }

  /**
   * When sessionValues[11] is zero, the release steps sessionValues[1] back one slot (2880);
   * otherwise it only clears that value. Either way the current scene is requested again.
   */
  public static final void releaseRetryButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);
      // Only a sprite pressed by pressRetryButton (overlay 2880) is released; otherwise nothing
      // happens.
      if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {

        // Clearing first means a repeated release needs a new press before it acts again.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);

        if (GameStore.sessionValues[11] == 0) {
          // Worked case: a key of 20160 becomes 17280, the key that updateBestStars maps to slot 6
          // rather than slot 7.
          GameStore.sessionValues[1] = GameStore.sessionValues[1] - 2880;
        } else {
          GameStore.sessionValues[11] = 0;
        }
        // The session values are settled before the current scene is requested again.
        GameScreen.instance.goToScene(GameScreen.instance.sceneIndex, false);
      }
    }
  }

  /**
   * Unlike the achievements and reset press, this one has no sessionValues[3] gate, and it sets
   * the animation before storing overlay 2880.
   */
  public static final void pressRetryButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);
      GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
      EventSchedule.setAnimation(sprites, GameStore.targetSprite, 15);
      GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
    }
  }

  /**
   * Same reset as cancelRetryPress, over group 81.
   */
  public static final void cancelMainMenuPress(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    IntList group = SpriteManager.groups[81];
    SpriteManager.iterationDepth[81]++;
    for (int i = 0; i < group.size; i++) {
      if (group.values[i] == -1 || SpriteManager.updateFlags.containsKey(group.values[i]))
        continue;
      GameStore.currentId = group.values[i];

      if (pointerNumber == 2880) {
        if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {

          GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
          GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
          EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);

        }
      } else
        continue;
    }
    SpriteManager.iterationDepth[81]--;
    if (SpriteManager.iterationDepth[81] < 0)
      SpriteManager.iterationDepth[81] = 0;
  }

  public static final void releaseMainMenuButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);
      // A release without an earlier press finds no 2880 and does not change scene.
      if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880) {

        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);

        // FixedPoint.toInt(5760) is scene 2, the main menu.
        GameScreen.instance.goToScene(FixedPoint.toInt(5760L), false);
      }
    }
  }

  /**
   * Mirrors releaseAchievementsButton with the same two gates, but opens the reset panel.
   */
  public static final void releaseResetButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);
      if (((Integer) GameStore.overlayLayer.get(GameStore.currentId)).intValue() == 2880 && GameStore.sessionValues[3] == 2880L) {
        // Cleared before the panel opens, as in releaseAchievementsButton.
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);

        EventScheduler.openResetPanel(GameStore.currentId);
      }
    }
  }

  /**
   * Marks the sprite pressed (overlay 2880, animation 15) and sets both labels, only while
   * sessionValues[3] is 2880.
   */
  public static final void pressResetButton(int pointerNumber) {
    SpriteManager sprites = GameScreen.instance.sprites;
    if (pointerNumber == 2880) {
      Clock.getX(sprites, GameStore.currentId);
      Clock.getY(sprites, GameStore.currentId);
      // With sessionValues[3] not 2880, the press changes nothing, and releaseResetButton will
      // refuse as well.
      if (GameStore.sessionValues[3] == 2880L) {
        GameStore.overlayLayer.put(GameStore.currentId, new Integer(2880));
        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 15);
        
        // Label 0 gets string 42, the text pressAchievementsButton puts on its label 0, and label
        // 1 gets string 74.
        sprites.getLabel(GameStore.currentId).setText(0, ResourceManager.strings[4 * 10 + 2]);
        sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[7 * 10 + 4]);
        
      }
    }
  }
}
