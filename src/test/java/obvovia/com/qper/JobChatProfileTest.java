package obvovia.com.qper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import obvovia.com.qper.activity.ActivityChatListFCM;
import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityMapPick;
import obvovia.com.qper.activity.ActivityMyJobProgress;
import obvovia.com.qper.activity.ActivityPhotoView;
import obvovia.com.qper.activity.ActivityPostTimeline;
import obvovia.com.qper.activity.ActivityProfileDetail;
import obvovia.com.qper.adapter.ChatFirebaseAdapter;
import obvovia.com.qper.model.Timeline;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Jobs 5 (running a job), 6 (chat) and 8 (profile timeline), each from the screen a user starts
 * it on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class JobChatProfileTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void orderAcceptedFinishedAndPlaceShown() throws Exception {
        Intent toJob = newOrder(signedInMain());
        ActivityMyJobProgress job = ready(toJob);
        job.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "Order accepted".equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(job::isFinishing);

        ActivityMyJobProgress accepted = ready(toJob);
        assertEquals(accepted.getString(R.string.job_finish_btn), text(accepted, R.id.btn_ok));
        assertEquals(View.GONE, accepted.findViewById(R.id.btn_cancel).getVisibility());
        accepted.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> accepted.getString(R.string.job_review_message).equals(alert()));

        ActivityMyJobProgress finished = ready(toJob);
        assertEquals(View.GONE, finished.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.btnRate).getVisibility());
        finished.findViewById(R.id.btn_pin).performClick();
        ActivityMapPick place = build(ActivityMapPick.class, started(finished, ActivityMapPick.class));
        assertEquals("12 Sukhumvit Rd, Bangkok", text(place, R.id.tv_address));
        assertEquals("13.7367,100.5600", text(place, R.id.tv_latlong));
        place.findViewById(R.id.btn_map).performClick();
        Intent map = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:13.7367,100.5600?q=13.7367,100.5600(12%20Sukhumvit%20Rd%2C%20Bangkok)", map.getDataString());
    }

    @Test
    public void chatMessageAndImageSentAndImageOpened() throws Exception {
        ActivityMyJobProgress job = ready(newOrder(signedInMain()));
        job.findViewById(R.id.btn_chat).performClick();
        ActivityChatListFCM chat = build(ActivityChatListFCM.class, started(job, ActivityChatListFCM.class));
        waitFor(() -> text(chat, R.id.title).equals("Anan Suksai"));
        RecyclerView list = chat.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        ChatFirebaseAdapter messages = (ChatFirebaseAdapter) list.getAdapter();
        int before = messages.getItemCount();

        type(chat, R.id.edt_comment, "Is 9 o'clock fine?");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> messages.getItemCount() == before + 1);
        assertEquals("Is 9 o'clock fine?", messages.getItem(before).chat_text);

        chat.findViewById(R.id.btn_camera).performClick();
        pick(chat);
        waitFor(() -> messages.getItemCount() == before + 2);
        String file = messages.getItem(before + 1).file;
        assertTrue(file.startsWith(Constants.HEADER + "uploads/"));
        assertEquals(chat.getString(R.string.send_image), messages.getItem(before + 1).chat_text);

        waitFor(() -> list.findViewHolderForAdapterPosition(before + 1) != null);
        View row = list.findViewHolderForAdapterPosition(before + 1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.right).getVisibility());
        row.findViewById(R.id.image_chat2).performClick();
        ActivityPhotoView photo = build(ActivityPhotoView.class, started(chat, ActivityPhotoView.class));
        assertEquals("Somchai Plumbing", photo.getTitle().toString());
        waitFor(() -> !photo.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(file, photo.getSupportFragmentManager().getFragments().get(0).getArguments().getString("model"));
    }

    @Test
    public void timelinePostAddedEditedAndDeleted() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btn_profile).performClick();
        ActivityProfileDetail detail = build(ActivityProfileDetail.class, started(main, ActivityProfileDetail.class));
        ListView list = detail.findViewById(R.id.list);
        // The list counts its header; the first open shows the timeline the last fetch kept.
        waitFor(() -> {
            detail.findViewById(R.id.btn_22).performClick();
            return list.getCount() == 3;
        });
        assertEquals("Kitchen sink pipes replaced.", ((Timeline) list.getItemAtPosition(1)).TimelineDetail);

        detail.findViewById(R.id.layout_post).performClick();
        Intent toPost = started(detail, ActivityPostTimeline.class);
        ActivityPostTimeline post = build(ActivityPostTimeline.class, toPost);
        post.findViewById(R.id.btn_save).performClick();
        assertEquals(post.getString(R.string.alert_empty), alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(post, R.id.edt_detail, "Bathroom tiles fixed.");
        type(post, R.id.edt_address, "Sathorn, Bangkok");
        post.findViewById(R.id.btn_image).performClick();
        pick(post);
        assertEquals(1, ((GridView) post.findViewById(R.id.list)).getCount());
        saved(detail, post, toPost);
        waitFor(() -> list.getCount() == 4);
        Timeline added = (Timeline) list.getItemAtPosition(1);
        assertEquals("Sathorn, Bangkok", added.TimelineAddress);
        assertTrue(added.image.get(0).startsWith(Constants.HEADER + "uploads/"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bathroom tiles fixed.", ((TextView) row.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.layout_image)).getChildCount());

        list.performItemClick(null, 1, 0);
        Intent toEdit = started(detail, ActivityPostTimeline.class);
        ActivityPostTimeline edit = build(ActivityPostTimeline.class, toEdit);
        assertEquals("Bathroom tiles fixed.", text(edit, R.id.edt_detail));
        type(edit, R.id.edt_detail, "Bathroom tiles and drain fixed.");
        saved(detail, edit, toEdit);
        waitFor(() -> ((Timeline) list.getItemAtPosition(1)).TimelineDetail.equals("Bathroom tiles and drain fixed."));
        assertEquals(4, list.getCount());
        assertEquals(added.image.get(0), ((Timeline) list.getItemAtPosition(1)).image.get(0));

        list.performItemClick(null, 1, 0);
        Intent toDelete = started(detail, ActivityPostTimeline.class);
        ActivityPostTimeline delete = build(ActivityPostTimeline.class, toDelete);
        delete.findViewById(R.id.btn_delete).performClick();
        waitFor(delete::isFinishing);
        shadowOf(detail).receiveResult(toDelete, shadowOf(delete).getResultCode(), null);
        waitFor(() -> list.getCount() == 3);
        assertEquals("Kitchen sink pipes replaced.", ((Timeline) list.getItemAtPosition(1)).TimelineDetail);
    }

    /** Saves the post form and hands its result back to the profile, as the system does. */
    private static void saved(Activity profile, ActivityPostTimeline form, Intent toForm) throws Exception {
        form.findViewById(R.id.btn_save).performClick();
        waitFor(form::isFinishing);
        shadowOf(profile).receiveResult(toForm, shadowOf(form).getResultCode(), null);
    }

    /** Opens the new order 101 from the my-jobs tab; the intent that opens its progress screen. */
    private static Intent newOrder(ActivityMain main) throws Exception {
        main.findViewById(R.id.btn_my_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        return started(main, ActivityMyJobProgress.class);
    }

    /** The progress screen once the order and its customer have come. */
    private static ActivityMyJobProgress ready(Intent toJob) throws Exception {
        ActivityMyJobProgress job = build(ActivityMyJobProgress.class, toJob);
        waitFor(() -> text(job, R.id.tvCode).equals("QO0101") && !ShadowDialog.getLatestDialog().isShowing());
        return job;
    }

    /** Answers the image picker stand-in's request with a fresh photo file. */
    private static void pick(Activity screen) throws Exception {
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Signs the seeded provider in through the app's own connection and opens the launcher. */
    private static ActivityMain signedInMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> param = new HashMap<>();
        param.put("Tel", "0812345678");
        param.put("Password", "1234");
        String[] answer = new String[1];
        new ServiceConnection(context).post(false, Constants.URL_LOGIN, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String body) {
                answer[0] = body;
            }

            @Override
            public void fail(String message) {
                answer[0] = message;
            }
        });
        waitFor(() -> answer[0] != null);
        UtilApps.saveJsonProfile(context, answer[0]);
        return build(ActivityMain.class, new Intent(context, ActivityMain.class));
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of that class the activity starts, passing over others (Dexter's). */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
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

    /** The message of the alert on screen; null while none, or only the progress dialog, shows. */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds; answers come from another thread. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
