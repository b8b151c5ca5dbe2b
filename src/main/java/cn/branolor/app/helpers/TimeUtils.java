/*
 * Formats times as text with fixed patterns and the Chinese locale, building a new formatter on
 * each call so concurrent calls share no state.
 */
package cn.branolor.app.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 毫秒时间戳 → "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long millis) {
        // Uses the device's default time zone, and the argument is milliseconds, so an
        // epoch-seconds value must be multiplied by 1000 first.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 当前时间 → "yyyyMMddHHmmss"（不带分隔符，用于拼订单号）
     */
    public static String getCurrentTimeWithoutLine() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
