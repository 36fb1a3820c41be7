/*
 * Holds the game's static data. At load it reads a level table from /data/levels.bin and six more
 * table groups from /data/data.bin, creates fifteen empty tile grids, resets the session and saved
 * value arrays, then overlays values from the stored record. saveVariables sends the 25 saved
 * slots three ways: as a score map, as queued cloud values and as an encoded record. The record is
 * a plain header of a version int and a long seed, followed by key and int pairs XORed with bytes
 * from nextKeyByte. That stream is reseeded from the header, so encodeSave and readSave draw the
 * same bytes. loadLevels must run first, since it allocates the value arrays the save methods
 * index.
 */
package app.world;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import app.input.Palette;

/**
 * Game state store: level and data tables, per-sprite value tables and persistent variables.
 */
public final class GameStore {
	public static AnimationListener  targetSprite     = null;
	public static int                loopId  = 0;
	public static int                  parentId = 0;
	public static int                  currentId         = 0;
	public static int                   otherId        = 0;

	public static IntList           currentGroup = null;
	private static IntList       pendingScreen = null;
	
	/**
	 * Names of the 25 saved slots in index order: levelReached at 0, level N stars at N for 1 to
	 * 20, then totalStars, gameFinished, HasSawBill and _rateUsHasRated at 21 to 24. This is the
	 * same order saveVariables and loadVariables use for their keys.
	 */
	public static final String[] saveKeys = {
		"levelReached",
		"level1Stars","level2Stars","level3Stars","level4Stars","level5Stars",
		"level6Stars","level7Stars","level8Stars","level9Stars","level10Stars",
		"level11Stars","level12Stars","level13Stars","level14Stars","level15Stars",
		"level16Stars","level17Stars","level18Stars","level19Stars","level20Stars",
		"totalStars", "gameFinished", "HasSawBill", "_rateUsHasRated" };
	
	/**
	 * The 25 values written to and read from the save record, indexed as in saveKeys.
	 */
	public static int[]             savedValues;
	/**
	 * 23 values reset on each loadLevels; nothing here writes them to the save record.
	 */
	public static int[]            sessionValues;
	/**
	 * Set by queueCloudValues only after all 25 indexes were queued without an exception.
	 */
	public static boolean cloudValuesQueued = false;
	
	/**
	 * Tables filled by loadLevels; each array length caps the entries a section may hold, and a
	 * larger count in the file fails the load.
	 */
	public static short[][]      sceneRecords;
	public static short[][]           shortRows;
	public static int[][]           intRows;
	public static int[][][]         intTables;
	public static int[][][][]       intTableSets;
	public static short[][][]    shortTables;
	public static short[][][][]   shortTableSets;
	
	public static TileGrid bgLayer    = null;
	public static TileGrid fgLayer     = null;
    public static TileGrid wallLayer       = null;
    public static TileGrid doorLayer     = null;
    public static TileGrid itemLayer     = null;
    public static TileGrid enemyLayer    = null;
    public static TileGrid spawnLayer    = null;
    public static TileGrid triggerLayer  = null;
    public static TileGrid pickupLayer   = null;
    public static TileGrid hazardLayer   = null;
    public static TileGrid decorLayer    = null;
    public static TileGrid effectLayer   = null;
    public static TileGrid collisionLayer = null;
    public static TileGrid markerLayer    = null;
    public static TileGrid overlayLayer   = null;
	
	/**
	 * Key stream state; readSave and encodeSave each reseed it right before drawing bytes, so any
	 * other nextKeyByte call in between would shift the stream.
	 */
	private static long  cipherSeed;
	private static int  spareCounter = 0;
	
