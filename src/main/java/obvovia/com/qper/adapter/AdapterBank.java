/*
 * Supplies Bank items to a list or spinner, showing only each bank's BankName in the row_bank
 * layout, both in the closed view and in the drop-down.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvovia.com.qper.R;
import obvovia.com.qper.model.Bank;

public class AdapterBank extends ArrayAdapter<Bank> {

    public AdapterBank(Context context) {
        super(context, R.layout.row_bank, R.id.tv_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Bank bank = getItem(position);

        TextView textView = row.findViewById(R.id.tv_name);
        textView.setText(bank.BankName);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down list reuses the same row layout and text as the selected view, so both
        // show BankName instead of the base class's toString text.
        return getView(position, convertView, parent);
    }
}
