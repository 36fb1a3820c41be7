package app.input;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Screen figures shared by the drawing code, and the reader of the data tables.
 * <p>
 * Tables are big-endian. Every table, at every depth, is a short length followed by that many
 * elements: shorts or ints at the innermost level, sub-tables read the same way above it. The
 * second argument of readTable only selects the overload (the type of the table being filled);
 * it is not read.
 */
public class Palette {
	/** Size of the drawing field in pixels; selects the table set (480x800, 288x480, 192x320). */
	public static int screenWidth  = 0;
	public static int screenHeight = 0;
	/** Screen density in dots per inch. */
	public static int dpi          = 0;
	/** Divisor of the wrap width in BitmapFont; must be set before text is wrapped. */
	public static int scale        = 1;
	public static int resetTimer   = 0;
	
	private static short[] readShorts(DataInputStream in) throws IOException {
		// The length is a signed short: at most 32767 elements, and a negative length throws
		// NegativeArraySizeException.
		short[] table = new short[in.readShort()];
		for(int i = 0; i < table.length; i++) table[i] = in.readShort();
		return table;
	}
	
	private static int[] readInts(DataInputStream in) throws IOException {
		int[] table = new int[in.readShort()];
		for(int i = 0; i < table.length; i++) table[i] = in.readInt();
		return table;
	}
	
	/**
	 * The overload is chosen at compile time by the null argument's type. For example, the bytes
	 * 00 02 00 05 FF FF read as {5, -1}.
	 */
	public static short[] readTable(DataInputStream in, short[][] type) throws IOException {
		return readShorts(in);
	}
	
	public static int[] readTable(DataInputStream in, int[][] type) throws IOException {
		return readInts(in);
	}
	
	public static int[][] readTable(DataInputStream in, int[][][] type) throws IOException {
		int[][] table = new int[in.readShort()][];
		for(int i = 0; i < table.length; i++) table[i] = readInts(in);
		return table;
	}
	
	public static int[][][] readTable(DataInputStream in, int[][][][] type) throws IOException {
		int[][][] table = new int[in.readShort()][][];
		// Each entry is an int[][] table, read as a row count followed by the length and the ints
		// of each row.
		for(int i = 0; i < table.length; i++) table[i] = readTable(in,(int[][][])null);
		return table;
	}
	
	public static short[][] readTable(DataInputStream in, short[][][] type) throws IOException {
		short[][] table = new short[in.readShort()][];
		for(int i = 0; i < table.length; i++) table[i] = readShorts(in);
		return table;
	}
	
	public static short[][][] readTable(DataInputStream in, short[][][][] type) throws IOException {
		short[][][] table = new short[in.readShort()][][];
		// Each entry is a short[][] table, read the same way as the int version above.
		for(int i = 0; i < table.length; i++) table[i] = readTable(in,(short[][][])null);
		return table;
	}
}
