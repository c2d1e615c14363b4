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
import kotlinx.coroutines.launch
import unnamed.AccountManager
import unnamed.Analytics
import unnamed.AppContext
import unnamed.CircleCropTransform
import unnamed.Feedback
import unnamed.ImageLoaderContext
import unnamed.PrefsManager
import unnamed.PrivacyHelper
import unnamed.RewardEvent
import unnamed.ToastUtil
import unnamed.UserHelper
import we.studio.embed.EmbedSDK

class WithdrawFragment : BaseFragment() {

    private val withdrawViewModel by viewModels<WithdrawViewModel>()

    private var binding: WithdrawFragmentBinding? = null
    lateinit var mainViewModel: MainViewModel

    private var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.track("withdraw_page_show")
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        ready = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = WithdrawFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    var pendingTask: NormalStrategyWithdrawTask? = null
    private var from: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding ?: return

        if (PrefsManager.getInstance()
                .getBoolean("has_guide_withdraw", false)
        ) {
            Analytics.track("withdraw_first_dialogue_show")
            binding.guideImage.visibility = View.VISIBLE
            binding.guideLayout.visibility = View.VISIBLE

        }

        withdrawViewModel.userInfo().observe(viewLifecycleOwner) { userInfo ->
            updateUserInfo(userInfo)
        }

