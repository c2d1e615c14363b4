/*
 * Exposes RichOXManager's LiveData stock for the asset named mammonGold.
 */
package com.velvora.goat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.richox.strategy.normal.bean.NormalAssetStock
import com.velvora.goat.api.RichOXManager

/** The piggy bank's balance: the "mammonGold" asset that a share of the gold paid fills. */
class PiggyBankViewModel : ViewModel() {
    fun getAssetStock(): LiveData<NormalAssetStock?> = RichOXManager.getNormalAssets("mammonGold")
}
