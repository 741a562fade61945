/*
 * Shows the signed-in provider's dashboard: a header from the stored profile, an arc chart,
 * counters and an open/closed switch. onResume calls getUpdate, which reloads the profile from the
 * server, saves it, redraws the header and then calls getData. getData posts the provider ID for
 * the dashboard figures and fills the views from the reply. The switch's listeners are rebound on
 * each refresh, so a toggle made by the user posts the new status through open. The profile field
 * and the one serviceConnection are shared by all three requests.
 */
package obvovia.com.qper.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.activity.ActivityEditProfile;
import obvovia.com.qper.activity.ActivityLogin;
import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityPointing;
import obvovia.com.qper.activity.ActivityProfileDetail;
import obvovia.com.qper.activity.ActivityRanking;
import obvovia.com.qper.activity.ActivityShop;
import obvovia.com.qper.activity.ActivityStatement;
import obvovia.com.qper.activity.ActivityWallet;
import obvovia.com.qper.model.DashBoard;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class FragmentDashboard extends Fragment {

    /**
     * Arc chart holding two series: a grey back ring and an orange progress ring, both rebuilt on
     * each dashboard reply.
     */
    private DecoView decoView;
    /**
     * btnRank shows the image for the current level and btnRank2 the one for the next level; both
     * open the ranking screen.
     */
    private ImageView btnRank, btnRank2, profile_status;
    private CircleImageView imageProfile;
    private TextView tvEmail, tvName, tvPhone;
    private Profile profile;
    private LinearLayout btnProfile;
    private TextView tvAmount, tvDay, tvRate, tvNext, tvQoin, tvNewJob, tvSuggest, tvSuggestAll;
    private RatingBar ratingBar;
    /**
     * Despite its name, this is the open/closed switch; its listeners depend on the last dashboard
     * reply and the profile's completeness.
     */
    private Switch textView2;
    private TextView btnShop;
    /**
     * One connection, created in onCreateView, carries the profile, dashboard and status requests.
     */
    ServiceConnection serviceConnection;

    TextView tvRef;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        decoView = rootView.findViewById(R.id.dynamicArcView);
        profile_status = rootView.findViewById(R.id.profile_status);
        btnProfile = rootView.findViewById(R.id.btn_profile);
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityProfileDetail.class);
                startActivity(intent);
            }
        });
        // Header text is filled at once from the locally stored profile, before any request
        // returns; getUpdate later overwrites it with the server copy.
        profile = UtilApps.getProfile(getActivity());

        ratingBar = rootView.findViewById(R.id.rating);
        UtilApps.changeRating(getActivity(), ratingBar);

        textView2 = rootView.findViewById(R.id.textView2);
        tvEmail = rootView.findViewById(R.id.tv_email);
        tvName = rootView.findViewById(R.id.tv_name);
        tvPhone = rootView.findViewById(R.id.tv_phone);
        btnShop = rootView.findViewById(R.id.btn_shop);
        tvRef = rootView.findViewById(R.id.tvRef);

        TextView btnState = rootView.findViewById(R.id.btnState);
        btnState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityStatement.class);
                startActivity(intent);
            }
        });

        imageProfile = rootView.findViewById(R.id.image_profile);
        // The picture is loaded only when a URL is stored; otherwise the layout's own image stays.
        if (!profile.picture.isEmpty()) {
            Picasso.with(getActivity()).load(profile.picture).placeholder(R.drawable.login_logo).into(imageProfile);
        }
        tvName.setText(profile.storeName);
        tvEmail.setText(profile.SubName);
        tvPhone.setText("โทร : " + profile.tel);
        tvRef.setText("รหัส : " + profile.ProviderRef);

        btnRank = rootView.findViewById(R.id.btn_rank);
        btnRank2 = rootView.findViewById(R.id.btn_rank2);
        btnRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityRanking.class);
                startActivity(intent);
            }
        });
        btnRank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityRanking.class);
                startActivity(intent);
            }
        });
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityProfileDetail.class);
                startActivity(intent);
            }
        });

        tvAmount = rootView.findViewById(R.id.tv_amount);
        tvDay = rootView.findViewById(R.id.tv_day);
        tvQoin = rootView.findViewById(R.id.tv_qoin);
        tvNewJob = rootView.findViewById(R.id.tv_new_job);
        tvRate = rootView.findViewById(R.id.tv_rate);
        tvSuggestAll = rootView.findViewById(R.id.tv_suggest_all);
        tvSuggest = rootView.findViewById(R.id.tv_suggest);
        tvNext = rootView.findViewById(R.id.tv_next);

        serviceConnection = new ServiceConnection(getActivity());

        ArrayList<Integer> serie = new ArrayList<>();
        serie.add(R.drawable.dashboard_01_bg);
        serie.add(R.drawable.dashboard_02_bg);
        serie.add(R.drawable.dashboard_03_bg);
        serie.add(R.drawable.dashboard_04_bg);

        // Each counter tile is a shortcut to the matching screen.
        LinearLayout layout_tv_day, layout_tv_qoin, layout_tv_new_job, layout_tv_rate;
        layout_tv_day = rootView.findViewById(R.id.layout_tv_day);
        layout_tv_qoin = rootView.findViewById(R.id.layout_tv_qoin);
        layout_tv_new_job = rootView.findViewById(R.id.layout_tv_new_job);
        layout_tv_rate = rootView.findViewById(R.id.layout_tv_rate);
        layout_tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityShop.class);
                startActivity(intent);
            }
        });
        layout_tv_qoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityWallet.class);
                startActivity(intent);
            }
        });
        // Swaps the main screen's content to the jobs tab in place, so the host activity must be
        // ActivityMain or the cast throws.
        layout_tv_new_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain)getActivity()).replaceFragment(new FragmentMyJob(), "งานของฉัน");
                ((ActivityMain)getActivity()).myWorkSetSelected();
            }
        });
        layout_tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityPointing.class);
                startActivity(intent);
            }
        });


        return rootView;
    }

    /**
     * Runs only after getUpdate has saved a fresh profile, so the completeness check below sees
     * server data.
     */
    void getData() {
        profile = UtilApps.getProfile(getActivity());
        // A profile missing any of these five fields sends both the shop button and the switch to
        // profile editing instead of the shop.
        if (profile.email.isEmpty() || profile.details.isEmpty() || profile.customerName.isEmpty()
                || profile.storeName.isEmpty() || profile.picture.isEmpty()) {
            btnShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityEditProfile.class);
                    startActivity(intent);
                }
            });

            // This click target lasts only until the dashboard reply, which clears the switch's
            // click listener and sets its own.
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityEditProfile.class);
                    startActivity(intent);
                    textView2.setChecked(true);
                }
            });
        } else {
            btnShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityShop.class);
                    startActivity(intent);
                }
            });
        }
        // The provider is identified by the profile's customerID.
        Map<String, Object> map = new HashMap<>();
        map.put("ProviderID", profile.customerID);
        serviceConnection.post(false, Constants.URL_DASHBOARD, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String returnData) {
                DashBoard dashBoard = Jsonparser.parseDashBoard(returnData);
                // A reply that cannot be parsed sends the user to the login screen; the two flags
                // clear the existing task, so back does not return here.
                if (dashBoard == null) {
                    Intent intent = new Intent(getActivity(), ActivityLogin.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    tvAmount.setText(dashBoard.numberOrderSuccess);

                    // Every number below is parsed from a string, so a non-numeric value makes
                    // parseInt or parseFloat throw inside this callback.
                    SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#E2E2E2"))
                            .setRange(0, Integer.parseInt(dashBoard.level.NextLevelScore), 0)
                            .build();
                    // Each refresh drops the series of the last one before adding its two.
                    decoView.deleteAll();
                    // The grey ring is animated to its full range over 4000 ms, forming the
                    // background track.
                    int backIndex = decoView.addSeries(seriesItem);
                    DecoEvent event = new DecoEvent.Builder(Integer.parseInt(dashBoard.level.NextLevelScore)).setIndex(backIndex).setDuration(4000).build();
                    decoView.addEvent(event);
                    SeriesItem seriesItem2 = new SeriesItem.Builder(Color.parseColor("#fd671a"))
                            .setRange(0, Integer.parseInt(dashBoard.level.NextLevelScore), 0)
                            .build();
                    // The orange ring shares the range 0 to NextLevelScore and fills to
                    // numberOrderSuccess over 2000 ms; with NextLevelScore "50" and
                    // numberOrderSuccess "20" it stops at 40% of the arc.
                    int orangeIndex = decoView.addSeries(seriesItem2);
                    DecoEvent event2 = new DecoEvent.Builder(Integer.parseInt(dashBoard.numberOrderSuccess)).setIndex(orangeIndex).setDuration(2000).build();
                    decoView.addEvent(event2);


                    tvRate.setText(dashBoard.numberFeedback);
                    // Score is read as a float, so fractional ratings such as "4.5" show half
                    // stars.
                    ratingBar.setRating(Float.parseFloat(dashBoard.Score));

                    tvDay.setText(dashBoard.RemainingTime);
                    tvQoin.setText((Utils.formatMoney(dashBoard.Qoins)));
                    tvNewJob.setText(dashBoard.NumberOrderNew);
                    tvSuggest.setText(dashBoard.NumberInterestedOnlyYou);
                    tvSuggestAll.setText(dashBoard.NumberInterestedAll);

                    // Any exception here, such as getString failing once the fragment is no longer
                    // attached, is ignored and the old text stays.
                    try {
                        tvNext.setText(dashBoard.level.RemainingNextLevelScore + " " + getString(R.string.profile_time));
                    } catch (Exception e) {
                    }
                    btnRank.setImageResource(UtilApps.getImageRankingProvider(Integer.parseInt(dashBoard.level.LevelNumber)));
                    // The next-level image is looked up with LevelNumber plus one; level 3 shows
                    // images 3 and 4.
                    btnRank2.setImageResource(UtilApps.getImageRankingProvider(Integer.parseInt(dashBoard.level.LevelNumber) + 1));

                    // RemainingTime also picks the switch mode: positive lets the provider toggle,
                    // zero or an incomplete profile sends taps to profile editing, negative sends
                    // taps to the shop.
                    int time = Integer.parseInt(dashBoard.RemainingTime);
                    // The switch's listeners from the last refresh are dropped; each branch below
                    // sets its own.
                    textView2.setOnCheckedChangeListener(null);
                    textView2.setOnClickListener(null);
                    if (time != 0 && !profile.email.isEmpty() && !profile.details.isEmpty() && !profile.customerName.isEmpty()
                            && !profile.storeName.isEmpty() && !profile.picture.isEmpty()) {
                        // Here time is non-zero, so this branch takes positive values and the else
                        // below only negative ones.
                        if (time >= 1) {
                            btnShop.setVisibility(View.GONE);
                            textView2.setVisibility(View.VISIBLE);
                            // The checked state is set before the change listener is attached, so
                            // showing the server's status does not post it back.
                            if (profile.ProviderStatus == 1) {
                                textView2.setChecked(true);
                            } else {
                                textView2.setChecked(false);
                            }
                            // Each toggle posts the new status at once; if the request fails,
                            // open shows it and reloads the status.
                            textView2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        open("1");
                                    } else {
                                        open("0");
                                    }
                                }
                            });
                        } else {
                            // Negative time: the switch's visibility is left as it was, and a tap
                            // opens the shop and unchecks it again.
                            textView2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ActivityShop.class);
                                    startActivity(intent);
                                    textView2.setChecked(false);
                                }
                            });
                        }
                    } else {
                        // Zero time or a missing profile field: the switch is shown but always
                        // unchecked, and a tap leads to profile editing.
                        btnShop.setVisibility(View.GONE);
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setChecked(false);
                        textView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ActivityEditProfile.class);
                                startActivity(intent);
                                textView2.setChecked(false);
                            }
                        });

                    }
                }


            }

            @Override
            public void fail(String data) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // profile is set in onCreateView, so this refreshes each time the tab comes back into
        // view.
        if (profile != null) {
            getUpdate(profile.customerID);
        }
    }

    /**
     * Fetches the profile for customerID; a status of 2 only shows the message and skips the
     * dashboard request.
     */
    void getUpdate(String customerID) {
        Map<String, Object> map = new HashMap<>();
        map.put("ProviderID", customerID);
        serviceConnection.post(true, Constants.URL_GET_PROFILE, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String returnData) {
                Log.i("JSON PROFILE", returnData);
                Response response = Jsonparser.parseResponse(returnData);
                if (response.status == 2) {
                    UtilApps.alerDialog(getActivity(), response.message);
                } else {
                    // The raw reply is stored first and then read back through getProfile, so the
                    // field and the saved copy match.
                    UtilApps.saveJsonProfile(getActivity(), returnData);
                    profile = UtilApps.getProfile(getActivity());
                    if (profile != null) {
                        if (!profile.picture.isEmpty()) {
                            Picasso.with(getActivity()).load(profile.picture).placeholder(R.drawable.login_logo).into(imageProfile);
                        }
                        tvName.setText(profile.storeName);
                        tvEmail.setText(profile.SubName);
                        tvPhone.setText("โทร : " + profile.tel);
                        tvRef.setText("รหัส : " + profile.ProviderRef);
                    }
                    // The dashboard request runs only after a successful profile reply, never in
                    // parallel with it.
                    getData();
                }
            }

            @Override
            public void fail(String data) {

            }
        });
    }

    /**
     * Sends "1" or "0" as the Status for this provider; the reply is only logged, and a failed
     * request is shown.
     */
    void open(String status) {
        Map<String, Object> map = new HashMap<>();
        // Uses the profile field's customerID, the one last loaded by getUpdate.
        map.put("ProviderID", profile.customerID);
        map.put("Status", status);
        serviceConnection.post(false, Constants.URL_OPEN, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String returnData) {
                Log.i("JSON PROFILE", returnData);
            }

            @Override
            public void fail(String data) {
                // The failure is shown, and the switch is set back to the status the server keeps
                // while this tab is still shown.
                UtilApps.alerDialog(textView2.getContext(), data);
                if (isAdded()) {
                    getUpdate(profile.customerID);
                }
            }
        });
    }
}
