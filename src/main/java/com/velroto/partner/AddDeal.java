/*
 * Runs a screen for entering a product deal. The form is checked and posted as JSON to
 * add_deal.php, and a picked photo is then uploaded under the deal id that the server returns. On
 * create it reads user_id and api_token from PartnerPrefs, loads the user's categories into a
 * spinner whose prompt at position 0 maps to id "0", and fetches a hint video id. A camera or
 * gallery photo comes back through onActivityResult, where it is compressed, previewed and handed
 * to UCrop, whose output lands in imageFile. Pressing send runs submitDeal, and its response
 * handler calls uploadImages when a photo was picked. The steps share state through the fields
 * categoryId, dealId, imageFile, defaultImagePath and pendingImageUpload.
 */
package com.velroto.partner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;
import com.velroto.partner.marketing.MarketingList;
import com.velroto.partner.scanner.SimpleScannerActivity;
import com.yalantis.ucrop.UCrop;
import com.youtube.YoutubePlayActivity;

import id.zelory.compressor.Compressor;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in fields. Listeners set up in onCreate read and write these fields, and
 * Volley delivers each response on the main thread, where it updates the same fields.
 */
public class AddDeal extends AppCompatActivity {
    EditText productNameInput,priceInput,modelInput,categoryInput,totalInput,discountInput;
    EditText quantityInput,unitInput,descriptionInput,serialInput;
    String productNameValue,priceValue,modelValue,descriptionValue,quantityValue,unitValue;
    String userId,apiToken,hintVideoId;
    RelativeLayout cashSendLayout,homeLayout,cashBackLayout,orderLayout,installLayout,profileLayout;
    public SharedPreferences sharedPrefs;
    ImageView scannerIcon,imagePreview;
    ArrayList<String> categoryNames;
    ArrayList<String> categoryIds;
    ArrayAdapter<String> categoryAdapter;
    private Spinner categorySpinner;
    /**
     * dealId is sent both to add_deal.php and with the image upload. categoryFlag is set to "1"
     * when the existing-category radio is chosen. defaultImagePath holds the compressed photo's
     * path for uploadImages.
     */
    String dealId,notification,scanData,selectedCategoryName, defaultImagePath, categoryFlag,imagePathText;
    /**
     * Holds the UCrop output. It stays null until a crop succeeds, and until then uploadImages
     * falls back to defaultImagePath.
     */
    File imageFile;
    private LinearLayout expandFieldsButton,expandedFields;
    private TextView expandFieldsText;
    private RadioButton existingCatRadio, newCatRadio;
    private RadioGroup catalogGroup;
    HashMap<String,String> postParams;
    HashMap<String, File> fileParams;
    /**
     * Set once a camera or gallery photo has been accepted. submitDeal's response handler checks
     * it before calling uploadImages.
     */
    private boolean pendingImageUpload = false;
    Button addImageButton;
    private RelativeLayout categoryLayout;
    private ImageView expandFieldsIcon;
    /**
     * Holds the MediaStore row that the camera writes its photo into. onActivityResult reads the
     * photo back from this Uri.
     */
    Uri imageUri;
    File pickedFile = null,compressedFile = null;
    /**
     * Codes 0 and 1 tell camera and gallery results apart in onActivityResult. Crop results come
     * back under UCrop.REQUEST_CROP.
     */
    int cameraRequestCode = 0,galleryRequestCode=1;
    /**
     * Category id posted with the deal. It is "0" for the prompt, for "Add New" or for a typed new
     * category, and otherwise the id at the chosen spinner position.
     */
    String  categoryId;

