package net.lorbeno.zjmw.ui.localdata;

import res.MenuIds;
import res.MessageCode;
import res.LayoutIds;

import res.DrawableIds;
import res.ViewIds;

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

import util.DpUtils;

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

    private final TabHelper tabHelper = new TabHelper();
    private LogDetailAdapter listAdapter;
    private int currentTab;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_local_data_log;
    }

    @Override
    protected Class<? extends LocalDataViewModel> getViewModelClass() {
        return LocalDataViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Without arguments or "ptype", page type 0 is used. updateEmptyHint shows the local data
        // log title for 0 and the check error title for any other value.
        int pageType = bundle != null ? bundle.getInt("ptype", 0) : 0;
        model.setPageType(pageType);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setHasOptionsMenu(true);
        updateEmptyHint();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The LiveData may hold no value yet, so the adapter starts with an empty list. The
        // observers fill it in later.
        List<BaseNode> list = model.logsLiveData.getValue();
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
                // Exactly two tabs. refreshList maps index 0 to logsLiveData and any other index
                // to errorLogsLiveData.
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
                titleView.setText(index == 0 ? MessageCode.logLocalDataLogsReceived : MessageCode.logLocalDataLogsSubmitted);
                titleView.setNormalColor(Color.parseColor("#616161"));
                titleView.setSelectedColor(Color.parseColor("#f57c00"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentTab must be set before refreshList, which reads it to pick the
                        // list.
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
        titleContainer.setDividerPadding(DpUtils.toPx(requireContext(), 15.0));
        titleContainer.setDividerDrawable(ContextCompat.getDrawable(requireContext(), DrawableIds.simple_splitter));

        tabHelper.bind(binding.tabIndicator);
        // Starting on tab 0 matches the default currentTab of 0.
        tabHelper.selectTab(0, false);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        model.logsLiveData.observe(getViewLifecycleOwner(), (list) -> {
            listAdapter.setList(list);
        });
        model.errorLogsLiveData.observe(getViewLifecycleOwner(), (list) -> {
            listAdapter.setList(list);
        });
    }

    private void refreshList() {
        if (currentTab == 0) {
            listAdapter.setList(model.logsLiveData.getValue());
        } else {
            listAdapter.setList(model.errorLogsLiveData.getValue());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.menu_log, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The page type is set only when it differs. The title is refreshed on every menu
        // selection, including other items.
        if (model != null) {
            if (item.getItemId() == ViewIds.scoffNormal) {
                if (model.getPageType() != 0) {
                    model.setPageType(0);
                }
            } else if (item.getItemId() == ViewIds.scoffError) {
                if (model.getPageType() != 1) {
                    model.setPageType(1);
                }
            }
            updateEmptyHint();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title from the page type: 0 gives the local data log title, anything else the check
     * error title.
     */
    private void updateEmptyHint() {
        if (model != null) {
            if (model.getPageType() == 0) {
                setTitleRes(MessageCode.title_local_data_log);
            } else {
                setTitleRes(MessageCode.title_check_error);
            }
        }
    }
}
