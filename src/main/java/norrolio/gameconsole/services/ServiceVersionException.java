package norrolio.gameconsole.services;

/**
 * Occurs when the installed service gives no answer to a query, i.e. it is too old.
 */
public final class ServiceVersionException extends Exception
{
  public ServiceVersionException()
  {
    super("Service version too old, minimal required version is " + minVersion);
  }
  
  private static final int minVersion = 8;
}