	/**
	 * Returns the stored key to value map, or an empty map for null input or a version other than
	 * 1. The array is decoded in place, so the caller's bytes change, and a truncated entry throws
	 * EOFException out to the caller.
	 */
	private static Hashtable readSave(byte[] raw) throws IOException {
		Hashtable map = new Hashtable();
		
		if(raw == null) return map;
		
		ByteArrayInputStream   byteIn = new ByteArrayInputStream(raw);
		DataInputStream      dataIn  = new DataInputStream(byteIn);
		
		int version = dataIn.readInt();
		
		if(version != 1) return map;
		
		// Reseeding from the header reproduces the stream encodeSave used, and XOR with the same
		// bytes undoes the encoding.
		GameStore.setSeed(dataIn.readLong());
		
		// Bytes 0 to 11 hold the version int and the seed long and stay plain, so decoding starts
		// at 12.
		for(int i = 4 + 8; i < raw.length; i++) {
			raw[i] = (byte)(raw[i] ^ GameStore.nextKeyByte());
		}
		
		byteIn = new ByteArrayInputStream(raw);
		byteIn.skip(4 + 8);
		dataIn = new DataInputStream(byteIn);
		
		// available() on an array stream is the exact count of bytes left, so pairs are read up to
		// the end of the record.
		while(dataIn.available() > 0) {
			String key = dataIn.readUTF();
			int    val = dataIn.readInt();
			
			map.put(key,new Integer(val));
		}
		
		return map;
	}
	
	/**
	 * Allocates every table, grid and value array, fills the tables from two assets, then sets the
	 * values. Any read failure ends in a RuntimeException before the values are reset. This
	 * includes a missing asset, whose null bytes make the stream setup throw, and a section count
	 * beyond its array.
	 */
	public static void loadLevels() {
		try {
			sceneRecords = new short[26][];
	        shortRows     = new short[107][];
	        intRows   = new int[53][];
	        intTables   = new int[57][][];
	        intTableSets    = new int[9][][][];
	        shortTables  = new short[7][][];
	        shortTableSets    = new short[6][][][];
			
			bgLayer         = new TileGrid();
			fgLayer          = new TileGrid();
			wallLayer        = new TileGrid();
			doorLayer        = new TileGrid();
			itemLayer        = new TileGrid();
			enemyLayer       = new TileGrid();
			spawnLayer       = new TileGrid();
			triggerLayer     = new TileGrid();
			pickupLayer      = new TileGrid();
			hazardLayer      = new TileGrid();
			decorLayer       = new TileGrid();
			effectLayer      = new TileGrid();
			collisionLayer   = new TileGrid();
			markerLayer      = new TileGrid();
			overlayLayer     = new TileGrid();
			
			savedValues   = new int[25];
			sessionValues  = new int[23];
			
			
			DataInputStream levelsInput = new DataInputStream (new ByteArrayInputStream(GameStore.readAsset("/data/levels.bin")));
			DataInputStream   dataInput = new DataInputStream   (new ByteArrayInputStream(GameStore.readAsset("/data/data.bin")));
			
			// levels.bin has one section: a short count followed by that many tables.
			short size = levelsInput.readShort();
			
			for(int i=0; i<size; i++)
				sceneRecords[i] = Palette.readTable(levelsInput,sceneRecords);
			
			
			// data.bin holds six sections in a fixed order, each a short count followed by its
			// tables, so reordering these reads would misplace every later section.
			size = dataInput.readShort();
			
			for(int i=0; i<size; i++)
				shortRows[i] = Palette.readTable(dataInput,shortRows);
			
			
			size = dataInput.readShort();
			
			for(int i=0; i<size; i++)
				intRows[i] = Palette.readTable(dataInput,intRows);
			
			
			size = dataInput.readShort();
			
			for(int i=0; i<size; i++)
				intTables[i] = Palette.readTable(dataInput,intTables);
			
			
			size = dataInput.readShort();
			
			for(int i=0; i<size; i++)
				intTableSets[i] = Palette.readTable(dataInput,intTableSets);
			
			
			size = dataInput.readShort();
			
			for(int i=0; i<size; i++)
				shortTables[i] = Palette.readTable(dataInput,shortTables);
			
			
			size = dataInput.readShort();
			
			for(int i=0; i<size; i++)
				shortTableSets[i] = Palette.readTable(dataInput,shortTableSets);
			
			
			levelsInput.close();
			dataInput.close();
		} catch(Exception exception) {
			throw new RuntimeException();
		}
		
		// Defaults come first so that loadVariables overwrites only the slots whose keys exist in
		// the record.
		resetSessionValues();
		resetSavedValues();
		loadVariables();
	}
	
