package ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import net.lorbeno.zjmw.BR;

import paging.BaseViewModel;

import tips.TipHelper;

/**
 * An activity with a data-bound layout and its view model. onCreate inflates the layout, makes
 * the view model (activity-scoped, so fragments can share it), then runs the hooks in this order:
 * initComponents, observeViewModel, initPermissions, registerEvents.
 */
public abstract class BaseBindingActivity<T extends BaseViewModel, E extends ViewDataBinding> extends AppCompatActivity {
    protected T viewModel;
    protected E binding;
    protected TipHelper messages;

    protected abstract int getLayoutResId();

    protected abstract Class<? extends T> getViewModelClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        binding.setVariable(BR.lifecycleOwner, viewModel);
        messages = new TipHelper(this);
        initComponents();
        observeViewModel();
        initPermissions();
        registerEvents();
    }

    protected void initComponents() {
    }

    /** Shows the view model's status codes and errors as tips. */
    protected void observeViewModel() {
        viewModel.getStatus().observe(this, messages::showStatus);
        viewModel.getError().observe(this, e -> messages.showError(String.valueOf(e.getLocalizedMessage())));
    }

    protected void initPermissions() {
    }

    protected void registerEvents() {
    }
}
