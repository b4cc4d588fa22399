/*
 * Shows earn and redeem history rows with name, sub-name, price and status text. The price is
 * rewritten from the status: earned amounts get a "+ " prefix and one color, redeemed amounts get
 * "- " and another. Rows are inflated from history_item and filled from the list given at
 * construction.
 */
package com.velroto.partner.refferandearn;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>{
    /**
     * Shared with the caller by reference, and read directly for the row count and binding.
     */
    ArrayList<HistoryItem> items;
    Context context;

    public HistoryAdapter(ArrayList<HistoryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item,parent,false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        HistoryItem item = items.get(position);
        holder.historyName.setText(item.name);
        holder.subName.setText(item.subName);
        // This sets the plain price first, so statuses other than the two matched below still show
        // a price.
        holder.historyPrice.setText(item.price);
        holder.statusText.setText(item.status);

        // The match ignores case. Example: price "50" with status "Earn" shows "+ 50", and status
        // "redeem" shows "- 50". Unmatched statuses leave the text color from the layout or from
        // the row's earlier use.
        if(item.status.equalsIgnoreCase("earn")){
            holder.historyPrice.setText("+ "+item.price);
            holder.historyPrice.setTextColor(Color.parseColor("#00BCD4"));
        }else if(item.status.equalsIgnoreCase("Redeem")){
            holder.historyPrice.setText("- "+item.price);
            holder.historyPrice.setTextColor(Color.parseColor("#ed3454"));
        }
    }

    /**
     * Keeps only the four text views that onBindViewHolder writes.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder{
        TextView historyName,subName,historyPrice,statusText;
        public HistoryViewHolder(View itemView){
            super(itemView);
            ImageView historyImage = (ImageView)itemView.findViewById(R.id.history_image);
            historyName = (TextView)itemView.findViewById(R.id.history_name);
            subName = (TextView)itemView.findViewById(R.id.sub_name);
            historyPrice = (TextView)itemView.findViewById(R.id.history_price);
            statusText = (TextView)itemView.findViewById(R.id.status_his);
        }
    }
}
