package norrolio.gameconsole.services;

/**
 * SocialService throws this when a call to the remote service fails.
 */
public final class SocialServiceException extends Exception
{
  /**
   * Carries the message of the RemoteException that caused it, which may be null.
   */
  public SocialServiceException(String message)
  {
    super(message);
  }
}
