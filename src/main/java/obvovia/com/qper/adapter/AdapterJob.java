package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Job;
import obvovia.com.qper.utils.UtilApps;

/**
 * Job list adapter showing a title and an icon per job.
 */
public class AdapterJob extends ArrayAdapter<Job> {

    public AdapterJob(Context context) {
        super(context, R.layout.row_job, R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Job job = getItem(position);

        TextView tvTitle = row.findViewById(R.id.tv_title);
        ImageView image = row.findViewById(R.id.image);

        tvTitle.setText(job.title);

        // A job with id "9999" shows a fixed local icon instead of a remote image.
        // A load still pending for a recycled row is cancelled before a local image is set.
        if( job.id.equals("9999")){
            Picasso.with(getContext()).cancelRequest(image);
            image.setImageResource(R.drawable.new_job_icon);
        }
        else {
            // An empty image URL shows the default picture.
            if(!job.image.isEmpty()) {
                Picasso.with(getContext())
                        .load(job.image)
                        .placeholder(R.drawable.default_pic)
                        .transform(UtilApps.getTransformation(200))
                        .into(image);
            } else {
                Picasso.with(getContext()).cancelRequest(image);
                image.setImageResource(R.drawable.default_pic);
            }
        }

        return row;
    }
}
