/*
 * Lists the user's MyJob orders in the row_my_job layout: customer picture, customer name,
 * formatted appointment date, order reference and a coloured status dot. The dot colour is picked
 * from orderStatus, and a separate status label is shown only for a zero or negative status.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class AdapterMyJob extends ArrayAdapter<MyJob> {

    public AdapterMyJob(Context context) {
        super(context, R.layout.row_my_job, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        MyJob myJob = getItem(position);

        CircleImageView imageProfile = row.findViewById(R.id.image_profile);
        // Only a non-empty customerPicture is loaded through Picasso, with the default picture as
        // placeholder and the 200 transformation.
        if(!myJob.customerPicture.isEmpty()) {
            Picasso.with(getContext())
                    .load(myJob.customerPicture)
                    .placeholder(R.drawable.default_pic)
                    .transform(UtilApps.getTransformation(200))
                    .into(imageProfile);
        }

        ImageView image_status = row.findViewById(R.id.image_status);
        TextView tv_detail = row.findViewById(R.id.tv_detail);

        TextView tv_name = row.findViewById(R.id.tv_name);
        TextView tv_date = row.findViewById(R.id.tv_date);
        TextView tv_status = row.findViewById(R.id.tv_status);

        tv_name.setText(myJob.customerName);
        tv_date.setText(Utils.dateConvert2(myJob.appointmentDate));
        tv_detail.setText(myJob.OrderRef);

        // Statuses 1 to 4 map to red, blue, yellow and green dots, in that order.
        if(myJob.orderStatus == 1){
            image_status.setImageResource(R.drawable.dot_red);
        }
        else if(myJob.orderStatus == 2){
            image_status.setImageResource(R.drawable.dot_blue);
        } else if (myJob.orderStatus == 3){
            image_status.setImageResource(R.drawable.dot_yellow);

        } else if (myJob.orderStatus == 4){
            image_status.setImageResource(R.drawable.dot_green);
        }

        // This check runs after the colour choice. For example, orderStatus 0 matches none of the
        // colours above, so here the dot becomes green and tv_status is shown; orderStatus 3 keeps
        // its yellow dot and tv_status is hidden, which a reused row needs because the label may
        // have been visible.
        if(myJob.orderStatus <= 0){
            tv_status.setVisibility(View.VISIBLE);
            image_status.setImageResource(R.drawable.dot_green);
        }
        else  {
            tv_status.setVisibility(View.GONE);
        }

        return row;
    }
}
