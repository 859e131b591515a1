/*
 * Shows the stored contents of one batch log as a list, using BatchViewModel for the data.
 * initData reads a log id from the fragment arguments, hands it to the view model and asks it to
 * load. initView creates the list adapter, and initObserver copies each new TypeNode list into
 * that adapter. It also reacts to the storage result by showing success and leaving, or by showing
 * an error. The list observer writes to the adapter built in initView, so that adapter must exist
 * before a list is delivered.
 */
package net.lorbeno.zjmw.ui.batch;

import net.lorbeno.zjmw.R;

import batch.BatchViewModel;

import app.databinding.FragmentListBinding;
import app.model2.TypeNode;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;

public class BatchStorageFragment extends BaseFragment<BatchViewModel, FragmentListBinding> {
    private DataBindingAdapter<TypeNode> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_batch_storage;
    }

    @Override
    protected Class<? extends BatchViewModel> getViewModelClass() {
        return BatchViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "logid" key gives -1, which is passed to setLogId as is; without an
            // arguments bundle nothing is set or loaded.
            long logId = bundle.getLong("logid", -1L);
            this.viewModel.setLogId(logId);
            this.viewModel.loadLog();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        this.binding.recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter starts with an empty list and gets the view model as a third argument,
        // beside the item layout.
        DataBindingAdapter<TypeNode> dataBindingAdapter = new DataBindingAdapter<>(R.layout.item_total_item_data, new ArrayList(), this.viewModel);
        this.adapter = dataBindingAdapter;
        this.binding.recycler.setAdapter(dataBindingAdapter);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        this.viewModel.getTypeNodes().observe(this, new Observer<List<TypeNode>>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onChanged(List<TypeNode> list) {
                // A null list clears the adapter's current data in place and redraws every row;
                // any other list replaces the contents through setList.
                if (list == null) {
                    BatchStorageFragment.this.adapter.getData().clear();
                    BatchStorageFragment.this.adapter.notifyDataSetChanged();
                } else {
                    BatchStorageFragment.this.adapter.setList(list);
                }
            }
        });
        this.viewModel.getStorageResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                BatchStorageFragment.this.onResult(bool);
            }
        });
    }

    private void onResult(Boolean bool) {
        // Unboxes the value: true shows the success message and navigates up, false shows the
        // failure message and keeps this screen open.
        if (bool.booleanValue()) {
            this.messages.showSuccess(R.string.batch_storage_success);
            navigateUp();
            return;
        }
        this.messages.showError(R.string.batch_storage_failed);
    }
}
