/*
 * Subclasses override the getters, and this base applies them at two points. onCreate applies the
 * theme, because the style has to be set before the dialog is built. onStart applies the window
 * settings, because the dialog's window exists only by then.
 */
package com.velvora.goat.utils.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog whose window takes the size, gravity, animation and theme that its subclass gives
 * (-1 for the animation and theme means none).
 */
abstract class BaseDialogFragment : DialogFragment() {
    open fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun getGravity(): Int = Gravity.CENTER

    open fun getAnimStyle(): Int = -1

    open fun getThemeRes(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 as the theme lets DialogFragment pick its default for the no-title style.
        setStyle(STYLE_NO_TITLE, if (getThemeRes() != -1) getThemeRes() else 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The transparent window background lets the layout's own background and corners show.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // WRAP_CONTENT is the default for both sizes; subclasses may return MATCH_PARENT or
            // pixel sizes.
            setLayout(getWidth(), getHeight())
            setGravity(getGravity())
            if (getAnimStyle() != -1) setWindowAnimations(getAnimStyle())
        }
    }
}
