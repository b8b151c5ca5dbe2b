/*
 * Formats numbers, card numbers and phone numbers as display text. The string number helpers share
 * one rule set: empty input gives "0", and text failing isNumber is returned unchanged.
 * removeZero(String) and generateNumber parse through BigDecimal, so no value passes through a
 * double. The card and phone helpers work on trimmed text and return short input largely as given.
 */
package cn.branolor.app.helpers;

import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文本格式化：金额、比例、银行卡号、手机号
 */
public class MyTextViewUtils {

    /**
     * 整数部分每三位加逗号，小数部分不变，如 "1234567.50" → "1,234,567.50"。空值为 "0"，非数字原样返回
     */
    public static String addCommaToNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        String text = number.trim();
        // Forms such as "1e5", ".5" or "1,000" fail the check and come back untouched; the
        // original untrimmed text is returned.
        if (!isNumber(text)) {
            return number;
        }
        String sign = "";
        if (text.startsWith("-") || text.startsWith("+")) {
            // A leading "+" is dropped, while a "-" is kept and put back in front of the grouped
            // digits.
            sign = text.startsWith("-") ? "-" : "";
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        String integer = dot < 0 ? text : text.substring(0, dot);
        String fraction = dot < 0 ? "" : text.substring(dot);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            // A comma goes before index i when the digits left from i are a multiple of three; for
            // "1234567" (length 7) commas land before i=1 (6 left) and i=4 (3 left), giving
            // "1,234,567".
            if (i > 0 && (integer.length() - i) % 3 == 0) {
                builder.append(',');
            }
            builder.append(integer.charAt(i));
        }
        return sign + builder + fraction;
    }

    /**
     * 去掉小数末尾的 0，如 125.0 → "125"，1.50 → "1.5"
     */
    public static String removeZero(double number) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1"; toPlainString keeps
        // 100.0 as "100" instead of the "1E+2" that stripTrailingZeros alone would print.
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }

    /**
     * 同 removeZero(double)；空值为 "0"，非数字原样返回
     */
    public static String removeZero(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        if (!isNumber(number.trim())) {
            return number;
        }
        // The trimmed text is parsed, but input that fails the check returns the original
        // untrimmed string.
        return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
    }

    /**
     * part 占 total 的百分比，保留两位小数并去掉末尾的 0，如 "1.25%"；total 不大于 0 时为 "0%"
     */
    public static String getRate(double part, double total) {
        // Zero or negative totals also return "0%" instead of dividing.
        if (total <= 0) {
            return "0%";
        }
        // Example: part 1 and total 80 give 1.25, so "1.25%"; part 1 and total 3 give 33.333…,
        // rounded half up to 33.33; part 50 and total 100 give 50.00, which strips to "50%".
        BigDecimal rate = BigDecimal.valueOf(part * 100 / total).setScale(2, RoundingMode.HALF_UP);
        return rate.stripTrailingZeros().toPlainString() + "%";
    }

    /**
     * 银行卡号末四位
     */
    public static String getLast4BankCardNubmer(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        String number = cardNumber.trim();
        // Numbers of four characters or fewer come back whole; inner spaces are not removed.
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    public static String getContent(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * 隐藏手机号中间四位，如 "13812345678" → "138****5678"
     */
    public static String generatePhoneNumber(String phone) {
        // Null or fewer than seven trimmed characters returns the input exactly as given.
        if (phone == null || phone.trim().length() < 7) {
            return phone;
        }
        String number = phone.trim();
        // Only the first three and last four characters are kept, with four stars between,
        // whatever the length.
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /**
     * 每四位加一个空格，如 "6222021234567890" → "6222 0212 3456 7890"
     */
    public static String setBlankPer4Number(String number) {
        if (number == null) {
            return "";
        }
        // Existing spaces are removed first, so already grouped input is regrouped instead of
        // getting double spaces.
        String text = number.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // For 16 digits, spaces go before indexes 4, 8 and 12.
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 11 位、1 开头的手机号
     */
    public static boolean isCorrectPhoneNumber(String phone) {
        // Requires a 1, then a digit 3 to 9, then nine more digits; surrounding whitespace is
        // ignored by the trim.
        return phone != null && phone.trim().matches("^1[3-9]\\d{9}$");
    }

    /**
     * 大数额换成万、亿为单位，如 "25000000" → "2500万"，"120000000" → "1.2亿"；不足一万原样去零，非数字原样返回
     */
    public static String generateNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        if (!isNumber(number.trim())) {
            return number;
        }
        BigDecimal value = new BigDecimal(number.trim());
        BigDecimal yi = new BigDecimal(100000000);
        BigDecimal wan = new BigDecimal(10000);
        // Magnitude is compared, so negative amounts get a unit too; "120000000" divided by 10^8
        // is 1.20, which strips to "1.2亿".
        if (value.abs().compareTo(yi) >= 0) {
            return value.divide(yi, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "亿";
        }
        if (value.abs().compareTo(wan) >= 0) {
            // Two decimals rounded half up: "12345" becomes 1.2345, then 1.23万.
            return value.divide(wan, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万";
        }
        // Below ten thousand only trailing zeros go: "50.00" becomes "50".
        return value.stripTrailingZeros().toPlainString();
    }

    private static boolean isNumber(String text) {
        // A dot must be followed by digits, so "5." fails and is returned unchanged by the
        // callers.
        return text.matches("^[-+]?\\d+(\\.\\d+)?$");
    }
}
