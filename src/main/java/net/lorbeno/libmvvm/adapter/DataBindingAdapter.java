/*
 * RecyclerView adapter built on BaseQuickAdapter that fills each row's data binding with its item
 * and a shared ViewModel. onItemViewHolderCreated binds each new row view once, and convert reads
 * that binding back through the holder on every bind. The adapter also takes part in load-more
 * paging through LoadMoreModule.
 */
package net.lorbeno.libmvvm.adapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import net.lorbeno.zjmw.BR;

public class DataBindingAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {
    /**
     * Set into every row as the lifecycleOwner variable; it stays null when the two-argument
     * constructor is used.
     */
    protected ViewModel lifecycleOwner;

    public DataBindingAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public DataBindingAdapter(int layoutResId, List<T> data, ViewModel lifecycleOwner) {
        super(layoutResId, data);
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, T t) {
        ViewDataBinding binding = baseViewHolder.getBinding();
        if (binding != null) {
            binding.setVariable(BR.item, t);
            binding.setVariable(BR.lifecycleOwner, lifecycleOwner);
            // Applies both variables at once instead of on the next frame, so the row shows its
            // new item before it is drawn.
            binding.executePendingBindings();
        }
    }

    @Override
    protected void onItemViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
        DataBindingUtil.bind(viewHolder.itemView); // support DataBinding
    }
}
