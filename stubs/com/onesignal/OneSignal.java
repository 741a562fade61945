// Stand-in for the push service SDK (no registry serves it here): keeps tags and the
// subscription in memory and hands out a player id made here; nothing is sent anywhere.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneSignal {
    private static final String playerId = UUID.randomUUID().toString();
    private static final Map<String, String> tags = new HashMap<>();
    private static boolean subscribed = true;
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void init(Context context, NotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void deleteTag(String key) {
        tags.remove(key);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        // Called at once with a null registration id, unlike the SDK, which calls back when
        // registration completes.
        handler.idsAvailable(playerId, null);
    }

    // What a tap on a notification carrying this additional data does: the handler given to
    // init gets it.
    public static void openNotification(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = additionalData;
        openedHandler.notificationOpened(result);
    }

    public static Map<String, String> getTags() {
        return tags;
    }

    public static boolean isSubscribed() {
        return subscribed;
    }
}
