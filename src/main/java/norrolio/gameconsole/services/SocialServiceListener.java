package norrolio.gameconsole.services;

/**
 * The callbacks SocialServiceConnection invokes when the bound service connects or disconnects.
 */
public interface SocialServiceListener
{
  public void onConnected(SocialService service);
  public void onDisconnected();
}
