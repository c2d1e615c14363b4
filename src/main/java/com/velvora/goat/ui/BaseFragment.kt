/*
 * An open Fragment base with no behaviour of its own, for screens to extend.
 */
package com.velvora.goat.ui

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
