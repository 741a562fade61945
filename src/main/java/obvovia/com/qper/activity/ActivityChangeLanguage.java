/*
 * Shows three languages, Thai, English and "mya", with a check mark on the one UtilApps.getLang
 * reports, and applies a new choice when it is tapped. Each button shows its own mark, hides the
 * other two, passes its code to UtilApps.language, sets RESULT_OK and finishes, so the calling
 * screen learns a change was made.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.utils.UtilApps;

public class ActivityChangeLanguage extends Activity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_change_language);
        context = this;
        final ImageView btn_check_th = findViewById(R.id.btn_check_th);
        final ImageView btn_check_en = findViewById(R.id.btn_check_en);
        final ImageView btn_check_mya = findViewById(R.id.btn_check_mya);
        TextView btn_th = findViewById(R.id.btn_th);
        TextView btn_en = findViewById(R.id.btn_en);
        TextView btn_mya = findViewById(R.id.btn_mya);

        // If the stored code is none of the three, every check image keeps its visibility from the
        // layout.
        if (UtilApps.getLang(this).equals("th")) {
            btn_check_th.setVisibility(View.VISIBLE);
            btn_check_en.setVisibility(View.GONE);
            btn_check_mya.setVisibility(View.GONE);
        } else if (UtilApps.getLang(this).equals("en")) {
            btn_check_th.setVisibility(View.GONE);
            btn_check_en.setVisibility(View.VISIBLE);
            btn_check_mya.setVisibility(View.GONE);
        } else if (UtilApps.getLang(this).equals("mya")) {
            btn_check_th.setVisibility(View.GONE);
            btn_check_en.setVisibility(View.GONE);
            btn_check_mya.setVisibility(View.VISIBLE);
        }

        btn_th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marks are updated just before finish(), so they are visible only until the
                // screen closes.
                btn_check_th.setVisibility(View.VISIBLE);
                btn_check_en.setVisibility(View.GONE);
                btn_check_mya.setVisibility(View.GONE);
                UtilApps.language(context, "th");
                // RESULT_OK carries no extras, so the chosen language can only be learned from the
                // stored setting, not from this result.
                setResult(RESULT_OK);
                finish();
            }
        });

        btn_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_check_th.setVisibility(View.GONE);
                btn_check_en.setVisibility(View.VISIBLE);
                btn_check_mya.setVisibility(View.GONE);
                UtilApps.language(context, "en");
                setResult(RESULT_OK);
                finish();
            }
        });

        btn_mya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_check_th.setVisibility(View.GONE);
                btn_check_en.setVisibility(View.GONE);
                btn_check_mya.setVisibility(View.VISIBLE);
                UtilApps.language(context, "mya");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
