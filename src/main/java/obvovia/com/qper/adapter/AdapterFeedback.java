/*
 * Supplies FeedbackCat categories to a list or spinner, each row in the row_feedback layout
 * showing only the category's CategoryName.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.FeedbackCat;

public class AdapterFeedback extends ArrayAdapter<FeedbackCat> {

    public AdapterFeedback(Context context) {
        super(context, R.layout.row_feedback, R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        FeedbackCat feedbackCat = getItem(position);

        TextView tvTitle = row.findViewById(R.id.tv_title);

        tvTitle.setText(feedbackCat.CategoryName);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use this same method, so the opened list shows CategoryName rather than
        // the base class's toString text.
        return getView(position, convertView, parent);
    }
}
