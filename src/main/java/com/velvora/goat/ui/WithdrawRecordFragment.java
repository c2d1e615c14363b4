/*
 * Lists the user's withdrawal history on a navigation screen, with an empty state that links to
 * the video tab. The fragment keeps one RecordAdapter for its whole lifetime and attaches it to
 * the RecyclerView each time the view is created. Rows come from RichOXManager's assets LiveData,
 * observed with the view lifecycle so updates stop when the view is destroyed. Each update either
 * shows the empty layout and clears the adapter, or hides it and passes the record list to
 * submitList, which redraws every row. Opening the screen requests an interstitial, which the back
 * button shows if it is ready before popping the back stack.
 */
package com.velvora.goat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velvora.goat.api.RichOXManager;
import com.velvora.goat.databinding.ListItemWithdrawHistoryBinding;
import com.velvora.goat.databinding.WithdrawrecordFragmentBinding;
import com.bytedance.applog.tracker.Tracker;
import com.hv.video.gg.R;
import com.richox.strategy.base.bean.StrategyWithdrawRecord;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.Analytics;
import unnamed.AppContextHolder;
import unnamed.ViewHelper;

public final class WithdrawRecordFragment extends BaseNavFragment {

    public WithdrawrecordFragmentBinding binding;

    public WithdrawRecordFragment.RecordAdapter adapter;

    public WithdrawRecordFragment() {
        // The adapter is made here rather than per view, so the same adapter and its last list
        // outlive a view rebuild until new data arrives.
        adapter = new WithdrawRecordFragment.RecordAdapter();
    }

    @Override
    public void setupView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Reads binding directly, so it needs onCreateView to have inflated it first.
        ViewHelper.INSTANCE.setup(binding.vHeadBg);
        ViewHelper.INSTANCE.applyInsets(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = WithdrawrecordFragmentBinding.inflate(inflater, container, false);
        WithdrawrecordFragmentBinding inflated = this.binding;
        Intrinsics.checkNotNull(inflated);
        ConstraintLayout root = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "mBinding!!.root");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Analytics.INSTANCE.logEvent("withdraw_record_show", null);
        // The interstitial is requested when the view is created, and the back handler shows it
        // only if it has finished loading by the time of the tap.
        AdManager.loadInterstitial(this.requireActivity(), AdConfig.getInterstitialId(), false);
        WithdrawrecordFragmentBinding currentBinding = this.binding;
        if (currentBinding != null) {
            currentBinding.btnBack.setOnClickListener((v) -> {
                Tracker.onClick(v);
                Intrinsics.checkNotNullParameter(this, "this$0");
                if (AdManager.isInterstitialAdReady(AdConfig.getInterstitialId())) {
                    AdManager.showInterstitial(this.requireActivity(), AdConfig.getInterstitialId());
                }
                // Navigation back happens whether or not an ad was shown.
                FragmentKt.findNavController(this).popBackStack();

            });

            currentBinding.rvRecords.setAdapter(this.adapter);
            // The view lifecycle owner ties this observer to the current view, so the captured
            // currentBinding is not touched after that view is destroyed.
            RichOXManager.INSTANCE.getAssetsInfoLiveData().observe(getViewLifecycleOwner(), (info) -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                Intrinsics.checkNotNullParameter(currentBinding, "$this_apply");
                // A null info, a null list and an empty list all lead to the empty state, with no
                // rows left in the adapter.
                if (info == null || info.getWithdrawRecords() == null || info.getWithdrawRecords().isEmpty()) {
                    View emptyView = currentBinding.llRecordEmpty;
                    Intrinsics.checkNotNullExpressionValue(emptyView, "llRecordEmpty");
                    emptyView.setVisibility(View.VISIBLE);
                    this.adapter.submitList(new ArrayList<>());
                    // This listener is set only in the empty branch, and it is set again on each
                    // empty update.
                    currentBinding.btnGoVideo.setOnClickListener((v) -> {
                        Tracker.onClick(v);
                        Intrinsics.checkNotNullParameter(this, "this$0");
                        MainFragment.Companion.navigateToMainTab(this, R.id.tab_video);
                    });
                } else {
                    currentBinding.llRecordEmpty.setVisibility(View.GONE);
                    RecordAdapter recordAdapter = this.adapter;
                    List<StrategyWithdrawRecord> records = info.getWithdrawRecords();
                    Intrinsics.checkNotNull(records);
                    // submitList keeps this exact list object rather than a copy.
                    recordAdapter.submitList(records);
                }

            });
        }
    }

    /**
     * Holds any ViewBinding so the adapter needs just one holder type; onBindViewHolder casts it
     * back to the row binding.
     */
    public static final class BindHolder extends RecyclerView.ViewHolder {
        public final ViewBinding binding;

        public final ViewBinding getBinding() {
            return this.binding;
        }

        public BindHolder(ViewBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }
    }

    public static final class RecordAdapter extends RecyclerView.Adapter<BindHolder> {
        /**
         * Starts as an empty list, and submitList rejects null, so getItemCount can call size()
         * directly.
         */
        public List<? extends StrategyWithdrawRecord> records;

        @Override
        public WithdrawRecordFragment.BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            ListItemWithdrawHistoryBinding itemBinding = ListItemWithdrawHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(inflater, parent, false)");
            return new WithdrawRecordFragment.BindHolder(itemBinding);
        }

        @Override
        public void onBindViewHolder(BindHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ViewBinding binding = holder.getBinding();
            // The record is read before the type check, so position must be in range even for a
            // row whose binding is not a history item.
            StrategyWithdrawRecord item = records.get(position);
            if (binding instanceof ListItemWithdrawHistoryBinding) {
                String text;
                ListItemWithdrawHistoryBinding itemBinding = (ListItemWithdrawHistoryBinding) binding;
                TextView amountView = itemBinding.tvAmount;
                // Formats the history_amount string with the application context from
                // AppContextHolder, not the parent's, and passes the cash amount as a boxed
                // double.
                Context context = AppContextHolder.get();
                int formatRes = R.string.history_amount;
                double cashAmount = item.getCashAmount();
                Object[] formatArgs = new Object[]{ cashAmount };
                text = context.getString(formatRes, formatArgs);
                amountView.setText(text);
                itemBinding.tvDate.setText(item.getRequestDay());
                TextView status = itemBinding.tvStatus;
                // Statuses 1, 2 and 4 share one label and 100 has its own; every other value, such
                // as 0 or 3, gets the default label.
                switch (item.getStatus()) {
                    case 1:
                        text = "审核中";
                        break;
                    case 2:
                        text = "审核中";
                        break;
                    case 4:
                        text = "审核中";
                        break;
                    case 100:
                        text = "提现成功，可去微信钱包查看";
                        break;
                    default:
                        text = "提现失败";
                        break;
                }

                status.setText(text);
            }

        }

        @Override
        public int getItemCount() {
            return this.records.size();
        }

        public final void submitList(List<? extends StrategyWithdrawRecord> list) {
            Intrinsics.checkNotNullParameter(list, "list");
            this.records = list;
            // notifyDataSetChanged rebinds all rows with no diffing, and later changes made to the
            // stored list appear only after another submitList or notify call.
            this.notifyDataSetChanged();
        }

        public RecordAdapter() {
            this.records = new ArrayList<>();
        }
    }
}
