/*
 * Presents the Binder-level AndroidSocialService as the public SocialService. Each method forwards
 * to the wrapped service and rethrows a RemoteException as SocialServiceException. getValue adds
 * the only logic: it turns fetchResult's nullable, coded result into either a float or a
 * KeyNotFoundException. SocialServiceConnection creates instances through wrap when the service
 * connects.
 */
package norrolio.gameconsole.services;

import android.content.Intent;
import android.os.RemoteException;

public final class SocialServiceAdapter implements SocialService
{
  /**
   * Rejecting null here means a null from asInterface surfaces as IllegalArgumentException at
   * connect time instead of a NullPointerException on the first call.
   */
  static SocialService wrap(AndroidSocialService androidSocialService)
  {
    if (androidSocialService == null)
    {
      throw new IllegalArgumentException("androidSocialService cannot be null!");
    }
    SocialServiceAdapter adapter = new SocialServiceAdapter();
    adapter.service = androidSocialService;
    return adapter;
  }

  public final String resolveIntent(Intent intent) throws SocialServiceException
  {
    String res = null;
    try {
      res = service.resolveIntent(intent);
    } catch (RemoteException re) {
      // Only the message is carried over, not the RemoteException itself.
      throw new SocialServiceException(re.getMessage());
    } 
    return res;
  }
  
  public final void reset() throws SocialServiceException
  {
    try {
      service.reset();
    } catch (RemoteException re) {
      throw new SocialServiceException(re.getMessage());
    }
  }
  
  public final void register(String achievementId) throws SocialServiceException
  {
    try {
      service.register(achievementId);
    } catch (RemoteException re) {
      throw new SocialServiceException(re.getMessage());
    }
  }
  
  public final void putValue(String key, float value) throws SocialServiceException
  {
    try {
      service.putValue(key, value);
    } catch (RemoteException re) {
      throw new SocialServiceException(re.getMessage());
    }
  }

  public final boolean hasAchievement(String achievementId) throws SocialServiceException
  {
    boolean res = false;
    try {
      res = service.hasAchievement(achievementId);
    } catch (RemoteException re) {
      throw new SocialServiceException(re.getMessage());
    }
    return res;
  }

  public final boolean hasFeature(String achievementId) throws SocialServiceException
  {
    boolean res = false;
    try {
      res = service.hasFeature(achievementId);
    } catch (RemoteException re) {
      throw new SocialServiceException(re.getMessage());
    }
    return res;
  }

  public final void remove(String key) throws SocialServiceException
  {
    try {
      service.remove(key);
    } catch (RemoteException re) {
      throw new SocialServiceException(re.getMessage());
    }

  }  

  /**
   * Only a non-null result with code 1 yields a value; every other outcome throws one of the two
   * declared exceptions.
   */
  public final float getValue(String key) throws SocialServiceException, KeyNotFoundException
  {
    try {
      // fetchResult may return null when the service has no result: the key counts as not found.
      ParcelableFloatResult result = service.fetchResult(key);
      // code 1 marks a successful fetch
      if(result != null && result.getCode() == 1) return result.getValue();
      else
      {
        // Reached both for a null result and for any code other than 1; for example, code 0 with
        // value 3.5 still throws here.
        throw new KeyNotFoundException("Given key \"" + key + "\" was not found in cloud!");
      }
    } catch (RemoteException re) {
      throw new SocialServiceException(re.getMessage());
    }
  }
  
  /**
   * Set by wrap, which never stores null.
   */
  private AndroidSocialService service = null;
}
