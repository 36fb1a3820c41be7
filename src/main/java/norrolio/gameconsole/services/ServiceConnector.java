package norrolio.gameconsole.services;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class ServiceConnector
{
  /**
   * Builds an intent that opens the console catalog and passes the game package and launch event
   * as extras.
   */
  public static Intent createLaunchIntent(String packageName, String launchEvent)
  {
    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
    launchIntent.setClassName("playscape.norrolio.gameconsole.com", "norrolio.gameconsole.views.impl.Catalog");
    launchIntent.putExtra("norrolio.gameconsole.services.SocialServiceFactory.BUNDLED_PACKAGE_NAME_KEY", packageName);
    launchIntent.putExtra("norrolio.gameconsole.services.SocialServiceFactory.LAUNCH_EVENT_KEY", launchEvent);
    return launchIntent;
  }
  
  /**
   * Does nothing when not bound, so repeated calls are harmless.
   */
  public static final void unbindService(Context context)
  {
    if(!isBound) return;
    context.unbindService(connection);
    // Clearing the connection lets the next bindService attach a new listener.
    connection = null;
    isBound = false;
  }

  /**
   * Binds to the social service.
   * @param context source context
   * @param listener listener notified when the service connects or disconnects
   * @return whether the service is bound. Note: true doesnt mean that the service will be connected later
   */
  public static final boolean bindService(Context context, SocialServiceListener listener)
  {
    // While bound, a second call keeps the first listener and ignores the new one.
    if(isBound) { return true; }
    // A connection kept from a failed bind is reused, along with its original listener.
    if(connection == null)
    {
      connection = new SocialServiceConnection(listener);
    }
    
    Intent serviceIntent = new Intent();
    serviceIntent.setClassName("playscape.norrolio.gameconsole.com", "norrolio.gameconsole.services.impl.SocialService");
    // isBound only reflects that the bind was accepted; the listener is told later whether it
    // connected.
    if(context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) { isBound = true; }
    
    return isBound;
  }
  
  /**
   * Static state means one binding is shared across the whole process.
   */
  private static ServiceConnection connection = null;
  private static boolean isBound = false;
}
