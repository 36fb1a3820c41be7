/*
 * Builds the sprites of each scene from packed short tables and runs their type-specific setup. A
 * loadSceneN method sizes and clears the world and has parseSpriteCollection turn the scene's
 * records into calls to spawn, spawnAnimated or createSpriteFromId. It then walks the returned
 * indices twice: the first pass writes label definitions and layer values chosen by record
 * position, and the second calls setUpSprite, which runs the setup for each flagged group id of a
 * sprite. setSpriteDefaults and clearSpriteDefaults write and remove the per-group layer entries
 * that the setup code later reads back with casts. All of this works through the shared GameStore
 * registers currentId, loopId, parentId and targetSprite: the creators put back loopId, and
 * setUpSprite puts back currentId and loopId after nested work. A SpriteLoader must be constructed
 * before any scene loads, because the creators reach the sprite manager only through the static
 * field the constructor sets.
 */
package app.input;

import android.graphics.Color;
import app.world.AnimationListener;
import app.world.Backgrounds;
import app.world.Clock;
import app.world.FixedPoint;
import app.world.EventSchedule;
import app.world.GameStore;
import app.world.IntList;
import app.world.IdList;
import platforms.resources.ResourceManager;

/**
 * Builds the sprites of a stage from the packed level tables and runs the
 * type-specific setup for each created sprite.
 */
public final class SpriteLoader {

    /**
     * The three static fields are set by the constructor, so the static creators below use
     * whichever GameScreen and SpriteManager were passed most recently. Calling them before any
     * SpriteLoader exists leaves sprites null.
     */
    private static GameScreen screen;
    /**
     * Only spawn, spawnAnimated and createSpriteFromId read this field. setUpSprite,
     * setSpriteDefaults and every loadSceneN take their manager from GameScreen.instance.sprites
     * instead, so an index returned by a creator is later looked up in that other manager.
     */
    private static SpriteManager sprites;
    private static SpriteLoader instance = null;

    /**
     * The constructor creates nothing; it only publishes its two arguments to the static fields.
     * It has to run before any loadSceneN, because parseSpriteCollection creates every sprite
     * through the static sprites field.
     */
    public SpriteLoader(GameScreen screen, SpriteManager sprites) {
        this.screen = screen;
        this.sprites = sprites;
        instance = this;
    }

