/*
 * Installs the console app stand-in into Robolectric's package manager: the package with its
 * version code, its two content providers and its bound social service.
 */
package console;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public final class Console {
  public static final String PACKAGE = "playscape.norrolio.gameconsole.com";

  private Console() {}

  /** Returns the social service that a bind to the console hands out. */
  public static ConsoleSocialService install(Application app, int versionCode) {
    PackageInfo info = new PackageInfo();
    info.packageName = PACKAGE;
    info.versionCode = versionCode;
    Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    Robolectric.buildContentProvider(ConsoleProviders.Bootstrap.class).create("norrolio.gameconsole.services.contentprovider.bootstrap");
    Robolectric.buildContentProvider(ConsoleProviders.Persistent.class).create("norrolio.gameconsole.services.contentprovider.persistent");
    ConsoleSocialService service = new ConsoleSocialService();
    // The console lists the game's achievements as its features, so the game may unlock them.
    for (String a : new String[] { "YellowSucks", "PerfectDestruction", "MultiColor", "KeepDestroying", "MassiveDestruction" }) {
      service.features.add(a);
    }
    Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(PACKAGE, "norrolio.gameconsole.services.impl.SocialService"), service);
    // As on a device, unbinding does not report a disconnect (only a crashed service does).
    Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    return service;
  }
}
