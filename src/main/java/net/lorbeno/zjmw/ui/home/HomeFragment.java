/*
 * Builds the home screen: a two-column grid of menu entries whose set depends on the "use_receive"
 * and "use_processed" preferences, plus an options menu that opens a password dialog guarding the
 * mode configuration page. Each entry carries its own click listener, and the adapter's item click
 * simply forwards to it. Most page entries pass through openPageWithArgs, which refuses navigation
 * until sharedModel reports it is allowed. ReceiveEvent ids are routed to sharedModel.openLog, and
 * TickEvent tag ids are copied into the password field while that dialog is showing. The
 * today-count entry queries the API and shows the returned HTML in a message dialog.
 */
package net.lorbeno.zjmw.ui.home;

import net.lorbeno.zjmw.R;

import home.HomeViewModel;

import databinding.FragmentHomeBinding;

import app.model2.MenuItem2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import dialog.MessageDialog;

import http.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import net.ApiClient;
import net.lorbeno.libmvvm.adapter.DataBindingAdapter;
import net.lorbeno.app.base.BaseFragment;
import net.lorbeno.zjmw.utils.AppUtils;
import net.lorbeno.zjmw.widget.PopLdInfo;
import net.lorbeno.zjmw.widget.PopLdWechat;

import logging.AppLog;

import io.reactivex.rxjava3.functions.Consumer;

import rx.SchedulerProvider;

import dialog.DialogHelper;

import androidx.preference.PreferenceManager;

