/*
 * Inflates the static about layout of the map profile; it holds no state and binds no data.
 */
package obvovia.com.qper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import obvovia.com.qper.R;

public class FragmentMapProfileAbout extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_profile_about, container, false);

        return rootView;
    }
}
