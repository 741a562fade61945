package obvovia.com.qper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Jobs 9 (edit profile), 12 (statement, ranking, points), 14 (push) and 15 (location and ads on
 * main), each from where a user reaches it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsRemainingTest {

    static Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void editProfileFromStoreSetupPromptAndProfile() throws Exception {
        post(Constants.URL_UPDATE_PROFILE, "ProviderID", "1", "StoreName", "");
        signIn();
        grantAll();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).create();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toEdit = started(main.get(), ActivityEditProfile.class);
        assertTrue(toEdit.getBooleanExtra("kyc", false));
        ActivityEditProfile edit = build(ActivityEditProfile.class, toEdit);
        Spinner banks = edit.findViewById(R.id.spnBank);
        waitFor(() -> banks.getCount() == 3);

        edit.findViewById(R.id.btn_login).performClick();
        assertEquals(edit.getString(R.string.enter_shop_name), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.edt_shop)).setText("Somchai Pipes");
        ((EditText) edit.findViewById(R.id.edt_detail)).setText("Taps fixed.");
        edit.findViewById(R.id.image_profile).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = new File(edit.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.btn_login).performClick();
        waitFor(() -> message().equals(edit.getString(R.string.Update_Data_Successful)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityProfileDetail detail = build(ActivityProfileDetail.class, started(edit, ActivityProfileDetail.class));
        assertTrue(edit.isFinishing());

        JSONObject saved = provider();
        assertEquals("Somchai Pipes", saved.getString("StoreName"));
        assertEquals("Taps fixed.", saved.getString("Detail"));
        assertTrue(saved.getString("Picture").contains("/uploads/"));
        assertEquals("Somchai Pipes", text(detail, R.id.tv_name));

        detail.findViewById(R.id.btn_edit).performClick();
        Intent again = started(detail, ActivityEditProfile.class);
        assertFalse(again.getBooleanExtra("kyc", false));
        assertEquals("Somchai Pipes", text(build(ActivityEditProfile.class, again), R.id.edt_shop));
    }

    @Test
    public void statementRankingAndPointsOpenFromTheirTiles() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btnState).performClick();
        ActivityStatement statement = build(ActivityStatement.class, started(main, ActivityStatement.class));
        assertEquals(5, ((ListView) statement.findViewById(R.id.grid)).getCount());
        main.findViewById(R.id.btn_rank).performClick();
        build(ActivityRanking.class, started(main, ActivityRanking.class));
        main.findViewById(R.id.layout_tv_rate).performClick();
        build(ActivityPointing.class, started(main, ActivityPointing.class));

        ActivityProfileCustomer customer = build(ActivityProfileCustomer.class,
                new Intent(app, ActivityProfileCustomer.class).putExtra("id", "21"));
        customer.findViewById(R.id.btn_rank).performClick();
        build(ActivityRankingUser.class, started(customer, ActivityRankingUser.class));
    }

    @Test
    public void pushOpensItsPageAndMainRegistersDevice() throws Exception {
        OneSignal.openNotification(new JSONObject().put("page", "order").put("id", "101"));
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("page", -1));
        OneSignal.openNotification(new JSONObject().put("page", "chat").put("id", "21"));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityChatListFCM.class.getName(), chat.getComponent().getClassName());
        assertEquals("21", chat.getStringExtra("id"));
        OneSignal.openNotification(new JSONObject().put("page", "news").put("id", "303"));
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), other.getComponent().getClassName());
        assertEquals(0, other.getIntExtra("page", -1));
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        OneSignal.openNotification(null);
        assertNull(shadowOf(app).getNextStartedActivity());

        OneSignal.deleteTag("user");
        OneSignal.setSubscription(false);
        signedInMain();
        String[] playerId = new String[1];
        OneSignal.idsAvailable((id, registration) -> playerId[0] = id);
        waitFor(() -> playerId[0].equals(provider().optString("PlayerID")));
        assertEquals("1", OneSignal.getTags().get("user"));
        assertTrue(OneSignal.isSubscribed());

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
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(0, 100.5));
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        waitFor(() -> {
            Dialog ads = ShadowDialog.getLatestDialog();
            return ads != null && ads.isShowing() && ads.findViewById(R.id.image) != null;
        });
        assertEquals("13.7563,100.5018", provider().getString("LastLocation"));

        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(13.75, 100.5));
        controller.pause().resume();
        waitFor(() -> provider().getString("LastLocation").equals("13.75,100.5"));
        locations.simulateLocation(location(14.0, 101.0));
        waitFor(() -> provider().getString("LastLocation").equals("14.0,101.0"));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        controller.pause().resume();
        ActivityMain main = controller.get();
        assertEquals(main.getString(R.string.gps), message());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Grants what main asks for. Dexter keeps its request state in a static; a request left open
     * by an earlier test's activity would make it refuse this one, so it starts anew.
     */
    static void grantAll() throws Exception {
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    /** Stores the seeded provider's sign-in answer, as login does. */
    static void signIn() throws Exception {
        UtilApps.saveJsonProfile(app, post(Constants.URL_LOGIN, "Tel", "0812345678", "Password", "1234"));
    }

    static ActivityMain signedInMain() throws Exception {
        signIn();
        return build(ActivityMain.class, new Intent(app, ActivityMain.class));
    }

    /** The seeded provider as the server now holds it. */
    static JSONObject provider() throws Exception {
        return new JSONObject(post(Constants.URL_GET_PROFILE, "ProviderID", "1")).getJSONObject("data");
    }

    /** Posts through the app's connection; the body, or "fail " and the error. */
    static String post(String url, Object... keysAndValues) throws Exception {
        Map<String, Object> param = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            param.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        String[] answer = new String[1];
        new ServiceConnection(app).post(false, url, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String body) {
                answer[0] = body;
            }

            @Override
            public void fail(String message) {
                answer[0] = "fail " + message;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of that class the activity starts, passing over others (Dexter's). */
    static Intent started(Activity activity, Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The message of the latest alert, "" while none shows. */
    static String message() {
        AlertDialog dialog = alert();
        return dialog == null ? "" : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** The newest alert on screen, passing over progress dialogs. */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowAlertDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Idles the main looper until the check holds; answers come from another thread. */
    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.holds()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
