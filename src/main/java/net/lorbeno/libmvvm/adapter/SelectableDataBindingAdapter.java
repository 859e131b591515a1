/*
 * RecyclerView adapter that binds each row to its item and to a shared list of selected items, so
 * a row's layout can test whether its own item is selected. The selection methods change or
 * replace that list and then call notifyDataSetChanged. That call rebinds every row through
 * convert with the current list.
 */
package net.lorbeno.libmvvm.adapter;

import android.annotation.SuppressLint;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.lorbeno.zjmw.BR;

public class SelectableDataBindingAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * contains and remove match by equals, so two equal items count as one selection.
     * getSelectedItems hands out this list itself, and selectSingleItem swaps in a new one, after
     * which a list returned earlier no longer follows the adapter.
     */
    private List<T> selectedItems = new ArrayList<>();
    private ViewModel lifecycleOwner;

    public SelectableDataBindingAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, T t) {
        ViewDataBinding binding = baseViewHolder.getBinding();
        if (binding != null) {
            binding.setVariable(BR.item, t);
            binding.setVariable(BR.lifecycleOwner, lifecycleOwner);
            binding.setVariable(BR.selectedItems, selectedItems);
            binding.executePendingBindings();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void toggleSelection(T item) {
        // Calling this twice with the same item adds it and then removes it again.
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectSingleItem(T item) {
        selectedItems = new ArrayList<>(); // Clear previous selections
        if (item != null) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedItems(List<T> selectedItems) {
        if (selectedItems == null) {
            this.selectedItems = new ArrayList<>();
        } else {
            // The caller's list is kept as is, so later changes the caller makes to it show at the
            // next rebind.
            this.selectedItems = selectedItems;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onItemViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
        DataBindingUtil.bind(viewHolder.itemView); // support DataBinding
    }
}
