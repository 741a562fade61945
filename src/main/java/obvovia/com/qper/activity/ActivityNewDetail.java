/*
 * Shows one news item passed in through the intent extras: the title in mainNew, the body in
 * detailNew, and the picture URL "pic" loaded into imageNew with Picasso. Nothing is fetched from
 * the network apart from the image.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityNewDetail extends Activity {

    Context context;
    private Profile profile;
    private ServiceConnection serviceConnection;
    private TextView detailNew;
    private TextView mainNew;
    private ImageView imageNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);

        profile = UtilApps.getProfile(this);
        context = this;

        serviceConnection = new ServiceConnection(this);

        detailNew = findViewById(R.id.detail_new);
        mainNew = findViewById(R.id.main_new);
        imageNew = findViewById(R.id.image_new);

        Bundle extras = getIntent().getExtras();
        // The intent must carry a non-null "pic" extra, because isEmpty is called on it.
        String pic = extras.getString("pic");
        String title = extras.getString("title");
        String detail = extras.getString("detail");

        mainNew.setText(title);
        detailNew.setText(detail);
        // A non-empty pic is loaded as a URL, with the default picture shown while it loads.
        if (!pic.isEmpty()) {
            Picasso.with(context).load(pic).placeholder(R.drawable.default_pic).into(imageNew);
        }else {
            // An empty pic still goes through Picasso with the same placeholder, so imageNew shows
            // the default picture.
            Picasso.with(context).load("AAA").placeholder(R.drawable.default_pic).into(imageNew);
        }
    }
}
