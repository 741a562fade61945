/*
 * Drives the provider's job progress, chat and profile timeline screens under Robolectric, against
 * the server that setUp starts before each test and the Firebase database reference. Tests move
 * between screens by clicking a view, taking the intent that started() returns for the next
 * screen, and building that screen from it with build(). waitFor polls a condition, so
 * asynchronous loads and writes can settle before an assertion. The helpers chain: newOrder yields
 * the intent for order 101, ready builds its progress screen once loaded, and cancel and saved
 * drive the cancel and post forms and hand their results back. Steps within a test depend on
 * server state left by earlier steps; for example, the finish button appears only after the order
 * has been accepted.
 */
package obvovia.com.qper;

import static obvovia.com.qper.Screens.alert;
import static obvovia.com.qper.Screens.build;
import static obvovia.com.qper.Screens.loaded;
import static obvovia.com.qper.Screens.message;
import static obvovia.com.qper.Screens.pick;
import static obvovia.com.qper.Screens.signIn;
import static obvovia.com.qper.Screens.signedInMain;
import static obvovia.com.qper.Screens.started;
import static obvovia.com.qper.Screens.text;
import static obvovia.com.qper.Screens.type;
import static obvovia.com.qper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import obvovia.com.qper.activity.ActivityCancel;
import obvovia.com.qper.activity.ActivityChatListFCM;
import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityMapPick;
import obvovia.com.qper.activity.ActivityMyJobProgress;
import obvovia.com.qper.activity.ActivityPhotoView;
import obvovia.com.qper.activity.ActivityPostTimeline;
import obvovia.com.qper.activity.ActivityProfileDetail;
import obvovia.com.qper.adapter.ChatFirebaseAdapter;
import obvovia.com.qper.model.Chat2;
import obvovia.com.qper.model.ChatLogGroup;
import obvovia.com.qper.model.Timeline;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Utils;

