/*
 * Shows a non-cancelable dialog that logs a withdraw_0_3_user event each time its view is created
 * and offers a single withdraw icon. Tapping the icon stores has_guide_withdraw as true in
 * PrefsManager, asks MainFragment's companion to switch to the withdraw tab, and dismisses the
 * dialog. The companion shows a new instance on each call, under either the given tag or, through
 * showWithDefaults, a fixed default tag.
 */
package com.velvora.goat.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.velvora.goat.databinding.NewHongbaoGetDialogBinding;
import com.velvora.goat.utils.base.BaseDialogFragment;
import com.bytedance.applog.tracker.Tracker;
import com.hv.video.gg.R;

import unnamed.Analytics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.PrefsManager;

public final class NewHongbaoGetDialog extends BaseDialogFragment {
    public static final Companion companion;
    public NewHongbaoGetDialogBinding binding;
    public int width = -1;
    public int height = -1;
    public int gravity = Gravity.CENTER;

    @Override
    public int getGravity() {
        return gravity;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = NewHongbaoGetDialogBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.INSTANCE.logEvent("withdraw_0_3_user", null);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            // With cancelling by back press and outside touch both off, the withdraw icon is the
            // only exit this class offers.
            dialog.setCanceledOnTouchOutside(false);
        }

        NewHongbaoGetDialogBinding viewBinding = this.binding;
        if (viewBinding != null) {
            ImageView withdrawView = viewBinding.ivWithdraw;
            // ivWithdraw is checked for null because view binding leaves a view's field null when
            // a layout variant lacks that view.
            if (withdrawView != null) {
                withdrawView.setOnClickListener(v -> onWithdrawClick(this, v));
            }

        }
    }

    // Marks the withdraw guide as seen and switches to the withdraw tab.
    public static final void onWithdrawClick(NewHongbaoGetDialog dialog, View view) {
        Tracker.onClick(view);
        // The flag is written before the tab switch, so it is stored even if that call throws.
        PrefsManager.getInstance().putBoolean("has_guide_withdraw", true);
        MainFragment.Companion.navigateToMainTab(dialog, R.id.tab_withdraw);
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    static {
        companion = new Companion((DefaultConstructorMarker)null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Bit 0 of the mask selects the default tag.
        public static void showWithDefaults(Companion instance, String tag, FragmentManager manager, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // A mask of 1 gives the tag "GoldGetRewardedDialog_tag"; a mask of 0 keeps the
                // caller's tag as passed.
                tag = "GoldGetRewardedDialog_tag";
            }

            instance.show(tag, manager);
        }

        public final void show(String tag, FragmentManager manager) {
            (new NewHongbaoGetDialog()).show(manager, tag);
        }
    }
}
