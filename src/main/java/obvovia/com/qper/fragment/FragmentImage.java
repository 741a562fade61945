/*
 * Shows one image, whose URL arrives as the "model" argument, in a zoomable PhotoView loaded by
 * Picasso.
 */
package obvovia.com.qper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import obvovia.com.qper.R;

import uk.co.senab.photoview.PhotoView;

public class FragmentImage extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        // The arguments must carry a "model" string; a missing bundle or key throws here.
        String imageUrl = getArguments().getString("model");
        PhotoView photoView = rootView.findViewById(R.id.image);
        final ProgressBar progressBar = rootView.findViewById(R.id.progressBar4);
        // An empty URL leaves the view blank, since no load is started.
        if (!imageUrl.isEmpty()) {
            Picasso.with(getActivity()).load(imageUrl).into(photoView);
        }
        return rootView;
    }
}
