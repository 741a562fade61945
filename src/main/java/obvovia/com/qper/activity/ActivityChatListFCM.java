/*
 * A provider's chat screen with one customer, stored in Firebase Realtime Database. onCreate
 * checks the stored profile, asks the server for the customer, then builds the conversation key,
 * binds the message list and starts a listener that marks incoming messages read. Text, photo and
 * invoice sends each push a message under chat/<key>/messages, overwrite the conversation summary
 * at chat/<key>/user, and ask the server to send a notification. The invoice button checks the
 * latest order's status before opening the quote dialog. The fields customer, CHAT_REFERENCE,
 * orderID and wallet are filled by server and database callbacks and read by the send methods,
 * which wait on a loaded customer.
 */
package obvovia.com.qper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.onesignal.OneSignal;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.ChatFirebaseAdapter;
import obvovia.com.qper.model.Chat2;
import obvovia.com.qper.model.ChatLog;
import obvovia.com.qper.model.ChatLogGroup;
import obvovia.com.qper.model.Customer;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.User;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

/**
 * Most fields are set asynchronously. customer is null and CHAT_REFERENCE holds its default until
 * the customer-profile request returns, and wallet stays 0.0 until the wallet request returns.
 */
public class ActivityChatListFCM extends FragmentActivity {
    String CHAT_REFERENCE = "chatmodel";
    private TextView tvTitle;
    boolean first = true;
    /**
     * Request code matched in onActivityResult to tell photo-picker results apart from other
     * activity results.
     */
    int PICK_PHOTO_FOR_CHAT = 3333;
    private ChatFirebaseAdapter firebaseAdapter;
    String customerID;
    Customer customer;
    Context context;
    private DatabaseReference mFirebaseDatabaseReference;
    private ValueEventListener valueEventListener;
    private Profile profile;
    private RecyclerView rvListMessage;
    private LinearLayoutManager mLinearLayoutManager;
    private ServiceConnection serviceConnection;
    private ServiceConnection aq;
    private BroadcastReceiver mBroadcastReceiver;
    private int currentFirstVisibleItem;
    private int currentVisibleItemCount;
    private int currentScrollState;
    private int currentTotalItemCount;
    /**
     * Invoice id taken from the newest list item that carries one. getDetail receives it when the
     * invoice button is pressed.
     */
    String orderID = "";
    /**
     * Number of message children seen by the read-marking listener. It is reset only when
     * markMessagesRead starts.
     */
    int countedMessages = 0;
    /**
     * Customer wallet balance parsed from the wallet request. postInvoice copies it into the quote
     * as "remaining".
     */
    Double wallet = 0.0;

