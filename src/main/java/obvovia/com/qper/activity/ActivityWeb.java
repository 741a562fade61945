package obvovia.com.qper.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Purchases;

/**
 * Payment page for a bought Qoins package: loads the "url" extra in a WebView, titled with the
 * "model" package's name.
 */
public class ActivityWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // A missing "model" extra throws on the next line, before the page loads.
        Purchases purchases = (Purchases) getIntent().getSerializableExtra("model");
        setTitle(purchases.Name);

        WebView web = findViewById(R.id.web);
        // The payment pages follow each other inside this screen instead of opening a browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
