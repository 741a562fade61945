package obvovia.com.qper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.karumi.dexter.Dexter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/** What the tests do on the app's screens, as a user does, and ask the stand-in server. */
class Screens {

    /** Stores the seeded provider's sign-in answer, as login does. */
    static void signIn() throws Exception {
        UtilApps.saveJsonProfile(RuntimeEnvironment.getApplication(), post(Constants.URL_LOGIN, "Tel", "0812345678", "Password", "1234"));
    }

    /** Signs the seeded provider in and opens the launcher, loaded. */
    static ActivityMain signedInMain() throws Exception {
        signIn();
        return build(ActivityMain.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class));
    }

    /** The screen opened, once it has loaded. */
    static <T extends Activity> T build(Class<T> screen, Intent intent) throws Exception {
        return loaded(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /**
     * Waits, as a user does before touching a screen, until no progress dialog shows and a
     * dashboard on it has its figures (getUpdate chains getData, which shows no progress).
     */
    static <T extends Activity> T loaded(T screen) throws Exception {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            TextView next = screen.findViewById(R.id.tv_next);
            // A screen without tv_next counts as loaded once no progress dialog shows. On a
            // dashboard, an empty tv_next means its figures have not come yet.
            return next == null || next.length() > 0;
        });
        return screen;
    }

    /** The next screen of that class the activity starts, passing over others (Dexter's). */
    static Intent started(Activity activity, Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity pops each intent, so the intents passed over while looking
            // for a match are gone for later calls.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Only explicit intents can match. An intent without a component is consumed and
            // skipped.
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Grants what main asks for. Dexter keeps its request state in a static; a request left open
     * by an earlier test's activity would make it refuse this one, so it starts anew.
     */
    static void grantAll() throws Exception {
        // Reads Dexter's private field by name. If the field is absent, this throws
        // NoSuchFieldException.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Grants go to the application, so every activity of the app sees them. Only these five
        // permissions are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    /** Answers the image picker stand-in's request with a fresh photo file. */
    static void pick(Activity screen) throws Exception {
        pick(screen, 1);
    }

    /** Answers it with that many fresh photo files; several come as clip items, as the system hands them. */
    static void pick(Activity screen, int photos) throws Exception {
        Intent result = new Intent();
        for (int i = 0; i < photos; i++) {
            File photo = new File(screen.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // The heights differ (48, 49, 50 for three photos), so no two photos are the same
                // image.
                Bitmap.createBitmap(64, 48 + i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // One photo comes as the intent's data and has no clip data. With two or more, the
            // first photo creates the ClipData and the rest are added as items. With zero, the
            // result intent is empty.
            if (photos == 1) {
                result.setData(Uri.fromFile(photo));
            } else if (result.getClipData() == null) {
                result.setClipData(ClipData.newRawUri("", Uri.fromFile(photo)));
            } else {
                result.getClipData().addItem(new ClipData.Item(Uri.fromFile(photo)));
            }
        }
        // The screen must already have started an activity for result; otherwise the lookup
        // returns null and this throws.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
    }

    /** The message of the newest alert on screen, "" while none shows. */
    static String message() {
        AlertDialog dialog = alert();
        return dialog == null ? "" : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** The newest alert on screen, passing over progress dialogs. */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, so the latest alert still showing wins
        // over older ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // ProgressDialog extends AlertDialog, so the instanceof test alone would also match
            // progress dialogs.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The seeded provider as the server now holds it. */
    static JSONObject provider() throws Exception {
        // Throws JSONException when the answer is a "fail ..." string or has no "data" object.
        return new JSONObject(post(Constants.URL_GET_PROFILE, "ProviderID", "1")).getJSONObject("data");
    }

    /** Posts through the app's connection; the body, or "fail " and the error. */
    static String post(String url, Object... keysAndValues) throws Exception {
        Map<String, Object> param = new HashMap<>();
        // Keys and values alternate. An odd count throws on the last key, a non-String key throws
        // ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            param.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        String[] answer = new String[1];
        new ServiceConnection(RuntimeEnvironment.getApplication()).post(false, url, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String body) {
                answer[0] = body;
            }

            @Override
            public void fail(String message) {
                // The "fail " prefix keeps failures apart from bodies. A null body leaves the
                // answer unset, and the wait times out.
                answer[0] = "fail " + message;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Idles the main looper until the check holds; answers come from another thread. */
    static void waitFor(Check check) throws Exception {
        // The deadline is ten seconds of wall-clock time. A check that already holds returns after
        // one idle, without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Tasks posted to the main looper run only when it is idled here, so each pass drains
            // them before the check is asked.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.holds()) {
                return;
            }
            // The check gets one more pass after the deadline before the test fails with "timed
            // out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
