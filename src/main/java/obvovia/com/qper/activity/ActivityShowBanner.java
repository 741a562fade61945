/*
 * Shows the image at the URL in the "url" extra, loaded with Glide into a zoomable PhotoView, such
 * as the banner that ActivityShop opens.
 */
package obvovia.com.qper.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import obvovia.com.qper.R;

import uk.co.senab.photoview.PhotoView;

public class ActivityShowBanner extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_banner);
        String url = getIntent().getStringExtra("url");
        PhotoView photoView = findViewById(R.id.banner);
        Glide.with(this).load(url).into(photoView);
    }
}
