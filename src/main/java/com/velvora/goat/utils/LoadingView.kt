/*
 * Shows a DialogFragment whose view is built in code: a centred ProgressBar, plus a white message
 * under it when one is set. The window is transparent and undimmed unless dimming is enabled.
 * setMessage and setDimEnabled are read only when the view is created and when the dialog starts,
 * so calling them afterwards changes nothing that is already shown.
 */
package com.velvora.goat.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * A spinner with an optional message, shown while a rewarded video is made ready.
 */
class LoadingView : DialogFragment() {
    private var message: String = ""
    private var dimEnabled = false

    fun setMessage(message: String) {
        this.message = message
    }

    fun setDimEnabled(dimEnabled: Boolean) {
        this.dimEnabled = dimEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps cannot dismiss it; the caller must dismiss it.
        isCancelable = false
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            // An empty message, the default, adds no text view.
            if (message.isNotEmpty()) addView(TextView(context).apply { text = message; setTextColor(Color.WHITE) })
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A dim amount of 0 removes the darkening behind the dialog.
            if (!dimEnabled) it.setDimAmount(0f)
        }
    }
}
