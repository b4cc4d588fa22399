/*
 * Lists selectable order modes as checkboxes whose checked state follows each SelectableItem's
 * selected flag. A click flips the flag on the item in the shared list and asks the RecyclerView
 * to rebind that row. Binding then copies the name and flag back onto the checkbox, so the
 * selection lives in the list, not the widget.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class OrderModeAdapter extends RecyclerView.Adapter<OrderModeAdapter.OrderModeViewHolder> {

    private List<SelectableItem> orders;
    private Context context;

    public OrderModeAdapter(List<SelectableItem> orders,
                            ArrayList<String> descriptions,
                            Context context) {
        this.orders = orders;
        this.context = context;
    }

    public class OrderModeViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public OrderModeViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.cbOrderMode);

            // The listener is set once per holder and finds its item through getAdapterPosition,
            // so a recycled holder toggles the item it currently shows.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the selection state of the clicked item
                    if (orders.get(getAdapterPosition()).isSelected())
                        orders.get(getAdapterPosition()).setSelected(false);
                    else
                        orders.get(getAdapterPosition()).setSelected(true);

                    // The checkbox has already toggled itself on click; rebinding sets it from the
                    // item's flag so the two agree.
                    OrderModeAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public OrderModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context, not the parent's.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.order_mode_single, parent, false);
        return new OrderModeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(OrderModeViewHolder holder, int position) {
        holder.checkBox.setText(orders.get(position).getName());
        // setChecked does not fire the click listener, so binding never changes the item.
        holder.checkBox.setChecked(orders.get(position).isSelected());
    }

}
