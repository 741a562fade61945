/*
 * Runs a two-step withdrawal for the signed-in provider. The code button posts only ProviderID.
 * The OK button posts ProviderID, the typed Qoins amount and the typed code. The amount must not
 * be empty, while the code field is sent as typed, even when empty. On the withdrawal reply,
 * status 2 shows the server's message and any other status closes the screen. Transport failures
 * of either request are ignored.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Withdraws Qoins: asks the server for a code, then sends the amount with that code. On success it
 * closes, and ActivityWallet shows the new balance when it resumes.
 */
public class ActivityWalletWithdraw extends AppCompatActivity {
    Context context;
    ServiceConnection serviceConnection;
    Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
        context = this;
        serviceConnection = new ServiceConnection(this);
        // The customerID from the stored profile is sent as ProviderID in both requests.
        profile = UtilApps.getProfile(this);

        final EditText edtAmount = findViewById(R.id.edt_amount);
        final EditText edtOtp = findViewById(R.id.edt_otp);
        TextView btnOtp = findViewById(R.id.btn_otp);
        TextView btnOK = findViewById(R.id.btn_ok);

        btnOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                serviceConnection.post(true, Constants.URL_WITHDRAW_OTP, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String data) {
                        // The server says where the code went, or why none was sent.
                        UtilApps.alerDialog(context, Jsonparser.parseResponse(data).message);
                    }

                    @Override
                    public void fail(String data) {

                    }
                });
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = edtAmount.getText().toString();
                // Only emptiness is checked. The amount goes out as the typed string, so "250" is
                // sent as "250", and its format and size are left to the server.
                if (amount.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.alert_empty));
                    return;
                }
                Map<String, Object> param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                param.put("Qoins", amount);
                // The code is not checked here, so pressing OK before asking for a code sends
                // whatever the field holds.
                param.put("Otp", edtOtp.getText().toString());
                serviceConnection.post(true, Constants.URL_WITHDRAW_QOIN, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String data) {
                        Response response = Jsonparser.parseResponse(data);
                        // Status 2 is a refusal (wrong code, not enough Qoins).
                        if (response.status == 2) {
                            UtilApps.alerDialog(context, response.message);
                        } else {
                            finish();
                        }
                    }

                    // A failure is ignored, and the screen stays open with the typed values.
                    @Override
                    public void fail(String data) {

                    }
                });
            }
        });
    }
}
