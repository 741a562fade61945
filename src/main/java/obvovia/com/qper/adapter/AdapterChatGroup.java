/*
 * Builds the rows of a chat conversation list from ChatLogGroup items. Each row shows the sender
 * name, a preview line, a relative time, a profile picture loaded with Glide and an unread marker.
 * The signed-in profile is read once when the adapter is created and compared with each item's
 * MessageFrom to decide whether the marker may show.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.ChatLogGroup;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.utils.PrettyTime;
import obvovia.com.qper.utils.UtilApps;

public class AdapterChatGroup extends ArrayAdapter<ChatLogGroup> {
    /**
     * Set once in the constructor and used only to recognise the user's own messages.
     */
    Profile profile;
    public AdapterChatGroup(Context context) {
        super(context, R.layout.row_chat_group, R.id.tv_title);

        profile = UtilApps.getProfile(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        ChatLogGroup chatLogGroup = getItem(position);

        TextView tvTitle = row.findViewById(R.id.tv_title);
        TextView tv_detail = row.findViewById(R.id.tv_detail);
        TextView tv_date = row.findViewById(R.id.tv_date);
        CircleImageView imageProfile = row.findViewById(R.id.image_profile);
        // tv_count is the unread marker; its visibility is set on every call so a recycled row
        // does not keep the previous item's state. The sender check compares "P" plus customerID
        // with MessageFrom, e.g. customerID 42 matches "P42".
        View tv_count = row.findViewById(R.id.tv_count);

        // Preview text is the message when present, otherwise a fixed label when the item is an
        // invoice, otherwise the send_image string.
        if(!chatLogGroup.Message.isEmpty()) {
            tv_detail.setText(chatLogGroup.Message);
        }
        else if (chatLogGroup.isInvoice){
            tv_detail.setText("เสนอราคา");
        }
        else {
            tv_detail.setText(getContext().getString(R.string.send_image));
        }
        // The date string is parsed to a Date, and its epoch milliseconds are passed to PrettyTime
        // to produce the relative label.
        tv_date.setText(PrettyTime.getTimeAgo(getContext(), PrettyTime.convertDateStringToDate(chatLogGroup.date).getTime()));
        tvTitle.setText(chatLogGroup.Name);

        // An empty image shows the default picture, and a load still pending for a recycled row is
        // cleared.
        if(!chatLogGroup.image.isEmpty()) {
            Glide.with(getContext())
                    .load(chatLogGroup.image)
                    .into(imageProfile);
        } else {
            Glide.with(getContext()).clear(imageProfile);
            imageProfile.setImageResource(R.drawable.default_pic);
        }

        // Own messages never show the unread marker
        if(("P"+this.profile.customerID).equals(chatLogGroup.MessageFrom)){
            tv_count.setVisibility(View.GONE);
        }
        else {
            if(!chatLogGroup.read){
                tv_count.setVisibility(View.VISIBLE);
            }
            else {
                tv_count.setVisibility(View.GONE);
            }
        }


        return row;
    }
}
