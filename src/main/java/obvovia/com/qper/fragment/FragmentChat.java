/*
 * Lists the customer conversations whose providerID equals "P" plus the stored profile's
 * customerID, read from Firebase Realtime Database, and opens a chat screen for the tapped row.
 * onCreateView sets up the list, the click handler and the pull-to-refresh handler. onResume
 * clears the adapter and attaches a child listener to the database root. That listener's add and
 * change callbacks rebuild the list, newest first. onPause removes the listener, so onResume and
 * onPause must stay paired. getImage and getAds fetch a banner image URL over ServiceConnection
 * and load it into img_banner1.
 */
package obvovia.com.qper.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.activity.ActivityChatListFCM;
import obvovia.com.qper.adapter.AdapterChatGroup;
import obvovia.com.qper.model.ChatLogGroup;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

public class FragmentChat extends Fragment {

    /**
     * Root reference. The listener, its removal and the read-flag write all go through it, so the
     * listener must be removed from this same reference.
     */
    private DatabaseReference mFirebaseDatabaseReference;

    private ListView listView;
    private AdapterChatGroup adapterChatGroup;
    private ImageView img_banner1;

    private ValueEventListener valueEventListener;
    private ChildEventListener childEventListener;
    /**
     * Read once in onCreateView. Its customerID, prefixed with "P", both filters the conversations
     * and decides whether a tapped row should be marked read.
     */
    private Profile profile;
    private ServiceConnection serviceConnection;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Initialize Firebase Database
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        mFirebaseDatabaseReference = firebaseDatabase.getReference();
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        profile = UtilApps.getProfile(getActivity());
        listView = view.findViewById(R.id.list);

        adapterChatGroup = new AdapterChatGroup(getActivity());


        listView.setAdapter(adapterChatGroup);

        serviceConnection = new ServiceConnection(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks a conversation read only when its last message came from someone other
                // than this provider. The node key joins the customer and provider ids with their
                // letter prefixes stripped, so customerid "C12" and providerid "P7" write true to
                // chat/12_7/user/read.
                if (!adapterChatGroup.getItem(position).MessageFrom.equals("P" + profile.customerID)) {
                    mFirebaseDatabaseReference.child("chat")
                            .child(adapterChatGroup.getItem(position).customerid.replace("C", "") + "_" + adapterChatGroup.getItem(position).providerid.replace("P", ""))
                            .child("user").child("read").setValue(true);
                }
                Intent intent = new Intent(getActivity(), ActivityChatListFCM.class);
                // Only the customer id, without its "C" prefix, is passed on.
                intent.putExtra("id", adapterChatGroup.getItem(position).customerid.replace("C", ""));
                FragmentChat.this.startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-to-refresh drops the listener and calls onResume directly to clear and
                // reload the list.
                mFirebaseDatabaseReference.removeEventListener(childEventListener);
                onResume();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Firebase replays onChildAdded for every existing child when a listener is attached.
        // Without this clear, each resume or refresh would append a second copy of every row.
        adapterChatGroup.clear();
        // Stops the spinner, since a pull-to-refresh ends up here through onRefresh.
        swipeRefreshLayout.setRefreshing(false);
        // The listener is attached to the database root, so each top-level child (the "chat" node
        // among them) arrives as one snapshot, and its children are read as individual
        // conversations. The listener is removed on pause and on refresh, so one is kept at a time.
        childEventListener = mFirebaseDatabaseReference.getRef().addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Each snapshot is one top-level node. Only its children that carry a "user" map
                // with a matching providerID become rows.
                List<ChatLogGroup> models = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // A child without a "user" node yields null here. The first get then throws
                    // inside the try below, and that child is skipped.
                    HashMap hashMap = (HashMap) data.child("user").getValue();

                    // Any required field that is missing (toString on null) or of the wrong type
                    // throws, and the whole entry is silently dropped rather than shown
                    // half-filled.
                    try {
                        if (hashMap.get("providerID").toString().equals("P"+profile.customerID)) {
                            ChatLogGroup p = new ChatLogGroup();
                            p.image = hashMap.get("customerImage").toString();
                            p.date = hashMap.get("date").toString();
                            p.customerid = hashMap.get("customerID").toString();
                            p.Name = hashMap.get("customerName").toString();
                            p.Message = hashMap.get("lastMessage").toString();
                            p.MessageFrom = hashMap.get("lastMessageFrom").toString();
                            p.read = (Boolean) hashMap.get("read");
                            p.providerid = hashMap.get("providerID").toString();

                            try {
                                // Unlike the other fields, a bad isInvoice value does not drop the
                                // entry. A thrown exception here falls back to false.
                                p.isInvoice = (Boolean) hashMap.get("isInvoice");
                            } catch (Exception ex) {
                                p.isInvoice = false;
                            }


                            models.add(p);
                            Log.i("AA", "ADD");
                        }
                    } catch (Exception ex) {

                    }
                }

                // Parses p2 before p1, so the comparison is reversed and a later date sorts ahead
                // of an earlier one. Newest conversations come first. A date that does not match
                // the pattern makes the pair compare as equal, leaving their order to the sort.
                // Each comparator owns its own SimpleDateFormat.
                class StringDateComparator implements Comparator<ChatLogGroup> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");

