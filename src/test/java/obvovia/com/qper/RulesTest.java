/*
 * Checks the helpers the jobs rely on one at a time: Jsonparser, JsonData defaults, SPUtils
 * preferences, the stored profile in UtilApps and ServiceConnection. Parser checks feed hand-built
 * JSON and assert the defaults and drops the parsers apply to bad, blank or missing fields. The
 * profile and connection checks use the server started in setUp, through post() and a real GET.
 */
package obvovia.com.qper;

import static obvovia.com.qper.Screens.post;
import static obvovia.com.qper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;

import obvovia.com.qper.activity.ActivityLogin;
import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.model.Job;
import obvovia.com.qper.model.Notification;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.JsonData;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.SPUtils;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * The rules and error paths the jobs rest on, one test a part. org.json's real behaviour is only
 * in Robolectric's Android, hence its runner throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    Application app;

    @Before
    public void setUp() {
        // A fresh server gives the login and upload calls below known data.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void jsonparser() throws Exception {
        Response notJson = Jsonparser.parseResponse("<html>Bad gateway</html>");
        // Text that is not JSON gives status 2 with message "error"; status 0 with no data also
        // gives status 2.
        assertEquals(2, notJson.status);
        assertEquals("error", notJson.message);
        assertEquals(2, Jsonparser.parseResponse("{\"status\":0}").status);

        JSONObject plumbing = new JSONObject().put("CategoryID", "1").put("CategoryName", "Home").put("CategoryImage", "")
                .put("SubCategory", new JSONArray().put(new JSONObject().put("SubCategoryID", "11").put("SubCategoryName", "Pipes")));
        // A copy of the category with only its id changed to "7" is dropped, leaving category "1".
        JSONObject staff = new JSONObject(plumbing.toString()).put("CategoryID", "7");
        ArrayList<Job> jobs = Jsonparser.parserJob(new JSONObject().put("data", new JSONArray().put(plumbing).put(staff)).toString());
        assertEquals(1, jobs.size());
        assertEquals("1", jobs.get(0).id);
        assertEquals("11", jobs.get(0).listSub.get(0).id);
        // A sub-category with no image field gets a null image.
        assertNull(jobs.get(0).listSub.get(0).image);

        JSONObject data = new JSONObject();
        for (String key : ("ProviderID ProviderName Email FacebookID LanguageID LastLocation LastLocationDate LastLogin"
                + " ModifyDate NotificationStatus Password Picture RegisterDate Score Tel StoreName Detail Qoins IDCard isModify").split(" ")) {
            data.put(key, "4");
        }
        data.put("SubCategoryID", "9999").put("NumberFeedback", "5").put("ProviderStatus", JSONObject.NULL);
        Profile profile = Jsonparser.parseProfile(new JSONObject().put("data", data).toString());
        // An unknown SubCategoryID gives this fixed SubName.
        assertEquals("\u0e23\u0e2d\u0e2d\u0e32\u0e0a\u0e35\u0e1e\u0e43\u0e2b\u0e21\u0e48", profile.SubName);
        assertEquals(0, profile.isCheckProvider);
        // A JSON null ProviderStatus parses to -1.
        assertEquals(-1, profile.ProviderStatus);
        assertEquals("", profile.ProviderRef);
        // The feedback count is "0" even though NumberFeedback was given as "5".
        assertEquals("0", profile.numberFeedback);
        assertEquals("0", profile.AvgScore);
        assertEquals("0", profile.level.LevelNumber);
        data.remove("Tel");
        // Without Tel the whole profile parses to null.
        assertNull(Jsonparser.parseProfile(new JSONObject().put("data", data).toString()));

        JSONObject item = new JSONObject().put("OrderStatus", "x");
        for (String key : ("NotificationID NotificationType NotificationTopic NotificationSubject NotificationDetail"
                + " NotificationLinkTo NotificationDate ReadStatus CustomerID CustomerPicture CustomerName OrderID").split(" ")) {
            item.put(key, "1");
        }
        Notification notification = Jsonparser.parseNotification(new JSONObject().put("data", new JSONArray().put(item)).toString()).get(0);
        // A non-numeric OrderStatus, "x", parses to 0.
        assertEquals(0, notification.OrderStatus);
        assertEquals("", notification.image);

        // An order whose status (or a log entry whose time) is blank ends its list there, and its
        // detail is null.
        JSONObject order = new JSONObject().put("OrderStatus", "1");
        for (String key : ("OrderID SubCategoryID CustomerID CustomerName SubCategoryName CustomerPicture AppointmentDate"
                + " AppointmentAddress AppointmentLatLong AppointmentLandmark Email Tel StatusDate StatusID StatusName").split(" ")) {
            order.put(key, "1");
        }
        JSONObject blank = new JSONObject(order.toString()).put("OrderStatus", "");
        JSONArray orders = new JSONArray().put(order).put(blank);
        String lists = new JSONObject().put("data", new JSONObject().put("Process", orders).put("Success", orders)
                .put("Cancel", orders).put("Log", new JSONArray().put(new JSONObject(order.toString()).put("StatusTimeStamp", "")))).toString();
        // Each list holds the valid order and then the blank one, so it stops at one item.
        assertEquals(1, Jsonparser.parserOrderProcess(lists).size());
        assertEquals(1, Jsonparser.parserOrderSuccess(lists).size());
        assertEquals(1, Jsonparser.parserOrderCancel(lists).size());
        // The log's only entry has a blank time, so the list is empty.
        assertTrue(Jsonparser.parserOrderLog(lists).isEmpty());
        assertNull(Jsonparser.parserJobDetail(new JSONObject().put("data", blank).toString()));
    }

    @Test
    public void jsonDataDefaults() throws Exception {
        JSONObject o = new JSONObject().put("name", JSONObject.NULL).put("title_th", "Thai").put("n", "12")
                .put("word", "abc").put("zero", 0).put("minus", -3).put("yes", true).put("off", "false");
        assertEquals("", JsonData.getStringData(o, "name"));
        // Asked for "title", the lookup returns the "title_th" value.
        assertEquals("Thai", JsonData.getStringData(o, "title"));
        assertEquals("", JsonData.getStringData(o, "none"));
        // Integers: "12" gives 12, null or missing gives -1, non-numeric "abc" gives 0.
        assertEquals(12, JsonData.getIntData(o, "n"));
        assertEquals(-1, JsonData.getIntData(o, "name"));
        assertEquals(-1, JsonData.getIntData(o, "none"));
        assertEquals(0, JsonData.getIntData(o, "word"));
        // Booleans: 0 and "false" give false; -3, true, "abc" and a missing key give true.
        assertFalse(JsonData.getBooleanData(o, "zero"));
        assertTrue(JsonData.getBooleanData(o, "minus"));
        assertTrue(JsonData.getBooleanData(o, "yes"));
        assertFalse(JsonData.getBooleanData(o, "off"));
        assertTrue(JsonData.getBooleanData(o, "word"));
        assertTrue(JsonData.getBooleanData(o, "none"));
    }

    @Test
    public void spUtils() {
        // Unset keys read as "", 0 and false.
        assertEquals("", SPUtils.getString(app, "s"));
        assertEquals(0, SPUtils.getInt(app, "i"));
        assertFalse(SPUtils.getBoolean(app, "b"));
        SPUtils.set(app, "s", "one");
        // A second set overwrites the first.
        SPUtils.set(app, "s", "two");
        SPUtils.set(app, "i", 7);
        SPUtils.set(app, "b", true);
        assertEquals("two", SPUtils.getString(app, "s"));
        assertEquals(7, SPUtils.getInt(app, "i"));
        assertTrue(SPUtils.getBoolean(app, "b"));
        SPUtils.delete(app, "s");
        assertEquals("", SPUtils.getString(app, "s"));
        // delete removes only its key; clear removes the rest.
        assertEquals(7, SPUtils.getInt(app, "i"));
        SPUtils.clear(app);
        assertEquals(0, SPUtils.getInt(app, "i"));
        assertFalse(SPUtils.getBoolean(app, "b"));
    }

    @Test
    public void storedProfile() throws Exception {
        assertNull(UtilApps.getProfile(app));
        // A stored response whose data is not an object gives no profile.
        UtilApps.saveJsonProfile(app, "{\"status\":0,\"data\":\"garbage\"}");
        assertNull(UtilApps.getProfile(app));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // With no profile, main starts login with exactly NEW_TASK and CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // Storing the server's login response yields a profile with the store name.
        UtilApps.saveJsonProfile(app, post(Constants.URL_LOGIN, "Tel", "0812345678", "Password", "1234"));
        assertEquals("Somchai Plumbing", UtilApps.getProfile(app).storeName);
        // Storing an empty string leaves no profile.
        UtilApps.saveJsonProfile(app, "");
        assertNull(UtilApps.getProfile(app));
    }

    @Test
    public void serviceConnection() throws Exception {
        // An 8 by 8 bitmap is uploaded; status 0 means success and data holds the file's URL.
        JSONObject upload = new JSONObject(post(Constants.URL_POST_IMAGE, "UploadFile",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(0, upload.getInt("status"));
        String[] file = new String[1];
        new ServiceConnection(app).get(false, upload.getString("data"), new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String body) {
                file[0] = body;
            }

            @Override
            public void fail(String message) {
                // A failure sets an empty string, so the wait ends either way and the next line
                // tells the two apart.
                file[0] = "";
            }
        });
        waitFor(() -> file[0] != null);
        assertFalse(file[0].isEmpty());

        int closed;
        // The port was opened and then closed by try-with-resources, so nothing listens on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A post to that closed port comes back as text starting with "fail ".
        assertTrue(post("http://127.0.0.1:" + closed + "/Provider_Get_Profile", "ProviderID", "1").startsWith("fail "));
    }
}
