/*
 * Adds drag-to-reorder support to a selectable data-binding list adapter, and returns selected
 * items in the list's current order, so a selection comes back in display order even after
 * dragging.
 */
package net.lorbeno.zjmw.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.DraggableModule;

import java.util.ArrayList;
import java.util.List;

import net.lorbeno.libmvvm.adapter.SelectableDataBindingAdapter;

/**
 * 支持拖拽和多选的适配器基类
 */
public class DragSelectableDataBindingAdapter<T> extends SelectableDataBindingAdapter<T> implements DraggableModule {

    public DragSelectableDataBindingAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public BaseDraggableModule addDraggableModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseDraggableModule(baseQuickAdapter);
    }

    /**
     * Walks the data list and keeps the items the base class reports as selected, matched with
     * equals; e.g. selected [c, a] over data [a, b, c] gives [a, c]. Selected items no longer in
     * the data are dropped.
     */
    @Override
    public List<T> getSelectedItems() {
        List<T> items = super.getSelectedItems();
        List<T> data = getData();
        List<T> selectedItems = new ArrayList<T>();
        for (T item : data) {
            if (items.contains(item)) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }
}
