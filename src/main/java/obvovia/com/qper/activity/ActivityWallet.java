/*
 * The wallet screen shows the Qoins balance, the amount waiting to be received and the transaction
 * history, and links to the top-up, waiting and withdraw screens. Three server calls post the
 * profile's customerID as ProviderID. Each call updates only its own view in its callback and
 * ignores failures. They run from onResume, so they repeat whenever the screen comes back to the
 * front and on pull-to-refresh, which calls onResume directly. A row of twelve short month names
 * is also built once in onCreate.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.adapter.AdapterTransaction;
import obvovia.com.qper.model.DashBoard;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Transaction;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.JsonData;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class ActivityWallet extends AppCompatActivity {
    Context context;
    ServiceConnection serviceConnection;
    private SwipeRefreshLayout swipeRefreshLayout;
    AdapterTransaction adapterTransaction;
    /**
     * The profile is read once in onCreate, so every later request uses the same customerID.
     */
    Profile profile;
    TextView tvWaiting,tvWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        context=this;
        serviceConnection=new ServiceConnection(this);
        profile= UtilApps.getProfile(this);
        tvWallet=findViewById(R.id.tvWallet);
        LinearLayout layoutMonth=findViewById(R.id.layoutMonth);

        // One params object is shared by all twelve month labels. The margins are in pixels, not
        // dp.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin=5;
        params.rightMargin=5;
        // Calendar.MONTH is zero-based, so i = 0 gives January and i = 11 gives December. "MMM"
        // gives the short name in the device's default locale.
        for (int i=0;i<12;i++){
            // The day is set to the 1st first: today's day of month (the 31st, say) would roll a
            // shorter month over into the next one and repeat a name.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, i);
            String month_name = monthFormat.format(cal.getTime());

            // The row is inflated with no parent, so its root's layout attributes are dropped.
            // Only the label's params are set explicitly.
            View row=View.inflate(this,R.layout.row_month,null);
            TextView tvName=row.findViewById(R.id.tv_name);
            tvName.setText(month_name);
            tvName.setLayoutParams(params);
            layoutMonth.addView(row);
        }

        RecyclerView list=findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        list.setItemAnimator(new DefaultItemAnimator());
        adapterTransaction=new AdapterTransaction(context);
        list.setAdapter(adapterTransaction);
        list.setNestedScrollingEnabled(false);


        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                swipeRefreshLayout.setRefreshing(false);
                // The spinner is stopped first, without waiting for the answers. Calling onResume
                // reruns all three requests.
                onResume();
            }
        });

        tvWaiting=findViewById(R.id.tvWaiting);
        LinearLayout btnTopup=findViewById(R.id.btnTopup);
        btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ActivityShop.class);
                startActivity(intent);
            }
        });

        // The balance and the waiting label both open the same waiting screen.
        tvWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ActivityWalletWating.class);
                startActivity(intent);
            }
        });

        tvWaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ActivityWalletWating.class);
                startActivity(intent);
            }
        });

        LinearLayout btnDismont=findViewById(R.id.btnDismont);
        btnDismont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ActivityWalletWithdraw.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three requests are started in this order, but their answers may arrive in any order.
        // This is harmless because each one writes to a different view.
        getQoin();
        getData();
        getWaiting();
    }

    void getQoin(){
        Map<String,Object> post=new HashMap<>();
        post.put("ProviderID",profile.customerID);
        serviceConnection.post(true, Constants.URL_DASHBOARD, post, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                DashBoard dashBoard= Jsonparser.parseDashBoard(response);
                // The parsed Qoins value is formatted by Utils.formatMoney before it is shown.
                tvWallet.setText(Utils.formatMoney(dashBoard.Qoins));
            }

            @Override
            public void fail(String response) {

            }
        });
    }

    void getData(){
        // The rows are replaced when the answer comes, so two refreshes in a row do not add them
        // twice; the old rows stay if the call fails.
        Map<String,Object> post=new HashMap<>();
        post.put("ProviderID",profile.customerID);
        // Up to 10000 rows are asked for in one response; no further pages are requested.
        post.put("limit",10000);
        serviceConnection.post(false, Constants.URL_TRANSACTION, post, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                ArrayList<Transaction> list= Jsonparser.parserTransaction(response);
                // Clearing inside the callback keeps the list unchanged until new data has
                // arrived.
                adapterTransaction.clear();
                adapterTransaction.addAll(list);
            }

            @Override
            public void fail(String response) {

            }
        });
    }

    void getWaiting(){
        final Map<String,Object> post=new HashMap<>();
        post.put("ProviderID",profile.customerID);
        serviceConnection.post(false, Constants.URL_WAITING, post, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject object=json.getJSONObject("data");
                    String totalPrice = JsonData.getStringData(object, "totalPrice");
                    String totalFee = JsonData.getStringData(object, "totalFee");
                    String feeAmount = JsonData.getStringData(object, "feeAmount");
                    // An empty or non-numeric totalPrice throws NumberFormatException, caught below
                    // as nothing waiting.
                    if(Double.parseDouble(totalPrice)>0){
                        tvWaiting.setText("รอรับ "+Utils.formatMoney(totalPrice)+" บาท");
                    }else {
                        tvWaiting.setText("รอรับ");
                    }

                } catch (JSONException e) {
                } catch (NumberFormatException e) {
                    tvWaiting.setText("รอรับ");
                }

            }

            @Override
            public void fail(String response) {

            }
        });
    }
}
