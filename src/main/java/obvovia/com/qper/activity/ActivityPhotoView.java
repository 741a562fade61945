/*
 * Pages through the list of Gallery entries passed as "model", with one FragmentImage for each
 * entry, carrying that entry's gallery_photo_big value. FragmentStatePagerAdapter drops the
 * fragments of pages far from view and keeps only their saved state.
 */
package obvovia.com.qper.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import obvovia.com.qper.R;
import obvovia.com.qper.fragment.FragmentImage;
import obvovia.com.qper.model.Gallery;

/**
 * Full-screen pages of the "model" photos, one FragmentImage each, titled with the "name" extra.
 */
public class ActivityPhotoView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        setTitle(getIntent().getStringExtra("name"));
        // The list is final so that the adapter below can read it, and its size sets the page
        // count.
        final ArrayList<Gallery> list = (ArrayList<Gallery>) getIntent().getSerializableExtra("model");

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                // Each fragment gets only the big photo's string under "model", not the whole
                // Gallery object.
                bundle.putString("model", list.get(position).gallery_photo_big);
                FragmentImage fragment = new FragmentImage();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
    }
}
