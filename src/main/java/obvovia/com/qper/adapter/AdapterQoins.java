/*
 * Lists Purchases items as coin packages in the row_qoins layout, each row showing the Name and
 * the Amount with a THB prefix.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Purchases;

public class AdapterQoins extends ArrayAdapter<Purchases> {

    public AdapterQoins(Context context) {
        super(context, R.layout.row_qoins, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        final Purchases purchase = getItem(position);

        TextView tvName = row.findViewById(R.id.tv_name);
        TextView tvPrice = row.findViewById(R.id.price);

        tvName.setText(purchase.Name);
        // Amount is appended to the "THB " prefix by string concatenation, e.g. Amount 100 shows
        // "THB 100".
        tvPrice.setText("THB "+purchase.Amount);

        return row;
    }
}
