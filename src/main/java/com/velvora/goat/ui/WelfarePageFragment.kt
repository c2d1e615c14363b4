/*
 * Drives a task page: today's counters from TodayInfoHelper fill a video progress bar and a list
 * of task rows, balance LiveData from a fragment-scoped TaskAppViewModel fills the header, and an
 * activity-scoped MainViewModel supplies the task list and profit events. Watching a video runs
 * requestVideoReward, then showRewardVideo (after loadRewardedVideo when nothing is ready), then
 * grantReward, which records the time that the one-minute click guard checks. Profit events play
 * coin-fly animations from two pools of images placed on the current view root. binding, the two
 * pools and todayInfo are shared by these methods, and binding and the pools are only valid
 * between onCreateView and onDestroyView.
 */
package com.velvora.goat.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.databinding.WelfarepagefragmentBinding
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.model.TaskAppItem
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.viewmodel.MainViewModel
import com.velvora.goat.viewmodel.TaskAppViewModel
import com.bytedance.applog.tracker.Tracker
import com.hv.video.gg.R
import com.tornerel.ads.core.api.model.ILineItem
import unnamed.AdCallback
import unnamed.AdConfig
import unnamed.AdLog
import unnamed.AdManager
import unnamed.AdManager2
import unnamed.Analytics
import unnamed.AmountFormatter
import unnamed.AppLogUtil
import unnamed.RewardResult
import unnamed.ToastUtil
import unnamed.ViewHelper

/**
 * Task rows are inflated once and then rebound in place from the TaskAppItem kept in each row's
 * tag.
 */
class WelfarePageFragment : BaseFragment() {

    /**
     * Scoped to this fragment's own ViewModelStore through the producer chain; the null factory
     * producer makes createViewModelLazy use the fragment's default factory.
     */
    private val taskViewModel: TaskAppViewModel by createViewModelLazy(
        TaskAppViewModel::class,
        ViewModelStoreProducer(FragmentOwnerProducer(this)),
        null
    )

    /**
     * Taken from the activity in onCreate, so it is shared with other fragments of the same
     * activity and must not be read before onCreate.
     */
    private lateinit var mainViewModel: MainViewModel

