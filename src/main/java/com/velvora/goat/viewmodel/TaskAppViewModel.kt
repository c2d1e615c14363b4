/*
 * Uses HomeViewModel's asset names, so this tab reads the same RichOXManager balances as the home
 * tab. convertToYuan converts only red packet amounts.
 */
package com.velvora.goat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.richox.strategy.normal.bean.NormalAssetStock
import com.velvora.goat.api.RichOXManager

/** The task tab's balances: red packets and gold, from RichOX. */
class TaskAppViewModel : ViewModel() {
    fun yuanStock(): LiveData<NormalAssetStock?> = RichOXManager.getNormalAssets(HomeViewModel.HONGBAO)

    fun goldStock(): LiveData<NormalAssetStock?> = RichOXManager.getNormalAssets(HomeViewModel.GOLD)

    fun convertToYuan(amount: Double): Double = RichOXManager.convertAmountToAsset(HomeViewModel.HONGBAO, amount)
}
