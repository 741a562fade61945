/*
 * Supplies Job items to a spinner using row_job_spinner, showing each job's title in both the
 * selected view and the drop-down list.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Job;

public class AdapterJobSpiner extends ArrayAdapter<Job> {

    public AdapterJobSpiner(Context context) {
        super(context, R.layout.row_job_spinner, R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Job job = getItem(position);

        TextView tvTitle = row.findViewById(R.id.tv_title);

        tvTitle.setText(job.title);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Returning getView keeps the drop-down rows in the same layout with the title, instead of
        // the base class's toString output.
        return getView(position, convertView, parent);
    }
}
