/*
 * Stores and reads single values in one SharedPreferences file named after the app's package,
 * opened in private mode. Each setter opens an editor, writes one key and calls commit(), which
 * writes synchronously before returning. Getters return "", 0 or false for a key that is absent.
 */
package obvovia.com.qper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    /**
     * Removes every key in the package-named file, not only the keys written through this class.
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        // commit() blocks the calling thread until the write finishes, unlike apply().
        editor.commit();
    }

    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public static void delete(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void set(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * context.MODE_PRIVATE reads the same static constant as Context.MODE_PRIVATE. An absent key
     * returns "".
     */
    public static String getString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * The set overloads share one key space, so a key stored as an int and read with getString
     * throws ClassCastException from SharedPreferences.
     */
    public static void set(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        // A stored 0 and a missing key both return 0.
        return pref.getInt(key, 0);
    }

    public static void set(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A stored false and a missing key both return false.
        return settings.getBoolean(key, false);
    }

    /**
     * Longs stored here must be read back with SharedPreferences.getLong. Other typed getters
     * throw ClassCastException for this key.
     */
    public static void set(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
