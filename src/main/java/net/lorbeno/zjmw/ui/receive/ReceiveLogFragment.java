/*
 * Lists past orders for one receive type in a vertical list. Like the receive screen, it reads an
 * int "type" argument with a default of 0, stores it on the view model and then calls loadLogs.
 * The adapter starts empty and is refilled each time the logs LiveData fires.
 */
package net.lorbeno.zjmw.ui.receive;

import net.lorbeno.zjmw.R;

import app.databinding.FragmentReceiveLogBinding;

import app.model2.Order;

import receive.ReceiveLogViewModel;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;

public class ReceiveLogFragment extends BaseFragment<ReceiveLogViewModel, FragmentReceiveLogBinding> {

    private DataBindingAdapter<Order> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_receive_log;
    }

    @Override
    protected Class<? extends ReceiveLogViewModel> getViewModelClass() {
        return ReceiveLogViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // If there are no arguments, or no "type" key, the type is 0.
        int type = arguments != null ? arguments.getInt("type", 0) : 0;
        // The type is set before loadLogs, so it is in place when loading begins.
        viewModel.type = type;
        viewModel.loadLogs();
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new DataBindingAdapter<>(R.layout.item_receive_log, new ArrayList<>(), viewModel);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recycler.setAdapter(adapter);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        // The emitted rows are not used; the list is replaced with whatever ordersLiveData holds
        // when the logs LiveData fires.
        viewModel.getLogsLiveData().observe(getViewLifecycleOwner(), rows -> adapter.setList(viewModel.ordersLiveData.getValue()));
    }

}
