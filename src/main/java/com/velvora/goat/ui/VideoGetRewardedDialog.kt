/*
 * Shows a dialog that cannot be cancelled and offers a reward in two ways: by watching a rewarded
 * video, or by taking a smaller reward through the cancel text. The Launcher companion sets
 * callback, source and taskId before showing it. onCreate preloads the video and sets the static
 * visible flag, and onDestroyView clears that flag. Both paths end in a mission call chosen by the
 * view model's rewardType, then update the view model, log analytics and dismiss. The cancel path
 * keeps a click counter in preferences and, on every n-th click set by remote config, plays the
 * video instead of the small reward when one is ready.
 */
package com.velvora.goat.ui

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.VideoGetRewardedDialogBinding
import com.velvora.goat.utils.RemoteConfig
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.utils.base.BaseDialogFragment
import com.velvora.goat.viewmodel.MainViewModel
import com.hv.video.gg.R
import com.tornerel.ads.core.api.ad.RewardedVideoAd
import com.tornerel.ads.core.api.model.ILineItem
import kotlinx.coroutines.launch
import unnamed.AdCallback
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AdManager2
import unnamed.Analytics
import unnamed.DialogCallback
import unnamed.PrefsManager
import unnamed.RewardResult
import unnamed.ToastUtil

class VideoGetRewardedDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so later code reaches the
     * views only through a safe call.
     */
    private var binding: VideoGetRewardedDialogBinding? = null
    private lateinit var mainViewModel: MainViewModel

    /**
     * Both values are copied from MainViewModel in onViewCreated. rewardAmount is the video reward
     * passed to requestReward, and rewardCount is the amount for the cancel path.
     */
    private var rewardCount = 0
    private var rewardAmount = 0.0

    private var callback: DialogCallback? = null

    /**
     * Taken from showDialog's from argument and used only for analytics. showRewardVideo maps 1 to
     * 4 to names, and any other value logs no "from" entry.
     */
    private var source: Int = 0

    /**
     * An empty value means there is no task. Only a non-empty id logs task_get_success and updates
     * today's info with code 6.
     */
    private var taskId = ""

    /**
     * None of themeRes, animStyle or gravity is reassigned in this class, so the overrides below
     * always return -1, -1 and Gravity.CENTER.
     */
    private var themeRes: Int = -1

    private var animStyle: Int = -1

    private var gravity: Int = Gravity.CENTER

    override fun getGravity(): Int {
        return gravity
    }

    override fun getAnimStyle(): Int {
        return animStyle
    }

    override fun getThemeRes(): Int {
        return themeRes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("RichOXManage", "VideoGetRewardedDialog hasShow = true")
        // The flag stays true from creation until the view is destroyed, and isDialogShowing
        // reports it.
        VideoGetRewardedDialog.visible = true

        // Scoped to the activity, so reward state is shared with the activity and its other
        // fragments.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // Preloading here gives the video time to be ready before the user taps, so
        // handleRewardClick can often play it at once.
        AdManager2.INSTANCE.loadRewardVideo(requireActivity(), AdConfig.getGlobalRewardVideo())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoGetRewardedDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("RichOXManage", "VideoGetRewardedDialog hasShow = false")
        VideoGetRewardedDialog.visible = false
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = HashMap<String, String>()
        data["from"] = source.toString()
        Analytics.logEvent("allwant_dialog_show", data)
        dialog?.apply {
            // Neither a back press nor an outside tap closes the dialog. It closes only through
            // notifyAndDismiss or dismissAllowingStateLoss.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        binding?.apply {
            Log.d("profit", "VideoGetRewardedDialog onViewCreated taskId = $taskId from = $source")
            rewardAmount = mainViewModel.rewardAmount
            rewardCount = mainViewModel.rewardCount
            rewardAmountText?.text = "+${rewardAmount.toInt()}"
            // A random bonus from 35000 to 65000 inclusive, for display only. No reward call uses
            // it.
            bonusText?.text = "+${(35000..65000).random()}"
            cancelText?.text =
                Html.fromHtml(String.format(getString(R.string.reward_only), rewardCount))
            rewardImage?.setOnClickListener { rewardImageClick(it) }

            cancelText?.setOnClickListener {

                val data = HashMap<String, String>()
                data["from"] = source.toString()
                Analytics.logEvent("video_round_all_cancel", data)
                // Without a callback, the cancel text always gives the small reward. The interval
                // check runs only when a callback was passed.
                if (callback == null) {
                    requestOnlyReward(mainViewModel.rewardType, rewardCount.toDouble())
                } else {
                    lifecycleScope.launch {
                        // every n-th cancel click (n from remote config) offers the video instead
                        var clickCount = PrefsManager.getInstance().getLong("click_only_reward_main", 0L) + 1
                        PrefsManager.getInstance().putLong("click_only_reward_main", clickCount)
                        var adInterval = RemoteConfig.getAdIntervalNum()
                        // For example, with an interval of 3, clicks 3, 6 and 9 take the video
                        // path and all other clicks take the small reward.
                        var remainder = clickCount % adInterval
                        if (remainder == 0L) {
                            val adManager = AdManager2.INSTANCE
                            // Even on the n-th click, the code falls back to the small reward when
                            // ads are off or no video is ready. It never waits for a load here.
                            if (adManager.isAdEnabled() && adManager.isRewardReady(requireContext(), AdConfig.getGlobalRewardVideo())) {
                                handleRewardClick()
                            } else {
                                requestOnlyReward(mainViewModel.rewardType, rewardCount.toDouble())
                            }
                        } else {
                            requestOnlyReward(mainViewModel.rewardType, rewardCount.toDouble())
                        }
                    }
                }
            }
        }
    }

    private fun rewardImageClick(view: View) {
        val data = HashMap<String, String>()
        data["from"] = source.toString()
        Analytics.logEvent("video_round_all_click", data)
        // Resets the counter, so after the user picks the video the cancel interval starts over
        // from zero.
        PrefsManager.getInstance().putLong("click_only_reward_main", 0L)
        handleRewardClick()
    }

    /**
     * When ads are disabled this returns without any feedback, and the dialog stays open.
     * Otherwise it plays a ready video or loads one first.
     */
    private fun handleRewardClick() {
        val adManager = AdManager2.INSTANCE
        if (!adManager.isAdEnabled()) {
            return
        }
        if (adManager.isRewardReady(requireContext(), AdConfig.getGlobalRewardVideo())) {
            showRewardVideo()
        } else {
            loadRewardedVideo()
        }
    }

    private fun showRewardVideo() {
        // Once onReward has run, the dismissal callback must not close the dialog again,
        // because requestReward dismisses it after the mission call.
        var isRewarded = false
        AdManager2.INSTANCE.playRewardVideo(
            requireActivity(), object : AdCallback {
                override fun onAdShown(lineItem: ILineItem) {
                    Log.d("RichOXManage", "VideoGetRewardedDialog onAdShown")
                    val data = HashMap<String, String>()
                    when (source) {
                        1 -> data["from"] = "homepage"
                        2 -> data["from"] = "task"
                        3 -> data["from"] = "checkin"
                        4 -> data["from"] = "withdraw"
                    }
                    Analytics.logEvent("reward_video_show", data)

                }

                // A close with no earlier onReward notifies the callback and dismisses. After
                // onReward, requestReward or its failure branch does the dismissing.
                override fun onAdClosed(lineItem: ILineItem, isItself: Boolean) {
                    if (!isRewarded) {
                        notifyAndDismiss()
                    }
                }

                override fun onRewardFailed(lineItem: ILineItem) {
                    super.onRewardFailed(lineItem)
                }

                override fun onRewarded(
                    lineItem: ILineItem,
                    rewardItem: RewardedVideoAd.RewardItem
                ) {
                    super.onRewarded(lineItem, rewardItem)
                }

                // On success, the ad's value is forwarded to requestReward together with the
                // stored rewardAmount. On failure, the dialog closes with no mission call.
                override fun onReward(reward: RewardResult, value: Double) {
                    isRewarded = true
                    if (reward.isSuccess) {
                        val data = HashMap<String, String>()
                        when (source) {
                            1 -> data["from"] = "homepage"
                            2 -> data["from"] = "task"
                            3 -> data["from"] = "checkin"
                            4 -> data["from"] = "withdraw"
                        }
                        Analytics.logEvent("reward_video_end_show", data)
                        Log.d("RichOXManage", "reward.isSuccess()")

                        requestReward(reward, mainViewModel.rewardType, rewardAmount, value)

                    } else {
                        Log.d("RichOXManage", "onRealRewarded error")
                        notifyAndDismiss()
                    }
                }

            }, "Ingots", true, AdConfig.getGlobalRewardVideo()
        )
    }

    private fun notifyAndDismiss() {
        // Informs the callback before dismissing. Allowing state loss lets this run from coroutine
        // and ad callbacks even after the activity has saved its state.
        callback?.apply {
            if (this != null) {
                onDismiss()
            }
        }
        dismissAllowingStateLoss()
    }

    /**
     * Suspends until the dialog is resumed, then starts an interstitial load and makes the
     * unclicked mission call for rewardType 1, 2 or 3. The view model is updated with a zero delta
     * and a zero value, and every outcome ends in notifyAndDismiss.
     */
    fun requestOnlyReward(rewardType: Int, rewardAmount: Double) {
        lifecycleScope.launchWhenResumed {
            AdManager.loadInterstitial(requireActivity(), AdConfig.getInterstitialId(), false)
            var doMission: RewardResult = when (rewardType) {
                1 -> RichOXManager
                    .doMission("CircleRedUnclickS1", rewardAmount)

                2 -> RichOXManager.doMission("CircleRedUnclickS2", rewardAmount)
                3 -> RichOXManager.doMission("CircleRedUnclickS3", rewardAmount)

                else -> null!!
            }
            if (doMission.isSuccess) {
                if (taskId.isNotEmpty()) {
                    val data = HashMap<String, String>()
                    data["from"] = taskId
                    Analytics.logEvent("task_get_success", data)
                    TodayInfoHelper.updateToadyInfo(6, taskId)
                }
                mainViewModel.updateReward(rewardAmount, 0.0, source, 0.0)
                notifyAndDismiss()
            } else {
                // Codes 5405, 5406 and 5407 share one toast. Any other failure logs msg and code
                // and shows a different toast.
                if (doMission.code == 5405 || doMission.code == 5406 || doMission.code == 5407) {
                    ToastUtil.showToast("请不要重复获取!")
                    notifyAndDismiss()
                } else {
                    Log.d("RichOXManage", doMission.msg + ": " + doMission.code)
                    ToastUtil.showToast("网络错误，领取失败")
                    notifyAndDismiss()
                }
            }
        }
    }

    /**
     * Clears the noIgnoreProfitDialog flag if it is set, then starts a 45000 ms countdown in the
     * view model before the clicked mission call. It uses launch rather than launchWhenResumed, so
     * it runs right after the ad reports the reward.
     */
    fun requestReward(reward: RewardResult, rewardType: Int, rewardAmount: Double, value: Double) {
        Log.d("RichOXManage", "VideoGetRewardedDialog getReward pre")
        if (mainViewModel.isNoIgnoreProfitDialog()) {
            mainViewModel.setNoIgnoreProfitDialog(false)
        }
        lifecycleScope.launch {
            Log.d("RichOXManage", "VideoGetRewardedDialog getReward")
            mainViewModel.startCountDown(45000L)

            var doMission: RewardResult = when (rewardType) {
                1 -> RichOXManager.doMission("CircleRedClickS1", rewardAmount)
                2 -> RichOXManager.doMission("CircleRedClickS2", rewardAmount)
                3 -> RichOXManager.doMission("CircleRedClickS3", rewardAmount)

                else -> null!!
            }

            if (doMission.isSuccess) {
                // The view model gets the reward only when the ad result carries a result object.
                // Otherwise the mission still counts, but updateReward is skipped.
                if (reward.result != null) {
                    val deltaAmount = reward.result!!.deltaAmount
                    mainViewModel.updateReward(rewardAmount, deltaAmount, source, value)
                }

                if (taskId.isNotEmpty()) {
                    val data = HashMap<String, String>()
                    data["from"] = taskId
                    Analytics.logEvent("task_get_success", data)
                    TodayInfoHelper.updateToadyInfo(6, taskId)
                }
                // Code 4 is recorded on every successful video reward, whether or not a taskId is
                // set.
                TodayInfoHelper.updateToadyInfo(4)

                val data = HashMap<String, String>()
                data["from"] = source.toString()
                Analytics.logEvent("video_round_all_success", data)

                notifyAndDismiss()

            } else {
                // These failure branches call dismissAllowingStateLoss directly instead of
                // notifyAndDismiss.
                if (doMission.code == 5405 || doMission.code == 5406 || doMission.code == 5407) {
                    ToastUtil.showToast("请不要重复获取!")
                    dismissAllowingStateLoss()
                } else {
                    Log.d("RichOXManage", doMission.msg + ": " + doMission.code)
                    ToastUtil.showToast("网络错误，领取失败")
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun loadRewardedVideo() {
        // Waits until the dialog is resumed, then lets loadRewardWithLoading suspend until it
        // reports a result. On failure, only a toast appears and the dialog stays open, so the
        // user can tap again.
        lifecycleScope.launchWhenResumed {
            val loaded = AdManager2.INSTANCE.loadRewardWithLoading(requireActivity())
            if (loaded) {
                showRewardVideo()
            } else {
                ToastUtil.showToast("视频正在火速赶来，请稍后再试～")
            }
        }
    }

    companion object Launcher {
        /**
         * One flag is shared by every instance of the dialog, so it reflects whichever instance
         * last ran onCreate or onDestroyView.
         */
        private var visible: Boolean = false
        fun isDialogShowing(): Boolean {
            return VideoGetRewardedDialog.visible
        }

        fun showDialog(
            tag: String = "VideoGetRewardedDialog_tag",
            manager: FragmentManager,
            from: Int,
            task_id: String = "",
            callback: DialogCallback? = null
        ) {
            val dialog = VideoGetRewardedDialog()
            // Fields are set directly on the new instance before show, so they are in place when
            // onCreate and onViewCreated read them.
            dialog.callback = callback
            dialog.source = from
            dialog.taskId = task_id
            dialog.show(manager, tag)
        }
    }
}
