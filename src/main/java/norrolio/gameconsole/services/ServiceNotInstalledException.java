package norrolio.gameconsole.services;

/**
 * Thrown when the social service is not installed on the device.
 */
public final class ServiceNotInstalledException extends Exception
{
  /**
   * Fixed message; raised by CloudStore before any provider query when the package is absent.
   */
  public ServiceNotInstalledException() { super("No social service is installed"); }
}
