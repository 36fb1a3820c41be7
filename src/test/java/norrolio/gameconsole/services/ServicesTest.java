/*
 * Checks the service layer against the in-memory ConsoleSocialService. Calls made through
 * AndroidSocialServiceProxy reach the stub and their results return. SocialServiceAdapter turns a
 * RemoteException into a SocialServiceException and a missing or null value into
 * KeyNotFoundException. CloudStore's answers depend on whether Console.install has registered the
 * console package.
 */
package norrolio.gameconsole.services;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import console.Console;
import console.ConsoleProviders;
import console.ConsoleSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

  @Test
  public void everyCallCrossesTheBinderThroughProxyAndStub() throws Exception {
    ConsoleSocialService console = new ConsoleSocialService();
    AndroidSocialService proxy = new AndroidSocialServiceProxy(console);
    proxy.register("a1");
    assertTrue(proxy.hasAchievement("a1"));
    assertFalse(proxy.hasAchievement("a2"));
    console.features.add("f");
    console.features.add("7");
    assertTrue(proxy.hasFeature("f"));
    // isEnabled looks the id up as a string, so the feature "7" added above enables id 7.
    assertTrue(proxy.isEnabled(7));
    proxy.setRange(2, 5);
    // The stub's getLevel returns the index inside the inclusive range and 0 outside it: with
    // 2..5, 3 gives 3 and 6 gives 0.
    assertEquals(3, proxy.getLevel(3));
    assertEquals(0, proxy.getLevel(6));
    proxy.setCount(4);
    assertEquals(4, proxy.getCount());
    proxy.putValue("k", 2.5f);
    ParcelableFloatResult present = proxy.fetchResult("k");
    // The stub codes a found value 1 and a missing key 0.
    assertEquals(1, present.getCode());
    assertEquals(2.5f, present.getValue(), 0f);
    assertEquals(0, proxy.fetchResult("none").getCode());
    proxy.remove("k");
    assertFalse(console.values.containsKey("k"));
    proxy.reset();
    assertEquals("act", proxy.resolveIntent(new Intent("act")));
    assertNull(proxy.resolveIntent(null));
    assertTrue(console.calls.contains("reset()"));
  }

  @Test
  public void nullFetchResultCrossesAsAbsent() throws Exception {
    ConsoleSocialService console = new ConsoleSocialService() {
      @Override public ParcelableFloatResult fetchResult(String key) { return null; }
    };
    // A null result crosses the proxy as null, and the adapter treats it as an absent key.
    assertNull(new AndroidSocialServiceProxy(console).fetchResult("k"));
    try {
      SocialServiceAdapter.wrap(console).getValue("k");
      fail();
    } catch (KeyNotFoundException expected) {
    }
  }

  @Test
  public void adapterTurnsFailuresIntoServiceExceptions() throws Exception {
    SocialService broken = SocialServiceAdapter.wrap(new ConsoleSocialService() {
      @Override public void register(String key) throws RemoteException { throw new RemoteException("gone"); }
    });
    try {
      broken.register("a");
      fail();
    } catch (SocialServiceException e) {
      // The adapter keeps the remote exception's message.
      assertEquals("gone", e.getMessage());
    }
    SocialService service = SocialServiceAdapter.wrap(new ConsoleSocialService());
    service.putValue("k", 1.5f);
    assertEquals(1.5f, service.getValue("k"), 0f);
    try {
      service.getValue("missing");
      fail();
    } catch (KeyNotFoundException expected) {
    }
  }

  @Test
  public void cloudStoreAnswersByInstalledConsole() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Without the console package the store reports version -1, and both the bootstrap query and
    // cloud writes throw ServiceNotInstalledException.
    CloudStore absent = new CloudStore(app);
    assertFalse(absent.isServiceInstalled());
    assertEquals(-1, absent.getVersion());
    try {
      absent.isBootstrapped();
      fail();
    } catch (ServiceNotInstalledException expected) {
    }
    Map<String, Float> values = new HashMap<String, Float>();
    values.put("score", 3f);
    try {
      absent.storeCloudValues(values);
      fail();
    } catch (ServiceNotInstalledException expected) {
    }

    Console.install(app, 8);
    CloudStore store = new CloudStore(app);
    assertEquals(8, store.getVersion());
    ConsoleProviders.bootstrapped = 1;
    assertTrue(store.isBootstrapped());
    ConsoleProviders.bootstrapped = 0;
    assertFalse(store.isBootstrapped());
    // With no value the bootstrap provider returns no row, which the store reports as a
    // ServiceVersionException.
    ConsoleProviders.bootstrapped = null;
    try {
      store.isBootstrapped();
      fail();
    } catch (ServiceVersionException expected) {
    }
    store.storeCloudValues(values);
    // The persistent stub keys rows by URI path plus the value's name, so the store wrote under
    // /cloud/ followed by the package name.
    assertEquals(3f, ConsoleProviders.cloudRows.get("/cloud/" + app.getPackageName() + "/score"), 0f);
  }
}
