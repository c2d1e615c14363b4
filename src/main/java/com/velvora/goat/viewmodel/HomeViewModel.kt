/*
 * Wraps RichOXManager's LiveData balances and amount conversions for the "hongbao" and "gold"
 * assets, and runs a seconds counter for the gift box on viewModelScope.
 */
package com.velvora.goat.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.richox.strategy.normal.bean.NormalAssetStock
import com.velvora.goat.api.RichOXManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The home tab's state, scoped to the activity: the balances and the gift box countdown.
 */
class HomeViewModel(app: Application) : AndroidViewModel(app) {
    private val giftTicks = MutableLiveData<Int>()
    private var giftJob: Job? = null

    fun hongbaoStock(): LiveData<NormalAssetStock?> = RichOXManager.getNormalAssets(HONGBAO)

    fun goldStock(): LiveData<NormalAssetStock?> = RichOXManager.getNormalAssets(GOLD)

    fun toHongbaoAmount(amount: Double?): Double = RichOXManager.convertAmountToAsset(HONGBAO, amount)

    fun toGoldAmount(amount: Double?): Double = RichOXManager.convertAmountToAsset(GOLD, amount)

    /** Counts the seconds of a gift box window of the time given; a new start replaces a running one. */
    fun startGiftCountDown(millis: Long) {
        // Cancelling first keeps two loops from writing interleaved ticks.
        giftJob?.cancel()
        // Observers see 0 at once, before the first second passes.
        giftTicks.value = 0
        giftJob = viewModelScope.launch {
            // Integer division drops the remainder: 5500 ms gives ticks 1 to 5, and anything under
            // 1000 ms gives an empty range, leaving only the 0.
            for (second in 1..(millis / 1000).toInt()) {
                // Waiting before each write spaces the ticks one second apart, with the last tick
                // ending the window.
                delay(1000)
                giftTicks.value = second
            }
        }
    }

    fun giftCountDown(): LiveData<Int> = giftTicks

    companion object {
        const val HONGBAO = "hongbao"
        const val GOLD = "gold"
    }
}