    /**
     * Creates an animated sprite of the given type, starting with animation anim.
     * Returns the new sprite index, or -1 for an unknown type.
     */
    public static int spawnAnimated(int type, int x, int y, int z, boolean fixed, int anim, boolean applyTypeDefaults) {
        // GameStore.loopId serves as scratch space for the new index. Its caller's value is
        // saved here and put back before a successful return, so callers that iterate with
        // loopId keep their position.
        int savedLoopId = GameStore.loopId;
        // Starting at -1 lets the -2 case, which adds no sprite, leave through the shared exit
        // below, so it returns -1 with the caller's loopId put back.
        GameStore.loopId = -1;
        // Each case gives AnimationListener.create the type's shortRows entry, the type number
        // itself, the starting animation, a fixed width and height, the position, a label style
        // row or null, and the fixed flag. For types 9 to 16 the row index is type + 47, and for
        // 17 to 36 it is type + 48 because row 64 is skipped. Type 20, for example, reads
        // shortRows[68].
        switch (type) {
            case -2:
                break;
            case 9:
                // addSprite returns the new sprite's index, and parking it in loopId is what lets
                // every case share the single exit that reads it back.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[56], 9, anim, 32, 32, x, y, z, null, fixed));
                break;
            case 10:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[57], 10, anim, 32, 32, x, y, z, null, fixed));
                break;
            case 11:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[58], 11, anim, 48, 16, x, y, z, null, fixed));
                break;
            case 12:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[59], 12, anim, 16, 48, x, y, z, null, fixed));
                break;
            case 13:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[60], 13, anim, 16, 16, x, y, z, null, fixed));
                break;
            case 14:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[61], 14, anim, 16, 16, x, y, z, null, fixed));
                break;
            case 15:
                // This is one of the few id-based types that also takes a label style.
                // With applyTypeDefaults it gets a label definition rather than layer values.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[62], 15, anim, 240, 36, x, y, z, GameStore.intRows[13], fixed));
                if (applyTypeDefaults) {
                    // getLabel is given the index addSprite just returned, so the definition lands
                    // on the new sprite's label. Without applyTypeDefaults the label keeps only
                    // its style row, and the stage loaders then write the same intTables[28] to
                    // one record chosen by position.
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                }
                break;
            case 16:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[63], 16, anim, 8, 8, x, y, z, null, fixed));
                break;
            case 17:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[65], 17, anim, 16, 16, x, y, z, null, fixed));
                break;
            case 18:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[66], 18, anim, 16, 16, x, y, z, null, fixed));
                break;
            case 19:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[67], 19, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    // Layer values here are multiples of 2880, the same unit used to scale
                    // coordinates. 11520 is 4 units and 5760 is 2 units. The stage loaders write
                    // matching triples by record index for sprites created without
                    // applyTypeDefaults.
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(11520));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(11520));
                }
                break;
            case 20:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[68], 20, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    // Six types write this overlay group. For each of them markerLayer is 5760
                    // and, except for type 24, hazardLayer equals the overlay value. By overlay
                    // the types step one unit apart: type 20 at 1 unit (2880), 25 at 2, 24 at 3,
                    // 19 at 4, 34 at 5 and 33 at 6 (17280). The stage loaders reuse the same
                    // ladder by record position.
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(2880));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(2880));
                }
                break;
            case 21:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[69], 21, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    // The decor-only types write just decorLayer: 21 gets 4 units, 22 gets 3, 23
                    // gets 2, 30 gets 5 and 31 gets 6 (11520, 8640, 5760, 14400, 17280). These are
                    // the same five values the stage loaders put in decorLayer by record position.
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(11520));
                }
                break;
            case 22:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[70], 22, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                }
                break;
            case 23:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[71], 23, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(5760));
                }
                break;
            case 24:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[72], 24, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    // Type 24 gets overlay and marker values but no hazardLayer entry. This is the
                    // same pair the stage loaders write for their 8640 overlay records.
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                }
                break;
            case 25:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[73], 25, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(5760));
                }
                break;
            case 26:
                // Here and in every other case without an if block, applyTypeDefaults changes
                // nothing: the sprite gets no label definition and no layer value.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[74], 26, anim, 32, 16, x, y, z, null, fixed));
                break;
            case 27:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[75], 27, anim, 16, 32, x, y, z, null, fixed));
                break;
            case 28:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[76], 28, anim, 32, 32, x, y, z, null, fixed));
                break;
            case 29:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[77], 29, anim, 16, 16, x, y, z, null, fixed));
                break;
            case 30:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[78], 30, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(14400));
                }
                break;
            case 31:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[79], 31, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(17280));
                }
                break;
            case 32:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[80], 32, anim, 16, 16, x, y, z, null, fixed));
                break;
            case 33:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[81], 33, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(17280));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(17280));
                }
                break;
            case 34:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[82], 34, anim, 16, 16, x, y, z, null, fixed));
                if (applyTypeDefaults) {
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(14400));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(14400));
                }
                break;
            case 35:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[83], 35, anim, 16, 32, x, y, z, null, fixed));
                break;
            case 36:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[84], 36, anim, 32, 16, x, y, z, null, fixed));
                break;
            case 37:
                // Type 37 reads shortRows[28]. The index does not follow the type-number order of
                // the neighbouring cases, so the shortRows index cannot be derived from the type.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[28], 37, anim, 240, 88, x, y, z, null, fixed));
                break;
            case 46:
                // Label style rows are shared between types. intRows[1] serves types 46, 51, 53,
                // 54, 60, 62, 78, 81, 82, 84 and 96, while each of them takes its own intTables
                // definition.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[38], 46, anim, 180, 44, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    // The intTables index has no fixed relation to the type number. Types 46, 54,
                    // 78 and 96 use tables 20, 21, 22 and 23, while 62, 51 and 53 use 17, 18 and
                    // 19.
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[20]);
                }
                break;
            case 47:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[27], 47, anim, 48, 48, x, y, z, GameStore.intRows[6], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[14]);
                }
                break;
            case 49:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[11], 49, anim, 20, 20, x, y, z, null, fixed));
                break;
            case 50:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[15], 50, anim, 167, 160, x, y, z, GameStore.intRows[4], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[6]);
                }
                break;
            case 51:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[36], 51, anim, 54, 24, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[18]);
                }
                break;
            case 52:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[21], 52, anim, 84, 80, x, y, z, null, fixed));
                break;
            case 53:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[37], 53, anim, 118, 66, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[19]);
                }
                break;
            case 54:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[39], 54, anim, 180, 44, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[21]);
                }
                break;
            case 56:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[22], 56, anim, 48, 48, x, y, z, null, fixed));
                break;
            case 58:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[9], 58, anim, 10, 10, x, y, z, null, fixed));
                break;
            case 60:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[20], 60, anim, 49, 22, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[10]);
                }
                break;
            case 61:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[43], 61, anim, 28, 26, x, y, z, null, fixed));
                break;
            case 62:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[35], 62, anim, 54, 24, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[17]);
                }
                break;
            case 64:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[45], 64, anim, 10, 10, x, y, z, null, fixed));
                break;
            case 65:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[16], 65, anim, 167, 63, x, y, z, null, fixed));
                break;
            case 67:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[33], 67, anim, 53, 37, x, y, z, null, fixed));
                break;
            case 68:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[32], 68, anim, 53, 60, x, y, z, null, fixed));
                break;
            case 69:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[31], 69, anim, 53, 37, x, y, z, null, fixed));
                break;
            case 70:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[29], 70, anim, 53, 37, x, y, z, null, fixed));
                break;
            case 72:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[42], 72, anim, 46, 11, x, y, z, null, fixed));
                break;
            case 77:
                // 240 x 400 is the same size that most scene loaders pass to setWorldSize.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[25], 77, anim, 240, 400, x, y, z, null, fixed));
                break;
            case 78:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[40], 78, anim, 180, 44, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[22]);
                }
                break;
            case 80:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[19], 80, anim, 184, 185, x, y, z, GameStore.intRows[5], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[9]);
                }
                break;
            case 81:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[18], 81, anim, 49, 22, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[8]);
                }
                break;
            case 82:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[17], 82, anim, 49, 22, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[7]);
                }
                break;
            case 84:
                // setUpSprite's group-84 case creates sprites of types 85, 86 and 87 from
                // shortRows 102, 103 and 104 with the same sizes as the cases below. It calls
                // AnimationListener.create directly with animation 20 instead of coming through
                // this method.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[14], 84, anim, 232, 186, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[5]);
                }
                break;
            case 85:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[102], 85, anim, 108, 29, x, y, z, GameStore.intRows[2], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[32]);
                }
                break;
            case 86:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[103], 86, anim, 108, 29, x, y, z, GameStore.intRows[2], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[33]);
                }
                break;
            case 87:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[104], 87, anim, 24, 24, x, y, z, null, fixed));
                break;
            case 89:
                // In the same way, setUpSprite's group-89 case creates types 90, 91, 92, 93 and 95
                // from shortRows 97 to 101 with the sizes these cases use. It does so directly and
                // with animation 20.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[8], 89, anim, 232, 226, x, y, z, GameStore.intRows[2], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[2]);
                }
                break;
            case 90:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[97], 90, anim, 24, 24, x, y, z, null, fixed));
                break;
            case 91:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[98], 91, anim, 94, 66, x, y, z, null, fixed));
                break;
            case 92:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[99], 92, anim, 94, 66, x, y, z, null, fixed));
                break;
            case 93:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[100], 93, anim, 94, 66, x, y, z, null, fixed));
                break;
            case 95:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[101], 95, anim, 94, 66, x, y, z, GameStore.intRows[2], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[31]);
                }
                break;
            case 96:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[41], 96, anim, 180, 44, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[23]);
                }
                break;
            case 107:
                // Types 107 to 115 read shortRows 87 to 95 in order (row = type - 20), and each is
                // as wide as it is high.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[87], 107, anim, 14, 14, x, y, z, null, fixed));
                break;
            case 108:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[88], 108, anim, 23, 23, x, y, z, null, fixed));
                break;
            case 109:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[89], 109, anim, 34, 34, x, y, z, null, fixed));
                break;
            case 110:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[90], 110, anim, 19, 19, x, y, z, null, fixed));
                break;
            case 111:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[91], 111, anim, 31, 31, x, y, z, null, fixed));
                break;
            case 112:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[92], 112, anim, 47, 47, x, y, z, null, fixed));
                break;
            case 113:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[93], 113, anim, 28, 28, x, y, z, null, fixed));
                break;
            case 114:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[94], 114, anim, 47, 47, x, y, z, null, fixed));
                break;
            case 115:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[95], 115, anim, 71, 71, x, y, z, null, fixed));
                break;
            case 117:
                // Types 117, 118 and 119 read shortRows 5, 6 and 7, and all three are 12 high.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[5], 117, anim, 21, 12, x, y, z, null, fixed));
                break;
            case 118:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[6], 118, anim, 21, 12, x, y, z, null, fixed));
                break;
            case 119:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[7], 119, anim, 207, 12, x, y, z, null, fixed));
                break;
            case 120:
                // setUpSprite's group-1 case creates this same type, row and 206 x 60 size
                // directly, with animation 61 at depth Integer.MAX_VALUE.
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[96], 120, anim, 206, 60, x, y, z, null, fixed));
                break;
            case 123:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[13], 123, anim, 25, 25, x, y, z, null, fixed));
                break;
            case 125:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[2], 125, anim, 138, 32, x, y, z, null, fixed));
                break;
            case 127:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[1], 127, anim, 72, 72, x, y, z, null, fixed));
                break;
            case 128:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[105], 128, anim, 27, 27, x, y, z, null, fixed));
                break;
            case 129:
                GameStore.loopId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[0], 129, anim, 196, 46, x, y, z, null, fixed));
                break;
            default:
                // An unknown type returns -1 straight from the switch, without reaching the
                // restore of loopId below.
                return -1;
        }
        // Restoring the caller's loopId comes after reading the new index, so the return value
        // is not lost.
        int spriteId = GameStore.loopId;
        GameStore.loopId = savedLoopId;
        return spriteId;
    }

    /**
     * Creates a plain sprite of the given type: a body and a label, no animation.
     * Returns the new sprite index, or -1 for an unknown type.
     */
    public static int spawn(int type, int x, int y, int z, boolean fixed, boolean applyTypeDefaults) {
        // The caller's loopId is held across the switch and put back before a successful
        // return.
        int savedLoopId = GameStore.loopId;
        GameStore.loopId = -1;
        // Every case here passes a label style row to createPlain and, when applyTypeDefaults is
        // set, gives the label a definition. createPlain takes neither a type number nor an
        // animation, unlike create in spawnAnimated.
        switch (type) {
            case -2:
                break;
            case 3:
                // intTables[26] is also the definition loadScene0 writes to its record 1 by
                // position.
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[48], 232, 33, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[26]);
                }
                break;
            case 4:
                // intTables[27] is the definition loadScene1 writes to its record 0 by position.
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[49], 10, 11, x, y, z, GameStore.intRows[3], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[27]);
                }
                break;
            case 38:
                // The definitions for types 38 and 39, intTables[29] and [30], are the ones
                // loadScene25 writes to its records 1 and 2 by position.
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[85], 240, 150, x, y, z, GameStore.intRows[2], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[29]);
                }
                break;
            case 39:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[86], 240, 70, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[30]);
                }
                break;
            case 41:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[46], 8, 8, x, y, z, GameStore.intRows[7], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[25]);
                }
                break;
            case 48:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[12], 19, 19, x, y, z, GameStore.intRows[3], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[4]);
                }
                break;
            case 55:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[26], 320, 50, x, y, z, GameStore.intRows[6], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[13]);
                }
                break;
            case 57:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[10], 20, 20, x, y, z, GameStore.intRows[3], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[3]);
                }
                break;
            case 59:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[24], 50, 50, x, y, z, GameStore.intRows[3], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[12]);
                }
                break;
            case 71:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[34], 250, 50, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[16]);
                }
                break;
            case 73:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[30], 240, 150, x, y, z, GameStore.intRows[2], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[15]);
                }
                break;
            case 75:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[44], 10, 10, x, y, z, GameStore.intRows[3], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[24]);
                }
                break;
            case 76:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[23], 100, 100, x, y, z, GameStore.intRows[3], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[11]);
                }
                break;
            case 124:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[4], 195, 45, x, y, z, GameStore.intRows[1], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[1]);
                }
                break;
            case 126:
                GameStore.loopId = sprites.addSprite(AnimationListener.createPlain(GameStore.shortRows[3], 195, 49, x, y, z, GameStore.intRows[0], fixed));
                if (applyTypeDefaults) {
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[0]);
                }
                break;
            default:
                // As in spawnAnimated, an unknown type returns here before the restore, leaving
                // loopId at -1 for the caller.
                return -1;
        }
        int spriteId = GameStore.loopId;
        GameStore.loopId = savedLoopId;
        return spriteId;
    }

    /**
     * Scene 25 sets up only records 0 to 2, and before that gives label definitions only to
     * records 1 and 2. Unlike loadScene5 to loadScene24, it sets a background and starts no
     * looping sound.
     */
    public static final void loadScene25() {
        SpriteManager sprites = GameScreen.instance.sprites;
        // The background is set before setWorldSize and initSprites, in the same order that
        // loadScene1, loadScene2 and loadScene3 use.
        sprites.setBackground(Backgrounds.getBackground(25));
        // Viewport 240 x 400 matches the centring constants in setUpSprite: 345600 is 120 units
        // and 576000 is 200 units of 2880.
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        // Every loader calls initSprites and resetView before parseSpriteCollection, so both act
        // before any sprite of the new scene exists.
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        // spriteIds[i] is the sprite index created for record i. It is -1 when the record named an
        // unknown or -2 type.
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[25]);

        // first pass: per-index definitions
        for (int i = 0; i < spriteIds.length; i++) {
            // The same index goes into both currentId and loopId, because the setup code reads
            // currentId as the current sprite and loopId as the scratch index.
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            // Records 1 and 2 receive intTables[29] and [30], the definitions spawn gives types 38
            // and 39 when applyTypeDefaults is set.
            switch (i) {
                case 1:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[29]);
                    break;
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[30]);
                    break;
                default:
                    break;
            }
        }

        // second pass: type-specific setup
        for (int i = 0; i < spriteIds.length; i++) {
            // The first loop writes every definition before any setup runs, so setUpSprite finds
            // each record's label already defined.
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 0:
                case 1:
                case 2:
                    setUpSprite(GameStore.loopId);
                    break;
                default:
                    break;
            }
        }
        // The clock restarts only after every setup call has returned.
        GameScreen.instance.restartClock();
    }

    /**
     * Runs the setup of every group id of the sprite whose group flags have bit 4 set.
     */
    public static final void setUpSprite(int spriteId) {
        SpriteManager sprites = GameScreen.instance.sprites;
        // currentId, loopId and currentGroup are saved on entry and put back at the end, so a
        // loader's loop and a recursive call from group 1 find them as they left them.
        // targetSprite is not part of this save, and parentId is saved only inside cases 84 and
        // 89.
        int savedCurrentId = GameStore.currentId;
        int savedLoopId = GameStore.loopId;
        IntList savedGroup = GameStore.currentGroup;
        // Every case reads the sprite being set up from currentId, not from spriteId.
        GameStore.currentId = spriteId;

        short groupId;
        int i;
        // This flag makes the Achievements.unlock call below, which clears sprite.locked, run once
        // per call. The unlock runs after the first group id visited, which is the last entry in
        // sprite.groups, whether or not it passed the flag test. A sprite with no group ids is not
        // unlocked.
        boolean firstPass = true;
        AnimationListener sprite;

        // sprite is fetched once and stays fixed for the whole walk, even though several cases
        // reassign targetSprite. Every group id read therefore comes from this sprite's groups
        // array.
        sprite = sprites.getSprite(spriteId);

        // The walk runs backwards, so setup for later group ids runs before setup for earlier ones.
        i = sprite.groups.length - 1;

        while (i >= 0) {
            // i is decremented as the id is read, so the loop ends right after groups[0] has been
            // handled.
            groupId = sprite.groups[i--];
            // Group ids without the 4 bit are skipped entirely, even if a case below exists for them.
            if ((SpriteManager.groupFlags[groupId] & 4) != 0) {
                // targetSprite is set before the switch so that cases which use targetSprite.ownerId act on
                // the sprite being set up.
                GameStore.targetSprite = sprite;
                // Every case acts on the sprite at currentId, which equals spriteId here. A group
                // id whose flag is set but which has no case reaches default and does nothing.
                switch (groupId) {
                    case 1:
                        // This creates a type-120 sprite at the clock origin with depth
                        // Integer.MAX_VALUE and sets it up recursively. The restores at the end of
                        // setUpSprite give currentId back to this sprite before the next line
                        // uses it.
                        setUpSprite(sprites.addSprite(AnimationListener.create(GameStore.shortRows[96], 120, 61, 206, 60, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null, false)));
                        // spawnLoadingBar gets currentId, which the nested call has set back to
                        // this sprite. targetSprite is not restored by that call and may still
                        // point at the new type-120 sprite.
                        EventScheduler.spawnLoadingBar(GameStore.currentId);
                        break;

                    case 4:
                        // The addTimer calls in this switch each use a different first number: 10
                        // here, and 0, 9, 2, 3, 6 and 8 in later cases. Each is paired with the
                        // sprite index and targetSprite.ownerId.
                        EventSchedule.addTimer(10, GameStore.currentId, GameStore.targetSprite.ownerId, 1660, true);
                        // Seven cases (4, 41, 48, 57, 59, 75 and 76) give the label intRows[47]
                        // for both of its styles.
                        sprites.getLabel(GameStore.currentId).setStyles(GameStore.intRows[47], GameStore.intRows[47]);
                        break;

                    case 5:
                        EventScheduler.spawnMenuStarTotal(GameStore.currentId);
                        EventScheduler.spawnMainMenuButtons(GameStore.currentId);
                        EventScheduler.addMenuBackground(GameStore.currentId);
                        break;

                    case 6:
                        EventScheduler.addSelectBackground(GameStore.currentId);
                        EventScheduler.buildLevelGrid(GameStore.currentId);
                        EventScheduler.spawnSelectStarTotal(GameStore.currentId);
                        break;

                    case 7:
                        // The help cover and its entries are built only when sessionValues[9]
                        // holds exactly 2880, which is one unit.
                        if (GameStore.sessionValues[9] == 2880L) {
                            EventScheduler.spawnHelpCover(GameStore.currentId);
                            EventScheduler.showHelpEntries(GameStore.currentId);
                        }
                        break;

                    case 8:
                        EventScheduler.spawnLevelCover(GameStore.currentId);
                        EventScheduler.startStarReveal(GameStore.currentId);
                        EventScheduler.resetRound(GameStore.currentId);
                        EventScheduler.spawnPads(GameStore.currentId);
                        // Only the first of slots 21 and 22 that holds 2880 is acted on. That slot
                        // is then reset to 0, so the link opens once per set.
                        if (GameStore.sessionValues[21] == 2880) {
                            EventSchedule.openUrl(ResourceManager.strings[219]);
                            GameStore.sessionValues[21] = 0;
                        } else if (GameStore.sessionValues[22] == 2880L) {
                            EventSchedule.openUrl(ResourceManager.strings[219]);
                            GameStore.sessionValues[22] = 0;
                        }
                        break;

                    case 9:
                        // Depth 0 and overlayLayer 0 are written again here, although
                        // setSpriteDefaults already stores 0 in overlayLayer for group 9. A value
                        // changed after the defaults were written is therefore reset by setup.
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 0, false);
                        GameStore.overlayLayer.put(GameStore.currentId, new Integer(0));
                        EventScheduler.attachSensor(GameStore.currentId);
                        break;

                    case 15:
                        EventScheduler.startClockTimer(GameStore.currentId);
                        EventScheduler.writeLevelLabels(GameStore.currentId);
                        EventScheduler.spawnHelpButton(GameStore.currentId);
                        break;

                    case 16:
                        EventScheduler.attachMover(GameStore.currentId);
                        // targetSprite is fetched again after attachMover and before addTimer,
                        // so these steps use the sprite at currentId even if the calls in between
                        // reassign targetSprite.
                        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 2880, false);
                        // The cast needs an Integer in effectLayer, which setSpriteDefaults
                        // provides for group 16 as 2880. Group 84 keeps an IdList in the same
                        // layer, and such a value would fail this cast with a ClassCastException.
                        EventScheduler.setBallColor(GameStore.currentId, ((Integer) GameStore.effectLayer.get(GameStore.currentId)).intValue());
                        EventScheduler.offsetDecorOnLastLevel(GameStore.currentId);
                        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                        EventSchedule.addTimer(0, GameStore.currentId, GameStore.targetSprite.ownerId, 50, true);
                        break;

                    case 32:
                        EventScheduler.attachHazardSensor(GameStore.currentId);
                        break;

                    case 37:
                        // 11520 is four units of 2880.
                        Palette.resetTimer = 11520;
                        GameStore.sessionValues[0] = 0;
                        InputTracker.getInstance().clearAll();
                        break;

                    case 39:
                        EventSchedule.playSound(0, 39, 0, false);
                        // savedValues[22] is set to one unit (2880) before the timer with first
                        // number 9 and 3000 as its fourth argument is queued.
                        GameStore.savedValues[22] = 2880;
                        EventSchedule.addTimer(9, GameStore.currentId, GameStore.targetSprite.ownerId, 3000, false);
                        break;

                    case 41:
                        EventSchedule.addTimer(2, GameStore.currentId, GameStore.targetSprite.ownerId, 50, true);
                        // effectLayer ends up holding the sprite's x position as returned by
                        // Clock.getX, replacing the 0 that setSpriteDefaults stores there for
                        // group 41.
                        GameStore.effectLayer.put(GameStore.currentId, new Integer(Clock.getX(sprites, GameStore.currentId)));
                        sprites.getLabel(GameStore.currentId).setStyles(GameStore.intRows[47], GameStore.intRows[47]);
                        break;

                    case 42: {
                        // The delay is Clock.nextRandom converted from fixed point to whole units.
                        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 1);
                        // effectLayer is set to one unit (2880) before the random delay is drawn.
                        GameStore.effectLayer.put(GameStore.currentId, new Integer(2880));
                        // Read as units of 2880, these bounds are 2000 and 7000.
                        Clock.setRandomRange(5760000L, 20160000L);
                        EventSchedule.addTimer(3, GameStore.currentId, GameStore.targetSprite.ownerId, FixedPoint.toInt(Clock.nextRandom()), false);
                        break;
                    }

                    case 46:
                        // Groups 46, 54, 78 and 96 all put ResourceManager.strings[41] in text
                        // slot 1. In spawnAnimated the same four numbers are the 180 x 44 types
                        // with label style intRows[1].
                        sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
                        break;

                    case 48:
                        sprites.getLabel(GameStore.currentId).setStyles(GameStore.intRows[47], GameStore.intRows[47]);
                        break;

                    case 49: {
                        EventSchedule.setAnimation(sprites, GameStore.targetSprite, 16);
                        // Read as units of 2880, these bounds are 700 and 1500, a narrower range
                        // than case 42's.
                        Clock.setRandomRange(2016000L, 4320000L);
                        EventSchedule.addTimer(6, GameStore.currentId, GameStore.targetSprite.ownerId, FixedPoint.toInt(Clock.nextRandom()), false);
                        break;
                    }

                    case 53:
                        // This shows the star total, savedValues[21], in whole units as decimal
                        // text in text slot 1.
                        sprites.getLabel(GameStore.currentId).setText(1, Integer.toString(FixedPoint.toInt(GameStore.savedValues[21])));
                        break;

                    case 54:
                        sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
                        break;

                    case 56:
                        // 144000 is 50 units of 2880, the depth that both group 56 and group 61
                        // use.
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 144000, false);
                        break;

                    case 57:
                        sprites.getLabel(GameStore.currentId).setStyles(GameStore.intRows[47], GameStore.intRows[47]);
                        break;

                    case 59:
                        sprites.getLabel(GameStore.currentId).setStyles(GameStore.intRows[47], GameStore.intRows[47]);
                        EventScheduler.readySounds(GameStore.currentId);
                        break;

                    case 61:
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 144000, false);
                        break;

                    case 65:
                        // As in group 39, the second argument to playSound equals the group
                        // number.
                        EventSchedule.playSound(1, 65, 0, false);
                        break;

                    case 66:
                        EventSchedule.addTimer(8, GameStore.currentId, GameStore.targetSprite.ownerId, 700, false);
                        break;

                    case 75:
                        sprites.getLabel(GameStore.currentId).setStyles(GameStore.intRows[47], GameStore.intRows[47]);
                        break;

                    case 76:
                        sprites.getLabel(GameStore.currentId).setStyles(GameStore.intRows[47], GameStore.intRows[47]);
                        break;

                    case 78:
                        sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
                        break;

                    case 84: {
                        // This centres the sprite in the 240 x 400 area. The offset is half the
                        // area minus half the sprite size, computed as 2880 * width / 5760. For
                        // example, a width of 668160 (232 units) gives x = Clock.viewX() + 345600 -
                        // 334080 = Clock.viewX() + 11520. The arithmetic is done in long before
                        // narrowing to int.
                        EventSchedule.setPosition(GameStore.targetSprite,
                                (int) (Clock.viewX() + 345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
                                (int) (Clock.viewY() + 576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));

                        // each child is placed relative to this sprite (parentId)
                        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[102], 85, 20, 108, 29, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE,
                                GameStore.intRows[2], false));
                        // currentId, parentId and loopId are saved around each child, then
                        // restored. This way parentId and currentId point back at the type-84
                        // dialog before the next child is created.
                        int outerCurrentId = GameStore.currentId;
                        int outerParentId = GameStore.parentId;
                        int outerLoopId = GameStore.loopId;
                        // parentId takes the dialog's index before currentId moves to the child.
                        // The positions below then read the dialog's geometry through parentId and
                        // the child's own size through currentId.
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId;
                        GameStore.loopId = childId;
                        // intTables[32] is the same definition spawnAnimated gives type 85 with
                        // applyTypeDefaults.
                        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[32]);
                        // markerLayer for type 84 holds an IdList, as set in setSpriteDefaults.
                        // A list held by a walk is first replaced by its clone, and the new child is
                        // added to the stored clone, not to the list that was there before.
                        IdList markers = (IdList) GameStore.markerLayer.get(GameStore.parentId);
                        if (markers.shareCount > 0) {
                            GameStore.markerLayer.put(GameStore.parentId, markers.clone());
                            markers = (IdList) GameStore.markerLayer.get(GameStore.parentId);
                        }
                        // Only this first child is added to markerLayer; the second goes into
                        // effectLayer and the third into neither list.
                        markers.add(GameStore.currentId);
                        // x is 8 units (23040) right of the parent's left edge, and y is 8 units
                        // above its bottom. For a parent at y 0 with height 535680 (186 units) and
                        // a child 83520 high (29 units), y = 535680 - 83520 - 23040 = 429120,
                        // which is 149 units.
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) (Clock.getX(sprites, GameStore.parentId) + 23040L),
                                (int) ((long) Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId) - Clock.getHeight(sprites, GameStore.currentId) - 23040L));
                        GameStore.currentId = outerCurrentId;
                        GameStore.parentId = outerParentId;
                        GameStore.loopId = outerLoopId;

                        // Each child starts at the view origin with depth Integer.MAX_VALUE and
                        // animation 20. It is moved beside the dialog only once its own size can
                        // be read.
                        int childId2 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[103], 86, 20, 108, 29, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE,
                                GameStore.intRows[2], false));
                        int outerCurrentId2 = GameStore.currentId;
                        int outerParentId2 = GameStore.parentId;
                        int outerLoopId2 = GameStore.loopId;
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId2;
                        GameStore.loopId = childId2;
                        // intTables[33] matches spawnAnimated's definition for type 86, as the
                        // first child's did for type 85.
                        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[33]);
                        // effectLayer for type 84 is also an IdList. The same clone-before-add
                        // rule applies.
                        IdList effects = (IdList) GameStore.effectLayer.get(GameStore.parentId);
                        if (effects.shareCount > 0) {
                            GameStore.effectLayer.put(GameStore.parentId, effects.clone());
                            effects = (IdList) GameStore.effectLayer.get(GameStore.parentId);
                        }
                        effects.add(GameStore.currentId);
                        // The type-86 button is placed 8 units in from the parent's right and bottom
                        // edges.
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) ((long) Clock.getX(sprites, GameStore.parentId) + Clock.getWidth(sprites, GameStore.parentId) - Clock.getWidth(sprites, GameStore.currentId) - 23040L),
                                (int) ((long) Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.parentId) - Clock.getHeight(sprites, GameStore.currentId) - 23040L));
                        GameStore.currentId = outerCurrentId2;
                        GameStore.parentId = outerParentId2;
                        GameStore.loopId = outerLoopId2;

                        // The third child, type 87, has no label style, so it gets no definition
                        // and joins neither list.
                        int childId3 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[104], 87, 20, 24, 24, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null,
                                false));
                        int outerCurrentId3 = GameStore.currentId;
                        int outerParentId3 = GameStore.parentId;
                        int outerLoopId3 = GameStore.loopId;
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId3;
                        GameStore.loopId = childId3;
                        // It sits 30 units (86400) right of and 15 units (43200) below the
                        // parent's top-left corner, without reading either sprite's size.
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) (Clock.getX(sprites, GameStore.parentId) + 86400L),
                                (int) (Clock.getY(sprites, GameStore.parentId) + 43200L));
                        // After this restore currentId points at the dialog again, but
                        // targetSprite is left on the third child when the case ends.
                        GameStore.currentId = outerCurrentId3;
                        GameStore.parentId = outerParentId3;
                        GameStore.loopId = outerLoopId3;
                        break;
                    }

                    case 89: {
                        // The dialog is centred the same way as in case 84 before any child is
                        // placed, so each child reads the dialog's final position.
                        EventSchedule.setPosition(GameStore.targetSprite,
                                (int) (Clock.viewX() + 345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
                                (int) (Clock.viewY() + 576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L));

                        // None of the five children here is added to a layer list, unlike the
                        // first two children of case 84.
                        int childId = sprites.addSprite(AnimationListener.create(GameStore.shortRows[97], 90, 20, 24, 24, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null,
                                false));
                        int outerCurrentId = GameStore.currentId;
                        int outerParentId = GameStore.parentId;
                        int outerLoopId = GameStore.loopId;
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId;
                        GameStore.loopId = childId;
                        // The first child is right-aligned 10 units (28800) inside the parent's
                        // right edge and placed 10 units below its top, because 57600 - 28800 =
                        // 28800.
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) ((long) Clock.getX(sprites, GameStore.parentId) + Clock.getWidth(sprites, GameStore.parentId) - Clock.getWidth(sprites, GameStore.currentId) - 28800L),
                                (int) (Clock.getY(sprites, GameStore.parentId) + 57600L - 28800L));
                        GameStore.currentId = outerCurrentId;
                        GameStore.parentId = outerParentId;
                        GameStore.loopId = outerLoopId;

                        int childId2 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[98], 91, 20, 94, 66, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null,
                                false));
                        int outerCurrentId2 = GameStore.currentId;
                        int outerParentId2 = GameStore.parentId;
                        int outerLoopId2 = GameStore.loopId;
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId2;
                        GameStore.loopId = childId2;
                        // Children two to five form a two-by-two grid. The left column sits 20
                        // units (57600) in from the parent's left edge, the right column 20 units
                        // in from its right edge, and the top row 45 units (129600) below the
                        // parent's top.
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) (Clock.getX(sprites, GameStore.parentId) + 57600L),
                                (int) (Clock.getY(sprites, GameStore.parentId) + 129600L));
                        GameStore.currentId = outerCurrentId2;
                        GameStore.parentId = outerParentId2;
                        GameStore.loopId = outerLoopId2;

                        int childId3 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[99], 92, 20, 94, 66, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null,
                                false));
                        int outerCurrentId3 = GameStore.currentId;
                        int outerParentId3 = GameStore.parentId;
                        int outerLoopId3 = GameStore.loopId;
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId3;
                        GameStore.loopId = childId3;
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) ((long) Clock.getX(sprites, GameStore.parentId) + Clock.getWidth(sprites, GameStore.parentId) - Clock.getWidth(sprites, GameStore.currentId) - 57600L),
                                (int) (Clock.getY(sprites, GameStore.parentId) + 129600L));
                        GameStore.currentId = outerCurrentId3;
                        GameStore.parentId = outerParentId3;
                        GameStore.loopId = outerLoopId3;

                        int childId4 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[100], 93, 20, 94, 66, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE, null,
                                false));
                        int outerCurrentId4 = GameStore.currentId;
                        int outerParentId4 = GameStore.parentId;
                        int outerLoopId4 = GameStore.loopId;
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId4;
                        GameStore.loopId = childId4;
                        // The bottom row's y adds the child's own height to 50 units (144000). A
                        // child 190080 high (66 units) lands 334080, or 116 units, below the
                        // parent's top. That leaves 5 units between it and the top row's bottom
                        // edge at 111 units.
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) (Clock.getX(sprites, GameStore.parentId) + 57600L),
                                (int) ((long) Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.currentId) + 144000L));
                        GameStore.currentId = outerCurrentId4;
                        GameStore.parentId = outerParentId4;
                        GameStore.loopId = outerLoopId4;

                        int childId5 = sprites.addSprite(AnimationListener.create(GameStore.shortRows[101], 95, 20, 94, 66, Clock.viewX(), Clock.viewY(), Integer.MAX_VALUE,
                                GameStore.intRows[2], false));
                        int outerCurrentId5 = GameStore.currentId;
                        int outerParentId5 = GameStore.parentId;
                        int outerLoopId5 = GameStore.loopId;
                        GameStore.parentId = GameStore.currentId;
                        GameStore.currentId = childId5;
                        GameStore.loopId = childId5;
                        // Only the fifth child gets a label definition. It is also the only one
                        // here created with a label style.
                        sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[31]);
                        EventSchedule.setPosition(GameStore.targetSprite = sprites.getSprite(GameStore.currentId),
                                (int) ((long) Clock.getX(sprites, GameStore.parentId) + Clock.getWidth(sprites, GameStore.parentId) - Clock.getWidth(sprites, GameStore.currentId) - 57600L),
                                (int) ((long) Clock.getY(sprites, GameStore.parentId) + Clock.getHeight(sprites, GameStore.currentId) + 144000L));
                        // After this last restore currentId is the dialog again, while
                        // targetSprite still points at the fifth child.
                        GameStore.currentId = outerCurrentId5;
                        GameStore.parentId = outerParentId5;
                        GameStore.loopId = outerLoopId5;
                        break;
                    }

                    case 96:
                        sprites.getLabel(GameStore.currentId).setText(1, ResourceManager.strings[41]);
                        break;

                    case 120:
                        // Unlike cases 84 and 89, the view offset is not added, and y is lifted a
                        // further 25 units (72000). A sprite of 593280 x 172800 (206 x 60 units)
                        // gets x = 345600 - 296640 = 48960 (17 units) and y = 576000 - 86400 -
                        // 72000 = 417600 (145 units).
                        EventSchedule.setPosition(GameStore.targetSprite,
                                (int) (345600L - 2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L),
                                (int) (576000L - 2880L * Clock.getHeight(sprites, GameStore.currentId) / 5760L - 72000L));
                        break;

                    case 123: {
                        // the group list is pinned while it is walked
                        IntList group = SpriteManager.groups[123];
                        // Each of the three passes is bracketed the same way: iterationDepth[123]
                        // is raised before the walk and lowered after it.
                        SpriteManager.iterationDepth[123]++;
                        for (int k = 0; k < group.size; k++) {
                            // -1 marks an empty slot in the group list. Such slots are skipped in
                            // all three passes, so loopId only ever takes real member indices.
                            if (group.values[k] != -1) {
                                GameStore.loopId = group.values[k];
                                // decorLayer for type 123 is an IdList. A list held by a walk is
                                // replaced by its clone before being cleared, so clearing does not
                                // touch the list that was stored before.
                                IdList decor = (IdList) GameStore.decorLayer.get(GameStore.loopId);
                                if (decor.shareCount > 0) {
                                    GameStore.decorLayer.put(GameStore.loopId, decor.clone());
                                    decor = (IdList) GameStore.decorLayer.get(GameStore.loopId);
                                }
                                decor.clear();
                            }
                        }
                        SpriteManager.iterationDepth[123]--;
                        // The clamp at 0 keeps the counter from going negative, even if it was
                        // lowered elsewhere during the walk.
                        if (SpriteManager.iterationDepth[123] < 0) {
                            SpriteManager.iterationDepth[123] = 0;
                        }

                        // The group is read again from SpriteManager before each pass, so a list
                        // replaced during the previous pass is the one walked next.
                        group = SpriteManager.groups[123];
                        SpriteManager.iterationDepth[123]++;
                        for (int k = 0; k < group.size; k++) {
                            if (group.values[k] != -1) {
                                GameStore.loopId = group.values[k];
                                IdList decor = (IdList) GameStore.decorLayer.get(GameStore.loopId);
                                if (decor.shareCount > 0) {
                                    GameStore.decorLayer.put(GameStore.loopId, decor.clone());
                                    decor = (IdList) GameStore.decorLayer.get(GameStore.loopId);
                                }
                                // After the first pass has emptied every member's decor list, this
                                // pass adds the current sprite to each one, once for every time
                                // the member appears in the group. If the sprite is itself a
                                // member, its own list gains its own index.
                                decor.add(GameStore.currentId);
                            }
                        }
                        SpriteManager.iterationDepth[123]--;
                        if (SpriteManager.iterationDepth[123] < 0) {
                            SpriteManager.iterationDepth[123] = 0;
                        }

                        // The third pass leaves loopId at the last valid member. The restore
                        // at the end of setUpSprite puts it back.
                        group = SpriteManager.groups[123];
                        SpriteManager.iterationDepth[123]++;
                        for (int k = 0; k < group.size; k++) {
                            if (group.values[k] != -1) {
                                // raiseListedHazards runs once per member, after the two passes
                                // above have rebuilt all the decor lists.
                                EventScheduler.raiseListedHazards(GameStore.loopId = group.values[k]);
                            }
                        }
                        SpriteManager.iterationDepth[123]--;
                        if (SpriteManager.iterationDepth[123] < 0) {
                            SpriteManager.iterationDepth[123] = 0;
                        }

                        // hazardLayer rises by one unit on each setup, and bgLayer receives the
                        // new value. setSpriteDefaults writes no bgLayer for group 123, so the
                        // first setup is what creates that entry.
                        GameStore.hazardLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.hazardLayer.get(GameStore.currentId)).intValue() + 2880));
                        GameStore.bgLayer.put(GameStore.currentId, new Integer(((Integer) GameStore.hazardLayer.get(GameStore.currentId)).intValue()));
                        GameStore.targetSprite = sprites.getSprite(GameStore.currentId);
                        // 8640 is three units of 2880, the same depth that group 125 uses.
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 8640, true);
                        EventScheduler.spawnPopupPieces(GameStore.currentId);
                        // targetSprite is fetched again rather than reused from before
                        // spawnPopupPieces. setSpriteOrder therefore gets the sprite at currentId,
                        // whatever that call left in targetSprite.
                        sprites.setSpriteOrder(GameStore.targetSprite = sprites.getSprite(GameStore.currentId), false);
                        // After defaults, the first setup raises hazardLayer from 0 to 2880 and
                        // stores 0 in pickupLayer. Any other value, such as 5760 after a second
                        // setup, stores 2880.
                        if (((Integer) GameStore.hazardLayer.get(GameStore.currentId)).intValue() == 2880L) {
                            GameStore.pickupLayer.put(GameStore.currentId, new Integer(0));
                        } else {
                            GameStore.pickupLayer.put(GameStore.currentId, new Integer(2880));
                        }
                        break;
                    }

                    case 125:
                        // Groups 125, 127, 128 and 129 differ only in depth (3, 4, 6 and 1 units).
                        // All of them start animation 61, the animation group 1 gives its new
                        // type-120 sprite.
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 8640, true);
                        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 61, true);
                        break;

                    case 126:
                        // Box field 1 is half the sprite width minus half the marker value, both
                        // computed as 2880 * v / 5760. For example, a width of 57600 and a marker
                        // of 5760 give 28800 - 2880 = 25920. markerLayer must hold an Integer,
                        // which setSpriteDefaults provides for type 126.
                        sprites.getLabel(GameStore.currentId)
                                .setBoxField(
                                        1,
                                        (int) (2880L * Clock.getWidth(sprites, GameStore.currentId) / 5760L
                                                - 2880L * ((Integer) GameStore.markerLayer.get(GameStore.currentId)).intValue() / 5760L));
                        // Field 2 is always 0 and field 3 holds the raw marker value. With a
                        // marker of 5760, field 3 is 5760 while field 1 subtracts only half of it.
                        sprites.getLabel(GameStore.currentId).setBoxField(2, 0);
                        sprites.getLabel(GameStore.currentId).setBoxField(3,
                                ((Integer) GameStore.markerLayer.get(GameStore.currentId)).intValue());
                        break;

                    case 127:
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 11520, true);
                        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 61, true);
                        break;

                    case 128:
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 17280, true);
                        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 61, true);
                        break;

                    case 129:
                        EventSchedule.setDepth(sprites, GameStore.targetSprite, 2880, true);
                        EventSchedule.playAnimation(sprites, GameStore.targetSprite, 61, true);
                        break;

                    default:
                        break;
                }
            }

            if (firstPass) {
                Achievements.getInstance().unlock(spriteId);
                firstPass = false;
            }
        }

        // targetSprite keeps whatever the last case set; loadScene0, for one, sets it again itself
        // before calling setSpriteOrder.
        GameStore.currentId = savedCurrentId;
        GameStore.loopId = savedLoopId;
        GameStore.currentGroup = savedGroup;
    }

    /**
     * Initialize per-sprite layer defaults.
     */
    public static final void setSpriteDefaults(short groupId, int spriteId) {
        // Unlike clearSpriteDefaults, this method points currentId at the sprite while it runs.
        int savedCurrentId = GameStore.currentId;
        // currentId points at the new sprite while the defaults are written, and is put back
        // afterwards.
        GameStore.currentId = spriteId;
        // Each case writes the layers its group uses, mostly as Integer values. Nine groups (16,
        // 41, 48, 57, 74, 76, 84, 123 and 127) also store an IdList in some layer. The setup code
        // casts each layer it reads to the type written here, as with group 16's effectLayer and
        // group 84's lists.
        switch (groupId) {
            case 1:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 6:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                GameStore.collisionLayer.put(spriteId, new Integer(0));
                GameStore.effectLayer.put(spriteId, new Integer(0));
                GameStore.decorLayer.put(spriteId, new Integer(0));
                GameStore.hazardLayer.put(spriteId, new Integer(0));
                break;
            case 8:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                break;
            case 9:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 15:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 16:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                // Type 16 mixes Integer and IdList values across layers. setUpSprite reads
                // effectLayer here as an Integer.
                GameStore.collisionLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.effectLayer.put(spriteId, new Integer(2880));
                // 115200 is 40 units of 2880, while hazardLayer and pickupLayer start at one unit.
                GameStore.decorLayer.put(spriteId, new Integer(115200));
                GameStore.hazardLayer.put(spriteId, new Integer(2880));
                GameStore.pickupLayer.put(spriteId, new Integer(2880));
                GameStore.triggerLayer.put(spriteId, new Integer(0));
                GameStore.spawnLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.enemyLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.itemLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.doorLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.wallLayer.put(spriteId, new Integer(0));
                break;
            case 39:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 40:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                // Group 40 is the only group that starts collisionLayer at one unit. Group 123
                // starts it at -2880, and the rest start it at 0 or with an IdList.
                GameStore.collisionLayer.put(spriteId, new Integer(2880));
                GameStore.effectLayer.put(spriteId, new Integer(0));
                break;
            case 41:
                // Group 41 keeps lists in markerLayer and decorLayer but plain zeros in
                // collisionLayer and effectLayer. Its setup later overwrites effectLayer with the
                // sprite's x position.
                GameStore.markerLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.collisionLayer.put(spriteId, new Integer(0));
                GameStore.effectLayer.put(spriteId, new Integer(0));
                GameStore.decorLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                break;
            case 42:
                GameStore.decorLayer.put(spriteId, new Integer(2880));
                break;
            case 44:
                // Group 44 starts hazardLayer at 8640, three units.
                GameStore.hazardLayer.put(spriteId, new Integer(8640));
                break;
            case 46:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 47:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                GameStore.collisionLayer.put(spriteId, new Integer(0));
                GameStore.effectLayer.put(spriteId, new Integer(0));
                break;
            case 48:
                GameStore.markerLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                break;
            case 51:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 52:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 54:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 56:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                break;
            case 57:
                GameStore.markerLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                break;
            case 60:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 61:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 62:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 64:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                GameStore.collisionLayer.put(spriteId, new Integer(0));
                GameStore.effectLayer.put(spriteId, new Integer(0));
                break;
            case 74:
                // Group 74 is the only group whose overlayLayer entry is an IdList rather than an
                // Integer.
                GameStore.overlayLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                break;
            case 76:
                GameStore.markerLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.collisionLayer.put(spriteId, new Integer(0));
                break;
            case 78:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 81:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 82:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 83:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                break;
            case 84:
                // setUpSprite's group-84 case adds to both lists: the type-85 child goes into
                // markerLayer and the type-86 child into effectLayer.
                GameStore.markerLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.effectLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                break;
            case 88:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                break;
            case 96:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 103:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                break;
            case 119:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                GameStore.markerLayer.put(spriteId, new Integer(0));
                break;
            case 122:
                // Group 122 is the only group that writes bgLayer here; group 123 gets a bgLayer
                // entry only from setUpSprite.
                GameStore.bgLayer.put(spriteId, new Integer(0));
                break;
            // Type 123 starts several values at -2880 (minus one unit). hazardLayer starts at 0,
            // so the first setup in setUpSprite raises it to exactly 2880.
            case 123:
                GameStore.overlayLayer.put(spriteId, new Integer(-2880));
                GameStore.markerLayer.put(spriteId, new Integer(2880));
                GameStore.collisionLayer.put(spriteId, new Integer(-2880));
                GameStore.decorLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.hazardLayer.put(spriteId, new Integer(0));
                GameStore.pickupLayer.put(spriteId, new Integer(-2880));
                GameStore.spawnLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.enemyLayer.put(spriteId, new Integer(0));
                GameStore.itemLayer.put(spriteId, new Integer(0));
                GameStore.wallLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                GameStore.fgLayer.put(spriteId, new Integer(-2880));
                break;
            case 126:
                GameStore.overlayLayer.put(spriteId, new Integer(0));
                // Group 126's setup reads this marker. With marker 0 and a width of 57600, box
                // field 1 is 2880 * 57600 / 5760 = 28800 and field 3 is 0.
                GameStore.markerLayer.put(spriteId, new Integer(0));
                break;
            case 127:
                GameStore.markerLayer.put(spriteId, new IdList(GameScreen.instance.sprites));
                break;
            default:
                break;
        }

        // currentId goes back to the caller's value, and the entries just written stay keyed by
        // spriteId.
        GameStore.currentId = savedCurrentId;
    }

    /**
     * Creates the sprites of a packed collection. The first short is the
     * sprite count; each record starts with a tag (0: 3 shorts, 2: 7 shorts,
     * 3: 8 shorts) and coordinates are scaled by 2880.
     */
    private static int[] parseSpriteCollection(short[] data) {
        int[] ids;
        // Data shorter than three shorts yields an empty array, and no sprite is created.
        if (data.length < 3) {
            ids = new int[0];
        } else {
            // The array has data[0] slots, and count is never compared with it. Slots with no
            // record stay 0, and more records than data[0] end in ArrayIndexOutOfBoundsException.
            ids = new int[data[0]];
            int count = 0;
            int pos = 1;

            // Each case advances pos by its record's length, so pos lands on the next tag. A
            // record cut short at the end of the data reads past the array and throws.
            while (pos < data.length) {
                switch (data[pos]) {
                    case 0:
                        // Only the type short of a tag-0 record is read. The third short is
                        // skipped, and a tag-0 sprite takes no position or flags.
                        ids[count] = createSpriteFromId(data[pos + 1]);
                        count++;
                        pos += 3;
                        continue;
                    case 2:
                        // A record {2, 38, 0, 10, 5, 0, 1} becomes spawn(38, 0, 28800, 14400,
                        // false, true). A short times 2880 always fits in an int, since 32767 *
                        // 2880 = 94368960. A flag counts as true only when its short is exactly 1.
                        ids[count] = spawn(data[pos + 1], data[pos + 2] * 2880, data[pos + 3] * 2880, data[pos + 4] * 2880,
                                data[pos + 5] == 1, data[pos + 6] == 1);
                        count++;
                        // Tag-2 records are seven shorts: tag, type, x, y, z, fixed and defaults.
                        pos += 7;
                        continue;
                    case 3:
                        // Tag 3 carries the animation unscaled in data[pos + 6],
                        // which makes its record one short longer than tag 2.
                        ids[count] = spawnAnimated(data[pos + 1], data[pos + 2] * 2880, data[pos + 3] * 2880, data[pos + 4] * 2880,
                                data[pos + 5] == 1, data[pos + 6], data[pos + 7] == 1);
                        count++;
                        // Tag-3 records are eight shorts: tag, type, x, y, z, fixed, animation and
                        // defaults.
                        pos += 8;
                        continue;
                    default:
                        // Any other tag, including 1, stops parsing with this exception; sprites
                        // made by earlier records are not removed here.
                        throw new RuntimeException("Error: Invalid sprite collection definition");
                }
            }
        }

        return ids;
    }

    /**
     * Creates a logic-only sprite: its group ids from shortRows, no body or label.
     * Returns the new sprite index, or -1 for an unknown type.
     */
    private static int createSpriteFromId(int type) {
        int savedLoopId = GameStore.loopId;
        GameStore.loopId = -1;
        // Types 1, 5, 6, 7 and 8 map to shortRows 47, 50, 52, 54 and 55, and createDefault
        // receives only that row.
        switch (type) {
            case -2:
                break;
            case 1:
                GameStore.loopId = sprites.addSprite(AnimationListener.createDefault(GameStore.shortRows[47]));
                break;
            case 5:
                GameStore.loopId = sprites.addSprite(AnimationListener.createDefault(GameStore.shortRows[50]));
                break;
            case 6:
                GameStore.loopId = sprites.addSprite(AnimationListener.createDefault(GameStore.shortRows[52]));
                break;
            case 7:
                GameStore.loopId = sprites.addSprite(AnimationListener.createDefault(GameStore.shortRows[54]));
                break;
            case 8:
                GameStore.loopId = sprites.addSprite(AnimationListener.createDefault(GameStore.shortRows[55]));
                break;
            default:
                // As in spawn, an unknown type returns before loopId is restored.
                return -1;
        }
        int spriteId = GameStore.loopId;
        GameStore.loopId = savedLoopId;
        return spriteId;
    }

    /**
     * Scene s reads sceneRecords[s].
     */
    public static final void loadScene24() {
        SpriteManager sprites = GameScreen.instance.sprites;
        // Only loadScene1, loadScene2, loadScene3 and loadScene25 call setBackground; this loader
        // does not.
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[24]);

        // Case labels are record positions in table 24. Layer values set here must be in place
        // before the second pass, because setUpSprite reads hazardLayer and markerLayer for some
        // types.
        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                // Records 44 to 62 get decor values from 2 to 6 units, the same ladder
                // spawnAnimated writes for its decor-only types.
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                    break;
                case 49:
                case 50:
                case 51:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 54:
                case 55:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                case 56:
                case 57:
                case 58:
                case 62:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(14400));
                    break;
                case 59:
                case 60:
                case 61:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(17280));
                    break;
                // Records 64 to 69 take the overlay ladder in order, from 1 to 6 units. Record 66,
                // at 3 units, gets no hazard value, as type 24 does in spawnAnimated.
                case 64:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(2880));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(2880));
                    break;
                case 65:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 66:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 67:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(11520));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                case 68:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(14400));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(14400));
                    break;
                case 69:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(17280));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(17280));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            // Only records 0 to 73 are set up. Sprites at later positions are created but skip
            // setUpSprite.
            if (i >= 0 && i <= 73) {
                setUpSprite(GameStore.loopId);
            }
        }
        // Looped sound 7 starts on channel 1 only after every sprite's setup has run.
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * clear sprite-specific layers.
     */
    public static final void clearSpriteDefaults(short groupId, int spriteId) {
        // Each case removes exactly the layers setSpriteDefaults writes for the same group, and a
        // group with no case there has none here. currentId is not touched.
        switch (groupId) {
            case 1:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 6:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                GameStore.effectLayer.remove(spriteId);
                GameStore.decorLayer.remove(spriteId);
                GameStore.hazardLayer.remove(spriteId);
                break;
            case 8:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                break;
            case 9:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 15:
                GameStore.overlayLayer.remove(spriteId);
                break;
            // setSpriteDefaults writes no markerLayer for type 16, so none is removed here.
            case 16:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                GameStore.effectLayer.remove(spriteId);
                GameStore.decorLayer.remove(spriteId);
                GameStore.hazardLayer.remove(spriteId);
                GameStore.pickupLayer.remove(spriteId);
                GameStore.triggerLayer.remove(spriteId);
                GameStore.spawnLayer.remove(spriteId);
                GameStore.enemyLayer.remove(spriteId);
                GameStore.itemLayer.remove(spriteId);
                GameStore.doorLayer.remove(spriteId);
                GameStore.wallLayer.remove(spriteId);
                break;
            case 39:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 40:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                GameStore.effectLayer.remove(spriteId);
                break;
            case 41:
                GameStore.markerLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                GameStore.effectLayer.remove(spriteId);
                GameStore.decorLayer.remove(spriteId);
                break;
            case 42:
                GameStore.decorLayer.remove(spriteId);
                break;
            case 44:
                GameStore.hazardLayer.remove(spriteId);
                break;
            case 46:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 47:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                GameStore.effectLayer.remove(spriteId);
                break;
            case 48:
                GameStore.markerLayer.remove(spriteId);
                break;
            case 51:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 52:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 54:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 56:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                break;
            case 57:
                GameStore.markerLayer.remove(spriteId);
                break;
            case 60:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 61:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 62:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 64:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                GameStore.effectLayer.remove(spriteId);
                break;
            case 74:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 76:
                GameStore.markerLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                break;
            case 78:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 81:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 82:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 83:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                break;
            case 84:
                GameStore.markerLayer.remove(spriteId);
                GameStore.effectLayer.remove(spriteId);
                break;
            case 88:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                break;
            case 96:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 103:
                GameStore.overlayLayer.remove(spriteId);
                break;
            case 119:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                break;
            case 122:
                GameStore.bgLayer.remove(spriteId);
                break;
            // The eleven layers removed here are the eleven that setSpriteDefaults writes for
            // group 123.
            case 123:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                GameStore.collisionLayer.remove(spriteId);
                GameStore.decorLayer.remove(spriteId);
                GameStore.hazardLayer.remove(spriteId);
                GameStore.pickupLayer.remove(spriteId);
                GameStore.spawnLayer.remove(spriteId);
                GameStore.enemyLayer.remove(spriteId);
                GameStore.itemLayer.remove(spriteId);
                GameStore.wallLayer.remove(spriteId);
                GameStore.fgLayer.remove(spriteId);
                break;
            case 126:
                GameStore.overlayLayer.remove(spriteId);
                GameStore.markerLayer.remove(spriteId);
                break;
            case 127:
                GameStore.markerLayer.remove(spriteId);
                break;
            default:
                break;
        }
    }

    /**
     * Record 88 receives intTables[28], spawnAnimated's definition for type 15, and is also the
     * last record set up.
     */
    public static final void loadScene23() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[23]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 88:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 88) {
                setUpSprite(GameStore.loopId);
            }
        }
        // The same sound call closes every loader from loadScene5 to loadScene24. loadScene0 to
        // loadScene4 and loadScene25 end with restartClock alone.
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * Record 98 receives the label definition, and setup covers records 0 to 99.
     */
    public static final void loadScene22() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[22]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 98:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 99) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * Scene 21 combines a range test and a switch in its first pass, then sets up records 0 to 79.
     */
    public static final void loadScene21() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[21]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            // This range test runs before the switch for every record. None of records 49 to 56
            // also has a case, so no value written here is overwritten.
            if (i >= 49 && i <= 56) {
                GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
            }
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                // Records 57 to 60 take the overlay ladder at 1, 2, 3 and 4 units, and record 59
                // writes no hazard value.
                case 57:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(2880));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(2880));
                    break;
                case 58:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 59:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 60:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(11520));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                // Records 61, 62, 71 and 72 get 2 units of decor, records 63 to 65, 74 and 75 get
                // 4 units, and records 69 and 70 get 3 units.
                case 61:
                case 62:
                case 71:
                case 72:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 63:
                case 64:
                case 65:
                case 74:
                case 75:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                case 69:
                case 70:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 79) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * Record 2 gets the label definition, records 46 and 47 get 3 units of decor, and record 48
     * gets a 3-unit overlay without hazard. Records 0 to 49 are set up.
     */
    public static final void loadScene20() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[20]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                case 46:
                case 47:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                    break;
                case 48:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 49) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * The body is the same as loadScene18 apart from the table it reads: record 2 gets
     * intTables[28], and records 0 to 44 are set up.
     */
    public static final void loadScene19() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[19]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 44) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene18() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[18]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 44) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene17() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[17]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                // Decor is written in pairs: records 27 and 28 get 5 units, 29 and 30 get 4, 31
                // and 32 get 6, and 33 and 34 get 2.
                case 27:
                case 28:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(14400));
                    break;
                case 29:
                case 30:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                case 31:
                case 32:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(17280));
                    break;
                case 33:
                case 34:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                // Records 35 to 38 take overlay values of 6, 2, 4 and 5 units, each with an equal
                // hazard value. Setup then covers records 0 to 40.
                case 35:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(17280));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(17280));
                    break;
                case 36:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 37:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(11520));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                case 38:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(14400));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(14400));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 40) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene16() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[16]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                // Records 29 and 46 share a 3-unit overlay without hazard, and records 30 and 43
                // get 3 units of decor. Setup covers records 0 to 53.
                case 29:
                case 46:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 30:
                case 43:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 53) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * Only record 2 receives a value in the first pass, and setup covers records 0 to 29.
     */
    public static final void loadScene15() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[15]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 29) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * This loader has the same shape as loadScene15, with setup ending at record 28.
     */
    public static final void loadScene14() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[14]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 28) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * This loader has the same shape as loadScene15, with setup ending at record 36.
     */
    public static final void loadScene13() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[13]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 36) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * This loader has the same shape as loadScene15, with setup ending at record 35.
     */
    public static final void loadScene12() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[12]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 35) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene11() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[11]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                // Record 29 gets a 3-unit overlay without hazard, and records 30 and 31 get 3
                // units of decor. Setup covers records 0 to 41.
                case 29:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 30:
                case 31:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 41) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene10() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[10]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                // Records 19 to 22 get 5 units of decor, and records 23 and 24 get 2. Records 25
                // and 26 take overlays with matching hazard at 5 and 2 units. Setup covers records
                // 0 to 28.
                case 19:
                case 20:
                case 21:
                case 22:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(14400));
                    break;
                case 23:
                case 24:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 25:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(14400));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(14400));
                    break;
                case 26:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 28) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene9() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[9]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                // Here record 3, not record 2 as in most stage loaders, receives intTables[28].
                case 3:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                // Record 32 gets a 3-unit overlay without hazard, record 33 a 1-unit overlay with
                // hazard, and record 34 3 units of decor. Setup covers records 0 to 37.
                case 32:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 33:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(2880));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(2880));
                    break;
                case 34:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 37) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene8() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[8]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            // Records 35 to 40 get 5 units of decor through this range test, and records 41 to 44
            // get 6 units from the switch below.
            if (i >= 35 && i <= 40) {
                GameStore.decorLayer.put(GameStore.loopId, new Integer(14400));
            }
            switch (i) {
                case 2:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                case 41:
                case 42:
                case 43:
                case 44:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(17280));
                    break;
                // Record 49 takes a 2-unit overlay and record 50 a 6-unit one, both with hazard.
                // Records 51 to 54 get 2 units of decor, and records 55 and 56 a 5-unit overlay.
                // Setup covers records 0 to 58.
                case 49:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 50:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(17280));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(17280));
                    break;
                case 51:
                case 52:
                case 53:
                case 54:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 55:
                case 56:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(14400));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(14400));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 58) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene7() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[7]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            // Records 59 to 66 get 2 units of decor through the range test, and the label
            // definition goes to record 34 in this scene.
            if (i >= 59 && i <= 66) {
                GameStore.decorLayer.put(GameStore.loopId, new Integer(5760));
            }
            switch (i) {
                case 34:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                case 55:
                case 56:
                case 57:
                case 58:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(8640));
                    break;
                // Records 67 and 68 get a 3-unit overlay without hazard. Records 69 and 70 get a
                // 1-unit overlay and records 71 and 72 a 2-unit one, both pairs with hazard. Setup
                // covers records 0 to 74.
                case 67:
                case 68:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(8640));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                case 69:
                case 70:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(2880));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(2880));
                    break;
                case 71:
                case 72:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(5760));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 74) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene6() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[6]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                // Record 35 takes a 4-unit overlay and record 36 a 1-unit one, both with hazard.
                case 35:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(11520));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                case 36:
                    GameStore.overlayLayer.put(GameStore.loopId, new Integer(2880));
                    GameStore.markerLayer.put(GameStore.loopId, new Integer(5760));
                    GameStore.hazardLayer.put(GameStore.loopId, new Integer(2880));
                    break;
                // Records 42 and 44 to 48 get 4 units of decor; record 43 has no case.
                case 42:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    GameStore.decorLayer.put(GameStore.loopId, new Integer(11520));
                    break;
                case 49:
                    // The label definition goes to record 49, and setup covers records 0 to 51.
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 51) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    public static final void loadScene5() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[5]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                // Record 21 gets the label definition, and setup covers records 0 to 23.
                case 21:
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[28]);
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i >= 0 && i <= 23) {
                setUpSprite(GameStore.loopId);
            }
        }
        EventSchedule.playSound(7, Integer.MAX_VALUE, 1, true);
        GameScreen.instance.restartClock();
    }

    /**
     * Scene 4 sets no background and starts no sound. After parsing, only record 0 goes through
     * setUpSprite.
     */
    public static final void loadScene4() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[4]);

        // This loop only sets currentId and loopId. Only record 0 is set up below.
        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i == 0) {
                setUpSprite(GameStore.loopId);
            }
        }
        GameScreen.instance.restartClock();
    }

    public static final void loadScene3() {
        SpriteManager sprites = GameScreen.instance.sprites;
        sprites.setBackground(Backgrounds.getBackground(3));
        // Only this loader uses a height of 401; the others use 400, or 500 in loadScene1.
        EventSchedule.setWorldSize(240, 401);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[3]);

        // As in loadScene4, this loop only moves the registers and writes nothing.
        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i == 0) {
                setUpSprite(GameStore.loopId);
            }
        }
        GameScreen.instance.restartClock();
    }

    public static final void loadScene2() {
        SpriteManager sprites = GameScreen.instance.sprites;
        // This loader takes the same steps as loadScene3, with background 2 and a height of 400.
        sprites.setBackground(Backgrounds.getBackground(2));
        EventSchedule.setWorldSize(240, 400);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[2]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i == 0) {
                setUpSprite(GameStore.loopId);
            }
        }
        GameScreen.instance.restartClock();
    }

    public static final void loadScene1() {
        SpriteManager sprites = GameScreen.instance.sprites;
        sprites.setBackground(Backgrounds.getBackground(1));
        // This stage is 500 x 500, so the 240 x 400 centring offsets in setUpSprite do not place
        // sprites at its middle.
        EventSchedule.setWorldSize(500, 500);
        EventSchedule.setClearColor(Color.WHITE);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[1]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i == 0) {
                // intTables[27] is spawn's definition for type 4.
                sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[27]);
            }
        }

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            if (i == 0) {
                setUpSprite(GameStore.loopId);
            }
        }
        GameScreen.instance.restartClock();
    }

    public static final void loadScene0() {
        SpriteManager sprites = GameScreen.instance.sprites;
        EventSchedule.setWorldSize(240, 400);
        // Black, unlike the white of every other stage.
        EventSchedule.setClearColor(Color.BLACK);
        EventSchedule.initSprites(sprites);
        EventSchedule.resetView(sprites);
        int[] spriteIds = parseSpriteCollection(GameStore.sceneRecords[0]);

        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 1:
                    // intTables[26] is spawn's definition for type 3.
                    sprites.getLabel(GameStore.loopId).setDefinition(GameStore.intTables[26]);
                    break;
                default:
                    break;
            }
        }

        // Only records 0 and 1 are set up, in that order.
        for (int i = 0; i < spriteIds.length; i++) {
            GameStore.currentId = GameStore.loopId = spriteIds[i];
            switch (i) {
                case 0:
                    setUpSprite(GameStore.loopId);
                    break;
                case 1:
                    setUpSprite(GameStore.loopId);
                    // Record 1 is refreshed after its setup, with targetSprite pointing at it.
                    sprites.setSpriteOrder(GameStore.targetSprite = sprites.getSprite(GameStore.currentId), false);
                    break;
                default:
                    break;
            }
        }
        GameScreen.instance.restartClock();
    }
}
