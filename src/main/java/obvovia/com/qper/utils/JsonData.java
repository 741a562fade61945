/*
 * Reads typed values from an org.json JSONObject without letting JSONException escape. Each method
 * returns a fallback value instead: empty string, -1 or 0, or true. Errors are only printed as
 * stack traces.
 */
package obvovia.com.qper.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {
    private static final String TAG = "JsonData";

    /**
     * Returns the key's value when it is present and not null. Otherwise it tries key + "_th". For
     * example, with key "name", {"name_th":"x"} gives "x". A key present but set to null gives ""
     * and does not fall back to "_th".
     */
    public static String getStringData(JSONObject jsonObject, String key) {
        String data = "";
        try {
            if (jsonObject.has(key)) {
                if (!jsonObject.isNull(key)) {
                    // getString also turns a non-string value into text, so a number 5 comes back
                    // as "5".
                    data = jsonObject.getString(key);
                }
            } else {
                if (jsonObject.has(key + "_th")) {
                    if (!jsonObject.isNull(key + "_th")) {
                        data = jsonObject.getString(key + "_th");
                    }
                } else {
                    // Neither key exists, so the method returns the empty string.
                    data = "";
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * isNull is true for both a missing key and a JSON null, and either case returns -1. A value
     * that getInt cannot convert, such as "abc", throws before data is assigned, so the method
     * returns 0. A real 0 and a bad value therefore look the same.
     */
    public static int getIntData(JSONObject jsonObject, String key) {
        int data =0;
        try {
            if (!jsonObject.isNull(key)) {
                // getInt accepts numeric strings and truncates decimals. For example, "7" and 7.9
                // both give 7.
                data = jsonObject.getInt(key);
            }else {
                data = -1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Numbers map to booleans: 0 gives false and any other int gives true, so 2 gives true. If the
     * value is not an int, the method tries getBoolean, which also accepts the strings "true" and
     * "false".
     */
    public static boolean getBooleanData(JSONObject jsonObject, String key) {
        boolean data = true;
        int value;
        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            // not a number: fall back to a boolean value, true if neither
            try {
                return jsonObject.getBoolean(key);
            } catch (JSONException e1) {
                e1.printStackTrace();
                // Reached for a missing key, or a value that is neither number nor boolean. data
                // is still true here.
                return data;
            }
        }
        if (value == 0) {
            data = false;
        }
        return data;
    }
}
