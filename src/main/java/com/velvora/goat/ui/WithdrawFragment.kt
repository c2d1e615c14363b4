/*
 * Runs the withdrawal screen: it binds user info, asset stock, level and a list of gold withdrawal
 * items from WithdrawViewModel and the activity-scoped MainViewModel to a view binding, and turns
 * a button tap into a withdrawal request. A tap on withdrawButton goes through onWithdrawClick
 * (agreement checkbox and selected item), then showWithdrawConfirmDialog (first-time guide, login,
 * asset balance), then withdrawCoin, which calls RichOXManager.requestWXWithdraw and reports the
 * outcome. The binding field is null between onDestroyView and the next onCreateView, so most
 * updates go through binding?. and do nothing while no view exists.
 */
package com.velvora.goat.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.WithdrawFragmentBinding
import com.velvora.goat.db.entity.AccountInfo
import com.velvora.goat.utils.UserLevelHelper
import com.velvora.goat.viewmodel.MainViewModel
import com.velvora.goat.viewmodel.WithdrawViewModel
import com.hv.video.gg.R
import com.richox.base.bean.user.ROXUserInfo
import com.richox.strategy.normal.bean.NormalAssetStock
import com.richox.strategy.normal.bean.NormalStrategyWithdrawTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.launch
import unnamed.AccountManager
import unnamed.AgreementNavigator
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.LoginRepository
import unnamed.PrefsManager
import unnamed.ProfitInfo
import unnamed.ToastUtil
import we.studio.embed.EmbedSDK

class WithdrawFragment : BaseFragment() {

    /**
     * Scoped to this fragment by viewModels, so it lives and dies with the fragment, while
     * mainViewModel is shared with the host activity.
     */
    private val withdrawViewModel by viewModels<WithdrawViewModel>()

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment keeps no views after they
     * are destroyed; delayed callbacks read it through ?. for that reason.
     */
    private var binding: WithdrawFragmentBinding? = null
    /**
     * Assigned in onCreate from the activity's ViewModelProvider, so fragments of the same
     * activity see the same instance; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainViewModel: MainViewModel

    private var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("withdraw_page_show")
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        ready = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = WithdrawFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    /**
     * Holds the last task passed to showWithdrawConfirmDialog; here it is only read for logging.
     */
    var pendingTask: NormalStrategyWithdrawTask? = null
    /**
     * Starts empty and becomes "gold" on the first item tap; withdrawCoin sends whatever it holds
     * at request time in its analytics events.
     */
    private var from: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding ?: return

        // The guide overlay shows only while the has_guide_withdraw preference is true;
        // showWithdrawConfirmDialog sets it to false and hides the overlay, so it stays gone from
        // the first withdrawal attempt onwards.
        if (PrefsManager.getInstance()
                .getBoolean("has_guide_withdraw", false)
        ) {
            Analytics.logEvent("withdraw_first_dialogue_show")
            binding.guideImage.visibility = View.VISIBLE
            binding.guideLayout.visibility = View.VISIBLE

        }

        // Observers use viewLifecycleOwner so they are removed with the view and re-added when it
        // is recreated, never writing into a cleared binding.
        withdrawViewModel.userInfo().observe(viewLifecycleOwner) { userInfo ->
            updateUserInfo(userInfo)
        }

