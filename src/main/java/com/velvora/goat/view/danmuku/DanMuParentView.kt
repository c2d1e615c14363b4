package com.velvora.goat.view.danmuku

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds the danmaku strip; hiding it hides the danmaku. */
class DanMuParentView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
