/*
 * Shows a non-cancelable dialog offering ingot and coin amounts that a rewarded video unlocks,
 * then credits the reward through a mission call. The caller sets ingotAmount, coinAmount and
 * rewardIndex. onCreate binds the activity-scoped MainViewModel, and onViewCreated fills the
 * layout from those fields. Clicking the video button plays an ad when one is ready, with
 * RewardAdListener as its callback. Its onReward hands a successful result to requestReward, which
 * runs the mission chosen by the view model's rewardType, updates the user data and dismisses the
 * dialog.
 */
package com.velvora.goat.ui

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.PiggyGetLuckyBagDialogBinding
import com.velvora.goat.utils.base.BaseDialogFragment
import com.velvora.goat.viewmodel.MainViewModel
import com.bytedance.applog.tracker.Tracker
import com.tornerel.ads.core.api.model.ILineItem
import kotlinx.coroutines.launch
import unnamed.AdCallback
import unnamed.AdConfig
import unnamed.AdManager2
import unnamed.RewardResult
import unnamed.ToastUtil

class PiggyGetLuckyBagDialog : BaseDialogFragment() {
    private var binding: PiggyGetLuckyBagDialogBinding? = null
    override fun getGravity(): Int = gravity
    override fun getWidth(): Int = width
    override fun getHeight(): Int = height
    private var height: Int = -1
    private var width: Int = -1
    private var gravity: Int = Gravity.CENTER
    /**
     * Passed unchanged to MainViewModel.updateReward; the dialog reads it nowhere else.
     */
    var rewardIndex = 0
    lateinit var mainViewModel: MainViewModel

    /**
     * Read only in onViewCreated, so this and coinAmount must be set before the view is created; a
     * value of 0 or less hides that part of the layout.
     */
    var ingotAmount = 0.0
    var coinAmount = 0.0

