/*
 * Shows a customer passed in the intent extra "model" and lets the provider give them a star
 * rating. The rating and the customer's ID are posted to the rate endpoint, and the server's reply
 * message then appears in a dialog whose OK button closes the screen. onCreate has to run before
 * saveRate, because saveRate uses the connection and context set up there.
 */
package obvovia.com.qper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Customer;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityRate extends AppCompatActivity {

    /**
     * Built in onCreate with this activity and used by saveRate for the rate request.
     */
    ServiceConnection serviceConnection;
    /**
     * Holds this activity so the anonymous callbacks can build the result dialog.
     */
    Context context;
    Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        Customer customer = (Customer) getIntent().getSerializableExtra("model");
        context = this;
        serviceConnection = new ServiceConnection(this);
        profile = UtilApps.getProfile(this);
        ImageView imageProfile = findViewById(R.id.image_profile);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_email = findViewById(R.id.tv_email);
        TextView tvDo = findViewById(R.id.tvDo);
        TextView tvFinish = findViewById(R.id.tvFinish);
        ProgressBar progressBar = findViewById(R.id.progressBar2);
        Glide.with(this).load(customer.picture).into(imageProfile);
        tv_name.setText(customer.customerName);
        tv_email.setText(customer.email);
        // The score is parsed as a double and truncated, so "4.7" becomes 4. A non-numeric score
        // throws NumberFormatException and onCreate fails.
        int score = (int) Double.parseDouble(customer.score);
        tvDo.setText(customer.NumberOrderSuccess);
        tvFinish.setText(score + "");
        // The bar's maximum is the truncated score and its progress is the success count. For
        // example, score 10 and NumberOrderSuccess "7" give a bar at 7 of 10; a count above the
        // score is clamped to the maximum.
        progressBar.setMax(score);
        progressBar.setProgress(Integer.parseInt(customer.NumberOrderSuccess));

        TextView btnSend = findViewById(R.id.btnSend);
        RatingBar ratingBar = findViewById(R.id.rating1);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is read when the button is tapped, so the last star value chosen is
                // the one sent, as a float such as 3.5.
                saveRate(ratingBar.getRating(), customer.customerID);
            }
        });
        ImageView btnRate = findViewById(R.id.btnRate);
        // The level number must be an integer string; it picks the rank icon shown on the button.
        btnRate.setImageResource(UtilApps.getImageRankingUser(Integer.parseInt(customer.level.LevelNumber)));
    }

    //save rate
    void saveRate(float rate, String customerID) {

        Map<String, Object> map = new HashMap<>();
        map.put("CustomerID", customerID);
        map.put("Rate", rate);
        serviceConnection.post(true, Constants.URL_RATE, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String result) {
                Response response = Jsonparser.parseResponse(result);
                // The dialog is not cancelable, so the only way out is OK, which finishes this
                // activity and returns to the previous screen.
                new AlertDialog.Builder(context).setCancelable(false).setMessage(response.message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }

            // On failure nothing is shown and the screen stays open.
            @Override
            public void fail(String error) {

            }
        });
    }
}
