/*
 * Holds the home screen's menu grid, empty text and version label for binding code, plus a
 * protected home model that this class never assigns.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import home.HomeViewModel;

/** Binding of fragment_home: the menu grid, its empty text and the version label. */
public abstract class FragmentHomeBinding extends LiveDataBinding {
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final TextView versionText;
    protected HomeViewModel viewModel;

    protected FragmentHomeBinding(Object bindingComponent, View root, RecyclerView recyclerView,
                                  TextView emptyView, TextView versionText) {
        // One local field slot, so this binding can observe one LiveData.
        super(bindingComponent, root, 1);
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.versionText = versionText;
    }
}
