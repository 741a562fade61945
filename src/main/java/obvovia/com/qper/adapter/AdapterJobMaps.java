/*
 * Lists JobMaps entries in the row_maps layout, each row showing the entry's title and its rate on
 * a RatingBar.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.JobMaps;

public class AdapterJobMaps extends ArrayAdapter<JobMaps> {

    public AdapterJobMaps(Context context) {
        super(context, R.layout.row_maps, R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        JobMaps jobMaps = getItem(position);

        TextView tvTitle = row.findViewById(R.id.tv_title);
        RatingBar rating = row.findViewById(R.id.rating);

        tvTitle.setText(jobMaps.title);

        // The rate is passed unchanged; RatingBar draws it against the star count and step size
        // defined in row_maps.
        rating.setRating(jobMaps.rate);

        return row;
    }
}
