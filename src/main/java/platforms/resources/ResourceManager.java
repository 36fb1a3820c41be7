/*
 * Loads, caches and releases the game's resources. Sound requests run through eight player slots
 * backed by MediaPlayer and eight playback entries that point at those slots. A shared memory
 * budget, counted in usedMemory, is enforced by runWithMemory, which first evicts unreferenced
 * images and then audio slots. Requests for a muted channel or a paused game wait in pendingSounds
 * until flushQueue replays them. loadTables uses the screen size in Palette to pick the data
 * tables, then builds sprite definitions, animations and sprite sheets from them. initialize needs
 * the Android Context, which copyAssets and the wake-lock helpers use.
 */
package platforms.resources;

import app.input.GameScreen;
import app.input.Palette;
import app.ui.GridMenu;
import app.world.AnimationListener;
import app.world.Bootstrap;
import app.world.DepthRule;
import app.world.GameStore;
import app.world.IntList;
import app.world.KeyEnumerator;
import app.world.MovingEntity;
import app.world.PixelImage;
import app.world.TileGrid;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Debug;
import android.os.PowerManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import platforms.Android.AnimatedSprite;
import platforms.Android.SolonGame;
import platforms.Android.tools.CachedResource;
import platforms.Android.tools.GameImage;
import platforms.Android.tools.ImageLoader;
import platforms.Android.tools.TextureCache;

/**
 * Every member shown is static, so all callers share one set of slots, caches and pools.
 */
public final class ResourceManager {
	/**
	 * Set by initialize; copyAssets and ensureWakeLock read it, and ensureWakeLock creates no lock
	 * while it is null.
	 */
	static Context appContext;
	/**
	 * Volumes for channels 0 and 1. A value of 0 mutes the channel: acquireSlot refuses it and
	 * playSound queues the request instead of playing. setPlayerVolume divides by 100, so 100 is
	 * full volume.
	 */
	private static int[] volumes = new int[2];
	/**
	 * One pool per classType 0..3, matching the cases in obtainPooled; recycle stops pushing once
	 * a pool holds 20 objects.
	 */
	private static final Stack[] objectPools = { new Stack(), new Stack(), new Stack(), new Stack() };
	/**
	 * Upper bound for usedMemory; runWithMemory can lower it to three quarters of usedMemory after
	 * a failed first attempt.
	 */
	private static int memoryBudget = 13290700;
	/**
	 * tryAllocate adds soundDefs[index][4] when a player is bound, and unloadSlot subtracts the
	 * same amount.
	 */
	public static int usedMemory = 0;
	/**
	 * Set by pauseAll and cleared by resumeAll; while it is set, flushQueue replays from the
	 * stored position without adding the time spent waiting.
	 */
	private static boolean suspended = false;
	/**
	 * queueRequest inserts at index 0 and flushQueue pops from the top, so the oldest request is
	 * handled first.
	 */
	private static Stack pendingSounds = new Stack();
	/**
	 * loadTables resets this field and the tables below it to zero-length arrays, then swaps in
	 * the GameStore tables for the matching screen size; for any other size they stay empty.
	 */
	private static short[][] entityData;
	private static int[][] entityFrameIndices;
	private static short[][][] entityFrameRects;
	private static int[][] animationDefs;
	private static short[][] animationEntryIndexes;
	private static int[][][] tileMaps;
	private static int[][] fontMetrics;
	private static int[][][] glyphRows;
	private static int[][] spriteMeta;
	private static int[][] sheetTileIndices;
	private static int[][] tileFrameRows;
	private static int[][][] sheetFrameTables;
	private static short[][][] tileFrameTexRects;
	/**
	 * Filled by loadStrings; getString reaches it through stringIndexes.
	 */
	public static String[] strings;
	/**
	 * One definition per entityData row, built by buildResources; reset clears their loadState.
	 */
	private static SpriteDef[] allSpriteDefs;
	/**
	 * Keyed by the raw animationDefs id; getAnimation rebuilds that key from its two parts.
	 */
	private static TileGrid concreteAnimations;
	/**
	 * Keyed by column 0 of GameStore.shortTables[6].
	 */
	private static TileGrid animationTemplates;
	/**
	 * playSound, acquireSlot, stopSound, pauseAll, setChannelVolume, isSoundReady and clearAll
	 * change or read the slot state inside synchronized blocks on this object.
	 */
	protected static final Object lock = new Object();
	// per-slot player state, all indexed by slot number
	private static final Object[] slotArrays = { new Object[8], new long[8], new int[8], new int[8], new boolean[8],
			new boolean[8], new int[8] };
	/**
	 * Each alias casts one element of slotArrays. Element 3 is the owner array and element 4 holds
	 * the playing flags, so the aliases are not declared in array order.
	 */
	protected static final Object[] slotPlayers = (Object[]) slotArrays[0];
	/**
	 * Time a slot last started playing. Long.MAX_VALUE marks a slot that is empty or reserved but
	 * not yet started, and the rankers then give it their capped age.
	 */
	private static long[] slotLastUsed = (long[]) slotArrays[1];
	/**
	 * Full sound id per slot, with -10 meaning empty; comparisons mask it to the low 16 bits.
	 */
	protected static final int[] slotSoundIds = (int[]) slotArrays[2];
	protected static final boolean[] slotPlaying = (boolean[]) slotArrays[4];
	/**
	 * Channel that last claimed the slot; clearAll sets -2 and unloadSlot sets 0.
	 */
	private static int[] slotOwners = (int[]) slotArrays[3];
	protected static final boolean[] slotLooping = (boolean[]) slotArrays[5];
	/**
	 * startPlayer stores the seek target here instead of starting the player; stopSound sets it
	 * back to 0.
	 */
	protected static final int[] slotSeekPositions = (int[]) slotArrays[6];
	/**
	 * One row per sound. Column 0 equal to 2 marks the kind that rankSlots and findEvictable treat
	 * as long, column 1 forms the asset name in soundPath, and column 4 is the memory charge
	 * (doubled, it serves as a length in flushQueue).
	 */
	private static int[][] soundDefs = GameStore.intTables[56];
	/**
	 * Each of the 8 playback entries holds a slot index, or -2 when it is free.
	 */
	private static int[] playbackSlots = new int[8];
	/**
	 * Rows of (width, height, index), filled when getScreenIndex runs.
	 */
	private static int[][] screenSizeTable = null;
	private static final int[][] stringIndexes = GameStore.intTables[34];
	/**
	 * Key 0 holds animation keys and key 1 holds (sound id, channel) pairs; preloadAnimations
	 * consumes both.
	 */
	private static TileGrid preloadBatches = new TileGrid();
	private static ImageLoader loader = new ImageLoader(new ImageLoadHandler());
	private static final ResourceManager instance = new ResourceManager();
	/**
	 * CachedImage by image id, with a reference count and a last-used time that freeMemory uses
	 * for eviction.
	 */
	private static final TileGrid imageCache = new TileGrid();
	private static int loadDepth = 0;
	/**
	 * Together with cachedResources, these are the objects that invalidateGlResources invalidates
	 * when the GL context is lost.
	 */
	private static Vector glImages = new Vector(1000);
	private static Vector cachedResources = new Vector(1000);
	private static SpriteSheet[] spriteSheets = null;
	/**
	 * Maps SpriteDef to a TileGrid by frame number, which holds a PixelImage[8] indexed by
	 * transform flags.
	 */
	private static Hashtable imageArrays = new Hashtable();
	/**
	 * Created on first use by ensureWakeLock and reused afterwards.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Returns the slot index now bound to the sound, or -2 when the channel is muted or no slot
	 * could be bound. Only the low 16 bits of soundId select the sound, but the full value is
	 * stored in slotSoundIds.
	 */
	public static final int acquireSlot(int soundId, int channel, boolean reuseExisting) {
		// Slot matching uses only the sound index, so ids that differ only in their high bits
		// share a loaded player.
		int soundIndex = 0xffff & soundId;

		// On a muted channel nothing is loaded.
		if (volumes[channel] == 0) {
			return -2;
		} else {
			synchronized (lock) {
				// With reuseExisting true, an idle slot that already holds this sound ranks
				// highest; a slot whose owner is on a higher channel is never chosen.
				int slot = findBestSlot(channel, reuseExisting, soundIndex);
				if (slot != -2) {
					// The best slot already holds this sound, so it is reused without loading
					// again. A playing slot is rewound first so playback restarts from the
					// beginning.
					if ((slotSoundIds[slot] & 0xffff) == soundIndex) {
						if (slotPlaying[slot]) {
							rewindPlayer(slot);
						}

						slotPlaying[slot] = false;
						// Long.MAX_VALUE marks the slot as reserved but not started.
						slotLastUsed[slot] = Long.MAX_VALUE;
						slotOwners[slot] = channel;
						return slot;
					}

					// A different sound occupies the slot, so its player is released and its
					// memory charge returned before the new one loads.
					if (slotPlayers[slot] != null) {
						unloadSlot(slot);
					}

					// On failure the slot stays empty, because unloadSlot already cleared it, and
					// -2 is returned.
					if (tryAllocate(soundIndex, slot)) {
						slotSoundIds[slot] = soundId;
						slotPlaying[slot] = false;
						slotLastUsed[slot] = Long.MAX_VALUE;
						slotOwners[slot] = channel;
						return slot;
					}
				}

				return -2;
			}
		}
	}

