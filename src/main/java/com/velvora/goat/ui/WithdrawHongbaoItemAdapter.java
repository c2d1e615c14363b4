/*
 * Shows withdrawal tasks as selectable amount tiles. Each row wraps a task with a remaining count,
 * and rows whose count is above zero are enabled. selectedPosition starts at 0, so the first row
 * is drawn as selected before any click. A click on an enabled row stores its position, hands the
 * selected item to clickListener and resubmits the current list. DifferCallback matches rows by
 * task id and never reports equal contents, so the resubmission rebinds the rows with the new
 * selection.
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

public final class WithdrawHongbaoItemAdapter
        extends ListAdapter<WithdrawHongbaoItemAdapter.WithdrawItem, RecyclerView.ViewHolder> {

    /**
     * Starting at 0 selects the first row once the list has items; on an empty list
     * getSelectedItem still returns null.
     */
    public int selectedPosition = 0;
    /**
     * Called with the selected item after each click on an enabled row; when it is null, nothing
     * is called.
     */
    public Function1<? super WithdrawItem, Unit> clickListener;

    public WithdrawHongbaoItemAdapter() {
        super(new DifferCallback());
    }

    /**
     * Static bridge that lets the inner holder reach the protected getItem.
     */
    public static final WithdrawItem getItemAt(final WithdrawHongbaoItemAdapter adapter, final int position) {
        return adapter.getItem(position);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(final int position) {
        selectedPosition = position;
    }

    @SuppressWarnings("unchecked")
    public final Function1<WithdrawItem, Unit> getClickListener() {
        return (Function1<WithdrawItem, Unit>) clickListener;
    }

    public final void setClickListener(final Function1<? super WithdrawItem, Unit> function1) {
        clickListener = function1;
    }

    public final  WithdrawItem getSelectedItem() {
        final int itemCount = getItemCount();
        // Returns null for any position outside 0 to itemCount-1, for example 0 on an empty list
        // or 4 when there are 4 rows.
        return selectedPosition >= 0 && selectedPosition < itemCount ? getItem(selectedPosition) : null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        ((ItemViewHolder) viewHolder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        WithdrawItemAdapterBinding itemBinding = WithdrawItemAdapterBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(\n               \u2026      false\n            )");
        return new ItemViewHolder(itemBinding);
    }

    public static final  class WithdrawItem {

        public NormalStrategyWithdrawTask task;
        public int leftCount;

        public WithdrawItem(final NormalStrategyWithdrawTask task, final int leftCount) {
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
         * Two items are equal when their tasks are equal and their left counts match; hashCode
         * mixes the same two fields.
         */
        public boolean equals(final Object other) {
            if (this == other)
                return true;
            if (!(other instanceof WithdrawItem))
                return false;
            if (!Intrinsics.areEqual(task, other instanceof WithdrawItem
                    ? ((WithdrawItem) other).task
                    : null))
                return false;
            return leftCount == (other instanceof WithdrawItem
                    ? ((WithdrawItem) other).leftCount
                    : leftCount);
        }

        public int hashCode() {
            return task.hashCode() * 31 + leftCount;
        }

        public String toString() {
            return "WithItem(task=" + task + ", leftCount=" + leftCount + ')';
        }
    }

    public static final  class DifferCallback extends DiffUtil.ItemCallback<WithdrawItem> {

        public boolean areItemsTheSame(final WithdrawItem oldItem, final WithdrawItem newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Rows match when their task ids are equal, and two null ids count as equal.
            return Intrinsics.areEqual(oldItem.getTask().getId(), newItem.getTask().getId());
        }

        public boolean areContentsTheSame(final WithdrawItem oldItem, final WithdrawItem newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Returns false in every case, so each matched row counts as changed and is rebound on
            // every submitted list.
            return false;
        }
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public WithdrawItemAdapterBinding binding;

        public ItemViewHolder(final WithdrawItemAdapterBinding withdrawItemAdapterBinding) {
            super(withdrawItemAdapterBinding.getRoot());
            Intrinsics.checkNotNullParameter(WithdrawHongbaoItemAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(withdrawItemAdapterBinding, "binding");
            this.binding = withdrawItemAdapterBinding;
        }

        /**
         * Tracker sees every click, and disabled rows stop there. Otherwise the selection moves to
         * the holder's adapter position; during a pending update that position is NO_POSITION
         * (-1), and the listener then receives null.
         */
        public static final void onItemClicked(final boolean pressEnable,
                final WithdrawHongbaoItemAdapter adapter, final ItemViewHolder holder, final
        View it) {
            Tracker.onClick(it);
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            if (!pressEnable) {
                return;
            }
            adapter.setSelectedPosition(holder.getBindingAdapterPosition());
            final Function1<WithdrawItem, Unit> clickListener = adapter.getClickListener();
            if (clickListener != null) {
                clickListener.invoke(adapter.getSelectedItem());
            }
            // Resubmitting the current list starts the diff that rebinds the old and new selected
            // rows.
            adapter.submitList(adapter.getCurrentList());
        }

        public final void bind(final int holderPosition) {
            final WithdrawItem item = WithdrawHongbaoItemAdapter.getItemAt(WithdrawHongbaoItemAdapter.this,
                    holderPosition);
            // A left count of 0 or below disables the tile, and itemLayout.setEnabled mirrors
            // that.
            final boolean pressEnable = item.getLeftCount() > 0;
            final StrategyWithdrawTask task = item.getTask();
            final WithdrawHongbaoItemAdapter adapter = WithdrawHongbaoItemAdapter.this;
            // Amounts of at least 1 are shown without their fractional part
            final String amountString = task.getRewardAmount() >= 1.0 ? StringsKt.split(String.valueOf(task.getRewardAmount()), new String[]{"."}, false, 0).get(0) : String.valueOf(task.getRewardAmount());
            binding.amountText.setText(amountString);
            // A row is drawn as selected when its bound position equals selectedPosition, so the
            // first row looks selected until another row is clicked.
            final boolean selected = adapter.getSelectedPosition() == holderPosition;
            binding.itemLayout.setSelected(selected);
            binding.itemLayout.setEnabled(pressEnable);
            if (pressEnable) {
                if (selected) {
                    binding.amountText.setTextColor(Color.WHITE);
                    binding.unitText.setTextColor(Color.WHITE);
                    binding.itemLayout.setBackgroundResource(R.drawable.bg_withdraw_dialog_item_selected);
                } else {
                    binding.amountText.setTextColor(Color.parseColor("#FC3933"));
                    binding.unitText.setTextColor(Color.parseColor("#FC3933"));
                    binding.itemLayout.setBackgroundResource(R.drawable.bg_withdraw_dialog_item_normal);
                }
                // Enabled rows worth up to 100 show a tip with the left count; above that the tip
                // is INVISIBLE and keeps its layout space.
                if (task.getRewardAmount() <= 100.0) {
                    binding.tipText.setVisibility(View.VISIBLE);
                    binding.tipText.setBackgroundResource(R.drawable.withdraw_item_tip_bg);
                    binding.tipText.setText("今日剩余" + item.getLeftCount() + "次");
                } else {
                    binding.tipText.setVisibility(View.INVISIBLE);
                }
            } else {

                // Disabled rows always hide the tip and get the unused background and muted
                // colours, whatever their amount.
                binding.tipText.setVisibility(View.INVISIBLE);
                binding.itemLayout.setBackgroundResource(R.drawable.bg_withdraw_item_unuse);
                binding.amountText.setTextColor(Color.parseColor("#F1E8D9"));
                binding.unitText.setTextColor(Color.parseColor("#F1E8D9"));
            }
            // Replaced on each bind, so a click sees the pressEnable value from the latest bind.
            binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public  void onClick(View view){
                    onItemClicked(pressEnable, WithdrawHongbaoItemAdapter.this,ItemViewHolder.this,view);
                }
            });
        }
    }
}
