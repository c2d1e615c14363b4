/*
 * Packs two strings and two integers into a Parcel for TaskAppItemCreator to read back.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

data class TaskAppItem(
        var id: String = "",
        var reward: String = "",
        var num: Int = 0,
        var type: Int = 1
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Matches the creator's read order: two strings, then num and type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(reward)
        writeInt(num)
        writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskAppItem> = TaskAppItemCreator()
    }
}