    private fun requestReward(reward: RewardResult, amount: Double) {
        Log.d("RichOXManage", "PiggyGetLuckyBagDialog getReward pre")
        // Clears the view model's flag before the async work starts, and only when it is set.
        if (mainViewModel.isNoIgnoreProfitDialog()) {
            mainViewModel.setNoIgnoreProfitDialog(false)
        }
        lifecycleScope.launch {
            Log.d("RichOXManage", "PiggyGetLuckyBagDialog getReward")
            mainViewModel.startCountDown(45000L)

            val app = requireActivity()
            // Starts loading the next rewarded video before the mission request, so one may be
            // ready for a later click.
            AdManager2.INSTANCE.loadRewardVideo(app, AdConfig.getIntervalGlobalRewardVideo())

            val rewardType = mainViewModel.rewardType
            val rewardAmount = mainViewModel.rewardAmount

            // Only rewardType 1, 2 or 3 picks a mission. rewardAmount is sent as is to
            // RichOXManager.doMission, which suspends inside this coroutine.
            val response = when (rewardType) {
                1 -> RichOXManager.doMission("CircleRedClickS1", rewardAmount)
                2 -> RichOXManager.doMission("CircleRedClickS2", rewardAmount)
                3 -> RichOXManager.doMission("CircleRedClickS3", rewardAmount)
                else -> null
            }!!

            if (response.isSuccess) {
                // A null result skips updateReward, but the dialog is still dismissed below.
                reward.result?.let {result ->
                    val deltaAmount = result.deltaAmount
                    // 更新用户数据
                    mainViewModel.updateReward(rewardAmount, deltaAmount, rewardIndex, amount)
                }
                dismissAllowingStateLoss()
            } else {
                // Codes 5405, 5406 and 5407 show the repeat-claim toast. Any other failure code is
                // logged with its message and shows the network-error toast. Both branches dismiss
                // the dialog.
                if (response.code == 5405 || response.code == 5406 || response.code == 5407) {
                    ToastUtil.showToast("请不要重复获取!")
                    dismissAllowingStateLoss()
                } else {
                    // net work error
                    Log.d("RichOXManage", "${response.msg}: ${response.code}")
                    ToastUtil.showToast("网络错误，领取失败")
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun onWatchVideoClick(v: View?) {
        Tracker.onClick(v)
        watchRewardedVideo()
    }

    private fun onCancelClick(v: View?) {
        Tracker.onClick(v)
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so the dialog shares its MainViewModel with the host screen. The
        // field is lateinit, so requestReward relies on onCreate having run.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PiggyGetLuckyBagDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views after destruction; the code that follows uses binding?. and so
        // tolerates the null.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            // With both turned off, back presses and outside taps do nothing. Only the cancel
            // button, the ad callbacks or requestReward close the dialog.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }

        binding?.let {
            if (ingotAmount > 0) {
                it.ingotParentView.visibility = View.VISIBLE
                // toInt truncates, so 12.9 ingots show as "12".
                it.ingotAmount.text = ingotAmount.toInt().toString()
            } else {
                it.ingotParentView.visibility = View.GONE
            }

            if (coinAmount > 0) {
                it.coinParentView.visibility = View.VISIBLE
                it.coinAmount.text = coinAmount.toInt().toString()
            } else {
                it.coinParentView.visibility = View.GONE
            }

            // The plus sign appears only when both parts show; for example, ingot 5 with coin 0
            // shows the ingot part alone.
            if (coinAmount > 0 && ingotAmount > 0) {
                it.addSymbol.visibility = View.VISIBLE
            } else {
                it.addSymbol.visibility = View.GONE
            }

            // Each click is logged through Tracker.onClick before acting.
            it.watchVideoContainer?.setOnClickListener { v -> onWatchVideoClick(v) }
            it.cancel?.setOnClickListener { v -> onCancelClick(v) }
        }
    }

    fun watchRewardedVideo() {
        Log.d("RichOXManage", "PiggyGetLuckyBagDialog rewardedVideo")
        // When ads are disabled, the click does nothing and the dialog stays open.
        if (AdManager2.INSTANCE.isAdEnabled()) {
            if (AdManager2.INSTANCE.isRewardReady(requireContext(), AdConfig.getIntervalGlobalRewardVideo())) {
                showRewardedVideo()
            } else {
                // When no video is ready, this starts a load and asks the user to try again. This
                // click plays nothing, so a later click is needed.
                val app = requireActivity()
                AdManager2.INSTANCE.loadRewardVideo(app, AdConfig.getIntervalGlobalRewardVideo())
                ToastUtil.showToast("视频正在火速赶来，请稍后再试～")
            }
        }
    }


    fun showRewardedVideo() {
        Log.d("RichOXManage", "PiggyGetLuckyBagDialog showRewardedVideo")
        val app = requireActivity()
        // A new RewardAdListener is made for each play, so its rewarded flag starts false for
        // every video.
        AdManager2.INSTANCE.playRewardVideo(
            app,
            RewardAdListener(this), "Ingots",
            true,
            AdConfig.getIntervalGlobalRewardVideo()
        )
    }

    companion object {}

    /**
     * Holds the dialog so the ad callbacks can dismiss it or pass the reward on.
     */
    class RewardAdListener(private val dialog: PiggyGetLuckyBagDialog) : AdCallback {
        // set once a reward callback arrives, so closing the ad does not dismiss the dialog
        private var rewarded = false
        /**
         * Runs on every close. Once onReward has set rewarded, the dialog stays open so
         * requestReward can finish and dismiss it.
         */
        override fun onAdClosed(lineItem: ILineItem, isComplete: Boolean) {
            if (!rewarded) {
                dialog.dismissAllowingStateLoss()
            }
        }

        override fun onReward(reward: RewardResult, num: Double) {
            // Set before isSuccess is checked. A later onAdClosed then leaves dismissal to this
            // method on failure, and to requestReward on success.
            rewarded = true
            if (reward.isSuccess) {
                dialog.requestReward(reward, num)
            } else {
                Log.d("RichOXManage", "onRealRewarded error")
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
