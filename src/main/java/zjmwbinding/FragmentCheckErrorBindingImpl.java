/*
 * Binds a BagDetailViewModel to the footer layout; setVariable stores the model, and bind observes
 * its code, message and validity and copies them into the two texts and the icon tint.
 */
package zjmwbinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.bag.BagDetailViewModel;
import app.databinding.ItemFooterBinding;

import net.lorbeno.zjmw.R;
import net.lorbeno.zjmw.utils.DeviceViewBinder;

/**
 * The log detail page: the bag code found and its details, whether the log can be checked, the
 * delete button, and one report button per abnormal kind (1 destroyed, 2 rotten, 3 spoiled).
 */
public class FragmentCheckErrorBindingImpl extends ItemFooterBinding {

    public FragmentCheckErrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 3 matches the three LiveData slots, 0 to 2, that bind registers.
        super(bindingComponent, root, 3, root.findViewById(R.id.container), root.findViewById(R.id.button),
                root.findViewById(R.id.icon), root.findViewById(R.id.primaryText), root.findViewById(R.id.secondaryText));
        // The click lambdas read footerModel at click time, so they act on whichever model
        // setVariable stored last.
        button.setOnClickListener(v -> footerModel.deleteBag(v));
        root.findViewById(R.id.reportDestroyed).setOnClickListener(v -> footerModel.reportAbnormal(v, 1));
        root.findViewById(R.id.reportRotten).setOnClickListener(v -> footerModel.reportAbnormal(v, 2));
        root.findViewById(R.id.reportSpoiled).setOnClickListener(v -> footerModel.reportAbnormal(v, 3));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id but 4 is refused with false, leaving the current model in place.
        if (variableId != 4) return false;
        footerModel = (BagDetailViewModel) variable;
        invalidateAll();
        return true;
    }

    @Override
    protected void bind() {
        // With no model yet, the views keep what they showed.
        if (footerModel == null) return;
        // Each registered slot reruns bind when its LiveData changes, so all three views are
        // reread together.
        updateLiveDataRegistration(0, footerModel.codeLiveData);
        updateLiveDataRegistration(1, footerModel.messageLiveData);
        updateLiveDataRegistration(2, footerModel.validLiveData);
        DeviceViewBinder.setTextOrEmpty(primaryText, footerModel.codeLiveData.getValue());
        DeviceViewBinder.setTextOrEmpty(secondaryText, footerModel.messageLiveData.getValue());
        DeviceViewBinder.tintByState(icon, footerModel.validLiveData.getValue());
    }
}
