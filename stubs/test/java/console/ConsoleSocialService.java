/*
 * Stand-in for the console app's bound social service (another program, not part of this game):
 * an in-process GameSocialServiceStub that keeps achievements, features and cloud values in memory.
 */
package console;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import norrolio.gameconsole.services.GameSocialServiceStub;
import norrolio.gameconsole.services.ParcelableFloatResult;

public class ConsoleSocialService extends GameSocialServiceStub {
  // The game calls in from its worker thread while a run reads: thread-safe collections.
  public final Set<String> achievements = new CopyOnWriteArraySet<String>();
  public final Set<String> features = new CopyOnWriteArraySet<String>();
  public final Map<String, Float> values = new ConcurrentHashMap<String, Float>();
  /** Every call in order, as "name(args)", so a run can show what reached the console. */
  public final List<String> calls = new CopyOnWriteArrayList<String>();
  int rangeMin, rangeMax, count;

  public IBinder asBinder() { return this; }
  public void register(String key) throws RemoteException { calls.add("register(" + key + ")"); achievements.add(key); }
  public boolean hasAchievement(String key) { calls.add("hasAchievement(" + key + ")"); return achievements.contains(key); }
  public boolean hasFeature(String key) { calls.add("hasFeature(" + key + ")"); return features.contains(key); }
  public void setRange(int min, int max) { rangeMin = min; rangeMax = max; }
  public int getLevel(int index) { return index < rangeMin || index > rangeMax ? 0 : index; }
  public void remove(String key) { calls.add("remove(" + key + ")"); values.remove(key); }
  public void reset() { calls.add("reset()"); }
  public void setCount(int count) { this.count = count; }
  public boolean isEnabled(int featureId) { return features.contains(String.valueOf(featureId)); }
  public int getCount() { return count; }
  public String resolveIntent(Intent intent) { calls.add("resolveIntent(" + (intent == null ? null : intent.getAction()) + ")"); return intent == null ? null : intent.getAction(); }
  public void putValue(String key, float value) { calls.add("putValue(" + key + "," + value + ")"); values.put(key, value); }

  /** A missing key gives code 0, the console's "not found". */
  public ParcelableFloatResult fetchResult(String key) {
    calls.add("fetchResult(" + key + ")");
    Float value = values.get(key);
    Parcel parcel = Parcel.obtain();
    parcel.writeFloat(value == null ? 0f : value);
    parcel.writeInt(value == null ? 0 : 1);
    parcel.setDataPosition(0);
    ParcelableFloatResult result = new ParcelableFloatResult(parcel);
    parcel.recycle();
    return result;
  }
}
