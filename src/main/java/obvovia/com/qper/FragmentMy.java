/*
 * Base fragment that reapplies the stored app language through UtilApps.language when setContext
 * is called, and again on each resume whenever the activity field is set.
 */
package obvovia.com.qper;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import obvovia.com.qper.utils.UtilApps;

public class FragmentMy extends Fragment {
    Activity activity;


    protected void setContext(Activity activity, View view) {
        UtilApps.language(activity, UtilApps.getLang(activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            UtilApps.language(activity, UtilApps.getLang(activity));
        }
    }
}
