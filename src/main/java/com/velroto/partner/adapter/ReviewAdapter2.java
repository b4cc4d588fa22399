/*
 * Binds ContactDetails reviews to item_review rows. Each holder looks up its two rating bars and
 * three text views once. Each bind parses the item's serviceRating and dealRating strings into
 * floats for the bars and copies time, review and user into the text views. The constructor's
 * context is not kept.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.ContactDetails;

import java.util.List;

/** Lists reviews: the two ratings, the time, the review text and the user. */
public class ReviewAdapter2 extends RecyclerView.Adapter<ReviewAdapter2.ReviewViewHolder> {

    private List<ContactDetails> reviews;

    public ReviewAdapter2(List<ContactDetails> reviews, Context context) {
        this.reviews = reviews;
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        /**
         * By the binding below, ratingValue shows the user and rateData the time.
         */
        public TextView ratingValue, comment, rateData;
        public RatingBar ratingBar1, ratingBar2;

        public ReviewViewHolder(View view) {
            super(view);
            ratingValue = view.findViewById(R.id.rat_value);
            comment = view.findViewById(R.id.comment);

            ratingBar1 = view.findViewById(R.id.ratingBar1);
            ratingBar2 = view.findViewById(R.id.ratingBar2);
            rateData = view.findViewById(R.id.rate_data);
        }
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; passing false leaves attaching the view to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_review, parent, false);

        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        ContactDetails item = reviews.get(position);
        // Float.parseFloat throws on null or non-numeric text, so both ratings must hold
        // numbers such as "4.5".
        holder.ratingBar2.setRating(Float.parseFloat(reviews.get(position).serviceRating));
        // dealRating feeds ratingBar1 and serviceRating feeds ratingBar2, the reverse of the order
        // of these lines; for example "3.5" becomes 3.5f.
        holder.ratingBar1.setRating(Float.parseFloat(reviews.get(position).dealRating));
        holder.rateData.setText(reviews.get(position).time);
        holder.comment.setText(reviews.get(position).review);
        holder.ratingValue.setText(reviews.get(position).user);
    }

    @Override
    public int getItemCount() {
        // One row per review; an empty list shows none.
        return reviews.size();
    }

}
