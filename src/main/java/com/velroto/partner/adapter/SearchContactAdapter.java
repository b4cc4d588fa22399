/*
 * Binds ServiceInfo records to search rows in a RecyclerView and exposes a filter built over the
 * same list. onBindViewHolder wires the call and edit actions for each position. The view holder
 * wires a delete action of its own: after a confirmation dialog it sends a POST through Volley
 * with the user id and api token read from shared preferences. It then removes the record from the
 * list and notifies the adapter straight away, without waiting for the server's answer.
 */
package com.velroto.partner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.AddCustomerActivity;
import com.velroto.partner.ListFilter;
import com.velroto.partner.model.ServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Adapter for contact search results. Each row shows the name and the mobile number, with call, edit and delete actions. Filtering goes through ListFilter.
 */
public class SearchContactAdapter extends RecyclerView.Adapter<SearchContactAdapter.ContactViewHolder> implements Filterable {

    /**
     * Public and shared by reference: the holders, the filter and outside callers all read and
     * change this same list object.
     */
    public ArrayList<ServiceInfo> items;
    Context context;
    /**
     * Created lazily on the first getFilter call and reused after that, so it keeps the list
     * reference it was given at that moment.
     */
    ListFilter filter;

    public SearchContactAdapter(List<ServiceInfo> items, Context context) {
        // The cast throws ClassCastException for any List that is not an ArrayList, and because
        // the list is not copied, later changes made by the caller show up in the adapter.
        this.items = (ArrayList<ServiceInfo>) items;
        this.context = context;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new ListFilter(items, this);
        }

        return filter;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView mobileText;
        private ImageView callButton, editButton, deleteButton;
        /**
         * Field initializers run once for each new holder, so preferences are read when the holder
         * is created; a token stored afterwards is not seen by existing holders, and a missing
         * token stays null.
         */
        SharedPreferences prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "0"); //0 is a default value
        String apiToken = prefs.getString("api_token", null);

        public ContactViewHolder(View v) {
            super(v);
            mobileText = (TextView) v.findViewById(R.id.search_user_mobile);
            nameText = (TextView) v.findViewById(R.id.search_user_name);
            callButton = (ImageView) v.findViewById(R.id.search_user_call);
            editButton = (ImageView) v.findViewById(R.id.contact_edit);

            deleteButton = (ImageView) v.findViewById(R.id.search_user_delete);


            // Set once in the constructor rather than on each bind, so the row is found through
            // getAdapterPosition when the click happens, not through a captured position.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete Contact");
                    builder.setMessage("Are you sure want to Delete?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        // Runs on YES: it queues the server delete first, then removes the row
                        // locally at once, whatever the server later answers.
                        public void onClick(DialogInterface dialog, int id) {

                            //  Delete on the server
                            deleteContact(getOuter().items.get(getAdapterPosition()).id, userId, apiToken);

                            //  Remove from the ArrayList
                            ServiceInfo info = getOuter().items.get(getAdapterPosition());
                            // Removes the row from the adapter's own items list, which is the same
                            // list object that getOuter().items returns.
                            items.remove(info);

                            // No notify call has run yet, so getAdapterPosition still gives the
                            // removed row's old index; the full notifyDataSetChanged that follows
                            // also rebinds every remaining row.
                            getOuter().notifyItemRemoved(getAdapterPosition());

                            //  to notify the data set changed
                            SearchContactAdapter.this.notifyDataSetChanged();
                        }
                    });
                    // NO only cancels the dialog: nothing is sent and the list is left unchanged.
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    builder.show();

                }
            });
        }

        /**
         * Gives the enclosing adapter instance, the same object as SearchContactAdapter.this.
         */
        final SearchContactAdapter getOuter() {
            return SearchContactAdapter.this;
        }
    }

    /**
     * Shows a progress dialog, then queues a POST that carries user_id and delete_dir_id as form
     * parameters and the token as a header; the dialog is dismissed in whichever callback Volley
     * delivers.
     */
    public void deleteContact(final String contactId, final String userId, final String apiToken) {

        // Shown at once, and closed only by the response callback or the error callback below.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", false);

        // The two ids are appended straight after the question mark, with no names and no
        // separator, so contactId "12" and userId "7" give "delete_dir.php?127"; the same values
        // also travel as named POST parameters.
        String url = "https://api.sample.example/app/partner/delete_dir.php?" + contactId + userId;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread, so the dialog can be
                        // dismissed directly from here.
                        Log.d("delete_response", response);
                        progressDialog.dismiss();

                        try {
                            // A body that is not a JSON object, or that lacks image_url, lands in
                            // the JSONException catch and is only printed.
                            JSONObject jsonObject = new JSONObject(response);
                            String URL = jsonObject.getString("image_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only the dialog is dismissed; by this time
                        // the row has already been removed locally.
                        progressDialog.dismiss();
                    }
                }
        ) {
            // Volley calls getParams for a POST to build the form-encoded body from these pairs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", userId);
                Log.d("deal", userId);

                params.put("delete_dir_id", contactId);
                Log.d("deal", contactId);

                return params;
            }


            // The token is sent as a header named token, and its value is null when no token was
            // stored.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", apiToken);
                return params;
            }

        };

        // Each call builds a new queue, and clear() empties the on-disk response cache that queues
        // from Volley.newRequestQueue use.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        // The call and edit listeners below capture this bind-time position; the delete path ends
        // with notifyDataSetChanged, which rebinds the rows so these captured positions are
        // refreshed.
        final ServiceInfo info = items.get(position);
        holder.nameText.setText(items.get(position).name);
        holder.mobileText.setText(items.get(position).mobile);

        holder.callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the mobile filled in as the number; it
                // does not place the call.
                intent.setData(Uri.parse("tel:" + items.get(position).mobile));
                context.startActivity(intent);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Edit passes the id, the mobile as contact and the name. CLEAR_TOP
                // finishes any activities above an existing AddCustomerActivity in the task.
                Intent intent = new Intent(context, AddCustomerActivity.class);
                intent.putExtra("id", items.get(position).id);
                intent.putExtra("contact", items.get(position).mobile);
                intent.putExtra("name", items.get(position).name);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

}
