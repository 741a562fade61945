/*
 * Second step of sign-up: it reads the Tel, Password, SubCategoryID, ID and Code extras, shows the
 * phone number and waits for the typed code. The OK button posts all of these with the typed Otp
 * to the check URL. On any status other than 2 it calls ActivityLogin.login with the same Tel and
 * Password, so the new provider reaches ActivityMain already signed in. The resend button posts
 * only ProviderID and Tel and shows whatever message comes back.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Checks the code sent to the new provider's phone; on success it signs in with the Tel and
 * Password from ActivityRegister and opens ActivityMain (ActivityLogin.login).
 */
public class ActivityOTP extends Activity {
    Context context;
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = this;
        serviceConnection = new ServiceConnection(this);
        // All five extras are read once and captured by the listeners. A missing extra stays null
        // and goes into the request map as null.
        final String password = getIntent().getStringExtra("Password");
        final String tel = getIntent().getStringExtra("Tel");
        final String subCategoryID = getIntent().getStringExtra("SubCategoryID");
        final String providerID = getIntent().getStringExtra("ID");
        final String code = getIntent().getStringExtra("Code");

        final EditText edt_otp = findViewById(R.id.edt_otp);
        TextView tv_phone = findViewById(R.id.tv_phone);
        LinearLayout btn_ok = findViewById(R.id.btn_ok);
        TextView btn_resend = findViewById(R.id.btn_resend);
        tv_phone.setText(tel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = edt_otp.getText().toString();
                // Only emptiness is checked here, not the code's length or whether it is all
                // digits.
                if (otp.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.alert_empty));
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("ProviderID", providerID);
                map.put("Tel", tel);
                map.put("SubCategoryID", subCategoryID);
                // The Code from the intent and the typed Otp go into the same request.
                map.put("Code", code);
                map.put("Otp", otp);
                serviceConnection.post(true, Constants.URL_PROVIDER_CHECK_OTP, map, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String object) {
                        Response response = Jsonparser.parseResponse(object);
                        if (response.status == 2) {
                            UtilApps.alerDialog(context, response.message);
                        } else {
                            // Sign-in reuses this screen's connection and passes this activity,
                            // which login finishes after starting ActivityMain.
                            ActivityLogin.login(ActivityOTP.this, serviceConnection, tel, password);
                        }
                    }

                    @Override
                    public void fail(String object) {
                        // A failed request shows ServiceConnection's message as it is.
                        UtilApps.alerDialog(context, object);
                    }
                });
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("ProviderID", providerID);
                map.put("Tel", tel);
                serviceConnection.post(true, Constants.URL_PROVIDER_CREATE_OTP, map, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String object) {
                        // The reply is only shown as a message. The Code sent with later checks
                        // stays the one from the intent.
                        UtilApps.alerDialog(context, Jsonparser.parseResponse(object).message);
                    }

                    @Override
                    public void fail(String object) {
                        UtilApps.alerDialog(context, object);
                    }
                });
            }
        });
    }
}
