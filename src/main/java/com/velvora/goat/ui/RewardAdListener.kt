/*
 * Passes reward video events to the dialog that started the ad. A successful reward goes to
 * deliverReward, and a failed one closes the dialog. Closing the ad closes the dialog only if
 * onReward never ran.
 */
package com.velvora.goat.ui

import android.util.Log
import com.tornerel.ads.core.api.ad.RewardedVideoAd
import com.tornerel.ads.core.api.model.ILineItem
import java.util.HashMap
import kotlin.jvm.internal.Ref
import unnamed.AdCallback
import unnamed.Analytics
import unnamed.RewardResult

internal class RewardAdListener(
    private val rewarded: Ref.BooleanRef,
    private val dialog: GoldGetRewardedDialog
) : AdCallback {

    override fun onAdShown(line: ILineItem?) {
        val params = HashMap<String, Any>()
        params["from"] = "luckybox"
        Analytics.logEvent("reward_video_show", params)
    }

    override fun onReward(result: RewardResult, rate: Double) {
        // The flag is set before the success check, so a failed result also stops onAdClosed from
        // dismissing again.
        rewarded.element = true
        if (result.isSuccess) {
            val params = HashMap<String, Any>()
            params["from"] = "luckybox"
            Analytics.logEvent("reward_video_end_show", params)
            dialog.deliverReward(result, rate)
        } else {
            Log.d("RichOXManage", "onRealRewarded error")
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun onAdClosed(line: ILineItem?, rewarded: Boolean) {
        // this.rewarded is the shared flag, and the callback's own rewarded parameter is ignored.
        if (!this.rewarded.element) {
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun onRewarded(line: ILineItem?, item: RewardedVideoAd.RewardItem?) {
        super.onRewarded(line, item)
    }

    override fun onRewardFailed(line: ILineItem?) {
        super.onRewardFailed(line)
    }
}