import event.TickEvent;
import event.ReceiveEvent;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<HomeViewModel, FragmentHomeBinding> {
    /**
     * Adapter for the grid; built in initView and queried by position in the item click handler.
     */
    private DataBindingAdapter<MenuItem2> listAdapter;
    /**
     * Field inside the lazily built password dialog; it stays null until showPasswordDialog first
     * runs, which the TickEvent handler checks for.
     */
    private EditText passwordInput;
    /**
     * Created on the first showPasswordDialog call and reused on later calls.
     */
    private DialogHelper dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected Class<? extends HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }

    @Override
    protected void initData() {
        super.initData();

        // Shows the installed app version through the view model's versionName.
        viewModel.versionName.setValue(AppUtils.getVersionName(requireContext()));
    }

    @Override
    protected void initView() {
        super.initView();
        // Needed so onCreateOptionsMenu is called and the config-mode item appears.
        setHasOptionsMenu(true);

        List<MenuItem2> menuList = new ArrayList<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        boolean useReceive = prefs.getBoolean("use_receive", false);
        boolean useProcess = prefs.getBoolean("use_processed", false);

        // With neither preference set, the full six-entry menu is shown; otherwise only the chosen
        // receive and processed entries appear, always followed by the mobile order entry. For
        // example, use_receive true and use_processed false gives two entries: receive, then
        // mobile order.
        if (!useReceive && !useProcess) {
            menuList.add(new MenuItem2(R.drawable.ic_v2, R.string.dispatch, view -> openPage(R.id.collect_page)));
            menuList.add(new MenuItem2(R.drawable.ic_v7, R.string.acceptDispatch, view -> openPage(R.id.readingFragment)));
            menuList.add(new MenuItem2(R.drawable.ic_v4, R.string.mobileOrder, view -> enableMode()));
            // Sync calls navigateTo directly, so unlike the openPage entries it is not gated by
            // sharedModel.isAllowed().
            menuList.add(new MenuItem2(R.drawable.ic_v5, R.string.sync, view -> navigateTo(R.id.syncFragment)));
            menuList.add(new MenuItem2(R.drawable.ic_v8, R.string.todayCount, view -> loadTodayCount()));
            menuList.add(new MenuItem2(R.drawable.ic_v6, R.string.service, view -> showServiceInfoPopup()));
        } else {
            if (useReceive) {
                menuList.add(new MenuItem2(R.drawable.ic_v1, R.string.receive, view -> openPage(R.id.receiveFragment)));
            }
            if (useProcess) {
                // Processed opens the same receive page as the receive entry and differs only by a
                // "type" argument of 1.
                menuList.add(new MenuItem2(R.drawable.ic_v9, R.string.processed, view -> {
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    openPageWithArgs(R.id.receiveFragment, args);
                }));
            }
            menuList.add(new MenuItem2(R.drawable.ic_v4, R.string.mobileOrder, view -> enableMode()));
        }
        listAdapter = new DataBindingAdapter<>(R.layout.item_nav, menuList, viewModel);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        binding.recyclerView.setAdapter(listAdapter);
        // Entries without a listener are ignored when clicked.
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            MenuItem2 menuItem = listAdapter.getItem(position);
            View.OnClickListener listener = menuItem.getListener();
            if (listener != null) {
                listener.onClick(view);
            }
        });

        binding.emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initObserver() {
        super.initObserver();

        // The event data is expected to be a numeric log id; a parse failure is logged and the
        // event is dropped.
        subscribeTo(ReceiveEvent.class, event -> {
            try {
                long logId = Long.parseLong(event.data);
                sharedModel.openLog(logId);
            } catch (Exception ex) {
                AppLog.error(ex);
            }
        });
        // Only acts while the password dialog is visible: the input switches to plain text so the
        // tag id shows as digits, and it replaces whatever was typed.
        subscribeTo(TickEvent.class, tick -> {
            if (dialog != null && dialog.isShowing()) {
                if (passwordInput != null) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordInput.setText(String.valueOf(tick.tagId));
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the config-mode item is handled here; other items go to the superclass.
        if (item.getItemId() == R.id.configMode) {
            showPasswordDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openPage(int id) {
        openPageWithArgs(id, null);
    }

    private void openPageWithArgs(int id, Bundle args) {
        // Blocks every gated page until sharedModel reports the allowed state, and tells the user
        // the status is not synced.
        if (!sharedModel.isAllowed()) {
            messages.showInfo(R.string.mobile_mode_args_status_not_synced);
            return;
        }
        navigateToWithArgs(id, args);
    }

    private void showPasswordDialog() {
        // The first call inflates the input layout and builds the dialog; later calls reuse it and
        // only reset the field.
        if (dialog == null) {
            Context context = requireContext();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_password_input, null);
            this.passwordInput = view.findViewById(R.id.passwordInput);

            dialog = new DialogHelper.DialogBuilder(context)
                    .setTitle(R.string.argsPasswordCheckInputTitle)
                    .setView(view)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This dialog parameter shadows the field of the same name and refers
                            // to the dialog delivering the click.
                            dialog.dismiss();
                        }
                    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String pwd = passwordInput.getText().toString();
                            // The typed text must equal a fixed code exactly; on a mismatch the
                            // dialog stays open and a message is shown.
                            if ("070401".equals(pwd)) {
                                dialog.dismiss();
                                navigateTo(R.id.modeConfigFragment);
                            } else {
                                messages.showInfo(R.string.argsPasswordIncorrect);
                            }
                        }
                    }).create();
        } else {
            // Restores the numeric password input type, since a TickEvent may have switched it to
            // plain text, and clears the previous entry.
            if (passwordInput != null) {
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                passwordInput.setText("");
            }
        }

        dialog.show();
    }

    private void showServiceInfoPopup() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // A stored status of 1 picks the WeChat popup; any other value, including the default 0,
        // picks the info popup.
        int serviceStatus = prefs.getInt("service_status", 0);
        if (serviceStatus == 1) {
            PopLdWechat popup = new PopLdWechat(requireContext());
            popup.showPopupWindow();
        } else {
            PopLdInfo popup = new PopLdInfo(requireContext());
            popup.showPopupWindow();
        }
    }

    private void showHtmlDialog(String html) {
        Spanned content;
        // From Android N the one-argument Html.fromHtml is deprecated, so the legacy mode flag is
        // passed; older versions use the old overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            content = Html.fromHtml(html);
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(requireContext());
        builder.setTitle(R.string.tips);
        builder.setMessage(content);
        builder.setPositiveButton(android.R.string.ok);
        builder.show();
    }

    private void loadTodayCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // -1 is sent when no user id has been stored.
        int userId = prefs.getInt(getString(R.string.key_userId), -1);

        // Formats the current date as year-month-day, the form the countNum request receives
        // alongside the user id.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = sdf.format(new Date());
        // The request runs on the computation scheduler and delivers on the main thread, so the
        // dialog or error message is built on the UI thread; the disposable is handed to
        // addDisposable.
        addDisposable(ApiClient.getInstance()
                .getApiService()
                .countNum(userId, today)
                .subscribeOn(SchedulerProvider.getComputationScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse e) throws Exception {
                        showHtmlDialog(e.getHtml());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Shows the failure text to the user and also logs the full throwable.
                        messages.showError(throwable.getMessage());

                        AppLog.error(throwable);
                    }
                }));
    }

    /**
     * 开起掌上模式
     */
    private void enableMode() {
        // Only turns sync on; nothing on this screen turns it back off.
        viewModel.setSyncEnabled(true);
    }
}
