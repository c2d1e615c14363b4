/*
 * Drives a piggy-bank reward screen. The current day's info decides how the withdraw button looks
 * and acts, and how many card images show as collected. An observed asset stock balance picks the
 * task id that a withdraw click will use. A click on the enabled button runs withdrawCoin, which
 * first ensures login and then requests the withdrawal inside lifecycleScope. It logs analytics
 * for the outcome and, on success, refreshes today's info and shows a confirmation dialog once
 * resumed. The binding exists only between onCreateView and onDestroyView, while the other buttons
 * just log an event and switch to a main tab.
 */
package com.velvora.goat.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.FragmentPiggyBankBinding
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.viewmodel.PiggyBankViewModel
import com.hv.video.gg.R
import kotlinx.coroutines.launch
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.Analytics
import unnamed.AccountManager
import unnamed.AppContextHolder
import unnamed.AppLogUtil
import unnamed.LoginFromHelper
import unnamed.ToastUtil
import unnamed.ViewHelper
import we.studio.embed.EmbedSDK

class PiggyBankFragment : BaseNavFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The LiveData observers reach views through
     * binding?., which does nothing once this is null.
     */
    private var _binding: FragmentPiggyBankBinding? = null
    private val binding get() = _binding
    private val viewModel by viewModels<PiggyBankViewModel>()
    /**
     * Task id passed to withdrawCoin, chosen by the asset stock observer. It stays null until the
     * first non-null stock arrives, and whenever the balance is below 3000.
     */
    private var rewardActivity: String? = null
    /**
     * Holds the running pulse so that a new one can replace it and onDestroyView can cancel it.
     */
    private var pulseAnimator: AnimatorSet? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPiggyBankBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun setupView(view: View) {
        ViewHelper.setup(binding!!.vHeadBg)
        ViewHelper.applyInsets(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The pulse repeats without end, so it has to be cancelled here rather than left to
        // finish.
        pulseAnimator?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent("activity_details_show")
        AdManager.loadInterstitial(requireActivity(), AdConfig.getInterstitialId(), false)
        with(binding!!) {
            btnBack.setOnClickListener {
                // The screen closes whether or not an interstitial was ready; the ad is shown only
                // if it has already loaded.
                if (AdManager.isInterstitialAdReady(AdConfig.getInterstitialId())) {
                    AdManager.showInterstitial(requireActivity(), AdConfig.getInterstitialId())
                }
                findNavController().popBackStack()
            }
            tvTitle?.text = Html.fromHtml(String.format(getString(R.string.piggy_title_1)))
            btnDailyTask.setOnClickListener {
                Analytics.logEvent("activity_details_daily_task_click")
                MainFragment.navigateToMainTab(this@PiggyBankFragment, R.id.tab_task)
            }
            btnAllIn.setOnClickListener {
                Analytics.logEvent("activity_details_allin_click")
                MainFragment.navigateToMainTab(this@PiggyBankFragment, R.id.tab_video)
            }
            btnIngot.setOnClickListener {
                Analytics.logEvent("activity_details_ingot_click")
                MainFragment.navigateToMainTab(this@PiggyBankFragment, R.id.tab_task)
            }
            // A failure to load the native card is only printed, so the rest of the screen still
            // builds.
            try {
                AdManager.loadNativeCard(
                    requireActivity(),
                    AdConfig.nativeId(),
                    2,
                    adContainer,
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        TodayInfoHelper.getCurrentTodayInfo().observe(viewLifecycleOwner) { value ->
            value?.run {
                // Three button states: withdraw available, limit reached (mammon_num of 5 or more
                // with no withdraw), or still collecting. Each branch sets its own listener, so a
                // state change replaces the old one.
                if (has_mammon_withdraw) {
                    binding?.tvWithdraw?.setBackgroundResource(R.drawable.bg_piggy_bt_4)
                    binding?.tvWithdraw?.text = getString(R.string.piggy_withdraw)
                    binding?.tvWithdraw?.setTextColor(Color.WHITE)
                    binding?.ivWithdrawTip?.visibility = View.VISIBLE
                    startPulseAnimation(binding?.ivWithdrawTip)
                    binding?.tvWithdraw?.setOnClickListener {
                        // rewardActivity is read at click time, so the latest asset stock decides
                        // the task id.
                        withdrawCoin(rewardActivity)
                    }
                } else {
                    binding?.ivWithdrawTip?.visibility = View.GONE
                    // Example: mammon_num 5 with no withdraw ready disables the button, while
                    // mammon_num 3 shows the count and sends a click to the video tab.
                    if (mammon_num >= 5) {
                        binding?.tvWithdraw?.setOnClickListener(null)
                        binding?.tvWithdraw?.setBackgroundResource(R.drawable.bg_piggy_bt_3)
                        binding?.tvWithdraw?.text = getString(R.string.piggy_tomorrow_bt)
                        binding?.tvWithdraw?.setTextColor(Color.parseColor("#666666"))
                    } else {
                        binding?.tvWithdraw?.setBackgroundResource(R.drawable.bg_piggy_bt_2)
                        binding?.tvWithdraw?.text = getString(R.string.piggy_mammon_num, mammon_num)
                        binding?.tvWithdraw?.setTextColor(Color.parseColor("#9A531F"))
                        binding?.tvWithdraw?.setOnClickListener {
                            MainFragment.navigateToMainTab(this@PiggyBankFragment, R.id.tab_video)
                        }
                    }
                }
                // Mark one card as collected for each mammon collected so far
                (0..mammon_num).forEach {
                    // The range starts at 0, which matches no branch, and values above 5 match
                    // none either; mammon_num 3 sets cards 1 to 3. Images are only ever set here,
                    // never reset, so a lower later count leaves earlier cards shown.
                    when (it) {
                        1 -> {
                            binding?.ivCard1?.setImageResource(R.drawable.img_piggy_card)
                        }
                        2 -> {
                            binding?.ivCard2?.setImageResource(R.drawable.img_piggy_card)
                        }
                        3 -> {
                            binding?.ivCard3?.setImageResource(R.drawable.img_piggy_card)
                        }
                        4 -> {
                            binding?.ivCard4?.setImageResource(R.drawable.img_piggy_card)
                        }
                        5 -> {
                            binding?.ivCard5?.setImageResource(R.drawable.img_piggy_card)
                        }
                    }
                }

            }
        }
        viewModel.getAssetStock()
            .observe(viewLifecycleOwner, { assetStock ->
                if (assetStock != null) {
                    Log.d("RichOXManage", "mammonGoldBalance " + assetStock.assetAmount)
                    // Balance bands: 3000 to 4999 maps to ActivityWithdraw1, 5000 and up maps to
                    // ActivityWithdraw2, and below 3000 maps to null. For example, 4200 gives
                    // ActivityWithdraw1. A null stock leaves the previous value untouched.
                    if (assetStock.assetAmount < 5000 && assetStock.assetAmount >= 3000) {
                        rewardActivity = "ActivityWithdraw1"
                    } else if (assetStock.assetAmount >= 5000) {
                        rewardActivity = "ActivityWithdraw2"
                    } else {
                        rewardActivity = null
                    }
                }

            })
    }


    private fun withdrawCoin(taskId: String?) {
        if (!AccountManager.isLoggedIn()) {
            LoginFromHelper.setFrom("")
            // After login through the dialog, the callback retries with the taskId captured here,
            // not the current rewardActivity.
            LoginWechatDialogFragment.show(
                parentFragmentManager, 1, {
                    withdrawCoin(taskId)
                }
            )
            return
        }


        // A null id means the balance was under 3000 or no stock has arrived yet. The quota toast
        // is shown and no request is sent.
        if (taskId.isNullOrEmpty()) {
            ToastUtil.showToast("名额已满,明天再来～")
            return
        }
        lifecycleScope.launch {
            // Used only for analytics and reporting: 0.3 for ActivityWithdraw1, 0.5 for
            // ActivityWithdraw2 and 0.0 for any other id.
            var rewardAmount = 0.0
            if (taskId == "ActivityWithdraw1") {
                rewardAmount = 0.3
            } else if (taskId == "ActivityWithdraw2") {
                rewardAmount = 0.5
            }
            Log.d("RichOXManage", "taskId $taskId" + "rewardAmount" + rewardAmount)
            // Logged before the request is made, so it fires even when the withdrawal later fails.
            Analytics.logEvent(
                "withdraw_apply_success",
                mutableMapOf("from" to "piggy").also {
                    it["num"] = "$rewardAmount"
                }
            )
            val result = RichOXManager.requestWXWithdrawById(taskId)
            if (!result.isSuccess) {
                AppLogUtil.i("withdraw_failed", "code ${result.code}")
                Analytics.logEvent(
                    "withdraw_failed",
                    mutableMapOf("from" to "piggy").also { it["reason"] = "${result.code}" })
            } else {
                Analytics.logEvent(
                    "withdraw_success",
                    mutableMapOf("num" to "$rewardAmount", "from" to "piggy")
                )
                EmbedSDK.reportWithDraw(
                    AppContextHolder.get(),
                    taskId,
                    rewardAmount
                )
                TodayInfoHelper.updateToadyInfo(8)
                Analytics.logEvent("activity_withdraw_success")
                // Suspends until the fragment is resumed, so a result arriving while it is paused
                // shows its dialog only on return.
                lifecycleScope.launchWhenResumed {
                    WithdrawPiggyOkDailogFragment.Companion().show(
                        childFragmentManager,
                        "WithdrawOkDailogFragment_default_tag",
                        "${rewardAmount}"
                    )
                }
            }
            // Codes for which the "quota full, come back tomorrow" toast is shown
            if (result.code == 5406 || result.code == 5405 || result.code == 5407 || result.code == 5408 || result.code == 5409 || result.code == 5410 || result.code == 5412 || result.code == 5415 || result.code == 5500 || result.code == 5414) {
                // The code check runs after either branch, so the toast depends only on
                // result.code, not on isSuccess.
                ToastUtil.showToast("名额已满,明天再来～")
            }
        }
    }

    private fun startPulseAnimation(view: View?) {
        val animatorSet = AnimatorSet()
        // Each axis goes 0.9 to 1 to 1.1 and back to 0.9, so every cycle ends where it began and
        // the restart shows no jump.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1f, 1.1f, 0.9f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1f, 1.1f, 0.9f)
        scaleXAnimator.repeatMode = ObjectAnimator.RESTART
        scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
        scaleYAnimator.repeatMode = ObjectAnimator.RESTART
        scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
        // Set on the AnimatorSet, this 1500 ms applies to both children, giving one pulse every
        // 1.5 seconds. The repeat counts live on the children, so the set never ends by itself.
        animatorSet.duration = 1500
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        // One pulse at a time: the one before stops.
        pulseAnimator?.cancel()
        pulseAnimator = animatorSet
        animatorSet.start()
    }
}
