/*
 * Shows a full-screen dialog that cannot be cancelled and offers a rewarded video. Tapping the
 * watch button plays the video through AdManager2, or starts loading one when none is ready. When
 * the video reports a successful reward, requestReward claims a RichOXManager mission chosen by
 * the view model's rewardType and passes the amounts to MainViewModel.updateReward. The
 * MainViewModel comes from the activity in onCreate, so it is set before any click can lead to
 * requestReward. The success branch and both failure branches of the mission result end by
 * dismissing the dialog.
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
import com.velvora.goat.databinding.PiggyGetFirstDialogBinding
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

class PiggyGetFirstDialog: BaseDialogFragment(){
    companion object {
    }
    /**
     * Set in onCreateView and cleared in onDestroyView, so it never holds a destroyed view.
     */
    private var binding: PiggyGetFirstDialogBinding? = null
    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance and
     * its state.
     */
    lateinit var mainViewModel: MainViewModel
    /**
     * Only read in requestReward, which passes it to updateReward; it stays 0 unless assigned from
     * outside.
     */
    var rewardLevel: Int = 0
    override fun getGravity() = gravity

    /**
     * CENTER gravity and MATCH_PARENT width and height reach the base class through the getter
     * overrides above.
     */
    private var gravity = Gravity.CENTER
    override fun getWidth() = width
    override fun getHeight() = height

    private var height = ViewGroup.LayoutParams.MATCH_PARENT
    private var width = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = PiggyGetFirstDialogBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The back key and outside taps are disabled, so only tvClose or the reward flow can close
        // the dialog.
        val dialog = dialog
        if (dialog != null) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        binding?.apply {
            tvWatch.setOnClickListener {
                Tracker.onClick(it)
                tryShowRewardVideo()
            }
            tvClose.setOnClickListener {
                Tracker.onClick(it)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * When ads are disabled, the tap does nothing. When no video is ready, a load starts and the
     * user must tap again.
     */
    private fun tryShowRewardVideo() {
        AdManager2.INSTANCE.apply {
            if (isAdEnabled()) {
                if (isRewardReady(requireContext(), AdConfig.getIntervalGlobalRewardVideo())) {
                    showRewardVideo()
                } else {
                    loadRewardVideo(requireActivity(), AdConfig.getIntervalGlobalRewardVideo())
                    ToastUtil.showToast("视频正在火速赶来，请稍后再试～")
                }
            }
        }
    }

    private fun showRewardVideo() {
        // Captured by the callback. Once onReward has fired, onAdClosed leaves dismissal to the
        // reward path, so the dialog stays open until requestReward's coroutine settles.
        var rewarded = false
        AdManager2.INSTANCE.playRewardVideo(
            requireActivity(),
            object : AdCallback {
                override fun onAdClosed(
                    item: ILineItem?,
                    hasReward: Boolean
                ) {
                    if (!rewarded) {
                        dismissAllowingStateLoss()
                    }
                }

                override fun onReward(
                    reward: RewardResult,
                    rewardAmount: Double
                ) {
                    rewarded =  true
                    // A failed RewardResult is logged and the dialog closes without claiming a
                    // mission.
                    if (reward.isSuccess) {
                        requestReward(reward, rewardAmount)
                    } else {
                        Log.d(
                            "RichOXManage", "onRealRewarded error"
                        )
                        dismissAllowingStateLoss()
                    }
                }
            },
            "Ingots",
            true,
            AdConfig.getIntervalGlobalRewardVideo()
        )
    }

    fun requestReward(rewardResult: RewardResult, rewardAmount: Double) {
        Log.d("RichOXManage", "PiggyGetFirstDialog getReward pre")
        if (mainViewModel.isNoIgnoreProfitDialog()) {
            mainViewModel.setNoIgnoreProfitDialog(false)
        }
        // Runs in lifecycleScope, so it is cancelled if the fragment is destroyed. The next video
        // is preloaded before the mission is claimed.
        lifecycleScope.launch {
            Log.d("RichOXManage", "PiggyGetFirstDialog getReward")
            mainViewModel.startCountDown(45000L)
            AdManager2.INSTANCE.loadRewardVideo(requireActivity(), AdConfig.getIntervalGlobalRewardVideo())
            val level = mainViewModel.rewardType
            val lastAmount = mainViewModel.rewardAmount
            // A rewardType of 1, 2 or 3 selects the matching mission name; lastAmount is sent with
            // it.
            val resultGold = when (level) {
                1 -> {
                    RichOXManager.doMission("CircleRedClickS1", lastAmount)
                }
                2 -> {
                    RichOXManager.doMission("CircleRedClickS2", lastAmount)
                }
                3 -> {
                    RichOXManager.doMission("CircleRedClickS3", lastAmount)
                }
                else -> {
                    null
                }
            }!!
            if (resultGold.isSuccess) {

                // updateReward receives the view model's amount, the ad result's deltaAmount,
                // rewardLevel and the callback amount. When the result is null, this step is
                // skipped but the dialog still closes.
                if (rewardResult.result != null) {
                    val gold = rewardResult.result!!.deltaAmount
                    mainViewModel.updateReward(lastAmount, gold, rewardLevel, rewardAmount)
                }
                dismissAllowingStateLoss()
            } else {
                // Codes 5405, 5406 and 5407 get their own toast. Any other failure code is logged
                // with its message and gets the generic failure toast.
                if (resultGold.code == 5405 || resultGold.code == 5406 || resultGold.code == 5407) {
                    ToastUtil.showToast("请不要重复获取!")
                    dismissAllowingStateLoss()
                } else {
                    Log.d("RichOXManage", "${resultGold.msg}: ${resultGold.code}")
                    ToastUtil.showToast("网络错误，领取失败")
                    dismissAllowingStateLoss()
                }
            }
        }
    }
}
