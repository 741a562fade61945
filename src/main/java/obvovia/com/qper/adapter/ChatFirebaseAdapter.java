/*
 * Binds the chat messages stored under a Firebase database location into RecyclerView rows, and
 * drives a provider's side of a job workflow from inside that chat. FirebaseRecyclerAdapter calls
 * populateViewHolder for each message. It fills the text, image and date views, parses the
 * message's JSON detail for price, title, dates and address, and then lets the message's status
 * pick which card and which side of the row is visible. Card buttons call acceptJob, cancelJob or
 * finishJob. Each one first fetches the order detail from the server and acts only if the order
 * status matches. Accept and finish then call postInvoice, which writes a new status message and
 * the chat summary to Firebase and sends a push request. Rows with statuses 2 to 5, -2 and -3 read
 * the shared customer field outside any catch, so setCustomer must run before those rows bind.
 */
package obvovia.com.qper.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.qper.R;
import obvovia.com.qper.activity.ActivityCancel;
import obvovia.com.qper.activity.ActivityMyJobProgress;
import obvovia.com.qper.activity.ActivityPhotoView;
import obvovia.com.qper.activity.ActivityProfileCustomer;
import obvovia.com.qper.activity.ActivityRate;
import obvovia.com.qper.activity.ActivityWallet;
import obvovia.com.qper.model.Chat2;
import obvovia.com.qper.model.Customer;
import obvovia.com.qper.model.Gallery;
import obvovia.com.qper.model.MyJob;
import obvovia.com.qper.model.Profile;
import obvovia.com.qper.model.User;
import obvovia.com.qper.utils.Constants;
import obvovia.com.qper.utils.JsonData;
import obvovia.com.qper.utils.Jsonparser;
import obvovia.com.qper.utils.PrettyTime;
import obvovia.com.qper.utils.ServiceConnection;
import obvovia.com.qper.utils.UtilApps;
import obvovia.com.qper.utils.Utils;

