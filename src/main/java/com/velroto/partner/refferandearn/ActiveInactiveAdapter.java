/*
 * Binds a list of ActiveInactiveItem records into cards showing owner name, refer id, joining id,
 * date, subscription end, sponsor id and mobile number. Each card is tinted by the item's type
 * field: one color for "1", another for "0". The adapter reads the caller's list directly for both
 * the count and each bound row.
 */
package com.velroto.partner.refferandearn;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.ArrayList;

public class ActiveInactiveAdapter extends RecyclerView.Adapter<ActiveInactiveAdapter.ActiveInactiveViewHolder>{
    /**
     * Held by reference, not copied, so the caller's later changes show up only after RecyclerView
     * is told to refresh.
     */
    ArrayList<ActiveInactiveItem> items;
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    Context context;

    public ActiveInactiveAdapter(ArrayList<ActiveInactiveItem> items, Context context) {
        this.items = items;
        this.context = context;
    }


    /**
     * Finds each child view once per inflated row, so binding a recycled row only sets text and
     * color.
     */
    public class ActiveInactiveViewHolder extends RecyclerView.ViewHolder{
        TextView ownerName,referId,joiningId,dateText,subscEnd,sponsorId,mobileNo;
        CardView cardItem;
        public ActiveInactiveViewHolder(@NonNull View itemView) {
            super(itemView);
            ownerName = (TextView)itemView.findViewById(R.id.owner_name);
            subscEnd = (TextView)itemView.findViewById(R.id.subsc_end);
            referId = (TextView)itemView.findViewById(R.id.refer_id);
            dateText = (TextView)itemView.findViewById(R.id.date_text);
            joiningId = (TextView)itemView.findViewById(R.id.joining_id);
            sponsorId = (TextView)itemView.findViewById(R.id.sponcer_id);
            mobileNo = (TextView)itemView.findViewById(R.id.mobile_no);
            cardItem = (CardView)itemView.findViewById(R.id.card_item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ActiveInactiveAdapter.ActiveInactiveViewHolder holder, int position) {
        // The position comes from RecyclerView and is always below getItemCount, which is the size
        // of this same list.
        ActiveInactiveItem item = items.get(position);
        holder.ownerName.setText(item.name);
        holder.referId.setText(item.id);
        holder.joiningId.setText(item.joining);
        holder.dateText.setText(item.time);
        holder.subscEnd.setText(item.expire_date);
        holder.sponsorId.setText(item.invite_by);
        holder.mobileNo.setText(item.mobile);

        // Type "1" gives a green card and "0" a red one. Any other value sets no color, so the
        // card keeps its layout color or the color of the item this holder last showed.
        if(item.type.equalsIgnoreCase("1")){
            holder.cardItem.setCardBackgroundColor(Color.parseColor("#158F1A"));
        }else if(item.type.equalsIgnoreCase("0")){
            holder.cardItem.setCardBackgroundColor(Color.parseColor("#EA354B"));

        }
    }

    @NonNull
    @Override
    public ActiveInactiveAdapter.ActiveInactiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.active_inactive_item,parent,false);
        return new ActiveInactiveViewHolder(view);
    }
}