    @Override
    public void onBackPressed() {
        // Back opens the dashboard with user_id instead of calling super, so the default back
        // handling does not run on this screen.
        Intent intent = new Intent(AddDeal.this, DashboardActivity.class);
        intent.putExtra("user_id",userId);
        startActivity(intent);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "imageUri" must match the one read back in onCreate, or the camera result cannot
        // be found after recreation.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deal);
        // The camera's MediaStore row outlives this screen being recreated while the camera is open.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        // user_id defaults to "0" and api_token to null when nothing is stored. The token goes
        // into the header of the category and hint video requests, and user_id goes into the
        // category and deal URLs.
        sharedPrefs =  getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        userId = sharedPrefs.getString("user_id", "0");
        apiToken = sharedPrefs.getString("api_token", null);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView btnAddUpdate = findViewById(R.id.btn_add_update);

        Intent intent = getIntent();
        // dealId is present only when an existing deal is opened. scan_data, when present,
        // prefills the serial field below.
        dealId = intent.getStringExtra("dealId");
        scanData = intent.getStringExtra("scan_data");
        // "0" marks a new deal in the add_deal.php URL. After a successful post it holds the
        // server's deal_id while the image is uploaded under it.
        if (dealId == null)
        {
            dealId = "0";

        }

        catalogGroup = findViewById(R.id.RadioGroupCatalog);
        existingCatRadio = findViewById(R.id.RdBtnSelectExistingCat);
        newCatRadio = findViewById(R.id.RdBtnAddNewCat);
        categoryInput = findViewById(R.id.et_product_category);
        categorySpinner = findViewById(R.id.et_product);
        categoryLayout = findViewById(R.id.RelCategory);
        // Existing-category mode is the default: the spinner is shown and the free-text category
        // field is hidden.
        existingCatRadio.setChecked(true);
        categoryLayout.setVisibility(View.VISIBLE);
        categoryInput.setVisibility(View.GONE);

        catalogGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching back to existing categories resets the spinner to its prompt, so the
                // submit check again asks for a category.
                if (existingCatRadio.isChecked()){
                    categoryLayout.setVisibility(View.VISIBLE);
                    categoryInput.setVisibility(View.GONE);
                    categoryFlag = "1";
                    categorySpinner.setSelection(0);
                }else if(newCatRadio.isChecked()){
                    categoryLayout.setVisibility(View.GONE);
                    categoryInput.setVisibility(View.VISIBLE);
                    // For a new category the id is "0", and submitDeal sends the typed name in the
                    // "other" field.
                    categoryId = "0";
                }
            }
        });

        // Runs asynchronously. Until its response arrives hintVideoId is null, so the video button
        // passes a null VideoId.
        fetchHintVideo();
        findViewById(R.id.imgHintVideo).setOnClickListener(view -> {
            startActivity(new Intent(AddDeal.this, YoutubePlayActivity.class).putExtra("VideoId",hintVideoId));
        });

        modelInput = findViewById(R.id.et_product_model);
        descriptionInput = findViewById(R.id.et_product_desc);
        quantityInput = findViewById(R.id.et_product_quantity);
        unitInput = findViewById(R.id.et_product_unit);
        serialInput = findViewById(R.id.et_product_serial);
        totalInput = findViewById(R.id.et_product_total);
        scannerIcon = findViewById(R.id.sccaner);
        imagePreview = findViewById(R.id.imagePath_add);
        productNameInput = findViewById(R.id.et_contact);
        priceInput = findViewById(R.id.et_product_value);
        discountInput = findViewById(R.id.et_discount);
        cashSendLayout = findViewById(R.id.layout_cash_send);
        categoryNames = new ArrayList<String>();
        // categoryNames must exist before this call, because the response adds names to it.
        loadCategories();
        // TextView shows a null text as empty, so the field stays blank when no scan_data was
        // passed.
        serialInput.setText(scanData);

        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);
        expandedFields = findViewById(R.id.LinExpandedFields);
        expandFieldsButton = findViewById(R.id.LinExpandFields);
        expandFieldsText = findViewById(R.id.txtExpandFields);
        expandFieldsIcon = findViewById(R.id.imgExpandFields);

        // The extra fields start collapsed. The button below toggles them and swaps the label and
        // the arrow icon each time.
        expandedFields.setVisibility(View.GONE);
        expandFieldsText.setText("more");
        expandFieldsIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_blue));


        expandFieldsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedFields.getVisibility() == View.VISIBLE){
                    expandedFields.setVisibility(View.GONE);
                    expandFieldsText.setText("more");
                    expandFieldsIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_blue));
                } else {
                    expandedFields.setVisibility(View.VISIBLE);
                    expandFieldsText.setText("less");
                    expandFieldsIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_up_blue));
                }
            }
        });
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(bottomNavListener);

        // Each bottom tab opens its own screen and finishes this one, so returning from there does
        // not come back to this form.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddDeal.this,DashboardActivity.class);
                intent.setFlags(0);
                startActivity(intent);
                finish();
            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddDeal.this,MarketingList.class);
                startActivity(intent);
                finish();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddDeal.this, GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddDeal.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddDeal.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        scannerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission the first tap only requests it. The scanner opens on a
                // later tap once permission is granted.
                if (!PermissionHelper.hasCameraPermission(AddDeal.this)) {
                    PermissionHelper.requestCameraPermission(AddDeal.this);
                } else {
                    // Started without a result request, so no scan comes back through
                    // onActivityResult.
                    Intent intent = new Intent(AddDeal.this, SimpleScannerActivity.class);
                    startActivity(intent);
                }
            }
        });

        addImageButton = findViewById(R.id.add_deal_image);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DealActivity. Photo picking is handled by txtAddImage, not by this button.
                Intent intent = new Intent(AddDeal.this, DealActivity.class);
                startActivity(intent);
            }
        });


        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                TextView textView = view.findViewById(R.id.text1);
                selectedCategoryName = textView.getText().toString();
                Log.d("compani",selectedCategoryName);
                // Worked example: with p_cat [{id "7", name "Shoes"}] the lists become names
                // ["Select Category","Shoes"] and ids ["0","7"]. Position 1 then gives categoryId
                // "7", and position 0 gives "0".
                if(pos == 0){
                    categoryId = "0";
                }
                // "Add New" maps to category "0" whatever its position. Any other position indexes
                // categoryIds, which loadCategories fills in the same order as categoryNames.
                if(selectedCategoryName.equalsIgnoreCase("Add New")){
                    categoryId = "0";
                }else {
                    categoryId = categoryIds.get(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        cashSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed only for validation. submitDeal reads the inputs again
                // without trimming.
                productNameValue = productNameInput.getText().toString().trim();
                priceValue = priceInput.getText().toString().trim();
                String categoryValue = categoryInput.getText().toString().trim();
                modelValue = modelInput.getText().toString().trim();
                descriptionValue = descriptionInput.getText().toString().trim();
                quantityValue = quantityInput.getText().toString().trim();
                unitValue = unitInput.getText().toString().trim();
                EditText toFocus;

                // The checks run in the order name, price, typed category. The first empty field
                // gets an error and focus, and nothing is sent.
                if (productNameValue.equals("")) {
                    productNameInput.setError("Enter Product Name");
                    toFocus = productNameInput;
                } else if (priceValue.equals("")) {
                    priceInput.setError("Enter Product Price");
                    toFocus = priceInput;
                } else if (categoryInput.getVisibility() == View.VISIBLE && categoryValue.equals("")){
                    categoryInput.setError("Enter New Category");
                    toFocus = categoryInput;
                } else {
                    // In existing-category mode the prompt at position 0 is refused with a toast
                    // rather than a field error.
                    if ((categoryLayout.getVisibility() == View.VISIBLE) && categorySpinner.getSelectedItemPosition() == 0){
                        Toast.makeText(AddDeal.this,"Please Select Category",Toast.LENGTH_SHORT).show();
                        return;
                    }else {

                        // submitDeal builds its JSON from the inputs before it returns, so
                        // clearing them right after does not change what is sent. Only the
                        // response arrives later.
                        submitDeal();
                        Intent intent = new Intent(AddDeal.this, DealActivity.class);
                        startActivity(intent);
                        // Clear Input Fields
                        categoryInput.getText().clear();
                        productNameInput.getText().clear();
                        discountInput.getText().clear();
                        priceInput.getText().clear();
                        modelInput.getText().clear();
                        quantityInput.getText().clear();
                        descriptionInput.getText().clear();
                        unitInput.getText().clear();
                        totalInput.getText().clear();
                        categoryNames.clear();
                        return;
                    }
                }
                // Reached only from one of the error branches, and each of those assigned toFocus.
                toFocus.requestFocus();
            }
        });

        findViewById(R.id.txtAddImage).setOnClickListener(view -> {
            // Storage permission is requested first. The photo source dialog opens on a later tap
            // once permission is granted.
            if (!PermissionHelper.hasStoragePermissions(AddDeal.this)) {
                PermissionHelper.requestStoragePermissions(AddDeal.this);
            } else {
                showPhotoSourceDialog(cameraRequestCode, galleryRequestCode);
            }
        });

        findViewById(R.id.btnManageCategory).setOnClickListener(view -> {
            // The category manager receives the user id and token as extras named UserID and
            // TokenID.
            startActivity(new Intent(AddDeal.this, ManageCategoryAct.class)
                    .putExtra("UserID", userId)
                    .putExtra("TokenID", apiToken));
        });

        ((FloatingActionButton)findViewById(R.id.fabUploadHelp)).setOnClickListener(view -> {
            // The FAB and the button below open the same form in a browser. A failure to start a
            // viewer is caught and only logged.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform"));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.btnUploadHelp).setOnClickListener(view -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/forms/d/e/FORM_ID/viewform"));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @SuppressLint("NewApi")
    private void showPhotoSourceDialog(final int cameraRequest, final int galleryRequest) {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddDeal.this);
        builder.setTitle("Select Photo!");
        builder.setItems(items, (dialog, item) -> handlePhotoChoice(cameraRequest, galleryRequest, dialog, item));
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Item 0 first inserts an empty MediaStore image row and hands its Uri to the camera as
     * EXTRA_OUTPUT, so the photo is written into that row. Item 1 asks the gallery for an image,
     * whose content Uri comes back in the result Intent.
     */
    private void handlePhotoChoice(final int cameraRequest, final int galleryRequest, DialogInterface dialog, int item) {
        if (item == 0) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            // Must be stored in the field before the camera starts, because the camera branch of
            // onActivityResult reads imageUri rather than the returned Intent.
            imageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentPicture, cameraRequest);
        } else if (item == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, galleryRequest);
        }

    }

    /**
     * Resolves a content Uri to a filesystem path by reading the MediaStore DATA column of the
     * first row. The gallery branch treats a null result as an image it cannot use.
     */
    public String getFilePath(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }


    /**
     * Posts with only the token header and stores hint_video_id for the video button. A missing
     * key or bad JSON is logged and leaves hintVideoId unchanged.
     */
    public void fetchHintVideo() {

        Response.Listener<String> vidResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    hintVideoId = jsonObj.getString("hint_video_id");
                    Log.d("TAG","VideoID: "+ hintVideoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener vidError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg;
                errorMsg = "error: " + error.getMessage();
                Log.d("TAG", errorMsg);
            }
        };

        StringRequest vReq = new StringRequest(Request.Method.POST,"https://www.partner-api.example/app/partner/add-product-video.php", vidResponse, vidError){
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", apiToken);
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(vReq);

    }


    /** Selects categoryId once the categories are loaded; a deal being edited (EditDeal_Activity) sets it. */
    void selectCategory() {
        // position > 0 skips both a missing id (-1) and the prompt at 0, so the spinner only moves
        // to a real category. Example: with ids ["0","7","9"] and categoryId "9", position 2 is
        // selected.
        int position = categoryIds == null ? -1 : categoryIds.indexOf(categoryId);
        if (position > 0) {
            categorySpinner.setSelection(position);
        }
    }

    /**
     * Fills two parallel lists behind the spinner and then reselects categoryId. The progress
     * dialog stays up until a response or an error arrives.
     */
    public void loadCategories() {
        ProgressDialog loading = ProgressDialog.show(this, "", "Loading...", false);
        // user_id goes in the query string and again in the map returned by getParams().
        String url = "https://www.partner-api.example/app/partner/p_cat.php?user_id=" + userId;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("resonse_order", response);
                loading.dismiss();
                // The dialog was dismissed just above, so a JSON error still leaves the screen
                // usable with the spinner unchanged.
                try {
                    JSONObject categoriesJson = new JSONObject(response);
                    JSONArray categories;
                    JSONObject categoryJson;
                    // categoryIds is replaced on each response, but categoryNames is only appended
                    // to. The names list must therefore be empty before loading for the indexes of
                    // the two lists to line up.
                    categoryIds = new ArrayList<>();
                    categories = categoriesJson.getJSONArray("p_cat");
                    // Position 0 is the prompt, which the submit check refuses as a category.
                    categoryIds.add("0");
                    categoryNames.add("Select Category");
                    for (int i = 0; i < categories.length(); i++) {
                        categoryJson = categories.getJSONObject(i);
                        String id = categoryJson.getString("id");
                        String name = categoryJson.getString("name");
                        // categoryIds and categoryNames grow together, so index i names the same
                        // category in both lists.
                        categoryIds.add(id);
                        categoryNames.add(name);
                    }
                    // The adapter is built over categoryNames itself, so later changes to that
                    // list are changes to the spinner's data.
                    categoryAdapter = new ArrayAdapter<String>(AddDeal.this, R.layout.sp_item, categoryNames);
                    categorySpinner.setAdapter(categoryAdapter);
                    // Called only after both lists are filled, because it looks categoryId up in
                    // categoryIds.
                    selectCategory();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Errors leave the spinner empty; the loading dialog is dismissed here as well.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
            }
        };

        StringRequest myReq = new StringRequest(Request.Method.POST,
                url, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", apiToken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> paramV = new HashMap<>();
                paramV.put("user_id", userId);
                return paramV;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(myReq);
    }


    /**
     * Posts the form to add_deal.php as a JSON body, with user_id and dealId in the query string.
     * Category carries categoryId, and other carries the typed new-category name even when that
     * name is empty.
     */
    public void submitDeal() {
        final ProgressDialog loading = ProgressDialog.show(this, "", "Loading...", false);
        try {
            RequestQueue requestQueue;
            requestQueue = Volley.newRequestQueue(this);
            JSONObject postData = new JSONObject();
            postData.put("user_id", userId);
            postData.put("serviceName", productNameInput.getText().toString());
            postData.put("serviceValue", priceInput.getText().toString());
            postData.put("discount", discountInput.getText().toString());
            postData.put("Category", categoryId);
            postData.put("other", categoryInput.getText().toString());
            postData.put("model_no_product_code", modelInput.getText().toString());
            postData.put("product_desc", descriptionInput.getText().toString());
            postData.put("product_quantity", quantityInput.getText().toString());
            postData.put("product_unit", unitInput.getText().toString());
            postData.put("product_serial_no", serialInput.getText().toString());
            postData.put("total_product", totalInput.getText().toString());

            Log.e("data_submit",postData.toString());
            final String requestBody = postData.toString();

            // Example: user "12" adding a new deal posts to add_deal.php?user_id=12&deal_id=0.
            String addDealUrl = "https://www.partner-api.example/app/partner/add_deal.php?user_id="+ userId +"&deal_id=" + dealId;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, addDealUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("LOG_VOLLEY", response);
                    Log.d("deal_idd", dealId);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Only status "1" stores the returned deal_id; any other status is shown as
                        // a failure.
                        if (jsonObj.getString("status").equalsIgnoreCase("1")) {
                            dealId = jsonObj.getString("deal_id");
                            loading.dismiss();
                            Toast.makeText(AddDeal.this,"Success", Toast.LENGTH_SHORT).show();
                        } else {
                            loading.dismiss();
                            Toast.makeText(AddDeal.this,"Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading.dismiss();
                        Toast.makeText(AddDeal.this,"ImageException", Toast.LENGTH_SHORT).show();
                    }
                    finally {
                        if(pendingImageUpload) {
                            // uploadImages reads dealId synchronously, so it must run before the
                            // reset below. After status "1" it uses the server's deal_id;
                            // otherwise it uses the id that was posted.
                            uploadImages();
                        }
                        // The cleared form adds a new deal next time; an edited deal keeps its id.
                        if (getIntent().getStringExtra("dealId") == null) {
                            dealId = "0";
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("LOG_VOLLEY", String.valueOf(error.getMessage()));
                    loading.dismiss();
                }
            }){
                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public String getBodyContentType() {
                    // Declares the same charset that getBody() uses to encode the body.
                    return "application/json; charset=utf-8";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString;
                    try {
                        responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        Log.e("res", responseString);
                    } catch (UnsupportedEncodingException e) {
                        responseString = new String(response.data);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            requestQueue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow: when the screen was opened with a notification extra, the
        // dashboard is started first. Either way this screen then finishes.
        if (item.getItemId() == android.R.id.home) {
            notification = getIntent().getStringExtra("notification");
            if (notification != null) {
                Intent intent = new Intent(AddDeal.this, DashboardActivity.class);
                intent.putExtra("user_id",userId);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the picked photo with user_id and deal_id through ServerRequest to addDealImageUrl.
     * The response status is only read and logged.
     */
    public void uploadImages() {
        fileParams = new HashMap<>();
        postParams = new HashMap<>();
        // user_id is read again from preferences, with the same "0" default as in onCreate.
        postParams.put("user_id",sharedPrefs.getString("user_id", "0"));
        if (dealId.equals("0")){
        }
        postParams.put("deal_id",dealId);
        // The cropped output from handleCropResult is preferred. When no crop produced a file,
        // defaultImagePath, the picked photo as compressed, is used instead.
        if(imageFile != null) {

            fileParams.put("image", imageFile);
        }
        else {
            // defaultImagePath is set by both photo branches of onActivityResult before cropping
            // starts.
            fileParams.put("image", new File(defaultImagePath));
        }

        Log.d("imagesssss", String.valueOf(imageFile));
        Log.e("postData", postParams.toString());
        Log.e("metadata", fileParams.toString());
        new ServerRequest(this, ApiUrls.addDealImageUrl, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String sStatus = jsonObject.getString("status");
                Log.d("nfhfdjk",response);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }, fileParams, postParams, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the camera, the gallery or
        // the crop leaves the earlier photo state as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // The flag is set before the file is read, compressed and cropped.
                pendingImageUpload = true;
                Cursor returnCursor = getContentResolver().query(imageUri, null, null, null, null);
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                returnCursor.moveToFirst();
                // The file path comes from the MediaStore row that handlePhotoChoice created for
                // imageUri.
                pickedFile = new File(getFilePath(imageUri));
                imagePathText = String.valueOf(pickedFile);
                Log.d("kljjkldhjkd", imagePathText);
                imagePreview.setVisibility(View.VISIBLE);
                Log.d("ndfjkbfdjkfd", String.valueOf(compressedFile));
                try {
                    Compressor compressor = new Compressor(this);
                    // Compressor writes a smaller copy that fits within 500 wide and 350 high, and
                    // compressedFile points at that copy.
                    compressor.setMaxWidth(500);
                    compressor.setMaxHeight(350);
                    compressedFile = compressor.compressToFile(pickedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The preview shows compressedFile, the file produced just above, not the later crop
                // output, which only sets imageFile.
                Glide.with(this)
                        .load(compressedFile)
                        .thumbnail(Glide.with(this)
                                .load(R.drawable.loading1))
                        .into(imagePreview);
                Uri compressedUri = Uri.fromFile(compressedFile);
                defaultImagePath = compressedFile.getPath();
                // The compressed file is both cropped and kept in defaultImagePath. If the crop is
                // cancelled, uploadImages falls back to this file while imageFile is still null.
                startCrop(compressedUri, compressedUri);
            } else if (requestCode == galleryRequestCode) {
                // The gallery returns a content Uri in data, which is turned into a file path the
                // same way as for the camera. A provider that keeps no file path gives none.
                String picturePath = getFilePath(data.getData());
                if (picturePath == null) {
                    Toast.makeText(this, "Cannot retrieve the selected image", Toast.LENGTH_SHORT).show();
                    return;
                }
                pendingImageUpload = true;
                pickedFile = new File(picturePath);
                imagePreview.setVisibility(View.VISIBLE);
                try {
                    Compressor compressor = new Compressor(this);
                    compressor.setMaxWidth(500);
                    compressor.setMaxHeight(350);
                    compressedFile = compressor.compressToFile(pickedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Glide.with(this)
                        .load(compressedFile)
                        .thumbnail(Glide.with(this).load(R.drawable.loading1))
                        .into(imagePreview);
                Uri compressedUri = Uri.fromFile(compressedFile);
                defaultImagePath = compressedFile.getPath();
                startCrop(compressedUri, compressedUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
    }

    /**
     * Starts UCrop on the compressed photo and writes to a fixed file name in the cache directory,
     * so each crop replaces the previous output. The result comes back to onActivityResult.
     */
    private void startCrop(@NonNull Uri uri, Uri resUri) {
        String destinationFileName = "SampleCropImage";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop.start(this);
    }

    /**
     * Turns UCrop's output Uri into imageFile for uploadImages. When no Uri is returned, a toast
     * is shown and imageFile keeps its earlier value.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            imageFile = new File(resultUri.getPath());
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

}
