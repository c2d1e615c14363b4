/*
 * Shows a yes/no dialog whose title text and two click callbacks are stored on the fragment before
 * it is shown. The companion's show creates a fresh fragment, sets the message and both listeners
 * through the static setters, and adds the fragment to the FragmentManager under the given tag.
 * showWithDefaults first swaps in default values picked by mask bits. Either button dismisses the
 * dialog and then calls its listener with the clicked view.
 */
package com.velvora.goat.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velvora.goat.databinding.ConfirmDialogfragmentBinding;
import com.velvora.goat.utils.base.BaseDialogFragment;
import com.bytedance.applog.tracker.Tracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfirmDialogFragment extends BaseDialogFragment {
    public static final Companion companion;
    /**
     * Both listeners may be null; in that case the matching button only dismisses the dialog.
     */
    public Function1<? super View, Unit> confirmListener;
    public Function1<? super View, Unit> cancelListener;
    /**
     * Must be set before the view is created, because onViewCreated copies it into tvTitle only
     * once and later changes do not reach a dialog that is already shown.
     */
    public String message;
    public ConfirmDialogfragmentBinding binding;
    public int width = -1;
    public int height = -1;
    public int gravity = Gravity.CENTER;

    public static final void setConfirmListener(ConfirmDialogFragment fragment, Function1 listener) {
        fragment.confirmListener = listener;
    }

    public static final void setCancelListener(ConfirmDialogFragment fragment, Function1 listener) {
        fragment.cancelListener = listener;
    }

    public static final void setMessage(ConfirmDialogFragment fragment, String message) {
        fragment.message = message;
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
        this.binding = ConfirmDialogfragmentBinding.inflate(inflater, container, false);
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
        ConfirmDialogfragmentBinding viewBinding = this.binding;
        if (viewBinding != null) {
            viewBinding.tvTitle.setText(this.message);
            viewBinding.btnConfirm.setOnClickListener(v -> onConfirmClick(this, v));
            viewBinding.btnCancel.setOnClickListener(v -> onCancelClick(this, v));
        }

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            // With these off, back presses and outside taps cannot close the dialog without one of
            // the two listeners running.
            dialog.setCancelable(false);
        }
    }

    public static final void onConfirmClick(ConfirmDialogFragment fragment, View view) {
        Tracker.onClick(view);
        // Dismissal is requested before the listener runs, so the listener should not rely on the
        // dialog still being shown.
        fragment.dismiss();
        Function1 listener = fragment.confirmListener;
        if (listener != null) {
            listener.invoke(view);
        }

    }

    public static final void onCancelClick(ConfirmDialogFragment fragment, View view) {
        Tracker.onClick(view);
        fragment.dismiss();
        Function1 listener = fragment.cancelListener;
        if (listener != null) {
            listener.invoke(view);
        }

    }

    static {
        companion = new Companion((DefaultConstructorMarker) null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Bits 1, 3 and 4 of the mask select the defaults for tag and both listeners.
        public static void showWithDefaults(Companion instance, FragmentManager manager, String tag, String title, Function1 confirmListener, Function1 cancelListener, int mask, Object marker) {
            // Trace: with mask 2|8 = 10, the tag becomes "CONFIRMDIALOGFRAGMENT_DEFAULT_TAG" and
            // confirmListener becomes null, while the passed cancelListener is kept because the 16
            // bit is clear. No mask bit replaces the title, so the title is always used as passed.
            if ((mask & 2) != 0) {
                tag = "CONFIRMDIALOGFRAGMENT_DEFAULT_TAG";
            }

            if ((mask & 8) != 0) {
                confirmListener = null;
            }

            if ((mask & 16) != 0) {
                cancelListener = null;
            }

            instance.show(manager, tag, title, confirmListener, cancelListener);
        }

        public final void show(FragmentManager manager, String tag, String title, Function1<? super View, Unit> confirmListener, Function1<? super View, Unit> cancelListener) {
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            ConfirmDialogFragment.setMessage(fragment, title);
            ConfirmDialogFragment.setConfirmListener(fragment, confirmListener);
            ConfirmDialogFragment.setCancelListener(fragment, cancelListener);
            fragment.show(manager, tag);
        }
    }
}