/**
 * Jobs 5 (running a job), 6 (chat) and 8 (profile timeline), each from the screen a user starts
 * it on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class JobChatProfileTest {

    @Before
    public void setUp() {
        // Restarting the server here gives every test the same starting orders, so order 101 is
        // new again at the start of each one.
        TestServer.start();
    }

    @Test
    public void orderAcceptedFinishedAndPlaceShown() throws Exception {
        // The same intent is rebuilt three times below: a built screen shows the status it loaded,
        // so each state change is checked on a fresh build.
        Intent toJob = newOrder(signedInMain());
        ActivityMyJobProgress job = ready(toJob);
        // Another customer's order, opened after this one, keeps its own chat.
        ActivityMyJobProgress other = build(ActivityMyJobProgress.class, new Intent(toJob).putExtra("id", "102"));
        // Waiting for the code QO0102 makes sure the second screen has loaded its own order before
        // order 101 is accepted.
        waitFor(() -> text(other, R.id.tvCode).equals("QO0102"));
        job.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> message().equals("Order accepted"));
        // Confirming the "Order accepted" dialog is what closes the job screen, which the next
        // wait checks.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(job::isFinishing);
        other.findViewById(R.id.btn_chat).performClick();
        // Chat of order 102, opened from its own progress screen after 101 was accepted.
        RecyclerView otherChat = build(ActivityChatListFCM.class, started(other, ActivityChatListFCM.class)).findViewById(R.id.list);
        waitFor(() -> otherChat.getAdapter() != null);
        // Each message's invoice must differ from QO0101, so an accept card for order 101 in this
        // chat fails the test; an empty chat passes without any assertion.
        for (int i = 0; i < otherChat.getAdapter().getItemCount(); i++) {
            assertNotEquals("QO0101", ((ChatFirebaseAdapter) otherChat.getAdapter()).getItem(i).invoice);
        }

        // Rebuilt after acceptance, the order shows the finish label on btn_ok and no cancel
        // button.
        ActivityMyJobProgress accepted = ready(toJob);
        assertEquals(accepted.getString(R.string.job_finish_btn), text(accepted, R.id.btn_ok));
        assertEquals(View.GONE, accepted.findViewById(R.id.btn_cancel).getVisibility());
        accepted.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> message().equals(accepted.getString(R.string.job_review_message)));

        // Rebuilt after finishing: the action button is gone and the rate button takes its place.
        ActivityMyJobProgress finished = ready(toJob);
        assertEquals(View.GONE, finished.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.btnRate).getVisibility());
        finished.findViewById(R.id.btn_pin).performClick();
        ActivityMapPick place = build(ActivityMapPick.class, started(finished, ActivityMapPick.class));
        assertEquals("12 Sukhumvit Rd, Bangkok", text(place, R.id.tv_address));
        assertEquals("13.7367,100.5600", text(place, R.id.tv_latlong));
        // The map intent is a geo URI of the form "geo:lat,long?q=lat,long(label)", with the
        // address URL-encoded in the label, so "12 Sukhumvit Rd, Bangkok" becomes
        // "12%20Sukhumvit%20Rd%2C%20Bangkok".
        place.findViewById(R.id.btn_map).performClick();
        Intent map = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:13.7367,100.5600?q=13.7367,100.5600(12%20Sukhumvit%20Rd%2C%20Bangkok)", map.getDataString());
    }

    @Test
    public void chatMessageAndImageSentAndImageOpened() throws Exception {
        ActivityMain main = signedInMain();
        Intent toJob = newOrder(main);
        // Accepting first puts the accept card into the chat, which the job-code check below
        // relies on.
        ready(toJob).findViewById(R.id.btn_ok).performClick();
        waitFor(() -> message().equals("Order accepted"));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityMyJobProgress job = ready(toJob);
        job.findViewById(R.id.btn_chat).performClick();
        ActivityChatListFCM chat = build(ActivityChatListFCM.class, started(job, ActivityChatListFCM.class));
        // The title shows the customer's name once the chat has loaded its customer.
        waitFor(() -> text(chat, R.id.title).equals("Anan Suksai"));
        RecyclerView list = chat.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        ChatFirebaseAdapter messages = (ChatFirebaseAdapter) list.getAdapter();
        // The accept card, the newest message, has a job-code button that opens the order it names.
        waitFor(() -> messages.getItemCount() > 0);
        // before counts every message present, so position before - 1 is the newest (the accept
        // card) and new messages land at before and before + 1.
        int before = messages.getItemCount();
        // A view holder exists only once the list has laid out that position, so the click waits
        // for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(before - 1) != null);
        list.findViewHolderForAdapterPosition(before - 1).itemView.findViewById(R.id.btnCode2).performClick();
        // ready() waits for the code QO0101, so this passes only if the job-code button opened
        // order 101.
        ready(started(chat, ActivityMyJobProgress.class));

        type(chat, R.id.edt_comment, "Is 9 o'clock fine?");
        chat.findViewById(R.id.btn_send).performClick();
        // Exactly one new item must appear; a duplicated send would leave the count at before + 2
        // and the wait would not end.
        waitFor(() -> messages.getItemCount() == before + 1);
        assertEquals("Is 9 o'clock fine?", messages.getItem(before).chat_text);
        main.findViewById(R.id.btn_chat).performClick();
        // Idling the main looper lets the fragment switch finish, so the fragment in R.id.frame is
        // the conversations list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.list);
        waitFor(() -> conversations.getCount() == 1);
        // The conversation summary carries the text just sent as its last message.
        assertEquals("Is 9 o'clock fine?", ((ChatLogGroup) conversations.getItemAtPosition(0)).Message);

        chat.findViewById(R.id.btn_camera).performClick();
        pick(chat);
        // The image message is the second new item, after the text message.
        waitFor(() -> messages.getItemCount() == before + 2);
        String file = messages.getItem(before + 1).file;
        // The file field holds the uploaded image's URL, under Constants.HEADER + "uploads/", and
        // the message text is the send_image string.
        assertTrue(file.startsWith(Constants.HEADER + "uploads/"));
        assertEquals(chat.getString(R.string.send_image), messages.getItem(before + 1).chat_text);

        waitFor(() -> list.findViewHolderForAdapterPosition(before + 1) != null);
        View row = list.findViewHolderForAdapterPosition(before + 1).itemView;
        // A message sent by the provider shows its right-hand view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.right).getVisibility());
        row.findViewById(R.id.image_chat2).performClick();
        ActivityPhotoView photo = build(ActivityPhotoView.class, started(chat, ActivityPhotoView.class));
        // The photo screen is titled with the provider's store name and its first fragment gets
        // the image URL as the "model" argument.
        assertEquals("Somchai Plumbing", photo.getTitle().toString());
        waitFor(() -> !photo.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(file, photo.getSupportFragmentManager().getFragments().get(0).getArguments().getString("model"));
    }

    @Test
    public void conversationsListedOnceEachWithItsOwnPicture() throws Exception {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Clearing the whole database means only the two conversations written below exist; the
        // last line clears it again for other tests.
        db.setValue(null);
        signIn();
        // The controller is kept so the activity can be paused and resumed after the chat tab
        // opens.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        loaded(controller.get()).findViewById(R.id.btn_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming before any conversation arrives, then expecting a count of exactly
        // 1, shows a resume does not list the same conversation twice.
        controller.pause().resume();
        ListView conversations = controller.get().getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.list);
        // The first conversation comes in one write, as a customer's app may make it.
        conversation(db, "21", Constants.HEADER + "img/customer21.png");
        waitFor(() -> conversations.getCount() > 0);
        // The wait ends at any count above zero, so a duplicate row would make this assertion fail
        // rather than hang.
        assertEquals(1, conversations.getCount());
        // Customer 23 has an empty picture, so the list should fall back to default_pic for that
        // row.
        conversation(db, "23", "");
        waitFor(() -> conversations.getCount() == 2);
        // A node beside "chat" that changes leaves the list as it is.
        db.child("online").setValue(true);
        db.child("online").setValue(false);
        // Idling the looper runs any reaction to the "online" writes before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, conversations.getCount());

        // Newest first: a row of customer 21, with its picture, recycled for customer 23, who has none.
        View row = conversations.getAdapter().getView(1, null, conversations);
        ImageView picture = row.findViewById(R.id.image_profile);
        // The picture loads asynchronously, so the test waits until a bitmap is in place.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Rebinding the same row for customer 23 must replace 21's bitmap with default_pic, not
        // keep it.
        conversations.getAdapter().getView(0, row, conversations);
        assertEquals(R.drawable.default_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
        db.setValue(null);
    }

    /** A conversation's summary as the customer's app writes it, with a message from the customer. */
    private static void conversation(DatabaseReference db, String customer, String picture) {
        // Writes chat/<customer>_1/user, for example chat/21_1/user with customerID "C21"; the
        // date's seconds equal the customer number, which sets the list order.
        db.child("chat").child(customer + "_1").child("user").setValue(Map.of("customerID", "C" + customer,
                "customerName", "Customer " + customer, "customerImage", picture, "providerID", "P1", "lastMessage", "Hello",
                "lastMessageFrom", "C" + customer, "date", "2025-07-01 10:00:" + customer, "read", false));
    }

    @Test
    public void orderCancelledWithItsRemarkOnTheChatCard() throws Exception {
        ActivityMyJobProgress job = ready(newOrder(signedInMain()));
        // The first cancel with its remark should be accepted by the server.
        cancel(job, "Customer moved away");
        waitFor(() -> message().equals("Order cancelled"));
        // The job screen still offers cancel; the server refuses a second one, and the chat keeps
        // the first card.
        cancel(job, "Changed my mind");
        waitFor(() -> message().equals("This order is no longer waiting for an answer"));

        job.findViewById(R.id.btn_chat).performClick();
        RecyclerView list = build(ActivityChatListFCM.class, started(job, ActivityChatListFCM.class)).findViewById(R.id.list);
        // Both the adapter and at least one message must exist before the newest position is
        // computed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int newest = list.getAdapter().getItemCount() - 1;
        waitFor(() -> list.findViewHolderForAdapterPosition(newest) != null);
        TextView card = list.findViewHolderForAdapterPosition(newest).itemView.findViewById(R.id.tv_message2);
        // The newest card ends with the first remark, so the refused second cancel added nothing
        // to the chat.
        assertTrue(card.getText().toString().endsWith("Customer moved away"));
    }

    @Test
    public void chatMarksReadAfterReturnAndTellsOfAFailedLoad() throws Exception {
        // Order 103's customer, whose chat no other test opens (an open chat marks messages read).
        ActivityMyJobProgress job = build(ActivityMyJobProgress.class, new Intent(newOrder(signedInMain())).putExtra("id", "103"));
        waitFor(() -> text(job, R.id.tvCode).equals("QO0103"));
        job.findViewById(R.id.btn_chat).performClick();
        Intent toChat = started(job, ActivityChatListFCM.class);
        // A controller rather than build() lets the test drive the chat through stop and restart.
        ActivityController<ActivityChatListFCM> controller = Robolectric.buildActivity(ActivityChatListFCM.class, toChat).setup();
        RecyclerView list = loaded(controller.get()).findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The user leaves for another app and comes back; then the customer writes.
        controller.pause().stop().restart().start().resume();
        // The message is written as the customer would, type 1 from C23 to provider P1, so it
        // reaches the open chat as an incoming message.
        Chat2 message = new Chat2();
        message.id = message.customerid = "C23";
        message.providerid = "P1";
        message.type = 1;
        message.name = "Niran Thongdee";
        message.chat_text = "On my way";
        message.file = message.detail = message.image_profile = "";
        message.chat_datetime = Utils.getDateParameter();
        // push() adds the message under a new unique key in conversation 23_1, matching the
        // <customer>_1 keys used by conversation().
        FirebaseDatabase.getInstance().getReference().child("chat").child("23_1").child("messages").push().setValue(message);
        ChatFirebaseAdapter messages = (ChatFirebaseAdapter) list.getAdapter();
        waitFor(() -> messages.getItem(messages.getItemCount() - 1).chat_text.equals("On my way"));
        // After the pause, stop and restart cycle, the open chat still marks the incoming message
        // read.
        waitFor(() -> messages.getItem(messages.getItemCount() - 1).chat_read);

        // Without a network the customer can't load: the screen says so, and sending keeps the text.
        TestServer.down(() -> {
            ActivityChatListFCM offline = Robolectric.buildActivity(ActivityChatListFCM.class, toChat).setup().get();
            // The load error is shown as a message that names the ConnectException.
            waitFor(() -> message().contains("ConnectException"));
            type(offline, R.id.edt_comment, "Hello");
            offline.findViewById(R.id.btn_send).performClick();
            // Neither sending nor the invoice button clears the typed text while offline.
            offline.findViewById(R.id.btnInvoice).performClick();
            assertEquals("Hello", text(offline, R.id.edt_comment));
        });
    }

    @Test
    public void timelinePostAddedEditedAndDeleted() throws Exception {
        ActivityMain main = signedInMain();
        main.findViewById(R.id.btn_profile).performClick();
        ActivityProfileDetail detail = build(ActivityProfileDetail.class, started(main, ActivityProfileDetail.class));
        ListView list = detail.findViewById(R.id.list);
        // The list counts its header.
        assertEquals(3, list.getCount());
        assertEquals("Kitchen sink pipes replaced.", ((Timeline) list.getItemAtPosition(1)).TimelineDetail);
        // The reviews tab shows half stars.
        detail.findViewById(R.id.btn_33).performClick();
        // The review at position 2 shows 4.5 stars, with a delta of 0 so no rounding is accepted.
        assertEquals(4.5f, ((RatingBar) list.getAdapter().getView(2, null, list).findViewById(R.id.rating)).getRating(), 0);
        // Switching back to the posts tab makes the list hold Timeline items again for the casts
        // below.
        detail.findViewById(R.id.btn_22).performClick();

        detail.findViewById(R.id.layout_post).performClick();
        Intent toPost = started(detail, ActivityPostTimeline.class);
        ActivityPostTimeline post = build(ActivityPostTimeline.class, toPost);
        post.findViewById(R.id.btn_save).performClick();
        // Saving an empty form shows alert_empty instead of posting; the dialog is dismissed so
        // the next message() reads a new one.
        assertEquals(post.getString(R.string.alert_empty), message());
        alert().dismiss();
        type(post, R.id.edt_detail, "Bathroom tiles fixed.");
        type(post, R.id.edt_address, "Sathorn, Bangkok");
        post.findViewById(R.id.btn_image).performClick();
        pick(post, 2);
        // The grid shows one cell per picked image, two here.
        assertEquals(2, ((GridView) post.findViewById(R.id.list)).getCount());
        saved(detail, post, toPost);
        // Four rows: header plus three posts, the new one at position 1.
        waitFor(() -> list.getCount() == 4);
        Timeline added = (Timeline) list.getItemAtPosition(1);
        assertEquals("Sathorn, Bangkok", added.TimelineAddress);
        assertTrue(added.image.get(0).startsWith(Constants.HEADER + "uploads/"));
        assertTrue(added.image.get(1).startsWith(Constants.HEADER + "uploads/"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bathroom tiles fixed.", ((TextView) row.findViewById(R.id.tv_detail)).getText().toString());
        // The row shows one child view per image.
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.layout_image)).getChildCount());

        // Clicking position 1 opens the post form for editing, filled from that post.
        list.performItemClick(null, 1, 0);
        Intent toEdit = started(detail, ActivityPostTimeline.class);
        ActivityPostTimeline edit = build(ActivityPostTimeline.class, toEdit);
        assertEquals("Bathroom tiles fixed.", text(edit, R.id.edt_detail));
        type(edit, R.id.edt_detail, "Bathroom tiles and drain fixed.");
        saved(detail, edit, toEdit);
        waitFor(() -> ((Timeline) list.getItemAtPosition(1)).TimelineDetail.equals("Bathroom tiles and drain fixed."));
        assertEquals(4, list.getCount());
        // Editing only the text keeps the post's first uploaded image.
        assertEquals(added.image.get(0), ((Timeline) list.getItemAtPosition(1)).image.get(0));

        list.performItemClick(null, 1, 0);
        Intent toDelete = started(detail, ActivityPostTimeline.class);
        ActivityPostTimeline delete = build(ActivityPostTimeline.class, toDelete);
        delete.findViewById(R.id.btn_delete).performClick();
        waitFor(delete::isFinishing);
        // The result is handed back by hand, as in saved(), since Robolectric does not deliver it
        // between separately built screens.
        shadowOf(detail).receiveResult(toDelete, shadowOf(delete).getResultCode(), null);
        waitFor(() -> list.getCount() == 3);
        // After the delete, position 1 is again the post that was newest before the test added
        // one.
        assertEquals("Kitchen sink pipes replaced.", ((Timeline) list.getItemAtPosition(1)).TimelineDetail);
    }

    /** Confirms cancel on the job screen, picks the other reason with that remark, and sends it. */
    private static void cancel(ActivityMyJobProgress job, String remark) throws Exception {
        job.findViewById(R.id.btn_cancel).performClick();
        // The positive button of the confirm dialog opens the cancel form.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityCancel cancel = build(ActivityCancel.class, started(job, ActivityCancel.class));
        // The radio button tagged "5" is picked, the reason the remark goes with.
        cancel.findViewById(R.id.radioGroup).findViewWithTag("5").performClick();
        type(cancel, R.id.edt_remark, remark);
        cancel.findViewById(R.id.btn_ok).performClick();
    }

    /** Saves the post form and hands its result back to the profile, as the system does. */
    private static void saved(Activity profile, ActivityPostTimeline form, Intent toForm) throws Exception {
        form.findViewById(R.id.btn_save).performClick();
        waitFor(form::isFinishing);
        // The form's own result code is delivered with null data, the same as the system would
        // after finish().
        shadowOf(profile).receiveResult(toForm, shadowOf(form).getResultCode(), null);
        loaded(profile);
    }

    /** Opens the new order 101 from the my-jobs tab; the intent that opens its progress screen. */
    private static Intent newOrder(ActivityMain main) throws Exception {
        main.findViewById(R.id.btn_my_work).performClick();
        // Idling the looper lets the my-jobs fragment attach before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.list);
        // The list holds three jobs once loaded; position 0 is order 101.
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        return started(main, ActivityMyJobProgress.class);
    }

    /** The progress screen once the order and its customer have come. */
    private static ActivityMyJobProgress ready(Intent toJob) throws Exception {
        ActivityMyJobProgress job = build(ActivityMyJobProgress.class, toJob);
        // The wait expects code QO0101, so this helper suits only intents for order 101.
        waitFor(() -> text(job, R.id.tvCode).equals("QO0101"));
        return job;
    }
}
