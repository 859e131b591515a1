/*
 * Lists local log entries in two tabs, received and submitted, fed by logsLiveData and
 * errorLogsLiveData respectively. currentTab decides which source reaches the single adapter: both
 * observers check it before updating, and a tab click sets it and reloads from the matching
 * LiveData's current value. The page type comes from the "ptype" argument and can be switched
 * between 0 and 1 from the options menu, which also changes the screen title.
 */
package net.lorbeno.zjmw.ui.localdata;

import net.lorbeno.zjmw.R;


import localdata.LocalDataViewModel;

import databinding.FragmentLocalDataLogBinding;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import tabs.TabHelper;

import com.chad.library.adapter.base.entity.node.BaseNode;

import net.lorbeno.zjmw.utils.AppUtils;

import navigator.MagicIndicator;

import pager.NavigatorAdapter;
import pager.PagerIndicator;
import pager.PagerTitleView;

import indicators.LinePagerIndicator;

import titles.ColorTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lorbeno.zjmw.adapter.LogDetailAdapter;
import net.lorbeno.app.base.BaseFragment;

public class LocalDataLogFragment extends BaseFragment<LocalDataViewModel, FragmentLocalDataLogBinding> {

    /**
     * Tracks the selected tab for the indicator bound in initView.
     */
    private final TabHelper tabHelper = new TabHelper();
    private LogDetailAdapter listAdapter;
    /**
     * 0 means the received tab and any other value the submitted tab; it starts at 0, matching the
     * initial selectTab(0, false).
     */
    private int currentTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_data_log;
    }

    @Override
    protected Class<? extends LocalDataViewModel> getViewModelClass() {
        return LocalDataViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Defaults to page type 0 when there are no arguments or no "ptype" key.
        int pageType = bundle != null ? bundle.getInt("ptype", 0) : 0;
        viewModel.setPageType(pageType);
    }

    @Override
    protected void initView() {
        super.initView();
        setHasOptionsMenu(true);
        updateEmptyHint();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Falls back to an empty list so the adapter is built with data even before logsLiveData
        // has a value.
        List<BaseNode> list = viewModel.logsLiveData.getValue();
        if (list == null) {
            list = new ArrayList<>();
        }
        listAdapter = new LogDetailAdapter(list);
        binding.recyclerView.setAdapter(listAdapter);

        MagicIndicator magicIndicator = new MagicIndicator(requireContext());
        magicIndicator.setAdjustMode(true);
        magicIndicator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Two tabs: index 0 is received, index 1 is submitted.
                return 2;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#40c4ff"));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(index == 0 ? R.string.logLocalDataLogsReceived : R.string.logLocalDataLogsSubmitted);
                titleView.setNormalColor(Color.parseColor("#616161"));
                titleView.setSelectedColor(Color.parseColor("#f57c00"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentTab must be set before refreshList, which reads it to choose the
                        // source list.
                        currentTab = index;
                        tabHelper.setCurrentTab(index);
                        refreshList();
                    }
                });

                return titleView;
            }
        });
        binding.tabIndicator.setNavigator(magicIndicator);

        LinearLayout titleContainer = magicIndicator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // 15 dp of divider padding, converted to pixels for the current screen density.
        titleContainer.setDividerPadding(AppUtils.dpToPx(requireContext(), 15f));
        titleContainer.setDividerDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.simple_splitter));

        tabHelper.bind(binding.tabIndicator);
        // Selects the first tab without animation to match currentTab's starting value.
        tabHelper.selectTab(0, false);
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.logsLiveData.observe(getViewLifecycleOwner(), (list) -> {
            // Each observer ignores updates for the tab not on screen, so a change in the hidden
            // list does not replace the visible one.
            if (currentTab == 0) listAdapter.setList(list);
        });
        viewModel.errorLogsLiveData.observe(getViewLifecycleOwner(), (list) -> {
            if (currentTab != 0) listAdapter.setList(list);
        });
    }

    private void refreshList() {
        if (currentTab == 0) {
            listAdapter.setList(viewModel.logsLiveData.getValue());
        } else {
            listAdapter.setList(viewModel.errorLogsLiveData.getValue());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_log, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (viewModel != null) {
            if (item.getItemId() == R.id.scoffNormal) {
                // setPageType is only called when the selection differs from the current page
                // type.
                if (viewModel.getPageType() != 0) {
                    viewModel.setPageType(0);
                }
            } else if (item.getItemId() == R.id.scoffError) {
                if (viewModel.getPageType() != 1) {
                    viewModel.setPageType(1);
                }
            }
            // Runs for any menu item, keeping the title in step with the page type.
            updateEmptyHint();
        }
        // The superclass result is returned even for the two handled items.
        return super.onOptionsItemSelected(item);
    }

    private void updateEmptyHint() {
        if (viewModel != null) {
            // Page type 0 uses the local data log title; any other value uses the check-error
            // title.
            if (viewModel.getPageType() == 0) {
                setTitleRes(R.string.title_local_data_log);
            } else {
                setTitleRes(R.string.title_check_error);
            }
        }
    }
}
