/*
 * Shows a modal, non-cancellable dialog that reports a completed withdrawal amount and, when its
 * OK button is tapped, may open a permission request before closing. Callers go through the static
 * Companion.show. It creates the fragment, stores the amount through setMoney, then shows it. The
 * amount must be set before the view exists, because onViewCreated copies it into the text view
 * once. onCreateView inflates the binding, onViewCreated logs a show event tagged with the normal
 * source and wires the button, and onDestroyView clears the binding.
 */
package com.velvora.goat.ui;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.velvora.goat.databinding.WiithdrawOkDailogfragmentBinding;
import com.velvora.goat.utils.base.BaseDialogFragment;
import com.bytedance.applog.tracker.Tracker;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.Analytics;

public final class WithdrawOkDailogFragment extends BaseDialogFragment {

    /**
     * Single shared Companion instance, built once in the static initializer below.
     */
    public static final Companion Companion;

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    /**
     * These public fields back the overridden getters, so writing one changes what the getter
     * returns; -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
     */
    public int width = -1;
    public int height = -1;
    public int gravity = Gravity.CENTER;

    /**
     * Companion.show calls this on a fresh instance before show(), so the value is in place when
     * onViewCreated reads it.
     */
    public static final void setMoney(WithdrawOkDailogFragment fragment, String money) {
        fragment.money = money;
    }

    public String money;
    public WiithdrawOkDailogfragmentBinding binding;

    public WithdrawOkDailogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = WiithdrawOkDailogfragmentBinding.inflate(inflater, container, false);
        WiithdrawOkDailogfragmentBinding inflated = this.binding;
        Intrinsics.checkNotNull(inflated);
        return inflated.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding once the view is destroyed stops it from holding dead views;
        // onViewCreated checks for a null binding.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Map params = new HashMap();
        params.put("from", "normal");
        // The event is logged before the binding check, so it is recorded even when there is no
        // binding.
        Analytics.INSTANCE.logEvent("withdraw_success_dialogue_show", params);
        WiithdrawOkDailogfragmentBinding currentBinding = this.binding;
        if (currentBinding != null) {
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                // With both back-button cancel and outside-touch cancel turned off, the OK button
                // below is how this code closes the dialog.
                dialog.setCancelable(false);
            }

            dialog = this.getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
            }

            currentBinding.btnOk.setOnClickListener((v) -> {
                Tracker.onClick(v);
                Intrinsics.checkNotNullParameter(this, "this$0");
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.requireContext());
                // Notifications are checked first, and the calendar write permission is checked
                // only when notifications are enabled, so one tap opens at most one
                // RequestPermissionDialog: argument 1 for the notification case, 0 for the
                // calendar case.
                if (!notificationManager.areNotificationsEnabled()) {
                    RequestPermissionDialog.Companion dialogCompanion = RequestPermissionDialog.Companion;
                    FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "requireActivity().supportFragmentManager");
                    dialogCompanion.show(RequestPermissionDialog.class.getName(), fragmentManager, 1);
                } else if (this.requireActivity().getPackageManager().checkPermission("android.permission.WRITE_CALENDAR", this.requireActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    RequestPermissionDialog.Companion dialogCompanion = RequestPermissionDialog.Companion;
                    FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "requireActivity().supportFragmentManager");
                    dialogCompanion.show(RequestPermissionDialog.class.getName(), fragmentManager, 0);
                }

                // The dialog is dismissed on every tap, whether or not a permission dialog was
                // opened.
                this.dismiss();
            });
            Log.d("RichOXManage", "WithdrawOkDailogFragment money = " + this.money);
            currentBinding.tvMoney.setText(this.money);
        }
    }

    static {
        Companion = new WithdrawOkDailogFragment.Companion((DefaultConstructorMarker)null);
    }

    public static final class Companion {
        public final void show(FragmentManager fm, String tag, String money) {
            // These checks sit outside the try, so a null argument still throws instead of being
            // swallowed.
            Intrinsics.checkNotNullParameter(fm, "fm");
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(money, "money");

            try {
                WithdrawOkDailogFragment dialogFragment = new WithdrawOkDailogFragment();
                WithdrawOkDailogFragment.setMoney(dialogFragment, money);
                dialogFragment.show(fm, tag);
            } catch (Exception e) {
                // A failure to show the dialog is ignored.
            }

        }

        // Fills in the default tag (mask bit 2) and money (mask bit 4) before showing.
        public static void showWithDefaults(WithdrawOkDailogFragment.Companion companion, FragmentManager fm, String tag, String money, int mask, Object unused) {
            // For example, mask 6 sets both bits and shows the default tag with an empty amount,
            // while mask 4 keeps the caller's tag and only blanks the amount; other bits have no
            // effect.
            if ((mask & 2) != 0) {
                tag = "WithdrawOkDailogFragment_default_tag";
            }

            if ((mask & 4) != 0) {
                money = "";
            }

            companion.show(fm, tag, money);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
