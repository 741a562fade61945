package obvovia.com.qper;

import android.app.Application;

import com.onesignal.OneSignal;
import com.orm.SugarContext;

/**
 * The application: opens the local chat store and hands tapped push notifications to
 * NotificationOpenedHandler.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Sugar needs the application context before any record is read or saved.
        SugarContext.init(this);
        OneSignal.init(this, new NotificationOpenedHandler(this));
    }
}
