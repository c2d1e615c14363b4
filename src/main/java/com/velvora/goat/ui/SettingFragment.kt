package com.velvora.goat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.velvora.goat.api.RichOXManager
import com.velvora.goat.databinding.FragmentSettingsBinding
import com.velvora.goat.viewmodel.SettingViewModel
import com.bytedance.applog.tracker.Tracker
import com.hv.video.gg.R
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.AppInfo
import unnamed.LegalPages
import unnamed.PrefsManager
import unnamed.SessionManager
import unnamed.Toaster
import unnamed.UdeskChatManager

class SettingFragment : BaseNavFragment() {
    override fun navigateBack() {
        if (AdManager.isInterstitialAdReady(AdConfig.interstitialPosition())) {
            AdManager.showInterstitial(requireActivity(), AdConfig.interstitialPosition())
        }
        // The pop happens right after the interstitial is requested, without waiting for it to
        // close. If no ad is ready, the fragment just pops.
        findNavController().popBackStack()
    }

    /**
     * Set only between onCreateView and onDestroyView. Cleared there so the fragment does not hold
     * the destroyed view.
     */
    private var binding: FragmentSettingsBinding? = null
    private val viewModel: SettingViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded when the view is created so navigateBack can find an interstitial ready.
        AdManager.loadInterstitial(requireActivity(), AdConfig.interstitialPosition(), false)
        val b = binding!!
        b.logout.setOnClickListener {
            Tracker.onClick(it)
            ConfirmDialogFragment.show(
                parentFragmentManager,
                message = getString(R.string.logout_dialog_title)
            ) {
                // Pops up to and including mainFragment, so Back from login cannot return to
                // screens of the ended session.
                val options = NavOptions.Builder().setPopUpTo(R.id.mainFragment, true).build()
                // The session is cleared before navigating, so the login screen starts without it.
                clearSession()
                findNavController().navigate(R.id.loginFragment, null, options)
            }
        }
        // Defaults to on when the preference was never written.
        val pushOn = PrefsManager.instance.getBoolean("push_turn_on", true)
        b.pushSwitch.isChecked = pushOn
        b.pushSwitch.setOnCheckedChangeListener { button, isChecked ->
            Tracker.onCheckedChanged(button, isChecked)
            PrefsManager.instance.putBoolean("push_turn_on", isChecked)
            b.pushSwitch.isChecked = isChecked
        }
        b.contactService.setOnClickListener {
            Tracker.onClick(it)
            val userInfo = RichOXManager.getInstance().userInfoLiveData.value
            // Falls back to a fixed id when user info has not loaded yet.
            val userId = userInfo?.id ?: "unknow_userid"
            val deviceId = userInfo?.deviceId
            // For example, channel "c" and id "42" give "c_42".
            val userName = "${AppInfo.channel()}_$userId"
            UdeskChatManager.getInstance().startChat(activity, userId, userName)
        }
        b.aboutUs.setOnClickListener {
            Tracker.onClick(it)
            findNavController().navigate(R.id.aboutUsFragment)
        }

        // 隐私政策
        b.privacyPolicy.setOnClickListener {
            Tracker.onClick(it)
            LegalPages.showPolicy(requireActivity())
        }

        // 用户协议
        b.userAgreement.setOnClickListener {
            Tracker.onClick(it)
            LegalPages.showUserAgreement(requireActivity())
        }

        b.checkUpdate.setOnClickListener {
            Tracker.onClick(it)
            Toaster.show(getString(R.string.already_update_hint))
        }

        b.deleteAccount.setOnClickListener {
            Tracker.onClick(it)
            ConfirmDialogFragment.show(
                parentFragmentManager,
                message = getString(R.string.del_account_dialog_title)
            ) {
                viewModel.deleteAccount()
            }
        }
    }

    private fun clearSession() {
        SessionManager.clear()
    }

}
