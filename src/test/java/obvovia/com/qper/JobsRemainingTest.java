/*
 * Checks editing the provider's profile, the statement, ranking and points screens, OneSignal push
 * handling and device registration, and the main screen's location reporting, GPS prompt and ads.
 * Each test starts the server fresh in setUp and, after acting on a screen, reads the stored
 * provider record through provider() to see what reached the server. Robolectric shadows stand in
 * for the location manager, toasts and dialogs, and static OneSignal calls both drive and inspect
 * push behaviour.
 */
package obvovia.com.qper;

import static obvovia.com.qper.Screens.alert;
import static obvovia.com.qper.Screens.build;
import static obvovia.com.qper.Screens.grantAll;
import static obvovia.com.qper.Screens.loaded;
import static obvovia.com.qper.Screens.message;
import static obvovia.com.qper.Screens.pick;
import static obvovia.com.qper.Screens.post;
import static obvovia.com.qper.Screens.provider;
import static obvovia.com.qper.Screens.signIn;
import static obvovia.com.qper.Screens.signedInMain;
import static obvovia.com.qper.Screens.started;
import static obvovia.com.qper.Screens.text;
import static obvovia.com.qper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import obvovia.com.qper.activity.ActivityChatListFCM;
import obvovia.com.qper.activity.ActivityEditProfile;
import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityPointing;
import obvovia.com.qper.activity.ActivityProfileCustomer;
import obvovia.com.qper.activity.ActivityProfileDetail;
import obvovia.com.qper.activity.ActivityRanking;
import obvovia.com.qper.activity.ActivityRankingUser;
import obvovia.com.qper.activity.ActivityStatement;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.SPUtils;
import obvovia.com.qper.utils.UtilApps;
import server.StubServer;

