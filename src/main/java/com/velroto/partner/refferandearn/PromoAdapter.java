/*
 * Reuses LevelItem as a promo entry and shows only its imageUrl. Each image is fetched with Glide
 * into the row's ImageView. Tapping any image shows a short "Coming Soon..." toast, whatever the
 * item.
 */
package com.velroto.partner.refferandearn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {
    ArrayList<LevelItem> items;
    Context context;

    public PromoAdapter(ArrayList<LevelItem> items, Context context) {
        this.items = items;
        this.context = context;
    }


    public class PromoViewHolder extends RecyclerView.ViewHolder{
        ImageView itemImage;
        public PromoViewHolder(View itemView){
            super(itemView);
            itemImage = (ImageView)itemView.findViewById(R.id.item_image);
            // The listener sits on the image rather than the row and ignores the position, so
            // every promo reacts the same way.
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Coming Soon...", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PromoAdapter.PromoViewHolder holder, int position) {
        LevelItem item = items.get(position);
        // Glide loads asynchronously into the ImageView. Starting a new load on a recycled view
        // replaces that view's earlier request, so a late image does not land on the wrong row.
        Glide.with(context).load(item.imageUrl).into(holder.itemImage);
    }

    @NonNull
    @Override
    public PromoAdapter.PromoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows come from the promo_item layout and are not attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.promo_item,parent,false);
        return new PromoViewHolder(view);
    }
}