	private static final void setSeed(long seed) {
		cipherSeed = seed;
	}
	
	/**
	 * Returns null when the platform read throws.
	 */
	private static byte[] readAsset(String path) {
		byte[] bytes = null;
		
		try {
			bytes = platforms.Android.SolonGame.readAsset(path);
		} catch(Exception exception) {
			;
		}
		
		return bytes;
	}
	
	/**
	 * Writes version 1, a seed from the current time and then each key with its int value.
	 * Everything after the 12 header bytes is XORed. Entries follow the Hashtable's enumeration
	 * order, which readSave does not rely on since it rebuilds a map. A null map returns only the
	 * header and leaves the seed untouched.
	 */
	private static byte[] encodeSave(Hashtable map) throws IOException {
		byte[] bytes;
		
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		
		dataOut.writeInt(1); // Version.
		long seed = System.currentTimeMillis();
		dataOut.writeLong(seed);
		
		if(map == null)	bytes = byteOut.toByteArray();
		else {
			for(Enumeration keys = map.keys(); keys.hasMoreElements();) {
				String key = (String)keys.nextElement();
				Integer val = (Integer)map.get(key);
				
				dataOut.writeUTF(key);
				dataOut.writeInt(val.intValue());
			}
			
			bytes = byteOut.toByteArray();
			// The seed is installed just before the stream is drawn, so the first key byte here
			// matches the first one readSave draws after reading this header.
			GameStore.setSeed(seed);
			
			for(int i = 4 + 8; i < bytes.length; i++)
				bytes[i] = (byte)(bytes[i] ^ GameStore.nextKeyByte());
		}
		
		return bytes;
	}
	
	/**
	 * Queues the cloud values of indexes 24 down to 0. cloudValuesQueued is set only if every call
	 * returns; an exception skips it and is swallowed.
	 */
	public static void queueCloudValues() {
		try{
			EventSchedule.queueCloudValue(24);
			EventSchedule.queueCloudValue(23);
			EventSchedule.queueCloudValue(22);
			EventSchedule.queueCloudValue(21);
			EventSchedule.queueCloudValue(20);
			EventSchedule.queueCloudValue(19);
			EventSchedule.queueCloudValue(18);
			EventSchedule.queueCloudValue(17);
			EventSchedule.queueCloudValue(16);
			EventSchedule.queueCloudValue(15);
			EventSchedule.queueCloudValue(14);
			EventSchedule.queueCloudValue(13);
			EventSchedule.queueCloudValue(12);
			EventSchedule.queueCloudValue(11);
			EventSchedule.queueCloudValue(10);
			EventSchedule.queueCloudValue(9);
			EventSchedule.queueCloudValue(8);
			EventSchedule.queueCloudValue(7);
			EventSchedule.queueCloudValue(6);
			EventSchedule.queueCloudValue(5);
			EventSchedule.queueCloudValue(4);
			EventSchedule.queueCloudValue(3);
			EventSchedule.queueCloudValue(2);
			EventSchedule.queueCloudValue(1);
			EventSchedule.queueCloudValue(0);
			cloudValuesQueued = true;
		}
		catch(Exception e){}
	}
	
