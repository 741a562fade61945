/*
 * Routes a tapped OneSignal notification to a screen based on its additional data: the "page" key
 * picks which activity opens and "id" is forwarded to the chat list. The handler holds the
 * application object and starts each activity from it, not from an activity, so every intent
 * carries FLAG_ACTIVITY_NEW_TASK.
 */
package obvovia.com.qper;

import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.activity.ActivityChatListFCM;
import obvovia.com.qper.activity.ActivityMain;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    MyApplication niti24Application;

    public NotificationOpenedHandler(MyApplication niti24Application) {
        this.niti24Application = niti24Application;
    }


    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationPayload payload = result.notification.payload;


        JSONObject data = payload.additionalData;

        Log.i("data", result.toJSONObject().toString());
        if (data != null) {
            Log.i("data", data.toString());
            try {
                // Both keys must be present, because getString throws JSONException on a missing
                // key; a payload without "id" therefore opens nothing, even for the order page.
                String page = data.getString("page");
                String id = data.getString("id");

                // Order notifications open ActivityMain with page 1, and any page other than
                // "order" or "chat" falls through to the last branch with page 0.
                if (page.equals("order")) {
                    Intent intent = new Intent(niti24Application, ActivityMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("page", 1);
                    niti24Application.startActivity(intent);

                } else if (page.equals("chat")) {
                    Intent intent = new Intent(niti24Application, ActivityChatListFCM.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("id", id);
                    niti24Application.startActivity(intent);

                } else {
                    // CLEAR_TASK with NEW_TASK, unlike CLEAR_TOP above, empties the existing task,
                    // so ActivityMain becomes its only activity.
                    Intent intent = new Intent(niti24Application, ActivityMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    intent.putExtra("page", 0);
                    niti24Application.startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
