/*
 * Shows a non-cancelable piggy-bank dialog in one of two modes, chosen by `type` before the view
 * is created. Mode 0 opens the piggy bank screen and closes. Mode 1 starts a cash withdrawal. An
 * asset-stock observer sets `withdrawActivity` from the balance, and `withdrawCoin` reads it when
 * the button is tapped. If the user is not logged in, a login dialog retries the withdrawal
 * afterwards. The `withdrawing` flag blocks repeat taps while the request is pending.
 */
package com.velvora.goat.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.PiggyGetDialogBinding
import com.velvora.goat.utils.TodayInfoHelper
import com.velvora.goat.utils.base.BaseDialogFragment
import com.velvora.goat.viewmodel.PiggyBankViewModel
import com.bytedance.applog.tracker.Tracker
import com.hv.video.gg.R
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.AppLogUtil
import unnamed.AccountManager
import unnamed.AppContextHolder
import unnamed.LoginFromHelper
import unnamed.ToastUtil
import we.studio.embed.EmbedSDK

class PiggyGetDialog : BaseDialogFragment() {
    private val viewModel by viewModels<PiggyBankViewModel>()

    private var binding: PiggyGetDialogBinding? = null

    // 提现进行中，防止重复点击提现
    private var withdrawing = false

    /**
     * Read only in `onViewCreated`, so it must be assigned before the dialog is shown. Any value
     * other than 0 or 1 leaves the main button without a click handler, and only the close button
     * works.
     */
    var type = 0 // 0 红包出现  1 红包完成

    /**
     * Stays null until the asset observer sees a balance of at least 3000. A later lower balance
     * does not clear a value that is already set.
     */
    private var withdrawActivity: String? = null

    /**
     * The dialog window is full-screen and centered through the three getters below.
     */
    private var width = ViewGroup.LayoutParams.MATCH_PARENT
    private var height = ViewGroup.LayoutParams.MATCH_PARENT
    private var gravity = Gravity.CENTER

    override fun getWidth(): Int {
        return width
    }

    override fun getHeight(): Int {
        return height
    }

    override fun getGravity(): Int {
        return gravity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PiggyGetDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after the view is gone, which is why later
        // access goes through `binding?`.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent(
            "activity_start_dialog_show", mapOf(
                "type" to "$type"
            )
        )

