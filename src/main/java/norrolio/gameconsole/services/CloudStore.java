package norrolio.gameconsole.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Accesses the cloud storage and bootstrap state of the installed game console through its content providers.
 */
public final class CloudStore
{
  /**
   * Scans installed packages once; installedVersion stays -1 when the console package is not
   * found.
   */
  public CloudStore(Context context)
  {
    this.context = context;
    List<PackageInfo> list = this.context.getPackageManager().getInstalledPackages(0);
    for(PackageInfo packageInfo : list)
    {
      if(packageInfo.packageName.equals("playscape.norrolio.gameconsole.com"))
      {
        installedVersion = packageInfo.versionCode;
        break;
      }
    }
  }

  /**
   * Each map entry must have a String key and a Float value, or the casts throw
   * ClassCastException. An empty map sends an empty array.
   * @throws ServiceNotInstalledException when the service is not installed
   */
  public final void storeCloudValues(Map values) throws ServiceNotInstalledException
  {
    if(!isServiceInstalled()) { throw new ServiceNotInstalledException(); }
    ContentValues[] valuesArr = new ContentValues[values.size()];
    int i = 0;
    for(Iterator iterator = values.entrySet().iterator(); iterator.hasNext(); ++i)
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      valuesArr[i] = new ContentValues();
      valuesArr[i].put("name", (String)entry.getKey());
      valuesArr[i].put("value", (Float)entry.getValue());
    }

    // Rows go under a path ending in this app's package name, so each game writes to its own cloud
    // section.
    context.getContentResolver().bulkInsert(
      Uri.withAppendedPath(Uri.parse("content://norrolio.gameconsole.services.contentprovider.persistent"), "cloud/" + context.getPackageName()),
      valuesArr);
  }

  public final boolean isServiceInstalled()
  {
    // -1 is the not-installed marker, so any found version code of 0 or more counts as installed.
    return installedVersion >= 0;
  }

  public final int getVersion() { return installedVersion; }

  /**
   * Queries the bootstrap content provider of the service.
   * @return whether the service reports itself as bootstrapped
   * @throws ServiceNotInstalledException when the service is not installed
   * @throws ServiceVersionException when the provider gives no answer
   */
  public final boolean isBootstrapped() throws ServiceNotInstalledException, ServiceVersionException
  {
    return (Boolean)queryCursorValue(
      Uri.parse("content://norrolio.gameconsole.services.contentprovider.bootstrap"),
      "is_bootstrapped", new BooleanCursorReader());
  }

  /**
   * Throws ServiceVersionException when the provider returns no cursor or an empty one; the cursor
   * is closed on every path after it is obtained.
   */
  private Object queryCursorValue(Uri uri, String column, CursorReader reader) throws ServiceNotInstalledException, ServiceVersionException
  {
    if(!isServiceInstalled()) { throw new ServiceNotInstalledException(); }
    Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
    if(cursor == null) { throw new ServiceVersionException(); }
    try
    {
      if(!cursor.moveToFirst()) { throw new ServiceVersionException(); }
      return reader.readValue(cursor, cursor.getColumnIndexOrThrow(column));
    }
    finally
    {
      cursor.close();
    }
  }

  private Context context = null;
  private int installedVersion = -1;
}
