/*
 * Lets a provider cancel an order: the chosen reason and an optional remark are posted to the
 * server with status "-2", and a cancellation message is then written into the Firebase chat
 * shared by that customer and provider. onCreate reads the order id, the MyJob and the Customer
 * from the intent extras. The OK handler posts the request and shows the server's message in a
 * dialog that closes the screen. It calls postInvoice only when the returned status is 0.
 * postInvoice writes a type-3 Chat2 message and a User summary under the chat key, then push asks
 * the server to notify the customer.
 */
package obvovia.com.qper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Chat2;
import obvovia.com.qper.model.Customer;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.model.User;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class ActivityCancel extends AppCompatActivity {
    Context context;
    Profile profile;
    ServiceConnection serviceConnection;

    Customer customer;
    MyJob myJob;
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Static and overwritten by postInvoice with the customer-provider key, so its value is shared
     * by every instance of this activity.
     */
    static String CHAT_REFERENCE = "chatmodel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        context = this;
        // The signed-in provider's profile supplies the ProviderID sent to the server and the
        // store details written into the chat.
        profile = UtilApps.getProfile(this);
        String id = getIntent().getStringExtra("id");
        // The "model" extra must be present; postInvoice dereferences it without a null check and
        // skips the chat when "customer" is missing.
        customer = (Customer) getIntent().getSerializableExtra("customer");
        myJob = (MyJob) getIntent().getSerializableExtra("model");


        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Hidden or shown by the listener below; its text is read again both when OK is pressed
        // and after the server replies.
        final EditText editText = findViewById(R.id.edt_remark);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton reasonButton = ActivityCancel.this.findViewById(group.getCheckedRadioButtonId());
                String tag = (String) reasonButton.getTag();
                // tag "5" is the "other reason" choice, which needs the remark field
                if (tag.equals("5")) {
                    editText.setVisibility(View.VISIBLE);
                } else {
                    editText.setVisibility(View.GONE);
                }
            }
        });

        serviceConnection = new ServiceConnection(this);
        TextView button = findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton reasonButton = ActivityCancel.this.findViewById(radioGroup.getCheckedRadioButtonId());
                // Nothing is sent until a reason is picked; with no selection the checked id is -1
                // and findViewById returns null.
                if (reasonButton == null) return;
                final String tag = (String) reasonButton.getTag();
                // The button's visible label, not its tag, goes into the chat detail as the
                // reason, while the tag is what the server receives.
                final String reasonText = reasonButton.getText().toString();
                Map<String, Object> map = new HashMap<>();
                map.put("ProviderID", profile.customerID);
                map.put("OrderID", id);
                map.put("OrderStatus", "-2");
                map.put("Reason", tag);
                // The remark is sent even when the field is hidden, carrying whatever text it
                // still holds from an earlier "other" choice.
                map.put("OtherReason", editText.getText().toString());

                // The chat update runs only after the server accepts the cancel (status 0); a
                // refusal or a failed request shows its message and leaves the chat untouched.
                serviceConnection.post(true, Constants.URL_APPROVE_REJECT_ORDER, map, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String _result) {
                        Response response = Jsonparser.parseResponse(_result);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setCancelable(false);
                        // The dialog is shown for any parsed reply, and its OK button finishes the
                        // activity whether or not the cancel succeeded.
                        builder.setMessage(response.message);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();

                        // myJob.Prices becomes the price in the chat detail, and -2 matches the
                        // OrderStatus sent to the server.
                        if (response.status == 0)
                            postInvoice(myJob.Prices, reasonText, editText.getText().toString(), myJob, -2);
                    }

                    @Override
                    public void fail(String _result) {
                        UtilApps.alerDialog(context, _result);
                    }
                });
            }
        });
    }

    /**
     * Builds the cancellation chat message and the chat summary from the customer, the profile and
     * the job, and writes both under chat/<key>; status is stored on the message.
     */
    void postInvoice(String price, String reasonText, String remark, MyJob job, int status) {
        // Without the customer (its profile request failed) there is no chat to write to.
        if (customer == null) return;
        // The key puts the customer id first: customer 12 and provider 34 give "12_34", and both
        // the messages and the user summary live under it.
        CHAT_REFERENCE = customer.customerID + "_" + profile.customerID;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        Chat2 chat = new Chat2();
        // Participant ids carry a role prefix, "P" for the provider and "C" for the customer, so
        // provider 34 is written as "P34".
        chat.id = "P" + profile.customerID;
        chat.chat_text = "ยกเลิกบริการ";
        chat.name = customer.customerName;
        chat.image_profile = customer.picture;
        chat.chat_datetime = Utils.getDateParameter();
        chat.file = "";
        chat.chat_read = false;
        chat.customerid = "C" + customer.customerID;
        chat.providerid = "P" + profile.customerID;

        // If any put throws, invoice, detail, status and type stay unset, and the message is still
        // written without them.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("price", price);
            jsonObject.put("storeName", profile.storeName);
            jsonObject.put("type", profile.SubName);
            jsonObject.put("date", Utils.dateConvertChat(job.appointmentDate));
            jsonObject.put("time", Utils.timeConvertChat(job.appointmentDate));
            jsonObject.put("address", job.AppointmentAddress);
            jsonObject.put("title", "ยกเลิกบริการ");
            jsonObject.put("reason", reasonText);
            jsonObject.put("other", remark);


            // The JSON fields are serialised into detail as one string, and invoice holds the
            // order reference.
            chat.invoice = job.OrderRef;
            chat.detail = jsonObject.toString();
            chat.status = status;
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
        user.setLastMessage("ยกเลิกบริการ");
        user.setDate(Utils.getDateParameter());
        user.setRead(false);
        user.setLastMessageFrom("P" + profile.customerID);

        user.isInvoice = true;


        // push() adds the message under a newly generated key, so each cancel appends one entry,
        // while setValue on "user" replaces the whole summary node.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").push().setValue(chat);
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("user").setValue(user);

        // The notification request goes out right after the writes are queued, without waiting for
        // Firebase to confirm them.
        push(customer.customerID, profile.customerID, "ยกเลิกบริการ");
    }

    /**
     * Asks the server to notify the customer with the text prefixed by the store name, so store
     * "A" sends "A : " plus the message; both callbacks are empty, so success and failure are
     * ignored.
     */
    void push(String customerID, String providerID, String message) {
        Map params = new HashMap();
        params.put("Message", profile.storeName + " : " + message);
        params.put("ProviderID", providerID);
        params.put("CustomerID", customerID);
        serviceConnection.post(false, Constants.URL_PUSH, params, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String _result) {

            }

            @Override
            public void fail(String _result) {

            }
        });
    }

}
