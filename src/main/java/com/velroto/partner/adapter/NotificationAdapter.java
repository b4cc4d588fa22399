/*
 * Shows notifications as rows of title, message and a reformatted timestamp. Views are inflated
 * with the context given at construction rather than the parent's. Each bind reads the item at its
 * position from the shared list.
 */
package com.velroto.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.NotificationItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private ArrayList<NotificationItem> notifications;
    private Context context;

    public NotificationAdapter(ArrayList<NotificationItem> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    /**
     * Holds the three text views, looked up once per inflated row.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView title, body, dateTime;

        public NotificationViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.txtTitle);
            body  = view.findViewById(R.id.txtBody);
            dateTime = view.findViewById(R.id.txtDateTime);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false takes layout params from the RecyclerView but leaves
        // attaching the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.single_row_notif_list, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.title.setText(notifications.get(position).getTitle());
        holder.body.setText(notifications.get(position).getMessage());

        // The input must match "yyyy-MM-dd HH:mm:ss". It is rewritten as weekday, day-month-year
        // and 12-hour time with an AM/PM marker, using the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // parse matches from the start of the text and throws ParseException if it cannot
            // match; a null date string throws NullPointerException instead, which this catch does
            // not handle.
            Date date = dateFormat.parse(notifications.get(position).getAddDate());
            SimpleDateFormat editFormat = new SimpleDateFormat("EEEE, dd-MMM-yyyy hh:mm:ss a");
            // The epoch milliseconds, a Long, are passed to format, which DateFormat accepts as a
            // Number.
            holder.dateTime.setText(editFormat.format(date.getTime()));
        }catch (ParseException ex ){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per notification; the list must not be null.
        return notifications.size();
    }
}
