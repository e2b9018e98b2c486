package br.com.rf.ndnp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A place to be woken near: its label, the distance in metres that triggers the alarm, and its
 * coordinates. Passed between screens as a Parcelable extra and stored as JSON inside
 * FavoriteWrapper; equal by value, so a stored copy can be found and removed.
 */
data class Favorite(var label: String, var distance: Int, val lat: Double, val lng: Double) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt(), parcel.readDouble(), parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeInt(distance)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Favorite> {
        override fun createFromParcel(parcel: Parcel) = Favorite(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Favorite>(size)
    }
}
