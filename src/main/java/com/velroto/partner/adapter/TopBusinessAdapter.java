/*
 * Shows ContactInfo records as business rows in a RecyclerView. It capitalises the first letter of
 * the shop name and the category, and loads the logo with Glide when a URL is present. Each holder
 * owns a non-cancelable progress dialog and a runnable. A tap shows the dialog and posts the
 * runnable to run two seconds later; the runnable dismisses the dialog and opens the row's link
 * with ACTION_VIEW, catching any exception raised while parsing the link or starting the activity.
 */
package com.velroto.partner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ldb.partner.R;
import com.velroto.partner.model.ContactInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * List of top businesses: shop name, category and logo; the link is opened on tap.
 */
public class TopBusinessAdapter extends RecyclerView.Adapter<TopBusinessAdapter.TopBusinessViewHolder> {

    private ArrayList<ContactInfo> items;
    private Context context;

    public TopBusinessAdapter(Context context, ArrayList<ContactInfo> items) {
        this.context = context;
        this.items = items;
    }

    public class TopBusinessViewHolder extends RecyclerView.ViewHolder {

        private TextView shopNameText, categoryText;
        private LinearLayout circleLayout;
        private CircleImageView logoImage;
        /**
         * One dialog per holder, built with the adapter's context in the constructor and reused
         * for every tap on that holder.
         */
        private ProgressDialog progressDialog;
        private ProgressBar progressBar;

        /**
         * Looks up the link through getAdapterPosition when it runs, not at tap time, so it opens
         * whichever record the holder shows after the delay; if the row has left the adapter, the
         * -1 position throws inside the try and is caught.
         */
        Runnable launchRunnable = new Runnable() {
            public void run() {
                // Dismissed before the try, so the dialog closes even when the link cannot be
                // opened.
                progressDialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(items.get(getAdapterPosition()).getLink()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        public TopBusinessViewHolder(View itemView) {
            super(itemView);

            //  shown while the business link is being opened
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Launching App...");
            // Not cancelable, so back presses and outside taps do not close it; only the runnable
            // does.
            progressDialog.setCancelable(false);

            circleLayout = (LinearLayout) itemView.findViewById(R.id.LinCir);
            logoImage = (CircleImageView) itemView.findViewById(R.id.cirImgLogo);
            shopNameText = (TextView) itemView.findViewById(R.id.txtShopName);
            categoryText = (TextView) itemView.findViewById(R.id.txtCategory);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressImg);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final TopBusinessViewHolder holder, int position) {

        String shopName = items.get(position).getShopName();
        // Uppercases only the first character and keeps the rest, so "bakery" becomes "Bakery" and
        // "a" becomes "A"; an empty name stays empty, and a null name throws.
        shopName = !shopName.equals("") ? shopName.substring(0, 1).toUpperCase() + shopName.substring(1) : "";

        String category = items.get(position).getCategory();
        category = !category.equals("") ? category.substring(0, 1).toUpperCase() + category.substring(1) : "";

        holder.shopNameText.setText(shopName);
        holder.categoryText.setText(category);

        String logoUrl = items.get(position).getLogoUrl();
        // A non-empty URL hides the placeholder circle layout and shows the image view, and an
        // empty URL does the reverse; rows are recycled, so both branches set both views.
        if (!logoUrl.equals("")) {
            holder.circleLayout.setVisibility(View.GONE);
            holder.logoImage.setVisibility(View.VISIBLE);
            // progressBar is hidden only in onResourceReady; returning false from both callbacks
            // lets Glide apply its default handling to logoImage.
            Glide.with(context).load(logoUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.logoImage);
        } else {
            holder.circleLayout.setVisibility(View.VISIBLE);
            holder.logoImage.setVisibility(View.GONE);
        }

        // Each tap builds a new Handler on the looper of the thread running the click, which is
        // the main thread, and posts the holder's runnable to it.
        holder.itemView.setOnClickListener(view -> {
            //  to show the progress dialog
            holder.progressDialog.show();

            // open the business link after a short delay
            Handler handler = new Handler();
            // A 2000 ms delay, during which the dialog stays on screen.
            handler.postDelayed(holder.launchRunnable, 2000);
        });
    }

    @Override
    public TopBusinessAdapter.TopBusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.single_top_business, parent, false);
        return new TopBusinessViewHolder(v);
    }

}
