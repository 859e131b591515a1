/*
 * Shows list selection dialogs backed by a selectable data-binding adapter, plus helpers for
 * device identifiers, hiding the keyboard and parsing integers. The public show methods run in one
 * chain (single, then multi, then showSelectDialog, then showSelectDialogFull), each filling the
 * remaining flags with false, so the dialog is built in the last one. That method inflates the
 * layout and binds the adapter with the preselected items. It can wire a search box that filters
 * by text or by pinyin initials, then adds either OK/Cancel buttons or close-on-click.
 * getSerialNumber tries system properties read by reflection before falling back to ANDROID_ID.
 */
package app.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.github.promeg.pinyinhelper.Pinyin;

import decoration.DividerDecoration;
import net.lorbeno.libmvvm.adapter.SelectableDataBindingAdapter;
import net.lorbeno.zjmw.R;

/**
 * Builds list selection dialogs on dialog.DialogHelper and a selectable adapter. It also holds device-id,
 * keyboard and number parsing helpers.
 */
public class DialogHelper {
    /**
     * Receives the outcome of a selection; onConfirm gets the whole selection and onSingleSelected
     * follows only when exactly one item is selected.
     */
    public interface SelectCallback<E> {
        void onConfirm(List<E> selectedItems);

        void onSingleSelected(E item);
    }

    /**
     * 单选对话框
     */
    public static <E> void showSingleSelectDialog(Context ctx, @StringRes int title, int variable,
                                                  List<E> items,
                                                  E defaultValue, SelectCallback<E> callback) {
        // A null default becomes an empty preselection list rather than a list holding null.
        final List<E> list = new ArrayList<>();
        if (defaultValue != null) {
            list.add(defaultValue);
        }
        // Passes isClose false, which makes item clicks replace the selection instead of toggling
        // it (see the click listener).
        showMultiSelectDialog(ctx, title, variable, items, list, false, callback);
    }

    /**
     * 多选对话框
     */
    public static <E> void showMultiSelectDialog(Context ctx, @StringRes int title, int variable,
                                                 List<E> items, List<E> defaultValue,
                                                 boolean isClose, SelectCallback<E> callback) {
        // Fixes isContainSearchView to false.
        showSelectDialog(ctx, title, variable, items, defaultValue, isClose, callback, false);
    }

    /**
     * 通用选择对话框（扩展参数）
     */
    public static <E> void showSelectDialog(Context ctx, @StringRes int title, int variable,
                                            List<E> items, List<E> defaultValue,
                                            boolean isClose, SelectCallback<E> callback,
                                            boolean isContainSearchView) {
        // Defaults showLine, selectedAndClose and notShowTitle to false, so the dialog has a
        // title, OK/Cancel buttons and no dividers.
        showSelectDialogFull(ctx, title, variable, items, defaultValue, isClose, callback,
                isContainSearchView, false, false, false);
    }

