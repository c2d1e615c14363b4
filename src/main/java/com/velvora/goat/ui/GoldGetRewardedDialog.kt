/*
 * Shows a dialog that cannot be cancelled and that offers a reward video. Tapping the watch button
 * plays an ad that is ready, or loads one first, and RewardAdListener reports the result back
 * through deliverReward. HomeViewModel supplies the gift countdown that the dialog displays and
 * restarts, and MainViewModel receives the reward and a 45-second countdown. When the countdown
 * expires or a reward is granted, the dialog reads the day's look_gold_video count, restarts the
 * gift countdown only if that count is below 20, and then closes.
 */
package com.velvora.goat.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.databinding.GoldGetRewardedDialogBinding
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.utils.base.BaseDialogFragment
import com.velvora.goat.viewmodel.HomeViewModel
import com.velvora.goat.viewmodel.MainViewModel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.AdConfig
import unnamed.AdManager2
import unnamed.Analytics
import unnamed.RewardResult
import unnamed.ToastUtil

class GoldGetRewardedDialog : BaseDialogFragment() {

    private var binding: GoldGetRewardedDialogBinding? = null
    private var height: Int = -1
    /**
     * The base dialog gets its size and placement through these three overrides, and this class
     * never reassigns the fields behind them.
     */
    override fun getHeight() = height
    private var width: Int = -1
    override fun getWidth() = width
    private var gravity: Int = Gravity.CENTER
    override fun getGravity() = gravity

    private lateinit var mainViewModel: MainViewModel
    private lateinit var viewModel: HomeViewModel

    companion object {
        fun show(tag: String = "GoldGetRewardedDialog_tag", fm: FragmentManager) {
            GoldGetRewardedDialog().show(fm, tag)
        }

    }

    /**
     * Hours are dropped by the % 60 on minutes, and partial seconds are truncated, so 90500 gives
     * 01:30.
     */
    private fun formatCountdown(milliseconds: Int): String {
        val totalSeconds = milliseconds/1000
        val minutes = (totalSeconds / 60) % 60
        val seconds = totalSeconds % 60

        val formattedMinutes = String.format("%02d", minutes)
        val formattedSeconds = String.format("%02d", seconds)

        return "$formattedMinutes:$formattedSeconds"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from the activity's store, so other fragments of that activity
        // share these instances and this dialog does not own them.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        viewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GoldGetRewardedDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The click listeners and the observer reach binding only through safe calls, so they do
        // nothing once it is cleared here.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        view.apply {
            binding?.ivWatch?.setOnClickListener {
                Analytics.logEvent("video_ingot_packet_watch")
                watchVideo()
            }
            binding?.ivClose?.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }

        // The emitted value is treated as elapsed seconds: at 30 the label shows 120000 - 30000 =
        // 90000 ms, which is 01:30. Above 120 the label keeps its last text, and at exactly 180
        // the dialog closes.
        viewModel.giftCountDown().observe(viewLifecycleOwner) {
            if (it <= 120) {
                binding?.tvCountdown?.text = "${formatCountdown(120000 - 1000 * it)}后消失"
            }
            if (it == 180){
                lifecycleScope.launch {
                    // The !! throws if no today info is available. Below 20, the gift countdown
                    // restarts at two minutes before the dialog closes.
                    val remainTime = TodayInfoHelper.getCurrentTodayInfoSync()!!.look_gold_video
                    if (remainTime<20){
                        viewModel.startGiftCountDown(2 * 60 * 1000L)
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun watchVideo() {
        // When ads are disabled, the tap does nothing and the dialog stays open.
        if (AdManager2.INSTANCE.isAdEnabled()) {
            if (AdManager2.INSTANCE.isRewardReady(requireContext(), AdConfig.getGlobalRewardVideo())) {
                showRewardAd()
            } else {
                loadRewardedVideo()
            }
        }
    }

    private fun loadRewardedVideo() {
        // launchWhenResumed holds the load until the fragment is resumed. If loading fails, a
        // toast is shown and the dialog stays open.
        lifecycleScope.launchWhenResumed {
            if (AdManager2.INSTANCE.loadRewardWithLoading(requireActivity())) {
                showRewardAd()
            } else ToastUtil.showToast("视频正在火速赶来，请稍后再试～")
        }
    }

    private fun showRewardAd() {
        // This flag is shared with RewardAdListener so that its onAdClosed can tell whether
        // onReward already ran and skip a second dismiss.
        val rewarded = Ref.BooleanRef()

        AdManager2.INSTANCE.playRewardVideo(
            requireActivity(),
            RewardAdListener(rewarded, this),
            "Ingots",
            true,
            AdConfig.getGlobalRewardVideo()
        )
    }

    internal fun deliverReward(result: RewardResult, rate: Double) {
        if (mainViewModel.isNoIgnoreProfitDialog()) {
            mainViewModel.setNoIgnoreProfitDialog(false)
        }

        // This block waits until the fragment is resumed. The today-info and reward update runs
        // only when result.result is non-null, while the 45-second countdown, the gift-countdown
        // check and the dismiss run either way.
        lifecycleScope.launchWhenResumed {
            Analytics.logEvent("video_ingot_packet_success")
            mainViewModel.startCountDown(45 * 1000L)
            result.result?.let {
                TodayInfoHelper.updateToadyInfo(5)
                mainViewModel.updateReward(0.0, it.deltaAmount, 1, rate)
            }
            val remainTime = TodayInfoHelper.getCurrentTodayInfoSync()!!.look_gold_video
            if (remainTime<20){
                viewModel.startGiftCountDown(3 * 60 * 1000L)
            }
            dismissAllowingStateLoss()
        }
    }
}
