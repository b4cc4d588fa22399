/*
 * Shows gallery images in a RecyclerView and lets a tap or a long press on an image flip a delete
 * overlay for that row. Each flip is also written into the row's GalleryItem as a visibility flag.
 * The flip is then reported to an optional OnToggleListener with the row position. A tap on the
 * overlay itself hides it again and clears the flag. Rows are inflated from item_profile_gallery,
 * and each image is loaded with Glide over a placeholder thumbnail.
 */
package com.velroto.partner.Vender;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

    private Context context;
    private ArrayList<GalleryItem>items;
    private ArrayList<String>imageIds;
    SharedPreferences prefs;
    private OnToggleListener toggleListener;
    String userId;

    /**
     * Called after both the overlay and the item flag have changed, so a listener reading
     * items.get(pos).getVisibility() sees the new value.
     */
    public interface OnToggleListener {
        void onToggle(int pos);
    }

    /**
     * Keeps references to the caller's lists rather than copies, so the caller reads the same
     * GalleryItem objects whose flags this adapter changes.
     */
    public GalleryAdapter(Context context, ArrayList<GalleryItem> items, ArrayList<String> imageUrls, ArrayList<String> imageIds) {
        this.context = context;
        this.items = items;
        this.imageIds = imageIds;
    }

    /**
     * Decides from the overlay's current on-screen visibility, not from the stored flag. For
     * example, an overlay that is GONE becomes VISIBLE and the item flag becomes 1.
     */
    private void toggleLayout( GalleryHolder holder, int pos, View view) {
        if (holder.deleteLayout.getVisibility() == View.VISIBLE) {
            holder.deleteLayout.setVisibility(View.GONE);
            items.get(pos).setVisibility(0);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            items.get(pos).setVisibility(1);
        }
        if (toggleListener != null) toggleListener.onToggle(pos);
    }

    /**
     * Always hides the overlay and resets the flag to 0, whatever the earlier state. No listener
     * is called on this path.
     */
    private void hideLayout( GalleryHolder holder, int pos, View view) {
        holder.deleteLayout.setVisibility(View.GONE);
        items.get(pos).setVisibility(0);

    }

    class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout deleteLayout;
        GalleryHolder(View v) {
            super(v);
            image = v.findViewById(R.id.gal_img);
            deleteLayout = v.findViewById(R.id.layoutDelete);
            // Every new holder rereads the shared prefs and overwrites the adapter-wide prefs and
            // userId fields. userId becomes "0" when no id is stored.
            prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            userId = prefs.getString("user_id", "0");
        }
    }

    @Override
    public void onBindViewHolder( GalleryHolder holder, int pos) {
        Glide.with(context)
                .load(items.get(pos).getUrl()).thumbnail(Glide.with(context)
                .load(R.drawable.loading1))
                .into(holder.image);
        // The handlers keep the position given at bind time, and each later bind of this holder
        // replaces them.
        holder.image.setOnClickListener(view -> toggleLayout(holder, pos, view));
        holder.deleteLayout.setOnClickListener(view -> hideLayout(holder, pos, view));
        // Performs the same flip and notification as toggleLayout. Returning true consumes the
        // long press, so releasing the finger does not also fire the click handler and flip the
        // overlay back.
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(holder.deleteLayout.getVisibility()==View.VISIBLE)
                {
                    holder.deleteLayout.setVisibility(View.GONE);
                    items.get(pos).setVisibility(0);
                }else {
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                    items.get(pos).setVisibility(1);
                }
                if (toggleListener != null) toggleListener.onToggle(pos);
                return true;
            }
        });
    }

    @Override
    public GalleryHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_gallery, parent, false);
        return new GalleryHolder(view);
    }

    /**
     * The row count follows imageIds, but binding indexes items. So items needs at least as many
     * entries as imageIds.
     */
    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    /**
     * Replaces any earlier listener. Passing null turns the callbacks off.
     */
    public void setOnToggleListener(OnToggleListener onToggleListener) {
        toggleListener = onToggleListener;
    }


}
