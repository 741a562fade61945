/*
 * Builds the sign-in screen, with a pager of three intro images above the phone and password
 * fields. A tap on the login button checks that both fields are filled, then hands them to the
 * static login method. login posts Tel and Password through ServiceConnection and treats status 2
 * as a refusal. On any other status it saves the raw reply as the profile and restarts the app at
 * ActivityMain. ActivityOTP calls the same method after a good code check, so login takes the
 * activity and connection as arguments rather than reading fields.
 */
package obvovia.com.qper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.R;
import obvovia.com.qper.fragment.FragmentIntro;
import obvovia.com.qper.model.Response;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * Sign-in screen with the intro pages above the form; a stored answer opens ActivityMain, and
 * sign-up starts from here through ActivityTerms.
 */
public class ActivityLogin extends AppCompatActivity {
    Context context;
    private ServiceConnection serviceConnection;
    /**
     * Each drawable is one pager page, and both getCount and getItem read this array, so adding an
     * image here adds a page.
     */
    int[] intro = {R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        serviceConnection = new ServiceConnection(this);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment is built each time the pager asks for one. The image's resource
                // id travels in its arguments under "image".
                FragmentIntro fragmentIntro = new FragmentIntro();
                Bundle bundle = new Bundle();
                bundle.putInt("image", intro[position]);
                fragmentIntro.setArguments(bundle);
                return fragmentIntro;
            }

            @Override
            public int getCount() {
                return intro.length;
            }
        });

        final EditText edt_phone = findViewById(R.id.edt_phone);
        final EditText edt_pass = findViewById(R.id.edt_pass);
        LinearLayout btn_login = findViewById(R.id.btn_login);
        TextView btn_register = findViewById(R.id.btn_register);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = edt_phone.getText().toString();
                String pass = edt_pass.getText().toString();
                // The phone is checked before the password, so with both empty only the phone
                // prompt appears. Neither value is trimmed, so a field holding only spaces passes.
                if (phone.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.enter_number_phone));
                    return;
                }
                if (pass.isEmpty()) {
                    UtilApps.alerDialog(context, getString(R.string.enter_password));
                    return;
                }

                login(ActivityLogin.this, serviceConnection, phone, pass);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityTerms.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Signs in with the phone and password: a refusal shows the server's message; the answer is
     * stored and ActivityMain opened in a fresh task, so no sign-in or sign-up screen stays behind.
     */
    static void login(final Activity activity, ServiceConnection serviceConnection, String tel, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("Tel", tel);
        map.put("Password", password);
        // callback receives the reply body. fail receives a message, which is shown as it is.
        serviceConnection.post(true, Constants.URL_LOGIN, map, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String object) {
                Response response = Jsonparser.parseResponse(object);
                // Status 2 means refused, and any other status value is taken as success.
                if (response.status == 2) {
                    UtilApps.alerDialog(activity, response.message);
                } else {
                    // The unparsed reply string is stored as the profile JSON, so every field the
                    // server sent is kept, not only what Response holds.
                    UtilApps.saveJsonProfile(activity, object);
                    Intent intent = new Intent(activity, ActivityMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void fail(String object) {
                // When the request fails, the message from ServiceConnection is shown unchanged.
                UtilApps.alerDialog(activity, object);
            }
        });
    }
}
