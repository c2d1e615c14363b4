/*
 * Holds five strings and writes them, in declaration order, to a Parcel that NoticeBeanCreator
 * reads back.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Fields are read-only with no defaults, so all five must be given.
 */
data class NoticeBean(
        val time: String,
        val title: String,
        val desc: String,
        val type: String,
        val nav: String
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(time)
        writeString(title)
        writeString(desc)
        writeString(type)
        writeString(nav)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoticeBean> = NoticeBeanCreator()
    }
}
