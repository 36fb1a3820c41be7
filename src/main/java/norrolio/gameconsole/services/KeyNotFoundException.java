package norrolio.gameconsole.services;

/**
 * Thrown when a value is asked for under a key the cloud does not hold.
 */
public final class KeyNotFoundException extends Exception
{
  public KeyNotFoundException(String message)
  {
    // getMessage returns this message.
    super(message);
  }
}
