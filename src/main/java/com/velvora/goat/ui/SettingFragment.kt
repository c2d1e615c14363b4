/*
 * Settings screen that ties each row of the settings layout to an action. Logout and account
 * deletion go through a confirmation dialog, and the push switch is saved to preferences. The
 * other rows open chat, the about page or an agreement page, or show a toast. An interstitial ad
 * is loaded when the view is created and shown, if ready, on back navigation. The binding exists
 * only between onCreateView and onDestroyView.
 */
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
import unnamed.AgreementNavigator
import unnamed.AppConfig
import unnamed.PrefsManager
import unnamed.SessionManager
import unnamed.ToastUtil
import unnamed.UdeskChatManager

class SettingFragment : BaseNavFragment() {
    override fun navigateBack() {
        // The ad is shown only when ready, and popBackStack runs either way, so going back never
        // waits on an ad.
        if (AdManager.isInterstitialAdReady(AdConfig.getInterstitialId())) {
            AdManager.showInterstitial(requireActivity(), AdConfig.getInterstitialId())
        }
        findNavController().popBackStack()
    }

    /**
     * This is nullable because the view can be destroyed while the fragment lives on;
     * onDestroyView sets it back to null.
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
        // Preloads the interstitial that navigateBack may show later.
        AdManager.loadInterstitial(requireActivity(), AdConfig.getInterstitialId(), false)
        // The binding is non-null here because onCreateView has already assigned it.
        val b = binding!!
        b.logout.setOnClickListener {
            Tracker.onClick(it)
            ConfirmDialogFragment.companion.show(
                parentFragmentManager, TAG_CONFIRM, getString(R.string.logout_dialog_title), {
                // Popping up to mainFragment inclusively removes it and every screen above it, so
                // back from login cannot return to them.
                val options = NavOptions.Builder().setPopUpTo(R.id.mainFragment, true).build()
                clearSession()
                findNavController().navigate(R.id.loginFragment, null, options)
            }, null)
        }
        // Push defaults to on when the key has never been written.
        val pushOn = PrefsManager.getInstance().getBoolean("push_turn_on", true)
        b.pushSwitch.isChecked = pushOn
        b.pushSwitch.setOnCheckedChangeListener { button, isChecked ->
            Tracker.onCheckedChanged(button, isChecked)
            PrefsManager.getInstance().putBoolean("push_turn_on", isChecked)
            b.pushSwitch.isChecked = isChecked
        }
        b.contactService.setOnClickListener {
            Tracker.onClick(it)
            val userInfo = RichOXManager.userInfoLiveData.value
            // Without user info a fixed placeholder id is used; the chat name joins channel and
            // id, e.g. channel "a" and id "42" give "a_42".
            val userId = userInfo?.id ?: "unknow_userid"
            val deviceId = userInfo?.deviceId
            val userName = "${AppConfig.channel}_$userId"
            UdeskChatManager.getInstance().startChat(activity, userId, userName)
        }
        b.aboutUs.setOnClickListener {
            Tracker.onClick(it)
            findNavController().navigate(R.id.aboutUsFragment)
        }

        // 隐私政策
        b.privacyPolicy.setOnClickListener {
            Tracker.onClick(it)
            AgreementNavigator.openPrivacy(requireActivity())
        }

        // 用户协议
        b.userAgreement.setOnClickListener {
            Tracker.onClick(it)
            AgreementNavigator.openUserAgreement(requireActivity())
        }

        b.checkUpdate.setOnClickListener {
            Tracker.onClick(it)
            // No version check is made; tapping always shows the already-updated hint.
            ToastUtil.showToast(getString(R.string.already_update_hint))
        }

        b.deleteAccount.setOnClickListener {
            Tracker.onClick(it)
            ConfirmDialogFragment.companion.show(
                parentFragmentManager, TAG_CONFIRM, getString(R.string.del_account_dialog_title), {
                // Deletion is handed to the view model; this fragment does not navigate
                // afterwards.
                viewModel.deleteAccount()
            }, null)
        }
    }

    private fun clearSession() {
        SessionManager.clear()
    }

    private companion object {
        /**
         * Both confirmation dialogs share this tag.
         */
        const val TAG_CONFIRM = "CONFIRMDIALOGFRAGMENT_DEFAULT_TAG"
    }
}