        // withdraw item 列表初始化
        binding.withdrawItemList.adapter = WithdrawGoldItemAdapter().apply {
            clickListener = {
                Analytics.track(
                    "withdraw_choose_click", hashMapOf(
                        "from" to "gold".also { from = "gold" },
                        "num" to "${it?.task?.rewardAmount}"    //该笔提现的人民币额度
                    )
                )
            }
            withdrawViewModel.goldItems().observe(viewLifecycleOwner) { renderGoldItems(this, it) }

        }
        withdrawViewModel.assetStock().observe(viewLifecycleOwner) { stock ->
            updateAssetStock(stock)
        }
        UserLevelHelper.getCurrentLevel()
            .observe(viewLifecycleOwner) { level -> updateLevel(level) }
        binding.agreement.movementMethod = LinkMovementMethod.getInstance()
        binding.agreement.text =
            SpannableStringBuilder("我已阅读并同意《结算协议》和《用户协议》").apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        findNavController().navigate(
                            R.id.webViewFragment,
                            WebViewFragmentArgs.Builder("https://agreements.example/app/withdraw_agreement.html")
                                .build().toBundle()
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("")
                        ds.isUnderlineText = false
                    }
                }, 7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        PrivacyHelper.show(requireActivity())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("")
                        ds.isUnderlineText = false
                    }
                }, 14, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        binding.agreementCheck.isSelected = true

        binding.agreementCheck.setOnClickListener { toggleCheck(binding, it) }
        binding.withdrawButton.setOnClickListener { onWithdrawClick(binding, this, it) }
        binding.loginWechat.apply {
            visibility = if (AccountManager.isLoggedIn()) View.GONE else View.VISIBLE
            setOnClickListener { onLoginWechatClick(this@WithdrawFragment, binding, it) }
        }
        mainViewModel.rewardEvent().observe(viewLifecycleOwner) { reward ->
            showRewardTips(reward)
        }
        binding.withdrawRecord.setOnClickListener { onRecordClick(this, it) }
        binding.setting.setOnClickListener { onSettingClick(this, it) }
    }

    private fun updateUserInfo(userInfo: ROXUserInfo?) {
        val binding = this.binding ?: return
        if (userInfo == null) {
            binding.avatar.setImageDrawable(resources.getDrawable(R.drawable.default_head))
            binding.userId.text = String.format(getString(R.string.user_id_prefix, "0"))
        } else {
            binding.userId.text =
                String.format(getString(R.string.user_id_prefix, userInfo.id))
            ImageLoaderContext.with(this)
                .load(userInfo.avatar)
                .transform(CircleCropTransform())
                .placeholder(R.drawable.default_head)
                .into(binding.avatar)
        }
    }

    private fun toggleCheck(binding: WithdrawFragmentBinding, view: View) {
        binding.agreementCheck.isSelected = !binding.agreementCheck.isSelected
    }

    private fun onWithdrawClick(
        binding: WithdrawFragmentBinding,
        fragment: WithdrawFragment,
        view: View
    ) {
        if (!binding.agreementCheck.isSelected) {
            Feedback.show("")
            return
        }
        val adapter = binding.withdrawItemList.adapter as WithdrawGoldItemAdapter
        if (adapter.selectedItem == null) {
            Feedback.show("")
            return
        }
        fragment.showWithdrawConfirmDialog(
            adapter.selectedItem!!.task
        )

    }

    private fun onLoginWechatClick(
        fragment: WithdrawFragment,
        binding: WithdrawFragmentBinding,
        view: View
    ) {
        Analytics.track("login_wechat_click", hashMapOf("from" to "mine"))
        fragment.lifecycleScope.launchWhenResumed {
            val result = AccountManager.loginWechat()
            if (result.isSuccess) {
                Analytics.track("login_success", hashMapOf("from" to "mine"))
                binding.loginWechat.visibility = View.GONE
            } else {
                Analytics.track(
                    "login_failed", hashMapOf(
                        "from" to "mine",
                        "reason" to result.code
                    )
                )
                Feedback.show("")
            }
        }
    }

    private fun hideGoldGroup() {
        binding?.doubleTipGroup?.visibility = View.GONE
    }
    private fun hideHongbaoGroup() {
        binding?.singleTipGroup?.visibility = View.GONE
    }
    private fun showRewardTips(reward: RewardEvent?) {
        lifecycleScope.launchWhenResumed {
            if (reward?.from != 4) {
                return@launchWhenResumed
            }

            if (!mainViewModel.isRewardTipPending()) {
                return@launchWhenResumed
            }

            mainViewModel.setRewardTipPending(false)
            mainViewModel.setRewardTipShown(true)

            binding?.doubleTipGroup?.visibility = View.INVISIBLE
            binding?.singleTipGroup?.visibility = View.INVISIBLE

            if (reward.hongbao!! > 0 && reward.gold!! > 0) {
                binding?.doubleTipGroup?.visibility = View.VISIBLE
                binding?.doubleTipHongbao?.text = "+${reward.hongbao!!.toInt()}"
                binding?.doubleTipGold?.text = "+${reward.gold!!.toInt()}"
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

    private fun renderGoldItems(
        adapter: WithdrawGoldItemAdapter,
        items: List<WithdrawGoldItemAdapter.WithdrawGoldItem>
    ) {
        adapter.submitList(
            items
        )
    }

    private fun updateAssetStock(stock: NormalAssetStock?) {
        binding?.goldAmount?.text = stock?.assetAmount?.toInt().toString()
        binding?.rmbEarned?.text = String.format(
            getText(R.string.rmb_has_earn_).toString(),
            withdrawViewModel.toRmb(stock?.assetAmount)
        )
    }

    private fun updateLevel(level: AccountInfo.Level?) {
        binding?.userLevel?.text = "${level?.level ?: 0}级"
    }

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
            Analytics.track("withdraw_first_dialogue_click")
            PrefsManager.getInstance().putBoolean("has_guide_withdraw", false)
            binding?.guideImage?.visibility = View.GONE
            binding?.guideLayout?.visibility = View.GONE
        }
        if (!AccountManager.isLoggedIn()) {
            Feedback.show("")

            LoginWechatDialogFragment.show(parentFragmentManager, 1, {
                retryWithdraw(this, task)
            })
            return
        }


        if (RichOXManager.instance.getAssetAmount(UserHelper.userId()) < task.costAssets) {
            Feedback.show("")
            return
        }

        withdrawCoin(task)

    }

    /**
     * 提现
     */
    fun withdrawCoin(task: NormalStrategyWithdrawTask) {
        lifecycleScope.launch {
            Analytics.track("withdraw_apply_success", hashMapOf("from" to from, "num" to "${task.costAssets}"))

            Log.d("RichOXManage", "WithdrawFragment money = ${task.costAssets}")
            val result = RichOXManager.instance.requestWXWithdraw(task)
            if (result.success != false) {
                Analytics.track(
                    "withdraw_success", hashMapOf(
                        "num" to "${task.costAssets}",
                        "from" to from
                    )
                )

                // 上报后台 “提现成功”给SDK服务商
                EmbedSDK.reportWithDraw(AppContext.get(), task!!.id, task!!.rewardAmount)

                lifecycleScope.launchWhenResumed {

                    Log.d(
                        "RichOXManage",
                        "WithdrawFragment withdrawCoin " +
                                "costAssets = ${task.costAssets}" +
                                "rewardAmount = ${task.rewardAmount}"
                    )
                    WithdrawOkDailogFragment.show(childFragmentManager, null, "${task.rewardAmount}")
                }
            } else {
                Log.d("RichOXManage", "withdraw_failed code${result.code}")
                Analytics.track("withdraw_failed", hashMapOf("from" to from, "reason" to (result.code.toString())))
            }
            if (result.code == 5406 || result.code == 5405 || result.code == 5407 ||
                result.code == 5408 || result.code == 5409 || result.code == 5410 || result.code == 5412 ||
                result.code == 5415 || result.code == 5500
            ) {
                ToastUtil.showToast("名额已满,明天再来～")
            }
        }
    }

    private fun retryWithdraw(fragment: WithdrawFragment, task: NormalStrategyWithdrawTask) {
        fragment.withdrawCoin( task)
    }
}
