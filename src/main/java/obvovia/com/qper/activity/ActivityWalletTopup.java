/*
 * Shows the activity_wallet_topup layout with no listeners or requests, so the screen is only what
 * the layout draws.
 */
package obvovia.com.qper.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import obvovia.com.qper.R;

public class ActivityWalletTopup extends AppCompatActivity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_topup);
        context=this;
    }

}
