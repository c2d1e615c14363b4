/*
 * Rebuilds NoticeBean objects from Parcels for its CREATOR field.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

class NoticeBeanCreator : Parcelable.Creator<NoticeBean> {
    /**
     * Each !! holds because writeToParcel only writes non-null strings.
     */
    override fun createFromParcel(source: Parcel): NoticeBean = NoticeBean(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)
    override fun newArray(size: Int): Array<NoticeBean?> = arrayOfNulls(size)
}
