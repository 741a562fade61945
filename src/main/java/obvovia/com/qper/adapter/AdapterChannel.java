/*
 * Supplies Channel items to a spinner-style widget using the row_channel_spinner layout, where
 * each row shows the channel's vName in both the selected view and the drop-down.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Channel;

public class AdapterChannel extends ArrayAdapter<Channel> {

    public AdapterChannel(Context context) {
        super(context, R.layout.row_channel_spinner, R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Channel channel = getItem(position);

        ((TextView)row.findViewById(R.id.tv_title)).setText(channel.vName);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating here keeps the drop-down rows identical to the closed view, so they show
        // vName rather than the item's toString.
        return getView(position, convertView, parent);
    }
}
