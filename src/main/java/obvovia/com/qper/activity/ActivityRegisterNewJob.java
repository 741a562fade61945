/*
 * Lets a user propose a new occupation by name, paired with the phone number from the "phone"
 * intent extra. The register button first asks for confirmation: confirming posts the name and
 * phone through refer, and declining closes the screen. On success a non-cancelable dialog is
 * shown, and its button sets RESULT_OK before finishing, so only a successful submission reports
 * success to the caller.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityRegisterNewJob extends Activity {

    Bitmap bitmap2;
    private ServiceConnection serviceConnection;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new_job);
        context = this;
        serviceConnection = new ServiceConnection(this);
        // Read once and captured by the confirm listener, so every submission from this screen
        // sends the same phone.
        String phone = getIntent().getStringExtra("phone");
        EditText edtName = findViewById(R.id.edtName);
        LinearLayout btn_login = findViewById(R.id.btn_login);
        LinearLayout btn_back = findViewById(R.id.btn_back);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setTitle("ยืนยัน").setMessage("การลงทะเบียนเพิ่มอาชีพใหม่").setPositiveButton("แน่ใจแล้ว", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is read when the user confirms, so any edits made up to that
                        // tap are included.
                        refer(edtName.getText().toString(), phone);
                    }
                }).setNegativeButton("กลับไปเลือกอาชีพ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining finishes without calling setResult, so a caller waiting for a
                        // result receives RESULT_CANCELED.
                        finish();
                    }
                }).show();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back closes the screen the same way, with no result set.
                finish();
            }
        });
    }

    void refer(String name, String tel) {
        Map<String, Object> map = new HashMap<>();
        // These two keys form the whole request body for the refer endpoint.
        map.put("CategoryName", name);
        map.put("Tel", tel);
        // Only status 0 is success; RESULT_OK is set only after the user taps the next button. A
        // refusal or a failure shows its message.
        serviceConnection.post(true, Constants.URL_PREFER, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String object) {
                Response response = Jsonparser.parseResponse(object);
                if (response.status != 0) {
                    UtilApps.alerDialog(context, response.message);
                    return;
                }
                // The dialog cannot be cancelled, so the user has to tap its button before the
                // success result is set.
                new AlertDialog.Builder(context).setCancelable(false).setMessage("กรุณากด “ถัดไป” เพื่อรับรหัส OTP\nในการยืนยันหมายเลขโทรศัพท์").setPositiveButton("ถัดไป", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).show();
            }

            @Override
            public void fail(String object) {
                // A failed request shows its error text in a dialog and leaves the screen open.
                UtilApps.alerDialog(context, object);
            }
        });
    }
}
