/*
 * Reads an integer cursor column as a Boolean, nonzero meaning true; CloudStore uses it for its
 * bootstrap flag.
 */
package norrolio.gameconsole.services;

import android.database.Cursor;

final class BooleanCursorReader implements CursorReader
{
  private static Boolean readBoolean(Cursor cursor, int columnIndex)
  {
    return cursor.getInt(columnIndex) != 0;
  }
  
  public Object readValue(Cursor cursor, int columnIndex) { return readBoolean(cursor, columnIndex); }
}
