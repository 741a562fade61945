package obvovia.com.qper.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * "5 minutes ago" style text for chat messages and order logs.
 */
public class PrettyTime {

    /**
     * Reads "yyyy-MM-dd HH:mm:ss"; a date that does not parse counts as now.
     */
    public static Date convertDateStringToDate(String date) {
        Date d = Utils.parse(date, Utils.SERVER);
        // Text after the seconds is ignored, so only text that cannot be read at all shows as just
        // now.
        return d == null ? new Date() : d;
    }

    /**
     * time is in epoch milliseconds.
     */
    public static String getTimeAgo(Context context, long time) {
        // Minutes are the smallest unit shown; a time in the future reads as "in ...".
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
