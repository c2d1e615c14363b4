/*
 * Shows a non-cancelable WeChat login dialog that may only be opened through the companion show(),
 * which stores a source code and a success callback on the new instance. The login button first
 * logs a click event, then checks the consent toggle. Only when consent is set does it run
 * LoginRepository.login() in the fragment's lifecycle scope. Success calls the callback and
 * dismisses the dialog; failure logs the result code and shows a toast. The agreement line is a
 * spannable string with two clickable ranges, and each range opens its document through
 * AgreementNavigator.
 */
package com.velvora.goat.ui

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.databinding.LoginwechatDialogFragmentBinding
import com.velvora.goat.utils.base.BaseDialogFragment
import com.bytedance.applog.tracker.Tracker
import unnamed.AgreementNavigator
import unnamed.Analytics
import unnamed.LoginRepository

class LoginWechatDialogFragment : BaseDialogFragment() {

    private var binding: LoginwechatDialogFragmentBinding? = null
    /**
     * Used only as the analytics label; any value other than 1 or 2 (including the default 0) maps
     * to the else label.
     */
    private var source = 0
    /**
     * Kept in a plain field, not in arguments, so a dialog re-created by the system after process
     * death comes back with source 0 and no callback.
     */
    private var successCallback: (() -> Unit)? = null
    private var gravity: Int = Gravity.CENTER
    /**
     * Width, height and gravity are never reassigned here, so the overrides below always hand
     * these defaults to the base class.
     */
    private var width: Int = -1
    private var height: Int = -1

    override fun getWidth() = width
    override fun getHeight() = height
    override fun getGravity() = gravity

    private fun sourceLabel(): String = when (source) {
        1 -> "提现"
        2 -> "启动游戏"
        else -> "未知"
    }

    /**
     * Allowing state loss lets the dialog close even after the host saved its state, and any
     * exception from the dismiss is swallowed, so callers never see a failure.
     */
    private fun dismissSafely() {
        try {
            dismissAllowingStateLoss()
        } catch (_: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginwechatDialogFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return

        // With both flags off, back presses and outside touches cannot close the dialog; only the
        // close button or a successful login dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        b.btnLogin.setOnClickListener {
            Tracker.onClick(it)
            // The label is taken at click time and the click event is logged before the consent
            // check, so blocked attempts are still counted.
            val from = sourceLabel()
            Analytics.logEvent("login_wechat_click", mapOf("from" to from))
            // No login without consent to the agreements below.
            if (!b.ivAgree.isSelected) {
                Toast.makeText(requireActivity(), "请先同意《隐私政策》与《用户协议》", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The block only runs while the lifecycle is at least CREATED; login() is awaited
            // inside it before either branch runs.
            lifecycleScope.launchWhenCreated {
                val result = LoginRepository.login()
                if (result.isSuccess) {
                    Analytics.logEvent("login_success", mapOf("from" to from))
                    // The callback runs before the dismiss, so it sees the dialog still attached.
                    successCallback?.invoke()
                    dismissSafely()
                } else {
                    // result.code is sent as the failure reason; the dialog stays open so the user
                    // can retry.
                    Analytics.logEvent("login_failed", mapOf("from" to from, "reason" to result.code))
                    Toast.makeText(requireActivity(), "绑定失败", Toast.LENGTH_SHORT).show()
                }
            }
        }

        b.tvAgreement.movementMethod = LinkMovementMethod.getInstance()

        val span = SpannableStringBuilder("登录代表同意《隐私政策》与《用户协议》")

        // The offsets are char indices into the literal above. 6..12 covers 《隐私政策》 and 13..19
        // covers 《用户协议》. Editing the text means recomputing both pairs.
        span.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                AgreementNavigator.openPrivacy(requireActivity())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF5732")
                // Each span keeps the accent colour but drops the default link underline.
                ds.isUnderlineText = false
            }

        }, 6, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        span.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                AgreementNavigator.openUserAgreement(requireActivity())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF5732")
                ds.isUnderlineText = false
            }

        }, 13, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        b.tvAgreement.text = span

        // Consent starts selected, so a first tap on login passes the check unless the user
        // toggles it off.
        b.ivAgree.isSelected = true

        b.ivAgree.setOnClickListener {
            Tracker.onClick(it)
            b.ivAgree.isSelected = !b.ivAgree.isSelected

        }

        b.btnClose.setOnClickListener {
            Tracker.onClick(it)
            dismissSafely()
        }

    }

    companion object {
        fun show(
            manager: FragmentManager,
            source: Int = 0,                       // 0:未知 1:提现 2:启动游戏，仅供上报
            callback: (() -> Unit)? = null,        // 绑定成功后回调
            tag: String = "LoginWechatDialogFragment_Tag",
        ) {
            // show() can throw, for example once the manager has saved its state. The exception is
            // swallowed, so nothing is shown and the callback never fires.
            try {
                LoginWechatDialogFragment().also {
                    it.source = source
                    it.successCallback = callback
                    it.show(manager, tag)
                }
            } catch (_: Exception) {
            }
        }
    }
}
