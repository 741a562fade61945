/*
 * An ArrayAdapter for timeline posts that lets the base class inflate row_timeline and fill
 * tv_detail, then sets the other views itself. Each getView call rebuilds the picture strip from
 * scratch. It adds one 200 by 200 center-cropped ImageView, loaded through Picasso, for each
 * non-empty url.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Timeline;
import obvovia.com.qper.utils.Utils;

/**
 * Timeline list adapter showing a post's detail, address, date and its pictures in a row.
 */
public class AdapterTimeline extends ArrayAdapter<Timeline> {

    public AdapterTimeline(Context context) {
        // tv_detail is the text view the base adapter fills from the item's toString. getView then
        // overwrites it with TimelineDetail.
        super(context, R.layout.row_timeline, R.id.tv_detail);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Timeline timeline = getItem(position);

        TextView tvDetail = row.findViewById(R.id.tv_detail);
        TextView tvAddress = row.findViewById(R.id.tv_address);
        TextView tvDate = row.findViewById(R.id.tv_date);
        LinearLayout layoutImage = row.findViewById(R.id.layout_image);

        tvDetail.setText(timeline.TimelineDetail);
        tvAddress.setText(timeline.TimelineAddress);
        tvDate.setText(Utils.dateConvert2(timeline.TimelineDate));

        // image always holds five entries; the empty ones are slots without a picture.
        layoutImage.removeAllViews();
        // One params object is shared by every picture in the row: 200 by 200 pixels with a
        // 5-pixel right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
        params.rightMargin = 5;
        for (String url : timeline.image) {
            // Empty entries are skipped, so a post with two pictures shows two images with no gaps
            // for the other slots.
            if (!url.isEmpty()) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                // default_pic shows until the download finishes.
                Picasso.with(getContext()).load(url).placeholder(R.drawable.default_pic).into(imageView);
                layoutImage.addView(imageView);
            }
        }

        return row;
    }
}
