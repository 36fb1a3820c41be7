package norrolio.gameconsole.services;

import android.content.Intent;

/**
 * Caller facing API; the adapter turns every RemoteException into SocialServiceException.
 */
public interface SocialService
{
  /**
   * Resolves intent and perform the action
   * @param intent
   * @throws SocialServiceException thrown when the remote call fails
   * @return the string returned by the service
   */
  public String resolveIntent(Intent intent) throws SocialServiceException;

  /**
   * @throws SocialServiceException thrown when the remote call fails
   */
  public void reset() throws SocialServiceException;
  
  /**
   * @param achievementId is the achievement identifier
   * @throws SocialServiceException thrown when the remote call fails
   */
  public void register(String achievementId) throws SocialServiceException;

  /**
   * Sets a cloud value.
   * @param key value id to save
   * @param value to be saved
   * @throws SocialServiceException thrown when the remote call fails
   */
  public void putValue(String key, float value) throws SocialServiceException;
  
  /**
   * @param achievementId achievement id
   * @throws SocialServiceException thrown when the remote call fails
   */
  public boolean hasAchievement(String achievementId)  throws SocialServiceException;
  
  /**
   * @param achievementId achievement id
   * @throws SocialServiceException thrown when the remote call fails
   */
  public boolean hasFeature(String achievementId)  throws SocialServiceException;
  
  /**
   * Removes cloud value.
   * @param key value id to remove.
   * @throws SocialServiceException thrown when the remote call fails
   */
  
  public void remove(String key) throws SocialServiceException;
  
  /**
   * Retrieves a cloud value.
   * @param key
   * @return value retrieved from a cloud, a exception is thrown on a failure.
   * @throws SocialServiceException thrown when the remote call fails. Contains its message
   * @throws KeyNotFoundException thrown when key not found in the cloud storage
   */
  public float getValue(String key) throws SocialServiceException, KeyNotFoundException;
}
