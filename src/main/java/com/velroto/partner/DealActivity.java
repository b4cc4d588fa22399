/*
 * Shows the signed-in partner's deals in a scrolling list, with bottom-bar layouts that open the
 * app's other screens and one that opens the add-deal screen. onCreate reads the user id and token
 * from the "PartnerPrefs" preferences, shows a blocking progress dialog and calls loadDeals.
 * loadDeals sends a Volley POST, fills the shared deals list and builds a fresh DealAdapter when
 * the reply succeeds. The inner adapter binds each deal to a row, sends publish-state changes
 * through updateStatus and opens the edit screen. After a confirmed delete it empties that same
 * list and calls back into loadDeals, while loadDeals and deleteDeal each dismiss their own
 * progress dialog on both success and error.
 */
package com.velroto.partner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.FormData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealActivity extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Read once in onCreate. userId falls back to "0" and apiToken to null when nothing is stored,
     * and both go with the load and delete requests.
     */
    String userId,apiToken;
    RelativeLayout layoutNewDeal,layoutHome,layoutCashBack,layoutOrder,layoutInstall,layoutProfile;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;
    Context context;
    RecyclerView recyclerView;
    /**
     * Filled only by loadDeals and passed to DealAdapter as its items list, so clearing it here or
     * through the adapter empties the same list.
     */
    ArrayList<FormData> deals;
    /**
     * Replaced by a new instance on each successful load rather than refreshed in place.
     */
    private DealAdapter adapter;
    /**
     * Shown in onCreate and dismissed by the first load's success or error callback. Later
     * loadDeals calls dismiss it again without showing it.
     */
    ProgressDialog progressDialog;

    /**
     * Back does not finish this activity or call super. It starts the dashboard with the user id
     * as an extra, so this screen stays under it on the stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DealActivity.this,DashboardActivity.class);
        intent.putExtra("user_id",userId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);

        // Not cancelable, so only loadDeals' success or error callback can close it and the user
        // waits for the first answer.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token",null);

        recyclerView = findViewById(R.id.recycler_deal);
        layoutNewDeal = findViewById(R.id.layout_new_deal);
        layoutHome = findViewById(R.id.rl_layout_home);
        layoutCashBack = findViewById(R.id.cash_back);
        layoutOrder = findViewById(R.id.relative_order);
        layoutInstall = findViewById(R.id.layout_install);
        layoutProfile = findViewById(R.id.layout_profile);

        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(navigationListener);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleText = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The blank title leaves only the custom title view. The up arrow enabled next is handled
        // by onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list must exist before loadDeals runs, because loadDeals clears it first and later
        // hands it to the adapter.
        deals = new ArrayList<>();
        loadDeals();

        // Home, cash-back, install, profile and order each start their screen and then finish this
        // one, so back from there does not return here.
        layoutHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DealActivity.this,DashboardActivity.class);
                intent.setFlags(0);
                startActivity(intent);
                finish();
            }
        });

        layoutCashBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DealActivity.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });

        layoutInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DealActivity.this, GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DealActivity.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DealActivity.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // New-deal is the only bottom-bar target that doesn't finish this activity. Returning from
        // it shows the same list, because loading happens only in onCreate and after a delete.
        layoutNewDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DealActivity.this,AddDeal.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Every menu item, including the up arrow, opens the dashboard with the user id. The super
     * call's result is then returned unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(DealActivity.this, DashboardActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the list first so a reload never duplicates rows. It then POSTs the user id in the
     * query string and again in the form body, with the token header. On status "1" each element
     * of the "deal" array becomes one FormData. A missing key throws a JSONException, which is
     * only logged, and no adapter is set in that call.
     */
    public void loadDeals() {
        deals.clear();

        String url = "https://www.partner-service.example/app/partner/deal.php?user_id=" + userId;

        StringRequest dealsRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("resonse_dere",response);
                        // Dismissed before parsing, so a reply that fails to parse still closes
                        // the dialog.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");

                            // The status is compared as text, ignoring case. Any other value, such
                            // as "0", shows a toast and leaves the list as cleared above.
                            if (status.equalsIgnoreCase("1")){
                                JSONArray jsonArray = jsonObject.getJSONArray("deal");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject dealJson = jsonArray.getJSONObject(i);
                                    FormData formData = new FormData();
                                    formData.dealId = dealJson.getString("id");
                                    formData.serialNumber = dealJson.getString("snNumber");
                                    formData.product = dealJson.getString("product");
                                    formData.category = dealJson.getString("category");
                                    formData.addedDate = dealJson.getString("add_date");
                                    formData.status = dealJson.getString("status");
                                    formData.expiryDate = dealJson.getString("exp_date");
                                    deals.add(formData);
                                }

                                // A new adapter over the same deals list is attached on each
                                // success, which is also how rows are redrawn after a delete.
                                adapter = new DealAdapter(deals, DealActivity.this);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager layoutManager =
                                        new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                                recyclerView.setNestedScrollingEnabled(false);
                            }
                            else {
                                Toast.makeText(DealActivity.this, "Data not found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }){
            // Puts the stored token under the header name "token". Its value is null if none was
            // saved.
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("token",apiToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        // Each call builds its own request queue and clears that queue's cache before adding the
        // request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(dealsRequest);
    }

    /**
     * Keeps a reference to the list it is given rather than a copy. It uses the passed context to
     * start the edit screen and to build dialogs and requests.
     */
    public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealViewHolder> {
        private List<FormData> items;
        Context context;

        public DealAdapter(ArrayList<FormData> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal, parent, false);
            return new DealViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final DealAdapter.DealViewHolder holder, final int position) {

            // a recycled holder still carries the previous item's listener
            holder.statusSwitch.setOnCheckedChangeListener(null);
            // Every bind shows the state the server sent ("0" is off and "Pending"). This runs
            // while no listener is attached, so it sends no status update.
            holder.statusSwitch.setChecked(!"0".equals(items.get(position).status));
            // The label follows the switch state just set. "0" shows Pending, and any other
            // status, including null, shows Publish.
            holder.statusText.setText(holder.statusSwitch.isChecked() ? "Publish" : "Pending");

            // A marquee only scrolls on a selected single-line view, which is why each of these
            // three fields gets all three calls.
            holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.nameText.setSelected(true);
            holder.nameText.setSingleLine(true);

            holder.categoryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.categoryText.setSelected(true);
            holder.categoryText.setSingleLine(true);

            holder.addDateText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.addDateText.setSelected(true);
            holder.addDateText.setSingleLine(true);

            FormData formData = items.get(position);
            // Upper-cases only the first character, so "solar panel" becomes "Solar panel". Null,
            // empty text and the literal text "null" (such as a JSON null read with getString) all
            // display as blank.
            String firstWordName = formData.product;
            if(firstWordName != null && !firstWordName.equals("") && !formData.product.equals("null")) {
                firstWordName = firstWordName.substring(0, 1).toUpperCase() + firstWordName.substring(1);
            } else {
                firstWordName = "";
            }
            String firstWordCat = formData.category;
            if(firstWordCat != null && !firstWordCat.equals("") && !formData.category.equals("null")) {
                firstWordCat = firstWordCat.substring(0, 1).toUpperCase() + firstWordCat.substring(1);
            } else {
                firstWordCat = "";
            }

            holder.nameText.setText(firstWordName);
            holder.snText.setText(formData.serialNumber);
            holder.categoryText.setText(firstWordCat);
            holder.addDateText.setText(formData.addedDate);
            holder.expDateText.setText(formData.expiryDate);

            // Attached after setChecked, so only user toggles reach it. It sends "1" or "0" with
            // the bound item's deal id and sets the label at once, without waiting for the reply.
            holder.statusSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (holder.statusSwitch.isChecked()){
                    updateStatus(items.get(position).dealId,"1");
                    holder.statusText.setText("Publish");
                }
                else {
                    updateStatus(items.get(position).dealId,"0");
                    holder.statusText.setText("Pending");
                }
            });

            // Opens the edit screen for this row's deal id through the adapter's context. The list
            // is not reloaded on return.
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EditDeal_Activity.class);
                    intent.putExtra("dealId", items.get(position).dealId);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reflects the shared deals list, so the count drops to zero as soon as either the
            // activity or the adapter clears it.
            return items.size();
        }

        /**
         * Empties the adapter's list before the request. That list is the activity's deals list,
         * so both are cleared together, and the list is told so. Any answer reloads the deals.
         */
        public void deleteDeal(final String deleteId) {
            items.clear();
            notifyDataSetChanged();

            // A separate dialog from the activity's, and only this request's callbacks dismiss it.
            ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", false);

            String url = "https://www.partner-service.example/app/partner/delete_deal.php?";

            StringRequest deleteRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("delete_response",response);
                            progressDialog.dismiss();
                            // The reload starts before the reply is read, so the list is refetched
                            // even when the reply fails to parse.
                            loadDeals();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String imageUrl = jsonObject.getString("image_url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // A failed delete still reloads, which brings back the rows that were
                            // cleared before the request.
                            loadDeals();
                        }
                    }){
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String,String> headers = new HashMap<>();
                    headers.put("token",apiToken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    // The deal id travels only in the form body. The URL itself carries no
                    // parameter values.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", userId);
                    Log.d("deal",userId);
                    params.put("delete_id", deleteId);
                    Log.d("deal",deleteId);
                    return params;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.getCache().clear();
            requestQueue.add(deleteRequest);
        }

        /**
         * Caches one row's views. Its constructor wires the row tap and delete listeners once per
         * holder rather than on every bind.
         */
        public class DealViewHolder extends RecyclerView.ViewHolder {

            TextView snText;
            RelativeLayout editLayout,deleteLayout,expiryLayout;
            TextView nameText,categoryText,addDateText,expDateText,statusText;
            Switch statusSwitch;
            ImageView arrowUp, arrowDown;

            public DealViewHolder(View itemView) {
                super(itemView);

                snText = itemView.findViewById(R.id.sn_text);
                statusSwitch = itemView.findViewById(R.id.switchonoff);
                nameText = itemView.findViewById(R.id.deal_name);
                categoryText = itemView.findViewById(R.id.cat_item);
                addDateText = itemView.findViewById(R.id.add_date);
                expDateText = itemView.findViewById(R.id.exp_date);
                statusText = itemView.findViewById(R.id.status_text);
                expiryLayout = itemView.findViewById(R.id.relative_expiry);
                arrowUp = itemView.findViewById(R.id.image_up);
                arrowDown = itemView.findViewById(R.id.image_down);
                editLayout = itemView.findViewById(R.id.edit_relative);
                deleteLayout = itemView.findViewById(R.id.delete_relative);

                // Tapping a row toggles its expiry section and swaps the up and down arrows.
                // onBindViewHolder doesn't reset this, so a reused row keeps the state it was left
                // in.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (expiryLayout.getVisibility() == View.GONE){
                            arrowDown.setVisibility(View.GONE);
                            arrowUp.setVisibility(View.VISIBLE);
                            expiryLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            arrowDown.setVisibility(View.VISIBLE);
                            arrowUp.setVisibility(View.GONE);
                            expiryLayout.setVisibility(View.GONE);
                        }
                    }
                });

                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the id through getAdapterPosition at tap time, so it matches the
                        // row's current place. Because the id is fixed before the dialog opens,
                        // YES deletes exactly that deal.
                        final String dealId = items.get(getAdapterPosition()).dealId;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Delete Product");
                        builder.setMessage("Are you sure want to Delete?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                deleteDeal(dealId);
                            }
                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                // NO only closes the dialog and sends nothing.
                                di.cancel();
                            }
                        });

                        builder.show();
                    }
                });
            }
        }
        /**
         * Puts the status ("1" or "0") and the deal id into a map and hands it to ServerRequest
         * with the change-status URL and the adapter's context. The row label has already been set
         * by the toggle listener before this reply arrives.
         */
        public void updateStatus(String id, String status) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("status", status);
            map.put("deal_id", id);

            Log.e("postData", map.toString());

            new ServerRequest(context, ApiUrls.changeDealStatusUrl, result -> {
                try {
                    JSONObject object = new JSONObject(result);
                    String status1 = object.getString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, map, true);
        }
    }
}
