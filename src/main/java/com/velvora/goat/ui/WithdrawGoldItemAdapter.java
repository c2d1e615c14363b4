/*
 * Lists withdrawal tasks as selectable amount tiles in a RecyclerView. Each row wraps a task
 * together with a remaining count, and a row whose count is above zero is enabled and can be
 * picked. selectedPosition starts at -1, so nothing is selected until a click. A click stores the
 * row's position, passes the selected item to clickListener and resubmits the current list.
 * DifferCallback matches rows by task id and never reports equal contents, so that resubmission
 * rebinds the rows with the new selection.
 */
package com.velvora.goat.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velvora.goat.databinding.WithdrawItemAdapterBinding;
import com.bytedance.applog.tracker.Tracker;
import com.hv.video.gg.R;
import com.richox.strategy.base.bean.StrategyWithdrawTask;
import com.richox.strategy.normal.bean.NormalStrategyWithdrawTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WithdrawGoldItemAdapter extends ListAdapter<WithdrawGoldItemAdapter.WithdrawItem, RecyclerView.ViewHolder> {
    /**
     * -1 means no selection; any value outside 0 to itemCount-1 makes getSelectedItem return null.
     */
    public int selectedPosition = -1;
    /**
     * Receives the selected item after each click on an enabled row; when no listener is set,
     * nothing is called.
     */
    public Function1<? super WithdrawItem, Unit> clickListener;

    public WithdrawGoldItemAdapter() {
        super(new DifferCallback());
    }

    /**
     * Static bridge that lets the inner view holder read a row through the protected getItem.
     */
    public static final WithdrawItem getItemAt(WithdrawGoldItemAdapter adapter, int position) {
        return adapter.getItem(position);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @SuppressWarnings("unchecked")
    public final Function1<WithdrawItem, Unit> getClickListener() {
        return (Function1<WithdrawItem, Unit>) clickListener;
    }

    public final void setClickListener(Function1<? super WithdrawItem, Unit> function1) {
        this.clickListener = function1;
    }

    /**
     * The bounds check turns an unset or stale selection into null instead of an
     * IndexOutOfBoundsException; with 3 rows, positions -1 and 3 both give null.
     */
    public final WithdrawItem getSelectedItem() {
        int itemCount = getItemCount();
        WithdrawItem withItem = null;
        boolean inRange = true;
        if (selectedPosition < 0 || selectedPosition >= itemCount) {
            inRange = false;
        }
        if (inRange) {
            withItem = getItem(selectedPosition);
        }
        return withItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder below, so the cast to ItemViewHolder holds.
        Intrinsics.checkNotNullParameter(holder, "holder");
        ((ItemViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        WithdrawItemAdapterBinding itemBinding = WithdrawItemAdapterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new ItemViewHolder(itemBinding);
    }

    public static final class WithdrawItem {
        public int leftCount;
        public NormalStrategyWithdrawTask task;

        public WithdrawItem(NormalStrategyWithdrawTask task, int leftCount) {
            Intrinsics.checkNotNullParameter(task, "task");
            this.task = task;
            this.leftCount = leftCount;
        }

        public final NormalStrategyWithdrawTask getTask() {
            return task;
        }

        public final int getLeftCount() {
            return leftCount;
        }

        /**
         * Two items are equal when their tasks are equal by the task's own equals and their left
         * counts match; hashCode combines the same two fields.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            boolean isItem = other instanceof WithdrawItem;
            if (!isItem) {
                return false;
            }
            WithdrawItem withdrawItem = (WithdrawItem) (!isItem ? null : other);
            if (!Intrinsics.areEqual(task, withdrawItem == null ? null : withdrawItem.task)) {
                return false;
            }
            WithdrawItem withdrawItem2 = (WithdrawItem) (!isItem ? null : other);
            return leftCount == (withdrawItem2 == null ? leftCount : withdrawItem2.leftCount);
        }

        public int hashCode() {
            return (task.hashCode() * 31) + leftCount;
        }

        public String toString() {
            return "WithItem(task=" + task + ", leftCount=" + leftCount + ')';
        }
    }

    public static final class DifferCallback extends DiffUtil.ItemCallback<WithdrawItem> {
        @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
        public boolean areItemsTheSame(WithdrawItem oldItem, WithdrawItem newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Rows are the same entry when their task ids are equal by Intrinsics.areEqual, which
            // also treats two null ids as equal.
            return Intrinsics.areEqual(oldItem.getTask().getId(), newItem.getTask().getId());
        }

        @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
        public boolean areContentsTheSame(WithdrawItem oldItem, WithdrawItem newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Returns false in every case, so each matched row is reported changed and rebound
            // whenever a list is submitted.
            return false;
        }
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public WithdrawItemAdapterBinding binding;

        public ItemViewHolder(WithdrawItemAdapterBinding withdrawItemAdapterBinding) {
            super(withdrawItemAdapterBinding.getRoot());
            Intrinsics.checkNotNullParameter(WithdrawGoldItemAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(withdrawItemAdapterBinding, "binding");
            this.binding = withdrawItemAdapterBinding;
        }

        /**
         * The click reaches Tracker first, even on a disabled row. On an enabled row the selection
         * moves to the holder's current adapter position; if that is NO_POSITION (-1),
         * getSelectedItem yields null and the listener receives null.
         */
        public static final void onItemClicked(boolean pressEnable, WithdrawGoldItemAdapter adapter, ItemViewHolder holder, View it) {
            Tracker.onClick(it);
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            if (!pressEnable) {
                return;
            }
            adapter.setSelectedPosition(holder.getBindingAdapterPosition());
            Function1<WithdrawItem, Unit> clickListener = adapter.getClickListener();
            if (clickListener != null) {
                clickListener.invoke(adapter.getSelectedItem());
            }
            // Resubmitting lets the diff rebind the previously and newly selected rows, so their
            // colours and backgrounds follow the new selectedPosition.
            adapter.submitList(adapter.getCurrentList());
        }

        public final void bind(int holderPosition) {
            WithdrawItem item = WithdrawGoldItemAdapter.getItemAt(WithdrawGoldItemAdapter.this, holderPosition);
            // Only rows with remaining uses accept clicks and get the selected or normal styling.
            final boolean pressEnable = item.getLeftCount() > 0;
            StrategyWithdrawTask task = item.getTask();
            WithdrawGoldItemAdapter adapter = WithdrawGoldItemAdapter.this;
            // Amounts of at least 1 are shown without their fractional part
            String amountString = task.getRewardAmount() >= 1.0 ? StringsKt.split(String.valueOf(task.getRewardAmount()), new String[]{"."}, false, 0).get(0) : String.valueOf(task.getRewardAmount());
            binding.amountText.setText(amountString);
            // Compares against the position passed to bind, so a new selection shows only after
            // the row is rebound.
            boolean selected = adapter.getSelectedPosition() == holderPosition;
            binding.itemLayout.setSelected(selected);
            binding.itemLayout.setEnabled(pressEnable);
            if (pressEnable) {
                if (selected) {
                    binding.amountText.setTextColor(Color.WHITE);
                    binding.unitText.setTextColor(Color.WHITE);
                    binding.itemLayout.setBackgroundResource(R.drawable.bg_withdraw_dialog_item_selected);
                } else {
                    binding.amountText.setTextColor(Color.parseColor("#8C2522"));
                    binding.unitText.setTextColor(Color.parseColor("#8C2522"));
                    binding.itemLayout.setBackgroundResource(R.drawable.bg_withdraw_item_normal);
                }
                // Enabled rows worth 5 or less show a tip built from the remaining count; larger
                // amounts hide the tip with INVISIBLE, which keeps its layout space.
                if (task.getRewardAmount() <= 5.0d) {
                    binding.tipText.setVisibility(View.VISIBLE);
                    binding.tipText.setBackgroundResource(R.drawable.withdraw_item_tip_bg);
                    binding.tipText.setText("今日剩余" + item.getLeftCount() + (char) 27425);
                } else {
                    binding.tipText.setVisibility(View.INVISIBLE);
                }
            } else {
                // A disabled row worth exactly 1.0 gets a fixed tip, and its background and text
                // colours are left as the view already had them. Any other disabled row gets the
                // unused background and muted colours.
                if (task.getRewardAmount() == 1.0) {
                    binding.tipText.setVisibility(View.VISIBLE);
                    binding.tipText.setBackgroundResource(R.drawable.withdraw_item_tip_bg);
                    binding.tipText.setText("明日可提");
                } else {
                    binding.tipText.setVisibility(View.INVISIBLE);
                    binding.itemLayout.setBackgroundResource(R.drawable.bg_withdraw_item_unuse);
                    binding.amountText.setTextColor(Color.parseColor("#F1E8D9"));
                    binding.unitText.setTextColor(Color.parseColor("#F1E8D9"));
                }
            }
            // A new listener is set on each bind, so a click uses the pressEnable value and holder
            // from the latest bind.
            binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public  void onClick(View view){
                    onItemClicked(pressEnable, WithdrawGoldItemAdapter.this,ItemViewHolder.this,view);
                }
            });
        }
    }
}
