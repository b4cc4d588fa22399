/*
 * Binds MessageResponse items to single-image rows inflated from item_profile_gallery. The holder
 * finds its ImageView once. Each bind hands that view to Picasso with a 250 by 250 resize, a
 * loading drawable and a fallback drawable for failed loads.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.MessageResponse;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Shows one ImageView per MessageResponse. Each row's image is requested from the item's image URL.
 */
public class ProfileGalleryAdapter extends RecyclerView.Adapter<ProfileGalleryAdapter.ProfileGalleryViewHolder> {

    private List<MessageResponse> images;
    Context context;

    public class ProfileGalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView galleryImage;

        public ProfileGalleryViewHolder(View view) {
            super(view);

            galleryImage = view.findViewById(R.id.gal_img);
        }
    }

    public ProfileGalleryAdapter(List<MessageResponse> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public ProfileGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_gallery, parent, false);

        return new ProfileGalleryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ProfileGalleryViewHolder holder, int position) {
        // A null imageUrl leaves the loading placeholder showing rather than the error drawable,
        // while an empty string makes Picasso's load throw.
        RequestCreator requestBuilder = Picasso.get().load(images.get(position).imageUrl);
        // Without centerCrop or centerInside, Picasso scales the image to exactly these pixel
        // sizes.
        requestBuilder.resize(250, 250);
        requestBuilder.placeholder(R.drawable.ic_loading);
        // ic_user shows if the download or the decode fails.
        requestBuilder.error(R.drawable.ic_user);
        requestBuilder.into(holder.galleryImage);
    }

    @Override
    public int getItemCount() {
        // One image row per list entry.
        return images.size();
    }

}