    /**
     * Builds the screen only for a logged-in provider, then loads the customer before any chat
     * path exists. Until that request's callback runs, customer is null, so send and camera clicks
     * do nothing and the list has no adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        customerID = getIntent().getStringExtra("id");
        profile = UtilApps.getProfile(this);
        // With no stored profile, the saved profile, local chat logs and the push tag and
        // subscription are cleared, and the login screen is started on a cleared task. The early
        // return skips every view and listener setup below.
        if (profile == null) {
            UtilApps.saveJsonProfile(this, "");
            ChatLog.deleteAll(ChatLog.class);
            OneSignal.deleteTag("user");
            OneSignal.setSubscription(false);
            ChatLogGroup.deleteAll(ChatLogGroup.class);
            Intent intent = new Intent(this, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        ImageView btnInvoice = findViewById(R.id.btnInvoice);
        btnInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orderID is the value last captured from the message list, and it is "" until an
                // invoice message has been seen. Nothing opens before the customer's chat is set up.
                if (firebaseAdapter != null) getDetail(orderID);
            }
        });

        // The tooltip is built and shown on every creation of the screen. It anchors on the
        // invoice button and is dismissed by touching it.
        SimpleTooltip tooltip = new SimpleTooltip.Builder(this)
                .anchorView(btnInvoice)
                .text("สร้างใบเสนอค่าบริการที่นี่")
                .gravity(Gravity.TOP)

                .dismissOnOutsideTouch(false)
                .dismissOnInsideTouch(true)
                .modal(true)
                .animated(true)
                .animationDuration(2000)
                .contentView(R.layout.tooltip,R.id.tvTool)
                .focusable(true)
                .build();
        tooltip.show();

        context = this;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        aq = new ServiceConnection(this);
        rvListMessage = findViewById(R.id.list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom when the list first fills.
        mLinearLayoutManager.setStackFromEnd(true);
        tvTitle = findViewById(R.id.title);
        ImageView btnCamera = findViewById(R.id.btn_camera);
        final EditText edt_comment = findViewById(R.id.edt_comment);
        TextView btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input, or input before the customer has loaded, is kept unsent, but
                // whitespace-only text is still sent.
                if (customer != null && !edt_comment.getText().toString().isEmpty()) {
                    postMessage("", edt_comment.getText().toString());
                    edt_comment.setText("");
                }
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked photo is posted to the customer's chat, so it waits for the customer.
                if (customer == null) return;
                // Single-pick mode is used, so onActivityResult only reads the first returned
                // image.
                ImagePicker.with(ActivityChatListFCM.this)                         //  Initialize ImagePicker with activity or fragment context
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))         //  Toolbar color
                        .setFolderMode(true)                    //  Folder mode
                        .setFolderTitle("Album")                //  Folder title
                        .setDirectoryName("Camera")     //  Image capture folder name
                        .setMultipleMode(false)     //  Multi mode
                        .setShowNumberIndicator(true)                    //  Show number indicator
                        .setMaxSize(10)                                 //  Max images can be selected
                        .setRequestCode(PICK_PHOTO_FOR_CHAT)                                 //  Request code
                        .start();
            }
        });
        // The server is asked for the customer in the context of this provider: the intent's "id"
        // becomes CustomerID and the stored profile's id becomes ProviderID.
        final Map<String, Object> params = new HashMap<>();
        params.put("CustomerID", customerID);
        params.put("ProviderID", profile.customerID);
        serviceConnection = new ServiceConnection(this);
        serviceConnection.post(true, Constants.URL_GET_PROFILE_CUSTOMER, params, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                // A null parse result covers an unknown customer. The dialog cannot be dismissed
                // except through its button, which closes the screen.
                customer = Jsonparser.parseCustomer(response);
                if (customer == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false).setMessage("ไม่พบผู้ใช้งาน").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                    return;
                }

                // The wallet request is fired now that customer.customerID is known. Its result
                // arrives later and independently.
                getWallet();
                try {
                    // A failure to set the title is swallowed so that the chat setup below still
                    // runs.
                    tvTitle.setText(customer.customerName);
                } catch (Exception e) {
                }
                // CHAT_REFERENCE starts as "chatmodel". It is set here to customerID
                // + "_" + the provider's customerID, for example "12_34". postMessage,
                // postInvoice, postFirst, markMessagesRead and onStop all build their paths from it, so
                // they only reach this conversation once this callback has run.
                CHAT_REFERENCE = customer.customerID + "_" + profile.customerID;
                // The adapter reads chat/<CHAT_REFERENCE>/messages, the same node that
                // postMessage, postInvoice and postFirst push into. The server connection is
                // handed to it as well.
                firebaseAdapter = new ChatFirebaseAdapter(context, mFirebaseDatabaseReference.child("chat").
                        child(CHAT_REFERENCE).child("messages"), serviceConnection);
                firebaseAdapter.setCustomer(customer);
                firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        super.onItemRangeInserted(positionStart, itemCount);

                        // Auto-scroll happens only when nothing is fully visible yet, or when the
                        // insert is at the end and the user was looking at the item just before
                        // it. Example: 10 messages shown with item 9 fully visible, and one
                        // arrives at position 10, so messageCount is 11, 10 >= 10 and 9 == 10 - 1,
                        // and the list scrolls. If the user had scrolled up to item 5, it stays
                        // put.
                        int messageCount = firebaseAdapter.getItemCount();
                        int lastVisiblePosition =
                                mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastVisiblePosition == -1 ||
                                (positionStart >= (messageCount - 1) &&
                                        lastVisiblePosition == (positionStart - 1))) {
                            rvListMessage.scrollToPosition(positionStart);
                        }

                        // Remember the invoice of the latest message that carries one
                        for(int x = 0;x<firebaseAdapter.getItemCount();x++){
                            Chat2 chat = firebaseAdapter.getItem(x);
                            if(chat.invoice != null && !chat.invoice.isEmpty()){
                                orderID = chat.invoice;
                            }
                        }

                    }

                });
                // The layout manager and adapter are attached only here, once CHAT_REFERENCE
                // points at this conversation.
                rvListMessage.setLayoutManager(mLinearLayoutManager);

                rvListMessage.setAdapter(firebaseAdapter);
                Log.i("asdasd", "" + firebaseAdapter.getItemCount());
                // The read-marking listener is started after CHAT_REFERENCE is set, so it watches
                // the same messages node the adapter shows.
                markMessagesRead();
            }

            @Override
            public void fail(String error) {
                // The server's error text is shown as is, and the screen stays open with no
                // customer loaded.
                UtilApps.alerDialog(context, error);
            }
        });

    }


    /**
     * Sends one message from the provider. An empty file makes it a text message (type 1). A
     * non-empty file, such as the value returned by postImage's upload, makes it a photo message
     * (type 2). Requires customer to be loaded.
     */
    void postMessage(String file, String chat_text) {
        Log.d("AAAA", "The client is connected to the server,Sendint Message");
        Chat2 chat = new Chat2();

        // Provider ids carry a "P" prefix and customer ids a "C" prefix. markMessagesRead compares sender
        // ids against "P" + customerID, so these prefixes must stay in step with it.
        chat.id = "P" + profile.customerID;
        chat.chat_text = chat_text;
        chat.name = profile.storeName;

        chat.image_profile = profile.picture;
        chat.chat_datetime = Utils.getDateParameter();
        chat.file = file;
        chat.chat_read = false;
        chat.customerid = "C" + customer.customerID;
        chat.providerid = "P" + profile.customerID;
        chat.detail = "";
        chat.status = 0;
        if (file.isEmpty())
            chat.type = 1;
        else
            chat.type = 2;

        User user = new User();
        user.setCustomerID("C" + customer.customerID);
        user.setCustomerName(customer.customerName);
        user.setCustomerImage(customer.picture);
        user.setProviderID("P" + profile.customerID);
        user.setProviderName(profile.storeName);
        user.setProviderImage(profile.picture);
        user.setLastMessage(chat_text);
        user.setDate(Utils.getDateParameter());
        user.setRead(false);
        user.setLastMessageFrom("P" + profile.customerID);
        user.isInvoice = false;

        // push() creates a new child key for each message, so messages are never overwritten. The
        // summary under "user" is replaced on each send, so it always holds the latest message and
        // sender.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                child("messages").push().setValue(chat);
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                child("user").setValue(user);

        // The notification request goes out after the writes are queued. Its result is not used,
        // so a failed notification does not undo the message.
        push(customer.customerID, profile.customerID, chat_text);

    }

