/*
 * View helpers for toggling visibility and showing dates as text.
 */
package app.bus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.lorbeno.zjmw.R;

/**
 * 视图工具类
 */
public class ViewUtils {

    /**
     * 根据条件设置View的可见性
     * 
     * @param view 需要设置可见性的View
     * @param condition 可见性条件，true表示可见，false表示不可见（设置为GONE）
     */
    public static void setVisible(View view, Boolean condition) {
        // A null condition counts as false, so the view is hidden with GONE and gives up its
        // layout space.
        if (condition != null && condition) {
            view.setVisibility(View.VISIBLE); // 设置为可见
        } else {
            view.setVisibility(View.GONE);  // 设置为不可见
        }
    }

    /**
     * 根据格式模式设置日期文本
     * 
     * @param textView 需要设置日期文本的TextView
     * @param date 需要设置的日期
     * @param pattern 日期格式模式，如果为空则使用默认模式
     */
    public static void setDateText(TextView textView, Date date, String pattern) {
        // A null date clears the text instead of leaving an old value showing.
        if (date == null) {
            textView.setText(""); // 日期为空时设置为空字符串
            return;
        }
        // A null or empty pattern falls back to the datePattern string resource; any other pattern
        // is used as given.
        String patternToUse = TextUtils.isEmpty(pattern)
                ? textView.getResources().getString(R.string.datePattern)
                : pattern; // 如果模式为空，则使用默认模式
        // A new formatter per call shares no SimpleDateFormat between threads and uses the device
        // locale; an invalid pattern throws IllegalArgumentException here.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(patternToUse, Locale.getDefault());
        String formattedDate = dateTimeFormat.format(date); // 格式化日期
        textView.setText(formattedDate); // 设置格式化后的日期文本
    }
}
