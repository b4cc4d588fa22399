/*
 * Binds a list of ImageUrls to rows inflated from item_profile_install_app, one row per entry.
 * Each holder looks up its circular image and label once, when it is created. Each bind then
 * starts a Picasso load for that row's thumbnail and sets the label. The adapter keeps the
 * caller's list by reference, so changes to it appear only after the adapter is notified.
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

/**
 * Each row has a circular image and a text label taken from ImageUrls: thumbUrl feeds the image
 * request and name is the label text.
 */
public class InstalledAppAdapter extends RecyclerView.Adapter<InstalledAppAdapter.InstalledAppViewHolder> {

    private List<ImageUrls> apps;
    Context context;

    /**
     * Caches the two child views so that binding does no view lookup per row.
     */
    public class InstalledAppViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView appName;

        public InstalledAppViewHolder(View view) {
            super(view);

            profileImage = view.findViewById(R.id._profile_installed_img);
            appName = view.findViewById(R.id.txt_profile_install);
        }
    }

    public InstalledAppAdapter(List<ImageUrls> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public InstalledAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_install_app, parent, false);

        return new InstalledAppViewHolder(view);
    }


    @Override
    public void onBindViewHolder(InstalledAppViewHolder holder, int position) {
        // Picasso loads asynchronously; aiming it at the holder's ImageView lets a newer load for
        // a recycled holder replace an earlier one.
        RequestCreator requestBuilder = Picasso.get().load(apps.get(position).thumbUrl);
        // Scales to 250 by 250 pixels; the loading drawable shows until the image arrives, and
        // ic_user_install shows if the load fails.
        requestBuilder.resize(250, 250);
        requestBuilder.placeholder(R.drawable.ic_loading);
        requestBuilder.error(R.drawable.ic_user_install);
        requestBuilder.into(holder.profileImage);

        holder.appName.setText(apps.get(position).name);
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return apps.size();
    }

}
