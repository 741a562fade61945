/*
 * Lists FeedBack reviews in row_review: the reviewer's picture loaded by Picasso, the reviewer's
 * name, the remark and a star rating parsed from the score string. The signed-in profile is read
 * in the constructor and kept in a field.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.FeedBack;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.UtilApps;

public class AdapterReview extends ArrayAdapter<FeedBack> {
    private final Profile profile;

    public AdapterReview(Context context) {
        super(context, R.layout.row_review, R.id.tv_name);

        profile = UtilApps.getProfile(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        FeedBack feedBack = getItem(position);

        TextView tv_name = row.findViewById(R.id.tv_name);
        TextView tv_detail = row.findViewById(R.id.tv_detail);
        CircleImageView imageProfile = row.findViewById(R.id.image_profile);

        // An empty ImageProfile shows the default picture, and a load still pending for a recycled
        // row is cancelled.
        if(!feedBack.ImageProfile.isEmpty()) {
            // The placeholder shows default_pic while loading, and into() replaces an earlier
            // request left on a recycled row.
            Picasso.with(getContext())
                    .load(feedBack.ImageProfile)
                    .placeholder(R.drawable.default_pic)
                    .transform(UtilApps.getTransformation(200))
                    .into(imageProfile);
        } else {
            Picasso.with(getContext()).cancelRequest(imageProfile);
            imageProfile.setImageResource(R.drawable.default_pic);
        }

        tv_name.setText(feedBack.customerName);
        tv_detail.setText(feedBack.remark);

        RatingBar ratingBar = row.findViewById(R.id.rating);
        // changeRating is applied to the bar before its value is set. The score below must be
        // blank or a number, because any other text makes Float.parseFloat throw
        // NumberFormatException out of getView.
        UtilApps.changeRating(getContext(), ratingBar);
        // The score may be a decimal such as "4.5"; a blank one shows no stars.
        ratingBar.setRating(feedBack.score.isEmpty() ? 0 : Float.parseFloat(feedBack.score));

        return row;
    }
}
