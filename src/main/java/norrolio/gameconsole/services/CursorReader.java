/*
 * Turns one cursor column into a value; CloudStore.queryCursorValue calls it.
 */
package norrolio.gameconsole.services;

import android.database.Cursor;

interface CursorReader
{
  Object readValue(Cursor cursor, int columnIndex);
}
