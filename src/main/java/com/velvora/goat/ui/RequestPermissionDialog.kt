/*
 * Shows a permission prompt in one of two modes, chosen by the companion show before the dialog is
 * displayed. Mode 1 explains notifications and opens the system notification settings for this
 * app. Mode 0 explains the calendar, requests calendar read and write permissions, and on a grant
 * schedules two reminders. The mode is kept only in a field and not in the arguments, so an
 * instance created any other way starts at mode 0.
 */
package com.velvora.goat.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.velvora.goat.databinding.DialogRequestPermissionBinding
import com.velvora.goat.utils.base.BaseDialogFragment
import com.bytedance.applog.tracker.Tracker
import com.hv.video.gg.R
import kotlinx.coroutines.delay
import unnamed.Analytics
import unnamed.PermissionUtil
import unnamed.ReminderUtil
import unnamed.TimeUtil

class RequestPermissionDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView and never cleared, so it must not be read before the view exists.
     */
    lateinit var binding: DialogRequestPermissionBinding

    private var width = -1
    private var height = -1
    private var gravity = Gravity.CENTER
    /**
     * 0 selects calendar and 1 selects notifications; any other value sets neither text and leaves
     * confirm with no action.
     */
    private var mode = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogRequestPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mode == 1) {
            binding.ivIcon.setImageResource(R.drawable.img_notification)
            binding.tvContent.text = "打开通知权限\n帮你更快完成现金提现。"
        } else if (mode == 0) {
            binding.ivIcon.setImageResource(R.drawable.img_calendar)
            binding.tvContent.text = "打开日历权限\n帮你更快完成现金提现。"
        }

        binding.tvConfirm.setOnClickListener {
            Tracker.onClick(it)
            if (mode == 1) {
                val localIntent: Intent = Intent()
                // From Android 8.0 (API 26) the package is passed under the platform extra key;
                // older versions read the app_package and app_uid extras instead.
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    localIntent.putExtra(
                        "android.provider.extra.APP_PACKAGE",
                        requireContext().packageName
                    ) //这种方案适用于 API26, 即8.0（含8.0）以上可以用

                    localIntent.putExtra(
                        "android.intent.extra.CHANNEL_ID",
                        requireContext().applicationInfo.uid
                    )
                } else {
                    localIntent.putExtra("app_package", requireContext().packageName)
                    localIntent.putExtra("app_uid", requireContext().applicationInfo.uid)
                }

                // The dialog closes first, then the settings screen is opened from the same click.
                dismiss()
                requireContext().startActivity(localIntent)
            }else if (mode == 0){
                // The request runs in a coroutine tied to the fragment's lifecycle and is held
                // back while the fragment is not resumed.
                lifecycleScope.launchWhenResumed {
                    val granted = PermissionUtil.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR))
                    Log.d("RichOXManage", "CALENDAR result = $granted")
                    if (granted) {
                        Analytics.logEvent("打开日历成功")
                        val current = System.currentTimeMillis()
                        // The reminders fall at next plus 36,000,000 ms (10 h) and next plus
                        // 68,400,000 ms (19 h).
                        val next = TimeUtil.nextTime(current)
                        ReminderUtil.schedule(
                            requireContext(),
                            "现金提现已到,快来提现吧!",
                            "现金提现已到,快来提现吧!",
                            next + 10 * 60 * 60 * 1000
                        )
                        // The second reminder is scheduled one second after the first.
                        delay(1000L)
                        ReminderUtil.schedule(
                            requireContext(),
                            "元宝大放送，赶快来领取!",
                            "元宝大放送，赶快来领取!",
                            next + 19 * 60 * 60 * 1000
                        )
                        dismiss()
                    } else {
                        // A denial simply closes the dialog, with no reminder and no event logged.
                        dismiss()
                    }
                }
            }
        }

        binding.tvCancel.setOnClickListener {
            Tracker.onClick(it)
            dismiss() // 取消
        }

    }

    override fun getWidth() = width

    override fun getHeight() = height

    override fun getGravity() = gravity

    companion object {
        /**
         * Because tag comes first and has a default of the class name, callers must name the
         * fragmentManager and mode arguments unless they pass a tag.
         */
        fun show(
            tag: String = RequestPermissionDialog::class.java.name,
            fragmentManager: FragmentManager,
            mode: Int
        ) {
            RequestPermissionDialog().apply {
                // The mode is set before show so that onViewCreated already sees it when it picks
                // the icon and text.
                this.mode = mode
                show(fragmentManager, tag)
            }
        }
    }
}
