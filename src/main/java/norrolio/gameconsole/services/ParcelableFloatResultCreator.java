/*
 * Implements Android's Parcelable.Creator contract, so that parcels carrying float results become
 * ParcelableFloatResult objects and typed arrays.
 */
package norrolio.gameconsole.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelableFloatResult from a reply parcel.
 */
final class ParcelableFloatResultCreator implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel in)
  {
    return new ParcelableFloatResult(in);
  }

  public final Object[] newArray(int size)
  {
    // The array's elements all start as null.
    return new ParcelableFloatResult[size];
  }
}
