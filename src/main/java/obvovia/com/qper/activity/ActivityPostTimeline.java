/*
 * Handles both a new timeline post and an edit of an existing one, chosen by whether a Timeline
 * came in as "model". Pictures come from ImagePicker and sit in AdapterImage. On save each picture
 * is resized through ServiceConnection and posted with the text to the post or edit URL, while
 * delete posts only the two ids. All three paths go through save, which closes the screen with
 * RESULT_OK on any status except 2.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterImage;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.model.Timeline;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Adds a timeline post, or edits or deletes the Timeline passed as "model", and returns
 * RESULT_OK so that ActivityProfileDetail reloads its timeline.
 */
public class ActivityPostTimeline extends AppCompatActivity {
    Context context;
    ServiceConnection serviceConnection;
    Profile profile;
    Timeline timeline;
    AdapterImage adapterImage;
    /**
     * The same request code starts the picker and is matched in onActivityResult, so both places
     * depend on this one value.
     */
    int PICK_PHOTO_FOR_TIMELINE = 4444;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_timeline);
        context = this;
        serviceConnection = new ServiceConnection(this);
        profile = UtilApps.getProfile(this);
        // Null for a new post.
        timeline = (Timeline) getIntent().getSerializableExtra("model");

        final EditText edtDetail = findViewById(R.id.edt_detail);
        final EditText edtAddress = findViewById(R.id.edt_address);
        TextView btnImage = findViewById(R.id.btn_image);
        TextView btnSave = findViewById(R.id.btn_save);
        TextView btnDelete = findViewById(R.id.btn_delete);
        GridView list = findViewById(R.id.list);
        adapterImage = new AdapterImage(context);
        list.setAdapter(adapterImage);

        // An edit fills only the two text fields. The picture grid starts empty either way.
        if (timeline != null) {
            edtDetail.setText(timeline.TimelineDetail);
            edtAddress.setText(timeline.TimelineAddress);
            // The delete button becomes visible only here, so its handler, which reads timeline,
            // can only run when timeline is set.
            btnDelete.setVisibility(View.VISIBLE);
        }

        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens in folder view with multiple selection. Its result comes back
                // through onActivityResult under PICK_PHOTO_FOR_TIMELINE.
                ImagePicker.with(ActivityPostTimeline.this)
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))
                        .setFolderMode(true)
                        .setFolderTitle("Album")
                        .setDirectoryName("Camera")
                        .setMultipleMode(true)
                        .setShowNumberIndicator(true)
                        // A post holds at most five pictures, Photo1 to Photo5.
                        .setMaxSize(5)
                        .setRequestCode(PICK_PHOTO_FOR_TIMELINE)
                        .start();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String detail = edtDetail.getText().toString();
                // The detail is required, but the address may be empty and is then sent as an
                // empty string.
                if (detail.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.alert_empty));
                    return;
                }
                Map<String, Object> param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                param.put("TimelineDetail", detail);
                param.put("TimelineAddress", edtAddress.getText().toString());
                // Picked pictures go under the keys the timeline is read back with; an edit
                // without new pictures keeps the post's old ones.
                for (int i = 0; i < adapterImage.getCount(); i++) {
                    // Example: three picked images give Photo1, Photo2 and Photo3, each the
                    // resized result for that image's file path.
                    param.put("Photo" + (i + 1), serviceConnection.resizeImageForImageView(adapterImage.getItem(i).getPath()));
                }
                if (timeline == null) {
                    save(Constants.URL_POST_TIMELINE, param);
                } else {
                    // The edit request sends the same fields as a new post, plus TimelineID.
                    param.put("TimelineID", timeline.TimelineID);
                    save(Constants.URL_EDIT_TIMELINE, param);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                param.put("TimelineID", timeline.TimelineID);
                // Delete shares save, so a refusal shows the server's message, and success also
                // returns RESULT_OK.
                save(Constants.URL_DELETE_TIMELINE, param);
            }
        });
    }

    /**
     * Status 2 is a refusal and shows the server's message; anything else closes the screen with
     * RESULT_OK.
     */
    void save(String url, Map<String, Object> param) {
        // fail is empty, so a network failure leaves the screen open with no message.
        serviceConnection.post(true, url, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String data) {
                Response response = Jsonparser.parseResponse(data);
                if (response.status == 2) {
                    UtilApps.alerDialog(context, response.message);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void fail(String data) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A new pick replaces the pictures picked before.
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, intent, PICK_PHOTO_FOR_TIMELINE)) {
            adapterImage.clear();
            adapterImage.addAll(ImagePicker.getImages(intent));
        }
    }
}