	public static void saveVariables() {
		Hashtable saveMap;
		Hashtable scoreMap;
		
		try{
			saveMap  = new Hashtable();
			scoreMap = new Hashtable();
			
			saveMap.put("_rateUsHasRated@" + 1,new Integer(savedValues[24]));
			scoreMap.put("_rateUsHasRated@" + 1,new Integer(savedValues[24]));
			saveMap.put("HasSawBill@" + 1,new Integer(savedValues[23]));
			scoreMap.put("HasSawBill@" + 1,new Integer(savedValues[23]));
			saveMap.put("gameFinished@" + 1,new Integer(savedValues[22]));
			scoreMap.put("gameFinished@" + 1,new Integer(savedValues[22]));
			saveMap.put("totalStars@" + 1,new Integer(savedValues[21]));
			scoreMap.put("totalStars@" + 1,new Integer(savedValues[21]));
			saveMap.put("level20Stars@" + 1,new Integer(savedValues[20]));
			scoreMap.put("level20Stars@" + 1,new Integer(savedValues[20]));
			saveMap.put("level19Stars@" + 1,new Integer(savedValues[19]));
			scoreMap.put("level19Stars@" + 1,new Integer(savedValues[19]));
			saveMap.put("level18Stars@" + 1,new Integer(savedValues[18]));
			scoreMap.put("level18Stars@" + 1,new Integer(savedValues[18]));
			saveMap.put("level17Stars@" + 1,new Integer(savedValues[17]));
			scoreMap.put("level17Stars@" + 1,new Integer(savedValues[17]));
			saveMap.put("level16Stars@" + 1,new Integer(savedValues[16]));
			scoreMap.put("level16Stars@" + 1,new Integer(savedValues[16]));
			saveMap.put("level15Stars@" + 1,new Integer(savedValues[15]));
			scoreMap.put("level15Stars@" + 1,new Integer(savedValues[15]));
			saveMap.put("level14Stars@" + 1,new Integer(savedValues[14]));
			scoreMap.put("level14Stars@" + 1,new Integer(savedValues[14]));
			saveMap.put("level13Stars@" + 1,new Integer(savedValues[13]));
			scoreMap.put("level13Stars@" + 1,new Integer(savedValues[13]));
			saveMap.put("level12Stars@" + 1,new Integer(savedValues[12]));
			scoreMap.put("level12Stars@" + 1,new Integer(savedValues[12]));
			saveMap.put("level11Stars@" + 1,new Integer(savedValues[11]));
			scoreMap.put("level11Stars@" + 1,new Integer(savedValues[11]));
			saveMap.put("level10Stars@" + 1,new Integer(savedValues[10]));
			scoreMap.put("level10Stars@" + 1,new Integer(savedValues[10]));
			saveMap.put("level9Stars@" + 1,new Integer(savedValues[9]));
			scoreMap.put("level9Stars@" + 1,new Integer(savedValues[9]));
			saveMap.put("level8Stars@" + 1,new Integer(savedValues[8]));
			scoreMap.put("level8Stars@" + 1,new Integer(savedValues[8]));
			saveMap.put("level7Stars@" + 1,new Integer(savedValues[7]));
			scoreMap.put("level7Stars@" + 1,new Integer(savedValues[7]));
			saveMap.put("level6Stars@" + 1,new Integer(savedValues[6]));
			scoreMap.put("level6Stars@" + 1,new Integer(savedValues[6]));
			saveMap.put("level5Stars@" + 1,new Integer(savedValues[5]));
			scoreMap.put("level5Stars@" + 1,new Integer(savedValues[5]));
			saveMap.put("level4Stars@" + 1,new Integer(savedValues[4]));
			scoreMap.put("level4Stars@" + 1,new Integer(savedValues[4]));
			saveMap.put("level3Stars@" + 1,new Integer(savedValues[3]));
			scoreMap.put("level3Stars@" + 1,new Integer(savedValues[3]));
			saveMap.put("level2Stars@" + 1,new Integer(savedValues[2]));
			scoreMap.put("level2Stars@" + 1,new Integer(savedValues[2]));
			saveMap.put("level1Stars@" + 1,new Integer(savedValues[1]));
			scoreMap.put("level1Stars@" + 1,new Integer(savedValues[1]));
			saveMap.put("levelReached@" + 1,new Integer(savedValues[0]));
			scoreMap.put("levelReached@" + 1,new Integer(savedValues[0]));
		} catch(Exception exception) {
			return;
		}
		
		try{
			platforms.Android.SolonGame.instance.submitScores(scoreMap);
		} catch(Exception exception) {;}
		// The same values go to the connected social service as cloud values (ServiceHub; the
		// console's service, or LocalSettings without it).
		queueCloudValues();
		
		// encodeSave runs inside the try, so an IOException from it also skips the write silently.
		try{
			platforms.Android.AppInitializer.writeRecord("PersistentVariablesRecord",encodeSave(saveMap));
		} catch(Exception exception) {;}
	}
	