    /**
     * 完整参数的选择对话框
     */
    public static <E> void showSelectDialogFull(Context ctx, @StringRes int title, int variable,
                                                List<E> items, List<E> defaultValue,
                                                boolean isClose, SelectCallback<E> callback,
                                                boolean isContainSearchView, boolean showLine,
                                                boolean selectedAndClose, boolean notShowTitle) {

        // 1. 加载布局
        @LayoutRes int layoutRes = isContainSearchView ? R.layout.select_search_dialog : R.layout.select_dialog;
        // Inflated with no parent because the dialog takes it through setView. If the search layout
        // lacks searchInput, the search wiring is skipped.
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(ctx).inflate(layoutRes, null);

        // 2. 配置RecyclerView
        RecyclerView rv = contentView.findViewById(R.id.recyclerView);
        // The adapter binds each item to the given data-binding variable id and keeps the selected
        // set that the buttons and click listener read back.
        SelectableDataBindingAdapter<E> adapter =
                new SelectableDataBindingAdapter<>(variable, items);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        if (showLine) {
            rv.addItemDecoration(new DividerDecoration.Builder(ctx).build());
        }
        rv.setAdapter(adapter);
        // Preselection runs after the adapter is attached; a null or empty list leaves nothing
        // selected.
        adapter.setSelectedItems(defaultValue);

        // 3. 滚动定位逻辑
        if (defaultValue != null && !defaultValue.isEmpty()) {
            // Scrolls to where the first preselected item sits in items, found with equals; if it
            // is absent, indexOf returns -1 and the list stays at the top.
            int pos = items.indexOf(defaultValue.get(0));
            if (pos >= 0) rv.scrollToPosition(pos);
        }

        // 4. 搜索功能
        if (isContainSearchView) {
            EditText etSearch = contentView.findViewById(R.id.searchInput);

            // 预生成拼音缓存
            Map<String, String> pinyinCache = new HashMap<>();
            // Initials are computed once per item when the dialog opens, keyed by toString, so
            // items with the same text share one entry and typing never recomputes pinyin.
            for (E item : items) {
                String text = item.toString();
                pinyinCache.put(text, getPinyinInitials(text));
            }

            // 配置搜索监听
            if (etSearch != null) {
                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit refilters the full original list, not the currently shown
                        // one, so deleting characters brings items back and an empty box restores
                        // all items.
                        List<E> filtered = filterItems(items, s.toString(), pinyinCache);
                        adapter.setNewInstance(filtered);
                    }
                });

