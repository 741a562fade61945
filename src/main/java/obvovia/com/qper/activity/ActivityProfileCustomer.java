/*
 * Shows one customer's profile, whose id arrives as the "id" intent extra, and reloads it from the
 * server each time the screen resumes. onCreate binds the views and makes both rank images open
 * ActivityRankingUser. onResume calls getUpdate, whose callback parses the reply into a Customer
 * and fills the text fields, picture, animated progress bar and the two rank images. A failed
 * request leaves the views as they were.
 */
package obvovia.com.qper.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Customer;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityProfileCustomer extends AppCompatActivity {

    Context context;
    private TextView tvName, tvEmail, tvPhone, tvScore, tv_number;
    private CircleImageView imageProfile;
    private ProgressBar progressBar;
    private ServiceConnection serviceConnection;
    private ImageView btnRank, btnRank2;

    /**
     * Customer id from the launching intent; it is read once in onCreate and sent again on every
     * resume, and it is null when the extra is absent.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        context = this;
        id = getIntent().getStringExtra("id");

        progressBar = findViewById(R.id.progressBar);
        serviceConnection = new ServiceConnection(this);

        tvScore = findViewById(R.id.tv_score);
        tv_number = findViewById(R.id.tv_number);
        tvName = findViewById(R.id.tv_name);
        tvEmail = findViewById(R.id.tv_email);
        tvPhone = findViewById(R.id.tv_phone);
        btnRank = findViewById(R.id.btn_rank);
        btnRank2 = findViewById(R.id.btn_rank2);
        imageProfile = findViewById(R.id.image_profile);

        btnRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityRankingUser.class);
                startActivity(intent);
            }
        });
        // Both rank images open the same ranking screen; they differ only in the level image each
        // shows.
        btnRank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityRankingUser.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate reloads the profile whenever the user comes back,
        // for example from the ranking screen.
        getUpdate(id);
    }

    /**
     * Posts the id as "CustomerID" to the profile URL and fills the views from the parsed reply;
     * the fields are expected to be non-null, since the callback calls methods on them directly.
     */
    void getUpdate(String customerid) {
        Map<String, Object> param = new HashMap<>();
        param.put("CustomerID", customerid);
        serviceConnection.post(true, Constants.URL_GET_PROFILE_CUSTOMER, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String s) {
                Customer customer = Jsonparser.parseCustomer(s);
                tvName.setText(customer.customerName);
                tvEmail.setText(customer.UserRef);
                tvPhone.setText(customer.tel);
                // An empty picture string skips the load, so the image laid out in the layout
                // stays.
                if (!customer.picture.isEmpty()) {
                    Picasso.with(context).load(customer.picture).placeholder(R.drawable.login_logo).into(imageProfile);
                }
                tvScore.setText(customer.score);

                // Shows the points needed for the next level followed by a localized suffix, for
                // example "500 " plus the profile_time string.
                tv_number.setText(customer.level.NextLevelScore + " " + getString(R.string.profile_time));

                // The score string is parsed as a double and cut to an int, so "42.7" animates
                // progress from 0 to 42; ProgressBar clamps the value to its max, and a
                // non-numeric score throws here after the text fields were already set.
                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, (int) Double.parseDouble(customer.score));
                animation.setDuration(100);
                animation.setInterpolator(new LinearInterpolator());
                animation.start();

                // LevelNumber must be an integer string; "3" shows the image for level 3 on
                // btnRank and for level 4 on btnRank2.
                btnRank.setImageResource(UtilApps.getImageRankingUser(Integer.parseInt(customer.level.LevelNumber)));
                btnRank2.setImageResource(UtilApps.getImageRankingUser(Integer.parseInt(customer.level.LevelNumber) + 1));
            }

            // Failures are ignored, leaving whatever the last successful load showed.
            @Override
            public void fail(String s) {
            }
        });
    }
}
