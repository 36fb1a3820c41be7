/*
 * Service side of the Binder link. A subclass implements the AndroidSocialService methods, and
 * onTransact decodes each incoming Parcel, calls the matching method and encodes its result. The
 * constructor registers this object under the interface token, so asInterface called with this
 * same binder in-process returns the object itself and skips parceling. Transaction codes 1 to 13
 * and the field order in each case mirror AndroidSocialServiceProxy, so the two classes must
 * change together.
 */
package norrolio.gameconsole.services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Abstract: every AndroidSocialService method is left to the subclass the service hosts.
 */
public abstract class GameSocialServiceStub extends Binder implements AndroidSocialService
{
  public GameSocialServiceStub()
  {
    // attachInterface is what lets queryLocalInterface find this object; without it, even
    // same-process callers would get a proxy.
    this.attachInterface(this, "norrolio.gameconsole.services.IGameSocialServiceAndroid");
  }
  
  public static AndroidSocialService asInterface(IBinder obj)
  {
    // A null binder yields null, so callers must check the result before using it.
    if (obj == null)
    {
      return null;
    }
  
    IInterface iin = obj.queryLocalInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
    // The instanceof check makes a local object registered under the same token but of another
    // type fall through to a proxy instead of a bad cast.
    if ((iin != null) && (iin instanceof AndroidSocialService))
    {
      return (AndroidSocialService)iin;
    }
    
    // The binder is remote, so calls are marshalled through a proxy.
    return new AndroidSocialServiceProxy(obj);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    switch (code)
    {
      // INTERFACE_TRANSACTION is the framework's descriptor query; answering with the token tells
      // clients which interface this binder serves.
      case INTERFACE_TRANSACTION:
      {
        reply.writeString("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        return true;
      }
      case 1:
      {
        // Reads the token the proxy wrote first and throws SecurityException on a mismatch, so
        // arguments are only read from a Parcel meant for this interface.
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        String key = data.readString();
        register(key);
        // The status must be written before any result, because the proxy calls readException
        // before it reads a return value.
        reply.writeNoException();
        return true;
      }
      case 2:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        String key = data.readString();
        boolean result = this.hasAchievement(key);
        reply.writeNoException();
        reply.writeInt((result ? 1 : 0));
        return true;
      }
      case 3:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        String key = data.readString();
        boolean result = this.hasFeature(key);
        reply.writeNoException();
        reply.writeInt((result ? 1 : 0));
        return true;
      }
      case 4:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        // Read in the order the proxy wrote them: min, then max.
        int min = data.readInt();
        int max = data.readInt();
        setRange(min, max);
        reply.writeNoException();
        return true;
      }
      case 5:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        int index = data.readInt();
        int _result = this.getLevel(index);
        reply.writeNoException();
        reply.writeInt(_result);
        return true;
      }
      case 6:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        String key = data.readString();
        remove(key);
        reply.writeNoException();
        return true;
      }
      case 7:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        reset();
        reply.writeNoException();
        return true;
      }
      case 8:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        int count = data.readInt();
        setCount(count);
        reply.writeNoException();
        return true;
      }
      case 9:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        int featureId = data.readInt();
        boolean result = this.isEnabled(featureId);
        reply.writeNoException();
        reply.writeInt((result ? 1 : 0));
        return true;
      }
      case 10:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        int result = getCount();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 11:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        String key = data.readString();
        ParcelableFloatResult result = this.fetchResult(key);
        reply.writeNoException();
        // Null is sent as a lone 0; otherwise 1 is followed by the result's float value and int
        // code.
        if(result != null)
        {
          reply.writeInt(1);
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 12:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        String key = data.readString();
        float value = data.readFloat();
        putValue(key, value);
        reply.writeNoException();
        return true;
      }
      case 13:
      {
        data.enforceInterface("norrolio.gameconsole.services.IGameSocialServiceAndroid");
        Intent intent = null;
        // The int marker says whether an Intent body follows; 0 passes null to resolveIntent.
        if (data.readInt() != 0)
        {
          intent = Intent.CREATOR.createFromParcel(data);
        }
        String result = this.resolveIntent(intent);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
    }
    // Codes not handled here fall back to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }
}
