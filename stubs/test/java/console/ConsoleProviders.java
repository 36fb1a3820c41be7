/*
 * Stand-in for the console app's content providers (another program, not part of this game):
 * the bootstrap provider answers "is_bootstrapped", the persistent provider stores cloud rows.
 */
package console;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConsoleProviders {
  /** What the bootstrap provider answers; null makes it return no row. */
  public static Integer bootstrapped = 1;
  /** Cloud rows by "path/name". */
  public static final Map<String, Float> cloudRows = new LinkedHashMap<String, Float>();

  private ConsoleProviders() {}

  abstract static class Base extends ContentProvider {
    public boolean onCreate() { return true; }
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    public String getType(Uri uri) { return null; }
    public Uri insert(Uri uri, ContentValues values) { bulkInsert(uri, new ContentValues[] { values }); return uri; }
    public int delete(Uri uri, String selection, String[] args) { return 0; }
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  public static final class Bootstrap extends Base {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(new String[] { "is_bootstrapped" });
      if (bootstrapped != null) cursor.addRow(new Object[] { bootstrapped });
      return cursor;
    }
  }

  public static final class Persistent extends Base {
    @Override
    public int bulkInsert(Uri uri, ContentValues[] rows) {
      for (ContentValues row : rows) cloudRows.put(uri.getPath() + "/" + row.getAsString("name"), row.getAsFloat("value"));
      return rows.length;
    }
  }
}