public class ChatFirebaseAdapter extends
        FirebaseRecyclerAdapter<Chat2, ChatFirebaseAdapter.MyChatViewHolder> {
    Context context;
    /**
     * Chat node key. postInvoice overwrites it with "customerID_providerID", for example "12_34".
     * The field is static, so every adapter instance shares the last value written.
     */
    static String CHAT_REFERENCE = "chatmodel";
    /**
     * Reassigned to the database root on every postInvoice call, before any write is made.
     */
    private DatabaseReference mFirebaseDatabaseReference;
    Customer customer;
    /**
     * The signed-in provider's profile, loaded once in the constructor. Its customerID with a "P"
     * prefix is how messages sent by this provider are recognised, and it is the ProviderID sent
     * to the server.
     */
    private final Profile profile;
    ServiceConnection serviceConnection;
    ProgressDialog dialog;
    /**
     * Holds the invoice of whichever row was bound last, so it follows RecyclerView binding order,
     * not the user's choice.
     */
    public String orderID;

    /**
     * The model class, row layout and ref go to FirebaseRecyclerAdapter, which listens on ref and
     * calls populateViewHolder with each child parsed as a Chat2.
     */
    public ChatFirebaseAdapter(Context context, DatabaseReference ref,
                               ServiceConnection serviceConnection) {
        super(Chat2.class, R.layout.row_chat_detail,
                MyChatViewHolder.class, ref);
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Downloading...");

        profile = UtilApps.getProfile(context);
        this.serviceConnection = serviceConnection;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the customer name and picture used by the
     * status cards appear once the customer is known.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        notifyDataSetChanged();
    }

    /**
     * Holds two mirrored halves of a chat row. The left and right containers, and the view pairs
     * ending in 1 and 2, receive the same content, and the status logic decides which half shows.
     * The layout fields below it are the job cards, one per workflow status.
     */
    public class MyChatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout left;
        LinearLayout right;
        TextView tv_message1;
        TextView tv_message2;
        TextView tv_date1;
        TextView tv_date2;
        TextView tv_name;
        TextView tv_read;
        ImageView profile_image;
        ImageView image_chat1;
        ImageView image_chat2;
        FrameLayout layout_image1;
        FrameLayout layout_image2;

        LinearLayout layoutInvoice;
        LinearLayout layoutWaiting;
        LinearLayout layoutAccept;
        LinearLayout layoutDetail;
        TextView tvJobDetail;
        TextView btnCode;
        TextView btnCode2;
        TextView tvTitle;
        TextView tvPrice;
        TextView btnConfirm;
        TextView btnCancel;
        TextView tvJobDetail2;
        LinearLayout layoutDetail2;
        TextView btnFinish;
        TextView tvJobDetail5;
        LinearLayout layoutDetail5;
        TextView btnWallet5;
        TextView btnPoint5;

        /**
         * Every view is looked up once per holder, so rebinding a recycled row only sets values.
         */
        public MyChatViewHolder(View itemView) {
            super(itemView);
            left = itemView.findViewById(R.id.left);
            right = itemView.findViewById(R.id.right);
            tv_message1 = itemView.findViewById(R.id.tv_message1);
            tv_message2 = itemView.findViewById(R.id.tv_message2);
            tv_date1 = itemView.findViewById(R.id.tv_date1);
            tv_date2 = itemView.findViewById(R.id.tv_date2);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_read = itemView.findViewById(R.id.tv_read);
            profile_image = itemView
                    .findViewById(R.id.profile_image);
            image_chat1 = itemView.findViewById(R.id.image_chat1);
            image_chat2 = itemView.findViewById(R.id.image_chat2);

            layout_image1 = itemView
                    .findViewById(R.id.layout_image1);
            layout_image2 = itemView
                    .findViewById(R.id.layout_image2);

            layoutInvoice = itemView
                    .findViewById(R.id.layoutInvoice);
            layoutWaiting = itemView
                    .findViewById(R.id.layoutWaiting);
            layoutAccept = itemView
                    .findViewById(R.id.layoutAccept);
            layoutDetail = itemView
                    .findViewById(R.id.layoutDetail);
            tvJobDetail = itemView.findViewById(R.id.tvJobDetail);
            btnCode = itemView.findViewById(R.id.btnCode);
            btnCode2 = itemView.findViewById(R.id.btnCode2);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            btnConfirm = itemView.findViewById(R.id.btnConfirm);
            btnCancel = itemView.findViewById(R.id.btnCancel);
            tvJobDetail2 = itemView.findViewById(R.id.tvJobDetail2);
            layoutDetail2 = itemView.findViewById(R.id.layoutDetail2);
            btnFinish = itemView.findViewById(R.id.btnFinish);
            tvJobDetail5 = itemView
                    .findViewById(R.id.tvJobDetail5);
            layoutDetail5 = itemView
                    .findViewById(R.id.layoutDetail5);
            btnWallet5 = itemView
                    .findViewById(R.id.btnWallet5);
            btnPoint5 = itemView
                    .findViewById(R.id.btnPoint5);

        }

    }

    /**
     * Inflates the same row layout for every viewType. Differences between rows come only from
     * visibility changes made in populateViewHolder.
     */
    @Override
    public MyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_chat_detail, parent, false);
        return new MyChatViewHolder(itemView);
    }

    /**
     * Steps run in a fixed order: common text, image and date views first, then the detail JSON,
     * then the status branch. The status branch runs last, so its visibility choices override the
     * ones made earlier for text and images.
     */
    @Override
    protected void populateViewHolder(final MyChatViewHolder holder,
                                      final Chat2 feed, int position) {

        // Resets gravity on every bind because status -3 centres tv_message1, and a recycled row
        // would otherwise keep that centring.
        holder.tv_message1.setGravity(Gravity.START);
        holder.tv_message2.setGravity(Gravity.START);

        holder.tv_name.setText(feed.name);

        // Only messages with a profile picture get a clickable avatar that opens the sender's
        // customer profile.
        if (feed.image_profile != null && !feed.image_profile.isEmpty()) {

            Glide.with(context).load(feed.image_profile)
                    .placeholder(R.drawable.default_pic)

                    .into(holder.profile_image);
            holder.profile_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // replace removes every "C" in the id, not only the prefix. For example,
                    // "C123" becomes "123", which is passed as the profile id.
                    String customerId = feed.customerid.replace("C", "");
                    Intent i = new Intent(context,
                            ActivityProfileCustomer.class);
                    i.putExtra("id",
                            customerId);
                    context.startActivity(i);

                }
            });
        } else {
            // A sender without a picture shows the default one, and a tap opens no recycled row's
            // profile.
            Glide.with(context).clear(holder.profile_image);
            holder.profile_image.setImageResource(R.drawable.default_pic);
            holder.profile_image.setOnClickListener(null);
        }

        // The read marker appears only when chat_read is true. It is set on every bind, so
        // recycled rows don't keep a stale marker.
        if (feed.chat_read) {
            holder.tv_read.setVisibility(View.VISIBLE);
        } else {
            holder.tv_read.setVisibility(View.GONE);
        }
        holder.tv_message1.setText(feed.chat_text);
        // Both date views get the same relative time, computed from chat_datetime parsed into a
        // Date and then converted to milliseconds.
        holder.tv_date1.setText(PrettyTime.getTimeAgo(
                context,
                PrettyTime.convertDateStringToDate(feed.chat_datetime)
                        .getTime()));

        holder.tv_message2.setText(feed.chat_text);
        holder.tv_date2.setText(PrettyTime.getTimeAgo(
                context,
                PrettyTime.convertDateStringToDate(feed.chat_datetime)
                        .getTime()));

        // A non-empty file marks an image message. Both image frames load it and the text views
        // are hidden. Otherwise the frames hide and the text returns, which also undoes a previous
        // image row on a recycled holder.
        if (feed.file != null && !feed.file.isEmpty()) {

            Glide.with(context).load(feed.file)
                    .placeholder(R.drawable.default_pic)

                    .into(holder.image_chat1);
            Glide.with(context).load(feed.file)
                    .placeholder(R.drawable.default_pic)

                    .into(holder.image_chat2);

            holder.layout_image1.setVisibility(View.VISIBLE);
            holder.layout_image2.setVisibility(View.VISIBLE);

            holder.tv_message2.setVisibility(View.GONE);
            holder.tv_message1.setVisibility(View.GONE);

        } else {
            holder.layout_image1.setVisibility(View.GONE);
            holder.layout_image2.setVisibility(View.GONE);

            holder.tv_message2.setVisibility(View.VISIBLE);
            holder.tv_message1.setVisibility(View.VISIBLE);
        }

        // Both invoice buttons open the job progress screen with the message's invoice as "id".
        holder.btnCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ActivityMyJobProgress.class);
                i.putExtra("id", feed.invoice);
                context.startActivity(i);

            }
        });

        holder.btnCode2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ActivityMyJobProgress.class);
                i.putExtra("id", feed.invoice);
                context.startActivity(i);

            }
        });

        // The photo viewer takes a list, so the single attached file is wrapped in a one-element
        // Gallery list along with the sender's name.
        holder.image_chat1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<Gallery> arrayList = new ArrayList<Gallery>();
                Gallery gallery = new Gallery();
                gallery.gallery_photo_big = feed.file;
                arrayList.add(gallery);

                Intent i = new Intent(context, ActivityPhotoView.class);
                i.putExtra("model", arrayList);
                i.putExtra("name", feed.name);
                context.startActivity(i);
            }
        });
        holder.image_chat2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<Gallery> arrayList = new ArrayList<Gallery>();
                Gallery gallery = new Gallery();
                gallery.gallery_photo_big = feed.file;
                arrayList.add(gallery);

                Intent i = new Intent(context, ActivityPhotoView.class);
                i.putExtra("model", arrayList);
                i.putExtra("name", feed.name);
                context.startActivity(i);

            }
        });

        // These defaults stay in place when the detail is missing or fails to parse. The status
        // branches below still read price and reason, and would then show empty values.
        Date date = null;

        String datework = "";
        String price = "";
        String title = "";
        String reason = "";
        String other = "";

        try {

            // A null or malformed detail throws here and jumps to the catch. Fields are read in
            // sequence, so any value read before a later failure is kept.
            JSONObject jsonObject = new JSONObject(feed.detail);
            price = JsonData.getStringData(jsonObject, "price");
            title = JsonData.getStringData(jsonObject, "title");
            reason = JsonData.getStringData(jsonObject, "reason");

            other = JsonData.getStringData(jsonObject, "other");
            datework = JsonData.getStringData(jsonObject, "date");

            holder.tvPrice.setText(Utils.formatMoney(price));
            holder.tvTitle.setText("เสนอค่าบริการ " + title);
            // The appointment moment is the "date" and "time" fields joined by a space. It is
            // parsed into the Date that gates the finish button.
            String dateString = JsonData.getStringData(jsonObject,
                    "date")
                    + " "
                    + JsonData.getStringData(jsonObject, "time");
            date = Utils.dateConvertChatDate(dateString);

            // Each value taken from the message or the JSON goes through escapeHtml before being
            // joined into the markup. Only the labels wrapped by textBold add HTML, so data is
            // shown as text rather than interpreted as tags.
            holder.tvJobDetail.setText(Html.fromHtml(escapeHtml(customer.customerName)
                    + " ได้ส่งนัดหมายขอบริการของคุณ" + "<br>"
                    + "เมื่อวันที่ " + escapeHtml(Utils.dateConvertChat(feed.chat_datetime))
                    + "<br>" + "เวลา "
                    + escapeHtml(Utils.timeConvertChat(feed.chat_datetime)) + "<br><br>"
                    + UtilApps.textBold("รายละเอียดของงาน") + "<br>"
                    + UtilApps.textBold("วันที่นัดหมาย ")
                    + escapeHtml(Utils.dateConvertChat(JsonData.getStringData(jsonObject, "date"))) + "<br>"
                    + UtilApps.textBold("เวลานัดหมาย ")
                    + escapeHtml(Utils.timeConvertChat(JsonData.getStringData(jsonObject, "date"))) + "<br>"
                    + UtilApps.textBold("จุดนัดหมาย ")
                    + escapeHtml(JsonData.getStringData(jsonObject, "address")) + "<br>"
                    + UtilApps.textBold("ค่าบริการ ") + UtilApps.textBoldOrange(escapeHtml(Utils.formatMoney(price)) + " บาท")
                    + "<br><br>กรุณาตรวจสอบรายละเอียดและความถูกต้องแล้วกด ยืนยัน เพื่อดำเนินการต่อไป"));

            // Fixed plain-text body for the card that carries the finish button. Line breaks are
            // literal newlines because it isn't passed through Html.fromHtml.
            holder.tvJobDetail2.setText("การนัดหมายของคุณเสร็จแล้ว\n" +
                    "ขอให้ปฏิบัติงานของท่านอย่างมืออาชีพ ตรงต่อเวลา เพื่อที่จะได้รับคะแนนและการรีวิวที่ดี\n" +
                    "\n" +
                    "หลังจากปฏิบัติงานให้กด เสร็จสิ้นงาน จึงจะถือเป็นการจบงานที่สมบูรณ์แบบ และเพื่อให้ผู้ว่าจ้าง กดชำระเงิน ให้เราได้");

            // Payment-received card body: the customer's name plus the price formatted by
            // Utils.formatMoney.
            holder.tvJobDetail5.setText("ได้รับเงินค่าบริการจาก " + customer.customerName + " เรียบร้อยแล้ว" +
                    "\nเป็นจำนวนเงินสุทธิ " + Utils.formatMoney(price) + " บาท");

        } catch (Exception e) {
            // without a complete detail the appointment time is not enforced
            date = null;
        }

        // Both invoice buttons display the invoice code itself as their label.
        holder.btnCode.setText(feed.invoice);
        holder.btnCode2.setText(feed.invoice);

        // Final copies so the click listeners can capture the parsed appointment date and raw date
        // string.
        final Date finalJobDate = date;
        final String finalDate = datework;
        holder.btnFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Finishing is refused while the appointment is still in the future. With a null
                // date, from a missing or failed detail, the confirmation dialog is shown straight
                // away.
                if (finalJobDate != null && finalJobDate.after(new Date())) {
                    UtilApps.alerDialog(context, "ยังไม่ถึงเวลานัดหมายที่กำหนด");
                } else {

                    new AlertDialog.Builder(context).setCancelable(false)
                            .setMessage("ยืนยัน เสร็จสิ้นงาน")
                            .setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The confirmation dialog can't be dismissed by tapping
                                    // outside it. Only its positive button reaches finishJob,
                                    // which checks the order status on the server again.
                                    finishJob(feed.invoice, finalDate);
                                }

                            }).setNegativeButton("ยกเลิก", null).show();

                }

            }
        });

        Log.i("stauts", "" + feed.status);
        // Status 1 shows the invoice card on the right half, with the text bubbles and other cards
        // hidden.
        if (feed.status == 1) {
            holder.tv_message1.setVisibility(View.GONE);
            holder.tv_message2.setVisibility(View.GONE);
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.VISIBLE);

            holder.layoutInvoice.setVisibility(View.VISIBLE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail5.setVisibility(View.GONE);

        } else if (feed.status == 2) {

            holder.layoutDetail.setVisibility(View.VISIBLE);

            final String finalPrice = price;
            holder.btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    acceptJob(feed.invoice, finalPrice, finalDate, customer.customerName);
                }
            });
            holder.btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    cancelJob(feed.invoice, finalDate);

                }
            });

            // Cards use the current customer's picture and name in place of the message's own
            // sender fields. This needs setCustomer to have run.
            Glide.with(context).load(customer.picture)
                    .placeholder(R.drawable.default_pic)
                    .into(holder.profile_image);

            holder.tv_name.setText(customer.customerName);

            holder.tv_message1.setVisibility(View.GONE);
            holder.tv_message2.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            holder.right.setVisibility(View.GONE);

            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail5.setVisibility(View.GONE);

        } else if (feed.status == 3) {

            Glide.with(context).load(customer.picture)
                    .placeholder(R.drawable.default_pic)
                    .into(holder.profile_image);

            holder.tv_name.setText(customer.customerName);

            holder.tv_message1.setVisibility(View.GONE);
            holder.tv_message2.setVisibility(View.GONE);
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.VISIBLE);

            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.VISIBLE);
            holder.layoutDetail5.setVisibility(View.GONE);

        } else if (feed.status == 4) {

            Glide.with(context).load(customer.picture)
                    .placeholder(R.drawable.default_pic)
                    .into(holder.profile_image);

            holder.tv_name.setText(customer.customerName);

            holder.tv_message1.setVisibility(View.GONE);
            holder.tv_message2.setVisibility(View.GONE);
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.GONE);

            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail5.setVisibility(View.GONE);


        } else if (feed.status == 5) {
            Glide.with(context).load(customer.picture)
                    .placeholder(R.drawable.default_pic)
                    .into(holder.profile_image);

            holder.tv_name.setText(customer.customerName);

            holder.tv_message1.setVisibility(View.GONE);
            holder.tv_message2.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            holder.right.setVisibility(View.GONE);

            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail5.setVisibility(View.VISIBLE);

            holder.btnPoint5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, ActivityRate.class);
                    i.putExtra("model", customer);
                    context.startActivity(i);

                }
            });

            holder.btnWallet5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context,
                            ActivityWallet.class);
                    context.startActivity(i);

                }
            });

        } else if (feed.status == -2) {

            holder.tv_message2.setText(Html.fromHtml("ยกเลิก นัดหมายบริการของ "
                    + escapeHtml(customer.customerName) + "<br>เมื่อวันที่ "
                    + escapeHtml(Utils.dateConvertChat(feed.chat_datetime)) + "<br>เวลา "
                    + escapeHtml(Utils.timeConvertChat(feed.chat_datetime)) + "<br><br>"
                    + UtilApps.textBold("เหตุผล ") + escapeHtml(reason) + " " + escapeHtml(other)));

            holder.layoutDetail5.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);

            // A message counts as this provider's own when its id equals "P" plus the profile's
            // customerID. For example, customerID "34" matches "P34", which is shown on the right.
            if (feed.id != null && feed.id.equals("P" + profile.customerID)) {
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
            } else {
                holder.left.setVisibility(View.VISIBLE);
                holder.right.setVisibility(View.GONE);
            }

        } else if (feed.status == -3) {

            Glide.with(context).load(customer.picture)
                    .placeholder(R.drawable.default_pic)
                    .into(holder.profile_image);

            holder.tv_name.setText(customer.customerName);

            holder.tv_message1.setText(Html.fromHtml("ใบเสนอค่าบริการ" + "<br>"
                    + "จำนวน " + escapeHtml(Utils.formatMoney(price)) + " บาท" + "<br>"
                    + "ได้ถูกยกเลิกแล้ว"));

            holder.tv_message1.setGravity(Gravity.CENTER);

            holder.layoutDetail5.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);

            if (feed.id != null && feed.id.equals("P" + profile.customerID)) {
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
            } else {
                holder.left.setVisibility(View.VISIBLE);
                holder.right.setVisibility(View.GONE);
            }

        } else if (feed.status == 6) {

            holder.layoutDetail5.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);

            if (feed.id != null && !feed.id.equals("P" + profile.customerID)) {
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
            } else {
                holder.left.setVisibility(View.VISIBLE);
                holder.right.setVisibility(View.GONE);
            }

        } else {

            holder.layoutDetail5.setVisibility(View.GONE);
            holder.layoutDetail2.setVisibility(View.GONE);
            holder.layoutDetail.setVisibility(View.GONE);
            holder.layoutInvoice.setVisibility(View.GONE);
            holder.layoutAccept.setVisibility(View.GONE);
            holder.layoutWaiting.setVisibility(View.GONE);

            if (feed.id != null && feed.id.equals("P" + profile.customerID)) {
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
            } else {
                holder.left.setVisibility(View.VISIBLE);
                holder.right.setVisibility(View.GONE);
            }

        }

        // Overwritten on every bind.
        orderID = feed.invoice;

    }

    /**
     * String.valueOf turns null into the text "null" rather than throwing. htmlEncode then escapes
     * characters such as <, >, & and quotes, so the value can be placed inside markup passed to
     * Html.fromHtml.
     */
    private static String escapeHtml(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Parses a millisecond timestamp string and formats it relative to now, with seconds as the
     * smallest unit. A non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Writes a provider-sent workflow message to the chat between the current customer and this
     * provider, then updates that chat's summary node and requests a push notification. The status
     * value chooses which card populateViewHolder shows for the new message. Requires customer to
     * be set.
     */
    void postInvoice(String total, String message, MyJob job, int status,
                     String date) {

        // The key puts the customer id first and the provider id second, without prefixes. For
        // example, customer "12" and provider "34" give "12_34".
        CHAT_REFERENCE = customer.customerID + "_" + profile.customerID;

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance()
                .getReference();

        Chat2 model = new Chat2();
        model.id = "P" + profile.customerID;

        model.chat_text = message;

        model.name = profile.customerName;
        model.image_profile = profile.picture;
        model.chat_datetime = Utils.getDateParameter();

        // An empty file makes populateViewHolder treat the new message as text or a card, not as
        // an image.
        model.file = "";
        model.chat_read = false;
        // The "C" and "P" prefixes mark role. The same prefixed ids are used in the user summary
        // below and in the own-message test.
        model.customerid = "C" + customer.customerID;
        model.providerid = "P" + profile.customerID;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("price", total);

            jsonObject.put("storeName", profile.storeName);
            jsonObject.put("type", profile.SubName);
            jsonObject.put("date", date);
            jsonObject.put("time", date);
            jsonObject.put("address", job.AppointmentAddress);
            jsonObject.put("title", message);

            // invoice, detail, status and type are assigned after the puts inside the try, so they
            // stay unset if an earlier put throws.
            model.invoice = job.OrderRef;
            model.detail = jsonObject.toString();
            model.status = status;
            model.type = 3;
        } catch (JSONException e) {
        }

        // Summary record for the chat list: both parties' names and pictures, the last message,
        // who sent it, and an unread flag.
        User user = new User();
        user.setCustomerID("C" + customer.customerID);
        user.setCustomerName(customer.customerName);
        user.setCustomerImage(customer.picture);
        user.setProviderID("P" + profile.customerID);
        user.setProviderName(profile.storeName);
        user.setProviderImage(profile.picture);
        user.setLastMessage(message);
        user.setDate(Utils.getDateParameter());
        user.setRead(false);
        user.setLastMessageFrom("P" + profile.customerID);
        user.isInvoice = true;

        // chat detail
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE)
                .child("messages").push().setValue(model);

        // chat user

        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE)
                .child("user").setValue(user);

        // The push request uses the bare ids without the "C"/"P" prefixes.
        push(customer.customerID, profile.customerID, message);

    }

    /**
     * Sends a notification request whose text is "storeName : message", for example "Shop : text".
     * Both callbacks are empty, so neither the result nor a failure reaches the user.
     */
    void push(String customerId, String providerId, String message) {

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("Message", profile.storeName + " : " + message);

        params.put("ProviderID", providerId);
        params.put("CustomerID", customerId);
        serviceConnection.post(false, Constants.URL_PUSH, params,
                new ServiceConnection.CallBackListener() {

                    @Override
                    public void callback(String response) {

                    }

                    @Override
                    public void fail(String response) {

                    }
                });
    }

    /**
     * Runs in two server steps. It reads the order detail, and only if the order status is 1 it
     * posts OrderStatus "2" to approve it. On a success reply it posts a status 3 chat message and
     * adds a calendar event. Any other order status shows an alert. A null parse result or a
     * network failure does nothing visible.
     */
    void acceptJob(final String invoice, final String price, final String date, final String name) {

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("ProviderID", profile.customerID);
        params.put("OrderID", invoice);

        serviceConnection.post(true, Constants.URL_ORDER_DETAIL, params,
                new ServiceConnection.CallBackListener() {

                    @Override
                    public void callback(String response) {

                        // A null job, from a response the parser can't read, ends the flow
                        // silently.
                        final MyJob job = Jsonparser.parserJobDetail(response);
                        if (job != null) {

                            if (job.orderStatus == 1) {

                                Map<String, Object> params = new HashMap<String, Object>();

                                params.put("ProviderID", profile.customerID);
                                // The approval uses the orderID from the fetched job, not the
                                // invoice string passed in.
                                params.put("OrderID", job.orderID);
                                params.put("OrderStatus", "2");

                                serviceConnection.post(true,
                                        Constants.URL_APPROVE_REJECT_ORDER, params,
                                        new ServiceConnection.CallBackListener() {

                                            @Override
                                            public void callback(String response) {

                                                if (Jsonparser.parseResponse(response).status == 0) {// success

                                                    // Status 3 makes the chat show the accepted-job card
                                                    // carrying the finish button.
                                                    postInvoice(price, "ตอบรับงาน", job, 3, date);

                                                    // The event starts one day before the appointment
                                                    // and ends at the appointment itself. For example,
                                                    // an appointment at 14:00 on day D gives an event
                                                    // from 14:00 on day D-1 to 14:00 on day D.
                                                    Date appointment = Utils
                                                            .dateConvertChattoDate(date);
                                                    Calendar mCalendar = Calendar
                                                            .getInstance();
                                                    mCalendar.setTime(appointment);
                                                    mCalendar.add(Calendar.DATE,
                                                            -1);// notification

                                                    long startTime = mCalendar
                                                            .getTimeInMillis();

                                                    // dateText and timeText are built from the same date
                                                    // string as the event times and go into the event
                                                    // title with the customer's name.
                                                    String dateText = Utils
                                                            .dateConvertChat(date);
                                                    String timeText = Utils
                                                            .timeConvertChat(date);

                                                    Calendar end = Calendar.getInstance();
                                                    end.setTime(Utils.dateConvertChattoDate(date));
                                                    long finishTime = end.getTimeInMillis();

                                                    ContentResolver cr = context.getContentResolver();

                                                    ContentValues values = new ContentValues();
                                                    values.put(CalendarContract.Events.DTSTART, startTime);
                                                    values.put(CalendarContract.Events.DTEND, finishTime);
                                                    values.put(CalendarContract.Events.TITLE,
                                                            "พร้อมหรือยัง! คุณมีนัดกับ " + name
                                                                    + " ในวันที่ "
                                                                    + dateText
                                                                    + " เวลา " + timeText);
                                                    values.put(CalendarContract.Events.DESCRIPTION, "");
                                                    // The event is written to calendar id 3 as given;
                                                    // the insert is not checked against the calendars on
                                                    // the device, and where it fails (null) no event is
                                                    // made.
                                                    values.put(CalendarContract.Events.CALENDAR_ID, 3L);
                                                    // The device's default time zone is used to
                                                    // interpret the start and end times.
                                                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                                                    // The parsed row id is discarded.
                                                    Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                                    if (event != null) {
                                                        Long.parseLong(event.getLastPathSegment());
                                                    }

                                                }
                                            }

                                            @Override
                                            public void fail(String response) {
                                            }
                                        });
                            } else {

                                UtilApps.alerDialog(context,
                                        "ไม่สามารถรับงานได้");

                            }
                        }

                    }

                    @Override
                    public void fail(String response) {

                    }
                });

    }

    /**
     * A cancel is allowed only when the fetched order status is 1. The cancellation itself happens
     * in ActivityCancel, which receives the order id, the job and the customer. Any other status
     * shows an alert, and a null job or network failure does nothing.
     */
    void cancelJob(final String invoice, final String date) {

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("ProviderID", profile.customerID);
        params.put("OrderID", invoice);

        serviceConnection.post(true, Constants.URL_ORDER_DETAIL, params,
                new ServiceConnection.CallBackListener() {

                    @Override
                    public void callback(String response) {

                        final MyJob job = Jsonparser.parserJobDetail(response);
                        if (job != null) {

                            if (job.orderStatus == 1) {

                                Intent i = new Intent(context,
                                        ActivityCancel.class);
                                i.putExtra("id", job.orderID);
                                i.putExtra("model", job);
                                i.putExtra("customer", customer);
                                context.startActivity(i);

                            } else {

                                UtilApps
                                        .alerDialog(context, "ไม่สามารถยกเลิกงานได้");

                            }

                        }

                    }

                    @Override
                    public void fail(String response) {

                    }
                });

    }

    /**
     * Fetches the order detail and only finishes an order whose status is 2, the approved state
     * set by acceptJob. After the finish request returns status 0, it posts a status 4 chat
     * message. Any other order status shows an alert message instead.
     */
    void finishJob(final String invoice, final String date) {

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("ProviderID", profile.customerID);
        params.put("OrderID", invoice);

        serviceConnection.post(true, Constants.URL_ORDER_DETAIL, params,
                new ServiceConnection.CallBackListener() {

                    @Override
                    public void callback(String response) {

                        final MyJob job = Jsonparser.parserJobDetail(response);
                        if (job != null) {

                            if (job.orderStatus == 2) {

                                Map<String, Object> params = new HashMap<String, Object>();

                                params.put("ProviderID", profile.customerID);
                                params.put("OrderID", job.orderID);

                                serviceConnection.post(true,
                                        Constants.URL_FINISH_ORDER, params,
                                        new ServiceConnection.CallBackListener() {

                                            @Override
                                            public void callback(String response) {

                                                if (Jsonparser.parseResponse(response).status == 0) {

                                                    // The total is empty because the finish message
                                                    // carries no price. Status 4 makes
                                                    // populateViewHolder hide both halves of the row.
                                                    postInvoice("", "เสร็จสิ้นงาน", job, 4, date);

                                                }
                                            }

                                            @Override
                                            public void fail(String response) {

                                            }
                                        });
                            } else {

                                UtilApps.alerDialog(context,
                                        "เสร็จงานเรียบร้อยแล้ว");
                            }

                        }

                    }

                    @Override
                    public void fail(String response) {

                    }
                });

    }

}