	/**
	 * Starts a sound on a channel and returns the playbackSlots index used, or -2. When the channel
	 * is muted, the request is queued so flushQueue can start it once volume returns.
	 */
	public static final int playSound(int soundId, int channel, boolean looped, int seekPosition) {
		int retVal = -2;

		// -10 is the empty-slot marker, so that id is never played.
		if (soundId == -10) {
			return -2;
		} else {
			int soundIndex = 0xffff & soundId;
			int volume = volumes[channel];

			if (volume == 0) {
				// Both queues are drained before queuing, so queued non-looping requests are dropped
				// and this one lands behind the re-queued looping ones.
				flushQueue(0, false);
				flushQueue(1, false);
				LoadRequest request = new LoadRequest();
				request.soundId = soundId;
				request.looping = looped;
				request.channel = channel;
				request.position = seekPosition;
				queueRequest(request);
			} else {
				synchronized (lock) {
					// acquireSlot receives only the masked index; the full soundId is written to
					// the slot below once playback starts.
					int slot = acquireSlot(soundIndex, channel, true);

					if (slot == -2) {
						// Gives the slots in eviction order, with -2 entries last. For a sound of
						// kind 2, only slots holding kind-2 sounds are offered.
						int[] evictionOrder = rankSlots(channel, soundDefs[soundIndex][0] == 2);

						// Unloads one candidate at a time and retries, so no more slots are freed
						// than needed.
						for (int i = 0; i < evictionOrder.length; i++) {
							if (evictionOrder[i] != -2) {
								unloadSlot(evictionOrder[i]);
								slot = acquireSlot(soundIndex, channel, true);
								if (slot != -2) {
									break;
								}
							}
						}
					}

					if (slot == -2) {
						return -2;
					}

					// A second, separate choice: which of the 8 playback entries this
					// sound takes over.
					int playbackEntry = findEvictable(channel, soundDefs[soundIndex][0] == 2);
					if (playbackEntry == -2) {
						retVal = -2;
					} else {
						retVal = playbackEntry;
						int oldSlot = playbackSlots[playbackEntry];
						// Whatever was playing in that playback entry is stopped before the new
						// sound takes its place.
						if (oldSlot != -2 && slotPlaying[oldSlot] && slotPlayers[oldSlot] != null) {
							slotPlaying[oldSlot] = false;
							stopPlayer(oldSlot);
						}

						// The volume is set before starting so the first samples play at the
						// channel level.
						setPlayerVolume(slot, volume);
						// With seekPosition > 0 the player only seeks here and stores the target
						// in slotSeekPositions.
						startPlayer(slot, seekPosition, looped);
						playbackSlots[playbackEntry] = slot;
						slotLastUsed[slot] = System.currentTimeMillis();
						// The slot is marked as playing, as pauseAll, setChannelVolume and
						// findEvictable read it.
						slotPlaying[slot] = true;
						slotSoundIds[slot] = soundId;
						slotLooping[slot] = looped;
						slotOwners[slot] = channel;
					}
				}
			}

			return retVal;
		}
	}

	// packs the selection criteria into one comparable key; the low byte is the slot index
	private static int findBestSlot(int channel, boolean reuse, int soundIndex) {
		long maxPriority = -2L;
		long currentTimeMillis = System.currentTimeMillis();

		for (int i = 0; i < 8; ++i) {
			// Without reuse, playing slots are skipped as well as those owned by a higher channel;
			// with reuse, a playing slot stays eligible and acquireSlot rewinds it.
			if ((!reuse && (slotOwners[i] > channel || slotPlaying[i])) || (reuse && slotOwners[i] > channel)) {
				continue;
			}

			// Owner 0 gives rank 3 and owner 1 gives rank 2; the -2 set by clearAll gives 5, which
			// the mask reduces to 1.
			int ownerRank = 3 - slotOwners[i];
			long currentPriority = 0;

			// An idle slot already holding the sound sets bit 29, the highest flag, so reloading
			// is avoided.
			if (reuse && (slotSoundIds[i] & 65535) == soundIndex && !slotPlaying[i]) {
				currentPriority = 1 << 29;
			}

			// An empty slot sets bit 28 and is preferred over one holding another sound.
			if (slotSoundIds[i] == -10) {
				currentPriority |= 1 << 28;
			}

			// An int shift (58 mod 32 = 26): the owner ranks below the same-sound and empty-slot
			// flags, so a free slot is taken before one that holds another loaded sound.
			currentPriority |= ((ownerRank & 3) << 58);
			// Age in ms, capped at 18 bits so that it stays below the owner's bits 26 and 27. A slot
			// used 500 ms ago adds 500 << 8. Reserved slots (Long.MAX_VALUE) get the full cap.
			currentPriority |= Math.min(slotLastUsed[i] < currentTimeMillis ? currentTimeMillis - slotLastUsed[i] : 0x0003ffffL, 0x3ffffL) << 8;
			// The slot index in the low byte makes the maximum identify its slot; equal keys
			// cannot occur.
			currentPriority |= (i & 255);
			if (currentPriority > maxPriority) {
				maxPriority = currentPriority;
			}
		}

		// Every candidate's key is at least 0, so -2 remains only when no slot qualified.
		return (maxPriority != -2 ? (int) (maxPriority & 255) : -2);
	}

