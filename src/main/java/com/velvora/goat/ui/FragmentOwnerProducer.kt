/*
 * Hands out the fragment it was built with, as a zero-argument function.
 */
package com.velvora.goat.ui

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
