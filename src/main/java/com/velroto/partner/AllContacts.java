/*
 * Lists the phone's contacts with checkboxes and posts the chosen ones to the partner server.
 * onCreate reads the user id and API token from PartnerPrefs and wires the toolbar and bottom bar.
 * Once the contacts permission is held it calls loadPhoneContacts, which fills contacts with one
 * QuoteItem per phone-number row, appends to the parallel names and numbers lists, and hands all
 * three to a ContactAdapter. The select-all box works through that adapter. uploadContacts reads
 * each item's selected flag and, when the server replies with status "1", opens DashboardActivity
 * with the extras this screen was started with.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.model.QuoteItem;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllContacts extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Rows shown in the list, one QuoteItem per phone-number row of the contacts provider. It is
     * cleared at the start of each load, and the adapter is given this same list.
     */
    List<QuoteItem> contacts = new ArrayList<>();
    /**
     * Only these three columns are fetched from the provider, and CONTACT_ID is requested but
     * never read below.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };
    RelativeLayout homeLayout, cashBackLayout, orderLayout, installLayout, profileLayout;
    private CheckBox selectAllCheckBox;
    private ContactAdapter contactAdapter;
    /**
     * Copied from the launching intent's extras in onCreate and only forwarded to
     * DashboardActivity after a successful upload. They stay null when the screen was started
     * without extras.
     */
    private String userId, otp, mobile, firebaseApi;
    private BottomNavigationView.OnNavigationItemSelectedListener navListener;
    /**
     * Queries the phone-number rows sorted by display name, so a contact with two numbers gives
     * two adjacent items. It is called on the main thread from onCreate or the permission
     * callback, and only after names and numbers have been created, since it appends to both.
     */
    private void loadPhoneContacts() {
        contacts.clear();
        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (phones != null) {
            try {
                // Column indexes are looked up once, before the loop, and reused for every row.
                final int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                final int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (phones.moveToNext()) {
                    QuoteItem quoteItem = new QuoteItem();
                    final String name = phones.getString(nameIndex);
                    String number = phones.getString(numberIndex);
                    quoteItem.setName(name);
                    quoteItem.setNumber(number);
                    String num = number;
                    // Spaces are removed first, so the length checks below count only digits and
                    // the leading sign. For example, "+12 3456789012" becomes "+123456789012",
                    // which is 13 characters.
                    num = num.replaceAll(" ","");
                    // Strip the country code prefix or the leading zero
                    if (num.startsWith("+")) {
                        // A 13-character "+" number loses its first 3 characters and a
                        // 14-character one loses its first 4, both leaving 10. For example, "+12
                        // 3456789012" becomes "3456789012". Any other "+" length keeps the raw
                        // number.
                        if (num.length() == 13 ) {
                            num = num.substring(3);
                            numbers.add(num);
                            quoteItem.setNumber(num);
                        } else if(num.length()==14){
                            num = num.substring(4);
                            numbers.add(num);
                            quoteItem.setNumber(num);
                        } else {
                            numbers.add(number);
                        }
                    } else {
                        // Without a "+", an 11-character number drops its first character, so
                        // "03456789012" becomes "3456789012". Other lengths keep the
                        // space-stripped string, and in both cases the item's number is replaced
                        // by num.
                        if(num.length()==11)
                        {
                            num = num.substring(1);
                            numbers.add(num);
                        }else
                        numbers.add(num);
                        quoteItem.setNumber(num);
                    }

                    // Each branch above added the row's number, so numbers keeps one entry per
                    // name.
                    names.add(name);
                    contacts.add(quoteItem);
                }

                // The adapter is built only after the loop, over the full contacts, names and
                // numbers lists. Until this line runs, contactAdapter stays null, which the
                // select-all listener checks for.
                contactAdapter = new ContactAdapter(this.contacts, getApplicationContext(),names,numbers, true);

                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(contactAdapter);
            }
            finally {
                // finally closes the cursor whether the loop ends normally or a row throws.
                phones.close();
            }
        }
    }

    /**
     * Bound to the add_contact view; the view argument is not used.
     */
    private void onAddContactClicked(View v) {
        uploadContacts();
    }

    /**
     * userIdPref falls back to "0" when no user is stored, and apiToken falls back to null. Both
     * are read once in onCreate and used by every upload.
     */
    String userIdPref, apiToken;
    public SharedPreferences prefs;
    /**
     * Parallel to contacts: each load appends one name and one number per provider row. They are
     * created in onCreate before the first load can run.
     */
    ArrayList<String> names;
    ArrayList<String> numbers;

    /**
     * Sends every selected contact in one request with the body {"user_id": ..., "contact":
     * [{"Name": ..., "no": ...}]}. Selection, name and number are read from the same item of
     * contacts.
     */
    public void uploadContacts() {
        // The dialog is shown before the body is built and is dismissed only by stringRequest's
        // success and error listeners.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, ApiUrls.addMultipleDirUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("resonse_orderrrr", response);
                progressDialog.dismiss();

                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {};

        try {
            RequestQueue queue = Volley.newRequestQueue(AllContacts.this);
            // user_id comes from preferences, not from the intent extras. With no item selected,
            // contact is an empty array and the request is still queued.
            JSONObject object = new JSONObject();
            object.put("user_id", userIdPref);
            JSONArray contactArray = new JSONArray();
            for (int i = 0; i < contacts.size(); i++) {
                boolean selected = contacts.get(i).isSelected();
                if (selected) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Name", contacts.get(i).getName());
                        jsonObject.put("no", contacts.get(i).getNumber());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    contactArray.put(jsonObject);
                }
            }

            object.put("contact", contactArray);
            Log.e("data", object.toString());
            // Serialized once here; getBody encodes this same string each time Volley asks for the
            // body.
            final String requestBody = object.toString();

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.addMultipleDirUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.i("LOG_VOLLEY", response);
                            JSONObject jObj = null;
                            try {

                                jObj = new JSONObject(response);
                                // Only a status of "1", compared case-insensitively, leaves this
                                // screen. Any other status, a reply without "status", or text that
                                // is not JSON just closes the dialog and keeps the list.
                                if (jObj.getString("status").equalsIgnoreCase("1")) {
                                    // The dashboard gets the extras this screen received, not the
                                    // preference values.
                                    Intent contact = new Intent(AllContacts.this, DashboardActivity.class);
                                    contact.putExtra("user_id", userId);
                                    contact.putExtra("otp", otp);
                                    contact.putExtra("mobile", mobile);
                                    contact.putExtra("firebaseapi", firebaseApi);
                                    startActivity(contact);
                                    // finish removes this screen, so back from the dashboard does
                                    // not return to the contact list.
                                    finish();
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                progressDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors only close the dialog; nothing else is shown or
                    // retried here.
                    progressDialog.dismiss();
                }
            }) {

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String res;
                    try {
                        // If the response's charset is unsupported, the bytes are decoded with
                        // the platform default instead.
                        res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        Log.e("res", res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        res = new String(response.data);
                    }
                    return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body bytes are UTF-8 to match the charset declared in getBodyContentType().
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf(
                                "Unsupported Encoding while trying to get the bytes of %s using %s",
                                requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", apiToken);
                    return headers;
                }

            };
            // Add the request to the RequestQueue.
            queue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_contacts);
        prefs = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userIdPref = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        recyclerView = (RecyclerView) findViewById(R.id.rvContacts);

        homeLayout = (RelativeLayout) findViewById(R.id.rl_layout_home);
        cashBackLayout = (RelativeLayout) findViewById(R.id.cash_back);
        orderLayout = (RelativeLayout) findViewById(R.id.relative_order);
        installLayout = (RelativeLayout) findViewById(R.id.layout_install);
        profileLayout = (RelativeLayout) findViewById(R.id.layout_profile);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Extras are optional, and without them the four forwarded values stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("user_id");
            otp = extras.getString("otp");
            mobile = extras.getString("mobile");
            firebaseApi = extras.getString("firebaseapi");
            Log.d("Mobile", "UserID: " + userId);
            Log.d("Mobile", "Mobile: " + mobile);
        }





        // Each bottom-bar entry starts its screen and then finishes this one, so back does not
        // return to the contact list.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllContacts.this, DashboardActivity.class);
                intent.setFlags(0);
                startActivity(intent);
                finish();
            }
        });



        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(AllContacts.this,MarketingList.class);
                startActivity(intent1);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllContacts.this, InstalledApp.class);
                startActivity(intent);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllContacts.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllContacts.this,OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });



        // Must come before the permission check below, because loadPhoneContacts appends to both
        // lists as soon as it runs.
        names = new ArrayList<>();
        numbers = new ArrayList<>();

        // Reading the phone book needs the contacts permission; without it, the contacts load
        // once it is granted.
        if (!PermissionHelper.hasContactsPermission(this)) {
            PermissionHelper.requestContactsPermission(this);
        } else {
            loadPhoneContacts();
        }
        findViewById(R.id.add_contact).setOnClickListener(view -> onAddContactClicked(view));

        selectAllCheckBox = (CheckBox) findViewById(R.id.chkSelectAll);
        // Ticking selects every item through the adapter and scrolls to the last row; unticking
        // deselects them all.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the contacts are loaded there is nothing to select.
                if (contactAdapter == null) {
                    buttonView.setChecked(false);
                    return;
                }
                if (selectAllCheckBox.isChecked()) {
                    contactAdapter.selectAllItems();
                    // An empty phone book has no last row to scroll to.
                    if (!contacts.isEmpty()) recyclerView.smoothScrollToPosition(contacts.size()-1);
                } else {
                    contactAdapter.deselectAllItems();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 6 is the one PermissionHelper asks with.
        if (requestCode == 6 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhoneContacts();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
