/*
 * Writes six length-prefixed tables with DataOutputStream and reads them back through
 * Palette.readTable. A trailing marker then shows that each read stopped at the last byte of its
 * table.
 */
package app.input;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Issue 3: readTable reads nested tables of each shape (short/int leaves, 2 and 3 levels). */
public class PaletteTest {

  @Test
  public void readTableReadsEveryShapeAndNoMore() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeShort(2); out.writeShort(5); out.writeShort(-3);                     // short[]
    out.writeShort(2); out.writeInt(70000); out.writeInt(-1);                     // int[]
    // Two rows: the first has count 1 and the int 7, the second has count 0, which gives {{7},
    // {}}.
    out.writeShort(2); out.writeShort(1); out.writeInt(7); out.writeShort(0);     // int[][]
    out.writeShort(1); out.writeShort(2); out.writeShort(1); out.writeShort(2);   // short[][]
    out.writeShort(2); out.writeShort(1); out.writeShort(1); out.writeInt(100000); out.writeShort(0); // int[][][]
    out.writeShort(1); out.writeShort(2); out.writeShort(1); out.writeShort(9); out.writeShort(0);   // short[][][]
    out.writeShort(0x7777);                                                       // what follows the tables
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

    // A null cast to an array type one dimension deeper than the result picks the readTable
    // overload for that shape.
    assertArrayEquals(new short[] {5, -3}, Palette.readTable(in, (short[][]) null));
    assertArrayEquals(new int[] {70000, -1}, Palette.readTable(in, (int[][]) null));
    assertArrayEquals(new int[][] {{7}, {}}, Palette.readTable(in, (int[][][]) null));
    assertArrayEquals(new short[][] {{1, 2}}, Palette.readTable(in, (short[][][]) null));
    assertArrayEquals(new int[][][] {{{100000}}, {}}, Palette.readTable(in, (int[][][][]) null));
    assertArrayEquals(new short[][][] {{{9}, {}}}, Palette.readTable(in, (short[][][][]) null));
    // The marker must be the very next short, so no read took bytes beyond its own table.
    assertEquals(0x7777, in.readShort());
  }
}
