/*
 * Shows a partner's business profile for editing and posts the result back to the server. onCreate
 * reads the user id and token from preferences, binds the views and starts two requests.
 * loadProfile fills the text fields and stores walletId, walletIdName and categoryName; whenever
 * its reply arrives it chains loadCategories and loadWalletList, whose spinners show those stored
 * values in their first slot. loadWalletTypes runs alongside and fills the wallet spinner only if
 * the wallet list has not arrived yet. The spinner listeners turn positions into selectedWalletId
 * and selectedCategoryId through parallel id lists, and the location picker sets latitude and
 * longitude. The save button checks required fields in a fixed order and, if all pass, saveProfile
 * sends them with those selections as a JSON body.
 */
package com.velroto.partner;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.Vender.Map1Activity;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;
import com.velroto.partner.marketing.MarketingList;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form's views and the state shared by the network callbacks. Volley delivers replies on
 * the main thread, so these fields are read and written without locking.
 */
public class Information extends AppCompatActivity {

    EditText ownerNameField;
    EditText designationField;
    EditText walletNameField;
    EditText businessTypeField;
    EditText shopNameField;
    EditText registerNoField;
    EditText websiteField;
    EditText physicalAddressField;
    RelativeLayout locationLayout;
    LinearLayout fieldContainer;
    ImageView addMoreButton;
    TextView locationText;
    RadioButton selectedBusinessType;
    RelativeLayout homeLayout;
    RelativeLayout cashBackLayout;
    RelativeLayout orderLayout;
    RelativeLayout installLayout;
    RelativeLayout profileLayout;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;
    public SharedPreferences preferences;
    String userId;
    String apiToken;
    String categoryName;
    /**
     * Wallet id from the profile reply. Position 0 of the wallet spinner maps to this value rather
     * than to an entry in walletIds.
     */
    String walletId;
    /**
     * Both ids stay null until their spinner reports a selection. A null value drops its key from
     * the JSON that saveProfile posts.
     */
    String selectedWalletId;
    String selectedCategoryId;
    Spinner walletSpinner;
    Spinner categorySpinner;
    /**
     * walletNames and walletIds are parallel lists, as are categoryNames and categoryIds. Index i
     * of a name list is spinner position i, and index i of the matching id list is that entry's
     * id. Index 0 is a placeholder whose id is "0".
     */
    ArrayList<String> walletNames;
    ArrayList<String> categoryNames;
    ArrayList<String> walletIds;
    ArrayList<String> categoryIds;
    ArrayAdapter<String> walletAdapter;
    /**
     * Set only when the location picker returns. loadProfile fills the location text but not these
     * coordinates.
     */
    String latitude;
    String longitude;
    String walletIdName;
    /**
     * Filled by loadWalletTypes, which appends to this list and never clears it.
     */
    ArrayList<String>walletTypes=new ArrayList<>();
    private void populateWalletSpinner(String resposeString) {

        Log.e("response",resposeString);
        try {
            JSONObject jsonObject = new JSONObject(resposeString);
            // Both lists are replaced before "wallet_id" is read. A reply that parses but lacks
            // that array therefore leaves walletIds non-null while the spinner keeps its earlier
            // adapter, and that also stops loadWalletTypes from setting its own.
            walletIds = new ArrayList<>();
             walletNames  = new ArrayList<>();
            // walletIdName is set by loadProfile's response, which starts this request. A refused
            // or partial profile leaves it null, shown as an empty placeholder.
            walletNames.add(walletIdName == null ? "" : walletIdName);
            walletIds.add("0");
            JSONArray jsonArray = jsonObject.getJSONArray("wallet_id");
            // For example, a "wallet_id" array of {name A, id 7} and {name B, id 9} yields names
            // [walletIdName, A, B] and ids ["0", "7", "9"], so position 2 maps to "9".
            for (int a = 0; a < jsonArray.length(); a++) {
                JSONObject wallet = jsonArray.getJSONObject(a);
                String walletName = wallet.getString("name");
                String id = wallet.getString("id");
                walletNames.add(walletName);
                walletIds.add(id);

            }
            walletAdapter = new ArrayAdapter<>(this, R.layout.sp_item, walletNames);

            // loadWalletTypes sets its adapter only before this list has arrived, so this list wins.
            walletSpinner.setAdapter(walletAdapter);
        } catch (Exception e) {
            // Any exception, including a missing "name" or "id" in one entry, ends the parse at
            // that point, and no adapter is set from this reply.
            e.printStackTrace();
        }
    }

