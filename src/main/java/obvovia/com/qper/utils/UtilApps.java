package obvovia.com.qper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RatingBar;

import com.squareup.picasso.Transformation;

import java.util.Locale;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Profile;

/**
 * App-wide helpers: the stored profile, language and notification choice (kept with SPUtils),
 * alerts, level badges and small view and text helpers.
 */
public class UtilApps {
    static final String PROFILE = "profile";
    static final String LANG = "lang";
    /** The notification choice, an int: 1 off, 2 on (not stored: on). */
    public static final String NOTI = "noti";

    static final String ORANGE = "#fd671a";

    /**
     * The index is level minus 1: badges for levels 1 to 5 in order.
     */
    static final int[] RANKING_PROVIDER = {R.drawable.ic_level_provider_1, R.drawable.ic_level_provider_2,
            R.drawable.ic_level_provider_3, R.drawable.ic_level_provider_4, R.drawable.ic_level_provider_5};
    static final int[] RANKING_USER = {R.drawable.ic_level_user_1, R.drawable.ic_level_user_2,
            R.drawable.ic_level_user_3, R.drawable.ic_level_user_4, R.drawable.ic_level_user_5};

    public static void alerDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * The stored login answer parsed, or null when none is stored or it does not parse.
     */
    public static Profile getProfile(Context context) {
        return Jsonparser.parseProfile(SPUtils.getString(context, PROFILE));
    }

    /**
     * Stores the login answer; "" removes it.
     */
    public static void saveJsonProfile(Context context, String json) {
        // An empty answer removes the key rather than storing "".
        if (json.isEmpty()) {
            SPUtils.delete(context, PROFILE);
        } else {
            SPUtils.set(context, PROFILE, json);
        }
    }

    /**
     * "th", "en" or "mya"; "th" when nothing is stored.
     */
    public static String getLang(Context context) {
        String lang = SPUtils.getString(context, LANG);
        // An empty stored value counts as unset too.
        return lang.isEmpty() ? "th" : lang;
    }

    /**
     * Stores the language code and applies its locale to the context's resources ("mya" is
     * Myanmar, locale "my").
     */
    public static void language(Context context, String lang) {
        SPUtils.set(context, LANG, lang);
        // "mya" is the stored code, but the locale needs "my"; other codes are used unchanged.
        Locale locale = new Locale(lang.equals("mya") ? "my" : lang);
        Resources resources = context.getResources();
        // The change is made on a copy, then applied in one update.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only this context's resources change. Views already inflated keep their text, which is
        // why FragmentMore restarts ActivityMain.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static int getNoti(Context context) {
        // 1 means off; ActivityMain treats every other value as on.
        return SPUtils.getInt(context, NOTI);
    }

    /**
     * Colours the stars orange.
     */
    public static void changeRating(Context context, RatingBar ratingBar) {
        ratingBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(ORANGE)));
    }

    /**
     * The badge of a provider level; levels below 1 show badge 1, above 5 badge 5.
     */
    public static int getImageRankingProvider(int level) {
        // Example: level 0 gives index 0 (badge 1), level 3 index 2, level 7 index 4 (badge 5).
        return RANKING_PROVIDER[Math.max(1, Math.min(level, RANKING_PROVIDER.length)) - 1];
    }

    /**
     * The badge of a customer level; levels below 1 show badge 1, above 5 badge 5.
     */
    public static int getImageRankingUser(int level) {
        return RANKING_USER[Math.max(1, Math.min(level, RANKING_USER.length)) - 1];
    }

    /**
     * Scales an image to targetWidth, keeping its aspect ratio.
     */
    public static Transformation getTransformation(final int targetWidth) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Example: a 400x300 source with target 200 gives a height of 150; the fraction is
                // truncated.
                int targetHeight = (int) (targetWidth * (double) source.getHeight() / source.getWidth());
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // createScaledBitmap may return the source itself. Picasso expects the source to
                // be recycled only when a new bitmap is returned.
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                // The width is part of the cache key, so each target width is cached on its own.
                return "width" + targetWidth;
            }
        };
    }

    /**
     * HTML markup; the text is inserted as is, so markup inside it stays in effect.
     */
    public static String textBold(String text) {
        return "<b>" + text + "</b>";
    }

    public static String textBoldOrange(String text) {
        return "<b><font color='" + ORANGE + "'>" + text + "</font></b>";
    }
}