    /**
     * Suspends until the fragment is resumed, then waits for loadRewardWithLoading and plays the
     * video when it reports success, or shows a toast when it does not.
     */
    private fun loadRewardedVideo() {
        lifecycleScope.launchWhenResumed {
            val context = requireActivity()
            val loaded = AdManager2.INSTANCE.loadRewardWithLoading(context)
            if (loaded) {
                showRewardVideo()
            } else {
                ToastUtil.showToast("视频正在火速赶来，请稍后再试～")
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why delayed callbacks reach
     * it through ?.
     */
    private var binding: WelfarepagefragmentBinding? = null
    /**
     * Latest non-null today info from the observer; the row builders and click handlers
     * dereference it with !!, which holds because rows are only built after it has been set.
     */
    private var todayInfo: AccountInfo.ToadyInfo? = null
    /**
     * Time of the last granted reward in milliseconds; 0 means none yet, which turns off the
     * one-minute wait.
     */
    private var lastRewardTime = 0L

    /**
     * Preloads the global rewarded video when ads are enabled, so a later requestVideoReward can
     * often play at once instead of loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("task_page_show")
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        if (AdManager2.INSTANCE.isAdEnabled()) {
            AdManager2.INSTANCE.loadRewardVideo(requireActivity(), AdConfig.getGlobalRewardVideo())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WelfarepagefragmentBinding.inflate(inflater, container, false)
        return if (context == null) {
            binding!!.root
        } else {
            binding!!.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the view hierarchy is not held after the view is destroyed; code running
        // later must null-check it. The fly pools go with it and are built again on the new root.
        binding = null
        hongbaoViews.clear()
        goldViews.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Local non-null copy used by the click listeners and view-lifecycle observers below.
        val binding = binding!!

        ViewHelper.applyInsets(binding.root)

        TodayInfoHelper.getCurrentTodayInfo().observe(viewLifecycleOwner) { todayInfo ->
            if (todayInfo != null) {
                this.todayInfo = todayInfo
                // Daily video cap; the watch-video click checks the same 20. Example: look_video 7
                // gives round(700 / 20) = 35 percent.
                val count = 20
                val progress = Math.round(todayInfo.look_video * 100.0f / count)
                binding.progressVideo.progress = progress
                binding.tvVideoProgress.text = Html.fromHtml(
                    String.format(
                        getString(R.string.progress_tip),
                        todayInfo.look_video,
                        count
                    )
                )
                // Rows already exist, so each one is rebound in place from its tagged item and the
                // counters and button states follow the new today info without re-inflating.
                if (binding.lAllTask.childCount > 0) {
                    val size = binding.lAllTask.childCount
                    if (size > 0) {
                        var i = 0
                        do {
                            val j = i
                            i++
                            bindTaskItem(binding.lAllTask.getChildAt(j))
                        } while (i < size)
                    }
                } else {
                    // One list observer at a time, and each list replaces the rows shown.
                    mainViewModel.taskList.removeObservers(viewLifecycleOwner)
                    mainViewModel.taskList
                        .observe(viewLifecycleOwner) { list ->
                            if (list != null && !list.isNullOrEmpty()) {
                                binding.lAllTask.removeAllViews()
                                for (taskAppItem in list) {
                                    addTaskItemView(taskAppItem)
                                }
                            }
                        }
                }
            }
        }

        // The ingot card switches to the withdraw tab; the red-packet card opens the withdraw
        // dialog in the child fragment manager.
        binding.layoutIngot.setOnClickListener {
            Tracker.onClick(it)
            Analytics.logEvent("video_ingot_click")
            MainFragment.navigateToMainTab(this@WelfarePageFragment, R.id.tab_withdraw)
        }
        binding.layoutRedPacket.setOnClickListener {
            Tracker.onClick(it)
            Analytics.logEvent("video_redpacket_click")
            WithdrawDialog.show(manager = childFragmentManager)
        }

        binding.layoutWatchVideo.setOnClickListener {
            Tracker.onClick(it)
            Analytics.logEvent("task_ingot_click")
            // Another video is offered at most once per minute after the last reward
            if (lastRewardTime > 0 && System.currentTimeMillis() - lastRewardTime < 1 * 60 * 1000) {
                // Example: 45,000 ms after the last reward the click is refused; from 60,000 ms on
                // it goes through.
                Analytics.logEvent("task_video_click_wait")
                ToastUtil.showToast("视频正在火速赶来，请1min之后再试")
                return@setOnClickListener
            }
            // Nothing happens until the first today info arrives; below 20 watched videos a reward
            // video is requested, otherwise the daily-limit toast is shown.
            todayInfo?.let {
                if (it.look_video < 20) {
                    requestVideoReward()
                } else {
                    ToastUtil.showToast("今日观看视频已达上线，请明天再来～")
                }
            }
        }

        // Balances may arrive null, which the formatters turn into zero text.
        taskViewModel.yuanStock().observe(viewLifecycleOwner) {
            binding.tvHongbao?.text = formatYuan(it?.assetAmount)
        }

        taskViewModel.goldStock().observe(viewLifecycleOwner) {
            binding.tvGold?.text = formatAmount(it?.assetAmount)
        }

        // Only events with from == 2 are handled, and only while canShowProfitDialog is true;
        // clearing it first makes one event play one animation. The block waits until resumed, so
        // it reads binding through ?. in case the view is gone by then.
        mainViewModel.profitDialog().observe(viewLifecycleOwner) {
            lifecycleScope.launchWhenResumed {
                if (it != null && it.from == 2 && mainViewModel.canShowProfitDialog()) {
                    mainViewModel.setCanShowProfitDialog(false)
                    mainViewModel.setNoIgnoreProfitDialog(true)
                    this@WelfarePageFragment.binding?.layoutDoubleProfit?.visibility = View.INVISIBLE
                    this@WelfarePageFragment.binding?.layoutSingleProfit?.visibility = View.INVISIBLE
                    // Both amounts above zero use the double layout; otherwise the single layout
                    // plays gold if positive, else red packet; when neither is positive nothing
                    // plays and both layouts stay hidden.
                    if (it.hongbao!! > 0 && it.gold!! > 0) {
                        playHongbaAndGoldAnimate(
                            it.hongbao!!, it.gold!!, it.mammon!!,
                            it.has_mammon!!
                        )
                    } else if (it.gold!! > 0) {
                        playOneAnimate(
                            0.0, it.gold!!, it.mammon!!,
                            it.has_mammon!!
                        )
                    } else if (it.hongbao!! > 0) {
                        playOneAnimate(
                            it.hongbao!!, 0.0, 0,
                            it.has_mammon!!
                        )
                    }
                }
            }
        }

        // A failure to load the native card is printed and otherwise ignored, so the rest of the
        // page still works.
        try {
            AdManager.loadNativeCard(requireActivity(), AdConfig.nativeId(), 3, binding.adContainer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one task row under lAllTask: types 1, 2 and 3 read round_num, round_click_num and
     * look_gold_video from todayInfo; any other type keeps progress 0 and a null title.
     */
    private fun addTaskItemView(item: TaskAppItem) {
        val inflater = LayoutInflater.from(context)
        val subView = inflater.inflate(R.layout.welfare_task_item, binding!!.lAllTask, false)
        var text: String? = null
        var now = 0
        if (item.type == 1) {
            now = todayInfo!!.round_num
            text = getString(R.string.get_round_title, item.num)
        } else if (item.type == 2) {
            now = todayInfo!!.round_click_num
            text = getString(R.string.get_all_reward_title, item.num)
        } else if (item.type == 3) {
            now = todayInfo!!.look_gold_video
            text = getString(R.string.get_gold_title, item.num)
        }
        subView.findViewById<TextView>(R.id.tv_title).text = text
        subView.findViewById<TextView>(R.id.tv_hongbao).text =
            "x" + item.reward + getString(R.string.yuan)
        // Three button states, checked in order: already claimed (id found in has_get_task) shows
        // the finished style, reached (now >= num) shows the claim style, anything else shows the
        // go-to-task style.
        if (todayInfo!!.has_get_task.isNotEmpty() && todayInfo!!.has_get_task.contains(item.id)) {
            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_unuse)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.finish_reward)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.parseColor("#F6E4E4"))
        } else if (now >= item.num) {
            // Logged each time a reached, unclaimed row is built or rebound, so the same task can
            // be logged on every today info update.
            Analytics.logEvent("task_complete", HashMap<String, String>().also {
                it.put("from", item.id)
            })
            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_red)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.get_reward)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.WHITE)
        } else {
            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_bule)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.go_to_task)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.WHITE)
        }
        // Example: now 3 of num 5 gives round(300 / 5) = 60; the float division keeps 1 of 3 at 33
        // instead of truncating to 0.
        subView.findViewById<ProgressBar>(R.id.progress_task_bar)
            .setProgress(Math.round(now * 100.0f / item.num))
        subView.findViewById<TextView>(R.id.tvDayProgress).text = Html.fromHtml(
            String.format(getString(R.string.progress_tip), now, item.num)
        )
        // The item tag is what bindTaskItem reads back on later updates.
        subView.setTag(item)
        // The lambda captures now as computed here; a later rebind installs a new listener with
        // the fresh value.
        subView.findViewById<TextView>(R.id.tv_bt).setOnClickListener {
            Tracker.onClick(it)
            onTaskItemClick(now, item, subView)
        }
        binding!!.lAllTask.addView(subView)
    }

    /**
     * Same rendering as addTaskItemView for a row that already exists, taking the item from the
     * view's tag; the tag must hold a TaskAppItem or the cast throws.
     */
    private fun bindTaskItem(subView: View) {
        val item = subView.getTag() as TaskAppItem
        var text: String? = null
        var now = 0
        if (item.type == 1) {
            now = todayInfo!!.round_num
            text = getString(R.string.get_round_title, item.num)
        } else if (item.type == 2) {
            now = todayInfo!!.round_click_num
            text = getString(R.string.get_all_reward_title, item.num)
        } else if (item.type == 3) {
            now = todayInfo!!.look_gold_video
            text = getString(R.string.get_gold_title, item.num)
        }
        subView.findViewById<TextView>(R.id.tv_title).text = text
        subView.findViewById<TextView>(R.id.tv_hongbao).text =
            "x" + item.reward + getString(R.string.yuan)
        if (todayInfo!!.has_get_task.isNotEmpty() && todayInfo!!.has_get_task.contains(item.id)) {
            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_unuse)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.finish_reward)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.parseColor("#F6E4E4"))
        } else if (now >= item.num) {
            Analytics.logEvent("task_complete", HashMap<String, String>().also {
                it.put("from", item.id)
            })
            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_red)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.get_reward)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.WHITE)
        } else {
            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_bule)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.go_to_task)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.WHITE)
        }
        subView.findViewById<ProgressBar>(R.id.progress_task_bar)
            .setProgress(Math.round(now * 100.0f / item.num))
        subView.findViewById<TextView>(R.id.tvDayProgress).text = Html.fromHtml(
            String.format(getString(R.string.progress_tip), now, item.num)
        )
        subView.setTag(item)
        subView.findViewById<TextView>(R.id.tv_bt).setOnClickListener {
            Tracker.onClick(it)
            onBoundTaskClick(now, item, subView)
        }
    }

    private fun playGoldFly(v: ImageView) {
        val viewList = goldViews
        // A pool of five images (i = 0..4) is built on first use, added to the root and hidden,
        // then reused by every later animation on that root.
        if (viewList.size == 0) {
            var i = 0
            do {
                val img = ImageView(context)
                img.setBackgroundResource(R.drawable.main_page_gold_tip)
                img.setVisibility(View.GONE)
                viewList.add(img)
                binding?.getRoot()!!.addView(img)
                i++
            } while (i <= 4)
        }
        // Flies toward ivGold, the header icon next to the gold balance.
        playFlyAnimation(v, binding?.ivGold!!, viewList)
    }

    /**
     * Shows both amounts as whole numbers (12.7 shows +12), flies both pools and hides the double
     * layout 1500 ms later; mammon only goes to the log.
     */
    private fun playHongbaAndGoldAnimate(hongbao: Double, gold: Double, mammon: Int, canOpen: Int) {
        Log.d("profit", "WelfarePageFragment playHongbaAndGoldAnimate hongbao = $hongbao gold = $gold mammon = $mammon")
        binding?.layoutDoubleProfit?.visibility = View.VISIBLE
        playHongbaFly(binding?.ivProfitHongbao!!)
        binding?.tvProfitHongbao?.text = "+${hongbao.toInt()}"
        playGoldFly(binding?.ivProfitGold!!)
        binding?.tvProfitGold?.text = "+${gold.toInt()}"
        binding?.root?.postDelayed({
            hideHongbaGroup()
        }, 1500)
    }

    /**
     * Pools of flying images, five each once built; an empty list means the pool is not yet built
     * on the current root.
     */
    private val hongbaoViews = mutableListOf<View>()
    private val goldViews = mutableListOf<View>()

    /**
     * Red-packet twin of playGoldFly: same five-image pool built on first use, aimed at ivHongbao.
     */
    private fun playHongbaFly(v: ImageView) {
        val viewList = hongbaoViews
        if (viewList.size == 0) {
            var i = 0
            do {
                val img = ImageView(context)
                img.setBackgroundResource(R.drawable.main_page_hongbao_tip)
                img.setVisibility(View.GONE)
                viewList.add(img)
                binding?.getRoot()!!.addView(img)
                i++
            } while (i <= 4)
        }
        playFlyAnimation(v, binding?.ivHongbao!!, viewList)
    }

    /**
     * Moves every pooled image from v toward target, with both points measured in window
     * coordinates.
     */
    private fun playFlyAnimation(v: ImageView, target: ImageView, viewList: MutableList<View>) {
        val targetLocation = IntArray(2)
        target.getLocationInWindow(targetLocation)
        targetLocation[0] = targetLocation[0]
        // Aims a third of the target's height above its top-left corner.
        targetLocation[1] -= target.height / 3
        val sourceLocation = IntArray(2)
        v.getLocationInWindow(sourceLocation)
        // Starts a quarter of v's width to the right and a quarter of its height above its
        // top-left. Example: v at (100, 500), 80 by 80, starts the fly at (120, 480).
        sourceLocation[0] += v.width / 4
        sourceLocation[1] -= v.height / 4
        val size = viewList.size
        if (size > 0) {
            var i = 0
            do {
                val img = viewList[i]
                val animation = TranslateAnimation(
                    sourceLocation[0].toFloat(),
                    targetLocation[0].toFloat(),
                    sourceLocation[1].toFloat(),
                    targetLocation[1].toFloat()
                )
                animation.duration = 500
                // The listener shows its image when the flight starts and hides it at the end, so
                // pool images only appear while flying.
                val listener = CoinAnimationListener(img)
                animation.setAnimationListener(listener)
                // Staggered by 100 ms per image: five images start at 0, 100, 200, 300 and 400 ms,
                // each runs 500 ms, so the last lands at 900 ms.
                animation.startOffset = 100L * i
                img.startAnimation(animation)
                i++
            } while (i <= size - 1)
        }
    }

    /**
     * Plays one currency, gold when gold > 0 and red packet otherwise, then after 1500 ms hides
     * the layout and may show an interstitial.
     */
    private fun playOneAnimate(hongbao: Double, gold: Double, mammon: Int, canOpen: Int) {
        Log.d("profit", "WelfarePageFragment playOneAnimate hongbao = $hongbao gold = $gold mammon = $mammon")
        binding?.layoutSingleProfit?.visibility = View.VISIBLE
        if (gold > 0) {
            binding?.ivProfit?.setImageDrawable(resources.getDrawable(R.drawable.main_page_gold_tip))
            playGoldFly(binding?.ivProfit!!)
            binding?.tvProfit?.text = "+${gold.toInt()}"
        } else {
            binding?.ivProfit?.setImageDrawable(resources.getDrawable(R.drawable.main_page_hongbao_tip))
            playHongbaFly(binding?.ivProfit!!)
            binding?.tvProfit?.text = "+${hongbao.toInt()}"
        }
        binding?.root?.postDelayed({
            hideGoldGroupAndShowAd(gold)
        }, 1500)
    }

    private fun hideHongbaGroup() {
        binding?.layoutDoubleProfit?.visibility = View.INVISIBLE
    }

    /**
     * Waits until resumed, so no interstitial starts while the fragment is in the background; one
     * is shown only for a red-packet-only reward (gold exactly 0.0) and only when it is ready.
     */
    private fun hideGoldGroupAndShowAd(gold: Double) {
        lifecycleScope.launchWhenResumed {
            binding?.layoutSingleProfit?.visibility = View.INVISIBLE
            AdLog.log("WelfarePageFragment->[gold=${gold}]")
            if (gold == 0.0 && AdManager.isInterstitialAdReady(AdConfig.getInterstitialId())) {
                AdLog.log("WelfarePageFragment->[AdUtils.showAd]")
                AdManager.showInterstitial(
                    requireActivity(),
                    AdConfig.getInterstitialId()
                )
            }
        }
    }

    /**
     * Keeps each pooled image hidden outside its own flight; onAnimationRepeat does nothing
     * because these animations keep the default of no repeats.
     */
    private class CoinAnimationListener(var view: View) : Animation.AnimationListener {
        override fun onAnimationEnd(p0: Animation) {
            AppLogUtil.i("COIN ANIM animation end")
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(p0: Animation) {

        }

        override fun onAnimationStart(p0: Animation) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Null shows a fixed zero; otherwise the convertToYuan result picks one of two string formats,
     * switching at 100.
     */
    private fun formatYuan(value: Double?): String {
        if (value == null) return "0.00元"
        val amt = taskViewModel.convertToYuan(value)
        return if (amt >= 100) {
            String.format(getText(R.string.hongbao_has_earn_1).toString(), amt)
        } else {
            String.format(getText(R.string.hongbao_has_earn_).toString(), amt)
        }
    }

    /**
     * Below 10,000 the formatter uses fractionDigits (0 by default); from 10,000 up the value is
     * cut to whole ten-thousands with w+, e.g. 25,300 gives 2w+ and exactly 10,000 gives 1w+.
     */
    private fun formatAmount(value: Double?, fractionDigits: Int = 0): String {
        if (value == null) return AmountFormatter.format(0.0, fractionDigits)
        return if (value < 10000.0) {
            AmountFormatter.format(value, fractionDigits)
        } else {
            "${value.toInt() / 10000}w+"
        }
    }

    /**
     * now is the count captured when the row was bound. An unreached task, or one already claimed,
     * switches to the video tab; a reached, unclaimed task is marked finished at once and its
     * listener is removed, so a second tap cannot open another claim dialog, then the claim dialog
     * opens with from = 2 and the task id.
     */
    private fun onTaskItemClick(now: Int, item: TaskAppItem, subView: View) {
        if (now >= item.num) {
            if (!todayInfo!!.has_get_task.isNullOrEmpty() && todayInfo!!.has_get_task.length > 0
                && todayInfo!!.has_get_task.contains(item.id)
            ) {
                MainFragment.navigateToMainTab(this@WelfarePageFragment, R.id.tab_video)
                return
            }

            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_unuse)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.finish_reward)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.parseColor("#F6E4E4"))
            subView.findViewById<TextView>(R.id.tv_bt).setOnClickListener(null)
            Analytics.logEvent("task_get_click", HashMap<String, String>().also {
                it.put("from", item.id)
            })
            VideoGetRewardedDialog.showDialog(
                manager = childFragmentManager,
                from = 2,
                task_id = item.id
            )
        } else {
            MainFragment.navigateToMainTab(this@WelfarePageFragment, R.id.tab_video)
        }
    }

    /**
     * Click handler for rebound rows; it behaves exactly like onTaskItemClick.
     */
    private fun onBoundTaskClick(now: Int, item: TaskAppItem, subView: View) {
        if (now >= item.num) {
            if (!todayInfo!!.has_get_task.isNullOrEmpty() && todayInfo!!.has_get_task.length > 0
                && todayInfo!!.has_get_task.contains(item.id)
            ) {
                MainFragment.navigateToMainTab(this@WelfarePageFragment, R.id.tab_video)
                return
            }

            subView.findViewById<TextView>(R.id.tv_bt).setBackgroundResource(R.drawable.bg_item_bt_unuse)
            subView.findViewById<TextView>(R.id.tv_bt).text = getString(R.string.finish_reward)
            subView.findViewById<TextView>(R.id.tv_bt).setTextColor(Color.parseColor("#F6E4E4"))
            subView.findViewById<TextView>(R.id.tv_bt).setOnClickListener(null)
            Analytics.logEvent("task_get_click", HashMap<String, String>().also {
                it.put("from", item.id)
            })
            VideoGetRewardedDialog.showDialog(
                manager = childFragmentManager,
                from = 2,
                task_id = item.id
            )
        } else {
            MainFragment.navigateToMainTab(this@WelfarePageFragment, R.id.tab_video)
        }
    }

    /**
     * Does nothing when ads are disabled; plays at once when the global reward video is ready,
     * else goes through the loading path.
     */
    private fun requestVideoReward() {
        if (!AdManager2.INSTANCE.isAdEnabled()) {
            return
        }
        if (AdManager2.INSTANCE.isRewardReady(requireContext(), AdConfig.getGlobalRewardVideo())) {
            showRewardVideo()
        } else {
            loadRewardedVideo()
        }
    }

    /**
     * Logs when the ad is shown; only an onReward with isSuccess grants anything, and closing the
     * ad changes no state.
     */
    private fun showRewardVideo() {
        AdManager2.INSTANCE.playRewardVideo(
            requireActivity(),
            object : AdCallback {
                override fun onAdShown(lineItem: ILineItem?) {
                    Analytics.logEvent("reward_video_show", HashMap<String, String>().also {
                        it.put("from", "task_video")
                    })
                }

                override fun onAdClosed(lineItem: ILineItem?, impression: Boolean) {
                }

                override fun onReward(reward: RewardResult, rate: Double) {
                    if (reward.isSuccess) {
                        Analytics.logEvent("reward_video_end_show", HashMap<String, String>().also {
                            it.put("from", "task_video")
                        })
                        grantReward(reward, rate)
                    }
                }
            },
            "Ingots",
            true,
            AdConfig.getGlobalRewardVideo()
        )
    }

    /**
     * Clears NoIgnoreProfitDialog when it is set. After resuming it starts a 45,000 ms countdown,
     * and when the reward has a result it adds 1 to today's counter and passes deltaAmount to
     * updateReward with 2, the same from value the profitDialog observer accepts. lastRewardTime
     * is set even without a result, so the one-minute wait applies either way.
     */
    private fun grantReward(reward: RewardResult, rate: Double) {
        if (mainViewModel.isNoIgnoreProfitDialog()) {
            mainViewModel.setNoIgnoreProfitDialog(false)
        }
        lifecycleScope.launchWhenResumed {
            mainViewModel.startCountDown(45000L)
            if (reward.result != null) {
                TodayInfoHelper.updateToadyInfo(1)
                val deltaAmount = reward.result!!.deltaAmount
                mainViewModel.updateReward(0.0, deltaAmount, 2, rate)
            }
            lastRewardTime = System.currentTimeMillis()
        }
    }

}
