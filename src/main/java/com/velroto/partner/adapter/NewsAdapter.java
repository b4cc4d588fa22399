/*
 * Binds FestivalItem2 entries to rows showing the item's content text and its logo, and a tap
 * opens the item's link through an ACTION_VIEW intent. onBindViewHolder fills both views and sets
 * a fresh NewsClickListener holding the holder, which reads the current item through that holder
 * only when clicked. Logo loads go through Glide with a LogoLoadListener whose callbacks both
 * return false.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ldb.partner.R;
import com.velroto.partner.model.FestivalItem2;

import java.util.ArrayList;

/**
 * News rows: each shows its text and logo, and its link is opened on tap.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context context;
    private ArrayList<FestivalItem2> newsItems;

    /**
     * Returning false from both callbacks lets Glide put the loaded logo or its failure state into
     * the target just as it would without a listener.
     */
    class LogoLoadListener implements RequestListener<Drawable> {
        LogoLoadListener() {
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

    class NewsClickListener implements View.OnClickListener {
        private final NewsViewHolder holder;

        NewsClickListener(NewsViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The catch covers a title that Uri cannot parse or that no app can open, logging
            // instead of crashing. The item is read through holder.getAdapterPosition() at tap time.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A tap on a row that is being removed gives getAdapterPosition() a value of -1,
                // and get(-1) throws inside the try, so that case is logged as well.
                intent.setData(Uri.parse(NewsAdapter.this.newsItems.get(this.holder.getAdapterPosition()).getLink()));
                NewsAdapter.this.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("TAG", "ERROR_URL");
            }
        }
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoImage;
        private TextView titleText;

        public NewsViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.txtContent);
            this.logoImage = (ImageView) itemView.findViewById(R.id.imgLogo);
        }
    }

    public NewsAdapter(Context context, ArrayList<FestivalItem2> newsItems) {
        this.context = context;
        this.newsItems = newsItems;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // The text view shows getContent(), while a tap opens getLink(); both come from the same
        // item.
        holder.titleText.setText(this.newsItems.get(position).getContent());
        // Glide.with(context) ties the load to the context's lifecycle, and into() replaces any
        // earlier load on the recycled image view.
        Glide.with(this.context).load(this.newsItems.get(position).getLogoUrl()).listener(new LogoLoadListener()).into(holder.logoImage);
        // A new click listener is set on every bind, so the row always holds a listener for its
        // current holder.
        holder.itemView.setOnClickListener(new NewsClickListener(holder));
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the stored context and attached later by RecyclerView, since
        // attachToRoot is false.
        return new NewsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.single_news_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.newsItems.size();
    }
}
