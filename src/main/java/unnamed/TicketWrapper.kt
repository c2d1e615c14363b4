/*
 * Wraps another AdCallback and forwards every ad event to it, adding side effects on two of them.
 * When a rewarded video is shown, it may overlay a hint view on the current activity. When a
 * reward is granted, it updates user and daily info and, if enabled, runs a custom-rules mission
 * keyed by the line item's tId. The mission outcome, with a piggy bank prize amount when one is
 * found, goes back out through onReward to the wrapped listener.
 */
package unnamed

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvora.goat.App
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.ViewBgAdHintNormalBinding
import com.velvora.goat.databinding.ViewBgAdHintWarningBinding
import com.velvora.goat.utils.AppUserInfoHelper
import com.velvora.goat.utils.TodayInfoHelper
import com.richox.base.CommonCallback
import com.richox.toolbox.RichOXToolbox
import com.richox.toolbox.bean.PiggyBank
import com.tornerel.ads.core.api.ad.RewardedVideoAd
import com.tornerel.ads.core.api.model.AdType
import com.tornerel.ads.core.api.model.ILineItem
import java.util.HashMap
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TicketWrapper(private val listener: AdCallback?, private val ticketType: String?, private val enableTicketTask: Boolean) : AdCallback {
    override fun onAdClosed(lineItem: ILineItem?, rewarded: Boolean) {
        listener?.onAdClosed(lineItem, rewarded)
    }
    override fun onReward(reward: RewardResult, prizeAmount: Double) {
        listener?.onReward(reward, prizeAmount)
    }

    /**
     * Each call launches on a fresh MainScope that no lifecycle cancels. A null ticketType falls
     * back to "Ingots".
     */
    fun doTicketTask(tId:String){
        MainScope().launch {
            val result = RichOXManager.doCustomRulesMission(ticketType ?: "Ingots", tId, true)
            if(result.isSuccess){
                Log.d("RichOXManage", "Success tid=${tId} code= ${result.code}")
                // On success the piggy bank list is queried only to attach a prize amount. A
                // failed query still reports the result, without an amount.
                RichOXToolbox.queryPiggyBankList(object : CommonCallback<List<PiggyBank>> {
                    override fun onFailed(p0: Int, p1: String?) {
                        Log.d("RichOXManage", "piggyBanks onFailed p0=${p0} p1= ${p1}")
                        onReward(result)
                    }

                    override fun onSuccess(p0: List<PiggyBank>?) {
                        // Only the first piggy bank's prize amount is passed on; with none, the
                        // reward is reported without one.
                        var piggyBank = p0?.firstOrNull()
                        piggyBank?.let {
                            var prizeAmount = it.prizeAmount
                            Log.d("RichOXManage", "piggyBanks prizeAmount=$prizeAmount")
                            onReward(result, prizeAmount)
                        } ?: onReward(result)
                    }
                })
            }else {
                // A failed mission is logged as an analytics event carrying the result code and
                // tId. It is still passed to onReward, so the listener always hears the outcome.
                val map = HashMap<String, String>()
                map["status"] = result.code.toString()
                map["result"] = tId
                Analytics.logEvent("get_tixianqu_error", map)
                Log.d("RichOXManage", "tid=${tId} code= ${result.code}")
                onReward(result)
                // Codes 5405, 5406 and 5407 share one toast; every other code gets the other toast
                // after msg and code are logged.
                if(result.code==5405||result.code==5406||result.code==5407){
                    ToastUtil.showToast("请不要重复获取!")
                }else{
                    Log.d("RichOXManage", "${result.msg}: ${result.code}")
                    ToastUtil.showToast("网络错误，领取失败")
                }

            }
        }
    }

    override fun onAdShown(lineItem: ILineItem?) {
        Log.e("onAdLoaded", "TicketWrapper  onAdShown:")
        // The hint view is added only for rewarded video line items.
        if (lineItem?.adType?.type == AdType.RewardedVideo.type) {
            addHintView(App.instance.isECommerce())
        }
        listener?.onAdShown(lineItem)
    }

    override fun onRewardFailed(lineItem: ILineItem?) {
        listener?.onRewardFailed(lineItem)
    }

    override fun onRewarded(lineItem: ILineItem, rewardItem: RewardedVideoAd.RewardItem?) {
        listener?.onRewarded(lineItem, rewardItem)
        // The listener is told first, then both helper updates run on every reward, whether or not
        // the ticket task is enabled.
        AppUserInfoHelper.updateAppUserInfo(1)
        TodayInfoHelper.updateToadyInfo(2)
        if (enableTicketTask){
            doTicketTask(lineItem.tId)
        }
    }

    fun addHintView(eCommerce :Boolean){
        val name = App.instance.javaClass.`package`?.name
        val activity = App.instance.currentActivity()
        val acName = activity?.javaClass?.name ;
        // The hint is added only when the current activity's class name does not contain the app's
        // package name. Any null along the way skips it silently.
        if(activity!=null && acName!=null && name!=null && !acName.contains(name))
        {  //不在奖励提示app中
        val hintRoot:View = if(eCommerce) ViewBgAdHintWarningBinding.inflate(activity.layoutInflater).root
        else ViewBgAdHintNormalBinding.inflate(activity.layoutInflater).root
        val params = ViewGroup.MarginLayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Offsets of 9 dp from the left and 60 dp from the top are converted to pixels for the
        // activity's screen density.
        params.setMargins(DensityUtil.dpToPx(activity, 9), DensityUtil.dpToPx(activity, 60), 0, 0)
        hintRoot.layoutParams = params
        val window = activity.window
        // Attaching to the decor view, cast to FrameLayout, puts the hint above all of the
        // window's content.
        val rootView =  window?.decorView as FrameLayout
        rootView.addView(hintRoot)
        }
    }

}
