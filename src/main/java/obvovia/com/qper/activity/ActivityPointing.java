package obvovia.com.qper.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import obvovia.com.qper.R;

/**
 * Opens from the rating tile on the dashboard and only shows its layout.
 */
public class ActivityPointing extends AppCompatActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set, and nothing is loaded or sent.
        setContentView(R.layout.activity_pointing);
        context = this;

    }
}
