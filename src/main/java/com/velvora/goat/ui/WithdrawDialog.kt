/*
 * Shows a full-screen withdrawal dialog that lists withdrawal tiers, checks the chosen tier
 * against the login state and the asset balance, and then submits the withdrawal. The view model
 * supplies the tier list and the balance. The adapter's current selection drives both the hint
 * panel and the withdraw button. On the path that shows a rewarded video, the chosen task is saved
 * in selectedTask first and read back when the ad closes. After a successful request, the
 * "first_hongbao_withdraw" preference is set to false, so later withdrawals skip the ad. Every UI
 * step that runs after an async callback is deferred with launchWhenResumed.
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.WithdrawDialogBinding
import com.velvora.goat.utils.AppUserInfoHelper
import com.velvora.goat.utils.base.BaseDialogFragment
import com.velvora.goat.viewmodel.WithdrawViewModel
import com.hv.video.gg.R
import com.richox.strategy.normal.bean.NormalAssetStock
import com.richox.strategy.normal.bean.NormalStrategyWithdrawTask
import com.tornerel.ads.core.api.ad.RewardedVideoAd
import com.tornerel.ads.core.api.model.ILineItem
import java.util.HashMap
import kotlinx.coroutines.launch
import unnamed.AccountManager
import unnamed.AdCallback
import unnamed.AdConfig
import unnamed.AdManager2
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.MoneyFormatter
import unnamed.PrefsManager
import unnamed.RewardResult
import unnamed.ToastUtil
import unnamed.WithdrawResult
import we.studio.embed.EmbedSDK

class WithdrawDialog : BaseDialogFragment() {
    /**
     * Written only by the withdraw button just before the ad check, and read in onAdClosed. It
     * holds the task the ad reward is meant to pay out, since the ad callback does not carry it.
     */
    private var selectedTask: NormalStrategyWithdrawTask? = null

    private val viewModel: WithdrawViewModel by viewModels()
    /**
     * Width and height both use MATCH_PARENT and gravity is CENTER, so the dialog covers the whole
     * window.
     */
    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    private lateinit var binding: WithdrawDialogBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assigned here and used by every later method, so none of them may run before
        // onCreateView.
        binding = WithdrawDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = binding.recyclerView
        val adapter = WithdrawHongbaoItemAdapter()
        // A tier click logs the tier's reward amount and rebuilds the hint panel for that item. If
        // the item or task is null, the logged value is the text "null" and the panel is left
        // unchanged.
        adapter.setClickListener { item: WithdrawHongbaoItemAdapter.WithdrawItem? ->
            val params = HashMap<String, String?>()
            params["num"] = item?.task?.rewardAmount.toString()
            Analytics.logEvent("withdraw_choose_click", params)
            refreshHintUi(item)
        }
        viewModel.withdrawItems().observe(viewLifecycleOwner) {
            // Skips a used-up first tier. For example, with two or more items where item 0 has
            // leftCount 0, the second item is preselected. With a single item, the selection stays
            // as it is.
            if (it.size > 1 && it[0].leftCount <= 0) {
                adapter.selectedPosition = 1
            }
            adapter.submitList(it)
            // Refreshes the hint panel for whatever the adapter now reports as selected, so a
            // fresh list never shows stale conditions.
            refreshHintUi(adapter.selectedItem)
        }
        recycler.adapter = adapter

        binding.btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.btnWithdraw.setOnClickListener {
            // Reads the adapter back from the RecyclerView instead of using the local variable,
            // and relies on it being the WithdrawHongbaoItemAdapter set above.
            val adapter = binding.recyclerView.adapter as WithdrawHongbaoItemAdapter
            if (adapter.selectedItem == null) {
                ToastUtil.showToast("请选择提现金额")
                return@setOnClickListener
            }
            val task = adapter.selectedItem!!.task
            //检测是否绑定了微信
            if (AccountManager.isLoggedIn()) {
                //金额判断
                val assetAmount =
                    RichOXManager.getAssetAmount(task.costAssetName)
                // The balance is looked up by the tier's costAssetName and must be at least
                // costAssets. Otherwise a balance toast is shown and nothing is sent.
                if (assetAmount >= task.costAssets) {
                    // Must be set before showRewardedVideo, because onAdClosed withdraws whatever
                    // task is stored here.
                    selectedTask = task
                    Log.d("RichOXManage", "WithdrawDialog  = $task")
                    // The ad gate applies only while ads are enabled and the first-withdraw flag
                    // is still true. The flag defaults to true when it has never been stored.
                    if (AdManager2.INSTANCE.isAdEnabled() && PrefsManager.getInstance()
                            .getBoolean("first_hongbao_withdraw", true)
                    ) {
                        Log.d("RichOXManage", "WithdrawDialog checkAndWithdrawCoin shouldShowAd")
                        val activity = requireActivity()
                        val hasReady = AdManager2.INSTANCE.isRewardReady(
                            activity,
                            AdConfig.getGlobalRewardVideo()
                        )
                        // If no rewarded video is ready, the withdrawal goes ahead directly, so a
                        // missing ad never blocks the user.
                        if (hasReady) {
                            showRewardedVideo()
                        } else {
                            Log.d(
                                "RichOXManage",
                                "WithdrawDialog checkAndWithdrawCoin withdrawCoin 1"
                            )
                            withdrawCoin(task)
                        }
                    } else {
                        Log.d("RichOXManage", "WithdrawDialog checkAndWithdrawCoin withdrawCoin")
                        withdrawCoin(task)
                    }

                } else {
                    ToastUtil.showToast("余额不足，快去赚钱吧～")
                }
            } else {
                ToastUtil.showToast("请先绑定微信")
                // A user who is not logged in gets a toast and the login dialog, and no withdrawal
                // is attempted.
                LoginWechatDialogFragment.show(parentFragmentManager, 1, {})
            }
        }
        // The "already withdrawn" text is built from the HONGBAO asset amount, converted by the
        // view model's toMoney. A null stock passes null to toMoney.
        viewModel.assetStock(WithdrawViewModel.HONGBAO).observe(viewLifecycleOwner) { value: NormalAssetStock? ->
            binding.tvHasWithdraw.text =
                java.lang.String.format(
                    getText(R.string.hongbao_has_withdraw).toString(),
                    viewModel.toMoney(value?.assetAmount)
                )
        }

    }

    private fun refreshHintUi(item: WithdrawHongbaoItemAdapter.WithdrawItem?) {
        item?.task?.let {
            val costAssets = it.costAssets
            // The views are touched only once the fragment is resumed, and any exception inside
            // the block is printed rather than thrown.
            this.lifecycleScope.launchWhenResumed {
                try {
                    binding.llHint?.visibility = View.VISIBLE
                    // Only the tier costing 30000.0 passes 1 as MoneyFormatter's second argument.
                    // All other tiers pass 0.
                    if (costAssets == 30000.0) {
                        binding.tvCondition.text =
                            MoneyFormatter.format(viewModel.toMoney(costAssets), 1) + "元提现条件："
                    } else {
                        binding.tvCondition.text =
                            MoneyFormatter.format(viewModel.toMoney(costAssets), 0) + "元提现条件："
                    }
                    val appUserInfo = AppUserInfoHelper.getAppUserInfoSync()
                    val loginDay = appUserInfo?.login_day
                    // 各提现档位需要的登录天数
                    var needDay = 40
                    // The required login days are picked by exact match on costAssets: 30000.0
                    // needs 1, 100000000.0 needs 5, 150000000.0 needs 10, and 200000000.0 needs
                    // 30. Any other cost keeps the default of 40.
                    if (costAssets == 30000.0) {
                        needDay = 1
                    } else if (costAssets == 100000000.0) {
                        needDay = 5
                    } else if (costAssets == 150000000.0) {
                        needDay = 10
                    } else if (costAssets == 200000000.0) {
                        needDay = 30
                    }
                    binding.tvHintSub?.text =
                        Html.fromHtml(String.format(getString(R.string.hint_sub_3), needDay, loginDay))
                    // Progress is a rounded percentage of login days over required days. For
                    // example, 3 days against 5 gives round(300 / 5) = 60.
                    binding.progressBar?.setProgress(Math.round(loginDay!! * 100f / (needDay.toFloat())))
                    binding.tvProgressTip?.text =
                        Html.fromHtml(String.format(getString(R.string.progress_tip), loginDay, needDay))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Plays the global rewarded video. Only the close callback moves the withdrawal forward. The
     * show callback just logs an event, and the reward callbacks defer to the interface defaults.
     */
    fun showRewardedVideo() {
        Log.d("RichOXManage", "WithdrawFragment showRewardedVideo")
        AdManager2.INSTANCE.playRewardVideo(requireActivity(), object : AdCallback {
            override fun onAdShown(item: ILineItem?) {
                val params = HashMap<String, String?>()
                params["from"] = "withdraw_coin"
                Analytics.logEvent("reward_video_show", params)
            }

            override fun onReward(result: RewardResult?, amount: Double) {
                super.onReward(result, amount)
            }

            override fun onRewarded(item: ILineItem?, reward: RewardedVideoAd.RewardItem) {
                super.onRewarded(item, reward)
            }

            override fun onRewardFailed(item: ILineItem?) {
                super.onRewardFailed(item)
            }

            override fun onAdClosed(item: ILineItem, isWatchEnd: Boolean) {
                // Deferred until resumed so that withdrawCoin, and the success dialog it may open,
                // run against a live fragment.
                lifecycleScope.launchWhenResumed {
                    // Only a fully watched video triggers the withdrawal. Closing early does
                    // nothing, and selectedTask stays set for the next attempt.
                    if (isWatchEnd) {
                        val params = HashMap<String, String?>()
                        params["from"] = "withdraw_coin"
                        Analytics.logEvent("reward_video_end_show", params)
                        Log.d(
                            "RichOXManage",
                            "WithdrawFragment showRewardedVideo mSelectTask costAssets = ${selectedTask?.costAssets}"
                        )
                        selectedTask?.let { withdrawCoin(it) }
                    }
                }
            }
        }, null, false, AdConfig.getGlobalRewardVideo())
    }

    /**
     * Runs in lifecycleScope, so a pending request is cancelled if the fragment is destroyed.
     */
    private fun withdrawCoin(task: NormalStrategyWithdrawTask) {
        lifecycleScope.launch {
            //报道提现请求
            val applyParams = HashMap<String, String?>()
            applyParams["from"] = "coin"
            applyParams["num"] = task?.costAssets.toString()
            // This apply event is logged before the request is sent, so it is recorded even when
            // the request later fails.
            Analytics.logEvent("withdraw_apply_success", applyParams)
            val money: Double? = task?.costAssets
            Log.d("RichOXManage", "WithdrawFragment money = $money")
            val response: WithdrawResult = RichOXManager.requestWXWithdraw(task)
            // A failed response logs its code as the failure reason and shows nothing on this
            // branch.
            if (!response.isSuccess) {
                Log.d(
                    "RichOXManage",
                    ("withdraw_failed code" + response.code)
                )
                val params = HashMap<String, String?>()
                params["from"] = "coin"
                params["reason"] = response.code.toString()
                Analytics.logEvent(
                    "withdraw_failed",
                    params
                )
            } else {
                // 上报体现提交成功
                val params = HashMap<String, String?>()
                params["num"] = task.costAssets.toString()
                params["from"] = "coin"
                Analytics.logEvent("withdraw_success", params)
                //EmbedSDK，上报提现
                EmbedSDK.reportWithDraw(
                    AppContextHolder.get(),
                    task.id,
                    task.rewardAmount
                )
                // Clears the first-withdraw flag after the first success, so the ad gate in the
                // withdraw button is skipped from then on.
                if (PrefsManager.getInstance()
                        .getBoolean("first_hongbao_withdraw", true)
                ) {
                    //如果是第一次红包提现
                    PrefsManager.getInstance()
                        .putBoolean("first_hongbao_withdraw", false)
                }
                // The success dialog is shown through parentFragmentManager only once resumed,
                // which avoids starting a transaction while the fragment is stopped.
                lifecycleScope.launchWhenResumed {
                    Log.d(
                        "RichOXManage",
                        "WithdrawFragment withdrawCoin costAssets = " + task.costAssets + "rewardAmount = " + task.rewardAmount
                    )
                    WithdrawOkDailogFragment.Companion().show(parentFragmentManager, "WithdrawOkDailogFragment_default_tag", task.rewardAmount.toString())
                }
            }
            //如果达到每日次数上线，需要做toast提醒
            if (response.code == 5406 || response.code == 5405 || response.code == 5407 || response.code == 5408 || response.code == 5409 || response.code == 5410 || response.code == 5412 || response.code == 5415 || response.code == 5500) {
                // Runs after both branches and depends only on the response code. It fires when
                // the code is one of the nine values listed in the condition above.
                ToastUtil.showToast("名额已满,明天再来～")
            }
        }
    }


    /**
     * tag comes first and has a default, so callers that want the default must pass manager as a
     * named argument.
     */
    companion object Launcher {
        fun show(
            tag: String = "WithdrawDialog_tag",
            manager: FragmentManager
        ) {
            WithdrawDialog().show(
                manager,
                tag
            )
        }
    }
}
