/*
 * Shows the partner's customer directory, fetched from the server, and lets the user pick
 * customers whose numbers go either to a messaging app or back to the caller. onCreate reads
 * user_id and api_token from preferences and starts loadDirectory. Its Volley callback fills
 * customers and attaches a DirectoryAdapter, or offers to add a customer when the status is
 * anything other than "1". The adapter keeps selection in each entry's checked flag and in
 * selectedCustomers, and rewrites the activity's selectedNumbers on every bind and row click. The
 * "msg" extra decides whether the next button opens an SMS with that text or the cash-back button
 * returns the numbers as a result.
 */
package com.velroto.partner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.ImageEntry;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDirectory extends AppCompatActivity {

    private RecyclerView directoryList;

    /**
     * nextContactButton is shown unless msg equals "CashBackAct", which hides it and shows
     * cashBackButton instead.
     */
    Button cashBackButton, nextContactButton;
    /**
     * Replaced by a new list at each loadDirectory call; the adapter is given this same list
     * object.
     */
    private List<ImageEntry> customers;

    private DirectoryAdapter adapter;
    private CheckBox selectAllCheckBox;
    RelativeLayout homeLayout, cashBackLayout, orderLayout, installLayout, profileLayout;

    /**
     * Serves both as the SMS body and as the switch between the two buttons.
     */
    String message;
    // Bottom navigation View
    private BottomNavigationView.OnNavigationItemSelectedListener navListener;
    public SharedPreferences prefs;
    String userId, apiToken;
    /**
     * Written only by DirectoryAdapter and read by both buttons; it is null until the first row is
     * bound.
     */
    private StringBuilder selectedNumbers;

    /**
     * POSTs user_id, both in the URL query and in the form body from getParams, with the token
     * header, then builds the list from the reply. The progress dialog covers the wait and is
     * dismissed on every path: success, a status other than "1", a JSON error and a network error.
     */
    private void loadDirectory() {
        customers = new ArrayList<>();
        String url = "https://www.partner-portal.example/app/partner/cus_dir.php?user_id=" + userId;
        // The fourth argument makes the progress indeterminate.
        final ProgressDialog loading = ProgressDialog.show(this, "", "Loading...", false);
        StringRequest directoryRequest = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusString = jsonObject.getString("status");

                    // The status is compared as text, so "1" is the only value that counts as
                    // success.
                    if (statusString.equalsIgnoreCase("1")) {
                        // Each element must carry contact_no, name and id; a missing field throws
                        // JSONException and aborts the whole list.
                        JSONArray jsonArray = jsonObject.getJSONArray("customer_dir");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject customerJson = jsonArray.getJSONObject(i);
                            ImageEntry customerEntry = new ImageEntry();
                            customerEntry.contactNo = customerJson.getString("contact_no");
                            customerEntry.name = customerJson.getString("name");
                            String customerId = customerJson.getString("id");
                            customers.add(customerEntry);
                            loading.dismiss();
                        }
                        // Also for an empty array, where the loop above never runs.
                        loading.dismiss();
                        // Adapter and layout are attached only on success, so adapter stays null
                        // otherwise and the select-all box keeps resetting itself.
                        adapter = new DirectoryAdapter(customers, CustomerDirectory.this);
                        directoryList.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(CustomerDirectory.this, RecyclerView.VERTICAL, false);
                        directoryList.setLayoutManager(layoutManager);
                        directoryList.setItemAnimator(new DefaultItemAnimator());
                        directoryList.setAdapter(adapter);
                    } else {
                        loading.dismiss();
                        // Volley posts its callbacks to the main thread, after onCreate returns.
                        // So selectAllCheckBox is already assigned here even though onCreate finds
                        // it after calling loadDirectory.
                        selectAllCheckBox.setVisibility(View.GONE);
                        Log.d("TAG", "Directory list is empty");
                        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerDirectory.this);
                        // Not cancelable, so only the two buttons close the dialog.
                        builder.setCancelable(false);
                        builder.setTitle("Alert!");

                        builder.setMessage("No contacts yet in your business directory, click OK to import from contact.");

                        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                // Cancel closes the directory screen as well as the dialog.
                                finish();

                            }

                        });

                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // OK opens AddCustomerActivity and leaves this screen open
                                        // beneath it.
                                        Intent intent = new Intent(CustomerDirectory.this, AddCustomerActivity.class);
                                        startActivity(intent);
                                    }

                                });
                        builder.show();


                    }
                } catch (JSONException e) {
                    // A malformed response or a missing field prints the stack trace and closes
                    // the dialog; no list is shown.
                    e.printStackTrace();
                    loading.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the progress dialog; no list, adapter or alert is
                // shown.
                loading.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token comes from preferences and is null when none was saved.
                headers.put("token", apiToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        // A new queue is created for each load, and its cache is cleared before the request is
        // queued.
        RequestQueue requestQueue = Volley.newRequestQueue(CustomerDirectory.this);
        requestQueue.getCache().clear();
        requestQueue.add(directoryRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before loadDirectory, which puts userId and apiToken into the
        // request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_directory);
        prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        directoryList = findViewById(R.id.recycler_directory);
        cashBackButton = findViewById(R.id.btnNextToCashBack);
        nextContactButton = findViewById(R.id.btn_contact_next);

        nextContactButton.setVisibility(View.VISIBLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbarLdb);

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Up arrives as android.R.id.home, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);

        BottomNavigationView bottomNav = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        // Each tile opens its screen and then finishes this one, so Back from there does not
        // return here.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerDirectory.this, DashboardActivity.class);
                intent.setFlags(0);
                startActivity(intent);
                finish();
            }
        });
        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerDirectory.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });
        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerDirectory.this, InstalledApp.class);
                startActivity(intent);
                finish();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerDirectory.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerDirectory.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            message = intent.getStringExtra("msg");
            Log.d("msggg", String.valueOf(message));
        }
        // Only starts the request; the list arrives later in the response callback.
        loadDirectory();

        // Checks for null first, so with no msg extra the SMS button stays visible.
        if (message != null && message.equals("CashBackAct")) {
            nextContactButton.setVisibility(View.GONE);
            cashBackButton.setVisibility(View.VISIBLE);
        }

        nextContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedNumbers holds whatever the adapter last built: each bind and each row
                // click rebuild it from the selection. Before any bind it is null, and the
                // concatenation reads "smsto:null".
                Uri uri = Uri.parse("smsto:" + selectedNumbers);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", message);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        cashBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult only reaches a caller that started this screen for a result.
                Intent resultIntent = new Intent();
                // StringBuilder is Serializable, so the builder itself becomes the contactArray
                // extra in the same "a;b;" form; it is null if no row was ever bound.
                resultIntent.putExtra("contactArray", (Serializable) selectedNumbers);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        selectAllCheckBox = findViewById(R.id.chkSelectAllDirectory);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Before the list arrives, or after a failed load, there is nothing to select.
                if (adapter == null) {
                    compoundButton.setChecked(false);
                    return;
                }
                if (selectAllCheckBox.isChecked()) {
                    adapter.selectAll();
                    // An empty directory has no last row to scroll to.
                    if (!customers.isEmpty()) directoryList.smoothScrollToPosition(customers.size() - 1);
                } else {
                    adapter.deselectAll();
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a name and number per customer and tracks selection in two places: each entry's
     * checked flag and the selectedCustomers list. Every bind and click bring the list back in
     * line with the flags, then rewrite the activity's selectedNumbers.
     */
    public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {

        boolean highlightMode = false;
        private List<ImageEntry> customers;
        /**
         * Selected entries in the order they were picked; bind and row clicks both add and remove
         * entries.
         */
        public List<ImageEntry> selectedCustomers;
        /**
         * True between selectAll and deselectAll. Row clicks do not change it, so any rebind while
         * it is on checks every customer again.
         */
        private boolean selectAllMode;
        /**
         * Set by a select-all bind; every bind outside select-all mode resets it after its loop.
         */
        private boolean allSelectedDone = false;

        public DirectoryAdapter(List<ImageEntry> customerList, Context context) {
            this.customers = customerList;
            selectedCustomers = new ArrayList<>();
            Log.d("array_list", String.valueOf(selectedCustomers));
        }

        @Override
        public int getItemCount() {
            return customers.size();
        }

        /**
         * The flags are set by the next bind, whose loop marks every customer, not by this method.
         */
        public void selectAll() {
            selectAllMode = true;
            notifyDataSetChanged();
        }

        /**
         * Clears every flag, so the rows turn white as they rebind and their entries leave
         * selectedCustomers.
         */
        public void deselectAll() {
            selectAllMode = false;
            for (ImageEntry entry : customers) entry.setChecked(false);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(DirectoryViewHolder holder, final int position) {
            ImageEntry customer = customers.get(holder.getAdapterPosition());
            Log.d("TAG", "CustomerList" + customers);
            holder.nameView.setText(customers.get(position).name);

            holder.phoneView.setText(customers.get(position).contactNo);

            // Rebuilt on every bind: from all customers in select-all mode, else from
            // selectedCustomers after the loop.
            selectedNumbers = new StringBuilder();
            for (int i = 0; i < customers.size(); i++) {
                // Outside select-all mode, the first bind after a select-all unchecks and whitens
                // this row and removes every customer from selectedCustomers; allSelectedDone is
                // then reset after the loop. Otherwise the row colour follows isChecked and
                // selectedCustomers is updated to match, each customer listed once.
                if (!selectAllMode) {
                    if (allSelectedDone) {
                        customers.get(position).setChecked(false);
                        holder.itemLayout.setBackgroundColor(Color.WHITE);
                        selectedCustomers.remove(customers.get(i));
                    } else {
                        if (customer.isChecked()) {
                            holder.itemLayout.setBackgroundColor(Color.parseColor("#c5c5c5"));
                            if (!selectedCustomers.contains(customer)) selectedCustomers.add(customer);
                        } else {
                            holder.itemLayout.setBackgroundColor(Color.WHITE);
                            selectedCustomers.remove(customer);
                        }

                    }
                } else {
                    // Each customer is added once, however many binds run. get(i) reads customers
                    // from the start. Example: numbers "111" and "222" give "111;222;".
                    customers.get(i).setChecked(true);
                    holder.itemLayout.setBackgroundColor(Color.parseColor("#c5c5c5"));
                    if (!selectedCustomers.contains(customers.get(i))) selectedCustomers.add(customers.get(i));
                    allSelectedDone = true;
                    if (selectedCustomers.size() > 0) {
                        selectedNumbers = selectedNumbers.append(customers.get(i).contactNo).append(";");

                    }
                }
            }
            // Outside select-all mode the string is rebuilt from selectedCustomers, as a row click
            // does, and a deselect applied above is not applied again by later binds.
            if (!selectAllMode) {
                allSelectedDone = false;
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    selectedNumbers = selectedNumbers.append(selectedCustomers.get(i).contactNo).append(";");
                }
            }

            // A fresh listener is attached on each bind, closing over this bind's customer and
            // holder.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //  Change the state
                    customer.setChecked(!customer.isChecked());
                    if (highlightMode) {
                        if (!customer.isChecked())
                            holder.itemLayout.setBackgroundColor(Color.parseColor("#c5c5c5"));
                        else
                            holder.itemLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        // Grey #c5c5c5 marks a selected row and white an unselected one, the same
                        // colours the bind uses.
                        holder.itemLayout.setBackgroundColor(customer.isChecked() ? Color.parseColor("#c5c5c5") : Color.WHITE);

                    }
                    if (customer.isChecked()) {
                        selectedCustomers.add(customer);
                        Log.d("multi_array_list", String.valueOf(selectedCustomers));
                    } else {

                        selectedCustomers.remove(customer);
                        Log.d("new_multi_array_list", String.valueOf(selectedCustomers));
                    }

                    // Rebuilt from the list, so numbers follow selection order: picking 222 and
                    // then 111 gives "222;111;".
                    selectedNumbers = new StringBuilder();
                    for (int i = 0; i < selectedCustomers.size(); i++) {
                        Log.d("string", "NewCustomerList" + selectedCustomers);
                        selectedNumbers = selectedNumbers.append(selectedCustomers.get(i).contactNo).append(";");
                        Log.d("string", "String Builder" + selectedNumbers);
                    }
                }
            });

        }

        @Override
        public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against parent without attaching lets the row take its layout params from
            // the RecyclerView, which adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_activity_customer_directory
                            , parent, false);
            return new DirectoryViewHolder(itemView);
        }

        /**
         * Holds the name and number views and the container that takes row clicks.
         */
        public class DirectoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, phoneView;
            LinearLayout itemLayout;

            public DirectoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.customer_directory_name);
                phoneView = itemView.findViewById(R.id.customer_directory_phone);
                itemLayout = itemView.findViewById(R.id.linear_item);
            }
        }
    }
}
