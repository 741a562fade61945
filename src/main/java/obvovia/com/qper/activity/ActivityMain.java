/*
 * Runs the signed-in provider's home screen. Users with no stored profile are sent to login;
 * everyone else gets one of four fragments swapped into a frame by a bottom button bar, and the
 * "page" extra picks the first one. Each resume reloads the profile from the server, fetches
 * unread counts for the ring and job badges, and attaches a Firebase listener that drives the chat
 * badge. Once every requested permission is granted, it starts network and GPS location updates,
 * checks that GPS is on, may prompt for store setup and loads an ad popup. Location fixes go to
 * the server through the shared ServiceConnection.
 */
package obvovia.com.qper.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.fragment.FragmentChat;
import obvovia.com.qper.fragment.FragmentDashboard;
import obvovia.com.qper.fragment.FragmentMore;
import obvovia.com.qper.fragment.FragmentMyJob;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.GPSTracker;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Registers itself as the LocationListener in requestLocationUpdates, so onLocationChanged
 * receives fixes from both the network and GPS providers.
 */
public class ActivityMain extends AppCompatActivity implements LocationListener {
    private LocationManager mLocationManager;

    /**
     * btnNoti gets no click listener in this class; its highlight is set through notiSetSelected
     * and cleared by defBtn.
     */
    private TextView btnJob, btnMyWork, btnNoti, btnChat, btnMore;
    Context context;
    private Profile profile;
    /**
     * noti_ring follows UnreadNumber and noti_job follows showNotiMyJob from getCountNoti.
     * noti_chat follows the Firebase chat scan. noti_job is hidden when My Work is tapped, and
     * noti_chat is hidden on each resume.
     */
    ImageView noti_ring, noti_chat,noti_job;
    /**
     * Read from the "page" extra: 1 opens My Work, 4 opens More, and any other value, including a
     * missing extra, opens the dashboard.
     */
    int page = 0;
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Kept so onPause can remove the exact listener instance that getNotiChat attached.
     */
    private ChildEventListener chatListener;
    /**
     * Replaced with a new tracker on each statusCheck call that finds GPS enabled.
     */
    GPSTracker gps;
    /**
     * Builds the tab bar and picks the starting tab, then applies the notification subscription,
     * posts the push player id and requests permissions. The permission result starts location
     * work and the ad request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate so the layout and strings inflated below
        // already use the saved locale.
        UtilApps.language(ActivityMain.this, UtilApps.getLang(ActivityMain.this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        profile = UtilApps.getProfile(ActivityMain.this);
        // The return skips all setup below, so the buttons, badges and serviceConnection stay
        // null. onResume also returns early on a null profile, so none of them are touched. The
        // clear-task flag removes this activity from the task.
        if (profile == null) {
            Intent intent = new Intent(context, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        page = getIntent().getIntExtra("page", 0);
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        btnJob = findViewById(R.id.btn_job);
        btnMyWork = findViewById(R.id.btn_my_work);
        btnNoti = findViewById(R.id.btn_noti);
        btnChat = findViewById(R.id.btn_chat);
        btnMore = findViewById(R.id.btn_more);

        noti_job = findViewById(R.id.noti_job);
        noti_ring = findViewById(R.id.noti_ring);
        noti_chat = findViewById(R.id.noti_chat);

        TextView btnWallet = findViewById(R.id.btnWallet);
        btnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityWallet.class);
                startActivity(i);

            }
        });

        ImageView btnNotia = findViewById(R.id.btn_notia);
        // Must be created before any post call. Every request in onResume and the permission
        // callback goes through this one instance.
        serviceConnection = new ServiceConnection(this);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each fragment is created once per onCreate and reused by the tab listeners, so switching
        // tabs replaces the frame with the same instance each time.
        final FragmentDashboard fragmentDashboard = new FragmentDashboard();
        final FragmentMyJob fragmentMyJob = new FragmentMyJob();
        final FragmentChat fragmentChat = new FragmentChat();
        final FragmentMore fragmentMore = new FragmentMore();
        // Example: an intent with page 4 opens FragmentMore, titles the screen with btnMore's text
        // and highlights btnMore.
        if (page == 1) {
            replaceFragment(fragmentMyJob, btnMyWork.getText().toString());
            btnMyWork.setSelected(true);
        } else if (page == 4) {
            replaceFragment(fragmentMore, btnMore.getText().toString());
            btnMore.setSelected(true);
        } else {
            replaceFragment(fragmentDashboard, btnJob.getText().toString());
            btnJob.setSelected(true);
        }

        btnJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                replaceFragment(fragmentDashboard, btnJob.getText().toString());
                // The highlight is set after replaceFragment because that method calls defBtn,
                // which clears every button. In the reverse order the tapped button would end up
                // unselected.
                v.setSelected(true);
            }
        });

        btnMyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping My Work hides the job badge. getCountNoti can show it again on the next
                // resume if showNotiMyJob is still above 0.
                noti_job.setVisibility(View.GONE);
                replaceFragment(fragmentMyJob, btnMyWork.getText().toString());
                v.setSelected(true);
            }
        });
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(fragmentChat, btnChat.getText().toString());
                v.setSelected(true);
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(fragmentMore, btnMore.getText().toString());
                v.setSelected(true);
            }
        });

        btnNotia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ActivityNotification.class);
                startActivity(i);
                // finish removes this screen, so backing out of the notification screen does not
                // come back to this instance.
                finish();

            }
        });

        // A setting of 1 unsubscribes and deletes the "user" tag. A setting of 2, or any other
        // value, subscribes and tags the device with customerID. For example, 0 takes the last
        // branch and sends tag "user" = customerID.
        if (UtilApps.getNoti(context) == 2) {
            OneSignal.setSubscription(true);
            OneSignal.sendTag("user", profile.customerID);
        } else if (UtilApps.getNoti(context) == 1) {
            OneSignal.setSubscription(false);
            OneSignal.deleteTag("user");
        } else {
            OneSignal.setSubscription(true);
            OneSignal.sendTag("user", profile.customerID);
        }

        // The player id is posted to the server when OneSignal reports it; the reply is ignored.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                setUpdatePlayerID(profile.customerID, playerId);
            }
        });

        // Five permissions are requested at once. The listener does its work only when all of them
        // are granted, so a single denial skips location updates, the GPS check, the store prompt
        // and the ads. The rationale callback continues the request without showing an
        // explanation.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Returns if neither fine nor coarse location is granted, because
                // requestLocationUpdates needs one of them.
                if (report.areAllPermissionsGranted()) {
                    //Location
                    if (ActivityCompat.checkSelfPermission(ActivityMain.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActivityMain.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // A min time of 0 and a min distance of 0 ask for updates as often as each
                    // provider sends them. onLocationChanged removes both registrations after the
                    // first fix with a nonzero latitude.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, ActivityMain.this);
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, ActivityMain.this);
                    statusCheck();
                    // An empty storeName opens a dialog that cannot be cancelled. Its single
                    // button opens ActivityEditProfile with "kyc" set to true.
                    if (profile.storeName.isEmpty()) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setMessage("กรุณาตกแต่งหน้าร้านและเพิ่มรายละเอียดบริการของท่านให้ครบถ้วน เช่น รูปโปรไฟล์ , รูปผลงาน เป็นต้น")
                                .setPositiveButton("ยอมรับ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, ActivityEditProfile.class);
                                        intent.putExtra("kyc", true);
                                        startActivity(intent);
                                    }
                                }).show();
                    }

                    // The ad popup is requested only after all permissions are granted, on the
                    // same path as the store prompt.
                    getAds();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }


    /**
     * Public so other classes can switch the frame. It clears every tab highlight, so the caller
     * must select a button afterwards, for example through myWorkSetSelected or notiSetSelected.
     */
    public void replaceFragment(Fragment someFragment, String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
        defBtn();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, someFragment);
        // commit schedules the replacement; the new fragment is attached when the fragment manager
        // runs the transaction, not within this call.
        transaction.commit();
    }

    public void myWorkSetSelected() {
        btnMyWork.setSelected(true);
    }
    public void notiSetSelected() {
        btnNoti.setSelected(true);
    }

    void defBtn() {
        btnJob.setSelected(false);
        btnChat.setSelected(false);
        btnMore.setSelected(false);
        btnMyWork.setSelected(false);
        btnNoti.setSelected(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read from storage on each resume, because getUpdate rewrites the stored profile JSON.
        profile = UtilApps.getProfile(ActivityMain.this);
        if (profile == null) {
            return;
        }
        // The chat badge is hidden before the listener is reattached. Firebase replays
        // onChildAdded for every existing child on attach, so the badge comes back if any unread
        // chat remains.
        if (profile.customerID != null) {
            getUpdate(profile.customerID);
            getCountNoti(profile.customerID);
            noti_chat.setVisibility(View.GONE);
            getNotiChat();

        }
        // Runs on each resume, so coming back from location settings with GPS turned on posts a
        // position. With GPS still off, the dialog appears again.
        statusCheck();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the addChildEventListener in getNotiChat, so each resume leaves exactly one
        // listener on the root.
        if (chatListener != null) {
            mFirebaseDatabaseReference.getRef().removeEventListener(chatListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates still running (no usable fix came) end with the screen.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Posts ProviderID to the profile URL. A reply with status 2 shows its message. Any other
     * status stores the raw JSON as the profile and parses it again; if that gives null, the user
     * is sent to login with the task cleared.
     */
    void getUpdate(String providerID) {
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", providerID);
        serviceConnection.post(true, Constants.URL_GET_PROFILE, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {
                Log.i("JSON PROFILE", json);
                Response response = Jsonparser.parseResponse(json);

                if (response.status == 2) {
                    UtilApps.alerDialog(context, response.message);
                } else {
                    UtilApps.saveJsonProfile(context, json);
                    profile = UtilApps.getProfile(context);
                    if (profile == null) {
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void fail(String s) {
                Log.i("asd", s);
            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed update leaves no trace.
     */
    void setUpdatePlayerID(String providerID, String playerID) {
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", providerID);
        param.put("PlayerID", playerID);
        serviceConnection.post(false, Constants.URL_UPDATE_PLAYER_ID, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {

            }

            @Override
            public void fail(String s) {

            }
        });
    }

    /**
     * Reads data.UnreadNumber and data.showNotiMyJob. For example,
     * {"data":{"UnreadNumber":3,"showNotiMyJob":0}} shows the ring badge and leaves the job badge
     * as it was. This callback only shows badges, and a missing key is caught as JSONException
     * with no change.
     */
    void getCountNoti(String providerID) {
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", providerID);
        serviceConnection.post(false, Constants.URL_GET_COUNT_NOTI, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                    if (jsonObject.getInt("UnreadNumber") > 0) {
                        noti_ring.setVisibility(View.VISIBLE);
                    }
                    if (jsonObject.getInt("showNotiMyJob") > 0) {
                        noti_job.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String s) {

            }
        });
    }

    /**
     * The listener is attached at the database root, so each top-level child is scanned through
     * all of its entries. It is added on every resume and removed on pause.
     */
    void getNotiChat() {
        chatListener = mFirebaseDatabaseReference.getRef()
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            // Example with customerID "12": an entry with providerID "P12",
                            // lastMessageFrom "C5" and read false shows the badge. lastMessageFrom
                            // "P12" means the provider sent the last message, so the entry is
                            // passed over.
                            HashMap<String, Object> map = (HashMap<String, Object>) snap.child("user").getValue();
                            try {
                                if (map.get("providerID").toString().equals("P" + profile.customerID) &&
                                        !map.get("lastMessageFrom").toString().equals("P" + profile.customerID) &&
                                        !(Boolean) map.get("read")) {
                                    noti_chat.setVisibility(View.VISIBLE);
                                    // Stops scanning this child after the first unread match;
                                    // other top-level children still arrive in their own
                                    // callbacks.
                                    return;
                                }
                            } catch (Exception e) {
                                // entries with missing fields are skipped
                            }
                        }

                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            // Applies the same match rule when a child changes. This can only show
                            // the badge; a chat becoming read does not hide it until the next
                            // resume.
                            HashMap<String, Object> map = (HashMap<String, Object>) snap.child("user").getValue();
                            try {
                                if (map.get("providerID").toString().equals("P" + profile.customerID) &&
                                        !map.get("lastMessageFrom").toString().equals("P" + profile.customerID) &&
                                        !(Boolean) map.get("read")) {
                                    noti_chat.setVisibility(View.VISIBLE);
                                    return;
                                }
                            } catch (Exception e) {
                                // entries with missing fields are skipped
                            }
                        }

                    }


                    @Override
                    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


    }

    /**
     * Needs a stored profile for ProviderID. A fix at 13.75, 100.5 is sent as LatLong
     * "13.75,100.5".
     */
    @Override
    public void onLocationChanged(final Location location) {
        if (profile == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("ProviderID", profile.customerID);
        // A latitude of exactly 0 is treated as no usable fix, so nothing is posted.
        if(location.getLatitude() == 0){
            return;
        }
        param.put("LatLong", location.getLatitude() + "," + location.getLongitude());

        serviceConnection.post(false, Constants.URL_UPDATE_LATLONG, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {
                Log.i("latlong", json+" success" + location.getLatitude()+"    "+ location.getLongitude());
            }

            @Override
            public void fail(String s) {
                Log.i("latlong", s);
            }
        });

        // Updates stop after the first usable fix, so each registration reports at most one
        // position to the server. A fix with latitude 0 returns early and leaves the updates
        // running until the next fix or onDestroy.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * The first press shows the exit toast and sets the flag. A second press within 2000 ms
     * reaches super.onBackPressed and leaves the screen. Otherwise the delayed runnable clears the
     * flag and the next press starts over.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Shared between onBackPressed and its delayed reset runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Checks the GPS provider only. When it is off, the settings dialog opens. When it is on, a
     * new GPSTracker is built, and its position is posted if canGetLocation is true and the
     * latitude is nonzero.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps();
        }else {
            gps = new GPSTracker(context, this);
            if(gps.canGetLocation()){

                final double latitude = gps.getLatitude();
                final double longitude = gps.getLongitude();

                Map<String, Object> param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                param.put("LatLong", latitude + "," + longitude);
                // The parameter map is filled before this check, but a zero latitude returns
                // before any request is sent.
                if(latitude == 0){
                    return;
                }
                serviceConnection.post(false, Constants.URL_UPDATE_LATLONG, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String json) {
                        Log.i("latlong", json+" success" + latitude+"    "+ longitude);
                    }

                    @Override
                    public void fail(String s) {
                        Log.i("latlong", s);
                    }
                });
            }

        }
    }

    /**
     * The dialog cannot be cancelled from outside, so the user must pick OK, which opens the
     * system location settings, or No, which closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gps)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Assigned in onCreate before any request method can run.
     */
    private ServiceConnection serviceConnection;

    /**
     * Asks for provider ads and shows the ads_image_popup of the first entry in data. An empty
     * data array or a missing key throws JSONException, which is caught, so no dialog appears.
     */
    void getAds(){
        Map<String, Object> param = new HashMap<>();
        param.put("Ads_Type","provider");

        serviceConnection.post(false, Constants.URL_ADS, param, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {
                try {
                    String image = new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("ads_image_popup");
                    dialogAds(image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String s) {
            }
        });

    }
    /**
     * Glide loads the image URL into the dialog's image view, possibly after the dialog is already
     * showing. The close button is the dialog's own dismiss path.
     */
    void dialogAds(String image){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_ads);
        ImageView imageView = dialog.findViewById(R.id.image);
        Glide.with(context).load(image).into(imageView);
        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        dialog.show();
    }
}
