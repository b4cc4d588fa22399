/*
 * Shows deal orders as rows of customer, order and payment details, with view-booking, accept,
 * reject and call actions. Each holder also reads the user id and API token from the PartnerPrefs
 * preferences into adapter fields. Binding sets texts and visibility from the order's payment
 * status and status, then attaches listeners. View-booking and call start other activities, while
 * accept and reject ask for confirmation and call updateOrderStatus. That method posts to the
 * server with Volley, and on a reply status of "1" it casts the context to OrderActivity to
 * reload, so the context must be that activity.
 */
package com.velroto.partner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ldb.partner.R;
import com.velroto.partner.OrderActivity;
import com.velroto.partner.ViewBookingProduct;
import com.velroto.partner.model.OrderItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    /**
     * Used to start activities, build dialogs, read preferences and create the Volley queue;
     * updateOrderStatus also casts it to OrderActivity.
     */
    Context context;
    /**
     * Shared by all holders and rewritten by each holder constructor; userId falls back to "0" and
     * apiToken to null when nothing is stored.
     */
    String userId, apiToken;
    SharedPreferences preferences;

    /**
     * Read at bind time and read again inside the click listeners, by position.
     */
    private List<OrderItem> orders;

    /**
     * The list is kept by reference, so after changing it the caller must notify the adapter.
     */
    public OrderAdapter(List<OrderItem> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView name, number, orderId, orderDate, orderTime, acceptStatus, rejectStatus,
                productName, paymentStatus;
        RelativeLayout viewBookingLayout, callLayout, acceptedLayout, rejectedLayout;
        LinearLayout paymentLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            number = itemView.findViewById(R.id.number);

            ImageView orderImage = itemView.findViewById(R.id.order_image);
            orderId = itemView.findViewById(R.id.order_id);
            orderTime = itemView.findViewById(R.id.order_time);
            orderDate = itemView.findViewById(R.id.order_date);
            TextView viewBooking = itemView.findViewById(R.id.view_booking);
            acceptStatus = itemView.findViewById(R.id.txt_accept);
            rejectStatus = itemView.findViewById(R.id.txt_rejected);
            callLayout = itemView.findViewById(R.id.layout_call);

            productName = itemView.findViewById(R.id.order_product_name);
            paymentStatus = itemView.findViewById(R.id.payment_status);
            paymentLayout = itemView.findViewById(R.id.layout_patment);

            acceptedLayout = itemView.findViewById(R.id.layout_accepted);
            rejectedLayout = itemView.findViewById(R.id.layout_rejected);
            viewBookingLayout = itemView.findViewById(R.id.layout_view_booking);

            // The preferences are read in each holder's constructor, not in the adapter's, so
            // userId and apiToken are set once the first row is created, which happens before any
            // click that sends them.
            preferences = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
            userId = preferences.getString("user_id", "0");
            apiToken = preferences.getString("api_token", null);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_deal_order, parent, false);

        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        // The item is fetched once for the texts; the listeners below look the order up again by
        // the captured position when clicked.
        OrderItem item = orders.get(position);

        holder.name.setText(item.name);
        // number is shown here and is also used later to build the dial URI.
        holder.number.setText(item.number);

        holder.orderId.setText(item.orderId);
        holder.orderDate.setText(item.orderDate);
        holder.orderTime.setText(item.orderTime);

        holder.productName.setText(item.productName);

        holder.paymentStatus.setText(item.paymentStatus);
        // paymentStatus and status must not be null here because equalsIgnoreCase is called on
        // them. An empty payment status hides the whole payment row, any other shows it. "success"
        // in any case gets one colour, and every other value gets the other.
        if (!item.paymentStatus.equalsIgnoreCase("")) {
            holder.paymentLayout.setVisibility(View.VISIBLE);
            if (item.paymentStatus.equalsIgnoreCase("success")) {
                holder.paymentStatus.setTextColor(Color.parseColor("#158F1A"));
            } else

                holder.paymentStatus.setTextColor(Color.parseColor("#ED1B2E"));
        } else
            holder.paymentLayout.setVisibility(View.GONE);

        // "Reject_Hide" marks an accepted order, "Accept_Hide" a rejected one
        if (item.status.equalsIgnoreCase("Reject_Hide")){
            // Only the accepted button shows, labelled "Accepted", which is the text the accept
            // listener checks to refuse a second accept.
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.acceptedLayout.setVisibility(View.VISIBLE);
            holder.acceptStatus.setText("Accepted");
        }else if (item.status.equalsIgnoreCase("Accept_Hide")){
            // Only the rejected button shows, labelled "Rejected", so the reject listener shows a
            // toast instead of a dialog.
            holder.acceptedLayout.setVisibility(View.GONE);
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            holder.rejectStatus.setText("Rejected");
        }else {
            // Any other status is shown as-is in the accept label, and both buttons are shown as
            // the layout defines them, also in a holder bound before for another order.
            holder.acceptStatus.setText(item.status);
            holder.acceptedLayout.setVisibility(View.VISIBLE);
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            // The reset matters for recycled holders: a holder last bound as rejected would
            // otherwise keep "Rejected" and never open the reject dialog.
            holder.rejectStatus.setText("Reject");
        }

        // The listeners are rebuilt on every bind and replace the holder's earlier ones, so each
        // click acts on the position captured at this bind.
        holder.viewBookingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewBookingProduct.class);
                intent.putExtra("order_id", orders.get(position).orderId);
                intent.putExtra("OrderBookingTime", orders.get(position).orderTime);
                // With CLEAR_TOP, an existing ViewBookingProduct in the task is brought forward
                // and the activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        holder.acceptedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check reads the label set at bind time, not the item's status. Any label
                // equal to "Accepted" in any case, including the one set by the Reject_Hide
                // branch, counts as already accepted.
                if (!holder.acceptStatus.getText().toString().equalsIgnoreCase("Accepted")) {

                    // The id is read before the dialog opens, so the YES handler sends the id of
                    // the row that was tapped.
                    final String orderId = orders.get(position).orderId;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Accept Order");
                    alertDialogBuilder.setMessage("Are you sure want to Accept Order?");
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting posts status "1", and the reject dialog below posts "2".
                            updateOrderStatus(orderId, "1",apiToken);
                        }
                    });

                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();

                } else
                    Toast.makeText(context, "Already Accept Order! ", Toast.LENGTH_SHORT).show();
            }
        });

        holder.rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as accept, keyed on the reject label instead.
                if (!holder.rejectStatus.getText().toString().equalsIgnoreCase("Rejected")) {

                    final String orderId = orders.get(position).orderId;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Rejected Order");
                    alertDialogBuilder.setMessage("Are you sure want to Reject Order?");
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateOrderStatus(orderId, "2",apiToken);
                        }
                    });

                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialogBuilder.show();

                } else
                    Toast.makeText(context, "Already Reject Order! ", Toast.LENGTH_SHORT).show();
            }
        });

        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The stored number is appended to "tel:" as it is; Uri.parse does not check it.
                intent.setData(Uri.parse("tel:" + orders.get(position).number));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per order.
        return orders.size();
    }

    /**
     * Shows a progress dialog and posts the new status for orderId. The dialog is dismissed after
     * any reply, or on a Volley error.
     */
    private void updateOrderStatus(final String orderId, String status,final String token) {

        final ProgressDialog progress;

        // This overload's flag sets indeterminate progress and also makes the dialog
        // non-cancelable, so it stays until a listener dismisses it.
        progress = ProgressDialog.show(context, "", "Loading...", false);

        Log.d("userid", userId);
        // User id, order id and status are joined into the query string; getParams sends user_id
        // again as a form field.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.marketplace.example/app/partner/orderstatus.php?" +
                        "user_id=" + userId +
                        "&order_id=" + orderId +
                        "&status=" + status,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("order_payment", response);
                        try {

                            // Non-JSON text, or a reply without a "status" key, throws
                            // JSONException into the catch below, which still dismisses the
                            // dialog.
                            JSONObject objResponse = new JSONObject(response);
                            // Only a reply
                            // status of "1" triggers a reload; any other value just closes the
                            // dialog.
                            String replyStatus = objResponse.getString("status");

                            if (replyStatus.equalsIgnoreCase("1")) {
                                ((OrderActivity) context).refreshOrders();
                            }
                            progress.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only close the dialog; the row keeps its state and no
                // message is shown.
                progress.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The stored token goes in a "token" header, which Volley requests when it sends
                // the call.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);

                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getParams supplies the POST form body, which here holds only user_id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);

                return params;
            }

        };

        // Each update builds and starts a new queue, and that queue's cache is cleared before the
        // request is added.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
