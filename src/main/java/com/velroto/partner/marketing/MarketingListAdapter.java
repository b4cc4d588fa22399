/*
 * Shows the marketing features as a scrolling list of cards and decides what happens when one is
 * tapped. The constructor stores the context, the caller's feature list and the partner's mobile
 * number, holder name and website URL, which the binding and click code both read.
 * onCreateViewHolder inflates each row, and the holder caches its views and installs one click
 * listener. onBindViewHolder colours each card and fills its name, price, image and lock state.
 * The click handler matches the feature name and either opens that feature's screen, shares the
 * website, shows a toast, or opens MarketingVideoPage with the feature's video and pricing extras.
 */
package com.velroto.partner.marketing;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;
import com.velroto.partner.PrintQrCode;
import com.velroto.partner.VisitingCardActivity;
import com.wish_cards.WishesActivity;

import java.util.ArrayList;
import com.velroto.partner.GetReviewActivity;
import com.velroto.partner.InviteActivity;
import com.velroto.partner.QrTabs;
import com.velroto.partner.TabActiv;
import com.velroto.partner.UserNotificationActivity;

public class MarketingListAdapter extends RecyclerView.Adapter<MarketingListAdapter.MarketingViewHolder> {
    Context context;
    ArrayList<MarketingFeature> items;
    String mobileNo;
    String websiteUrl;
    String holderName;
    /**
     * Keeps a reference to the caller's list itself, not a copy, so both binding and clicks read
     * whatever the list holds at that moment.
     */
    public MarketingListAdapter(Context context, ArrayList<MarketingFeature> items,String mobileNo, String holderName,String websiteUrl,String planCount) {
        this.context = context;
        this.items = items;
        this.mobileNo = mobileNo;
        this.holderName = holderName;
        this.websiteUrl = websiteUrl;
    }

    @Override
    public int getItemCount() {
        // Row count follows the list exactly, so every position handed to bind or click indexes a
        // real element of items.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MarketingViewHolder holder, int position) {
        MarketingFeature marketingFeature = items.get(position);
        // The colour match is case-sensitive, unlike the case-insensitive matching in the click
        // handler, so a feature named "app invite" gets the white background here but still opens
        // InviteActivity when tapped.
        if (marketingFeature.getName().equals("App Invite")){
            holder.cashbackCardView.setBackgroundColor(context.getResources().getColor(R.color.appinvite));
        }else if (marketingFeature.getName().equals("Share Website")){
            holder.cashbackCardView.setBackgroundColor(context.getResources().getColor(R.color.shareweb));
        }else {
            // The white branch is needed because holders are recycled: without it, a card reused
            // from an "App Invite" or "Share Website" row would keep that row's colour.
            holder.cashbackCardView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.nameView.setText(marketingFeature.getName());
        holder.priceView.setText(marketingFeature.getPrice());
        // Glide fetches the image asynchronously and places it into this row's ImageView once it
        // has loaded.
        Glide.with(context)
                .load(marketingFeature.getImage())
                .into(holder.image);

        // This price check sets cardView's visibility, but the status check below always sets it
        // again, so the final visibility depends only on status. For example, price "0" with
        // status "0" leaves the card visible.
        if (marketingFeature.getPrice().equalsIgnoreCase("0")){
            holder.cardView.setVisibility(View.GONE);
        }else {
            holder.cardView.setVisibility(View.VISIBLE);
        }
        // Status "0" marks a locked feature, which shows the lock icon and the price card. Any
        // other value, "1" included, hides both.
        if (marketingFeature.getStatus().equalsIgnoreCase("0")){
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.VISIBLE);
        }else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);

        }
    }

    @NonNull
    @Override
    public MarketingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself. The
        // parent is still passed so the layout's size parameters are applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_marketing_list, parent, false);
        return new MarketingViewHolder(itemView);
    }
    public class MarketingViewHolder extends RecyclerView.ViewHolder {
        ImageView image,lockIcon;
        TextView nameView,priceView;
        CardView cardView, cashbackCardView;
        public MarketingViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_marketing);
            nameView = itemView.findViewById(R.id.name_marketing);
            lockIcon = itemView.findViewById(R.id.marketing_lock);
            priceView = itemView.findViewById(R.id.marketingPrice);
            cardView = itemView.findViewById(R.id.card_marketing);
            cashbackCardView = itemView.findViewById(R.id.card_cashback);
            // The listener is set once per holder and looks up the feature through
            // getAdapterPosition at tap time, so it follows whatever row the holder is currently
            // bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unlocked feature ("1") opens directly, a locked one shows its intro video
                    Intent intent;
                    if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Share Visiting Card")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            context.startActivity(new Intent(context, VisitingCardActivity.class));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }

                    }else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Get Review")){

                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            context.startActivity(new Intent(context, GetReviewActivity.class));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }
                    }else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("App Invite")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            context.startActivity(new Intent(context, InviteActivity.class));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }
                    }else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Send Social Greetings")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            context.startActivity(new Intent(context, WishesActivity.class));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }

                    }else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Training Videos")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            // An unlocked "Training Videos" feature has no screen and only shows
                            // this toast. A locked one still plays its video.
                            Toast.makeText(context, "service coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }
                    }
                    else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Share Website")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            // Builds the share text as greeting plus website URL plus sign-off.
                            // Java string concatenation writes "null" if holderName or websiteUrl
                            // is null.
                            String shareMessage = "Hi, we are online now, check our " + holderName + "'s website and download our micro app to get all the useful information anytime.\n\nNow you can place order or connect with us 24x7\n\n";
                            String signOff = "\n\nThanks\n" + holderName;
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage + websiteUrl + signOff);
                            sendIntent.setType("text/plain");
                            // Uses a plain-text ACTION_SEND, so the system offers the apps that
                            // can share text.
                            context.startActivity(sendIntent);
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }

                    }
                    else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Create Follow Offers")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            context.startActivity(new Intent(context, QrTabs.class));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }

                    }
                    else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Give Cashback")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            context.startActivity(new Intent(context, TabActiv.class));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }
                    }else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Share Notifications")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            // Passes the holder name to the notification screen under the key
                            // "AppHolderName".
                            context.startActivity(new Intent(context, UserNotificationActivity.class).putExtra("AppHolderName", holderName));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }
                    }else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Team Management")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            // "Team Management" behaves like "Training Videos": unlocked shows
                            // only a toast, locked plays the video.
                            Toast.makeText(context, "service coming soon...", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }
                    }
                    else if (items.get(getAdapterPosition()).getName().equalsIgnoreCase("Get Business QR")){
                        if (items.get(getAdapterPosition()).getStatus().equalsIgnoreCase("1")){
                            context.startActivity(new Intent(context, PrintQrCode.class));
                            return;
                        }else {
                            intent = new Intent(context, MarketingVideoPage.class);
                        }
                    }

                    else {
                        // Any name not matched above shows this toast whatever its status, and no
                        // video page is opened.
                        Toast.makeText(context, "service coming soon...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // These keys, including the spelling "Subcription", must match the ones
                    // MarketingVideoPage reads in onCreate, or the video page gets nulls.
                    intent.putExtra("VideoId",items.get(getAdapterPosition()).getVideoId());
                    intent.putExtra("mobileNo",mobileNo);
                    intent.putExtra("videoText",items.get(getAdapterPosition()).getVideoText());
                    intent.putExtra("totalAmount",items.get(getAdapterPosition()).getPrice());
                    intent.putExtra("Subcription",items.get(getAdapterPosition()).getSubscription());
                    context.startActivity(intent);
                }
            });
        }
    }
}
