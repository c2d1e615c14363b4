/*
 * Hosts a tab bar whose taps swap one child fragment per tab inside a container, and keeps the
 * chosen tab across recreation and across navigation from other screens. onCreate gets the
 * activity-scoped view model, preloads ads and resets two preference counters. onViewCreated wires
 * the tab clicks and starts observers. Every tab change goes through updateTabSelection, which
 * marks the tab view, and showTab, which swaps the fragments. A tab request made from elsewhere is
 * held in the companion's pendingTabId until onViewStateRestored or restorePendingTab applies it.
 */
package com.velvora.goat.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.velvora.goat.databinding.FragmentMainBinding
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.viewmodel.MainViewModel
import com.bytedance.applog.tracker.Tracker
import com.hv.video.gg.R
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AdManager2
import unnamed.Analytics
import unnamed.AppLogUtil
import unnamed.DialogCallback
import unnamed.PrefsManager
import unnamed.UdeskChatManager
import unnamed.ViewHelper

class MainFragment : BaseNavFragment() {
    private var binding: FragmentMainBinding? = null
    private lateinit var viewModel: MainViewModel

    /** for restore. default 0 */
    private var checkedTabId = 0

    override fun setupView(view: View) {
        ViewHelper.setup(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("main_page_show")
        // Scoped to the activity, so other fragments of the same activity that ask the provider
        // this way get this same view model instance.
        viewModel =
            ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        viewModel.initData()
        viewModel.loadData()
        // With no saved state the video tab is the default. Otherwise Bundle.getInt returns 0 when
        // the key was never written, and onViewStateRestored skips selection for 0.
        checkedTabId = if (savedInstanceState == null) R.id.tab_video
        else savedInstanceState.getInt(CHECKED_TAB_ID)
        // 刷新广告数据
        AdManager2.INSTANCE.loadRewardVideo(requireActivity(), AdConfig.getGlobalRewardVideo())
        // Two reward video units and two interstitial units are requested here, at page creation,
        // before any code shows them.
        AdManager2.INSTANCE.loadRewardVideo(requireActivity(), AdConfig.getIntervalGlobalRewardVideo())
        AdManager.loadInterstitial(
            requireActivity(),
            AdConfig.getInterstitialId(),
            false
        )
        AdManager.loadInterstitial(
            requireActivity(),
            AdConfig.getGlobalInterstitialId(),
            false
        )
        // Both counters are reset to 0 every time this fragment is created.
        PrefsManager.getInstance().putLong("click_only_reward_main", 0L)
        PrefsManager.getInstance().putLong("dialog_interval_num", 0L)
        //初始化客服
        UdeskChatManager.getInstance().init(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set here and cleared in onDestroyView, because the fragment instance can outlive its
        // view and must not keep the old hierarchy.
        binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            // Stores the id of the selected tab child. If several children are selected, the last
            // one wins. If binding is already null, the exception is caught and no id is saved.
            for (i in 0..<binding!!.tabContainer.childCount) {
                val childAt = binding!!.tabContainer.getChildAt(i)
                if (childAt.isSelected) {
                    outState.putInt(CHECKED_TAB_ID, childAt.id)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.let {
            for (i in 0..<it.tabContainer.childCount) {
                // Every direct child of the tab container reports the click to the tracker first,
                // then switches tab.
                it.tabContainer.getChildAt(i).setOnClickListener { v: View ->
                    Tracker.onClick(v)
                    onTabClicked(v)
                }
            }
        }
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        lifecycleScope.launchWhenResumed {
            viewModel.canShowRewardDialog.observe(viewLifecycleOwner) { canShow ->
                if (canShow) {
                    // Each true emission schedules a reward check 10000 ms later on the root view.
                    binding!!.root.postDelayed({ checkAndShowReward() }, 10000)
                }
            }
            //设置红点
            TodayInfoHelper.getCurrentTodayInfo().observe(viewLifecycleOwner) { info ->
                updateTaskBadge(info)
            }
        }
    }

    private fun checkAndShowReward() {
        Log.d("MainViewModel", "canShowRewardDailog = ${viewModel.canShowRewardDialog.value}")
        // Re-reads the flag after the delay and waits for RESUMED, because the value may have
        // changed while the check was pending.
        lifecycleScope.launchWhenResumed {
            Log.d("RichOXManage", "launchWhenResumed canShowRewardDailog = ${viewModel.canShowRewardDialog.value}  noIgnoreProfitDailog = ${viewModel.isNoIgnoreProfitDialog()}")
            if (viewModel.canShowRewardDialog.value!!) {
                val gotoDialogLauncher = VideoGetRewardedDialog.Launcher
                // Nothing happens while the dialog is already on screen, so repeated checks cannot
                // stack dialogs.
                if (!gotoDialogLauncher.isDialogShowing()) {
                    if (viewModel.isNoIgnoreProfitDialog()) {
                        // The current tab is passed to the dialog as a number: video is 1, task is
                        // 2, check is 3, and any other id, such as withdraw, is 4.
                        val tabIndex = when {
                            checkedTabId == R.id.tab_video -> {
                                1
                            }
                            checkedTabId == R.id.tab_task -> {
                                2
                            }
                            checkedTabId == R.id.tab_check -> {
                                3
                            }
                            else -> 4
                        }
                        Log.d("RichOXManage", "MainViewModel countDown show")
                        gotoDialogLauncher.showDialog(
                            manager = childFragmentManager, from = tabIndex,
                            callback = object : DialogCallback {
                                override fun onDismiss() {
                                    // The 45000 ms countdown restarts only after the user
                                    // dismisses the dialog.
                                    viewModel.startCountDown(45000L)
                                }
                            })
                    } else {
                        Log.d("RichOXManage", "MainViewModel countDown only")
                        // Without the dialog, the countdown is flagged as countdown-only and
                        // starts immediately.
                        viewModel.updateCountDownOnly(true)
                        viewModel.startCountDown(45000L)
                    }
                }
            }
        }
    }

    /**
     * Counts tasks that are complete but not yet claimed. Type 1 compares round_num, type 2
     * compares round_click_num, type 3 compares look_gold_video, and other types are ignored. For
     * example, a type 2 task with num 5 and id 7, when round_click_num is 6 and has_get_task is
     * [3], adds 1.
     */
    private fun updateTaskBadge(info: AccountInfo.ToadyInfo?) {
        // A null info returns before any change, so the badge keeps its previous state.
        if (info == null) return
        val taskList = viewModel.taskList.value
        var unreadCount = 0
        if (!taskList.isNullOrEmpty()) {
            for (taskAppItem in taskList) {
                when (taskAppItem.type) {
                    1 -> {
                        if (info.round_num >= taskAppItem.num && (info.has_get_task.isEmpty() || (info.has_get_task.isNotEmpty() && !info.has_get_task.contains(taskAppItem.id))))
                            unreadCount++
                    }
                    2 -> {
                        if (info.round_click_num >= taskAppItem.num && (info.has_get_task.isEmpty() || (info.has_get_task.isNotEmpty() && !info.has_get_task.contains(taskAppItem.id))))
                            unreadCount++
                    }
                    3 -> {
                        if (info.look_gold_video >= taskAppItem.num && (info.has_get_task.isEmpty() || (info.has_get_task.isNotEmpty() && !info.has_get_task.contains(taskAppItem.id))))
                            unreadCount++
                    }
                }
            }
        }
        // The badge shows the count, and it is hidden when the count is zero, which includes a
        // null or empty task list.
        if (unreadCount > 0) {
            binding!!.tvTaskBadge.visibility = View.VISIBLE
            binding!!.tvTaskBadge.text = unreadCount.toString()
        } else {
            binding!!.tvTaskBadge.visibility = View.GONE
        }
    }

    /** restore checked tab */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null)
            checkedTabId = savedInstanceState.getInt(CHECKED_TAB_ID)

        // A missing primary navigation fragment means no tab has been shown in this child manager
        // yet, so the remembered tab is shown.
        if (childFragmentManager.primaryNavigationFragment == null) {
            showTab(checkedTabId)
        }
        if (checkedTabId != 0) updateTabSelection(checkedTabId)
        // A tab requested through navigateToMainTab overrides the restored one and is consumed by
        // resetting it to -1.
        if (pendingTabId > 0) {
            showTab(pendingTabId)
            updateTabSelection(pendingTabId)
            pendingTabId = -1
        }
    }

    /**
     * a tab clicked => add fragment & set selected
     * @param v tab View
     */
    private fun onTabClicked(v: View) {
        updateTabSelection(v.id)
        showTab(v.id)
    }

    fun updateTabSelection(layoutId: Int) {
        // The id is searched under the whole root view. Only the container child identical to the
        // found view ends up selected. An id that is not a direct child clears every selection.
        val targetView = binding!!.root.findViewById<View>(layoutId)
        if (targetView != null && binding!!.tabContainer.childCount > 0) {
            for (i in 0..<binding!!.tabContainer.childCount) {
                val childAt = binding!!.tabContainer.getChildAt(i)
                childAt.isSelected = (childAt === targetView)
            }
        }
    }

    fun showTab(checkId: Int) {
        // Updated before the id is validated, so an unknown id still becomes the remembered tab
        // even though the method returns before any transaction is committed.
        checkedTabId = checkId
        val checkName = resources.getResourceName(checkId)
        AppLogUtil.i("mainTag", "setTab $checkName")
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        // The view id, as a string, is the fragment tag, so each tab's fragment is found and
        // reused on later switches.
        val tag = checkId.toString()
        var current = fm.findFragmentByTag(tag)
        AppLogUtil.i("mainTag", "findFragmentByTag $checkName $current")
        if (current == null) {
            current = when (checkId) {
                R.id.tab_video -> HomeFragment() // video
                R.id.tab_check -> CheckFragment()
                R.id.tab_withdraw -> WithdrawFragment()
                R.id.tab_task -> WelfarePageFragment()
                else -> return
            }
        }
        var alreadyAdded = false
        // Each other child fragment is hidden and capped at STARTED, so only the visible tab
        // reaches RESUMED.
        for (it in fm.fragments) {
            if (it === current) alreadyAdded = true
            else transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        if (alreadyAdded) {
            transaction.show(current).setMaxLifecycle(current, Lifecycle.State.RESUMED)
        } else if (fm.findFragmentByTag(tag) == null) {
            // A fragment created just above is not yet in the manager, so it is added to the
            // container under its tag and allowed to resume.
            transaction.add(R.id.container, current, tag)
                .setMaxLifecycle(current, Lifecycle.State.RESUMED)
        }
        // Marking the fragment primary is what onViewStateRestored checks to tell that a tab is
        // already shown.
        transaction.setPrimaryNavigationFragment(current)
        transaction.commit()
    }

    companion object {
        private const val CHECKED_TAB_ID = "CHECKED_TAB_ID"
        /**
         * Companion storage is shared by every instance and survives view recreation. Any value of
         * 0 or less means no request.
         */
        private var pendingTabId = -1

        /**
         * When main is the current destination, the live MainFragment in the nav host applies the
         * tab at once, and a failed lookup or cast is only logged. Otherwise the back stack pops
         * to main without removing it, and onViewStateRestored applies the stored tab.
         */
        fun navigateToMainTab(fragment: Fragment?, checkId: Int) {
            if (fragment == null) return
            val navController = fragment.findNavController()
            if (navController.currentDestination?.id == R.id.mainFragment) {
                pendingTabId = checkId
                try {
                    val navHostFragment = fragment.requireActivity().supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
                    for (navHostFragmentChild in navHostFragment.childFragmentManager.fragments) {
                        if (navHostFragmentChild is MainFragment) {
                            navHostFragmentChild.restorePendingTab()
                            return
                        }
                    }
                } catch (e: Exception) {
                    AppLogUtil.e(Log.getStackTraceString(e))
                }
            } else {
                pendingTabId = checkId
                navController.popBackStack(R.id.mainFragment, false)
            }
        }
    }

    /**
     * Applies and consumes a pending request in the same way as the end of onViewStateRestored.
     */
    fun restorePendingTab(){
        if (pendingTabId > 0) {
            showTab(pendingTabId)
            updateTabSelection(pendingTabId)
            pendingTabId = -1
        }
    }
}
