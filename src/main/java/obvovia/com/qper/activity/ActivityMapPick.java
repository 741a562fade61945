package obvovia.com.qper.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import obvovia.com.qper.R;
import obvovia.com.qper.model.MyJob;

/**
 * Shows where a job takes place, its address and its "lat,long" point, and hands the point to the
 * device's map app.
 */
public class ActivityMapPick extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_pick);
        context = this;
        // A missing "model" extra makes the next lines throw.
        final MyJob myJob = (MyJob) getIntent().getSerializableExtra("model");

        TextView tvAddress = findViewById(R.id.tv_address);
        TextView tvLatLong = findViewById(R.id.tv_latlong);
        TextView btnMap = findViewById(R.id.btn_map);

        tvAddress.setText(myJob.AppointmentAddress);
        // AppointmentLatLong is shown and used as one "lat,long" string and is never parsed here.
        tvLatLong.setText(myJob.AppointmentLatLong);

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // geo:lat,long?q=lat,long(label) puts a pin on the point, named with the address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + myJob.AppointmentLatLong
                        + "?q=" + myJob.AppointmentLatLong + "(" + Uri.encode(myJob.AppointmentAddress) + ")"));
                // With no app able to open a geo URI, startActivity throws
                // ActivityNotFoundException.
                startActivity(intent);
            }
        });
    }
}
