package com.velroto.partner.refferandearn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import java.util.ArrayList;

/**
 * Shows upline members as rows of name, refer id and mobile number, filled from UplineItem records
 * in the order of the list. The list is the same one TreeActivity builds, read by reference.
 */
public class ReferAdapter extends RecyclerView.Adapter<ReferAdapter.ReferViewHolder>{
    ArrayList<UplineItem> items;
    Context context;

    public ReferAdapter(ArrayList<UplineItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public class ReferViewHolder extends RecyclerView.ViewHolder{
        /**
         * referNumber holds the mobile number, not a count or id.
         */
        TextView ownerName,referNumber,referId;
        public ReferViewHolder(View itemView){
            super(itemView);
            ownerName = (TextView)itemView.findViewById(R.id.owner_name);
            referNumber = (TextView)itemView.findViewById(R.id.refer_number);
            referId = (TextView)itemView.findViewById(R.id.refer_id);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReferAdapter.ReferViewHolder holder, int i) {
        // Index i is the adapter position, always within the list's size.
        UplineItem item = items.get(i);
        holder.ownerName.setText(item.name);
        holder.referId.setText(item.referId);
        // The mobileNo field goes into the view named referNumber.
        holder.referNumber.setText(item.mobileNo);
    }

    @NonNull
    @Override
    public ReferAdapter.ReferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from referid_item with the parent for layout params, but is not
        // attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.referid_item,parent,false);
        return new ReferViewHolder(view);
    }
}
