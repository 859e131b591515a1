/*
 * Shows the check-error screen using BagDetailViewModel. During setup it loads the record whose id
 * comes in the "logId" argument. After that, each ReceiveEvent it is subscribed to hands its data
 * string to the view model's bag search.
 */
package net.lorbeno.zjmw.ui.error;

import net.lorbeno.zjmw.R;

import event.ReceiveEvent;

import app.bag.BagDetailViewModel;

import android.os.Bundle;

import app.databinding.ItemFooterBinding;

import net.lorbeno.app.base.BaseFragment;

public class CheckErrorFragment extends BaseFragment<BagDetailViewModel, ItemFooterBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_error;
    }

    @Override
    protected Class<? extends BagDetailViewModel> getViewModelClass() {
        return BagDetailViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle=getArguments();
        if(bundle!=null){
            // A missing "logId" key yields -1, which is still passed on to loadRecord; with no
            // arguments at all nothing is loaded.
            long logId=bundle.getLong("logId",-1);
            viewModel.loadRecord(logId);
        }
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        subscribeTo(ReceiveEvent.class, event -> {
            showError(event.data);
        });
    }

    private void showError(String msg) {
        viewModel.searchBag(msg);
    }

}
