// Stand-in for the push service SDK's opened-notification result (no registry serves it here).
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();

    public JSONObject toJSONObject() {
        try {
            return new JSONObject().put("notification", new JSONObject().put("payload",
                    new JSONObject().put("additionalData", notification.payload.additionalData)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
