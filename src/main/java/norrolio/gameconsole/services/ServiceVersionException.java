package norrolio.gameconsole.services;

/**
 * Occurs when the installed service gives no answer to a query, i.e. it is too old.
 */
public final class ServiceVersionException extends Exception
{
  public ServiceVersionException()
  {
    // The minimum version in the message is hardcoded and matches minVersion.
    super("Service version too old, minimal required version is " + 8);
  }
  
  private int minVersion = 8;
}
