/*
 * Shows the signed-in provider's own profile, read from UtilApps.getProfile, as a ListView with a
 * header and three tabs: about, timeline and reviews. Each tab exists twice, once in the header
 * (btn1 to btn3) and once in a top bar (btn11 to btn33) that appears when the header's tab row
 * scrolls near the top of the screen. Timeline and review lists are fetched from the server on
 * resume and after a post or an edit, and are kept in fields that the tab listeners read when
 * clicked. Tapping the cover opens an image picker; the picked image is shown and uploaded through
 * updateProfile. The static lists data, shopName and profileTitle are read on creation and on each
 * resume.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterAbout;
import obvovia.com.qper.adapter.AdapterReview;
import obvovia.com.qper.adapter.AdapterTimeline;
import obvovia.com.qper.model.About;
import obvovia.com.qper.model.FeedBack;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.model.Timeline;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class ActivityProfileDetail extends AppCompatActivity {

    Context context;
    private AdapterAbout adapterAbout;
    private Profile profile;
    private ListView listView;
    private LinearLayout layoutBtnTop;
    private TextView btn1, btn2, btn3;
    private TextView btn11, btn22, btn33;
    private TextView btnHome, btnEdit;

    private TextView tvName, tvEmail;
    private CircleImageView imageProfile;
    private ImageView imageBG;
    private ServiceConnection serviceConnection;
    /**
     * Static, and replaced as a whole by each timeline fetch; the timeline tab builds its adapter
     * from whatever list it holds at the moment of the click.
     */
    public static List<Timeline> listTimeline = new ArrayList<>();
    /**
     * The tab row inside the list header; its position on screen decides whether the top copy of
     * the tabs shows.
     */
    private View stickyViewSpacer;
    /**
     * Last picked cover bitmap, kept so updateProfile can send it.
     */
    Bitmap bitmapBG;
    private ImageView profile_status;

    /**
     * Icons for the three About rows; indexes match title and data, and the loops run over
     * title.length, so the three must stay the same length.
     */
    int[] image = {
            R.drawable.info_icon_name,
            R.drawable.info_icon_logo,
            R.drawable.info_icon_papaer,
    };

    String title[];
    /**
     * About row details by index: 0 is the customer name, 1 the store name, 2 the details text.
     */
    public static List<String> data = new ArrayList<>();
    /**
     * When non-empty, onResume shows its first entry as the name instead of the stored store name.
     */
    public static List<String> shopName = new ArrayList<>();
    /**
     * When non-empty, onResume shows its first bitmap as both the profile and the cover image.
     */
    public static List<Bitmap> profileTitle = new ArrayList<>();

    /**
     * Reviews shown when the reviews tab is clicked; replaced by each feedback fetch.
     */
    List<FeedBack> listFeedBack = new ArrayList<>();
    /**
     * Request code for the cover picker; it must differ from 1111 (new post) and 2222 (edited
     * post), which onActivityResult tests first.
     */
    int PICK_PHOTO_FOR_COVER = 6666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);

        context = this;
        // Built here because getString needs the activity's resources, which are not ready when
        // fields are initialized.
        title = new String[]{getString(R.string.provider_name), getString(R.string.provider_shop_name), getString(R.string.provider_detail)};

        profile = UtilApps.getProfile(this);

        serviceConnection = new ServiceConnection(this);

        listView = findViewById(R.id.list);
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_profile, listView, false);
        // The header is added before any adapter is set, which older platform versions require,
        // and it is not selectable, so item clicks never report it.
        listView.addHeaderView(header, null, false);

        stickyViewSpacer = header.findViewById(R.id.layout_btn);

        layoutBtnTop = findViewById(R.id.layout_btn_top);

        ImageView btnRank = findViewById(R.id.btn_rank);

        tvName = findViewById(R.id.tv_name);
        tvEmail = findViewById(R.id.tv_email);
        LinearLayout layout_post = header.findViewById(R.id.layout_post);

        final RatingBar rating = header.findViewById(R.id.rating);
        UtilApps.changeRating(context, rating);
        TextView tvPeople = findViewById(R.id.tv_people);
        TextView tvJob = findViewById(R.id.tv_job);
        profile_status = header.findViewById(R.id.profile_status);

        // Status 2 replaces the status icon with a shield; other values keep the layout's image.
        if (profile.isCheckProvider == 2) {
            Picasso.with(getApplicationContext()).load(R.drawable.shield_icon).placeholder(R.drawable.myjob_icon_place).into(profile_status);
        }

        imageProfile = header.findViewById(R.id.image_profile);
        imageBG = header.findViewById(R.id.image_bg);

        tvName.setText(profile.storeName);
        tvEmail.setText(profile.email);
        // LevelNumber must parse as an integer, or onCreate throws.
        btnRank.setImageResource(UtilApps.getImageRankingProvider(Integer.parseInt(profile.level.LevelNumber)));

        // Counts and score come as strings; a score that is not a number leaves the rating as laid
        // out, after the counts are set.
        try {
            tvJob.setText(profile.numberOrderSuccess + "/" + profile.numberOrderApprove + " " + getString(R.string.provider_job));
            tvPeople.setText(getString(R.string.provider_from) + " " + profile.numberFeedback + " " + getString(R.string.provider_people));
            rating.setRating(Float.parseFloat(profile.AvgScore));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no cover image set, the profile picture fills the cover as well.
        if (!profile.CoverImage.isEmpty()) {
            Glide.with(context).load(profile.CoverImage).into(imageBG);
        } else {
            Glide.with(context).load(profile.picture).into(imageBG);
        }

        if (!profile.picture.isEmpty()) {
            Glide.with(context).load(profile.picture).placeholder(R.drawable.login_logo).into(imageProfile);
        }

        imageBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker result comes back to onActivityResult under PICK_PHOTO_FOR_COVER, and
                // only the first image is used.
                ImagePicker.with(ActivityProfileDetail.this)                         //  Initialize ImagePicker with activity or fragment context
                        .setToolbarColor(getResources().getString(R.color.colorPrimary))         //  Toolbar color
                        .setFolderMode(true)                    //  Folder mode
                        .setFolderTitle("Album")                //  Folder title
                        .setDirectoryName("Camera")   //  Image capture folder name
                        .setMultipleMode(false)                  //  Single selection mode
                        .setShowNumberIndicator(true)           //  Show number indicator
                        .setMaxSize(10)                         //  Max images can be selected
                        .setRequestCode(PICK_PHOTO_FOR_COVER)
                        .start();
            }
        });

        btnHome = findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityMain.class);
                // CLEAR_TOP finishes the activities above an existing ActivityMain instead of
                // stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityEditProfile.class);
                startActivity(intent);
            }
        });
        layout_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityPostTimeline.class);
                // Request code 1111 makes onActivityResult reload the timeline and reviews when
                // the post screen returns OK.
                startActivityForResult(intent, 1111);
            }
        });

        btn1 = header.findViewById(R.id.btn_1);
        btn2 = header.findViewById(R.id.btn_2);
        btn3 = header.findViewById(R.id.btn_3);

        btn11 = findViewById(R.id.btn_11);
        btn22 = findViewById(R.id.btn_22);
        btn33 = findViewById(R.id.btn_33);

        btnRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityRanking.class);
                startActivity(intent);
            }
        });

        // Built once and set again each time the About tab is chosen, so its rows survive tab
        // switches.
        adapterAbout = new AdapterAbout(context);
        listView.setAdapter(adapterAbout);

        // data is static: it is filled anew from the stored profile on every creation.
        data.clear();
        data.add(profile.customerName);
        data.add(profile.storeName);
        data.add(profile.details);

        for (int i = 0; i < title.length; i++) {
            About model = new About();
            model.image = image[i];
            model.title = title[i];
            model.detail = data.get(i);
            adapterAbout.add(model);
        }

        // Marks About as selected at first, but the performClick below switches to the timeline
        // before the screen shows.
        btn1.setSelected(true);
        btn11.setSelected(true);

        // Clears all six tab views and selects the About pair, then removes the item click, which
        // only timeline rows use, and hides the post entry.
        View.OnClickListener aboutTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defBtn();
                btn1.setSelected(true);
                btn11.setSelected(true);
                listView.setAdapter(adapterAbout);
                listView.setOnItemClickListener(null);
                layout_post.setVisibility(View.GONE);
            }
        };

        View.OnClickListener timelineTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defBtn();
                btn2.setSelected(true);
                btn22.setSelected(true);
                // A fresh adapter on every click, so the tab always shows the current
                // listTimeline.
                final AdapterTimeline adapter = new AdapterTimeline(context);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Intent intent = new Intent(context, ActivityPostTimeline.class);
                        // Read from the list, not this adapter: a reload after a post or an
                        // edit sets a newer adapter on it. The position counts the header.
                        intent.putExtra("model", (Serializable) adapterView.getItemAtPosition(position));
                        startActivityForResult(intent, 2222);
                    }
                });

                adapter.addAll(listTimeline);
                // The post entry is visible only while the timeline tab is active.
                layout_post.setVisibility(View.VISIBLE);
            }
        };

        View.OnClickListener reviewsTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defBtn();
                btn3.setSelected(true);
                btn33.setSelected(true);
                // Shows listFeedBack as it is now; later fetches reach the screen the next time
                // this tab is clicked.
                AdapterReview adapter = new AdapterReview(context);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(null);
                adapter.addAll(listFeedBack);
                layout_post.setVisibility(View.GONE);

            }
        };

        btn1.setOnClickListener(aboutTabListener);
        btn11.setOnClickListener(aboutTabListener);

        btn2.setOnClickListener(timelineTabListener);
        btn22.setOnClickListener(timelineTabListener);

        btn3.setOnClickListener(reviewsTabListener);
        btn33.setOnClickListener(reviewsTabListener);

        // Opens on the timeline tab; on first launch listTimeline may still be empty, and
        // getTimeline(true) in onResume fills it once the reply arrives.
        btn22.performClick();

        // Waits for the first layout so the tab row has a real position and height, then removes
        // itself so the scroll listener is installed only once.
        stickyViewSpacer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        stickyViewSpacer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Reads the tab row's top on screen; when it is within its own
                                // height of the top, the top bar shows. With a height of 120 px, a
                                // top of 100 shows the bar and a top of 300 hides it.
                                int[] topRelativeToView = new int[2];
                                stickyViewSpacer.getLocationOnScreen(topRelativeToView);
                                int x = topRelativeToView[0];
                                int y = topRelativeToView[1];
                                Log.i("Y       :", String.valueOf(y));
                                Log.i("Y       :", String.valueOf(stickyViewSpacer.getHeight()));
                                if (y <= stickyViewSpacer.getHeight()) {
                                    layoutBtnTop.setVisibility(View.VISIBLE);
                                } else {
                                    layoutBtnTop.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Clears the selected state of all six tab views; each tab listener calls it before selecting
     * its own pair, and onResume reads btn22's state to tell whether the timeline is showing.
     */
    void defBtn() {
        btn1.setSelected(false);
        btn2.setSelected(false);
        btn3.setSelected(false);


        btn11.setSelected(false);
        btn22.setSelected(false);
        btn33.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Map<String, Object> param;
        // After a successful post, both lists are reloaded; the timeline is set on the list
        // straight away because the post entry is reachable only from the timeline tab.
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                serviceConnection.post(true, Constants.URL_GET_TIMELINE, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String s) {
                        listTimeline = Jsonparser.parseTimeline(s);
                        final AdapterTimeline adapter = new AdapterTimeline(context);
                        adapter.addAll(listTimeline);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void fail(String s) {

                    }
                });
                // Only listFeedBack takes effect here; the adapter built in the callback is not
                // attached, so the reviews tab picks up the new list on its next click.
                serviceConnection.post(true, Constants.URL_GET_FEEDBACK, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String s) {
                        listFeedBack = Jsonparser.parseFeedBack(s);
                        AdapterReview adapter = new AdapterReview(context);
                        adapter.addAll(listFeedBack);
                    }

                    @Override
                    public void fail(String s) {
                    }
                });
            }
        } else if (ImagePicker.shouldHandleResult(requestCode, resultCode, data, PICK_PHOTO_FOR_COVER)) {
            ArrayList<Image> images = ImagePicker.getImages(data);
            if (!images.isEmpty()) {
                // The resized bitmap is shown at once and then uploaded as the new cover; a refused
                // or failed upload puts the stored cover back.
                bitmapBG = serviceConnection.resizeImageForImageView(images.get(0).getPath());
                imageBG.setImageBitmap(bitmapBG);
                updateProfile();
            }
        } else if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            getTimeline(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the About rows from the static data on each resume, so any change made to data
        // since creation shows when the screen comes back.
        adapterAbout.clear();
        for (int i = 0; i < title.length; i++) {
            About model = new About();
            model.image = image[i];
            model.title = title[i];
            model.detail = data.get(i);
            adapterAbout.add(model);
        }
        // shopName takes precedence over the stored store name set in onCreate.
        if (shopName.size() != 0) {
            tvName.setText(shopName.get(0));
        }
        if (profileTitle.size() != 0) {
            imageProfile.setImageBitmap(profileTitle.get(0));
            imageBG.setImageBitmap(profileTitle.get(0));
        }
        // Refreshes listTimeline, and shows it when the timeline tab is the one selected.
        getTimeline(btn22.isSelected());
        // Refreshes listFeedBack the same way as the reload after a post.
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", profile.customerID);
        serviceConnection.post(true, Constants.URL_GET_FEEDBACK, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String s) {
                listFeedBack = Jsonparser.parseFeedBack(s);
                AdapterReview adapter = new AdapterReview(context);
                adapter.addAll(listFeedBack);
            }

            @Override
            public void fail(String s) {
            }
        });
    }

    /**
     * Fetches the timeline for this provider into listTimeline; isSet true also puts it on the
     * list, false only refreshes the field for the next timeline tab click.
     */
    public void getTimeline(final boolean isSet) {
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", profile.customerID);
        serviceConnection.post(true, Constants.URL_GET_TIMELINE, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String s) {
                listTimeline = Jsonparser.parseTimeline(s);
                final AdapterTimeline adapter = new AdapterTimeline(context);
                adapter.addAll(listTimeline);
                if (isSet) {
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    /**
     * Sends the provider id and, when one was picked, the cover bitmap to the profile update URL.
     */
    void updateProfile() {
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", profile.customerID);

        if (bitmapBG != null) {
            param.put("CoverImage", bitmapBG);
        }

        serviceConnection.post(false, Constants.URL_UPDATE_PROFILE, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String s) {
                Response response = Jsonparser.parseResponse(s);
                // Status 2 shows the server's message and reloads the stored cover, or the profile
                // picture when there is none; other statuses leave the picked image on screen.
                if (response.status == 2) {
                    UtilApps.alerDialog(context, response.message);
                    Glide.with(context).load(profile.CoverImage.isEmpty() ? profile.picture : profile.CoverImage).into(imageBG);
                }
            }

            @Override
            public void fail(String s) {
                // A failed upload shows its error and puts the stored cover back.
                UtilApps.alerDialog(context, s);
                Glide.with(context).load(profile.CoverImage.isEmpty() ? profile.picture : profile.CoverImage).into(imageBG);
            }
        });
    }
}
