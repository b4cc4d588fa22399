/*
 * Lists categories by name and lets each row be renamed in place through an edit section and a
 * submit button that posts the new name to the server with Volley. updateCategory records the id
 * and name being sent in renamedId and newName, shows a progress dialog and queues a
 * CategoryUpdateRequest that carries the stored api token as a header. On a success reply
 * UpdateResponseListener copies newName onto the matching Category and rebinds the list; an error
 * reply or unparsable body only dismisses the dialog and logs. Because renamedId and newName are
 * shared fields, a reply applies whichever values the latest updateCategory call stored.
 */
package com.velroto.partner.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageCategoryAdapter extends RecyclerView.Adapter<ManageCategoryAdapter.ManageCategoryViewHolder> {
    private Context context;
    private List<Category> items;
    /**
     * Written by updateCategory before the request is queued and read by UpdateResponseListener
     * when the reply arrives.
     */
    private String renamedId, newName;

    class EditToggleListener implements View.OnClickListener {
        private final ManageCategoryViewHolder holder;
        /**
         * title is the name captured at bind time and is not re-read from the list when the icon
         * is tapped.
         */
        private final String title;

        EditToggleListener(ManageCategoryViewHolder holder, String title) {
            this.holder = holder;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // A tap hides an open editor, and a tap on a
            // closed one opens it with the title filled in.
            if (this.holder.editSection.getVisibility() == View.VISIBLE) {
                this.holder.editSection.setVisibility(View.GONE);
                return;
            }
            this.holder.editSection.setVisibility(View.VISIBLE);
            this.holder.editField.setText(this.title);
        }
    }

    class SubmitListener implements View.OnClickListener {
        private final ManageCategoryViewHolder holder;

        SubmitListener(ManageCategoryViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The id comes from the item at holder.getAdapterPosition() when pressed, and the name is whatever the
            // field holds then, untrimmed and possibly empty.
            ManageCategoryAdapter.this.updateCategory(ManageCategoryAdapter.this.items.get(this.holder.getAdapterPosition()).getId(), this.holder.editField.getText().toString());
        }
    }

    class UpdateResponseListener implements com.android.volley.Response.Listener<String> {
        private final ProgressDialog progressDialog;

        UpdateResponseListener(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onResponse(String response) {
            Log.d("response_order", response);
            // The dialog is dismissed before parsing, so it closes even when the body is not valid
            // JSON.
            this.progressDialog.dismiss();
            try {
                JSONObject jsonobject = new JSONObject(response);
                // getString throws JSONException when "status" is absent, which ends in the catch
                // below without touching the list.
                String status = jsonobject.getString("status");
                // Only a status equal to "1", ignoring case, counts as success; any other value
                // leaves the list as it was and shows nothing.
                if (status != null && status.equalsIgnoreCase("1")) {
                    String message = jsonobject.getString("message");
                    // A success reply with an empty message shows a generic toast and returns
                    // before the local name is updated.
                    if (message == null || message.equals("")) {
                        Toast.makeText(ManageCategoryAdapter.this.context, "Something Wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(ManageCategoryAdapter.this.context, message, Toast.LENGTH_SHORT).show();
                    // The renamed category takes its new name before the rows are bound again.
                    for (Category category : items) if (category.getId().equals(renamedId)) category.setName(newName);
                    ManageCategoryAdapter.this.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("JSONException", "JSONException");
            }
        }
    }

    class UpdateErrorListener implements com.android.volley.Response.ErrorListener {
        private final ProgressDialog progressDialog;

        UpdateErrorListener(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            // An error reply only closes the dialog and logs, leaving items unchanged.
            this.progressDialog.dismiss();
            Log.d("onErrorResponse", "onErrorResponse");
        }
    }

    /**
     * A form POST that sends the api token as a header and the category id and new name as body
     * parameters.
     */
    class CategoryUpdateRequest extends com.android.volley.toolbox.StringRequest {
        private final String categoryId;
        private final String categoryName;
        private final String token;

        CategoryUpdateRequest(int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, String categoryId, String categoryName, String token) {
            super(method, url, listener, errorListener);
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.token = token;
        }

        @Override
        public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
            Map<String, String> map = new HashMap<>();
            // The token comes from preferences with a null default, so this header value is null
            // when no token was saved.
            map.put("token", this.token);
            return map;
        }

        @Override
        protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
            // StringRequest sends this map as the url-encoded form body of the POST.
            Map<String, String> map = new HashMap<>();
            map.put("cat_id", this.categoryId);
            map.put("cat_name", this.categoryName);
            return map;
        }
    }

    public class ManageCategoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout editSection;
        private EditText editField;
        private ImageView editIcon;
        private Button submitButton;
        private TextView titleText;

        public ManageCategoryViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.txtCategory);
            this.editSection = (LinearLayout) itemView.findViewById(R.id.LinEditSection);
            this.editIcon = (ImageView) itemView.findViewById(R.id.ImgEditCategory);
            this.editField = (EditText) itemView.findViewById(R.id.etEditedCategory);
            this.submitButton = (Button) itemView.findViewById(R.id.btnSubmitCategory);
        }
    }

    public ManageCategoryAdapter(List<Category> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ManageCategoryViewHolder holder, int position) {
        String title = this.items.get(position).getName();
        // When the name is null the text view is left as it was, keeping whatever it last showed.
        if (title != null) {
            holder.titleText.setText(title);
        }
        // Both listeners are replaced on every bind, so a recycled holder's buttons act on the row
        // now bound to it.
        holder.editIcon.setOnClickListener(new EditToggleListener(holder, title));
        holder.submitButton.setOnClickListener(new SubmitListener(holder));
    }

    @Override
    public ManageCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManageCategoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.custom_manage_product_category, parent, false));
    }

    public void updateCategory(String category_id, String category_name) {
        // "PartnerPrefs" holds the api token that the request sends.
        SharedPreferences prefs = this.context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        prefs.getString("user_id", "0");
        final String token = prefs.getString("api_token", null);
        // Stored before the request goes out so the response listener can find the matching
        // category by id and rename it.
        renamedId = category_id;
        newName = category_name;
        // The dialog is not cancelable, so it stays up until the response or error listener
        // dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this.context, "", "Loading...", false);
        // A new request queue is built for each update, and its cache is cleared before the
        // request is added.
        com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this.context);
        requestQueue.getCache().clear();
        requestQueue.add(new CategoryUpdateRequest(com.android.volley.Request.Method.POST, "https://api.example/app/partner/p_edit_cat.php?", new UpdateResponseListener(progressDialog), new UpdateErrorListener(progressDialog), category_id, category_name, token));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
