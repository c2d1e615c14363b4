/*
 * Shows a modal, non-cancellable dialog for a completed withdrawal from the piggy source, with the
 * amount preceded by a plus sign, and closes it when OK is tapped. Companion.show builds the
 * fragment and adds the "+" to the amount. It stores the amount through setMoney before showing
 * the dialog, so onViewCreated can copy it into the text view. The show event uses the same name
 * as the normal withdrawal dialog, with the source parameter set to piggy.
 */
package com.velvora.goat.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velvora.goat.databinding.WiithdrawPiggyOkDailogfragmentBinding;
import com.velvora.goat.utils.base.BaseDialogFragment;
import com.bytedance.applog.tracker.Tracker;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.Analytics;

public final class WithdrawPiggyOkDailogFragment extends BaseDialogFragment {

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

    public int width = -1;
    public int height = -1;
    public int gravity = Gravity.CENTER;

    /**
     * Companion.show calls this on a new instance before show(), and the value it passes already
     * carries the "+" prefix.
     */
    public static final void setMoney(WithdrawPiggyOkDailogFragment fragment, String money) {
        fragment.money = money;
    }

    public String money;
    public WiithdrawPiggyOkDailogfragmentBinding binding;

    public WithdrawPiggyOkDailogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = WiithdrawPiggyOkDailogfragmentBinding.inflate(inflater, container, false);
        WiithdrawPiggyOkDailogfragmentBinding inflated = this.binding;
        Intrinsics.checkNotNull(inflated);
        return inflated.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding releases the destroyed views; onViewCreated skips all view setup
        // when it is null.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Map params = new HashMap();
        params.put("from", "piggy");
        // The event name matches the normal withdrawal dialog, so only the from value tells the
        // two apart in analytics.
        Analytics.INSTANCE.logEvent("withdraw_success_dialogue_show", params);
        WiithdrawPiggyOkDailogfragmentBinding currentBinding = this.binding;
        if (currentBinding != null) {
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                dialog.setCancelable(false);
            }

            dialog = this.getDialog();
            if (dialog != null) {
                // With both cancel paths disabled, the OK listener below is how this code closes
                // the dialog.
                dialog.setCanceledOnTouchOutside(false);
            }

            currentBinding.btnOk.setOnClickListener((v) -> {
                Tracker.onClick(v);
                Intrinsics.checkNotNullParameter(this, "this$0");
                // This tap closes straight away, with no notification or calendar permission
                // checks.
                this.dismiss();
            });
            Log.d("RichOXManage", "WithdrawPiggyOkDailogFragment money = " + this.money);
            currentBinding.tvMoney.setText(this.money);
        }
    }

    static {
        Companion = new WithdrawPiggyOkDailogFragment.Companion((DefaultConstructorMarker)null);
    }

    public static final class Companion {
        public final void show(FragmentManager fm, String tag, String money) {
            Intrinsics.checkNotNullParameter(fm, "fm");
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(money, "money");

            try {
                WithdrawPiggyOkDailogFragment dialogFragment = new WithdrawPiggyOkDailogFragment();
                // stringPlus joins the two parts, so an amount of "5.00" is stored and shown as
                // "+5.00".
                WithdrawPiggyOkDailogFragment.setMoney(dialogFragment, Intrinsics.stringPlus("+", money));
                dialogFragment.show(fm, tag);
            } catch (Exception e) {
                // A failure to show the dialog is ignored.
            }

        }

        // Fills in the default tag (mask bit 2) and money (mask bit 4) before showing.
        public static void showWithDefaults(WithdrawPiggyOkDailogFragment.Companion companion, FragmentManager fm, String tag, String money, int mask, Object unused) {
            if ((mask & 2) != 0) {
                tag = "WithdrawOkDailogFragment_default_tag";
            }

            // The blank amount still goes through show, so the dialog then displays just "+".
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