	/**
	 * Removes the stored record; savedValues in memory keep their current values until the next
	 * loadLevels.
	 */
	public static void deleteSave() {
		platforms.Android.AppInitializer.deleteRecord("PersistentVariablesRecord");
	}
	
	/**
	 * Every slot but index 0 starts at 0. Index 0 starts at 2880, and resetSessionValues uses the same
	 * value at indexes 1 and 3.
	 */
	private static void resetSavedValues() {
		savedValues[24] = 0;
		savedValues[23] = 0;
		savedValues[22] = 0;
		savedValues[21]     = 0;
		savedValues[20]       = 0;
		savedValues[19]       = 0;
		savedValues[18]       = 0;
		savedValues[17]       = 0;
		savedValues[16]       = 0;
		savedValues[15]       = 0;
		savedValues[14]       = 0;
		savedValues[13]       = 0;
		savedValues[12]       = 0;
		savedValues[11]       = 0;
		savedValues[10]       = 0;
		savedValues[9]       = 0;
		savedValues[8]       = 0;
		savedValues[7]       = 0;
		savedValues[6]       = 0;
		savedValues[5]       = 0;
		savedValues[4]       = 0;
		savedValues[3]       = 0;
		savedValues[2]       = 0;
		savedValues[1]           = 0;
		savedValues[0]       = 2880;
	}
	
