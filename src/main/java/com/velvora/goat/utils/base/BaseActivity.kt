/*
 * An open AppCompatActivity base with no behaviour of its own.
 */
package com.velvora.goat.utils.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
