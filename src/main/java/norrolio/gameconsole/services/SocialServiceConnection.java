/*
 * Bridges Android's bind callbacks to a SocialServiceListener. On connect, the raw binder goes
 * through asInterface, is wrapped by SocialServiceAdapter and is handed to the listener. On
 * disconnect, the listener is told.
 */
package norrolio.gameconsole.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SocialServiceConnection implements ServiceConnection
{
  SocialServiceConnection(SocialServiceListener listener) { this.listener = listener; }

  public final void onServiceConnected(ComponentName component, IBinder binder)
  {
    AndroidSocialService androidService = GameSocialServiceStub.asInterface(binder);
    SocialService service = SocialServiceAdapter.wrap(androidService);
    listener.onConnected(service);
  }

  public final void onServiceDisconnected(ComponentName component)
  {
    listener.onDisconnected();
  }

  private SocialServiceListener listener = null;
}