	/**
	 * Linear scan that returns the first matching position.
	 */
	private static int indexOf(int[] array, int val) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == val) {
				return i;
			}
		}

		// -2 is the "not found" value shared with the slot and playback tables.
		return -2;
	}

	/**
	 * flags selects one of the 8 transformed images stored for the frame.
	 */
	public static PixelImage getImage(SpriteDef def, int frameNumber, int flags) {
		if (imageArrays.containsKey(def)) {
			TileGrid byFrame = (TileGrid) imageArrays.get(def);
			// Returns null when either the definition or the frame number has never been stored
			// through putImage.
			return (byFrame.containsKey(frameNumber) ? ((PixelImage[]) byFrame.get(frameNumber))[flags] : null);
		} else {
			return null;
		}
	}

	/**
	 * On a cache miss loadImage stores the image with refCount 1; on a hit the count is
	 * incremented. Each call needs a matching releaseImage before freeMemory may evict the image.
	 */
	public static final GameImage acquireImage(short id, String dirPath) {
		CachedImage cached = (CachedImage) imageCache.get(id);

		if (cached == null || cached.image == null) {
			loadImage(id, dirPath, true);
			cached = (CachedImage) imageCache.get(id);
			if (cached == null || cached.image == null) {
				// Reached when loading left no usable image; the message uses strings[185].
				throw new IllegalArgumentException("ERROR: ResourceManager " + strings[185] + " " + id);
			}
		} else {
			++cached.refCount;
		}

		cached.lastUsed = System.currentTimeMillis();
		return cached.image;
	}

	/**
	 * Recycled objects are reset before reuse, and new ones are reset too, so callers always get a
	 * reset object.
	 */
	public static final Drawable obtainPooled(int classType) {
		Drawable retVal = null;

		// Stack order returns the most recently recycled object first.
		if (!objectPools[classType].isEmpty()) {
			retVal = (Drawable) objectPools[classType].pop();
			retVal.resetState();
		} else {
			switch (classType) {
			case 0:
				retVal = new MovingEntity();
				retVal.resetState();
				break;

			case 1:
				retVal = new AnimatedSprite();
				retVal.resetState();
				break;

			case 2:
				retVal = new AnimationListener();
				retVal.resetState();
				break;

			case 3:
				retVal = new DepthRule();
				retVal.resetState();
				break;

			default:
				// Any classType outside 0..3 is rejected, and recycle would throw on it as well,
				// because objectPools has only four entries.
				throw new IllegalArgumentException("I don\'t pool objects of type: " + classType);
			}
		}

		return retVal;
	}

	/**
	 * Releases the player of every occupied slot, then marks those slots empty and frees every
	 * playback entry.
	 */
	public static final void unloadAll() {
		int i;

		for (i = 0; i < slotPlayers.length; ++i) {
			if (slotPlayers[i] != null) {
				releaseSlot(i);
			}
		}

		synchronized (lock) {
			// Owners and playing flags are left unchanged; only the ids, players and times are
			// reset.
			for (i = 0; i < slotPlayers.length; ++i) {
				if (slotSoundIds[i] != -10) {
					slotPlayers[i] = null;
					slotSoundIds[i] = -10;
					slotLastUsed[i] = Long.MAX_VALUE;
				}
			}

			for (i = 0; i < playbackSlots.length; ++i) {
				playbackSlots[i] = -2;
			}
		}
	}

	/**
	 * Changes the volume of slots that are playing on this channel, then stores it for later
	 * playSound calls. Setting 0 makes later requests queue.
	 */
	public static final void setChannelVolume(int channel, int newVolume) {
		synchronized (lock) {
			for (int i = 0; i < playbackSlots.length; ++i) {
				int slot = playbackSlots[i];
				if (-2 != slot && (slotSoundIds[slot] & 0xffff) != -10 && slotOwners[slot] == channel && slotPlaying[slot]) {
					setPlayerVolume(slot, newVolume);
				}
			}

			volumes[channel] = newVolume;
		}
	}

	/**
	 * Stops the sound wherever it plays and drops its queued requests. Its players are paused and
	 * rewound rather than stopped, so they stay prepared and can be started again.
	 */
	public static final void stopSound(int soundId) {
		// soundId is compared with masked slot ids, so callers pass the low 16-bit index.
		synchronized (lock) {
			for (int i = 0; i < playbackSlots.length; ++i) {
				int slot = playbackSlots[i];
				if (slot != -2 && (slotSoundIds[slot] & 0xffff) == soundId) {
					if (slotPlayers[slot] != null) {
						// A pending start after a seek is cancelled as well.
						slotSeekPositions[slot] = 0;
						pausePlayer(slot);
						rewindPlayer(slot);
					}

					slotPlaying[slot] = false;
					slotLooping[slot] = false;
					playbackSlots[i] = -2;
				}
			}

			// Walks backwards so removing an element does not shift an unvisited one.
			for (int i = pendingSounds.size() - 1; i >= 0; --i) {
				if ((((LoadRequest) pendingSounds.elementAt(i)).soundId & 0xffff) == soundId) {
					pendingSounds.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * copyAssets needs appContext, and it reads the channel volumes only after copying.
	 */
	public static final void initialize(Context aContext) {
		appContext = aContext;
		loadStrings();
		clearAll();
		copyAssets();
	}

	public static void removeGlImage( GameImage image) {
		glImages.remove(image);
	}

	public static void addCachedResource( CachedResource resource) {
		cachedResources.add(resource);
	}

	/**
	 * Each frame number holds up to 8 images, one per transform, so flags must be in 0..7.
	 */
	public static void putImage(SpriteDef def, int frameNumber, int flags, PixelImage image) {
		// Creates the per-definition map and the 8-entry frame array on first use.
		TileGrid byFrame;
		if (!imageArrays.containsKey(def)) {
			byFrame = new TileGrid();
			imageArrays.put(def, byFrame);
		} else {
			byFrame = (TileGrid) imageArrays.get(def);
		}

		PixelImage[] images;
		if (byFrame.containsKey(frameNumber)) {
			images = (PixelImage[]) byFrame.get(frameNumber);
		} else {
			images = new PixelImage[8];
			byFrame.put(frameNumber, images);
		}

		images[flags] = image;
	}

	/**
	 * The newest request goes to the bottom, which keeps it behind older requests that pop first.
	 */
	private static void queueRequest(LoadRequest request) {
		pendingSounds.insertElementAt(request, 0);
	}

	/**
	 * Null objects are ignored and extras beyond 20 per pool are dropped. classType must match the
	 * type the object was obtained as.
	 */
	public static final void recycle(Drawable drawable, int classType) {
		if (drawable != null && objectPools[classType].size() < 20) {
			objectPools[classType].push(drawable);
		}

	}

	/**
	 * With incUsageCount false a new image starts at refCount 0, so freeMemory may evict it right
	 * away; preloadImage and loadFonts load this way.
	 */
	private static final void loadImage(short id, String dirPath, boolean incUsageCount) {
		CachedImage cached = (CachedImage) imageCache.get(id);

		if (cached == null) {
			// For example, id 12 in "images" gives "/images/12.png".
			String path = "/" + dirPath + "/" + id + ".png";

			GameImage image;
			try {
				image = GameImage.load(path);
				image.prepare();
			} catch (IOException e) {
				throw new RuntimeException("Can't load image " + id);
			}

			// Registered so invalidateGlResources can reach it.
			addGlImage(image);

			if (incUsageCount) {
				imageCache.put(id, new CachedImage(image, 1));
			} else {
				imageCache.put(id, new CachedImage(image, 0));
			}
		} else {
			cached.lastUsed = System.currentTimeMillis();
			if (incUsageCount) {
				++cached.refCount;
			}
		}

	}

	/**
	 * Evicts cached images until usedMemory is under the budget and the native heap has the
	 * requested free space, or until nothing is evictable.
	 */
	private static void freeMemory(boolean lastTry, int minAdditionalMem) {
		++loadDepth;
		// Adds a 5% margin, so a request for 1000 becomes 1050.
		minAdditionalMem = minAdditionalMem * 21 / 20;

		loader.trim();

		// With lastTry the loop does not stop at the limits; it keeps evicting until no candidate
		// is left.
		while (lastTry || usedMemory >= memoryBudget || Debug.getNativeHeapFreeSize() < minAdditionalMem) {
			CachedImage oldest = null;
			KeyEnumerator keys = imageCache.keys();
			int oldestId = -1;

			// evict the least recently used unreferenced image; negative ids are kept for at least a second
			while (keys.hasMoreElements()) {
				int id = keys.nextKey();
				CachedImage cached = (CachedImage) imageCache.get(id);

				if (cached.refCount <= 0) {
					// Negative ids must have gone unused for 1000 ms before they can be evicted.
					if (id >= 0 || System.currentTimeMillis() - cached.lastUsed >= 1000) {
						if (oldest == null || cached.lastUsed < oldest.lastUsed) {
							oldestId = id;
							oldest = cached;
						}

						// With lastTry the first candidate found is taken, without searching for
						// the oldest.
						if (lastTry && oldest != null) {
							break;
						}
					}
				}
			}

			// Returns when nothing is evictable, even if still over budget.
			if (oldest == null) {
				return;
			}

			imageCache.remove(oldestId);
			oldest.image.free();
		}

	}

	/**
	 * Keys accumulate in batch 0 until preloadAnimations loads and clears them.
	 */
	public static final void addToBatch(int[] animationKeys) {
		getAnimationBatch().addAll(animationKeys);
	}

	/**
	 * Repeats adjacent swaps until a pass makes none; the -2 markers sink to the end because valid
	 * keys are non-negative.
	 */
	private static void sortDescending(long[] a) {
		boolean swapped;

		do {
			swapped = false;

			for (int i = 1; i < a.length; ++i) {
				if (a[i - 1] < a[i]) {
					long tmp = a[i - 1];
					a[i - 1] = a[i];
					a[i] = tmp;
					swapped = true;
				}
			}
		} while (swapped);
	}

	/**
	 * Column 0 of a font's metrics is its image id in "fonts"; fonts are loaded unreferenced.
	 */
	public static final void loadFonts(short[] fontIds) {
		for (short fontIndex: fontIds) {
			loadImage((short)getFontMetrics(fontIndex)[0], "fonts", false);
		}
	}

	/**
	 * Escalates through stages: run if the item fits the budget, then normal eviction, then
	 * last-try eviction, then unloading audio slots, and finally one attempt regardless of budget.
	 * Returns false only when that final attempt throws.
	 */
	public static boolean runWithMemory(String itemName, int needMemory, Runnable r, boolean forcefulUnload) {
		int stage = 1;

		while (true) {
			if (usedMemory + needMemory < memoryBudget) {
				try {
					r.run();
					return true;
				} catch (Throwable e) {
					// A failure while under budget means the budget is too high; it drops to three
					// quarters of usage, so 8000000 used gives a budget of 6000000.
					if (stage == 1 && usedMemory < memoryBudget) {
						memoryBudget = usedMemory * 3 / 4;
					}
				}
			}

			switch (stage) {
			case 1:
				// The native-heap target is four times the need plus freeMemory's margin: 100000
				// becomes 420000.
				freeMemory(false, needMemory * 4);
				break;

			case 2:
				freeMemory(true, needMemory * 4);
				break;

			case 3:
				// Channel 1 makes slots of both channels candidates, in rankSlots order.
				int[] evictionOrder = rankSlots(1, false);

				for (int i = 0; i < evictionOrder.length && evictionOrder[i] != -2; ++i) {
					if (slotPlayers[evictionOrder[i]] != null) {
						// Without forcefulUnload, playing slots are kept.
						if (!forcefulUnload && slotPlaying[evictionOrder[i]]) {
							continue;
						}

						unloadSlot(evictionOrder[i]);
					}

					// The item is retried after each candidate, including candidates that had no
					// player to unload.
					try {
						r.run();
						return true;
					} catch (Throwable e) {
						;
					}
				}
				break;

			default:
				// Last chance: runs without checking the budget.
				try {
					r.run();
					return true;
				} catch (Throwable e) {
					System.out.println("Cannot free enough memory for " + itemName + " - giving up");
					return false;
				}
			}

			++stage;
		}
	}

	/**
	 * Returns slot indexes, most evictable first, with -2 entries at the end.
	 */
	private static int[] rankSlots(int channel, boolean longsOnly) {
		long[] priorities = new long[8];
		long currentTimeMillis = System.currentTimeMillis();

		for (int i = 0; i < 8; ++i) {
			priorities[i] = -2L;
			// A slot qualifies when it holds a sound and its owner's channel is not above the
			// given one, or when it is not playing.
			if ((slotOwners[i] <= channel || !slotPlaying[i]) && slotSoundIds[i] != -10) {
				int soundIndex = slotSoundIds[i] & 0xffff;

				// With longsOnly, only slots holding kind-2 sounds qualify.
				if (!longsOnly || soundDefs[soundIndex][0] == 2) {
					int ownerRank = 3 - slotOwners[i];
					long currentPriority = 0;

					// Owner rank occupies bits 60-61 and the idle flag bit 59, so idle slots lead
					// within a rank. Age capped to 21 bits fills bits 8-28, and the index is in
					// the low byte.
					currentPriority |= ((long) (ownerRank & 3) << 60);
					currentPriority |= ((long) (slotPlaying[i] ? 0 : 1) << 59);
					currentPriority |= Math.min(slotLastUsed[i] < currentTimeMillis ? currentTimeMillis - slotLastUsed[i] : 2097151L, 2097151L) << 8;
					currentPriority |= (i & 255);
					priorities[i] = currentPriority;
				}
			}
		}

		// After sorting, the low byte of each key gives the slot index in eviction order.
		sortDescending(priorities);
		int[] retVal = new int[priorities.length];

		for (int i = 0; i < priorities.length; ++i) {
			if (priorities[i] != -2) {
				retVal[i] = (int) (priorities[i] & 255L);
			} else {
				retVal[i] = -2;
			}
		}

		return retVal;
	}

	public static final int[] getFontMetrics(short fontIndex) {
		return fontMetrics[fontIndex];
	}

	/**
	 * Picks a playbackSlots index to take over. An eligible occupied entry carries its owner rank
	 * (at least 1) from bit 59 up, so it always outranks an empty entry, which carries only the
	 * 1 << 29 flag: an empty entry is picked only when no occupied entry is eligible.
	 */
	private static int findEvictable(int channel, boolean longSound) {
		int entrySlot = -2;
		boolean canTakeNormal = true;
		long maxPriority = -2L;
		long currentTimeMillis = System.currentTimeMillis();

		// For a long sound, the entries already playing long sounds are counted first.
		if (longSound) {
			int longSoundsInSlots = 0;

			for (int i = 0; i < playbackSlots.length; ++i) {
				if (playbackSlots[i] != -2) {
					int slot = playbackSlots[i];
					int soundIndex = slotSoundIds[slot] & 0xffff;

					if (slotPlaying[slot] && soundDefs[soundIndex][0] == 2) {
						++longSoundsInSlots;
					}
				}
			}

			// If one is already playing, only entries holding long sounds may be taken, and free
			// entries are excluded.
			if (longSoundsInSlots <= 0) {
				canTakeNormal = true;
			} else {
				canTakeNormal = false;
			}
		}

		for (int j = 0; j < 8; ++j) {
			entrySlot = playbackSlots[j];
			if (entrySlot != -2) {
				int soundIndex = slotSoundIds[entrySlot] & 0xffff;

				// An entry qualifies when its owner's channel is not above the requesting channel,
				// or when it is idle.
				if ((slotOwners[entrySlot] <= channel || !slotPlaying[entrySlot]) && (canTakeNormal || soundDefs[soundIndex][0] == 2)) {
					long currentPriority = 0;

					if (entrySlot != -2) {
						int ownerRank = 3 - slotOwners[entrySlot];

						currentPriority |= ((long) (ownerRank & 3) << 59);
						// Older entries rank higher within the same owner rank; age is capped at
						// 2097151 ms.
						currentPriority |= Math.min(slotLastUsed[entrySlot] < Long.MAX_VALUE ? currentTimeMillis - slotLastUsed[entrySlot] : 2097151L, 2097151L) << 8;
					}

					// The low byte carries the entry index, which the result extracts.
					currentPriority |= (j & 255);
					if (currentPriority > maxPriority) {
						maxPriority = currentPriority;
					}
				}
			} else if (canTakeNormal) {
				long currentPriority = 0;

				// empty entries carry only this flag, below the owner rank of any occupied entry
				if (canTakeNormal && entrySlot == -2) {
					currentPriority |= 1 << 29;
				}

				currentPriority |= (j & 255);
				if (currentPriority > maxPriority) {
					maxPriority = currentPriority;
				}
			}
		}

		return (maxPriority != -2 ? (int) (maxPriority & 255) : -2);
	}

	/**
	 * animationId 3 with templateId 5 gives key 3 * 65536 + 5 = 196613.
	 */
	public static AnimationData getAnimation(int templateId, int animationId) {
		// The key places animationId in the high 16 bits, matching how buildResources stores
		// animationDefs ids.
		return (AnimationData) concreteAnimations.get(65536 * animationId + templateId);
	}

	/**
	 * Every playing entry is paused and queued with its position, so resumeAll can restart it
	 * where it stopped.
	 */
	public static final void pauseAll() {
		synchronized (lock) {
			for (int i = 0; i < playbackSlots.length; ++i) {
				int slot = playbackSlots[i];
				if (slot != -2 && slotPlaying[slot] && slotPlayers[slot] != null) {
					int soundId = slotSoundIds[slot];
					pausePlayer(slot);
					LoadRequest request = new LoadRequest();
					request.soundId = soundId;
					request.channel = slotOwners[slot];
					request.looping = slotLooping[slot];
					// Captured before the entry is freed; returns -2 if the player is gone.
					request.position = getPlayerPosition(slot);
					queueRequest(request);
					slotLooping[slot] = false;
					// The playback entry is freed, but the player stays loaded in its slot for the
					// resume.
					playbackSlots[i] = -2;
				}
			}

			suspended = true;
		}
	}

	/**
	 * A positive seek only stores the target and seeks; looping and start are not applied here.
	 */
	private static void startPlayer(int slot, int seekPosition, boolean loop) {
		MediaPlayer player = (MediaPlayer) slotPlayers[slot];
		if (player != null) {
			if (seekPosition <= 0) {
				player.setLooping(loop);
				player.start();
			} else {
				slotSeekPositions[slot] = seekPosition;
				player.seekTo(seekPosition);
			}
		}
	}

	private static void addGlImage( GameImage image) {
		glImages.add(image);
	}

	public static void removeCachedResource( CachedResource resource) {
		cachedResources.remove(resource);
	}

	/**
	 * True when a loaded, idle slot owned by channel 0 holds the sound.
	 */
	public static final boolean isSoundReady(int soundId) {
		boolean ready = false;

		synchronized (lock) {
			for (int i = 0; i < 8; ++i) {
				if ((slotSoundIds[i] & 0xffff) == soundId && slotOwners[i] == 0 && !slotPlaying[i]) {
					ready = true;
					break;
				}
			}

			return ready;
		}
	}

	public static final int[][] getGlyphRows(short fontIndex) {
		return glyphRows[fontIndex];
	}

	/**
	 * Loads through runWithMemory with the sound's memory charge and forced unloading. The result
	 * depends only on whether the slot ended up with a player: 6 if it did, -7 if not.
	 */
	protected static final int bindPlayer(int soundIndex, int slot) {
		runWithMemory("bindPlayer(" + soundIndex + ")", soundDefs[soundIndex][4], new AudioLoader(soundIndex, slot), true);
		if (slotPlayers[slot] != null) {
			return 6;
		} else {
			return -7;
		}
	}

	/**
	 * Two-step lookup: the identifier selects a row, and its column 0 selects the string.
	 */
	public static final String getString(int identifier) {
		return strings[stringIndexes[identifier][0]];
	}

	public static final void resumeAll() {
		// Only unmuted channels replay their queue; a muted channel's requests stay queued.
		if (volumes[0] > 0) {
			flushQueue(0, true);
		}

		if (volumes[1] > 0) {
			flushQueue(1, true);
		}

		// Cleared only after the replay, so the flushes above use the stored positions unchanged.
		suspended = false;
	}

	/**
	 * Handles each entry present at the start exactly once. Entries for other channels are put
	 * back. With replay the channel's requests are started again, except non-looping sounds that
	 * would already have ended; without replay only its looping requests are kept.
	 */
	private static void flushQueue(int channel, boolean replay) {
		int qSize = pendingSounds.size();

		for (int i = 0; i < qSize; ++i) {
			// Pops the oldest request; re-queued ones go to the bottom, and the qSize bound stops
			// them from being handled twice.
			LoadRequest request = (LoadRequest) pendingSounds.pop();
			int soundIndex = request.soundId & 0xffff;

			if (request.soundId != -10 && request.channel == channel) {
				// Length is twice the memory charge; a charge of 0 falls back to the loaded
				// player's duration.
				int soundLength = soundDefs[soundIndex][4] * 2;
				if (soundLength == 0) {
					// Matches the full id, including its high bits.
					int slot = indexOf(slotSoundIds, request.soundId);

					if (-2 != slot) {
						if (slotPlayers[slot] != null) {
							soundLength = getPlayerDuration(slot);
						} else {
							// A slot that names the sound but has no player is reset to empty, and
							// any playback entry pointing at it is freed.
							slotPlaying[slot] = false;
							slotOwners[slot] = -2;
							slotLooping[slot] = false;
							slotSoundIds[slot] = -10;
							slotLastUsed[slot] = Long.MAX_VALUE;
							int playbackEntry = indexOf(playbackSlots, slot);
							if (playbackEntry != -2) {
								playbackSlots[playbackEntry] = -2;
							}
						}
					}
				}

				long waited = System.currentTimeMillis() - request.createdAt;
				if (replay) {
					// Outside a pause the waiting time is added: position 200 after 3000 ms gives
					// 3200.
					int position = (int) (suspended ? (long) request.position : waited + (long) request.position);
					// A non-looping request whose position is past the end is dropped; when the
					// length is 0 every such request is dropped.
					if (request.looping || position < soundLength) {
						playSound(request.soundId, request.channel, request.looping, position);
					}
				} else if (request.looping) {
					// Without replay, only looping requests survive the flush.
					queueRequest(request);
				}
			} else {
				queueRequest(request);
			}
		}

	}

	/**
	 * The count is not floored; freeMemory treats any value up to 0 as evictable.
	 */
	public static void releaseImage(short id) {
		CachedImage cached = (CachedImage) imageCache.get(id);
		if (cached != null) {
			--cached.refCount;
		}

	}

	public static AnimationTemplate getAnimationTemplate(int id) {
		return (AnimationTemplate) animationTemplates.get(id);
	}

	/**
	 * Resets every slot to empty (owner -2, id -10, last-used Long.MAX_VALUE), frees every
	 * playback entry and empties the queue.
	 */
	public static final void clearAll() {
		synchronized (lock) {
			for (int i = 0; i < slotPlayers.length; ++i) {
				slotPlayers[i] = null;
				slotPlaying[i] = false;
				slotOwners[i] = -2;
				slotLooping[i] = false;
				slotSoundIds[i] = -10;
				slotLastUsed[i] = Long.MAX_VALUE;
			}

			for (int i = 0; i < playbackSlots.length; ++i) {
				playbackSlots[i] = -2;
			}

			pendingSounds.removeAllElements();
		}
	}

	/**
	 * Preloads are unreferenced and may be evicted before use.
	 */
	private static void preloadImage(short id) {
		loadImage(id, "images", false);
	}

	/**
	 * A result of 6 loaded a player and charges its memory; 5 is accepted without a charge;
	 * anything else fails.
	 */
	private static boolean tryAllocate(int soundIndex, int slot) {
		boolean canLoad = false;
		int bindResult = bindPlayer(soundIndex, slot);

		if (bindResult == 6) {
			canLoad = true;
			usedMemory += soundDefs[soundIndex][4];
		} else if (bindResult == 5) {
			canLoad = true;
		}

		return canLoad;
	}

	/**
	 * Frees every cached image regardless of its reference count, then empties the cache.
	 */
	public static void disposeAll() {
		Enumeration e = imageCache.elements();

		while (e.hasMoreElements()) {
			CachedImage cached = (CachedImage) e.nextElement();
			cached.image.free();
		}

		imageCache.clear();
	}

	/**
	 * Same level on both stereo channels: 50 gives 0.5.
	 */
	private static void setPlayerVolume(int slot, int volume) {
		MediaPlayer player = (MediaPlayer) slotPlayers[slot];
		if (player != null) {
			player.setVolume((float) volume / 100.0F, (float) volume / 100.0F);
		}

	}

	public static final int[] getSpriteMeta(int sheetId) {
		return spriteMeta[sheetId];
	}

	/**
	 * allSpriteDefs must already exist, so loadTables has to run first.
	 */
	public static void reset() {
		loader.clear();
		SpriteDef[] defs = allSpriteDefs;
		int count = defs.length;

		for (int i = 0; i < count; ++i) {
			SpriteDef def = defs[i];
			def.loadState = 0;
		}

		imageArrays.clear();
		clearPools();
	}

	public static final int[][] getSpriteFrameTable(int sheetId) {
		return getSpriteSheet(sheetId).frameTable;
	}

	/**
	 * Indexes the array built by buildSpriteSheets.
	 */
	public static final SpriteSheet getSpriteSheet(int sheetId) {
		return spriteSheets[sheetId];
	}

	public static final int[][][] getTileMaps() {
		return tileMaps;
	}

	/**
	 * Reads Palette.screenWidth and screenHeight, which must be set before this call.
	 */
	public static final void loadTables() {
		entityData = new short[0][];
		entityFrameIndices = new int[0][];
		entityFrameRects = new short[0][][];
		animationDefs = new int[0][];
		animationEntryIndexes = new short[0][];
		spriteMeta = new int[0][];
		sheetTileIndices = new int[0][];
		tileFrameRows = new int[0][];
		sheetFrameTables = new int[0][][];
		tileFrameTexRects = new short[0][][];
		tileMaps = new int[0][][];
		fontMetrics = new int[0][];
		glyphRows = new int[0][][];
		// Only 192x320, 288x480 and 480x800 have tables; each block covers one size.
		if (Palette.screenWidth == 192 && Palette.screenHeight == 320) {
			spriteMeta = GameStore.intTables[54];
			sheetTileIndices = GameStore.intTables[52];
			tileFrameRows = GameStore.intTables[53];
			tileFrameTexRects = GameStore.shortTableSets[5];
			sheetFrameTables = GameStore.intTableSets[8];
		}

		if (Palette.screenWidth == 288 && Palette.screenHeight == 480) {
			spriteMeta = GameStore.intTables[51];
			sheetTileIndices = GameStore.intTables[49];
			tileFrameRows = GameStore.intTables[50];
			tileFrameTexRects = GameStore.shortTableSets[4];
			sheetFrameTables = GameStore.intTableSets[7];
		}

		if (Palette.screenWidth == 480 && Palette.screenHeight == 800) {
			spriteMeta = GameStore.intTables[48];
			sheetTileIndices = GameStore.intTables[46];
			tileFrameRows = GameStore.intTables[47];
			tileFrameTexRects = GameStore.shortTableSets[3];
			sheetFrameTables = GameStore.intTableSets[6];
		}

		if (Palette.screenWidth == 192 && Palette.screenHeight == 320) {
			entityData = GameStore.shortTables[5];
			entityFrameIndices = GameStore.intTables[44];
			entityFrameRects = GameStore.shortTableSets[2];
			animationDefs = GameStore.intTables[45];
			animationEntryIndexes = GameStore.shortTables[4];
		}

		if (Palette.screenWidth == 288 && Palette.screenHeight == 480) {
			entityData = GameStore.shortTables[3];
			entityFrameIndices = GameStore.intTables[42];
			entityFrameRects = GameStore.shortTableSets[1];
			animationDefs = GameStore.intTables[43];
			animationEntryIndexes = GameStore.shortTables[2];
		}

		if (Palette.screenWidth == 480 && Palette.screenHeight == 800) {
			entityData = GameStore.shortTables[1];
			entityFrameIndices = GameStore.intTables[40];
			entityFrameRects = GameStore.shortTableSets[0];
			animationDefs = GameStore.intTables[41];
			animationEntryIndexes = GameStore.shortTables[0];
		}

		if (Palette.screenWidth == 192 && Palette.screenHeight == 320) {
			tileMaps = GameStore.intTableSets[4];
			fontMetrics = GameStore.intTables[39];
			glyphRows = GameStore.intTableSets[5];
		}

		if (Palette.screenWidth == 288 && Palette.screenHeight == 480) {
			tileMaps = GameStore.intTableSets[2];
			fontMetrics = GameStore.intTables[38];
			glyphRows = GameStore.intTableSets[3];
		}

		if (Palette.screenWidth == 480 && Palette.screenHeight == 800) {
			tileMaps = GameStore.intTableSets[0];
			fontMetrics = GameStore.intTables[37];
			glyphRows = GameStore.intTableSets[1];
		}

		// buildResources and buildSpriteSheets depend on the tables chosen above, so they must run
		// after the selection.
		buildResources();
		buildSpriteSheets();
		BitmapFont.initAll();
		// getScreenIndex returns 0 for a size not in its table.
		GridMenu.sheetId = getScreenIndex();
	}

	/**
	 * Loads queued animation images, then queued sound slots, and reports progress after each
	 * item.
	 */
	public static final void preloadAnimations() {
		int loadedSoFar = 0;
		IntList animationKeys = null;
		IntList soundRequests = null;
		int totalItems = 0;
		if (preloadBatches.containsKey(0)) {
			animationKeys = (IntList) preloadBatches.get(0);
			totalItems += animationKeys.size;
		}

		if (preloadBatches.containsKey(1)) {
			soundRequests = (IntList) preloadBatches.get(1);
			// Sound entries are pairs, so each pair counts as one item.
			totalItems += soundRequests.size / 2;
		}

		if (animationKeys != null) {
			AnimationData animation = null;

			for (int i = 0; i < animationKeys.size; ++i) {
				animation = (AnimationData) concreteAnimations.get(animationKeys.get(i));
				if (animation == null) {
					// An unknown key aborts the preload.
					throw new RuntimeException(animationKeys.get(i) + " is not a valid concrete animation identifier!");
				}

				if (animation.spriteDefs != null) {
					for (int j = 0; j < animation.spriteDefs.length; ++j) {
						preloadImage(animation.spriteDefs[j].imageId);
					}
				}

				// Progress runs from 0 to 288000; with 4 items the first reports 1 * 100 * 2880 /
				// 4 = 72000.
				GameScreen.instance.onLoadProgress((int) ((long) (++loadedSoFar * 100 * 2880) / (long) totalItems));
			}

			// Cleared so the next call does not load the same keys again.
			animationKeys.clear();
		}

		if (soundRequests != null) {
			// entries are stored as (sound id, channel) pairs
			for (int i = 0; i < soundRequests.size; i += 2) {
				// reuseExisting false keeps playing slots out of the choice.
				acquireSlot(soundRequests.get(i), soundRequests.get(i + 1), false);
				GameScreen.instance.onLoadProgress((int) ((long) (++loadedSoFar * 100 * 2880) / (long) totalItems));
			}

			soundRequests.clear();
		}

	}

	/**
	 * Frees the player and returns its size to usedMemory, then marks the slot empty with owner 0
	 * so every channel may claim it again, and clears the playback entries that played it.
	 */
	private static void unloadSlot(int slot) {
		if (slotSoundIds[slot] != -10) {
			if (slotPlaying[slot] && slotPlayers[slot] != null) {
				slotPlaying[slot] = false;
			}

			int soundIndex = 0xffff & slotSoundIds[slot];
			int soundLength = soundDefs[soundIndex][4] * 2;
			if (soundLength == 0) {
				soundLength = getPlayerDuration(slot);
			}

			// The player is released before the memory charge is returned.
			releasePlayer(slot);
			usedMemory -= soundDefs[soundIndex][4];
			slotSoundIds[slot] = -10;
			slotOwners[slot] = 0;

			// Playback entries still naming the emptied slot are dropped, so none points at it.
			for (int i = 0; i < playbackSlots.length; ++i) {
				if (playbackSlots[i] == slot) {
					playbackSlots[i] = -2;
				}
			}
		}

	}

	/**
	 * Everything stays registered, so the same objects are invalidated again on the next call.
	 */
	public static void invalidateGlResources() {
		Iterator it = glImages.iterator();

		while (it.hasNext()) {
			GameImage image = (GameImage) it.next();
			image.invalidate();
		}

		it = cachedResources.iterator();

		while (it.hasNext()) {
			CachedResource resource = (CachedResource) it.next();
			resource.invalidate();
		}

		TextureCache.invalidate();
		BitmapFont.clearAllCaches();
	}

	/**
	 * Any exception from stop is swallowed.
	 */
	private static void stopPlayer(int slot) {
		try {
			((MediaPlayer) slotPlayers[slot]).stop();
		} catch (Exception e) {
			;
		}

	}

	public static final void stopWakeLock() {
		releaseWakeLock();
	}

	/**
	 * The slot must hold a player; looping is cleared before pausing.
	 */
	private static void pausePlayer(int slot) {
		MediaPlayer player = (MediaPlayer) slotPlayers[slot];
		if (player.isPlaying()) {
			player.setLooping(false);
			player.pause();
		}

	}

	/**
	 * Releases the player and clears the slot's reference; the -8 result is not checked by the
	 * shown callers.
	 */
	private static int releasePlayer(int slot) {
		((MediaPlayer) slotPlayers[slot]).release();
		slotPlayers[slot] = null;
		return -8;
	}

	public static final void holdWakeLock() {
		acquireWakeLock();
	}

	private static int getPlayerDuration(int slot) {
		return ((MediaPlayer) slotPlayers[slot]).getDuration();
	}

	/**
	 * True only when a held lock was released.
	 */
	public static boolean releaseWakeLock() {
		if (ensureWakeLock() && wakeLock.isHeld()) {
			wakeLock.release();
			return true;
		} else {
			return false;
		}
	}

	private static int getPlayerPosition(int slot) {
		MediaPlayer player = (MediaPlayer) slotPlayers[slot];
		return player != null ? player.getCurrentPosition() : -2;
	}

	public static boolean acquireWakeLock() {
		if (ensureWakeLock() && !wakeLock.isHeld()) {
			wakeLock.acquire();
			return true;
		} else {
			return false;
		}
	}

	private static void rewindPlayer(int slot) {
		MediaPlayer player = (MediaPlayer) slotPlayers[slot];
		if (player != null) {
			player.seekTo(0);
		}

	}

	/**
	 * Name of the private file copyAssets writes: index 3 gives "sound-3".
	 */
	static String soundKey(int index) {
		return "sound-" + index;
	}

	private static void clearPools() {
		for (int i = 0; i < objectPools.length; ++i) {
			objectPools[i].removeAllElements();
		}

	}

	/**
	 * Returns column 2 of the first row that matches the screen size.
	 */
	private static int getScreenIndex() {
		screenSizeTable = GameStore.intTables[55];

		for (int i = 0; i < screenSizeTable.length; ++i) {
			if (screenSizeTable[i][0] == Palette.screenWidth && screenSizeTable[i][1] == Palette.screenHeight) {
				return screenSizeTable[i][2];
			}
		}

		return 0;
	}

	/**
	 * Asset path built from column 1 with the platform separator.
	 */
	private static String soundPath(int index) {
		return "sounds" + File.separator + soundDefs[index][1] + ".bin";
	}

	/**
	 * Creates batch 0 on first use.
	 */
	private static final IntList getAnimationBatch() {
		IntList batch;
		if (!preloadBatches.containsKey(0)) {
			batch = new IntList();
			preloadBatches.put(0, batch);
		} else {
			batch = (IntList) preloadBatches.get(0);
		}

		return batch;
	}

	private static void releaseSlot(int slot) {
		releasePlayer(slot);
	}

	/**
	 * After unmasking, the data holds a string count, a charset name and then that many
	 * length-prefixed strings in that charset.
	 */
	private static final void loadStrings() {
		try {
			byte[] data = SolonGame.readAsset("/data/strings.bin");
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// 25-byte header: LCG multiplier, increment, shift and seed that mask the remaining bytes
			long a = in.readLong();
			long c = in.readLong();
			byte shift = in.readByte();
			long seed = in.readLong();

			// Starts after the header so the key fields stay readable.
			for (int i = 25; i < data.length; ++i) {
				seed = seed * a + c;
				// Each byte is XORed with the low 8 bits of the advanced seed shifted right by
				// shift.
				data[i] = (byte) ((int) ((long) data[i] ^ seed >> shift & 255L));
			}

			in = new DataInputStream(new ByteArrayInputStream(data));
			in.skip(25L);
			short count = in.readShort();
			byte[] charsetBytes = new byte[in.readShort()];
			in.read(charsetBytes);
			// The charset name itself is read as ISO-8859-1 and then applied to every string.
			String charset = new String(charsetBytes, "ISO8859_1");
			strings = new String[count];

			for (short i = 0; i < count; ++i) {
				byte[] bytes = new byte[in.readShort()];
				in.read(bytes);
				strings[i] = new String(bytes, charset);
			}

		} catch (IOException e) {
			// Any read failure becomes a RuntimeException.
			throw new RuntimeException("Cannot file strings file: /data/strings.bin");
		}
	}

	private static final void buildResources() {
		allSpriteDefs = new SpriteDef[entityData.length];
		if (entityData.length > 0) {
			for (int i = 0; i < entityData.length; ++i) {
				// Columns 0-6 of each entity row fill the definition, along with that entity's
				// frame indices and frame rectangles.
				allSpriteDefs[i] = new SpriteDef(entityData[i][0], entityFrameIndices[i], entityData[i][1], entityData[i][2], entityData[i][3], entityData[i][4],
						entityData[i][5], entityData[i][6], entityFrameRects[i]);
			}
		}

		if (animationDefs.length > 0) {
			concreteAnimations = new TileGrid(animationDefs.length);

			for (int i = 0; i < animationDefs.length; ++i) {
				SpriteDef[] spriteDefs = null;
				// -1 as the first index means the animation has no frames, and spriteDefs stays null.
				if (animationEntryIndexes[i][0] != -1) {
					spriteDefs = new SpriteDef[animationEntryIndexes[i].length];

					for (int j = 0; j < spriteDefs.length; ++j) {
						spriteDefs[j] = allSpriteDefs[animationEntryIndexes[i][j]];
					}
				}

				// Stored under the raw id, while AnimationData receives its high 16 bits.
				concreteAnimations.put(animationDefs[i][0],
						new AnimationData(animationDefs[i][0] >> 16 & 0xffff, (short) animationDefs[i][1], (short) animationDefs[i][2], spriteDefs));
			}
		}

		// Templates come from one table whatever the screen size.
		short[][] animationTemplateSource = GameStore.shortTables[6];
		if (animationTemplateSource.length > 0) {
			animationTemplates = new TileGrid(animationTemplateSource.length);

			for (int i = 0; i < animationTemplateSource.length; ++i) {
				animationTemplates.put(animationTemplateSource[i][0],
						new AnimationTemplate(animationTemplateSource[i][0], animationTemplateSource[i][1], animationTemplateSource[i][2]));
			}
		}

	}

	/**
	 * Copies each sound asset into private storage under soundKey, then loads the channel volumes.
	 */
	private static final void copyAssets() {
		AssetManager assets = appContext.getAssets();

		for (int i = 0; i < soundDefs.length; ++i) {
			try {
				InputStream in = assets.open(soundPath(i));
				FileOutputStream out = appContext.openFileOutput(soundKey(i), Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];

				// Copies while available() reports bytes.
				while (in.available() > 0) {
					int read = in.read(buffer);
					out.write(buffer, 0, read);
				}

				out.close();
				in.close();
			} catch (IOException e) {
				// A sound that fails to copy is skipped.
				;
			}
		}

		volumes[0] = Bootstrap.primaryVolume();
		volumes[1] = Bootstrap.secondaryVolume();
	}

	private static void buildSpriteSheets() {
		spriteSheets = new SpriteSheet[spriteMeta.length];

		// tileFrameRows and tileFrameTexRects are consumed in order across all sprites, so sprite i
		// starts where sprite i-1 ended; meta field 4 gives each sprite's count.
		for (int i = 0, tileFramesGiven = 0; i < spriteMeta.length; ++i) {
			int frameCount = spriteMeta[i][4];
			TileFrame[] frames = new TileFrame[frameCount];

			for (int j = 0; j < frameCount; ++j) {
				int[] row = tileFrameRows[tileFramesGiven];
				short[][] texRects = tileFrameTexRects[tileFramesGiven];
				frames[j] = new TileFrame(row[0], row[1], (short) row[2], texRects);
				++tileFramesGiven;
			}

			// Sheet i takes the frame table and tile indices at the same index i.
			spriteSheets[i] = new SpriteSheet(spriteMeta[i][0], spriteMeta[i][1], spriteMeta[i][2], spriteMeta[i][3], sheetFrameTables[i], frames,
					sheetTileIndices[i], spriteMeta[i][5], spriteMeta[i][6], spriteMeta[i][7]);
		}

	}

	/**
	 * True once a lock exists; stays false without a context or PowerManager.
	 */
	private static boolean ensureWakeLock() {
		if (appContext != null && wakeLock == null) {
			PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
			if (powerManager != null) {
				// A full wake lock keeps the screen and keyboard on at full brightness; the lock is
				// created once and reused.
				wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "SolonGameWakeLock");
			}
		}

		return wakeLock != null;
	}

}
