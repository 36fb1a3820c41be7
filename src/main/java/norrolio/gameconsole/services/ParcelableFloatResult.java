package norrolio.gameconsole.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A convenience wrapper for retrieving a value from the cloud.
 * Retrieval from the cloud is not guaranteed, therefore this object represents not only value but also exit code.
 * A code of 1 means the fetch operation was successful and the value is valid.
 */
public final class ParcelableFloatResult implements Parcelable
{
  /**
   * CREATOR is what the proxy uses to rebuild a result from a reply parcel.
   */
  public static final Parcelable.Creator CREATOR = new ParcelableFloatResultCreator();

  private Pair data = null;
  
  /**
   * Reads the float before the int, the same order writeToParcel writes them; swapping either side
   * desynchronises the parcel.
   */
  public ParcelableFloatResult(Parcel in)
  {
    float value = in.readFloat();
    int code = in.readInt();
    data = new Pair(value, code);
  }

  public final int getCode()
  {
    return (Integer)data.getSecond();
  }

  public final float getValue()
  {
    return (Float)data.getFirst();
  }

  public final int describeContents() { return 0; }

  /**
   * Writes value then code; a reader on the other side must consume them in this order.
   */
  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeFloat((Float)data.getFirst());
    dest.writeInt((Integer)data.getSecond());
  }
}
