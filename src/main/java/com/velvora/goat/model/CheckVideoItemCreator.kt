/*
 * Rebuilds CheckVideoItem objects from Parcels, and the framework reaches it through the CREATOR
 * field.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

class CheckVideoItemCreator : Parcelable.Creator<CheckVideoItem> {
    /**
     * Reads in write order: id, day, hongbao, videoNum.
     */
    override fun createFromParcel(source: Parcel): CheckVideoItem = CheckVideoItem(source.readString()!!, source.readInt(), source.readInt(), source.readInt())
    override fun newArray(size: Int): Array<CheckVideoItem?> = arrayOfNulls(size)
}
