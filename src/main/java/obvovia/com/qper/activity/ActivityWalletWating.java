/*
 * Lists the amounts waiting to be received. One URL_WAITING request, made in onCreate, fills the
 * total, the fee, the fee percentage and an adapter of WaitingLog rows. It uses the same endpoint
 * that ActivityWallet reads for its waiting label, but this screen also parses "waitingList". The
 * request runs only once per instance, so coming back to this screen does not reload it.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterWalletWating;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.WaitingLog;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.JsonData;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class ActivityWalletWating extends AppCompatActivity {
    Context context;
    Profile profile;
    ServiceConnection serviceConnection;
    AdapterWalletWating adapterWallet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_wating);
        context=this;
        serviceConnection=new ServiceConnection(this);
        profile= UtilApps.getProfile(this);
        ListView list=findViewById(R.id.list);
        adapterWallet=new AdapterWalletWating(this);
        list.setAdapter(adapterWallet);

        getData();
    }

    void getData(){
        Map<String,Object> post=new HashMap<>();
        post.put("ProviderID",profile.customerID);
        serviceConnection.post(false, Constants.URL_WAITING, post, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                // The views are looked up when the answer arrives, which is after setContentView
                // has run in onCreate.
                TextView tvTotal=findViewById(R.id.tvTotal);
                TextView tvFee=findViewById(R.id.tvFee);
                TextView tvFeePercent=findViewById(R.id.tvFeePercent);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject object=json.getJSONObject("data");
                   String totalPrice = JsonData.getStringData(object, "totalPrice");
                    String totalFee = JsonData.getStringData(object, "totalFee");
                    String feeAmount = JsonData.getStringData(object, "feeAmount");

                    // The values stay as strings and are passed straight to Utils.formatMoney.
                    tvTotal.setText(Utils.formatMoney(totalPrice));
                    tvFee.setText(Utils.formatMoney(totalFee));
                    // feeAmount is shown as a percentage, so "3" becomes "Service fee 3%".
                    tvFeePercent.setText("Service fee "+feeAmount+"%");

                    ArrayList<WaitingLog> list=Jsonparser.parserWaitingLog(object.getJSONArray("waitingList"));
                    // addAll appends rows to the adapter. Because getData runs only from onCreate,
                    // the rows are added once.
                    adapterWallet.addAll(list);
                } catch (JSONException e) {
                    // Any missing key ends up here and shows the error dialog. If only
                    // "waitingList" is missing, the totals set above stay on screen.
                    UtilApps.alerDialog(context, getString(R.string.error));
                }

            }

            @Override
            public void fail(String response) {

            }
        });
    }
}