/**
 * Jobs 9 (edit profile), 12 (statement, ranking, points), 14 (push) and 15 (location and ads on
 * main), each from where a user reaches it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsRemainingTest {

    /**
     * Application context from setUp, used to build intents, read started activities and set
     * preferences.
     */
    Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void editProfileFromStoreSetupPromptAndProfile() throws Exception {
        // The server itself, held busy below (starting it again resets it, as setUp did).
        StubServer server = TestServer.start();
        // With the store name blanked on the server, the signed-in main screen opens with a prompt
        // whose positive button leads to profile editing with kyc set.
        post(Constants.URL_UPDATE_PROFILE, "ProviderID", "1", "StoreName", "");
        signIn();
        grantAll();
        // create() alone is enough for the prompt to appear before the rest of the lifecycle runs.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).create();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toEdit = started(main.get(), ActivityEditProfile.class);
        assertTrue(toEdit.getBooleanExtra("kyc", false));
        ActivityEditProfile edit = build(ActivityEditProfile.class, toEdit);
        Spinner banks = edit.findViewById(R.id.spnBank);
        // Three banks mean the bank list has arrived from the server.
        waitFor(() -> banks.getCount() == 3);

        edit.findViewById(R.id.btn_login).performClick();
        // An empty shop name is stopped by a toast.
        assertEquals(edit.getString(R.string.enter_shop_name), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.edt_shop)).setText("Somchai Pipes");
        ((EditText) edit.findViewById(R.id.edt_detail)).setText("Taps fixed.");
        edit.findViewById(R.id.image_profile).performClick();
        pick(edit);
        // A save the server refuses shows its message and stores nothing.
        ((EditText) edit.findViewById(R.id.edtBankNumber)).setText("12345");
        edit.findViewById(R.id.btn_login).performClick();
        waitFor(() -> message().equals("The bank account number must have 10 to 12 digits"));
        // The refused save left the server's StoreName blank.
        assertEquals("", provider().getString("StoreName"));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) edit.findViewById(R.id.edtBankNumber)).setText("1234567890");
        edit.findViewById(R.id.btn_login).performClick();
        waitFor(() -> message().equals(edit.getString(R.string.Update_Data_Successful)));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityProfileDetail detail = build(ActivityProfileDetail.class, started(edit, ActivityProfileDetail.class));
        // On success, confirming opens the profile detail and the edit screen finishes.
        assertTrue(edit.isFinishing());

        JSONObject saved = provider();
        assertEquals("Somchai Pipes", saved.getString("StoreName"));
        assertEquals("Taps fixed.", saved.getString("Detail"));
        // The picked picture was uploaded and its uploads URL stored as the provider's Picture.
        assertTrue(saved.getString("Picture").contains("/uploads/"));
        assertEquals("Somchai Pipes", text(detail, R.id.tv_name));

        detail.findViewById(R.id.btn_edit).performClick();
        Intent again = started(detail, ActivityEditProfile.class);
        // Opened from the profile rather than the prompt, the edit screen gets no kyc flag.
        assertFalse(again.getBooleanExtra("kyc", false));
        // Saved while the server is busy, before the bank list has come: the bank stays.
        ActivityEditProfile second;
        // While this block holds the server's lock, the screen is built and saved before the bank
        // list can load.
        synchronized (server) {
            second = build(ActivityEditProfile.class, again);
            second.findViewById(R.id.btn_login).performClick();
        }
        // The shop name still comes from the stored profile, not from the delayed load.
        assertEquals("Somchai Pipes", text(second, R.id.edt_shop));
        waitFor(() -> message().equals(second.getString(R.string.Update_Data_Successful)));
        // The stored bank ID is still "2" after a save made without the bank list.
        assertEquals("2", provider().getString("BankID"));
    }

    @Test
    public void statementRankingAndPointsOpenFromTheirTiles() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btnState).performClick();
        ActivityStatement statement = build(ActivityStatement.class, started(main, ActivityStatement.class));
        // Five rows in the statement list come from the server's data.
        assertEquals(5, ((ListView) statement.findViewById(R.id.grid)).getCount());
        main.findViewById(R.id.btn_rank).performClick();
        // Building without an error is the check for the ranking and points screens.
        build(ActivityRanking.class, started(main, ActivityRanking.class));
        main.findViewById(R.id.layout_tv_rate).performClick();
        build(ActivityPointing.class, started(main, ActivityPointing.class));

        // A customer profile opened directly by id "21" leads on to that user's ranking.
        ActivityProfileCustomer customer = build(ActivityProfileCustomer.class,
                new Intent(app, ActivityProfileCustomer.class).putExtra("id", "21"));
        customer.findViewById(R.id.btn_rank).performClick();
        build(ActivityRankingUser.class, started(customer, ActivityRankingUser.class));
    }

    @Test
    public void pushOpensItsPageAndMainRegistersDevice() throws Exception {
        // An "order" push starts the main screen on page 1.
        OneSignal.openNotification(new JSONObject().put("page", "order").put("id", "101"));
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("page", -1));
        OneSignal.openNotification(new JSONObject().put("page", "chat").put("id", "21"));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityChatListFCM.class.getName(), chat.getComponent().getClassName());
        assertEquals("21", chat.getStringExtra("id"));
        // A page other than order or chat starts the main screen on page 0 and clears the task.
        OneSignal.openNotification(new JSONObject().put("page", "news").put("id", "303"));
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), other.getComponent().getClassName());
        assertEquals(0, other.getIntExtra("page", -1));
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A null payload starts nothing.
        OneSignal.openNotification(null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clearing the tag and subscription first shows that signing in to main sets both again.
        OneSignal.deleteTag("user");
        OneSignal.setSubscription(false);
        signedInMain();
        String[] playerId = new String[1];
        OneSignal.idsAvailable((id, registration) -> playerId[0] = id);
        // Main stores OneSignal's player id on the provider record once registration is done.
        waitFor(() -> playerId[0].equals(provider().optString("PlayerID")));
        // The "user" tag holds the signed-in provider's id, "1".
        assertEquals("1", OneSignal.getTags().get("user"));
        assertTrue(OneSignal.isSubscribed());

        // With NOTI set to 1, a new main screen removes the user tag and unsubscribes.
        SPUtils.set(app, UtilApps.NOTI, 1);
        build(ActivityMain.class, new Intent(app, ActivityMain.class));
        assertFalse(OneSignal.getTags().containsKey("user"));
        assertFalse(OneSignal.isSubscribed());
    }

    @Test
    public void mainPostsLocationAsksForGpsAndShowsAds() throws Exception {
        signIn();
        grantAll();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // A fix with latitude 0 is given, yet the value posted below is 13.7563,100.5018 rather
        // than 0,100.5.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(0, 100.5));
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Ads show as a dialog that holds an R.id.image view; the wait checks that it is showing.
        waitFor(() -> {
            Dialog ads = ShadowDialog.getLatestDialog();
            return ads != null && ads.isShowing() && ads.findViewById(R.id.image) != null;
        });
        assertEquals("13.7563,100.5018", provider().getString("LastLocation"));

        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(13.75, 100.5));
        // Resuming posts the new last known fix, 13.75,100.5.
        controller.pause().resume();
        waitFor(() -> provider().getString("LastLocation").equals("13.75,100.5"));
        locations.simulateLocation(location(14.0, 101.0));
        // A live update is posted too; doubles print with a trailing .0, so 14, 101 becomes
        // "14.0,101.0".
        waitFor(() -> provider().getString("LastLocation").equals("14.0,101.0"));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, resuming shows the gps prompt, and its positive button opens the location
        // source settings.
        controller.pause().resume();
        ActivityMain main = loaded(controller.get());
        assertEquals(main.getString(R.string.gps), message());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current time.
     */
    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
