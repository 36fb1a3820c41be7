/*
 * Declares the social service's remote contract: thirteen calls, each able to fail with
 * RemoteException because it crosses a Binder boundary. AndroidSocialServiceProxy implements it
 * for callers by packing arguments into Parcels. GameSocialServiceStub unpacks them inside the
 * service and dispatches to a subclass. SocialServiceAdapter hides it behind SocialService.
 */
package norrolio.gameconsole.services;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface AndroidSocialService extends IInterface
{

  public void register(String key) throws RemoteException;

  public boolean hasAchievement(String key) throws RemoteException;

  public boolean hasFeature(String key) throws RemoteException;

  public void setRange(int min, int max) throws RemoteException;

  public int getLevel(int index) throws RemoteException;

  public void remove(String key) throws RemoteException;

  public void reset() throws RemoteException;

  public void setCount(int count) throws RemoteException;

  public boolean isEnabled(int featureId) throws RemoteException;

  public int getCount() throws RemoteException;

  public ParcelableFloatResult fetchResult(String key) throws RemoteException;
  
  public String resolveIntent(Intent intent) throws RemoteException;
  
  public void putValue(String key, float value) throws RemoteException;

}
