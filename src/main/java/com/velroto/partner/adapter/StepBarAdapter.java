/*
 * Drives a RecyclerView checklist of setup steps held as UserProfile records. Each bind first
 * hides the subtitle and count lines, shows them again only when there is a subtitle, and picks a
 * ticked or unticked icon from the status. A tap on the row root calls openFeature, which matches
 * the row's title against fixed strings and either starts an activity or opens a dialog for that
 * step. Several branches read the api token from the PartnerPrefs preferences and cast the context
 * to Activity, so those steps need the adapter to be built with an Activity context.
 */
package com.velroto.partner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.AddCustomerActivity;
import com.velroto.partner.AddDeal;
import com.velroto.partner.DashboardActivity;
import com.velroto.partner.FeatureLayout;
import com.velroto.partner.GalleryActivity;
import com.velroto.partner.Information;
import com.velroto.partner.ProfileInstallActivity;
import com.velroto.partner.addfeature.AddFeatureDialog;
import com.velroto.partner.addfeature.AddSocialFeature;
import com.velroto.partner.addfeature.AssociatePlatformsDialog;
import com.velroto.partner.addfeature.PaymentFeature;
import com.velroto.partner.model.UserProfile;

import java.util.ArrayList;

/**
 * Checklist of profile-setup steps: a title, an optional subtitle, the count of items added, and a
 * status of "1" when the step is done.
 */
public class StepBarAdapter extends RecyclerView.Adapter<StepBarAdapter.StepViewHolder> {

    /**
     * Held by reference; a title here must equal one of the strings tested in openFeature exactly,
     * case included, for a tap on its row to do anything.
     */
    private ArrayList<UserProfile> items;
    /**
     * Used to inflate rows, start activities and read preferences; several openFeature branches
     * cast it to Activity.
     */
    private Context context;

    public StepBarAdapter(Context context, ArrayList<UserProfile> items) {
        this.context = context;
        this.items = items;
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private ImageView tickImage;
        private TextView titleText, messageText, countText;

        public StepViewHolder(View itemView) {
            super(itemView);
            // LinRootView is the click target wired in onBindViewHolder; all five views are looked
            // up once here and reused whenever the holder is rebound.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.LinRootView);
            tickImage = (ImageView) itemView.findViewById(R.id.imgTick);
            titleText = (TextView) itemView.findViewById(R.id.txtFeatureName);
            messageText = (TextView) itemView.findViewById(R.id.txtFeatureMsg);
            countText = (TextView) itemView.findViewById(R.id.txtCountLimit);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final StepViewHolder holder, int position) {

        // Rows are recycled, so both optional lines are hidden first and shown again below only
        // for a row that has a subtitle; without this reset a recycled row would keep the previous
        // row's subtitle.
        holder.messageText.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        holder.titleText.setText(items.get(holder.getAdapterPosition()).getTitle());

        //  to show subtitle on some features
        String subTitle = items.get(position).getSubtitle();

        // An empty subtitle means no subtitle or count line. A null subtitle would throw here.
        if(!subTitle.equals("")){
            holder.messageText.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.messageText.setText(subTitle);
            // getCount is joined into the text as it is, so a count of 3 reads "You have added 3
            // items till now."
            holder.countText.setText("You have added "+items.get(position).getCount()+" items till now.");
        }


        // Only the exact string "1" counts as done; any other status, such as "0" or "", shows the
        // unticked icon, and a null status throws NullPointerException.
        if (items.get(position).getStatus().equals("1")) {
            // setBackgroundResource sets the view's background, not its image source, so the tick
            // icon replaces the background given in the layout.
            holder.tickImage.setBackgroundResource(R.drawable.ic_ticked);
        } else {
            holder.tickImage.setBackgroundResource(R.drawable.ic_unticked);
        }

        //  to open the add feature layout
        holder.rootLayout.setOnClickListener( view -> {
                    // The holder is passed instead of the bind position, so openFeature reads the
                    // row's current position when the tap happens.
                    openFeature(holder,view);
                }
        );
    }

    @Override
    public StepBarAdapter.StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and not attached to the parent, because RecyclerView
        // adds the row view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.single_item_stepbar, parent, false);
        return new StepViewHolder(v);
    }

