/*
 * Holds the unload screen's catalog spinner, summary list and input panel for binding code; the
 * protected model is never assigned in this class.
 */
package databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import viewmodel.UnloadViewModel;

/** Binding of fragment_unload: the catalog spinner, the log's summary and the input panel. */
public abstract class UnloadBinding extends LiveDataBinding {
    public final Spinner typeSpinner;
    public final RecyclerView logList;
    public final View inputPanel;
    protected UnloadViewModel viewModel;

    protected UnloadBinding(Object bindingComponent, View root, Spinner typeSpinner, RecyclerView logList,
                            View inputPanel) {
        // Eight local field slots for the LiveData the subclass can observe.
        super(bindingComponent, root, 8);
        this.typeSpinner = typeSpinner;
        this.logList = logList;
        this.inputPanel = inputPanel;
    }
}
