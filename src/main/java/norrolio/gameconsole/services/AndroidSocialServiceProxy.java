/*
 * Caller side of the Binder link. Each method obtains a request Parcel and a reply Parcel, writes
 * the interface token and then its arguments in a fixed order, and calls transact on the remote
 * binder with its own transaction code. It then rethrows any exception the service reported and
 * reads the result. The codes and the argument order must match the cases in
 * GameSocialServiceStub.onTransact exactly, or the service reads the wrong fields.
 * GameSocialServiceStub.asInterface creates instances when the binder is not local.
 */
package norrolio.gameconsole.services;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AndroidSocialServiceProxy implements AndroidSocialService
{
  AndroidSocialServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  /**
   * Satisfies IInterface by exposing the binder every call transacts on.
   */
  public final IBinder asBinder() { return remote; }
  
  public final int getLevel(int index) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    int _result;
    try
    {
      // The token goes first so the stub's enforceInterface can reject a Parcel written for a
      // different interface before it reads any argument.
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeInt(index);
      // Code 5 selects the getLevel case in the stub; flags 0 makes the call synchronous, so the
      // reply is filled in by the time transact returns.
      remote.transact(5, _data, _reply, 0);
      // This must come before reading the result, because the service writes its exception status
      // ahead of the return value; if the service threw, the exception is rethrown here.
      _reply.readException();
      _result = _reply.readInt();
    }
    finally
    {
      // Done in finally so both Parcels go back to the pool even when transact or readException
      // throws.
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }

  public final void remove(String key) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeString(key);
      remote.transact(6, _data, _reply, 0);
      _reply.readException();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }
  
  public final boolean hasAchievement(String key) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeString(key);
      remote.transact(2, _data, _reply, 0);
      _reply.readException();
      // Booleans travel as ints: the stub writes 1 for true and 0 for false, so any nonzero value
      // reads as true.
      return _reply.readInt() != 0;
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final boolean hasFeature(String key) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeString(key);
      remote.transact(3, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt() != 0;
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final void setRange(int min, int max) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      // min is written before max and the stub reads them in that order, so swapping these lines
      // would swap the arguments on the service side.
      _data.writeInt(min);
      _data.writeInt(max);
      remote.transact(4, _data, _reply, 0);
      _reply.readException();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }
  
  public final void reset() throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      // Code 7 carries only the token, with no arguments.
      remote.transact(7, _data, _reply, 0);
      _reply.readException();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final void setCount(int count) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeInt(count);
      remote.transact(8, _data, _reply, 0);
      _reply.readException();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final boolean isEnabled(int featureId) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeInt(featureId);
      remote.transact(9, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt() != 0;
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final int getCount() throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    int _result;
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      remote.transact(10, _data, _reply, 0);
      _reply.readException();
      _result = _reply.readInt();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
  
  /**
   * Returns null when the reply carries no result.
   */
  public final ParcelableFloatResult fetchResult(String key) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    ParcelableFloatResult _result;
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeString(key);
      remote.transact(11, _data, _reply, 0);
      _reply.readException();
      // A leading int flags presence: 0 means the service returned null, and 1 means a float value
      // and then an int code follow, which ParcelableFloatResult's constructor reads in that
      // order.
      _result = (_reply.readInt() != 0) ? (ParcelableFloatResult)ParcelableFloatResult.CREATOR.createFromParcel(_reply) : null;
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
  
  public final void putValue(String key, float value) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeString(key);
      // The key is written before the float, matching the stub's read order for code 12.
      _data.writeFloat(value);
      remote.transact(12, _data, _reply, 0);
      _reply.readException();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }
  

  public final String resolveIntent(Intent intent) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    String _result;
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      // Null is sent as a lone 0 marker, and a present Intent as 1 followed by the Intent's own
      // parcel form; the stub reads the marker first to decide whether to unparcel.
      if (intent != null)
      {
        _data.writeInt(1);
        intent.writeToParcel(_data, 0);
      }
      else
      {
        _data.writeInt(0);
      }
      remote.transact(13, _data, _reply, 0);
      _reply.readException();
      // The result is null when the service returned null.
      _result = _reply.readString();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
  
  public final void register(String key) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try
    {
      _data.writeInterfaceToken("norrolio.gameconsole.services.IGameSocialServiceAndroid");
      _data.writeString(key);
      // Code 1 maps to the register case in the stub.
      remote.transact(1, _data, _reply, 0);
      _reply.readException();
    }
    finally
    {
      _reply.recycle();
      _data.recycle();
    }
  }
  
  /**
   * The binder every call transacts on, set once in the constructor.
   */
  private IBinder remote;
}