                    public int compare(ChatLogGroup p1, ChatLogGroup p2) {
                        try {
                            Date date1 = dateFormat.parse(p2.date);
                            Date date2 = dateFormat.parse(p1.date);
                            return date1.compareTo(date2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                }

                // Sorting happens before addAll, so the adapter receives an already ordered batch.
                Collections.sort(models, new StringDateComparator());
                // Each onChildAdded call appends its own batch. Top-level nodes whose children
                // lack a matching "user" map add nothing.
                adapterChatGroup.addAll(models);

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // A change to the "chat" node replaces the whole list, so the clear comes before
                // the rebuild. Otherwise every conversation already shown would appear twice. A
                // change to another top-level node leaves the list as it is.
                if (!"chat".equals(dataSnapshot.getKey())) {
                    return;
                }
                adapterChatGroup.clear();
                List<ChatLogGroup> models = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Uses the same parsing and skip rules as onChildAdded, so an entry dropped
                    // there is dropped here too.
                    HashMap hashMap = (HashMap) data.child("user").getValue();
                    try {
                        if (hashMap.get("providerID").toString().equals("P"+profile.customerID)) {
                            ChatLogGroup p = new ChatLogGroup();
                            p.image = hashMap.get("customerImage").toString();
                            p.date = hashMap.get("date").toString();
                            p.customerid = hashMap.get("customerID").toString();
                            p.Name = hashMap.get("customerName").toString();
                            p.Message = hashMap.get("lastMessage").toString();
                            p.MessageFrom = hashMap.get("lastMessageFrom").toString();
                            p.read = (Boolean) hashMap.get("read");
                            p.providerid = hashMap.get("providerID").toString();

                            try {
                                p.isInvoice = (Boolean) hashMap.get("isInvoice");
                            } catch (Exception ex) {
                                p.isInvoice = false;
                            }


                            models.add(p);
                            Log.i("AA", "ADD");
                        }
                    } catch (Exception ex) {

                    }


                }

                class StringDateComparator implements Comparator<ChatLogGroup> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");

                    public int compare(ChatLogGroup p1, ChatLogGroup p2) {
                        try {
                            Date date1 = dateFormat.parse(p2.date);
                            Date date2 = dateFormat.parse(p1.date);
                            return date1.compareTo(date2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                }

                // Uses the same newest-first order as onChildAdded, so a rebuild after a change
                // looks the same as the first load.
                Collections.sort(models, new StringDateComparator());
                adapterChatGroup.addAll(models);
            }

            // Removals and moves leave the list as it is until the next onResume or refresh
            // rebuilds it.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            // A cancelled listener leaves whatever rows were already loaded.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the add in onResume. The listener stops while the fragment is not visible,
        // and the next resume does not stack a second one.
        mFirebaseDatabaseReference.removeEventListener(childEventListener);
    }


    /**
     * Posts an empty map to Constants.URL_BANNER and reads the "pic1" URL from the JSON reply. It
     * loads that URL with Picasso into a Target that sets the bitmap as the banner's background.
     */
    void getImage() {
        HashMap<String, Object> data = new HashMap<>();
        serviceConnection.post(true, Constants.URL_BANNER, data, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String strJson) {
                try {
                    // A reply that is not JSON, or that lacks "pic1", throws JSONException. The
                    // exception is only printed, and the banner stays unchanged.
                    JSONObject object = new JSONObject(strJson);
                    String url = object.getString("pic1");
                    final Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom loadedFrom) {
                            // Wraps the bitmap with the fragment's resources. getContext is only
                            // non-null while the fragment is attached when the load finishes.
                            img_banner1.setBackground(new BitmapDrawable(getContext().getResources(), b));
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }
                    };
                    Picasso.with(getContext())
                            .load(url)
                            .placeholder(R.drawable.default_pic)
                            .into(target);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String strMsg) {
            }
        });
    }

    /**
     * Holds the last ad image URL set by getAds. It is empty until an ad reply has been parsed.
     */
    String url = "";

    /**
     * Posts Ads_Type "provider" to Constants.URL_ADS and shows only the first element of the
     * reply's "data" array. An empty array makes getJSONObject(0) throw, so nothing is loaded and
     * url stays as it was.
     */
    void getAds() {
        Map<String, Object> data = new HashMap<>();
        data.put("Ads_Type", "provider");
        serviceConnection.post(false, Constants.URL_ADS, data, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String strJson) {
                try {
                    JSONObject object = new JSONObject(strJson);
                    JSONArray jsonArray = object.getJSONArray("data");

                    object = jsonArray.getJSONObject(0);
                    String ads_image = object.getString("ads_image");

                    // Glide loads the ad image as the banner's own image. getImage instead sets
                    // its picture as the background.
                    Glide.with(getActivity()).load(ads_image).into(img_banner1);
                    // Recorded only after the load has started, so url changes only when a usable
                    // ads_image was found.
                    url = ads_image;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String strMsg) {
            }
        });
    }
}
