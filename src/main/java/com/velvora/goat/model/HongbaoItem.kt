/*
 * Packs hongbao, three min/max pairs and task_type into a Parcel as eight integers for
 * HongbaoItemCreator to read back.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

data class HongbaoItem(
        var hongbao: Int = 0,
        var round_min: Int = 0,
        var round_max: Int = 0,
        var video_min: Int = 0,
        var video_max: Int = 0,
        var pop_min: Int = 0,
        var pop_max: Int = 0,
        var task_type: Int = 1
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The creator passes its eight reads positionally to the constructor, so this write order must
     * follow the parameter order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(hongbao)
        writeInt(round_min)
        writeInt(round_max)
        writeInt(video_min)
        writeInt(video_max)
        writeInt(pop_min)
        writeInt(pop_max)
        writeInt(task_type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HongbaoItem> = HongbaoItemCreator()
    }
}
