/*
 * Shows a daily check-in screen: a list of check-in tasks from CheckViewModel, each drawn as a row
 * whose progress and button state come from the user's account info, plus a popup that flashes
 * reward amounts. Account info arrives through an observed LiveData. The first non-null value
 * starts observing the task list, which builds rows with addTaskItem; later values re-bind the
 * existing rows in place through bindTaskViewFromTag, using the CheckVideoItem stored in each
 * row's tag. accountInfo and requiredVideoNum are fields shared by these paths, so rows are built
 * only after accountInfo is set. Tapping an eligible row calls claimReward, which runs a mission
 * request and updates account info on success.
 */
package com.velvora.goat.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.CheckfragmentBinding
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.model.CheckVideoItem
import com.velvora.goat.utils.AppUserInfoHelper
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.viewmodel.CheckViewModel
import com.velvora.goat.viewmodel.MainViewModel
import com.bytedance.applog.tracker.Tracker
import com.hv.video.gg.R
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AdManager2
import unnamed.Analytics
import unnamed.ToastUtil
import unnamed.ViewHelper

class CheckFragment : BaseFragment() {

    /**
     * Nullable so onDestroyView can drop the view hierarchy; it is non-null only between
     * onCreateView and onDestroyView, and most code unwraps it with !!.
     */
    var binding: CheckfragmentBinding? = null

    /**
     * Video count of the first task, in list order, whose day the streak has not reached. It is
     * assigned only while still 0 and never reset. Example: streak 2 with tasks for days 1, 3 and
     * 7 takes day 3's videoNum.
     */
    var requiredVideoNum = 0

    /**
     * Latest account info from the observer; row binding and click handlers read it with !!, so
     * rows must not be built before the first non-null value arrives.
     */
    var accountInfo: AccountInfo.AppUserInfo? = null

    /**
     * Activity-scoped, so the same instance is shared with other fragments of the activity; it is
     * assigned in onCreate before any view callback reads it.
     */
    lateinit var mainViewModel: MainViewModel

    private val viewModel by viewModels<CheckViewModel>()

    /**
     * Inflates one row into lAllTask and binds it with the same rules as bindTaskViewFromTag, and
     * also sets requiredVideoNum. The task is stored as the row's tag so later account updates can
     * re-bind the row without reloading the list.
     */
    fun addTaskItem(checkVideo: CheckVideoItem) {
        if (accountInfo!!.continuous_day < checkVideo.day ) {
            if (requiredVideoNum == 0) {
                requiredVideoNum = checkVideo.videoNum
            }
        }
        val item = LayoutInflater.from(context).inflate(R.layout.check_task_item, binding!!.lAllTask, false)
        item.findViewById<TextView>(R.id.tv_title).text = getString(R.string.check_day_title, checkVideo.day)

        val tipView = item.findViewById<TextView>(R.id.tvDayProgress)
        val progressFormat = getString(R.string.progress_tip)
        // Fills the HTML string resource with streak and target day, for example streak 2 against
        // day 7.
        val progressTip = String.format(progressFormat, accountInfo!!.continuous_day, checkVideo.day)
        tipView.text = Html.fromHtml(progressTip)

        val progressView = item.findViewById<ProgressBar>(R.id.progress_task_bar)
        // Streak as a percentage of the task's day: streak 2 and day 7 give round(200 / 7) = 29.
        progressView.progress = Math.round((accountInfo!!.continuous_day * 100f)/ checkVideo.day)
        val bt = item.findViewById<TextView>(R.id.tv_bt)
        // Three states: already claimed (the id is found as a substring of has_get_check),
        // claimable (the streak has reached the day), or not yet reached (the button shows the
        // reward amount).
        if (accountInfo!!.has_get_check.isNotEmpty() && accountInfo!!.has_get_check.contains(checkVideo.id)) {
            bt.setBackgroundResource(R.drawable.bg_item_bt_unuse)
            bt.text = getString(R.string.finish_reward)
            bt.setTextColor(Color.parseColor("#F6E4E4"))
        } else {
            if (accountInfo!!.continuous_day >= checkVideo.day) {
                val params: HashMap<String, Any> = HashMap()
                params["from"] = checkVideo.id
                // Logged each time a claimable row is bound, including every re-bind after an
                // account update.
                Analytics.logEvent("signin_success", params)
                bt.setBackgroundResource(R.drawable.bg_item_bt_red)
                bt.text = getString(R.string.get_click)
                bt.setTextColor(Color.WHITE)
            } else {
                bt.setBackgroundResource(R.drawable.bg_item_bt_yellow)
                bt.text = "${checkVideo.hongbao}${getString(R.string.yuan)}"
                bt.setTextColor(Color.parseColor("#9A531F"))
            }
        }
        item.tag = checkVideo
        // The handler reads accountInfo at tap time, so eligibility uses the latest account data
        // rather than the values used when the row was bound.
        item.setOnClickListener { view ->
            Tracker.onClick(view)
            if (accountInfo!!.continuous_day >= checkVideo.day) {
                // Claims only when the id is absent from has_get_check; an empty string counts as
                // nothing claimed.
                if (accountInfo!!.has_get_check.isEmpty() || accountInfo!!.has_get_check.length <= 0 || !accountInfo!!.has_get_check.contains(checkVideo.id)) {
                    claimReward(checkVideo.hongbao.toDouble(), checkVideo.id)
                }
            }
        }
        binding!!.lAllTask.addView(item)
    }

