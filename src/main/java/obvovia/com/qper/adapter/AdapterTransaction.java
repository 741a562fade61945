/*
 * Keeps its own list of Transaction objects and tells the RecyclerView to redraw everything
 * whenever clear or addAll changes the list. onCreateViewHolder inflates row_transaction, and the
 * ViewHolder looks up its five text views once, so onBindViewHolder only sets text. To replace the
 * history, a caller calls clear and then addAll, because addAll alone appends.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Transaction;
import obvovia.com.qper.utils.Utils;

/**
 * Wallet history adapter for a RecyclerView: each row shows a transaction's date, text, signed
 * Qoins value, baht value and the balance after it.
 */
public class AdapterTransaction extends RecyclerView.Adapter<AdapterTransaction.ViewHolder> {
    Context context;
    /**
     * The list starts empty, so getItemCount is 0 before any load.
     */
    List<Transaction> list = new ArrayList<>();

    public AdapterTransaction(Context context) {
        this.context = context;
    }

    public void clear() {
        list.clear();
        // notifyDataSetChanged redraws every row, since no finer change events are sent.
        notifyDataSetChanged();
    }

    public void addAll(List<Transaction> transactions) {
        list.addAll(transactions);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is passed only for layout params. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View row = LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Transaction transaction = list.get(position);
        holder.tvDate.setText(transaction.logDate);
        holder.tvText.setText(transaction.TransactionText);
        // The value carries its sign: "+700" for a top-up, "-200" for a withdrawal.
        holder.tvValue.setText(transaction.TransactionValue);
        // tHB is shown as it arrives, with the baht word appended, and is not formatted like the
        // total.
        holder.tvThb.setText(transaction.tHB + " บาท");
        // Only the running total goes through Utils.formatMoney.
        holder.tvTotal.setText(Utils.formatMoney(transaction.totalQoins));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvText, tvValue, tvThb, tvTotal;

        ViewHolder(View row) {
            super(row);
            tvDate = row.findViewById(R.id.tv_date);
            tvText = row.findViewById(R.id.tv_text);
            tvValue = row.findViewById(R.id.tv_value);
            tvThb = row.findViewById(R.id.tv_thb);
            tvTotal = row.findViewById(R.id.tv_total);
        }
    }
}
