/*
 * Builds notification rows itself rather than through the base class. It inflates row_notification
 * once per new row and keeps the child views in a ViewHolder stored as the row's tag, so reused
 * rows skip the lookups. Topic "5" notifications show their own image and their subject only,
 * hiding the detail line and the data layout; all other topics show the customer's picture, name,
 * date and subject. Because rows are reused, each branch sets the visibility of both of those
 * parts every time.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Notification;
import obvovia.com.qper.utils.UtilApps;

public class AdapterNotification extends ArrayAdapter<Notification> {

    public AdapterNotification(Context context) {
        super(context, R.layout.row_notification, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final and read before the row is set up; getView never calls super.getView, so
        // the item's toString is never written into tv_name.
        final Notification notification = getItem(position);
        ViewHolder viewHolder = null;

        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // child views are cached in a holder; otherwise the holder comes back from the tag set
        // here.
        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_notification, null);

            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_detail = convertView.findViewById(R.id.tv_detail);
            viewHolder.tvDate  = convertView.findViewById(R.id.tv_date);
            viewHolder.layout_data  = convertView.findViewById(R.id.layout_data);
            viewHolder.imageProfile = convertView.findViewById(R.id.image_profile);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // NotificationTopic is compared as a string, so only an exact "5" takes the second branch.
        if(!notification.NotificationTopic.equals("5")){
            if(!notification.CustomerPicture.isEmpty()) {
                Picasso.with(getContext())
                        .load(notification.CustomerPicture)
                        .placeholder(R.drawable.default_pic)
                        .transform(UtilApps.getTransformation(200))
                        .into(viewHolder.imageProfile);
            }
            else {
                // An empty picture still issues a Picasso request with the same placeholder and
                // transformation, so an earlier request on this reused image view is replaced
                // instead of finishing into the wrong row.
                Picasso.with(getContext())
                        .load("AAA")
                        .placeholder(R.drawable.default_pic)
                        .transform(UtilApps.getTransformation(200))
                        .into(viewHolder.imageProfile);
            }

            viewHolder.tvName.setText(notification.CustomerName);
            viewHolder.tvDate.setText(notification.NotificationDate);
            viewHolder.tv_detail.setText(notification.NotificationSubject);

            viewHolder.tv_detail.setVisibility(View.VISIBLE);
            viewHolder.layout_data.setVisibility(View.VISIBLE);
        } else {

            // Topic "5" rows use the notification's own image instead of the customer's picture.
            if(!notification.image.isEmpty()) {
                Picasso.with(getContext())
                        .load(notification.image)
                        .placeholder(R.drawable.default_pic)
                        .transform(UtilApps.getTransformation(200))
                        .into(viewHolder.imageProfile);
            }
            else {
                Picasso.with(getContext())
                        .load("AAA")
                        .placeholder(R.drawable.default_pic)
                        .transform(UtilApps.getTransformation(200))
                        .into(viewHolder.imageProfile);
            }

            // The subject goes into the name field because the detail line and the data layout are
            // hidden for this topic.
            viewHolder.tvName.setText(notification.NotificationSubject);

            viewHolder.tv_detail.setVisibility(View.GONE);
            viewHolder.layout_data.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds a row's child views so that a reused row needs no findViewById calls; one instance is
     * made per inflated row and stored as its tag.
     */
    static class ViewHolder {
        TextView  tvName;
        TextView tv_detail;
        TextView tvDate;
        CircleImageView imageProfile;
        LinearLayout layout_data;
    }
}
