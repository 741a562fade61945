/*
 * Lists JobSub items in the row_job_sub layout, each row showing the sub-job's title and an image
 * loaded by Picasso.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import obvovia.com.qper.R;
import obvovia.com.qper.model.JobSub;
import obvovia.com.qper.utils.UtilApps;

public class AdapterJobSub extends ArrayAdapter<JobSub> {

    public AdapterJobSub(Context context) {
        super(context, R.layout.row_job_sub, R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        JobSub job = getItem(position);

        TextView tvTitle = row.findViewById(R.id.tv_title);
        ImageView image = row.findViewById(R.id.image);

        tvTitle.setText(job.title);

        // Picasso shows default_pic until the load finishes and applies the transformation from
        // UtilApps.getTransformation(200); because into() targets the same ImageView, an older
        // request on a recycled row is replaced rather than left to finish.
        Picasso.with(getContext())
                .load(job.image)
                .placeholder(R.drawable.default_pic)
                .transform(UtilApps.getTransformation(200))
                .into(image);

        return row;
    }
}
