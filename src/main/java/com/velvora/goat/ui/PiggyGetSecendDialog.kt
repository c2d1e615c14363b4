/*
 * Shows a dialog that cannot be cancelled and offers a reward for watching a rewarded video.
 * Tapping get plays the video if one is ready; otherwise it starts loading one and asks the user
 * to try again. When the ad reports a successful reward, requestReward completes a RichOXManager
 * mission chosen by the shared MainViewModel's rewardType, updates the view model and closes the
 * dialog. MainViewModel is taken from the activity in onCreate, so it must be set before any click
 * can reach requestReward.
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
import com.velvora.goat.databinding.PiggyGetSecondDialogBinding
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

class PiggyGetSecendDialog : BaseDialogFragment() {

    /**
     * Nullable because it is cleared in onDestroyView; the click setup reaches it through a safe
     * call.
     */
    private var binding: PiggyGetSecondDialogBinding? = null

    /**
     * These three values are never reassigned here, so getWidth, getHeight and getGravity always
     * return -1, -1 and Gravity.CENTER.
     */
    private var width = -1
    private var height = -1
    private var gravity = Gravity.CENTER

    /**
     * Scoped to the activity, so this dialog shares one instance with the activity and its other
     * fragments; reading it before onCreate throws.
     */
    private lateinit var mainViewModel: MainViewModel

    /**
     * Never changed in this class, so updateReward always receives 0 here.
     */
    private var rewardId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PiggyGetSecondDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without these the dialog could only be closed by its two buttons or by code, never by
        // back or an outside touch.
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        binding?.apply {
            tvGet.setOnClickListener {
                Tracker.onClick(it)
                playRewardVideo()
            }

            tvCancel.setOnClickListener {
                Tracker.onClick(it)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun getWidth() = width

    override fun getHeight() = height

    override fun getGravity() = gravity

    /*
     * Show reward
     * */
    fun showRewardAd() {
        // Set by onReward so that onAdClosed leaves dismissal to the reward path; if no reward has
        // arrived when the ad closes, the dialog is dismissed there.
        var realGetReward = false
        val listener = object : AdCallback {
            override fun onAdClosed(item: ILineItem?, isRewardClosed: Boolean) {
                if (!realGetReward)
                    dismissAllowingStateLoss()
            }

            override fun onReward(reward: RewardResult, amount: Double) {
                realGetReward = true
                if (reward.isSuccess) requestReward(reward, amount)
                else {
                    Log.d("RichOXManage","onRealRewarded error")
                    dismissAllowingStateLoss()
                }
            }
        }
        AdManager2.INSTANCE.playRewardVideo(requireActivity(), listener, "Ingots", true, AdConfig.getIntervalGlobalRewardVideo())
    }

    private fun requestReward(reward: RewardResult, amount: Double) {
        Log.d("RichOXManage","PiggyGetSecendDialog getReward pre")
        // Clears the view model flag only when it is currently set.
        if (mainViewModel.isNoIgnoreProfitDialog()) {
            mainViewModel.setNoIgnoreProfitDialog(false)
        }
        lifecycleScope.launch {
            Log.d("RichOXManage","PiggyGetSecendDialog getReward")
            // Starts a 45,000 ms countdown in the view model before the mission request is made.
            mainViewModel.startCountDown(45 * 1000L)
            // Preloads the next rewarded video so a later tap can find one ready.
            AdManager2.INSTANCE.loadRewardVideo(
                requireActivity(),
                AdConfig.getIntervalGlobalRewardVideo()
            )
            val rewardMode = mainViewModel.rewardType
            val rewardJinbi = mainViewModel.rewardAmount
            // rewardType 1, 2 and 3 select the three CircleRedClick missions, each sent the view
            // model's rewardAmount.
            val res =
                when (rewardMode) {
                    1 -> RichOXManager.doMission("CircleRedClickS1", rewardJinbi)
                    2 -> RichOXManager.doMission("CircleRedClickS2", rewardJinbi)
                    3 -> RichOXManager.doMission("CircleRedClickS3", rewardJinbi)
                    else -> null
                }!!
            if (res.isSuccess) {
                // The view model is updated only when the reward carries a result; deltaAmount
                // comes from that result.
                reward.result?.apply {
                    mainViewModel.updateReward(rewardJinbi, deltaAmount, rewardId, amount)
                }
                dismissAllowingStateLoss()
            } else {
                // Codes 5405, 5406 and 5407 are shown as a repeat-claim message, and any other
                // failure logs its message and code and shows a network error; every branch closes
                // the dialog.
                if (res.code == 5405 || res.code == 5406 || res.code == 5407) {
                    ToastUtil.showToast("请不要重复获取!")
                    dismissAllowingStateLoss()
                } else {
                    Log.d("RichOXManage","${res.msg}: ${res.code}")
                    ToastUtil.showToast("网络错误，领取失败")
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /*
     * Play Reward Video
     * */
    private fun playRewardVideo() {
        // With ads disabled, the tap does nothing and gives no feedback.
        if (!AdManager2.INSTANCE.isAdEnabled()) return

        if (AdManager2.INSTANCE.isRewardReady(
                requireContext(),
                AdConfig.getIntervalGlobalRewardVideo()
            )
        ) showRewardAd()
        else {
            // The load is only started here; the user must tap again once the video is ready.
            AdManager2.INSTANCE.loadRewardVideo(
                requireActivity(),
                AdConfig.getIntervalGlobalRewardVideo()
            )
            ToastUtil.showToast("视频正在火速赶来，请稍后再试～")
        }
    }

    companion object
}
