/*
 * Makes the given view visible when its animation starts and sets it GONE when the animation ends,
 * so a flying icon shows only during its flight; repeats change nothing.
 */
package com.velvora.goat.ui

import android.util.Log
import android.view.View
import android.view.animation.Animation

class CoinAnimationListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        Log.d("profit", "COIN ANIM animation end")
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {
        Log.d("profit", "COIN ANIM animation start")
        view.visibility = View.VISIBLE
    }

}
