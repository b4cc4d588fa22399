/*
 * Supplies the rows of a side navigation drawer and acts on taps. The constructor fills two
 * parallel lists of titles and icon resources, onCreateViewHolder inflates one drawer_item row per
 * entry, and onBindViewHolder fills the row and attaches a click handler. A tap first closes the
 * DrawerLayout passed in, then picks an action by matching the row's title string. A title added
 * in the constructor therefore does nothing beyond closing the drawer until a case with identical
 * text exists. Most entries start an activity from the held context, three open web pages, and
 * Logout asks for confirmation before clearing stored preferences.
 */
package com.velroto.partner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.history.TxnHistory;
import com.velroto.partner.refferandearn.ReferalActivity;

import java.util.ArrayList;

/**
 * The two lists are written only in the constructor, so the row count and order stay fixed for the
 * adapter's lifetime.
 */
@SuppressLint("RecyclerView")
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

    /**
     * Used both to inflate rows and to start every navigation intent, so it must be a context that
     * can launch activities.
     */
    private Context context;
    private DrawerLayout drawerLayout;
    /**
     * Parallel to icons: index i of both lists describes the same row, so entries must always be
     * added in pairs and in the same order.
     */
    private ArrayList<String> titles;
    private ArrayList<Integer> icons;


    /**
     * The order of the add calls is the on-screen order, top to bottom; for example position 0 is
     * "Order/ Booking" and position 14, the fifteenth and last, is "Logout".
     */
    public DrawerAdapter(Context context, DrawerLayout drawerLayout) {
        this.context = context;
        this.drawerLayout = drawerLayout;
        titles = new ArrayList<>();
        icons = new ArrayList<>();
        titles.add("Order/ Booking");
        icons.add(R.drawable.ic_order_one);

        titles.add("Profile");
        icons.add(R.drawable.ic_profile_one);

        titles.add("Invite");
        icons.add(R.drawable.ic_invite_one);

        titles.add("Refer & Earn");
        icons.add(R.drawable.ic_refer_one);


        titles.add("My Customers");
        icons.add(R.drawable.ic_customer_one);

        titles.add("Reviews & Ratings");
        icons.add(R.drawable.ic_review_one);


        titles.add("Request Marketing Support");
        icons.add(R.drawable.ic_request_online);

        titles.add("Give CashBack");
        icons.add(R.drawable.ic_cashback_one);

        titles.add("Pay Now History");
        icons.add(R.drawable.payment_history);

        titles.add("Need Help?");
        icons.add(R.drawable.ic_need_help);

        titles.add("Choose Language");
        icons.add(R.drawable.ic_choose_language);

        titles.add("Privacy Policy");
        icons.add(R.drawable.ic_policy_one);


        titles.add("Terms & Conditions");
        icons.add(R.drawable.ic_tnc_one);


        titles.add("About us");
        icons.add(R.drawable.ic_about_us_one);

        titles.add("Logout");
        icons.add(R.drawable.ic_logout_one);


    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, which comes from
        // icons.size(), so titles must hold at least as many entries or this get would go out of
        // range.
        holder.titleView.setText(titles.get(position));
        holder.iconView.setImageResource(icons.get(position));

        // The position is captured when the row is bound; onItemClicked later looks up the title
        // at that index.
        holder.itemLayout.setOnClickListener((view) -> onItemClicked(position, view));
    }


    private void onItemClicked(int position, View view) {
        // The drawer closes before any branch runs, so it shuts even for the Logout dialog or a
        // browser launch that fails.
        drawerLayout.closeDrawer(Gravity.START);
        // Dispatch is by exact string equality on the title, not by position, so renaming a title
        // in the constructor requires renaming its case label too.
        switch (titles.get(position)) {
            case "Profile":
                context.startActivity(new Intent(context, ProfileInstallActivity.class));
                break;

            case "Order/ Booking":
                context.startActivity(new Intent(context, OrderActivity.class));
                break;

            case "Give CashBack":
                context.startActivity(new Intent(context, TabActiv.class));
                break;

            case "Request Marketing Support":
                context.startActivity(new Intent(context, ReqOnlineOrderingAct.class));
                break;

            case "Pay Now History": {
                context.startActivity(new Intent(context, TxnHistory.class));
                break;
            }

            case "Choose Language": {
                context.startActivity(new Intent(context, LanguageActivity.class));
                break;
            }


            case "Need Help?":
                context.startActivity(new Intent(context, ActivityNeedHelp.class));
                break;

            case "My Customers":
                context.startActivity(new Intent(context, SearchActivity.class));
                break;

            case "Reviews & Ratings":
                context.startActivity(new Intent(context, RatingTab.class));
                break;


            case "Refer & Earn": {
                // The extra is the String "True", not a boolean, so the receiving activity has to
                // read it with getStringExtra to see it.
                context.startActivity(new Intent(context, ReferalActivity.class)
                        .putExtra("HideNetwork", "True"));
                break;
            }

            case "Invite":
                context.startActivity(new Intent(context, InviteActivity.class));
                break;


            // Nothing is cleared at this point; this branch only builds and shows the dialog, and
            // logout happens in the Yes handler.
            case "Logout":
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Logout!");
                builder.setMessage("Are you sure, you want to logout?");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        // Clearing the whole PartnerPrefs file removes every stored value,
                        // including the user_id and api_token that DrawerBaseActivity and checksum
                        // read, so later screens fall back to their defaults ("0" and null).
                        SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.clear();
                        editor.apply();
                        // The login screen is started first and the current activity finished
                        // afterwards, so back navigation from login does not return to it.
                        context.startActivity(loginIntent);

                        ((DashboardActivity) context).finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismisses the dialog without touching preferences, leaving the user
                        // logged in.
                        dialog.cancel();

                    }
                });

                builder.show();
                break;
            case "Privacy Policy":
                // startActivity throws ActivityNotFoundException when no installed app can open
                // the link; the catch keeps the drawer from crashing and only prints the trace.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://partner-help.example/privacy-policy.php"));
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "Terms & Conditions":
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://partner-help.example/terms-and-conditions.php"));
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "About us":
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.partner-help.example/highlights/"));
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        return new DrawerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts icons; equal to the titles count as long as the constructor adds in pairs.
        return icons.size();
    }

    /**
     * Looks up the three row views once per holder so binding only sets their content.
     */
    class DrawerViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        LinearLayout itemLayout;

        DrawerViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvDrawer);
            iconView = view.findViewById(R.id.ivDrawer);
            itemLayout = view.findViewById(R.id.layoutDrawer);

        }
    }
}