    /**
     * The request runs in a coroutine that proceeds only while the fragment is resumed. On success
     * it logs and passes the task id to AppUserInfoHelper.updateAppUserInfo; the rows change only
     * when the observed account info changes.
     */
    fun claimReward(hongbao: Double, from: String) {
        lifecycleScope.launchWhenResumed {
            val result = RichOXManager.doMission("Clockin", hongbao)
            if (result!!.isSuccess) {
                val params: java.util.HashMap<String, Any> = HashMap()
                params["from"] = from
                Analytics.logEvent("signin_get_success", params)
                AppUserInfoHelper.updateAppUserInfo(5, from)
            } else {
                // These three codes get a repeat-claim toast; any other failure is logged with its
                // message and code and shows a network-failure toast.
                if (result.code == 5405 || result.code == 5406 || result.code == 5407) {
                    ToastUtil.showToast("请不要重复获取!")
                } else {
                    Log.d("RichOXManage", "${result.msg}: ${result.code}")
                    ToastUtil.showToast("网络错误，领取失败")
                }
            }
        }
    }

    fun getCheckViewModel() : CheckViewModel{
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("checkin_page_show")
        // ViewModelProvider on the activity gives the same MainViewModel that other fragments of
        // this activity receive.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // Preloads the global reward video only when ads are enabled.
        if (AdManager2.INSTANCE.isAdEnabled()) {
            val act = requireActivity()
            AdManager2.INSTANCE.loadRewardVideo(act, AdConfig.getGlobalRewardVideo())
        }
        // Loading starts before the view exists; the list is read later by the observer set up in
        // onViewCreated.
        getCheckViewModel().loadCheckVideoList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CheckfragmentBinding.inflate(inflater, container, false)
        if (context == null) {
            return binding!!.root
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks that may run after this point use binding?. rather than !!.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null local copy is captured by observers tied to viewLifecycleOwner, which stop
        // when the view is destroyed.
        val binding = binding!!

        //设置bg
        ViewHelper.setup(binding.vHeadBg)

        // One today-info source, so each video list replaces its observer.
        val todayInfo = TodayInfoHelper.getCurrentTodayInfo()
        // If rows already exist, each is re-bound from its tag. If not, the list observer is
        // installed to build them.
        AppUserInfoHelper.getAppUserInfo().observe(viewLifecycleOwner) {
            if (it != null) {
                accountInfo = it
                binding.tvContinuousDay.text = it.continuous_day.toString()
                if (binding.lAllTask.childCount > 0) {
                    val count = binding.lAllTask.childCount
                    for (i in 0 until count) {
                        val child = binding.lAllTask.getChildAt(i)
                        bindTaskViewFromTag(child)
                    }
                } else {
                    // One list observer at a time, and each list replaces the rows shown.
                    getCheckViewModel().getCheckVideoList().removeObservers(viewLifecycleOwner)
                    getCheckViewModel().getCheckVideoList().observe(viewLifecycleOwner) { dataList ->
                        if (!dataList.isNullOrEmpty()) {
                            // Rows are cleared first, so each list emission replaces the shown
                            // rows rather than appending to them.
                            binding.lAllTask.removeAllViews()
                            for (item in dataList) {
                                addTaskItem(item)
                            }

                            todayInfo.removeObservers(viewLifecycleOwner)
                            todayInfo.observe(viewLifecycleOwner) { it ->
                                if (it != null) {
                                    // Compared with requiredVideoNum as set by the addTaskItem
                                    // calls above; if no task lies beyond the streak, it stays 0
                                    // and this condition holds for any count.
                                    if (it.look_total_video >= requiredVideoNum) {
                                        AppUserInfoHelper.updateAppUserInfo(3)
                                    }
                                    val tipStr = getString(R.string.check_day_video_tip)
                                    // Shows watched versus required videos, for example 3 of 5.
                                    binding.tvVideoTip.text = Html.fromHtml(String.format(tipStr, it.look_total_video, requiredVideoNum))
                                }
                            }
                        }
                    }
                }
            }
        }

        binding.btnRule.setOnClickListener {
            Tracker.onClick(it)
            // Uses childFragmentManager, so the rule dialog is tied to this fragment.
            CheckRuleDialog.Companion.showWithDefaults(CheckRuleDialog.companion, null, childFragmentManager, 1, null)
        }

        // The reward views are read from the field, which is cleared in onDestroyView
        mainViewModel.profitDialog().observe(viewLifecycleOwner) {
            // Waits until the fragment is resumed, so a popup that arrives while it is paused
            // appears on return.
            lifecycleScope.launchWhenResumed {
                it ?: return@launchWhenResumed
                // Only popups with from 3 are handled here. canShowProfitDialog is set false at
                // once, so later emissions are skipped until something sets it true again.
                if (it.from == 3) {
                    if (mainViewModel.canShowProfitDialog()) {
                        mainViewModel.setCanShowProfitDialog(false)
                        mainViewModel.setNoIgnoreProfitDialog(true)
                        // Both layouts are hidden before one is chosen, clearing any popup left
                        // from a previous reward.
                        this@CheckFragment.binding?.layoutDoubleReward?.visibility = View.INVISIBLE
                        this@CheckFragment.binding?.layoutSingleReward?.visibility = View.INVISIBLE

                        // Both amounts positive shows the double layout; otherwise the single
                        // layout shows gold if it is positive, else hongbao.
                        if (it.hongbao!! > 0 && it.gold!! > 0) {
                            this@CheckFragment.binding?.layoutDoubleReward?.visibility = View.VISIBLE
                            this@CheckFragment.binding?.tvDoubleHongbao?.text = "+" + it.hongbao!!.toInt()
                            this@CheckFragment.binding?.tvDoubleGold?.text = "+" + it.gold!!.toInt()
                            // Each popup hides itself after 1500 ms.
                            this@CheckFragment.binding?.root?.postDelayed({
                                this@CheckFragment.binding?.layoutDoubleReward?.visibility = View.GONE
                            }, 1500)
                        } else {
                            this@CheckFragment.binding?.layoutSingleReward?.visibility = View.VISIBLE
                            if (it.gold!! > 0) {
                                this@CheckFragment.binding?.ivSingleRewardIcon?.setImageDrawable(resources.getDrawable(R.drawable.main_page_gold_tip))
                                this@CheckFragment.binding?.tvSingleReward?.text = "+" + it.gold!!.toInt()
                            } else {
                                this@CheckFragment.binding?.ivSingleRewardIcon?.setImageDrawable(resources.getDrawable(R.drawable.main_page_hongbao_tip))
                                this@CheckFragment.binding?.tvSingleReward?.text = "+" + it.hongbao!!.toInt()
                            }
                            this@CheckFragment.binding?.root?.postDelayed({
                                lifecycleScope.launchWhenResumed {
                                    this@CheckFragment.binding?.layoutSingleReward?.visibility = View.GONE

                                    // An interstitial is shown only after the popup hides, only
                                    // when gold is exactly 0.0, and only if one is already ready.
                                    if (it.gold == 0.0) {
                                        if (AdManager.isInterstitialAdReady(AdConfig.getInterstitialId())) {
                                            AdManager.showInterstitial(
                                                requireActivity(),
                                                AdConfig.getInterstitialId()
                                            )
                                        }
                                    }
                                }
                            }, 1500)
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-binds an existing row from the CheckVideoItem in its tag, using the same rules as
     * addTaskItem. It neither changes requiredVideoNum nor adds a view, and setting the click
     * listener again replaces the old one.
     */
    fun bindTaskViewFromTag(item: View) {
        val checkVideo = item.tag as CheckVideoItem

        item.findViewById<TextView>(R.id.tv_title).text = getString(R.string.check_day_title, checkVideo.day)

        val tipView = item.findViewById<TextView>(R.id.tvDayProgress)
        val progressFormat = getString(R.string.progress_tip)
        val progressTip = String.format(progressFormat, accountInfo!!.continuous_day, checkVideo.day)
        tipView.text = Html.fromHtml(progressTip)

        val progressView = item.findViewById<ProgressBar>(R.id.progress_task_bar)
        progressView.progress = Math.round((accountInfo!!.continuous_day * 100f)/ checkVideo.day)
        val bt = item.findViewById<TextView>(R.id.tv_bt)
        if (accountInfo!!.has_get_check.isNotEmpty() && accountInfo!!.has_get_check.contains(checkVideo.id)) {
            bt.setBackgroundResource(R.drawable.bg_item_bt_unuse)
            bt.text = getString(R.string.finish_reward)
            bt.setTextColor(Color.parseColor("#F6E4E4"))
        } else {
            if (accountInfo!!.continuous_day >= checkVideo.day) {
                val params: HashMap<String, Any> = HashMap()
                params["from"] = checkVideo.id
                Analytics.logEvent("signin_success", params)
                bt.setBackgroundResource(R.drawable.bg_item_bt_red)
                bt.text = getString(R.string.get_click)
                bt.setTextColor(Color.WHITE)
            } else {
                bt.setBackgroundResource(R.drawable.bg_item_bt_yellow)
                bt.text = "${checkVideo.hongbao}${getString(R.string.yuan)}"
                bt.setTextColor(Color.parseColor("#9A531F"))
            }
        }
        item.tag = checkVideo
        item.setOnClickListener { view ->
            Tracker.onClick(view)
            if (accountInfo!!.continuous_day >= checkVideo.day) {
                if (accountInfo!!.has_get_check.isEmpty() || accountInfo!!.has_get_check.length <= 0 || !accountInfo!!.has_get_check.contains(checkVideo.id)) {
                    claimReward(checkVideo.hongbao.toDouble(), checkVideo.id)
                }
            }
        }
    }
}
