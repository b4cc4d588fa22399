/*
 * Lists ImageEntry items as name-and-phone rows that toggle a checked state on tap, and exposes
 * the checked entries through the public selectedItems list. Each bind paints the row from the
 * entry's own flag and installs a click listener tied to that entry and holder. The listener flips
 * the flag, repaints the row, and adds the entry to selectedItems or removes it. The checked state
 * lives on the entries themselves, and selectedItems starts empty whatever flags the entries
 * already carry.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.ImageEntry;

import java.util.ArrayList;
import java.util.List;

public class CustomerDirectoryAdapter extends RecyclerView.Adapter<CustomerDirectoryAdapter.CustomerViewHolder> {
    private List<ImageEntry> items;
    /**
     * Filled only by row taps: an entry is appended when it becomes checked and removed when it is
     * unchecked, so its order is the order of checking.
     */
    public List<ImageEntry> selectedItems;

    public CustomerDirectoryAdapter(List<ImageEntry> items, Context context) {
        this.items = items;
        this.selectedItems = new ArrayList();
        Log.d("array_list", String.valueOf(this.selectedItems));
    }

    @Override
    public void onBindViewHolder(final CustomerViewHolder holder, int position) {
        // entry is final so the click listener below captures this exact object rather than a
        // position that may shift later.
        final ImageEntry entry = this.items.get(position);
        Log.d("custg_list", String.valueOf(this.items));
        holder.nameText.setText(this.items.get(position).name);
        holder.phoneText.setText(this.items.get(position).contactNo);
        // A recycled row shows this entry's own state, not the one it was last bound to.
        holder.itemLayout.setBackgroundColor(entry.isChecked() ? Color.parseColor("#c5c5c5") : Color.WHITE);
        // A new listener replaces the previous one on every bind, so a recycled holder never
        // toggles the entry it showed before.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entry.setChecked(!entry.isChecked());
                // Unchecked rows are white; checked rows get grey.
                holder.itemLayout.setBackgroundColor(entry.isChecked() ? Color.parseColor("#c5c5c5") : Color.WHITE);
                // Returning right after the add leaves the remove below for the unchecked case
                // only.
                if (entry.isChecked()) {
                    CustomerDirectoryAdapter.this.selectedItems.add(entry);
                    Log.d("nre_array_list", String.valueOf(CustomerDirectoryAdapter.this.selectedItems));
                    return;
                }
                CustomerDirectoryAdapter.this.selectedItems.remove(entry);
                Log.d("ne_array_list", String.valueOf(CustomerDirectoryAdapter.this.selectedItems));
            }
        });
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent's context; the context passed to the constructor is
        // not stored.
        return new CustomerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_customer_directory, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView phoneText;
        LinearLayout itemLayout;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.customer_directory_name);
            this.phoneText = (TextView) itemView.findViewById(R.id.customer_directory_phone);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.linear_item);
        }
    }
}
