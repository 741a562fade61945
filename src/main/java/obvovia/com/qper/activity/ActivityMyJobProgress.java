/*
 * Shows the progress of one order for the signed-in provider and lets them accept, finish, cancel,
 * chat, call or rate it. onCreate binds the views and calls getDetail with the order id from the
 * intent. The getDetail callback fills the step time labels from the order log, shows the customer
 * and order fields, and wires the action buttons. It also starts getCustomer and calls
 * markTimeline. getCustomer sets the shared customer and CHAT_REFERENCE fields, which postInvoice
 * needs before it can write a chat message to Firebase and send a push. Accepting or finishing
 * posts to the service, then calls postInvoice, then closes the screen from a dialog.
 */
package obvovia.com.qper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Chat2;
import obvovia.com.qper.model.Customer;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.model.MyJobLog;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.model.User;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.PrettyTime;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class ActivityMyJobProgress extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the callbacks and click listeners use it to build intents
     * and dialogs.
     */
    Context context;

    /**
     * Null until the getCustomer callback parses the profile; the rate button, the cancel intent
     * and postInvoice all read it.
     */
    Customer customer;
    CircleImageView imageProfile;
    TextView tvFinish, tvTimeFinish, tvAccept, tv_give_ratings;
    TextView tvTimeAccept, tvTimeProgress, tvProgress, tv_time_give_ratings;
    ImageView icon1, icon2, icon3, icon4, icon5;
    View line1, line2, line3, line4, line5;
    /**
     * The order id from the intent, sent as OrderID in the detail request.
     */
    String id = "";
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Holds "chatmodel" until getCustomer replaces it; postInvoice writes under
     * chat/<CHAT_REFERENCE>.
     */
    String CHAT_REFERENCE = "chatmodel";
    private TextView btnCancel;
    private LinearLayout btnChat;
    private TextView btnOK;
    private TextView tvDate5;
    private LinearLayout btnCall;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvDate;
    /**
     * Created in onCreate and created again in getCustomer; push posts through whichever instance
     * is current.
     */
    private ServiceConnection serviceConnection;
    TextView btnRate;
    /**
     * The signed-in provider; its customerID is sent as ProviderID in every request and is used
     * for the chat ids.
     */
    private Profile profile;
    private ImageView btnPin, btnRank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        context = this;

        // getStringExtra returns null when the extra is absent, so id then replaces its empty
        // default with null.
        id = getIntent().getStringExtra("id");

        profile = UtilApps.getProfile(this);
        imageProfile = findViewById(R.id.image_profile);
        serviceConnection = new ServiceConnection(ActivityMyJobProgress.this);

        btnRate = findViewById(R.id.btnRate);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        tvDate = findViewById(R.id.tv_date);

        tvAccept = findViewById(R.id.tv_accept);
        tvTimeAccept = findViewById(R.id.tv_time_accept);
        tvProgress = findViewById(R.id.tv_progress);
        tvTimeProgress = findViewById(R.id.tv_time_progress);
        tvFinish = findViewById(R.id.tv_finish);
        tvTimeFinish = findViewById(R.id.tv_time_finish);
        tv_give_ratings = findViewById(R.id.tv_give_ratings);
        tv_time_give_ratings = findViewById(R.id.tv_time_give_ratings);
        btnOK = findViewById(R.id.btn_ok);

        btnPin = findViewById(R.id.btn_pin);
        btnRank = findViewById(R.id.btn_rank);

        btnCancel = findViewById(R.id.btn_cancel);
        tvDate5 = findViewById(R.id.tvDate5);

        icon1 = findViewById(R.id.icon1);
        icon2 = findViewById(R.id.icon2);
        icon3 = findViewById(R.id.icon3);
        icon4 = findViewById(R.id.icon4);
        icon5 = findViewById(R.id.icon5);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);

        btnChat = findViewById(R.id.btn_chat);
        btnCall = findViewById(R.id.btn_call);

        // Opens the wallet screen, whatever the order's state.
        TextView btnDetail = findViewById(R.id.btnDetail);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityWallet.class);
                startActivity(intent);
            }
        });

        // Starts ActivityRate with no extras; getDetail sets a new listener on the same view
        // before onCreate returns.
        TextView btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityRate.class);
                startActivity(intent);
            }
        });



        // Called last, so every view is bound before the response callback can touch it.
        getDetail(id);
    }

    /**
     * Posts ProviderID and OrderID to the order-detail service and builds the whole screen from
     * the one JSON reply. Both the log list and the job are parsed from it. The request failure
     * callback is empty, so on failure the layout keeps its defaults.
     */
    void getDetail(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("ProviderID", profile.customerID);
        map.put("OrderID", id);
        // Log entry i goes to label i: 0 accept time, 1 progress time, 2 finish time, 3 ratings
        // time.
        final TextView tvArray[] = new TextView[]{tvTimeAccept, tvTimeProgress, tvTimeFinish, tv_time_give_ratings};
        serviceConnection.post(true, Constants.URL_ORDER_DETAIL, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response_json) {

                // The status log, in the order the parser returns it; each entry carries a
                // StatusTimeStamp shown as a relative time.
                ArrayList<MyJobLog> logs = Jsonparser.parserOrderLog(response_json);

                for (int i = 0; i < logs.size(); i++) {

                    tvArray[i].setText(PrettyTime.getTimeAgo(context, logs.get(i).StatusTimeStamp));
                    // The second log entry, the progress step, is also shown in tvDate5.
                    if (i == 1) {
                        tvDate5.setText(PrettyTime.getTimeAgo(context, logs.get(i).StatusTimeStamp));
                    }

                    // Once the ratings time label has text, each later pass overwrites the finish
                    // time with that entry's time.
                    if(!tv_time_give_ratings.getText().toString().isEmpty()){
                        tvTimeFinish.setText(PrettyTime.getTimeAgo(context, logs.get(i).StatusTimeStamp));
                    }
                }


                final TextView tvCode = findViewById(R.id.tvCode);

                // Parsed from the same reply as the logs; when it is null, no fields or listeners
                // below are set and the buttons keep their layout state.
                final MyJob myJob = Jsonparser.parserJobDetail(response_json);
                if (myJob != null) {

                    Log.i("status", "" + myJob.orderStatus);
                    // Runs as a separate request, so the customer stays null until that reply
                    // arrives, after this callback returns.
                    getCustomer(myJob.customerID);
                    tvName.setText(myJob.customerName);
                    tvAddress.setText(myJob.AppointmentAddress);
                    tvDate.setText(Utils.dateConvert2(myJob.appointmentDate));
                    // An empty picture URL skips the load, so the layout's own image stays.
                    if (!myJob.customerPicture.isEmpty()) {
                        Picasso.with(context).load(myJob.customerPicture).placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(imageProfile);
                    }
                    tvCode.setText(myJob.OrderRef);

                    imageProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ActivityProfileCustomer.class);
                            intent.putExtra("id", myJob.customerID);
                            startActivity(intent);
                        }
                    });

                    btnChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ActivityChatListFCM.class);
                            intent.putExtra("id", myJob.customerID);
                            startActivity(intent);
                        }
                    });

                    btnCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myJob.Tel));
                            startActivity(intent);
                        }
                    });

                    btnPin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ActivityMapPick.class);
                            // Passing the job as an extra requires MyJob to be Serializable or
                            // Parcelable.
                            intent.putExtra("model", myJob);
                            startActivity(intent);
                        }
                    });

                    btnRank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ActivityRankingUser.class);
                            startActivity(intent);
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Only the OK button leads to ActivityCancel; dismissing the dialog
                            // does nothing.
                            new AlertDialog.Builder(context).setMessage(R.string.cancel_job).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(context, ActivityCancel.class);
                                    intent.putExtra("id", myJob.orderID);
                                    intent.putExtra("model", myJob);
                                    intent.putExtra("customer", customer);
                                    startActivity(intent);

                                }
                            }).show();

                        }
                    });

                    tvAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ActivityMapPick.class);
                            intent.putExtra("model", myJob);
                            startActivity(intent);
                        }
                    });

                    // The default action accepts the order by posting OrderStatus "2" to the
                    // approve/reject service; a status-2 order gets a new listener further down.
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Map<String, Object> map = new HashMap<>();
                            map.put("ProviderID", profile.customerID);
                            map.put("OrderID", myJob.orderID);
                            map.put("OrderStatus", "2");

                            serviceConnection.post(true, Constants.URL_APPROVE_REJECT_ORDER, map, new ServiceConnection.CallBackListener() {
                                @Override
                                public void callback(String res) {
                                    Response response = Jsonparser.parseResponse(res);
                                    // A status of 0 counts as success; any other status, or a
                                    // failed request, leaves the screen unchanged.
                                    if (response.status == 0) {
                                        // Posts a chat message with status 3 and a push before
                                        // closing, when the customer has loaded.
                                        postInvoice("", "ตอบรับงาน", myJob, 3);
                                        // Not cancelable, so the screen closes only through OK.
                                        new AlertDialog.Builder(context).setCancelable(false).setMessage(response.message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                finish();

                                            }
                                        }).show();
                                    }

                                }

                                @Override
                                public void fail(String error) {

                                }
                            });

                        }
                    });

                    // An order in status 2 shows a green finish button in place of the accept
                    // button and cannot be cancelled.
                    if (myJob.orderStatus == 2) {

                        btnOK.setBackgroundColor(getResources().getColor(R.color.green));
                        btnOK.setText(getString(R.string.job_finish_btn));

                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Map<String, Object> map = new HashMap<>();
                                map.put("ProviderID", profile.customerID);
                                map.put("OrderID", myJob.orderID);

                                // Finishes the order; on success postInvoice writes a chat message
                                // with status 4, then the review dialog closes the screen.
                                serviceConnection.post(true, Constants.URL_FINISH_ORDER, map, new ServiceConnection.CallBackListener() {
                                    @Override
                                    public void callback(String res) {
                                        Response response = Jsonparser.parseResponse(res);
                                        if (response.status == 0) {
                                            postInvoice("", "เสร็จสิ้นงาน", myJob, 4);
                                            new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.job_review)).setMessage(getString(R.string.job_review_message)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).show();
                                        }

                                    }

                                    @Override
                                    public void fail(String error) {

                                    }
                                });

                            }
                        });

                        btnCancel.setVisibility(View.GONE);

                    } else if (myJob.orderStatus >= 3 || myJob.orderStatus <= 0) {
                        btnRate.setVisibility(View.VISIBLE);
                        btnOK.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                    }

                    // Runs after the button branches; only the icons, lines and label colours
                    // change there.
                    markTimeline(myJob.orderStatus);

                }

            }

            @Override
            public void fail(String error) {

            }
        });

        // This replaces the listener set in onCreate and passes the customer.
        btnRate.setOnClickListener(new View.OnClickListener() {
            // Replaces the listener wired in onCreate so the loaded customer can be passed on.
            @Override
            public void onClick(View v) {
                // ActivityRate reads the customer, which is null until getCustomer answers.
                if (customer == null) return;
                Intent intent = new Intent(context, ActivityRate.class);
                intent.putExtra("model", customer);
                startActivity(intent);
            }
        });

    }

    /**
     * Paints the five-step timeline for the order status. Status 1 marks the first icon as in
     * progress and greys the later labels. Statuses 2 and 3 draw the same thing. Status 4 sets all
     * five icons to progress_did and colours line1 to line5 green. Any other value changes
     * nothing, so the layout's drawables stay.
     */
    void markTimeline(int status) {

        switch (status) {

            case 1:

                // Step one is in progress, so every later label and time is greyed.
                icon1.setImageResource(R.drawable.progress_doing);
                line1.setBackgroundColor(getResources().getColor(R.color.green));
                tvProgress.setTextColor(getResources().getColor(R.color.grey_line));
                tvTimeProgress.setTextColor(getResources().getColor(R.color.grey_line));

                tvFinish.setTextColor(getResources().getColor(R.color.grey_line));
                tvTimeFinish.setTextColor(getResources().getColor(R.color.grey_line));

                tv_time_give_ratings.setTextColor(getResources().getColor(R.color.grey_line));
                tv_give_ratings.setTextColor(getResources().getColor(R.color.grey_line));

                break;

            case 2:

                // Step one is done, step two is in progress, and the fifth icon and line are
                // marked as reached.
                icon1.setImageResource(R.drawable.progress_did);
                icon2.setImageResource(R.drawable.progress_doing);
                icon5.setImageResource(R.drawable.progress_did);

                line1.setBackgroundColor(getResources().getColor(R.color.green));
                line2.setBackgroundColor(getResources().getColor(R.color.green));
                line5.setBackgroundColor(getResources().getColor(R.color.green));
                icon3.setImageResource(R.drawable.progress_done);
                icon4.setImageResource(R.drawable.progress_done);


                break;

            case 3:
                icon1.setImageResource(R.drawable.progress_did);
                icon2.setImageResource(R.drawable.progress_doing);
                icon5.setImageResource(R.drawable.progress_did);

                line1.setBackgroundColor(getResources().getColor(R.color.green));
                line2.setBackgroundColor(getResources().getColor(R.color.green));
                line5.setBackgroundColor(getResources().getColor(R.color.green));
                icon3.setImageResource(R.drawable.progress_done);
                icon4.setImageResource(R.drawable.progress_done);
                break;
            case 4:

                // Every step is marked done and every line is green.
                icon1.setImageResource(R.drawable.progress_did);
                icon2.setImageResource(R.drawable.progress_did);
                icon5.setImageResource(R.drawable.progress_did);
                line1.setBackgroundColor(getResources().getColor(R.color.green));
                line2.setBackgroundColor(getResources().getColor(R.color.green));
                line3.setBackgroundColor(getResources().getColor(R.color.green));
                icon3.setImageResource(R.drawable.progress_did);
                line4.setBackgroundColor(getResources().getColor(R.color.green));
                line5.setBackgroundColor(getResources().getColor(R.color.green));
                icon4.setImageResource(R.drawable.progress_did);

                break;

        }

    }

    /**
     * Posts CustomerID and ProviderID to the customer-profile service and stores the parsed
     * customer. It also sets the rank icon and the chat key, which postInvoice depends on. The
     * failure callback is empty, so on failure the customer stays null.
     */
    void getCustomer(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("CustomerID", id);
        map.put("ProviderID", profile.customerID);

        // Replaces the serviceConnection field, so later push calls go through this instance.
        serviceConnection = new ServiceConnection(ActivityMyJobProgress.this);
        serviceConnection.post(true, Constants.URL_GET_PROFILE_CUSTOMER, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response_json) {

                customer = Jsonparser.parseCustomer(response_json);
                // The customer's level number, parsed to an int, selects the rank icon.
                btnRank.setImageResource(UtilApps.getImageRankingUser(Integer.parseInt(customer.level.LevelNumber)));

                // The chat key is "customerID_providerID", kept by this screen for its own
                // customer.
                CHAT_REFERENCE = customer.customerID + "_" + profile.customerID;

            }

            @Override
            public void fail(String error) {

            }
        });

    }

    /**
     * Builds a Chat2 message and a User summary for the provider–customer chat and writes both to
     * Firebase under the CHAT_REFERENCE key, then sends a push to the customer. Both callers pass
     * an empty price and a status of 3 (accept) or 4 (finish).
     */
    void postInvoice(String price, String text, MyJob myJob, int status) {
        // Without the customer (its profile request failed or is pending) there is no chat to
        // write to.
        if (customer == null) return;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        Chat2 chat = new Chat2();
        // The "P" and "C" prefixes tell provider ids from customer ids inside the chat records.
        chat.id = "P" + profile.customerID;
        chat.chat_text = text;
        chat.name = customer.customerName;
        chat.image_profile = customer.picture;
        chat.chat_datetime = Utils.getDateParameter();
        chat.file = "";
        chat.chat_read = false;
        chat.customerid = "C" + customer.customerID;
        chat.providerid = "P" + profile.customerID;
        // JSONObject.put throws only for a null key or a non-finite number. If it throws, invoice,
        // detail, status and type stay unset and the message is still written.
        try {
            JSONObject detail = new JSONObject();
            detail.put("price", price);
            detail.put("storeName", profile.storeName);
            detail.put("type", profile.SubName);
            detail.put("date", Utils.dateConvertChat(myJob.appointmentDate));
            detail.put("time", Utils.timeConvertChat(myJob.appointmentDate));
            detail.put("address", myJob.AppointmentAddress);
            detail.put("title", text);
            chat.invoice = myJob.OrderRef;
            chat.detail = detail.toString();
            chat.status = status;
            // Type 3 marks this chat entry as an invoice card; status is the order step passed by
            // the caller.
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
        user.setLastMessage(text);
        user.setDate(Utils.getDateParameter());
        user.setRead(false);
        user.setLastMessageFrom("P" + profile.customerID);
        // Flags the last message in the chat summary as an invoice.
        user.isInvoice = true;
        // push() creates a new child with a unique, time-ordered key, so each call adds a message
        // and never overwrites one.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").push().setValue(chat);
        // setValue replaces the whole user node, so it always holds the summary of the latest
        // message.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("user").setValue(user);

        push(customer.customerID, profile.customerID, text);

    }

    /**
     * Posts the message, prefixed with the store name and " : ", to the push service for this
     * customer and provider. Any result or failure is ignored.
     */
    void push(String customerId, String providerId, String message) {
        Map map = new HashMap();
        map.put("Message", profile.storeName + " : " + message);
        map.put("ProviderID", providerId);
        map.put("CustomerID", customerId);

        serviceConnection.post(false, Constants.URL_PUSH, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String result) {

            }

            @Override
            public void fail(String error) {

            }
        });
    }



}