        // withdraw item 列表初始化
        binding.withdrawItemList.adapter = WithdrawGoldItemAdapter().apply {
            // Only logs analytics; `from` is assigned as a side effect inside also while the map
            // is built. The selection that onWithdrawClick reads through adapter.selectedItem is
            // not set here.
            clickListener = {
                Analytics.logEvent(
                    "withdraw_choose_click", hashMapOf(
                        "from" to "gold".also { from = "gold" },
                        "num" to "${it?.task?.rewardAmount}"    //该笔提现的人民币额度
                    )
                )
            }
            // Registered inside apply, so `this` is the adapter; each new list from goldItems
            // replaces the displayed items.
            withdrawViewModel.goldItems().observe(viewLifecycleOwner) { renderGoldItems(this, it) }

        }
        withdrawViewModel.assetStock().observe(viewLifecycleOwner) { stock ->
            updateAssetStock(stock)
        }
        UserLevelHelper.getCurrentLevel()
            .observe(viewLifecycleOwner) { level -> updateLevel(level) }
        // Without LinkMovementMethod the ClickableSpans below draw but never receive taps.
        binding.agreement.movementMethod = LinkMovementMethod.getInstance()
        // Span offsets are character indices with an exclusive end: the leading seven characters
        // put the first bracketed title at 7 to 12, the connecting character sits at 13, and the
        // second title runs from 14 to 19.
        binding.agreement.text =
            SpannableStringBuilder("我已阅读并同意《结算协议》和《用户协议》").apply {
                // Opens webViewFragment through the nav graph, passing the agreement page address
                // built with WebViewFragmentArgs.
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        findNavController().navigate(
                            R.id.webViewFragment,
                            WebViewFragmentArgs.Builder("https://agreements.example/app/withdraw_agreement.html")
                                .build().toBundle()
                        )
                    }

