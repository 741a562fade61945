/*
 * Builds the settings tab. The feedback and terms buttons only start activities. The switch stores
 * the notification choice through SPUtils and posts it to the server. Sign-out clears the stored
 * profile, the chat tables and the push tag, then restarts at the login screen. The language
 * button and onActivityResult are paired through REQUEST_LANGUAGE. profile and serviceConnection
 * are set in onCreateView and used later by the switch listener.
 */
package obvovia.com.qper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import obvovia.com.qper.FragmentMy;
import obvovia.com.qper.R;
import obvovia.com.qper.activity.ActivityChangeLanguage;
import obvovia.com.qper.activity.ActivityFeedBack;
import obvovia.com.qper.activity.ActivityLogin;
import obvovia.com.qper.activity.ActivityMain;
import obvovia.com.qper.activity.ActivityTerms;
import obvovia.com.qper.model.ChatLog;
import obvovia.com.qper.model.ChatLogGroup;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.SPUtils;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;

/**
 * More tab: language, problem report, terms, the notification choice and sign-out.
 */
public class FragmentMore extends FragmentMy {

    /**
     * The request code that lets onActivityResult tell the language screen's result apart; results
     * with other codes are ignored there.
     */
    int REQUEST_LANGUAGE = 1111;
    private ServiceConnection serviceConnection;
    private Profile profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        setContext(getActivity(), view);
        // Read once per view creation. The switch listener reads its customerID, so a profile must
        // be stored before this tab opens.
        profile = UtilApps.getProfile(getActivity());
        serviceConnection = new ServiceConnection(getActivity());

        TextView btnLanguage = view.findViewById(R.id.btn_language);
        TextView btnFeedback = view.findViewById(R.id.btn_feedback);
        TextView btnTerms = view.findViewById(R.id.btn_terms);
        TextView btnLogout = view.findViewById(R.id.btn_logout);
        Switch switchNoti = view.findViewById(R.id.switch_noti);

        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityChangeLanguage.class);
                // Started for a result so that onActivityResult can rebuild the screen in the new
                // language.
                startActivityForResult(intent, REQUEST_LANGUAGE);
            }
        });
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityFeedBack.class);
                startActivity(intent);
            }
        });
        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityTerms.class);
                intent.putExtra("setting", true);
                startActivity(intent);
            }
        });

        // ActivityMain treats every stored value but 1 as on.
        switchNoti.setChecked(UtilApps.getNoti(getActivity()) != 1);
        switchNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Follows the NOTI key's meaning in UtilApps: checked stores 2 (on), unchecked
                // stores 1 (off).
                int noti = isChecked ? 2 : 1;
                // Saved locally before the request is sent. Both callbacks are empty and no dialog
                // is shown, so the local choice stays changed even when the post fails.
                SPUtils.set(getActivity(), UtilApps.NOTI, noti);
                Map<String, Object> param = new HashMap<>();
                param.put("ProviderID", profile.customerID);
                param.put("NotificationStatus", noti);
                serviceConnection.post(false, Constants.URL_SETTING_NOTI, param, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String json) {
                    }

                    @Override
                    public void fail(String s) {
                    }
                });
            }
        });

        // Signs out the way ActivityChatListFCM does when no profile is stored.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing "" deletes the stored profile, so getProfile returns null afterwards.
                UtilApps.saveJsonProfile(getActivity(), "");
                ChatLog.deleteAll(ChatLog.class);
                // Removing the "user" tag and turning the subscription off stops OneSignal pushes
                // to this device.
                OneSignal.deleteTag("user");
                OneSignal.setSubscription(false);
                ChatLogGroup.deleteAll(ChatLogGroup.class);
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // cannot return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * ActivityChangeLanguage has stored the new language; ActivityMain is opened again on this
     * tab (page 4) so every view is inflated in it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK; leaving the language screen any other way keeps this tab as it
        // is.
        if (requestCode == REQUEST_LANGUAGE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), ActivityMain.class);
            intent.putExtra("page", 4);
            startActivity(intent);
            // Finishing the old activity removes the copy whose views were inflated in the
            // previous language.
            getActivity().finish();
        }
    }
}
