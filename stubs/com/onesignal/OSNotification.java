// Stand-in for the push service SDK's notification (no registry serves it here).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
