// Stand-in for the push service SDK's notification payload (no registry serves it here).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
