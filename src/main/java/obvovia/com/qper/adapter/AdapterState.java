/*
 * Fills row_state rows for Job items, but every row shows the same fixed text in tv_name, whatever
 * the item is.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Job;

public class AdapterState extends ArrayAdapter<Job> {

    public AdapterState(Context context) {
        super(context, R.layout.row_state, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Job job = getItem(position);

        TextView tvName = row.findViewById(R.id.tv_name);
        TextView tvDes = row.findViewById(R.id.tv_des);

        // The text is a literal rather than a string resource, so it does not change with the
        // device language.
        tvName.setText("ถอนเงิน");

        return row;
    }
}