	/**
	 * Copies a stored value into its slot only when its key is present, so missing keys keep the
	 * defaults. A null record or a version other than 1 gives an empty map. A read error changes
	 * nothing, since readSave throws before any slot is copied.
	 */
	private static void loadVariables() {
		Hashtable saveMap;
		
		try{
			byte[] bytes = platforms.Android.AppInitializer.readRecord("PersistentVariablesRecord");
			
			if(bytes != null) saveMap = readSave(bytes);
			else saveMap = new Hashtable();
			
			if(saveMap.containsKey("_rateUsHasRated@" + 1))    savedValues[24] = ((Integer)saveMap.get("_rateUsHasRated@" + 1)).intValue();
			if(saveMap.containsKey("HasSawBill@" + 1))    savedValues[23] = ((Integer)saveMap.get("HasSawBill@" + 1)).intValue();
			if(saveMap.containsKey("gameFinished@" + 1))    savedValues[22] = ((Integer)saveMap.get("gameFinished@" + 1)).intValue();
			if(saveMap.containsKey("totalStars@" + 1))    savedValues[21] = ((Integer)saveMap.get("totalStars@" + 1)).intValue();
			if(saveMap.containsKey("level20Stars@" + 1))    savedValues[20] = ((Integer)saveMap.get("level20Stars@" + 1)).intValue();
			if(saveMap.containsKey("level19Stars@" + 1))    savedValues[19] = ((Integer)saveMap.get("level19Stars@" + 1)).intValue();
			if(saveMap.containsKey("level18Stars@" + 1))    savedValues[18] = ((Integer)saveMap.get("level18Stars@" + 1)).intValue();
			if(saveMap.containsKey("level17Stars@" + 1))    savedValues[17] = ((Integer)saveMap.get("level17Stars@" + 1)).intValue();
			if(saveMap.containsKey("level16Stars@" + 1))    savedValues[16] = ((Integer)saveMap.get("level16Stars@" + 1)).intValue();
			if(saveMap.containsKey("level15Stars@" + 1))    savedValues[15] = ((Integer)saveMap.get("level15Stars@" + 1)).intValue();
			if(saveMap.containsKey("level14Stars@" + 1))    savedValues[14] = ((Integer)saveMap.get("level14Stars@" + 1)).intValue();
			if(saveMap.containsKey("level13Stars@" + 1))    savedValues[13] = ((Integer)saveMap.get("level13Stars@" + 1)).intValue();
			if(saveMap.containsKey("level12Stars@" + 1))    savedValues[12] = ((Integer)saveMap.get("level12Stars@" + 1)).intValue();
			if(saveMap.containsKey("level11Stars@" + 1))    savedValues[11] = ((Integer)saveMap.get("level11Stars@" + 1)).intValue();
			if(saveMap.containsKey("level10Stars@" + 1))    savedValues[10] = ((Integer)saveMap.get("level10Stars@" + 1)).intValue();
			if(saveMap.containsKey("level9Stars@" + 1))    savedValues[9] = ((Integer)saveMap.get("level9Stars@" + 1)).intValue();
			if(saveMap.containsKey("level8Stars@" + 1))    savedValues[8] = ((Integer)saveMap.get("level8Stars@" + 1)).intValue();
			if(saveMap.containsKey("level7Stars@" + 1))    savedValues[7] = ((Integer)saveMap.get("level7Stars@" + 1)).intValue();
			if(saveMap.containsKey("level6Stars@" + 1))    savedValues[6] = ((Integer)saveMap.get("level6Stars@" + 1)).intValue();
			if(saveMap.containsKey("level5Stars@" + 1))    savedValues[5] = ((Integer)saveMap.get("level5Stars@" + 1)).intValue();
			if(saveMap.containsKey("level4Stars@" + 1))    savedValues[4] = ((Integer)saveMap.get("level4Stars@" + 1)).intValue();
			if(saveMap.containsKey("level3Stars@" + 1))    savedValues[3] = ((Integer)saveMap.get("level3Stars@" + 1)).intValue();
			if(saveMap.containsKey("level2Stars@" + 1))    savedValues[2] = ((Integer)saveMap.get("level2Stars@" + 1)).intValue();
			if(saveMap.containsKey("level1Stars@" + 1))        savedValues[1] = ((Integer)saveMap.get("level1Stars@" + 1)).intValue();
			if(saveMap.containsKey("levelReached@" + 1))    savedValues[0] = ((Integer)saveMap.get("levelReached@" + 1)).intValue();
		} catch(Exception exception) {;}
	}
	
	/**
	 * Zeroes every session slot except indexes 1 and 3, which start at 2880.
	 */
	private static void resetSessionValues() {
			sessionValues[22] = 0;
			sessionValues[21] = 0;
			sessionValues[20] = 0;
			sessionValues[19]     = 0;
			sessionValues[18]       = 0;
			sessionValues[17] = 0;
			sessionValues[16] = 0;
			sessionValues[15] = 0;
			sessionValues[14] = 0;
			sessionValues[13] = 0;
			sessionValues[12] = 0;
			sessionValues[11] = 0;
			sessionValues[10] = 0;
			sessionValues[9] = 0;
			sessionValues[8] = 0;
			sessionValues[7] = 0;
			sessionValues[6] = 0;
			sessionValues[5] = 0;
			sessionValues[4] = 0;
			sessionValues[3] = 2880;
			sessionValues[2] = 0;
			sessionValues[1] = 2880;
			sessionValues[0] = 0;
	}
	
	/**
	 * Advances a 64-bit linear congruential state, which wraps modulo 2^64 as long arithmetic
	 * does, and returns its top 8 bits. For a state of 0xAB00000000000000, the sign-extending
	 * shift gives 0xFFFFFFFFFFFFFFAB, the int cast keeps 0xFFFFFFAB and the mask yields 0xAB.
	 */
	private static final byte nextKeyByte() {
		cipherSeed = cipherSeed * 6364136223846793005L + 1442695040888963407L;
		return (byte)((int)(cipherSeed >> 56) & 0xff);
	}
}
