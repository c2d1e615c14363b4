/*
 * Shows a rules dialog whose size and placement come through the width, height and gravity
 * overrides. The dialog can be closed only with its close icon, because back presses and outside
 * taps are turned off. The static companion adds a new dialog to a FragmentManager under the given
 * tag, and showWithDefaults can substitute a fixed tag.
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

import com.velvora.goat.databinding.CheckRuleDialogBinding;
import com.velvora.goat.utils.base.BaseDialogFragment;
import com.bytedance.applog.tracker.Tracker;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CheckRuleDialog extends BaseDialogFragment {
    public static final Companion companion;
    public CheckRuleDialogBinding binding;
    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT. The base class reads these sizes
     * through the getWidth/getHeight/getGravity overrides.
     */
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
        this.binding = CheckRuleDialogBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Both are switched off so that only the close icon ends the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        CheckRuleDialogBinding viewBinding = this.binding;
        if (viewBinding != null) {
            ImageView closeView = viewBinding.ivClose;
            // View binding leaves a field null when the view is absent from some layout variant,
            // so the listener is set only if the icon exists.
            if (closeView != null) {
                closeView.setOnClickListener(v -> onCloseClick(this, v));
            }

        }
    }

    public static final void onCloseClick(CheckRuleDialog dialog, View view) {
        Tracker.onClick(view);
        // dismissAllowingStateLoss still dismisses after the host's state has been saved, where
        // plain dismiss would throw; if that state is later restored, the dismissal may be lost.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding after the view is destroyed stops the dialog from holding on to the
        // old view tree.
        this.binding = null;
    }

    static {
        companion = new Companion((DefaultConstructorMarker) null);
    }

    /**
     * Static helper holder. Every show call creates a fresh dialog, so repeated calls can stack
     * dialogs.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Bit 0 of the mask selects the default tag.
        public static void showWithDefaults(CheckRuleDialog.Companion instance, String tag, FragmentManager manager, int mask, Object marker) {
            if ((mask & 1) != 0) {
                // For example, a mask of 1 replaces whatever tag was passed with
                // "CheckRuleDialog_tag", while a mask of 0 keeps the caller's tag.
                tag = "CheckRuleDialog_tag";
            }

            instance.show(tag, manager);
        }

        public final void show(String tag, FragmentManager manager) {
            (new CheckRuleDialog()).show(manager, tag);
        }
    }
}
