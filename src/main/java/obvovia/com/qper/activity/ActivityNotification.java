/*
 * Loads the signed-in provider's notifications once in onCreate, posting the ProviderID from the
 * stored profile and filling AdapterNotification with the parsed list. Tapping a row calls read,
 * which posts the notification's id. Only when that call returns does read start the matching
 * screen. Failures of either request are ignored, so the list stays as it was. Back always leads
 * to a new ActivityMain.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterNotification;
import obvovia.com.qper.model.Notification;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Notification list from the bell on ActivityMain: a tapped item is marked read and opens the
 * broadcast in ActivityNewDetail (topic 5) or its order in ActivityMyJobProgress.
 */
public class ActivityNotification extends Activity {
    Context context;
    private ServiceConnection serviceConnection;
    private Profile profile;
    AdapterNotification adapterNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        context = this;
        // The profile is read once, and both requests use its customerID as ProviderID.
        profile = UtilApps.getProfile(this);
        serviceConnection = new ServiceConnection(this);
        adapterNotification = new AdapterNotification(context);

        ListView list = findViewById(R.id.list);
        list.setAdapter(adapterNotification);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                read(adapterNotification.getItem(position));
            }
        });

        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", profile.customerID);
        serviceConnection.post(true, Constants.URL_GET_NOTIFICATION, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {
                // addAll appends to the adapter. The list is loaded only here, so it is not
                // cleared first.
                adapterNotification.addAll(Jsonparser.parseNotification(json));
            }

            @Override
            public void fail(String s) {
            }
        });
    }

    /**
     * What the notification is about opens once the server has marked it read.
     */
    void read(final Notification notification) {
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", profile.customerID);
        param.put("NotificationID", notification.NotificationID);
        // Opening the target waits for this call. The reply body is not inspected, so any reply
        // that reaches callback opens the target, while fail leaves the user on the list.
        serviceConnection.post(true, Constants.URL_READ_NOTI, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {
                // The topic is compared as a string. Every topic other than "5" opens the order
                // screen with the notification's OrderID.
                if (notification.NotificationTopic.equals("5")) {
                    Intent intent = new Intent(context, ActivityNewDetail.class);
                    intent.putExtra("title", notification.NotificationSubject);
                    intent.putExtra("detail", notification.NotificationDetail);
                    intent.putExtra("pic", notification.image);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ActivityMyJobProgress.class);
                    intent.putExtra("id", notification.OrderID);
                    startActivity(intent);
                }
            }

            @Override
            public void fail(String s) {
            }
        });
    }

    /**
     * ActivityMain finished itself when it opened this screen, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        // A plain intent with no flags starts a new ActivityMain, and this screen then finishes.
        Intent intent = new Intent(context, ActivityMain.class);
        startActivity(intent);
        finish();
    }
}