        private void removeField(View view) {
            // The delete button's parent is the row that onAddField inflated, so removing that
            // parent drops the whole row. This holds only while the button sits directly in the
            // row's root view.
            fieldContainer.removeView((View) view.getParent());
        }

        private void onBusinessTypeFieldClick(View view) {
            showBusinessTypeDialog();
        }

        private void openLocationPicker(View view) {
            Intent intent = new Intent(this, Map1Activity.class);
            // Request code 1 is the value onActivityResult checks before reading back the picked
            // address and coordinates.
            startActivityForResult(intent, 1);//pass integer parameter with it
        }

        private void addFieldClicked(View view) {
            onAddField(view);
        }

        /**
         * Runs when a radio button in the dialog is checked. It closes the dialog first, then
         * finds the checked button inside the inflated view v and copies its label into
         * businessTypeField.
         */
        private void onBusinessTypeChecked(Dialog dialog, RadioGroup radioGroup, View v, RadioGroup group, int checkedId) {
            dialog.dismiss();
            int selectedId = radioGroup.getCheckedRadioButtonId();

            selectedBusinessType = (RadioButton) v.findViewById(selectedId);
            businessTypeField.setText(selectedBusinessType.getText());
            String s = businessTypeField.getText().toString();
        }

        /**
         * Builds a new untitled dialog from the business_type layout on every call. The window
         * background is transparent, so only the layout's own background shows.
         */
        private void showBusinessTypeDialog() {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.business_type, null);

