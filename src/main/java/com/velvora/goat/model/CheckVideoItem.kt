/*
 * Packs an id and three integers into a Parcel, from which CheckVideoItemCreator rebuilds an equal
 * object.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

data class CheckVideoItem(
        var id: String = "",
        var day: Int = 0,
        var hongbao: Int = 0,
        var videoNum: Int = 0
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Order must match the creator's reads, since a Parcel holds values without names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(day)
        writeInt(hongbao)
        writeInt(videoNum)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckVideoItem> = CheckVideoItemCreator()
    }
}