        Log.d(TAG, "PiggyGetDialog onViewCreated type = $type")
        // Back presses and outside touches cannot close the dialog, so it ends only through the
        // close button or the button actions.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        binding?.let {
            when (type) {
                1 -> {
                    Analytics.logEvent("activity_withdraw_can")
                    it.image.setImageResource(R.drawable.bg_piggy_finish)
                    it.earnNow.text = getText(R.string.piggy_withdraw)
                    it.earnNow.setOnClickListener { v ->
                        Tracker.onClick(v)
                        if (withdrawing) {
                            ToastUtil.showToast("正在提现，请提现完成后点击～")
                        } else {
                            Analytics.logEvent(
                                "activity_start_dialog_click", mapOf(
                                    "type" to "$type"
                                )
                            )
                            // Uses the field's value at tap time. If it is still null,
                            // `withdrawCoin` returns at once and nothing visible happens.
                            withdrawCoin(withdrawActivity)
                        }
                    }
                }

                0 -> {
                    it.image.setImageResource(R.drawable.bg_piggy_dialog)
                    it.earnNow.text = getText(R.string.piggy_earn)
                    it.earnNow.setOnClickListener { v ->
                        Tracker.onClick(v)
                        Analytics.logEvent(
                            "activity_start_dialog_click", mapOf(
                                "type" to "$type"
                            )
                        )
                        // Navigation runs before dismissal, while the fragment is still attached
                        // to its nav controller.
                        findNavController().navigate(R.id.piggyBankFragment)
                        Log.d(TAG, "ACTIVITY_START_DIALOG_CLICK")
                        dismissAllowingStateLoss()
                    }
                }
            }
            it.close.setOnClickListener { v ->
                Tracker.onClick(v)
                dismissAllowingStateLoss()
            }
        }

        viewModel.getAssetStock().observe(viewLifecycleOwner) {
            it?.run {
                Log.d(TAG, "mammonGoldBalance ${this.assetAmount}")
                // For example, 4200 maps to ActivityWithdraw1 and 5000 or more maps to
                // ActivityWithdraw2. Below 3000 neither branch runs.
                if (this.assetAmount < 5000 && this.assetAmount >= 3000) {
                    withdrawActivity = "ActivityWithdraw1"
                } else if (this.assetAmount >= 5000) {
                    withdrawActivity = "ActivityWithdraw2"
                }
            }
        }
    }

    private fun withdrawCoin(withdrawActivity: String?) {
        if (withdrawActivity.isNullOrEmpty()) return
        // The login callback calls this method again with the same activity id, so the withdrawal
        // resumes without another tap.
        if (!AccountManager.isLoggedIn()) {
            LoginFromHelper.setFrom("")
            // 登录成功后重新提现
            LoginWechatDialogFragment.show(
                parentFragmentManager, 1,
                { withdrawCoin(withdrawActivity) }
            )
            return
        }
        lifecycleScope.launch {
            var withdrawAmount = 0.0
            // Set before the suspending request so taps made during the network call see the flag
            // and get the in-progress toast.
            withdrawing = true
            // The amount is used only for analytics, the SDK report and the success dialog. The
            // request itself sends only the activity id.
            if (withdrawActivity == "ActivityWithdraw1") {
                withdrawAmount = 0.3
            } else if (withdrawActivity == "ActivityWithdraw2") {
                withdrawAmount = 0.5
            }
            // Logged before the request returns, so this event fires even when the withdrawal
            // later fails.
            Analytics.logEvent(
                "withdraw_apply_success", mapOf(
                    "from" to "piggy_dialog",
                    "num" to withdrawAmount.toString()
                )
            )
            val result = RichOXManager.requestWXWithdrawById(
                withdrawActivity
            )
            // On failure the flag is reset, so the user can tap again.
            if (!result.isSuccess) {
                withdrawing = false
                AppLogUtil.i("withdraw_failed", "code " + result.code)
                Analytics.logEvent(
                    "withdraw_failed", mapOf(
                        "from" to "piggy_dialog",
                        "reason" to result.code.toString()
                    )
                )
            } else {
                Analytics.logEvent(
                    "withdraw_success", mapOf(
                        "num" to withdrawAmount.toString(),
                        "from" to "piggy_dialog"
                    )
                )
                EmbedSDK.reportWithDraw(
                    AppContextHolder.get(), withdrawActivity,
                    withdrawAmount
                )
                Analytics.logEvent("activity_withdraw_success")
                TodayInfoHelper.updateToadyInfo(8)
                withdrawing = false

                // Waits until the fragment is resumed before showing the success dialog and
                // dismissing this one, so the transaction does not run while the fragment is
                // paused.
                lifecycleScope.launchWhenResumed {
                    WithdrawPiggyOkDailogFragment.Companion().show(
                        parentFragmentManager, "WithdrawOkDailogFragment_default_tag", withdrawAmount.toString()
                    )
                    dismissAllowingStateLoss()
                }
            }

            // Checked after either branch. Any of these result codes shows a "quota full, come
            // back tomorrow" toast.
            if (result.code == 5406
                || result.code == 5405
                || result.code == 5407
                || result.code == 5408
                || result.code == 5409
                || result.code == 5410
                || result.code == 5412
                || result.code == 5415
                || result.code == 5500
                || result.code == 5414) {
                ToastUtil.showToast("名额已满,明天再来～")
            }
        }
    }

    companion object {
        /**
         * Shared by every log line in this dialog.
         */
        private const val TAG = "RichOXManage"
    }
}
