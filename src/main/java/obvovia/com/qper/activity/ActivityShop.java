/*
 * Shows the provider's Qoins balance, a list of packages to buy and a banner ad, each loaded by
 * its own request using the provider ID from the saved profile. Tapping a package asks for
 * confirmation. The chosen item is then stored in the purchases field, which buyQoin reads to post
 * the order, and a successful order opens ActivityWeb at the returned form link. onResume shows
 * the cached balance at once and asks the server for the current one.
 */
package obvovia.com.qper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterPurchase;
import obvovia.com.qper.model.DashBoard;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Purchases;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class ActivityShop extends AppCompatActivity {

    Context context;
    ServiceConnection serviceConnection;
    /**
     * Loaded from the saved profile in onCreate and again in every onResume; its customerID is
     * sent as ProviderID.
     */
    private Profile profile;
    private AdapterPurchase adapterPurchase;
    private TextView tvQoins;
    /**
     * Set in the confirm handler just before buyQoin runs, which reads it and passes it on to
     * ActivityWeb.
     */
    Purchases purchases;
    ImageView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        context = this;
        serviceConnection = new ServiceConnection(this);
        profile = UtilApps.getProfile(this);
        adapterPurchase = new AdapterPurchase(this);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapterPurchase);
        tvQoins = findViewById(R.id.tv_qoins);
        banner = findViewById(R.id.banner);
        FrameLayout layoutBanner = findViewById(R.id.layoutBanner);
        ImageView btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner frame for this activity instance only; a new instance shows it
                // again.
                layoutBanner.setVisibility(View.GONE);
            }
        });


        getQoin();
        getAds();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.buy_package);
                builder.setCancelable(true);

                builder.setPositiveButton(R.string.alert_yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The position captured at the tap is used to fetch the item only
                                // when the user confirms, so declining leaves purchases unchanged.
                                purchases = (Purchases) adapterPurchase.getItem(position);
                                buyQoin();
                                dialog.cancel();
                            }
                        });

                builder.setNegativeButton(R.string.alert_no,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();



            }


        });

        // Called only from onCreate, so the package list is filled once for each activity
        // instance.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the balance is requested
        // twice. The cached profile value is shown until a reply replaces it with the formatted
        // server value.
        this.profile = UtilApps.getProfile(context);
        tvQoins.setText(profile.Qoins);
        getQoin();
    }

    //load data from server
    void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("ProviderID", profile.customerID);
        serviceConnection.post(true, Constants.URL_GET_QOINS, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String object) {
                try {
                    JSONObject obj = new JSONObject(object);
                    JSONArray array = obj.getJSONArray("data");
                    // Each element of data becomes one list row. Price is filled from NumQoins and
                    // Day from NumDay. If parsing fails partway, the rows added before the failure
                    // stay in the list.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Purchases purchase = new Purchases();
                        purchase.ID = item.getString("PackageID");
                        purchase.Name = item.getString("PackageName");
                        purchase.Day = item.getString("NumDay");
                        purchase.Price = item.getString("NumQoins");
                        adapterPurchase.add(purchase);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void fail(String object) {

            }
        });
    }

    void getQoin() {
        Map<String, Object> map = new HashMap<>();
        map.put("ProviderID", profile.customerID);
        serviceConnection.post(true, Constants.URL_DASHBOARD, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String object) {
                DashBoard dashBoard = Jsonparser.parseDashBoard(object);
                // The balance is taken from the dashboard reply and formatted with
                // Utils.formatMoney before it is shown.
                tvQoins.setText(Utils.formatMoney(dashBoard.Qoins));

            }

            @Override
            public void fail(String object) {

            }
        });
    }

    void getAds() {
        Map<String, Object> map = new HashMap<>();
        map.put("Ads_Type", "provider");
        serviceConnection.post(false, Constants.URL_ADS, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String object) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first ad in the array is used. An empty array throws JSONException,
                    // which is caught, and the banner then stays without an image or click
                    // handler.
                    JSONObject data = jsonArray.getJSONObject(0);
                    String url_image = data.getString("ads_image");
                    Glide.with(context).load(url_image).into(banner);
                    // Tapping the banner opens ActivityShowBanner with the same image URL.
                    banner.setOnClickListener(v -> startActivity(new Intent(context, ActivityShowBanner.class).putExtra("url", url_image)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String object) {

            }
        });
    }

    void buyQoin() {
        Map<String, Object> map = new HashMap<>();
        map.put("ProviderID", profile.customerID);
        // Package gets the selected item's ID, THB its Price (filled from NumQoins) and SKU its
        // Name.
        map.put("Package", purchases.ID);
        map.put("THB", purchases.Price);
        map.put("SKU", purchases.Name);
        serviceConnection.post(true, Constants.URL_BUY_QOINS, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String object) {

                Response response = Jsonparser.parseResponse(object);
                // Status 1 is a refusal and its message is shown; any other status is read for
                // data.form_link.
                if (response.status == 1) {
                    UtilApps.alerDialog(context, response.message);
                } else {

                    try {
                        JSONObject jSONObject = new JSONObject(object);
                        JSONObject array = jSONObject.getJSONObject("data");
                        String link = array.getString("form_link");
                        Intent intent1 = new Intent(context, ActivityWeb.class);
                        intent1.putExtra("url", link);
                        // The chosen package goes along with the payment page link so ActivityWeb
                        // receives both.
                        intent1.putExtra("model", purchases);
                        startActivity(intent1);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void fail(String object) {

            }
        });
    }
}
