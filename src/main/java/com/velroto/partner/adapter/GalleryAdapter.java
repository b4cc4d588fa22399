/*
 * Shows ImageUrls entries as rows with a round thumbnail and a name beneath it, loading each
 * thumbnail through Picasso. onCreateViewHolder inflates the row and the holder caches both views;
 * onBindViewHolder builds one Picasso request per bind and sets the name text.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.ImageUrls;

import de.hdodenhof.circleimageview.CircleImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    Context context;
    private List<ImageUrls> galleryItems;

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        CircleImageView galleryImage;
        TextView galleryName;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            galleryImage = (CircleImageView) itemView.findViewById(R.id.gal_img);
            galleryName = (TextView) itemView.findViewById(R.id.gallery_name);
        }
    }

    public GalleryAdapter(List<ImageUrls> items, Context context) {
        this.galleryItems = items;
        this.context = context;
    }

    /**
     * The image request uses the item's thumbUrl, while the text below it shows name. Both are
     * read from the same position.
     */
    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        RequestCreator instanceRequest = Picasso.get().load(this.galleryItems.get(position).thumbUrl);
        // resize makes Picasso decode a 250 by 250 pixel bitmap instead of the full image; with no
        // centerCrop or centerInside call, an image of another aspect ratio is scaled to that
        // square.
        instanceRequest.resize(250, 250);
        // The loading drawable shows until the request finishes, and the user drawable takes its
        // place if the load fails.
        instanceRequest.placeholder(R.drawable.ic_loading);
        instanceRequest.error(R.drawable.ic_user_install);
        // into() on the same ImageView cancels the request made for the holder's previous item, so
        // a recycled row does not receive a stale thumbnail.
        instanceRequest.into(holder.galleryImage);
        holder.galleryName.setText(this.galleryItems.get(position).name);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install_gallery, parent, false));
    }

    @Override
    public int getItemCount() {
        // One row per list element; an empty list shows nothing.
        return this.galleryItems.size();
    }
}