                etSearch.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The search key only hides the keyboard, because filtering already
                        // happened in afterTextChanged.
                        hideKeyboard(v);
                        return true;
                    }
                    return false;
                });
            }
        }
        // 5. 构建对话框
        dialog.DialogHelper.DialogBuilder builder = new dialog.DialogHelper.DialogBuilder(ctx);

        if (!notShowTitle) {
            builder.setTitle(title);
        }

        // Without selectedAndClose the dialog gets Cancel and OK; with it there are no buttons and
        // the item click listener reports and closes instead.
        if (!selectedAndClose) {
            builder.setNegativeButton(android.R.string.cancel,
                            (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> {
                                List<E> values = adapter.getSelectedItems();
                                // OK with nothing selected or no callback just dismisses without
                                // calling back.
                                if (values != null && !values.isEmpty() &&
                                        callback != null) {
                                    callback.onConfirm(values);
                                    // For example, one selected item a gives onConfirm([a]) then
                                    // onSingleSelected(a); two selected items give only onConfirm.
                                    if (values.size() == 1) {
                                        // 单选特殊处理
                                        callback.onSingleSelected(values.get(0));
                                    }
                                }
                                dialog.dismiss();
                            });
        }

        // The dialog is built before the click listener is set because the listener captures it to
        // dismiss in selectedAndClose mode.
        dialog.DialogHelper dialog = builder
                .setView(contentView)
                .setCancelable(true)
                .create();

        // 6. 设置点击监听
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // isClose true toggles the clicked item so several can be selected; false replaces the
            // selection with just the clicked item.
            if (isClose) {
                // 多选模式切换选择
                adapter.toggleSelection(adapter.getItem(position));
            } else {
                // 单选模式直接选择
                adapter.selectSingleItem(adapter.getItem(position));
            }
            // 单选后关闭
            if (selectedAndClose) {
                // In selectedAndClose mode each click reports the current selection at once and
                // then dismisses.
                if (callback != null) {
                    List<E> values = adapter.getSelectedItems();
                    callback.onConfirm(values);
                    if (values != null && values.size() == 1) {
                        callback.onSingleSelected(values.get(0));
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 强制选择单一项目
     */
    public static <E> void showSelectDialogCompact(Context ctx, @StringRes int title,
                                                   List<E> items, E defaultValue,
                                                   SelectCallback<E> callback,
                                                   boolean isContainSearchView) {
        // Same null-default handling as showSingleSelectDialog; isClose false keeps single
        // selection.
        List<E> list = new ArrayList<>();
        if (defaultValue != null) {
            list.add(defaultValue);
        }
        // 使用默认条目布局，单选模式
        showSelectDialog(ctx, title, R.layout.item_option, items, list,
                false, callback, isContainSearchView);
    }

    //region 核心辅助方法

    /**
     * 过滤数据项（支持拼音检索）
     */
    private static <E> List<E> filterItems(List<E> source,
                                           String constraint,
                                           Map<String, String> pinyinCache) {
        // An empty or null constraint returns a new list holding every source item.
        if (TextUtils.isEmpty(constraint)) {
            return new ArrayList<>(source);
        }

        // Matching is case-insensitive: both the constraint and the item text are lowercased with
        // the default locale.
        String lowerCaseConstraint = constraint.toLowerCase();
        List<E> result = new ArrayList<>();

        for (E item : source) {
            String value = item.toString().toLowerCase();

            // 常规匹配
            if (value.contains(lowerCaseConstraint)) {
                result.add(item);
                continue;
            }

            // 拼音首字母匹配（缓存以原始文本为键）
            if (pinyinCache != null) {
                // Initials are looked up by the original, not lowercased, text because that is how
                // the cache was filled; an item matching both ways is added once thanks to the
                // continue above.
                String pinyin = pinyinCache.get(item.toString());
                if (pinyin != null && pinyin.contains(lowerCaseConstraint)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    //endregion

    // 读取系统属性
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String key) {
        // Returns null when reflection fails for any reason, such as a missing class or method;
        // the exception is only printed.
        String value = null;
        try {
            // 利用反射获取SystemProperties的get方法
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getString = systemPropertiesClass.getMethod("get", String.class);
            value = (String) getString.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取序列号，如果为空则尝试获取其他标识符
     */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber(Context context) {
        // 读取厂商定义的序列号属性
        String serial = getFirstNonEmptyProperty(
                "persist.sys.product.serialno",
                "ro.serialno"
        );
        // 冗余方案：返回ANDROID_ID
        if (TextUtils.isEmpty(serial))
            return android.provider.Settings.Secure
                    .getString(context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
        // Reached only when one of the two properties gave a non-empty value; otherwise ANDROID_ID
        // from secure settings is returned above.
        return serial;
    }

    /**
     * 尝试多个属性键直到获取到第一个非空值
     */
    public static String getFirstNonEmptyProperty(String... keys) {
        // Keys are tried in order and the loop stops at the first non-empty value; if all are
        // empty the last key's value is returned, which may be empty or null, and with no keys the
        // result is null.
        String result = null;
        for (String key : keys) {
            result = DialogHelper.getSystemProperty(key);
            if (!TextUtils.isEmpty(result)) break;
        }
        return result;
    }

    /**
     * 生成字符串的拼音首字母
     */
    public static String getPinyinInitials(String text) {
        // Each character adds the first letter of its pinyin when Pinyin.toPinyin returns
        // something non-empty; if two characters give "BEI" and "JING", the result is "bj" after
        // lowercasing.
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = Pinyin.toPinyin(c);
            if (pinyin.length() > 0) {
                initials.append(pinyin.charAt(0)); // 取拼音首字母
            }
        }
        return initials.toString().toLowerCase();
    }

    //region 扩展工具
    public static void hideKeyboard(View view) {
        // Closes the keyboard for the window the view belongs to; nothing happens if the input
        // method service is unavailable.
        InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 安全解析数字字符串
     */
    public static Integer parseIntOrDefault(String str, Integer defaultValue) {
        // For example, "42" gives 42, while null, "", "4x" or "3000000000" (beyond int range) give
        // defaultValue, which may itself be null.
        if (TextUtils.isEmpty(str)) return defaultValue;
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    //endregion
}
