/*
 * Turns RichOXManager's strategy config into per-asset withdraw rows. It keeps the tasks whose
 * cost asset is gold for one adapter and hongbao for the other, and wraps each task with its
 * leftCount. The balances and the conversions go straight to RichOXManager.
 */
package com.velvora.goat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.richox.base.bean.user.ROXUserInfo
import com.richox.strategy.normal.bean.NormalAssetStock
import com.richox.strategy.normal.bean.NormalStrategyWithdrawTask
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.ui.WithdrawGoldItemAdapter
import com.velvora.goat.ui.WithdrawHongbaoItemAdapter

/**
 * The withdraw screens' data from RichOX: the user, the withdraw tiers of gold (the withdraw tab) and
 * of red packets (the withdraw dialog) with the uses left today, and the balances.
 */
class WithdrawViewModel : ViewModel() {
    fun userInfo(): LiveData<ROXUserInfo?> = RichOXManager.userInfoLiveData

    fun goldItems(): LiveData<List<WithdrawGoldItemAdapter.WithdrawItem>> =
        tasks(GOLD).map { list -> list.map { WithdrawGoldItemAdapter.WithdrawItem(it, it.leftCount) } }

    fun withdrawItems(): LiveData<List<WithdrawHongbaoItemAdapter.WithdrawItem>> =
        tasks(HONGBAO).map { list -> list.map { WithdrawHongbaoItemAdapter.WithdrawItem(it, it.leftCount) } }

    /**
     * The default is gold; pass HONGBAO for the red packet balance.
     */
    fun assetStock(assetName: String = GOLD): LiveData<NormalAssetStock?> = RichOXManager.getNormalAssets(assetName)

    /** Gold in yuan. */
    fun toRmb(gold: Double?): Double = RichOXManager.convertAmountToAsset(GOLD, gold)

    /** Red packets in yuan. */
    fun toMoney(hongbao: Double?): Double = RichOXManager.convertAmountToAsset(HONGBAO, hongbao)

    private fun tasks(assetName: String): LiveData<List<NormalStrategyWithdrawTask>> =
        RichOXManager.strategyConfigLiveData.map { config ->
            config?.withdrawTaskList.orEmpty().filter { it.costAssetName == assetName }
        }

    companion object {
        /**
         * These are the same names as HomeViewModel's constants, so they must stay equal for both
         * screens to read the same assets.
         */
        const val GOLD = "gold"
        const val HONGBAO = "hongbao"
    }
}
