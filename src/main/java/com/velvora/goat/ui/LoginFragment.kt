/*
 * The login button reports the click and opens the WeChat login dialog, passing 2 and onLoggedIn
 * as its callback. Once the user has logged in, the startup work is queued under a unique name and
 * the app navigates to the main screen.
 */
package com.velvora.goat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bytedance.applog.tracker.Tracker
import com.hv.video.gg.R
import com.velvora.goat.api.InitWorker
import com.velvora.goat.databinding.FragmentLoginBinding

/**
 * The login destination (after logout, or from the splash when not logged in): WeChat login, then
 * the startup data work for the new session, and the main screen in place of this one.
 */
class LoginFragment : BaseNavFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentLoginBinding.inflate(inflater, container, false).apply {
            btnLogin.setOnClickListener {
                // Reports the click to the applog tracker before the dialog opens.
                Tracker.onClick(it)
                LoginWechatDialogFragment.show(childFragmentManager, 2, ::onLoggedIn)
            }
        }.root

    private fun onLoggedIn() {
        // REPLACE cancels any init-worker that is pending or running from an earlier session and
        // starts a new one.
        WorkManager.getInstance(requireContext()).enqueueUniqueWork(
            "init-worker", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(InitWorker::class.java))
        // popUpTo with inclusive true removes this login screen from the back stack, so Back from
        // the main screen does not return here.
        val options = NavOptions.Builder().setPopUpTo(R.id.loginFragment, true).build()
        findNavController().navigate(R.id.mainFragment, null, options)
    }
}
