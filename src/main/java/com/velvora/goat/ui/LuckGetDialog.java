/*
 * Shows a reward dialog that logs a luck_dialog_show event and displays the amount as a plus sign
 * followed by its whole-number part. It closes only through its close icon, because cancelling by
 * back press or outside touch is turned off. amount is a public field with no setter here, so it
 * must be assigned before the view is created; if left unset, the dialog shows +0.
 */
package com.velvora.goat.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvora.goat.databinding.LuckGetDialogBinding;
import com.velvora.goat.utils.base.BaseDialogFragment;
import com.bytedance.applog.tracker.Tracker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Analytics;

public final class LuckGetDialog extends BaseDialogFragment {
    public LuckGetDialogBinding binding;
    public double amount;
    public static final Companion companion;
    public int width = -1;
    public int height = -1;
    public int gravity = Gravity.CENTER;

    public final double getAmount() {
        return this.amount;
    }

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
        this.binding = LuckGetDialogBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The event is logged each time the view is created, which includes recreation after a
        // configuration change, not only the first show.
        Analytics.INSTANCE.logEvent("luck_dialog_show", null);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        LuckGetDialogBinding viewBinding = this.binding;
        if (viewBinding != null) {
            // The int cast truncates toward zero, so 12.9 shows as +12 and -0.5 as +0, and a
            // negative amount such as -3.2 shows as +-3.
            viewBinding.tvAmount.setText("+" + (int) this.getAmount());
            ImageView closeView = viewBinding.ivClose;
            if (closeView != null) {
                closeView.setOnClickListener(v -> onCloseClick(this, v));
            }

        }
    }

    public static final void onCloseClick(LuckGetDialog dialog, View view) {
        Tracker.onClick(view);
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding here keeps the fragment from holding the destroyed view tree.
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
    }
}
