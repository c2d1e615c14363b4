/*
 * Extends DanmakuView: prepare resets the inherited released flag, and onPopSwitch clears the
 * inherited content only when the strip goes from shown to hidden.
 */
package com.velvora.goat.view.danmuku

import android.content.Context
import android.util.AttributeSet
import unnamed.DanmakuView

/** The home tab's danmaku strip. */
class DanMuView(context: Context, attrs: AttributeSet?) : DanmakuView(context, attrs) {
    /** Takes danmaku again, also after a release. */
    fun prepare() {
        released = false
    }

    /** The danmaku switch was flipped; [wasShown] is the state before it: hiding drops what scrolls. */
    fun onPopSwitch(wasShown: Boolean) {
        if (wasShown) clear()
    }
}
