/*
 * Holds the local data screen's tab strip and log tree list for binding code; passing zero local
 * fields means this binding registers no LiveData at all.
 */
package databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding of fragment_local_data_log: the tab strip and the log tree. */
public abstract class FragmentLocalDataLogBinding extends LiveDataBinding {
    public final RecyclerView recyclerView;
    public final MagicIndicator tabIndicator;

    protected FragmentLocalDataLogBinding(Object bindingComponent, View root, RecyclerView recyclerView,
                                          MagicIndicator tabIndicator) {
        super(bindingComponent, root, 0);
        this.recyclerView = recyclerView;
        this.tabIndicator = tabIndicator;
    }
}
