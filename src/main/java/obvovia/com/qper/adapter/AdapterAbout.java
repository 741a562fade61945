/*
 * Fills rows of the row_about layout from About items, each row showing the item's title, its
 * detail text and an image taken from the item's resource id.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.About;

public class AdapterAbout extends ArrayAdapter<About> {

    public AdapterAbout(Context context) {
        super(context, R.layout.row_about, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates row_about or reuses convertView and writes the item's toString
        // into tv_name; the title set below then replaces that text.
        View row = super.getView(position, convertView, parent);

        About about = getItem(position);

        TextView textView = row.findViewById(R.id.tv_name);
        TextView textViewDetail = row.findViewById(R.id.tv_des);

        textView.setText(about.title);

        ((ImageView) row.findViewById(R.id.image))
                .setImageResource(about.image);

        textViewDetail.setText(about.detail);

        return row;
    }
}
