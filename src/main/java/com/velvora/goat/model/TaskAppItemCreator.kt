/*
 * Rebuilds TaskAppItem objects from Parcels for its CREATOR field.
 */
package com.velvora.goat.model

import android.os.Parcel
import android.os.Parcelable

class TaskAppItemCreator : Parcelable.Creator<TaskAppItem> {
    /**
     * Reads id, reward, num and type in write order, and passes each one positionally.
     */
    override fun createFromParcel(source: Parcel): TaskAppItem = TaskAppItem(source.readString()!!, source.readString()!!, source.readInt(), source.readInt())
    override fun newArray(size: Int): Array<TaskAppItem?> = arrayOfNulls(size)
}
