/*
 * Rebuilds HongbaoItem objects from Parcels for the CREATOR field.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

class HongbaoItemCreator : Parcelable.Creator<HongbaoItem> {
    /**
     * Kotlin evaluates arguments left to right, so the reads land in write order.
     */
    override fun createFromParcel(source: Parcel): HongbaoItem = HongbaoItem(source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt())
    override fun newArray(size: Int): Array<HongbaoItem?> = arrayOfNulls(size)
}
