/*
 * Binds DashboardActivity.DashboardItem entries to card rows that show an image loaded by Picasso
 * from the item's URL, a title and the link text. Tapping a card starts WebviewActivity from the
 * constructor's context and passes the item's link in the "LINK" extra.
 */
package com.velroto.partner;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {
    ArrayList<DashboardActivity.DashboardItem> items;
    Context context;
    /**
     * Overwritten on every bind, so these fields hold only the values of the item bound most
     * recently.
     */
    String imageUrl;
    String title;
    String linkText;

    DashboardAdapter(ArrayList<DashboardActivity.DashboardItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    class DashboardViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView titleView;
        TextView linkView;
        CardView card;
        DashboardViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.rvl_d_five_imageview);
            titleView = itemView.findViewById(R.id.rvl_d_five_textview);
            linkView = itemView.findViewById(R.id.rvl_d_five_link_view);
            card = itemView.findViewById(R.id.rvl_d_five_cardview);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, final int position) {
        DashboardActivity.DashboardItem item = items.get(position);
        imageUrl = item.getImageUrl();
        title = item.getTitle();
        linkText = item.getLink();

        RequestCreator requestCreator = Picasso.get().load(imageUrl);
        // Picasso scales the image to 55 by 55 pixels before placing it in the row's ImageView.
        requestCreator.resize(55, 55);
        requestCreator.into(holder.image);

        holder.titleView.setText(title);
        holder.linkView.setText(linkText);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at the position captured when this row was bound.
                DashboardActivity.DashboardItem clickedItem = items.get(position);
                Intent webview= new Intent(context, WebviewActivity.class);
                webview.putExtra("LINK", clickedItem.getLink());
                context.startActivity(webview);
            }
        });
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with a null parent, so the layout_width and layout_height attributes
        // on the row layout's root are not applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recylerviewlayout_activity_dashboard_five, null);

        return new DashboardViewHolder(view);
    }
}
