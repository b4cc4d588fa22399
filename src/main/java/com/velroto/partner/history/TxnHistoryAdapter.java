/*
 * Binds each TxnHistoryItem to an item_txn_history row. onCreateViewHolder inflates the row, and
 * its ViewHolder caches the views. onBindViewHolder copies the item's text fields in, loads the
 * logo URL with Picasso, and colours the amount, rupee label and status according to the status
 * text. The adapter keeps the list it was given rather than a copy, so it reads the caller's
 * ArrayList directly.
 */
package com.velroto.partner.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TxnHistoryAdapter extends RecyclerView.Adapter<TxnHistoryAdapter.ViewHolder> {
    ArrayList<TxnHistoryItem> items ;
    Context context;



    public TxnHistoryAdapter(ArrayList<TxnHistoryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        TxnHistoryItem item=items.get(i);
        viewHolder.shopName.setText(item.getShopName());
        viewHolder.orderId.setText(item.getOrderId());
        viewHolder.date.setText(item.getDate());
        viewHolder.note.setText(item.getNote());
        viewHolder.amount.setText(item.getAmount());
        viewHolder.status.setText(item.getStatus());

        // Picasso loads the logo URL off the main thread and puts the image into this row's cached
        // image view.
        Picasso.get().load(item.getLogo()).into(viewHolder.shopImage);

        // Both branches set all three colours because rows are recycled; otherwise a row last
        // bound to a success item would stay green. Only "success", in any case, is green
        // (#158F1A). Text such as "failed", "pending" or an empty string turns red.
        if(item.getStatus().equalsIgnoreCase("success")){
            viewHolder.amount.setTextColor(Color.parseColor("#158F1A"));
            viewHolder.rupeeLabel.setTextColor(Color.parseColor("#158F1A"));
            viewHolder.status.setTextColor(Color.parseColor("#158F1A"));
        }else{
            viewHolder.amount.setTextColor(Color.RED);
            viewHolder.rupeeLabel.setTextColor(Color.RED);
            viewHolder.status.setTextColor(Color.RED);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflated with the parent but with attachToRoot false, so the row gets the parent's
        // layout params while RecyclerView does the attaching itself.
        int layoutId = R.layout.item_txn_history;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView shopImage;
        private TextView shopName , orderId ,date,note,amount,status,rupeeLabel;
        public ViewHolder(View view) {
            super(view);
            shopImage = view.findViewById(R.id.img_shop);
            ProgressBar progressBar = view.findViewById(R.id.progressBar_cyclic);
           shopName=view.findViewById(R.id.shop_name);
            orderId=view.findViewById(R.id.order_id);
           date=view.findViewById(R.id.txtDate);
            note=view.findViewById(R.id.txtNote);
            amount=view.findViewById(R.id.txn_amount);
            rupeeLabel=view.findViewById(R.id.tv_rs);
            status=view.findViewById(R.id.txtStatus);




        }
    }
}