    // Marks messages from the other side as read and counts the messages
    private void markMessagesRead() {
        countedMessages = 0;
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Runs for the whole messages node on each change. Messages whose id is not this
                // provider's "P" id get chat_read set to true.
                for (DataSnapshot snap : dataSnapshot.getChildren()) {

                    // A child without an id makes getValue() return null, and the resulting
                    // exception is caught, so that child is neither marked nor counted.
                    try {
                        if (!(snap.child("id").getValue().toString().equals("P" + profile.customerID))) {
                            snap.getRef().child("chat_read").setValue(true);
                        }
                        countedMessages++;
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                child("messages").addValueEventListener(valueEventListener);
    }

    /**
     * Detaches the read-marking listener from the same path it was added to, so messages arriving
     * while the screen is hidden stay unread. The null check covers a stop before the customer
     * loaded or with no profile.
     */
    @Override
    protected void onStop() {
        if (mFirebaseDatabaseReference != null && valueEventListener != null)
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                    child("messages").removeEventListener(valueEventListener);
        Log.i("stop", "stop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reattaches what onStop removed, so messages arriving after a return are marked read.
        if (valueEventListener != null)
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                    child("messages").addValueEventListener(valueEventListener);
    }


    /**
     * A non-empty pick is resized through the server connection and uploaded. Cancelled or empty
     * picks post nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The check ensures that only results for PICK_PHOTO_FOR_CHAT are handled.
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, data, PICK_PHOTO_FOR_CHAT)) {
            ArrayList<Image> images = ImagePicker.getImages(data);
            if (!images.isEmpty()) {
                Bitmap bitmap = serviceConnection.resizeImageForImageView(images.get(0).getPath());
                postImage(bitmap);

            }
        }
    }

    /**
     * Asks the server to notify the other side. The text is the store name and message joined by "
     * : ", for example "Shop : hello". Both callbacks are empty, so the outcome is ignored.
     */
    void push(String customerID, String providerID, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("Message", profile.storeName + " : " + message);
        params.put("ProviderID", providerID);
        params.put("CustomerID", customerID);

        serviceConnection.post(false, Constants.URL_PUSH, params, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {

            }

            @Override
            public void fail(String error) {

            }
        });
    }

    /**
     * Uploads the bitmap, then posts a photo message whose file is the response's "data" string
     * and whose text is the send_image string. A response without "data" or a failed upload only
     * logs or does nothing, so no chat message appears.
     */
    void postImage(Bitmap bitmap) {
        Map<String, Object> params = new HashMap<>();
        params.put("UploadFile", bitmap);
        serviceConnection.post(true, Constants.URL_POST_IMAGE, params, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    postMessage(jsonObject.getString("data"), getString(R.string.send_image));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {

            }
        });
    }

    /**
     * Reads data.wallet from the response into wallet. On a JSON error or a failed request, wallet
     * keeps its previous value, 0.0 at first.
     */
    void getWallet() {

        Map<String, Object> params = new HashMap<>();
        params.put("CustomerID", customer.customerID);
        serviceConnection.post(false, Constants.URL_WALLET, params, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject = jsonObject.getJSONObject("data");
                    wallet = Double.parseDouble(jsonObject.getString("wallet"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {

            }
        });
    }

    /**
     * Shows the quote dialog. Send saves the price and note on the server first, and only the
     * success callback writes the quote into the chat. The dialog is dismissed right after the
     * request starts, without waiting for it.
     */
    void invoice() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_invoice);
        final EditText edtPrice, edtDetail;
        TextView btnSend, btnCancel;
        edtPrice = dialog.findViewById(R.id.edtPrice);
        edtDetail = dialog.findViewById(R.id.edtDetail);
        btnSend = dialog.findViewById(R.id.btnSend);
        btnCancel = dialog.findViewById(R.id.btnCancel);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Map<String, Object> params = new HashMap<>();
                params.put("CustomerID", customer.customerID);
                params.put("ProviderID", profile.customerID);
                // Price and note are sent as the raw field text, with no number check, so an empty
                // price is sent as an empty string.
                params.put("Prices", edtPrice.getText().toString());
                params.put("Note", edtDetail.getText().toString());
                serviceConnection.post(true, Constants.URL_SAVE_INVOICE, params, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String response) {
                        // The fields are read again when the response arrives. The dismissed
                        // dialog's views still hold the entered text.
                        postInvoice(edtPrice.getText().toString(), edtDetail.getText().toString());

                    }

                    @Override
                    public void fail(String error) {

                    }
                });
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Writes a quote message (type 3, status 1) whose detail is a JSON string built from the
     * price, store name, the profile's SubName as "type", the note as "title" and wallet as
     * "remaining". Date, time and address are left empty.
     */
    void postInvoice(String price, String chat_text) {
        Chat2 chat = new Chat2();
        chat.id = "P" + profile.customerID;
        chat.chat_text = chat_text;
        chat.name = profile.storeName;
        chat.image_profile = profile.picture;
        chat.chat_datetime = Utils.getDateParameter();
        chat.file = "";
        chat.chat_read = false;
        chat.customerid = "C" + customer.customerID;
        chat.providerid = "P" + profile.customerID;
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("price", price);
            jsonObject.put("storeName", profile.storeName);
            jsonObject.put("type", profile.SubName);
            jsonObject.put("date", "");
            jsonObject.put("time", "");
            jsonObject.put("address", "");
            jsonObject.put("title", chat_text);
            jsonObject.put("remaining", wallet);
            // The invoice field starts empty here. The observer in onCreate only records non-empty
            // values, so this message does not replace orderID by itself.
            chat.invoice = "";
            chat.detail = jsonObject.toString();
            chat.status = 1;
            chat.type = 3;

        } catch (JSONException e) {
        }

        User user = new User();
        user.setCustomerID("C" + customer.customerID);
        user.setCustomerName(customer.customerName);
        user.setCustomerImage(customer.picture);
        user.setProviderID("P" + profile.customerID);
        user.setProviderName(profile.storeName);
        user.setProviderImage(profile.picture);
        // The summary shows a fixed quote label instead of the note, and isInvoice marks the last
        // message as a quote.
        user.setLastMessage("เสนอค่าบริการ");
        user.setDate(Utils.getDateParameter());
        user.setRead(false);
        user.setLastMessageFrom("P" + profile.customerID);
        user.isInvoice = true;

        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                child("messages").push().setValue(chat);
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                child("user").setValue(user);


        push(customer.customerID, profile.customerID, chat_text);

    }

    /**
     * Same message and summary writes as postMessage, but it sets no type, status or detail and
     * sends no notification.
     */
    void postFirst(String chat_text) {
        Chat2 chat = new Chat2();
        chat.id = "P" + profile.customerID;
        chat.chat_text = chat_text;
        chat.name = profile.storeName;
        chat.image_profile = profile.picture;
        chat.chat_datetime = Utils.getDateParameter();
        chat.file = "";
        chat.chat_read = false;
        chat.customerid = "C" + customer.customerID;
        chat.providerid = "P" + profile.customerID;

        User user = new User();
        user.setCustomerID("C" + customer.customerID);
        user.setCustomerName(customer.customerName);
        user.setCustomerImage(customer.picture);
        user.setProviderID("P" + profile.customerID);
        user.setProviderName(profile.storeName);
        user.setProviderImage(profile.picture);
        user.setLastMessage(chat_text);
        user.setDate(Utils.getDateParameter());
        user.setRead(false);
        user.setLastMessageFrom("P" + profile.customerID);
        user.isInvoice = false;

        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                child("messages").push().setValue(chat);
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).
                child("user").setValue(user);


    }

    /**
     * Decides whether a new quote may be opened. If the adapter holds a non-empty orderID, the
     * order is fetched with the passed id, and the dialog opens only when the order's status is 0,
     * below 0 or exactly 4. Otherwise the dialog opens at once.
     */
    void getDetail(final String orderID) {
        Map<String, Object> params = new HashMap<>();
        params.put("ProviderID", profile.customerID);
        params.put("OrderID", orderID);
        if (firebaseAdapter.orderID != null && !firebaseAdapter.orderID.isEmpty())
            serviceConnection.post(true, Constants.URL_ORDER_DETAIL, params, new ServiceConnection.CallBackListener() {
                @Override
                public void callback(String response) {
                    MyJob myJob = Jsonparser.parserJobDetail(response);
                    if (myJob != null) {
                        // Example: status 2 shows the warning and opens nothing, while status 4
                        // opens the quote dialog. A null parse result or a failed request does
                        // neither.
                        if (myJob.orderStatus >= 1 && myJob.orderStatus != 4) {
                            UtilApps.alerDialog(context, "ยังมีบริการค้างอยู่");
                        } else
                            invoice();
                    }

                }

                @Override
                public void fail(String error) {

                }
            });
        else
            invoice();
    }

}