    /**
     * Each title is checked by a separate if rather than else-if, so every comparison runs on each
     * tap. The titles are distinct literals, so at most one branch fires, and a title that matches
     * none does nothing. If the row has left the adapter, getAdapterPosition returns NO_POSITION
     * (-1) and the first get throws.
     */
    private void openFeature(StepViewHolder holder,View view) {

        //  to open the business logo screen
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add Business logo")) {
            Intent intent = new Intent(context, ProfileInstallActivity.class);
            context.startActivity(intent);
        }

        //  to open the order place layout
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add order mode")) {
            Intent intent = new Intent(context, FeatureLayout.class);
            context.startActivity(intent);
        }

        //  to open the add customer layout
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add customers")) {
            Intent intent = new Intent(context, AddCustomerActivity.class);
            context.startActivity(intent);
        }

        //  to open the gallery layout
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add Gallery")) {
            Intent intent = new Intent(context, GalleryActivity.class);
            context.startActivity(intent);
        }

        //  to open the product add layout
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add product")) {
            Intent intent = new Intent(context, AddDeal.class);
            context.startActivity(intent);
        }

        //  to open the charges dialog
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add charges")) {
            // A static helper on DashboardActivity, called with only the context.
            DashboardActivity.showChargesDialog(context);
        }

        //  to add the smart chat
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add smart chat")) {
            // The token is read fresh from PartnerPrefs on each tap, so a token saved after the
            // adapter was built is used, and a missing one is passed on as null.
            AddFeatureDialog  addFeatureDialog = new AddFeatureDialog();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            // The cast throws ClassCastException unless the context is an Activity; the same
            // dialog class serves several steps, which differ only in the key string passed here.
            addFeatureDialog.showFeatureDialog((Activity)context,"add_whatsapp",token);
        }

        // to add the business policy
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add business policy")) {

            // The static flag is set before showPolicyDialog is called, so it already holds the
            // new value when that dialog runs; the about-us branch below sets it back to false in
            // the same order.
            DashboardActivity.showBusinessPolicy = true;
            DashboardActivity.showPolicyDialog(context, R.drawable.icon_business_policy,"Business Policy",
                    context.getResources().getString(R.string.BusinessPolicy));
        }

        //  to add the about us information
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add about us")) {
            DashboardActivity.showBusinessPolicy = false;
            DashboardActivity.showPolicyDialog(context, R.drawable.ic_leader_group,"About us",
                    context.getResources().getString(R.string.AboutUsHint));
        }

        // to add the payment mode
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add payment mode")) {
            Intent intent = new Intent(context, PaymentFeature.class);
            context.startActivity(intent);
        }

        // to add the licence
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add available licence")) {
            AddFeatureDialog  addFeatureDialog = new AddFeatureDialog();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            addFeatureDialog.showFeatureDialog((Activity)context,"add_licence",token);
        }

        //  to add email id
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add email")) {
            AddFeatureDialog  addFeatureDialog = new AddFeatureDialog();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            addFeatureDialog.showFeatureDialog((Activity)context,"add_email",token);
        }

        //  to add website id
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add website")) {
            AddFeatureDialog  addFeatureDialog = new AddFeatureDialog();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            addFeatureDialog.showFeatureDialog((Activity)context,"add_website",token);
        }

        //  to add the social presence
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add social presence")) {
            // This dialog class takes only the activity and the token, with no key string.
            AddSocialFeature addSocialFeature = new AddSocialFeature();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            addSocialFeature.showSocialDialog((Activity)context,token);
        }

        //  to add order platform
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add order platform")) {
            // Like the social branch, it passes only the activity and the token, here to the
            // platforms dialog.
            AssociatePlatformsDialog  associatePlatformsDialog = new AssociatePlatformsDialog();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            associatePlatformsDialog.showPlatformsDialog((Activity)context,token);
        }

        //  to add business location
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add business location")) {
            Intent intent = new Intent(context, Information.class);
            context.startActivity(intent);
        }

        //  to add the GST number
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add GST number")) {
            AddFeatureDialog  addFeatureDialog = new AddFeatureDialog();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            addFeatureDialog.showFeatureDialog((Activity)context,"add_gst",token);
        }

        //  to add adhaar number
        if (items.get(holder.getAdapterPosition()).getTitle().equals("Add adhaar number")) {
            AddFeatureDialog  addFeatureDialog = new AddFeatureDialog();
            SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            String token = prefs.getString("api_token",null);
            addFeatureDialog.showFeatureDialog((Activity)context,"add_aadhar",token);
        }
    }

}
