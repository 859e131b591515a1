/*
 * Formats dates as "yyyy-MM-dd HH:mm:ss" text through one shared formatter; a null date formats
 * the current time instead.
 */
package app.bus;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date工具类
 */
public class DateFormatter {

    /**
     * dateTime样式yyyy-MM-dd HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * date 样式yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 格式化 DateTime
     * date为DateTime，如果为空，取当前系统时间
     *
     * @param date 日期
     * @return 日期样式为yyyy-MM-dd HH:mm:ss
     */
    public static synchronized String formatDateTime(Date date) {
        if (date == null) {
            return DATE_TIME_FORMAT.format(new Date());
        }
        // The method is synchronized because the shared SimpleDateFormat keeps a mutable Calendar
        // inside and is not thread-safe.
        return DATE_TIME_FORMAT.format(date);
    }
}
