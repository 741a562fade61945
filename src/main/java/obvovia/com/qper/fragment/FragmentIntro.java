/*
 * Shows one intro page whose image comes from the int resource ID passed as the "image" argument.
 */
package obvovia.com.qper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import obvovia.com.qper.R;

public class FragmentIntro extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_introduce, container, false);
        int icon = getArguments().getInt("image");
        ImageView imageView = rootView.findViewById(R.id.image);
        // Any failure to set the resource, such as an ID that does not resolve, is ignored and the
        // image stays empty.
        try {
            imageView.setImageResource(icon);
        }catch (Exception e){
        }
        return rootView;
    }
}