            final Dialog dialog = new Dialog(Information.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The back key and taps outside do not close this dialog. The check listener below
            // dismisses it once a type is chosen.
            dialog.setCancelable(false);
            dialog.setContentView(v);
            RadioButton radioButtonWalletId = (RadioButton) v.findViewById(R.id.rbWalletId);
            RadioButton radioButtonMoney = (RadioButton) v.findViewById(R.id.rbMoney);
            RadioButton radioButtonPay = (RadioButton) v.findViewById(R.id.rbPay);
            RadioButton radioButtonPaisa = (RadioButton) v.findViewById(R.id.rbPaisa);

            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioBusinessGroup);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    onBusinessTypeChecked(dialog, radioGroup, v, group, checkedId);
                }
            });

            dialog.show();
        }
        private void loadProfile()
        {
            // The progress dialog blocks the screen while the profile loads. The success callback
            // and the error callback both dismiss it.
            final ProgressDialog progressDialog = ProgressDialog.show(Information.this, "", "Loading...", false);

            // The user id travels in the query string. When no id is stored, onCreate leaves it as
            // "0".
            StringRequest stringRequest1 = new StringRequest(Request.Method.GET,  "https://www.partnerhub.example/app/partner/getprofile1.php?user_id="+userId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("responsessssss",response);
                    progressDialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response);

                        // getString throws at the first missing key and skips every line after it,
                        // so the order matters. If "website" is absent, for example, the address,
                        // wallet name, walletId, map address, categoryName and walletIdName all
                        // keep what they held, which on a first load is null for the three fields.
                        shopNameField.setText(json.getString("shopname"));
                        ownerNameField.setText(json.getString("name"));
                        designationField.setText(json.getString("degination"));
                        registerNoField.setText(json.getString("register_no"));
                        websiteField.setText(json.getString("website"));
                        physicalAddressField.setText(json.getString("shopaddress"));
                        walletNameField.setText(json.getString("wallet_name"));
                        walletId=json.getString("wallet_id");
                        locationText.setText(json.getString("map_address"));
                        categoryName=json.getString("cat");
                        walletIdName = json.getString("wallet_id_name");




                        Log.d("texting",json.getString("shopname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs from finally, so categories load even when a profile field is
                        // missing. It runs after categoryName is assigned only when parsing reached
                        // that line. If the request itself fails, the error callback runs instead
                        // and categories are never loaded.
                        loadCategories();
                        loadWalletList();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorResponse) {
                    // On a failed request only the dialog closes. The wallet list is not requested
                    // either, so the wallet spinner depends on loadWalletTypes alone.
                    progressDialog.dismiss();

                }
            }) {

                // The token header is read from apiToken when Volley sends the request, not when
                // the request object is built.
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("token", apiToken);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("user_id", userId);
                    Log.d("user_id", userId);
                    return params;

                }
            };

            // Each call creates its own queue and clears the cache before adding the request, so
            // every load goes to the network.
            RequestQueue requestQueue = Volley.newRequestQueue(Information.this);
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest1);
        }
    private void loadCategories() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,  "https://www.partnerhub.example/app/all-category.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                     categoryNames = new ArrayList<>();
                    categoryIds = new ArrayList<>();
                    // The first entry shows the profile's current category value, with id "0".
                    // This is why loadCategories is chained after loadProfile rather than started
                    // from onCreate. A refused or partial profile leaves it null, shown as empty.
                    categoryNames.add(categoryName == null ? "" : categoryName);
                    categoryIds.add("0");
                    JSONArray jsonArray = jsonObject.getJSONArray("cat_list");
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject category = jsonArray.getJSONObject(a);
                        String id = category.getString("id");
                        String catName = category.getString("Name");
                        categoryNames.add(catName);
                        categoryIds.add(id);
                        // The adapter is rebuilt and attached on each pass, so after the loop the
                        // spinner shows the full list. On a first load, an empty "cat_list"
                        // attaches no adapter at all; the category spinner then has no selection,
                        // and the save button stops at the category check.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(Information.this, R.layout.simple_spinner_item, categoryNames);

                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attaching data adapter to spinner
                        categorySpinner.setAdapter(dataAdapter);


                    }
                } catch (JSONException e) {
                    // A parse failure leaves the category spinner as it was, and the error
                    // listener below does nothing.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(Information.this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }
    private void loadWalletTypes()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.partnerhub.example/app/wallet_type.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response_wallet", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only each entry's "name" is kept; wallet types carry no ids here, so
                            // they add nothing to walletIds.
                            JSONArray jsonArray = jsonObject.getJSONArray("wallet_type");
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                String walletTypeName = jsonArray.getJSONObject(i).getString("name");



                                // Names are appended to the shared walletTypes field. onCreate
                                // calls this method once, so the list starts empty.
                                walletTypes.add(walletTypeName);

                            }
                            ArrayAdapter<String> walletTypeAdapter = new ArrayAdapter<String>(Information.this, android.R.layout.simple_spinner_item, walletTypes);
                            walletTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // walletIds is null only until populateWalletSpinner first runs, so
                            // this adapter fills the wallet spinner only while the wallet list is
                            // still pending. While it is shown, position 0 still maps to walletId
                            // through the wallet listener.
                            if (walletIds == null) walletSpinner.setAdapter(walletTypeAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps the log call working when the error has no message.
                Log.d("VOLLEYERROR", String.valueOf(error.getMessage()));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(Information.this);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Code 1 matches the request that openLocationPicker starts.
        if (requestCode == 1) {

            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // If the picker returns without these extras, they are null. The text view then
                // shows nothing, the save check stops at the location, and saveProfile omits lat
                // and long.
                String address = data.getStringExtra("Location");
                latitude = data.getStringExtra("latitude");
                longitude=data.getStringExtra("longitude");
                // Shows latitude and longitude joined with no separator; for example, "12.5" and
                // "77.6" show as "12.577.6".
                Toast.makeText(this,latitude+longitude,Toast.LENGTH_SHORT).show();
                locationText.setText(address);

            }
        }
    }

    public void onAddField(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.field, null);
        // Inserts the row at getChildCount() - 1, just before the container's last child. With
        // three children, the row goes to index 2 and the old last child stays last. In an empty
        // container the index is -1, which ViewGroup treats as appending.
        fieldContainer.addView(view, fieldContainer.getChildCount() - 1);
        ImageView deleteButton = view.findViewById(R.id.deletView);

        // Each row gets its own listener. v1 is the delete button, and removeField drops its
        // parent row.
        deleteButton.setOnClickListener(v1 -> removeField(v1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        preferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        // With nothing stored, userId is "0" and apiToken is null. Each request reads both values
        // when it is sent.
        userId = preferences.getString("user_id", "0");
        apiToken = preferences.getString("api_token", null);

        // Created here so the list exists before any reply arrives. populateWalletSpinner replaces
        // it.
        walletNames = new ArrayList<>();
        addMoreButton=(ImageView) findViewById(R.id.add_more);

        locationLayout = (RelativeLayout) findViewById(R.id.layout_profile_location);
        fieldContainer = (LinearLayout) findViewById(R.id.parentLinearLayout);
        locationText = (TextView) findViewById(R.id.profile_location);
        shopNameField = (EditText) findViewById(R.id.et_profile_shop);
        ownerNameField = (EditText) findViewById(R.id.et_profile_name);
        designationField = (EditText) findViewById(R.id.et_profile_degi);
        registerNoField = (EditText) findViewById(R.id.et_profile_moile);
        websiteField = (EditText) findViewById(R.id.et_profile_websit);
        physicalAddressField = (EditText) findViewById(R.id.et_physical_store);
        EditText businessContectField = (EditText) findViewById(R.id.et_business_contact);
       walletNameField = (EditText) findViewById(R.id.wallet_name);
        businessTypeField = (EditText) findViewById(R.id.et_business_type);
        categorySpinner = (Spinner) findViewById(R.id.spiner_categry);
        walletSpinner = (Spinner) findViewById(R.id.spinner_wallet);

        homeLayout = (RelativeLayout) findViewById(R.id.rl_layout_home);
        cashBackLayout=(RelativeLayout)findViewById(R.id.cash_back);
        orderLayout = (RelativeLayout) findViewById(R.id.relative_order);
        installLayout = (RelativeLayout) findViewById(R.id.layout_install);
        profileLayout = (RelativeLayout) findViewById(R.id.layout_profile);

        //********************************************* Bottom Navigation**************************
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarText=findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        // The title is left empty, and the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The profile request comes first because its response supplies walletIdName, walletId and
        // categoryName, which the spinner lists and selections depend on.
        loadProfile();
        // Starts without waiting for the profile, so its reply may land before or after the wallet
        // list. The walletIds check in its callback settles which adapter the wallet spinner
        // keeps.
        loadWalletTypes();



        businessTypeField.setOnClickListener(v-> onBusinessTypeFieldClick(v));

        // Each bottom-bar item starts its screen and finishes this one, so pressing back there
        // does not return here. setFlags(0) sends this intent with no flags.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMobile = new Intent(Information.this, DashboardActivity.class);
                intentMobile.setFlags(0);
                startActivity(intentMobile);
                finish();
            }
        });
        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Information.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });
        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent installedIntent = new Intent(Information.this, GalleryActivity.class);
                startActivity(installedIntent);
                finish();

            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(Information.this, ProfileInstallActivity.class);
                startActivity(profileIntent);
                finish();
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Information.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is sent as "0" rather than an id. Any other position reads
                // categoryIds at the same index; for example, position 3 gives the id of the third
                // "cat_list" entry.
                selectedCategoryId = (position == 0) ? "0" : categoryIds.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        walletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 keeps the profile's walletId. Other positions read walletIds at the
                // same index; with ids ["0", "7", "9"], position 1 gives "7".
                selectedWalletId = (position == 0) ? walletId : walletIds.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        locationLayout.setOnClickListener(v-> openLocationPicker(v));

        addMoreButton.setOnClickListener(v-> addFieldClicked(v));

        findViewById(R.id.layout_cust_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below use trimmed copies, but saveProfile receives the raw field
                // text. Spaces around a value are therefore sent as typed, while a field holding
                // only spaces still fails its check.
                String designation = designationField.getText().toString().trim();
                String walletName = walletNameField.getText().toString().trim();
                String shop_name = shopNameField.getText().toString().trim();
                String owner_name = ownerNameField.getText().toString().trim();
                String rgId_no = registerNoField.getText().toString().trim();
                String website_name = websiteField.getText().toString().trim();
                String Physical_add = physicalAddressField.getText().toString().trim();

                // Before the lists load (or after a failed load) nothing is selected, which counts
                // as empty.
                String selectedWallet = walletSpinner.getSelectedItem() == null ? "" : walletSpinner.getSelectedItem().toString().trim();
                String selectedCategory = categorySpinner.getSelectedItem() == null ? "" : categorySpinner.getSelectedItem().toString().trim();

                String locationName = locationText.getText().toString().trim();
                // Checks run in this order and stop at the first empty value: business name,
                // owner, designation, registration number, location, physical address, wallet,
                // category. The website and wallet name fields may be left empty.
                if (shop_name.equals("")) {
                    shopNameField.setError("Please Select Business Name");
                    shopNameField.requestFocus();


                } else if (owner_name.equals("")) {
                    ownerNameField.setError("Please Select Owner Name");
                    ownerNameField.requestFocus();
                } else if (designation.equals("")) {
                    designationField.setError("Please Select Degination");
                    designationField.requestFocus();
                } else if (rgId_no.equals("")) {
                    registerNoField.setError("Please Select Reg. Id Number");
                    registerNoField.requestFocus();
                }
                else if (locationName.equals("")) {
                    locationText.setError("Please Select location");
                    locationText.requestFocus();
                } else if (Physical_add.equals("")) {
                    physicalAddressField.setError("Please Select Physical Address");
                    physicalAddressField.requestFocus();
                }
                else if (selectedWallet.equals("")) {
                    // The spinners receive focus but no error text, so the only cue is the focus
                    // change.
                    walletSpinner.requestFocus();
                }
                else if(selectedCategory.equals(""))
                {
                    categorySpinner.requestFocus();
                }
                else {
                    // The success message and the next screen come with the server's reply.
                    saveProfile(walletNameField.getText().toString(), designationField.getText().toString(), shopNameField.getText().toString(), ownerNameField.getText().toString(), registerNoField.getText().toString(), websiteField.getText().toString(), physicalAddressField.getText().toString(),locationText.getText().toString());

                }



            }

        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen without saving.
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Called from loadProfile's reply, so walletIdName is already set when populateWalletSpinner
     * builds the first slot. The params map is empty, and the lambda hands the raw reply to
     * populateWalletSpinner.
     */
    public void loadWalletList() {
        HashMap<String, String> params = new HashMap<>();

        new ServerRequest(Information.this, ApiUrls.walletUrl,
                response -> populateWalletSpinner(response),
                params, false);
    }
    /**
     * Builds the JSON body from the field text passed in, plus the spinner ids and coordinates
     * held in fields, and posts it with the token header.
     */
    private void saveProfile(final String walletN, final String designation, final String shopName, final String ownerName, final String rgId, final String websiteUrl, final String pysicalAdd,final String locationTxt) {


        try {
            RequestQueue rq = Volley.newRequestQueue(this);

            JSONObject params = new JSONObject();
            params.put("wallet", walletN);
            params.put("degi", designation);
            params.put("businessName", shopName);
            params.put("ownerName", ownerName);
            params.put("regIdNumber", rgId);
            params.put("webSiteUrl", websiteUrl);
            params.put("pysicalBusinessAdd", pysicalAdd);

            // JSONObject.put removes the key when the value is null. An unset spinner id, or lat
            // and long before a location is picked, are therefore absent from the body rather than
            // sent as null.
            params.put("spinnerWallet",selectedWalletId);
            params.put("selectCategory",selectedCategoryId);
            params.put("profile_location",locationTxt);
            params.put("lat",latitude);
            params.put("long",longitude);
            Log.e("post",params.toString());

            final String mRequestBody = params.toString();
            // Sends a POST with user_id in the query string and the JSON in the body. The getBody
            // and getBodyContentType overrides below replace StringRequest's form encoding.
            StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.partnerhub.example/app/partner/profile1.php?user_id="+ userId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("LOG_VOLLEY", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        // Only a status of "1" counts as success. ProfileInstallActivity then
                        // opens with CLEAR_TOP, and this screen is not finished here.
                        if (status.equalsIgnoreCase("1")) {
                            Log.d("response_status", response);
                            Toast.makeText(getApplicationContext(),"Data Successfully Sent",Toast.LENGTH_SHORT).show();
                            Intent profileInstall = new Intent(Information.this, ProfileInstallActivity.class);
                            profileInstall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(profileInstall);
                        } else {
                            // Any other status gets the same message that a network error gets.
                            Toast.makeText(Information.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks "status", shows nothing to the
                        // user.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Information.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }) {


                // the delivered result is the response's body
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Decodes with the platform default charset, which is UTF-8 on Android,
                    // instead of a charset taken from the response headers.
                    String parsed = response != null ? new String(response.data) : "";
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    try {
                        // mRequestBody comes from params.toString(), so it is set whenever this
                        // request exists. Its UTF-8 bytes match the charset declared in
                        // getBodyContentType.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf(
                                "Unsupported Encoding while trying to get the bytes of %s using %s",
                                mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // Sends the same token header as the load requests, read from apiToken at send
                    // time.
                    headers.put("token", apiToken);
                    return headers;
                }

            };
            rq.add(strReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
