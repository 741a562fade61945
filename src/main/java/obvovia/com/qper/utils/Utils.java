package obvovia.com.qper.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Money and date text. Server and chat dates are "yyyy-MM-dd HH:mm:ss"; the chat cards also
 * carry the shown forms "dd/MM/yyyy" and "HH:mm". A value that does not parse is shown as it is.
 */
public class Utils {
    static final String SERVER = "yyyy-MM-dd HH:mm:ss";

    /**
     * "1234.5" gives "1,234.50", always with two decimals; text that is not a number comes back
     * unchanged.
     */
    public static String formatMoney(String money) {
        try {
            // The grouping and decimal symbols follow the device's default locale.
            return new DecimalFormat("#,##0.00").format(Double.parseDouble(money));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateParameter() {
        return format(new Date(), SERVER);
    }

    /**
     * The day of a server date, as "dd/MM/yyyy".
     */
    public static String dateConvertChat(String date) {
        // The time part is ignored; only the day is read.
        Date d = parse(date, "yyyy-MM-dd");
        return d == null ? date : format(d, "dd/MM/yyyy");
    }

    /**
     * The time of a server date, as "HH:mm".
     */
    public static String timeConvertChat(String date) {
        // Seconds are dropped.
        Date d = parse(date, "yyyy-MM-dd HH:mm");
        return d == null ? date : format(d, "HH:mm");
    }

    /**
     * A server date, or a shown day and time ("dd/MM/yyyy HH:mm"), as a Date; null when neither.
     */
    public static Date dateConvertChatDate(String date) {
        return parse(date, "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm");
    }

    /**
     * Like dateConvertChatDate, and also takes a day alone (either form) as its midnight.
     */
    public static Date dateConvertChattoDate(String date) {
        return parse(date, "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm", "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /**
     * A server date as "dd/MM/yyyy HH:mm".
     */
    public static String dateConvert2(String date) {
        Date d = parse(date, "yyyy-MM-dd HH:mm");
        return d == null ? date : format(d, "dd/MM/yyyy HH:mm");
    }

    static String format(Date date, String pattern) {
        // Locale.US keeps ASCII digits whatever the app language.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The first pattern that reads the start of the text wins; whatever follows is ignored.
     */
    static Date parse(String date, String... patterns) {
        for (String pattern : patterns) {
            // A new formatter each time; SimpleDateFormat instances must not be shared between
            // threads.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Out-of-range fields such as month 13 fail instead of rolling into the next year.
            format.setLenient(false);
            try {
                return format.parse(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
