/*
 * A base fragment for data-bound screens that adds an activity-scoped MainViewModel, popup
 * messages from view models, throttled clicks, navigation shortcuts and event-bus subscriptions.
 * Subscriptions are collected in a DisposableGroup that lives from onCreateView to onDestroyView.
 * addDisposable recreates the group lazily, so calls made outside that window still get tracked.
 * Bus errors go to showError, which logs them and shows them in the MessageDialog built by
 * initMessageDialog.
 */
package net.lorbeno.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.bus.AppEventBus;

import com.jakewharton.rxbinding4.view.RxView;

import dialog.MessageDialog;

import java.util.concurrent.TimeUnit;

import logging.AppLog;

import net.lorbeno.zjmw.BR;
import net.lorbeno.zjmw.utils.DisposableGroup;
import net.lorbeno.zjmw.widget.PopTip;

import paging.BaseViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import v4.BaseBindingFragment;

import viewmodel.MainViewModel;

public abstract class BaseFragment<T extends BaseViewModel, E extends ViewDataBinding> extends BaseBindingFragment<T, E> {

    protected MainViewModel sharedModel;
    private DisposableGroup disposables;

    protected void setActivityTitle(String title) {
        Activity activity = getActivity();
        if(activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    protected void initMessageDialog() {
        messageDialog = new MessageDialog(requireContext());
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();

        // The provider is scoped to the host activity, so every fragment of that activity gets the
        // same MainViewModel instance. binding is already set up by super.initViewModel, which
        // must run first.
        sharedModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        binding.setVariable(BR.sharedModel, sharedModel);
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        if (viewModel instanceof SyncRepository) {
            ((SyncRepository) viewModel).getMessages().observe(getViewLifecycleOwner(), s -> {
                PopTip tip = new PopTip(requireContext(), s, 15);
                tip.setOutSideDismiss(false)
                        .showPopupWindow();
            });
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        if(disposables == null) {
            disposables = new DisposableGroup();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    protected void addDisposable(Disposable disposable) {
        if(disposables == null) {
            disposables = new DisposableGroup();
        }

        // Finished subscriptions are pruned before each add so the group does not keep growing
        // over repeated calls.
        disposables.removeDisposed();
        disposables.add(disposable);
    }

    /**
     * 为指定的 View 绑定防抖动的点击事件，1000 毫秒内只响应一次点击
     *
     * @param view     点击产生的 View
     * @param listener 点击监听器
     */
    @SuppressLint("CheckResult")
    protected void bindDebouncedClick(View view, View.OnClickListener listener) {
        if (view == null || listener == null)
            return;
        // throttleFirst lets the first click through and drops the rest of its window. For
        // example, clicks at 0, 300 and 1200 ms fire at 0 and 1200. The lifecycle binding ends the
        // subscription, which is why it is not added to disposables.
        RxView.clicks(view)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)  // 1000 毫秒的防抖动时间
                .compose(bindToLifecycle())
                .subscribe(ignored -> listener.onClick(view));
    }

    protected void navigateUp() {
        // findNavController throws if this fragment is not hosted in a navigation graph, and so do
        // the other navigate helpers.
        NavHostFragment.findNavController(this).navigateUp();
    }

    protected <K> void subscribeTo(Class<K> cls, ThrowingConsumer<K> consumer) {
        addDisposable(AppEventBus.getInstance()
                .observeType(cls)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(k -> {
                    if (null != consumer) {
                        consumer.accept(k);
                    }
                }, this::showError));
    }

    protected void navigateTo(int id) {
        NavHostFragment.findNavController(this).navigate(id);
    }

    protected void navigateToWithArgs(int id, Bundle args) {
        NavHostFragment.findNavController(this).navigate(id, args);
    }

    protected void showError(Throwable e) {
        AppLog.error(e);
        messageDialog.showMessage(e.getLocalizedMessage());
    }

    protected void setTitleRes(int res) {
        setActivityTitle(getString(res));
    }
}
