/*
 * Parses the cloud config's check-in list from JSON into CheckVideoItem entries and exposes them
 * as read-only LiveData.
 */
package com.velvora.goat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvora.goat.model.CheckVideoItem
import com.velvora.goat.utils.RemoteConfig
import kotlinx.coroutines.launch
import unnamed.JsonUtil

/** The check-in days, from the cloud config's check_list. */
class CheckViewModel : ViewModel() {
    private val checkVideoList = MutableLiveData<List<CheckVideoItem>?>()

    fun getCheckVideoList(): LiveData<List<CheckVideoItem>?> = checkVideoList

    fun loadCheckVideoList() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value here is allowed; a null
            // parse result stays null instead of becoming an empty list.
            checkVideoList.value = JsonUtil.fromJson(RemoteConfig.getCheckList(), Array<CheckVideoItem>::class.java)?.toList()
        }
    }
}