                    // Replaces the default link styling with a fixed colour and no underline; the
                    // second span repeats the same styling.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#FF5732")
                        ds.isUnderlineText = false
                    }
                }, 7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // Opens the privacy page through AgreementNavigator, which needs the host
                // activity.
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        AgreementNavigator.openPrivacy(requireActivity())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#FF5732")
                        ds.isUnderlineText = false
                    }
                }, 14, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        // The checkbox starts checked; its state lives only in isSelected, flipped by toggleCheck
        // and read by onWithdrawClick.
        binding.agreementCheck.isSelected = true

        binding.agreementCheck.setOnClickListener { toggleCheck(binding, it) }
        binding.withdrawButton.setOnClickListener { onWithdrawClick(binding, this, it) }
        // Visibility is set once here from the login state and hidden again only after a
        // successful login in onLoginWechatClick.
        binding.loginWechat.apply {
            visibility = if (AccountManager.isLoggedIn()) View.GONE else View.VISIBLE
            setOnClickListener { onLoginWechatClick(this@WithdrawFragment, binding, it) }
        }
        mainViewModel.profitDialog().observe(viewLifecycleOwner) { reward ->
            showRewardTips(reward)
        }
        binding.withdrawRecord.setOnClickListener { onRecordClick(this, it) }
        binding.setting.setOnClickListener { onSettingClick(this, it) }
    }

    /**
     * A null user shows the default avatar and id "0"; otherwise Glide loads the avatar with a
     * circle crop, tied to this fragment's lifecycle, showing default_head until the image
     * arrives.
     */
    private fun updateUserInfo(userInfo: ROXUserInfo?) {
        val binding = this.binding ?: return
        if (userInfo == null) {
            binding.avatar.setImageDrawable(resources.getDrawable(R.drawable.default_head))
            binding.userId.text = String.format(getString(R.string.user_id_prefix, "0"))
        } else {
            binding.userId.text =
                String.format(getString(R.string.user_id_prefix, userInfo.id))
            Glide.with(this)
                .load(userInfo.avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.default_head)
                .into(binding.avatar)
        }
    }

    private fun toggleCheck(binding: WithdrawFragmentBinding, view: View) {
        binding.agreementCheck.isSelected = !binding.agreementCheck.isSelected
    }

    /**
     * Each guard shows a toast and returns before any request. The cast relies on onViewCreated
     * having set a WithdrawGoldItemAdapter on the list.
     */
    private fun onWithdrawClick(
        binding: WithdrawFragmentBinding,
        fragment: WithdrawFragment,
        view: View
    ) {
        if (!binding.agreementCheck.isSelected) {
            ToastUtil.showToast("")
            return
        }
        val adapter = binding.withdrawItemList.adapter as WithdrawGoldItemAdapter
        if (adapter.selectedItem == null) {
            ToastUtil.showToast("")
            return
        }
        fragment.showWithdrawConfirmDialog(
            adapter.selectedItem!!.task
        )

    }

    /**
     * launchWhenResumed suspends the login call until the fragment is resumed; success hides the
     * login button, failure logs result.code and shows a toast.
     */
    private fun onLoginWechatClick(
        fragment: WithdrawFragment,
        binding: WithdrawFragmentBinding,
        view: View
    ) {
        Analytics.logEvent("login_wechat_click", hashMapOf("from" to "mine"))
        fragment.lifecycleScope.launchWhenResumed {
            val result = LoginRepository.login()
            if (result.isSuccess) {
                Analytics.logEvent("login_success", hashMapOf("from" to "mine"))
                binding.loginWechat.visibility = View.GONE
            } else {
                Analytics.logEvent(
                    "login_failed", hashMapOf(
                        "from" to "mine",
                        "reason" to result.code
                    )
                )
                ToastUtil.showToast("")
            }
        }
    }

    /**
     * Hides the double tip after its delay; does nothing if the view is already gone.
     */
    private fun hideGoldGroup() {
        binding?.doubleTipGroup?.visibility = View.GONE
    }
    private fun hideHongbaoGroup() {
        binding?.singleTipGroup?.visibility = View.GONE
    }
    /**
     * Proceeds only when reward.from is 4 and MainViewModel allows it; a null reward fails the
     * first check. Clearing canShowProfitDialog afterwards stops later emissions from showing the
     * tip again until MainViewModel allows it once more.
     */
    private fun showRewardTips(reward: ProfitInfo?) {
        lifecycleScope.launchWhenResumed {
            if (reward?.from != 4) {
                return@launchWhenResumed
            }

            if (!mainViewModel.canShowProfitDialog()) {
                return@launchWhenResumed
            }

            mainViewModel.setCanShowProfitDialog(false)
            mainViewModel.setNoIgnoreProfitDialog(true)

            // Both groups start hidden (INVISIBLE keeps their layout space) so only the chosen one
            // becomes visible.
            binding?.doubleTipGroup?.visibility = View.INVISIBLE
            binding?.singleTipGroup?.visibility = View.INVISIBLE

            // Both amounts positive picks the double tip; otherwise the single tip shows gold when
            // gold is positive, else hongbao. Example: hongbao 2.7 and gold 0.0 gives the single
            // tip with the hongbao icon and "+2", since toInt truncates. The !! throws if either
            // amount is null.
            if (reward.hongbao!! > 0 && reward.gold!! > 0) {
                binding?.doubleTipGroup?.visibility = View.VISIBLE
                binding?.doubleTipHongbao?.text = "+${reward.hongbao!!.toInt()}"
                binding?.doubleTipGold?.text = "+${reward.gold!!.toInt()}"
                // The group is hidden 1500 ms later through the root view's message queue.
                binding?.root?.postDelayed({
                    hideGoldGroup()
                }, 1500)
            } else {
                binding?.singleTipGroup?.visibility = View.VISIBLE
                if (reward.gold!! > 0) {
                    binding?.singleTipIcon?.setImageDrawable(resources.getDrawable(R.drawable.main_page_gold_tip))
                    binding?.singleTipText?.text = "+${reward.gold!!.toInt()}"
                } else {
                    binding?.singleTipIcon?.setImageDrawable(resources.getDrawable(R.drawable.main_page_hongbao_tip))
                    binding?.singleTipText?.text = "+${reward.hongbao!!.toInt()}"
                }
                binding?.root?.postDelayed({
                    hideHongbaoGroup()
                }, 1500)
            }

        }
    }

    private fun onRecordClick(fragment: WithdrawFragment, view: View) {
        fragment.findNavController().navigate(R.id.withdrawRecordFragment)
    }

    private fun onSettingClick(fragment: WithdrawFragment, view: View) {
        fragment.findNavController().navigate(R.id.settingFragment)
    }

    /**
     * Replaces the adapter's list with each new emission from goldItems.
     */
    private fun renderGoldItems(
        adapter: WithdrawGoldItemAdapter,
        items: List<WithdrawGoldItemAdapter.WithdrawItem>
    ) {
        adapter.submitList(
            items
        )
    }

    /**
     * A null stock or amount shows 0, and toInt truncates, so 1234.9 displays "1234"; the earned
     * text formats toRmb of the raw amount into rmb_has_earn_.
     */
    private fun updateAssetStock(stock: NormalAssetStock?) {
        binding?.goldAmount?.text = (stock?.assetAmount?.toInt() ?: 0).toString()
        binding?.rmbEarned?.text = String.format(
            getText(R.string.rmb_has_earn_).toString(),
            withdrawViewModel.toRmb(stock?.assetAmount)
        )
    }

    /**
     * A missing level shows level 0.
     */
    private fun updateLevel(level: AccountInfo.Level?) {
        binding?.userLevel?.text = "${level?.level ?: 0}级"
    }

    /**
     * Order matters: the task is recorded, the first-time guide is cleared, login is checked, then
     * the balance, and only then is withdrawCoin called.
     */
    fun showWithdrawConfirmDialog(
        task: NormalStrategyWithdrawTask
    ) {
        pendingTask = task
        Log.d(
            "RichOXManage",
            "WithdrawFragment checkAndWithdrawCoin costAssets = ${pendingTask?.costAssets}" +
                    "rewardAmount = ${pendingTask?.rewardAmount}"
        )
        if (PrefsManager.getInstance().getBoolean("has_guide_withdraw", false)) {
            Analytics.logEvent("withdraw_first_dialogue_click")
            PrefsManager.getInstance().putBoolean("has_guide_withdraw", false)
            binding?.guideImage?.visibility = View.GONE
            binding?.guideLayout?.visibility = View.GONE
        }
        if (!AccountManager.isLoggedIn()) {
            ToastUtil.showToast("")

            // The lambda, when the dialog invokes it, retries the same task through retryWithdraw,
            // which goes straight to withdrawCoin.
            LoginWechatDialogFragment.show(parentFragmentManager, 1, {
                retryWithdraw(this, task)
            })
            return
        }


        // The named asset's balance must cover the cost: a balance of 900 against costAssets 1000
        // shows a toast and stops.
        if (RichOXManager.getAssetAmount(task.costAssetName) < task.costAssets) {
            ToastUtil.showToast("")
            return
        }

        withdrawCoin(task)

    }

    /**
     * 提现
     */
    fun withdrawCoin(task: NormalStrategyWithdrawTask) {
        // Runs in lifecycleScope, so it is cancelled if the fragment is destroyed;
        // withdraw_apply_success is logged before the request is sent.
        lifecycleScope.launch {
            Analytics.logEvent("withdraw_apply_success", hashMapOf("from" to from, "num" to "${task.costAssets}"))

            Log.d("RichOXManage", "WithdrawFragment money = ${task.costAssets}")
            val result = RichOXManager.requestWXWithdraw(task)
            if (result.isSuccess) {
                Analytics.logEvent(
                    "withdraw_success", hashMapOf(
                        "num" to "${task.costAssets}",
                        "from" to from
                    )
                )

                // 上报后台 “提现成功”给SDK服务商
                EmbedSDK.reportWithDraw(AppContextHolder.get(), task.id, task.rewardAmount)

                // The success dialog waits until the fragment is resumed so childFragmentManager
                // does not commit while the fragment is stopped.
                lifecycleScope.launchWhenResumed {

                    Log.d(
                        "RichOXManage",
                        "WithdrawFragment withdrawCoin " +
                                "costAssets = ${task.costAssets}" +
                                "rewardAmount = ${task.rewardAmount}"
                    )
                    WithdrawOkDailogFragment.Companion().show(childFragmentManager, "WithdrawOkDailogFragment_default_tag", "${task.rewardAmount}")
                }
            } else {
                Log.d("RichOXManage", "withdraw_failed code${result.code}")
                Analytics.logEvent("withdraw_failed", hashMapOf("from" to from, "reason" to (result.code.toString())))
            }
            // Checked after both branches, so any listed result code shows the quota-full toast
            // whatever the success flag was.
            if (result.code == 5406 || result.code == 5405 || result.code == 5407 ||
                result.code == 5408 || result.code == 5409 || result.code == 5410 || result.code == 5412 ||
                result.code == 5415 || result.code == 5500
            ) {
                ToastUtil.showToast("名额已满,明天再来～")
            }
        }
    }

    /**
     * Calls withdrawCoin directly, so neither the balance check nor the pendingTask update in
     * showWithdrawConfirmDialog runs on this path.
     */
    private fun retryWithdraw(fragment: WithdrawFragment, task: NormalStrategyWithdrawTask) {
        fragment.withdrawCoin( task)
    }
}
