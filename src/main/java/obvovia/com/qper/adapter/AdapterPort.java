/*
 * Fills row_port rows with the signed-in user's profile. The profile picture and customer name
 * come from the Profile read once in the constructor, while a fixed remote image and the detail
 * and today string resources fill the rest. Every row therefore shows the same content, whichever
 * Port item sits at its position.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Port;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.UtilApps;

public class AdapterPort extends ArrayAdapter<Port> {
    /**
     * Loaded once from UtilApps.getProfile when the adapter is built, and reused for every row.
     */
    private final Profile profile;

    public AdapterPort(Context context) {
        super(context, R.layout.row_port, R.id.tv_name);

        profile = UtilApps.getProfile(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Port port = getItem(position);

        TextView tv_name = row.findViewById(R.id.tv_name);
        TextView tv_detail = row.findViewById(R.id.tv_detail);
        TextView tv_date = row.findViewById(R.id.tv_date);
        CircleImageView imageProfile = row.findViewById(R.id.image_profile);
        ImageView image = row.findViewById(R.id.image);

        // Both images go through Picasso with the same 200 transformation; calling into() on the
        // same views replaces any earlier request left on a recycled row.
        Picasso.with(getContext())
                .load(profile.picture)
                .transform(UtilApps.getTransformation(200))
                .into(imageProfile);

        Picasso.with(getContext())
                .load("https://scontent.fbkk1-2.fna.fbcdn.net/t31.0-8/13908823_1758713357706182_7028145273313311061_o.jpg")
                .transform(UtilApps.getTransformation(200))
                .into(image);

        tv_name.setText(profile.customerName);
        tv_detail.setText(R.string.detail);
        tv_date.setText(R.string.today);

        return row;
    }
}
