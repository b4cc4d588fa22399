/*
 * Shows FestivalItem images in a list, loading each through Glide with a progress bar that is
 * hidden once the image arrives, and opens WishCardShareActivity for the tapped row.
 * onBindViewHolder starts the load with an ImageLoadListener tied to the holder and puts a
 * FestivalClickListener on the whole row. Both listeners work through the holder rather than a
 * captured item, and the activity receives the item's image URL and quote as extras.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ldb.partner.R;
import com.velroto.partner.WishCardShareActivity;
import com.velroto.partner.model.FestivalItem;

import java.util.ArrayList;

public class FestivalAdapter extends RecyclerView.Adapter<FestivalAdapter.FestivalViewHolder> {
    private Context context;
    private ArrayList<FestivalItem> festivals;

    /**
     * Returning false from both callbacks lets Glide put the loaded image or the failure state
     * into the target as it would without a listener.
     */
    class ImageLoadListener implements RequestListener<Drawable> {
        private final FestivalViewHolder holder;

        ImageLoadListener(FestivalViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // On failure nothing hides the progress bar, so it stays visible on that row.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // holder is the one bound when the load started, so this hides the bar on the row that
            // asked for this image.
            this.holder.progressBar.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Reads the item through holder.getAdapterPosition() when the row is tapped, not when it was bound. The
     * activity gets that item's image URL as "ImgURL" and its quote as "ImgQuote".
     */
    class FestivalClickListener implements View.OnClickListener {
        private final FestivalViewHolder holder;

        FestivalClickListener(FestivalViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is read once per extra within the same click, so both extras
            // come from the same item.
            FestivalAdapter.this.context.startActivity(new Intent(FestivalAdapter.this.context, WishCardShareActivity.class).putExtra("ImgURL", FestivalAdapter.this.festivals.get(this.holder.getAdapterPosition()).getImageUrl()).putExtra("ImgQuote", FestivalAdapter.this.festivals.get(this.holder.getAdapterPosition()).getQuote()));
        }
    }

    public class FestivalViewHolder extends RecyclerView.ViewHolder {
        private ImageView festivalImage;
        private ProgressBar progressBar;

        public FestivalViewHolder(View itemView) {
            super(itemView);
            this.festivalImage = (ImageView) itemView.findViewById(R.id.imgFestivalImg);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressLoadImg);
        }
    }

    /**
     * The same context inflates rows, drives Glide and starts WishCardShareActivity.
     */
    public FestivalAdapter(Context context, ArrayList<FestivalItem> festivals) {
        this.context = context;
        this.festivals = festivals;
    }

    /**
     * The image URL comes from the item at holder.getAdapterPosition(), not from position. The listener holds this
     * holder, so the progress bar it hides belongs to the row being loaded.
     */
    @Override
    public void onBindViewHolder(FestivalViewHolder holder, int position) {
        // Glide.with(context) ties the request to that context's lifecycle, and loading into
        // festivalImage cancels any earlier request on the same view when the holder is recycled.
        Glide.with(this.context).load(this.festivals.get(holder.getAdapterPosition()).getImageUrl()).listener(new ImageLoadListener(holder)).into(holder.festivalImage);
        // The click listener is replaced on every bind, so it always holds the holder now being
        // bound.
        holder.itemView.setOnClickListener(new FestivalClickListener(holder));
    }

    @Override
    public FestivalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FestivalViewHolder(LayoutInflater.from(this.context).inflate(R.layout.single_festival_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.festivals.size();
    }
}
