/*
 * Shows the packages received for an order in a wrapping grid and adds scanned addresses to it.
 * The int "type" argument is stored on the view model before loading starts, and it picks the
 * title format. Each time the items LiveData fires, the list and the title count are rebuilt from
 * the view model's current order, not from the emitted rows. ReceiveEvent data of exactly 12
 * characters goes to the view model as an address. The options menu opens the log screen and
 * passes the same type along.
 */
package net.lorbeno.zjmw.ui.receive;

import net.lorbeno.zjmw.R;

import event.ReceiveEvent;

import app.databinding.FragmentReceiveBinding;

import app.model2.Order;
import app.model2.PackageItem;

import receive.ReceiveViewModel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;

public class ReceiveFragment extends BaseFragment<ReceiveViewModel, FragmentReceiveBinding> {

    private DataBindingAdapter<PackageItem> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_receive;
    }

    @Override
    protected Class<? extends ReceiveViewModel> getViewModelClass() {
        return ReceiveViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // If there are no arguments, or no "type" key, the type falls back to 0, which later
        // selects the "all" title string.
        int type = arguments != null ? arguments.getInt("type", 0) : 0;
        // The type is assigned before loadItems is called, so it is already set when loading
        // starts.
        viewModel.type = type;
        viewModel.loadItems();
    }

    @Override
    protected void initView() {
        super.initView();
        setHasOptionsMenu(true);
        // FlexboxLayoutManager lets the item cells wrap across rows instead of forming a single
        // column.
        binding.recycler.setLayoutManager(new FlexboxLayoutManager(getContext()));
        // The adapter starts with an empty list; the items observer in initObserver fills it.
        adapter = new DataBindingAdapter<>(R.layout.item_receive, new ArrayList<>(), viewModel);
        binding.recycler.setAdapter(adapter);
    }

    private void onDeviceEvent(final ReceiveEvent event) {
        // Only 12-character addresses are accepted
        if (event.data != null && event.data.length() == 12) viewModel.addAddress(event.data);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        // The emitted rows are ignored: both the list and the count come from orderLiveData, and a
        // null order leaves the screen as it was.
        viewModel.getItemsLiveData().observe(getViewLifecycleOwner(), rows -> {
            Order order = viewModel.orderLiveData.getValue();
            if (order != null) {
                adapter.setList(order.realmGet$items());
                // Example: with type 0 and an order of 3 items, RECEIVED_COUNT_ALL is formatted
                // with 3; any non-zero type uses RECEIVED_COUNT_TYPED instead.
                setActivityTitle(String.format(
                        getString(viewModel.type == 0 ? R.string.RECEIVED_COUNT_ALL : R.string.RECEIVED_COUNT_TYPED),
                        order.realmGet$items().size()
                ));
            }
        });
        subscribeTo(ReceiveEvent.class, this::onDeviceEvent);
        bindDebouncedClick(binding.clearButton, v-> viewModel.clearItems());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.receive_menu, menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menuReceiveLog) {
            Bundle args = new Bundle();
            // The type goes under the same "type" key that ReceiveLogFragment reads in its
            // initData.
            args.putInt("type", viewModel.type);
            navigateToWithArgs(R.id.actionReceiveLog, args);
            return true;
        }
        // Menu items other than the log entry fall through to the default handling, which returns
        // its own result.
        return super.onOptionsItemSelected(item);
    }

}
