/*
 * Lists Purchases packages in the row_purchase layout, showing each package's Name, Day and Price
 * as text.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.Purchases;
import obvovia.com.qper.utils.ServiceConnection;

public class AdapterPurchase extends ArrayAdapter<Purchases> {

    Profile profile;
    ServiceConnection  serviceConnection;

    public AdapterPurchase(Context context) {
        super(context, R.layout.row_purchase, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        final Purchases purchase = getItem(position);

        TextView tvName = row.findViewById(R.id.tv_name);
        TextView tvDay = row.findViewById(R.id.tv_day);
        TextView tvPrice = row.findViewById(R.id.tv_price);
        TextView tvBuy = row.findViewById(R.id.btn_buy);

        // The fields are shown exactly as stored; no formatting or currency prefix is added here,
        // unlike in the Qoins rows.
        tvName.setText(purchase.Name);
        tvDay.setText(purchase.Day);
        tvPrice.setText(purchase.Price);

        return row;
    }
}
