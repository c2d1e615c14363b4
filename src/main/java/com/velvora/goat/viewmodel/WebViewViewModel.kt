/*
 * Holds the page address as LiveData, which may be null; updateUrl sets it directly, so it must be
 * called on the main thread.
 */
package com.velvora.goat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The address the web page screen shows. */
class WebViewViewModel : ViewModel() {
    private val url = MutableLiveData<String?>()

    fun getUrl(): LiveData<String?> = url

    fun updateUrl(value: String?) {
        url.value = value
    }
}
