package v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle4.components.support.RxFragment;

import dialog.MessageDialog;

import net.lorbeno.zjmw.BR;

import paging.BaseViewModel;

import tips.TipHelper;

/**
 * A fragment with a data-bound layout and its own view model. onCreateView inflates the layout
 * and makes the view model; once the view exists the hooks run in this order: initData (the
 * arguments), initView, observeViewModel, initObserver.
 */
public abstract class BaseBindingFragment<T extends BaseViewModel, E extends ViewDataBinding> extends RxFragment {
    protected T viewModel;
    protected E binding;
    protected MessageDialog messageDialog;
    protected TipHelper messages;

    protected abstract int getLayoutId();

    protected abstract Class<? extends T> getViewModelClass();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        messages = new TipHelper(requireContext());
        initMessageDialog();
        initViewModel();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        initData();
        initView();
        observeViewModel();
        initObserver();
    }

    /** The hint line belongs to the page that showed it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messages.hideHint();
    }

    protected void initMessageDialog() {
    }

    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        binding.setVariable(BR.lifecycleOwner, viewModel);
    }

    /** Shows the view model's status codes and errors as tips. */
    protected void observeViewModel() {
        viewModel.getStatus().observe(getViewLifecycleOwner(), messages::showStatus);
        viewModel.getError().observe(getViewLifecycleOwner(), e -> messages.showError(String.valueOf(e.getLocalizedMessage())));
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initObserver() {
    }
}
