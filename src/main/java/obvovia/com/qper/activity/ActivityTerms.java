/*
 * Shows the terms page from Constants.URL_TERM in a WebView. Ticking the checkbox passes the
 * email, facebookID and pic extras on to ActivityRegister and closes this screen. When opened with
 * setting true, the accept row is hidden, so the page can only be read.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import obvovia.com.qper.R;
import obvovia.com.qper.utils.Constants;

public class ActivityTerms extends Activity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // A missing extra gives false here and null for the three strings, and those nulls are
        // forwarded unchanged.
        final boolean setting=getIntent().getBooleanExtra("setting",false);
        final String email=getIntent().getStringExtra("email");
        final String facebookID=getIntent().getStringExtra("facebookID");
        final String pic=getIntent().getStringExtra("pic");
        context=this;
        CheckBox btnOK=findViewById(R.id.btn_ok);
        LinearLayout btnLayout=findViewById(R.id.layoutOK);

        if(setting){
            btnLayout.setVisibility(View.GONE);
        }
        btnOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context,ActivityRegister.class);
                        intent.putExtra("email",email);
                        intent.putExtra("facebookID",facebookID);
                        intent.putExtra("pic",pic);
                        startActivity(intent);
                        // Finishing removes the terms screen, so pressing back from registration
                        // does not return here.
                        finish();
                    }

                }
        );

        WebView web=findViewById(R.id.web);
        web.loadUrl(Constants.URL_TERM);
    }
}
