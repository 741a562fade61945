/*
 * Provider sign-up screen. The register button checks for a 6-character password, a 10-character
 * phone number and a chosen sub-category, then posts them. Any reply whose status is not 2 is read
 * for data.ProviderID, and ActivityOTP is opened with the entered values and that ID. The
 * sub-category comes back from ActivityCategory through onActivityResult, which sets catID and the
 * button label. The category button runs the phone and password checks first, so a category can
 * only be chosen once both are valid.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityRegister extends Activity {

    /**
     * The empty value means no category has been chosen, which the register check rejects; only
     * onActivityResult sets it.
     */
    String catID = "";
    Context context;
    Bitmap bitmap;
    Bitmap bitmap2;
    private ServiceConnection serviceConnection;
    private TextView btnCat;
    private TextView btnCardID;
    private ImageView imageProfile;
    /**
     * Request code given to the image picker started from the card ID button.
     */
    int PICK_PHOTO_FOR_AVATAR = 3333;
    int PICK_PHOTO_FOR_AVATAR2 = 4444;
    /**
     * Kept as a field so onActivityResult can trigger a registration with performClick.
     */
    LinearLayout btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // When started with "Exit me" set to true, the activity closes at once, before any view is
        // looked up or any listener is attached.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }
        context = this;
        EditText edt_pass = findViewById(R.id.edt_pass);
        EditText edt_phone = findViewById(R.id.edt_phone);
        btnCardID = findViewById(R.id.btn_cardID);
        EditText edt_id_friend = findViewById(R.id.edt_id_friend);
        imageProfile = findViewById(R.id.image_profile);
        serviceConnection = new ServiceConnection(this);
        btnCat = findViewById(R.id.spn_cat);

        // The last known location is looked up but not stored; without a location permission the
        // look-up is refused and the catch below passes over it.
        Criteria criteria = new Criteria();
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String provider = lm.getBestProvider(criteria, true);
            lm.getLastKnownLocation(provider);

        } catch (Exception e) {

        }
        btn_login = findViewById(R.id.btn_login);
        LinearLayout btn_back = findViewById(R.id.btn_back);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = edt_pass.getText().toString();
                String phone = edt_phone.getText().toString();

                // The checks run in order (password empty, password length, phone empty, phone
                // length, category), and the first one that fails shows a toast and stops. Lengths
                // count characters, so "12345" and "1234567" are both refused.
                if (pass.isEmpty()) {
                    Toast.makeText(context, R.string.enter_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pass.length() != 6) {
                    Toast.makeText(context, "รหัสผ่าน 6 หลักเท่านั้น", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.isEmpty()) {
                    Toast.makeText(context, R.string.enter_number_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.toString().length() != 10) {
                    Toast.makeText(context, getString(R.string.enter_number_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (catID.isEmpty()) {
                    Toast.makeText(context, R.string.enter_select_subCategoryID, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the password, phone and sub-category are sent here; the friend code goes to
                // ActivityOTP instead.
                Map<String, Object> map = new HashMap<>();
                map.put("Password", pass);
                map.put("Tel", phone);
                map.put("SubCategoryID", catID);

                serviceConnection.post(true, Constants.URL_PROVIDER_REGISTE, map, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String object) {

                        // Status 2 is treated as a refusal and its message shown; every other
                        // status is read as success.
                        Response response = Jsonparser.parseResponse(object);
                        String ProviderID = null;
                        if (response.status == 2) {
                            UtilApps.alerDialog(context, response.message);
                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(object);
                                // The data member is taken as a string and parsed again into an
                                // object, from which ProviderID is read.
                                String mydata = jsonObject.getString("data").toString();
                                JSONObject dataObj = new JSONObject(mydata);
                                ProviderID = dataObj.getString("ProviderID");
                                Intent intent = new Intent(context, ActivityOTP.class);
                                intent.putExtra("Password", pass);
                                // The phone is the one registered; the friend code is read again
                                // from its field, so an edit made while the request was running is
                                // what ActivityOTP receives.
                                intent.putExtra("Tel", phone);
                                // ActivityOTP receives the category ID as it stands when the reply
                                // arrives.
                                intent.putExtra("SubCategoryID", catID);
                                intent.putExtra("ID", ProviderID);
                                intent.putExtra("Code", edt_id_friend.getText().toString());
                                startActivity(intent);
                            } catch (JSONException e) {
                            }
                        }
                    }

                    @Override
                    public void fail(String object) {
                        // A failed request shows its error text in a toast.
                        Toast.makeText(context, object, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        btnCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checks as the register button, but the phone is checked before the
                // password. Both must pass before a category can be chosen.
                String pass = edt_pass.getText().toString();
                String phone = edt_phone.getText().toString();
                if (phone.isEmpty()) {
                    Toast.makeText(context, R.string.enter_number_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.toString().length() != 10) {
                    Toast.makeText(context, getString(R.string.enter_number_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pass.isEmpty()) {
                    Toast.makeText(context, R.string.enter_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pass.length() != 6) {
                    Toast.makeText(context, "รหัสผ่าน 6 หลักเท่านั้น", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The phone is passed on to the category picker under the key "phone".
                Intent intent = new Intent(context, ActivityCategory.class);
                intent.putExtra("phone", phone);
                // Request code 1234 is the one onActivityResult matches to accept the chosen
                // category.
                startActivityForResult(intent, 1234);
            }
        });


        btnCardID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens the picker in single-selection mode with PICK_PHOTO_FOR_AVATAR as its
                // request code.
                ImagePicker.with(ActivityRegister.this)                         //  Initialize ImagePicker with activity context
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))         //  Toolbar color
                        .setFolderMode(true)                    //  Folder mode
                        .setFolderTitle("Album")                     //  Folder title
                        .setDirectoryName("Camera")             //  Directory name for captured image
                        .setMultipleMode(false)                 //  Single selection
                        .setShowNumberIndicator(true)           //  Show number indicator
                        .setMaxSize(10)                          //  Max images can be selected
                        .setRequestCode(PICK_PHOTO_FOR_AVATAR) //  Request code
                        .start();

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1234 result with RESULT_OK is handled, and it is expected to carry "id" and
        // "title" extras.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                String id = data.getStringExtra("id");
                String title = data.getStringExtra("title");
                catID = id;
                btnCat.setText(title);
                // An id of "9999" triggers the register button right away, which re-runs every
                // check and posts. For example, a result of id "9999" with some title sets catID
                // to "9999", shows that title and submits without a further tap.
                if (id.equals("9999"))
                    btn_login.performClick();
            }
        }
    }

}
