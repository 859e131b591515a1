/*
 * Holds the collect screen's views for binding code: a catalog spinner, the summary list, the
 * manual and scan panels and four buttons. The two models are protected and never assigned here,
 * so they stay null until a subclass sets them.
 */
package databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.weigh.WeighViewModel;

import viewmodel.MainViewModel;

/**
 * Binding of fragment_collect: the catalog spinner, the per-catalog summary, the manual and scan
 * panels and their buttons.
 */
public abstract class FragmentCollectBinding extends LiveDataBinding {
    public final Spinner catalogSpinner;
    public final RecyclerView summaryList;
    public final View manualPanel;
    public final View scanPanel;
    public final View bagCountButton;
    public final View triggerButton;
    public final View reprintButton;
    public final View vesselButton;
    protected WeighViewModel viewModel;
    protected MainViewModel sharedModel;

    protected FragmentCollectBinding(Object bindingComponent, View root, Spinner catalogSpinner,
                                     RecyclerView summaryList, View manualPanel, View scanPanel,
                                     View bagCountButton, View triggerButton, View reprintButton,
                                     View vesselButton) {
        // Ten local field slots, room for up to ten LiveData that the subclass's bind can register
        // and observe.
        super(bindingComponent, root, 10);
        this.catalogSpinner = catalogSpinner;
        this.summaryList = summaryList;
        this.manualPanel = manualPanel;
        this.scanPanel = scanPanel;
        this.bagCountButton = bagCountButton;
        this.triggerButton = triggerButton;
        this.reprintButton = reprintButton;
        this.vesselButton = vesselButton;
    }
}
