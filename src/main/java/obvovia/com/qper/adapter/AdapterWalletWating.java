/*
 * Fills each row of a list of WaitingLog entries. The base ArrayAdapter inflates or reuses a
 * row_wallet_wating row and puts the item's toString text in tv_name. getView then sets the
 * picture, name and price from the item's own fields.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.WaitingLog;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

/**
 * Pending payout list adapter showing the customer's picture, name and price.
 */
public class AdapterWalletWating extends ArrayAdapter<WaitingLog> {

    public AdapterWalletWating(Context context) {
        super(context, R.layout.row_wallet_wating, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class handles inflation and reuse of convertView. The text it writes into
        // tv_name is replaced below.
        View row = super.getView(position, convertView, parent);

        WaitingLog log = getItem(position);

        CircleImageView imageProfile = row.findViewById(R.id.image_profile);
        TextView tvName = row.findViewById(R.id.tv_name);
        TextView tvPrice = row.findViewById(R.id.tv_price);

        // customer_picture must not be null, or isEmpty throws. An empty URL skips loading, so the
        // image view keeps whatever it already holds.
        if (!log.customer_picture.isEmpty()) {
            Picasso.with(getContext())
                    .load(log.customer_picture)
                    .placeholder(R.drawable.default_pic)
                    .transform(UtilApps.getTransformation(200))
                    .into(imageProfile);
        }

        tvName.setText(log.customer_name);
        // Gives grouping and two decimals, e.g. prices "1234.5" shows "1,234.50"; a price that is
        // not a number shows unchanged.
        tvPrice.setText(Utils.formatMoney(log.prices));

        return row;
    }
}
