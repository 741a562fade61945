/*
 * Sends a problem report. It loads feedback categories into a spinner, prefills the contact fields
 * from the stored profile, lets the user attach one picked image, and posts the report. The
 * category list field holds the same entries, in the same order, as the spinner adapter, so the
 * selected position indexes it directly when submitting. The attachment arrives through
 * onActivityResult as a resized bitmap and makes a check mark visible. A successful post shows a
 * confirmation whose OK button closes the screen.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterFeedback;
import obvovia.com.qper.model.FeedbackCat;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityFeedBack extends Activity {
    Context context;
    private ServiceConnection serviceConnection;
    /**
     * Request code handed to the picker and matched again in onActivityResult.
     */
    int PICK_PHOTO_FOR_FEEDBACK = 3333;
    private ImageView chk;
    /**
     * Stays null until an image is picked; while null, no ProblemFile key is sent.
     */
    Bitmap bitmapFile = null;
    private Spinner spinner;
    /**
     * Starts empty and is replaced as a whole by the parsed categories. It must stay in step with
     * the spinner adapter because the submit reads list.get(pos).
     */
    ArrayList<FeedbackCat> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        context = this;
        Profile profile = UtilApps.getProfile(this);
        serviceConnection = new ServiceConnection(this);
        EditText edtEmail = findViewById(R.id.edt_email);
        EditText edt_name = findViewById(R.id.edt_name);
        EditText edt_phone = findViewById(R.id.edt_phone);
        EditText edt_detail = findViewById(R.id.edt_detail);
        LinearLayout btn_login = findViewById(R.id.btn_login);
        chk = findViewById(R.id.checkbox);
        TextView btnFile = findViewById(R.id.btn_file);
        spinner = findViewById(R.id.spn);
        // The request is asynchronous, so a submit made before the categories arrive finds an
        // empty spinner and stops at the pos check.
        serviceConnection.get(true, Constants.URL_GET_FEEDBACK_CAT, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String data) {
                // The response is parsed without checking its status. The adapter is filled from
                // this same list, which keeps spinner positions and list indexes aligned.
                list = Jsonparser.parserFeedbackCat(data);
                AdapterFeedback adapterFeedback = new AdapterFeedback(context);
                adapterFeedback.addAll(list);
                spinner.setAdapter(adapterFeedback);
            }

            @Override
            public void fail(String data) {

            }
        });
        btnFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.with(ActivityFeedBack.this)
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))
                        .setFolderMode(true) // set folder mode
                        .setFolderTitle("Album") // folder selection title
                        .setDirectoryName("Camera") // image directory name
                        .setMultipleMode(false)
                        .setShowNumberIndicator(true)
                        .setMaxSize(10)
                        .setRequestCode(PICK_PHOTO_FOR_FEEDBACK) // identifies this picker's result in onActivityResult
                        .start();
            }
        });
        // Prefilled values can be edited. The edited text is sent with the report, and the stored
        // profile is left unchanged.
        edtEmail.setText(profile.email);
        edt_name.setText(profile.customerName);
        edt_phone.setText(profile.tel);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email, name, phone and detail are checked in that order; the first empty one
                // shows the same alert_empty message and stops the submit.
                String email = edtEmail.getText().toString();
                String phone = edt_phone.getText().toString();
                String name = edt_name.getText().toString();
                String detail = edt_detail.getText().toString();
                if (email.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.alert_empty));
                    return;
                }
                if (name.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.alert_empty));
                    return;
                }
                if (phone.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.alert_empty));
                    return;
                }
                if (detail.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.alert_empty));
                    return;
                }

                // With no category loaded (their request failed) the position is -1: nothing to send.
                int pos = spinner.getSelectedItemPosition();
                if (pos < 0) {
                    UtilApps.alerDialog(context, getString(R.string.error));
                    return;
                }

                Map<String,Object> param = new HashMap<>();
                // pos is a valid index here because the adapter was built from this list and the
                // negative case has already returned.
                param.put("ProblemType",list.get(pos).CategoryID);
                param.put("ProblemEmail",email);
                param.put("ProblemName",name);
                param.put("ProblemTel",phone);
                param.put("ProblemDetail",detail);
                if (bitmapFile != null){
                    param.put("ProblemFile",bitmapFile);
                }
                // UserID comes from the stored profile, not from the editable fields, so changing
                // the name or email does not change whose report it is.
                param.put("UserType",1);
                param.put("UserID",profile.customerID);
                serviceConnection.post(true, Constants.URL_FEEDBACK, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String data) {
                    Response response = Jsonparser.parseResponse(data);
                        // On status 2 the generic error string is shown rather than the server's
                        // message, and the screen stays open so the user can retry.
                        if (response.status == 2){
                            UtilApps.alerDialog(context,getString(R.string.error));
                        }else new AlertDialog.Builder(context).setMessage(getString(R.string.save_successful)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();

                    }
                    @Override
                    public void fail(String data) {
                        
                    }
                });
            }
        });
    }

    /**
     * Only the first picked image is used. Picking again replaces bitmapFile, and the check mark
     * stays visible once any image has been attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, intent, PICK_PHOTO_FOR_FEEDBACK)) {
            ArrayList<Image> images = ImagePicker.getImages(intent);
            if (!images.isEmpty()) {
                bitmapFile = serviceConnection.resizeImageForImageView(images.get(0).getPath());
                chk.setVisibility(View.VISIBLE);
            }
        }
    }
}
