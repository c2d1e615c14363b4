/*
 * Shows the about screen. It fills the version text from AppInfo.getVersionName into the
 * app_version_suffix format and starts loading an interstitial ad as soon as the view exists.
 * Pressing the toolbar's back arrow shows that ad if it is ready, then pops the navigation back
 * stack.
 */
package com.velvora.goat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.fragment.FragmentKt;

import com.velvora.goat.databinding.AboutusFragmentBinding;
import com.bytedance.applog.tracker.Tracker;
import com.hv.video.gg.R;

import java.util.Arrays;

import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.AppInfo;

public final class AboutUsFragment extends BaseNavFragment {
    public AboutusFragmentBinding binding;

    public AboutUsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = AboutusFragmentBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading here gives the ad time to become ready before the back click checks for it.
        AdManager.loadInterstitial(this.requireActivity(), AdConfig.getInterstitialId(), false);
        AboutusFragmentBinding viewBinding = this.binding;
        if (viewBinding != null) {
            // This replaces the navigation listener the base class has just set, so back goes
            // through onBackClick instead of navigateBack.
            viewBinding.appToolbar.setNavigationOnClickListener(v -> onBackClick(this, v));
            TextView versionView = viewBinding.tvVersion;
            String format = getString(R.string.app_version_suffix);
            // Arrays.copyOf with length 1 yields a one-element varargs array, so the version name
            // fills the format's first placeholder.
            String versionText = String.format(format, Arrays.copyOf(new Object[]{AppInfo.getVersionName(requireContext())}, 1));
            versionView.setText(versionText);
        }
    }

    public static final void onBackClick(AboutUsFragment fragment, View view) {
        Tracker.onClick(view);
        if (AdManager.isInterstitialAdReady(AdConfig.getInterstitialId())) {
            AdManager.showInterstitial(fragment.requireActivity(), AdConfig.getInterstitialId());
        }

        // The pop runs whether or not an ad was shown.
        FragmentKt.findNavController(fragment).popBackStack();
    }
}
