/*
 * Lets a partner view their business gallery, add new photos to it and delete chosen ones. On
 * start the stored user id and token are read, loadGalleryImages asks the server for the gallery,
 * and showGallery fills a three-column grid while also filling the parallel id and name lists that
 * deleteSelectedImages later walks by index. Tapping the thumbnail opens a camera-or-gallery
 * chooser; onActivityResult compresses each returned image into selectedFiles and shows it in the
 * horizontal preview strip, and the Add button posts that list through uploadImages. A successful
 * upload or delete restarts this screen, so the grid is reloaded from the server and the picked
 * list starts empty.
 */
package com.velroto.partner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ldb.partner.R;
import com.velroto.partner.Vender.GalleryAdapter;
import com.velroto.partner.Vender.GalleryItem;
import com.velroto.partner.Vender.ImagePreviewAdapter;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;
import com.velroto.partner.marketing.MarketingList;
import com.youtube.YoutubePlayActivity;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity
{

    /**
     * Read from preferences in onCreate with "0" as the fallback; sent as the user_id parameter
     * and appended to the gallery request URLs.
     */
    String userId;
    SharedPreferences preferences;
    /**
     * Sent as the token header on the delete request; null when no token was stored.
     */
    String apiToken;
    String baseURL = "https://www.vendor-portal.example/images/uploads/" + userId + "/";

    private RecyclerView galleryRecycler;
    private RecyclerView coverRecycler;
    /**
     * Compressed images waiting for upload, in the order they were picked; uploadImages numbers
     * the upload keys by this order, and the thumbnail click refuses to open the chooser once it
     * holds 15 entries.
     */
    ArrayList<File> selectedFiles;
    /**
     * Filled in step with imageNames and items by showGallery, so index i of all three lists
     * refers to the same gallery image.
     */
    ArrayList<String> imageIds;
    ArrayList<String> imageNames;
    ImageView thumbnailView;
    Button addButton;
    /**
     * MediaStore row the camera writes into; set just before the camera starts and resolved to a
     * file path in onActivityResult.
     */
    Uri cameraImageUri;
    Button deleteButton;
    RelativeLayout homeLayout;
    RelativeLayout cashBackLayout;
    RelativeLayout orderLayout;
    RelativeLayout installLayout;
    RelativeLayout profileLayout;
    /**
     * Gallery tiles from the last showGallery call; deleteSelectedImages reads each tile's
     * getVisibility() by index to decide what to delete.
     */
    ArrayList<GalleryItem> items = new ArrayList<>();

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener;
    /**
     * Taken from the gallery response and passed as the VideoId extra to the hint-video player;
     * null until that response has been handled.
     */
    String hintVideoId;

    /**
     * Both maps are rebuilt on every uploadImages call.
     */
    HashMap<String, String> params;
    HashMap<String, File> fileParams;
    /**
     * Overwritten from the launching intent's notification extra when the Up arrow is pressed.
     */
    String notification = "0";
    File photoFile = null;
    /**
     * Result of the most recent compression; this is the file that each capture or pick appends to
     * selectedFiles.
     */
    File resizedFile = null;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to pick the
     * camera branch or the gallery branch.
     */
    int CAMERA_REQUEST = 0;
    int GALLERY_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The camera's MediaStore row outlives this screen being recreated while the camera is open.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageurl");
        }

        preferences = getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        // user_id falls back to "0" and api_token to null when the private PartnerPrefs store
        // lacks them.
        userId = preferences.getString("user_id", "0");
        apiToken = preferences.getString("api_token", null);
        imageIds = new ArrayList<>();
        imageNames = new ArrayList<>();

        thumbnailView = (ImageView) findViewById(R.id.layoutBusinessThumb);

        coverRecycler = (RecyclerView) findViewById(R.id.rvCoverImages);
        coverRecycler.setHasFixedSize(true);
        // The horizontal strip previews picked images that are not yet uploaded.
        coverRecycler.setLayoutManager(new LinearLayoutManager(GalleryActivity.this, LinearLayoutManager.HORIZONTAL, false));
        coverRecycler.setNestedScrollingEnabled(false);

        galleryRecycler = (RecyclerView) findViewById(R.id.recycler_profile_gallery);
        // The server gallery is shown three images per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(GalleryActivity.this, 3, LinearLayoutManager.VERTICAL, false);
        galleryRecycler.setLayoutManager(gridLayoutManager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts the gallery fetch; the grid is filled later, when the response reaches
        // showGallery.
        loadGalleryImages();
        selectedFiles = new ArrayList<File>();

        thumbnailView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without storage permission only the permission request is made and the chooser
                // is not opened, so the user has to tap again after granting.
                if (!PermissionHelper.hasStoragePermissions(GalleryActivity.this))
                {
                    PermissionHelper.requestStoragePermissions(GalleryActivity.this);
                }
                else
                {
                    // The 15-image cap is checked here, before the chooser opens.
                    if (selectedFiles.size() < 15)
                    {
                        showImageSourceDialog();
                    } else
                    {
                        Toast.makeText(GalleryActivity.this, "You can only select maximum 15 Images", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        addButton = (Button) findViewById(R.id.btnAdd);
        // Add posts everything in selectedFiles through uploadImages.
        addButton.setOnClickListener(view -> onAddButtonClick(view));

        deleteButton = (Button) findViewById(R.id.delete_image);

        // Bottom bar shortcuts: each opens another screen and finishes this one so it does not
        // stay on the back stack.
        homeLayout = findViewById(R.id.rl_layout_home);
        cashBackLayout = findViewById(R.id.cash_back);
        orderLayout = findViewById(R.id.relative_order);
        installLayout = findViewById(R.id.layout_install);
        profileLayout = findViewById(R.id.layout_profile);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(navigationListener);

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent call_dashboard = new Intent(GalleryActivity.this, DashboardActivity.class);
                call_dashboard.setFlags(0);
                startActivity(call_dashboard);
                finish();
            }
        });

        cashBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, MarketingList.class);
                startActivity(intent);
                finish();
            }
        });

        // Starts a fresh copy of this screen, which reloads the gallery and drops any picked but
        // unuploaded images.
        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, GalleryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, ProfileInstallActivity.class);
                startActivity(intent);
                finish();
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, OrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Opens the hint video with whatever id the gallery response supplied.
        findViewById(R.id.imgHintVideo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(GalleryActivity.this, YoutubePlayActivity.class).putExtra("VideoId", hintVideoId));
            }
        });

        // Delete first asks for confirmation through showDeleteDialog.
        deleteButton.setOnClickListener(view -> showDeleteDialog(view));
    }

    /**
     * Parses the gallery JSON. status, url and hint_video_id are read before the status test, so a
     * response lacking any of them throws JSONException, which is only printed and leaves the grid
     * empty. For status "1" each entry of the "galery" array becomes a tile whose URL is url plus
     * the image name and whose label is the id; for example url "u/" and image "a.jpg" give the
     * tile URL "u/a.jpg".
     */
    private void showGallery(final String response)
    {
        Log.e("gallerry_response", response);
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            String url = jsonObject.getString("url");
            hintVideoId = jsonObject.getString("hint_video_id");
            items = new ArrayList<>();
            ArrayList<String> images = new ArrayList<String>();
            if (status.equalsIgnoreCase("1"))
            {


                JSONArray galleryArray = jsonObject.getJSONArray("galery");
                for (int i = 0; i < galleryArray.length(); i++)
                {
                    JSONObject imageJson = galleryArray.getJSONObject(i);
                    String imageName = imageJson.getString("image");
                    String image_id = imageJson.getString("id");

                    GalleryItem item = new GalleryItem();
                    item.setUrl(url + imageName);
                    item.setLabel(image_id);
                    Log.e("images", url + imageName);
                    images.add(url + imageName);
                    // Appended in the same order as items so deleteSelectedImages can pair ids,
                    // names and tiles by index.
                    imageIds.add(image_id);
                    imageNames.add(imageName);
                    items.add(item);
                }


                GalleryAdapter adapter = new GalleryAdapter(GalleryActivity.this, items, images, imageIds);
                galleryRecycler.setAdapter(adapter);
                // Any toggle in the grid makes the Delete button visible; nothing here hides it
                // again.
                adapter.setOnToggleListener(new GalleryAdapter.OnToggleListener()
                {
                    @Override
                    public void onToggle(int position)
                    {
                        if(imageIds != null) {
                            deleteButton.setVisibility(imageIds != null ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            } else
            {
                // Any status other than "1" only shows this toast and leaves the grid as it was.
                Toast.makeText(GalleryActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void onAddButtonClick(View view)
    {
        uploadImages();
    }

    /**
     * Only YES goes on to deleteSelectedImages; NO just closes the dialog and changes nothing.
     */
    private void showDeleteDialog(View view)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(GalleryActivity.this);
        dialog.setTitle("Delete Business Gallery");

        dialog.setMessage("Are you sure want to Delete Business Photo?");

        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                deleteSelectedImages();
            }
        });

        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * key is the index of the tapped row in the options array of showImageSourceDialog: 0 is Take
     * Photo, and any other value opens the gallery picker.
     */
    private void handleSourceChoice(DialogInterface dialog, int key)
    {
        if (key == 0){
            // An empty MediaStore row is inserted first so the camera writes into it. Its URI is
            // kept in cameraImageUri for onActivityResult to resolve.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            cameraImageUri = GalleryActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera save the full-size image into the inserted row instead
            // of returning only a small thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_REQUEST);
        }else{
// for choosing from gallery
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            // setType clears the data URI given to the constructor, so the picker is matched by
            // the image MIME type alone.
            intent.setType("image/*");
            // Lets the user pick several images at once; they come back as ClipData, which
            // onActivityResult walks item by item.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Images"), GALLERY_PICTURE);
        }
    }

    @SuppressLint("IntentReset")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void showImageSourceDialog()
    {
        // The order here fixes the key values handleSourceChoice tests: index 0 takes a photo,
        // index 1 picks from the gallery.
        CharSequence options[] = new CharSequence[]{"Take Photo", "Choose from Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
        builder.setTitle("Select Photo!");
        builder.setItems(options, (dialog, key) ->
                handleSourceChoice( dialog, key));

        builder.setNegativeButton("Cancel", (dlg, key) ->
                dlg.dismiss());

        //create and show alert dialog
        builder.show();

    }

    /**
     * user_id is both appended to galleryUrl and sent as a parameter; the response string is
     * handed to showGallery.
     */
    private void loadGalleryImages()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);

        new ServerRequest(GalleryActivity.this, ApiUrls.galleryUrl+ userId, response ->
                showGallery(response), params, true);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker leaves selectedFiles untouched.
     * Each returned image is resolved to a file path through MediaStore, compressed, appended to
     * selectedFiles, and the preview strip gets a new adapter over the whole list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == CAMERA_REQUEST)
            {
                // The camera result carries no URI to read here; the row inserted before launch is
                // resolved to its file path instead.
                String imagePath = getImagePath(cameraImageUri);
                photoFile = new File(imagePath);
                try
                {
                    Compressor compressor = new Compressor(GalleryActivity.this);
                    // Compressor scales the image to fit within 390 by 600 pixels before it is
                    // queued; the same bounds are used for gallery picks below.
                    compressor.setMaxWidth(390);
                    compressor.setMaxHeight(600);
                    resizedFile = compressor.compressToFile(photoFile);

                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                selectedFiles.add(resizedFile);
                // A new adapter over the full list replaces the old one, so earlier picks stay
                // visible alongside the new one.
                ImagePreviewAdapter imageAdapter = new ImagePreviewAdapter(GalleryActivity.this, selectedFiles);
                coverRecycler.setAdapter(imageAdapter);

                if (selectedFiles != null)
                {
                    addButton.setVisibility(View.VISIBLE);
                } else
                {
                    addButton.setVisibility(View.GONE);
                }

            } else if (requestCode == GALLERY_PICTURE)
            {
                File imageFile = null;
                if (data != null)
                {
                    ClipData clipData = null;
                    // ClipData is only read from API 23 (M) up; below that only the single URI
                    // from getData() is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        clipData = data.getClipData();
                    }
                    if (clipData != null)
                    {
                        // Multi-select: each returned URI is resolved, compressed and appended in
                        // turn, and one without a path is skipped with a toast.
                        for (int i = 0; i < clipData.getItemCount(); i++)
                        {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            String path = getImagePathOrNull(uri);
                            // A provider that keeps no file path gives none; that image is skipped.
                            if (path == null)
                            {
                                Toast.makeText(GalleryActivity.this, "Cannot retrieve the selected image", Toast.LENGTH_SHORT).show();
                                continue;
                            }
                            imageFile = new File(path);

                            try
                            {
                                Compressor compressor = new Compressor(GalleryActivity.this);
                                compressor.setMaxWidth(390);
                                compressor.setMaxHeight(600);
                                resizedFile = compressor.compressToFile(imageFile);
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            selectedFiles.add(resizedFile);

                        }
                    } else
                    {
                        // Single pick: a URI with no file path returns from the method here, so
                        // neither the Add button nor the preview strip is refreshed.
                        Uri selectedImage = data.getData();
                        String path = getImagePathOrNull(selectedImage);
                        if (path == null)
                        {
                            Toast.makeText(GalleryActivity.this, "Cannot retrieve the selected image", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imageFile = new File(path);
                        try
                        {
                            Compressor compressor = new Compressor(GalleryActivity.this);
                            compressor.setMaxWidth(390);
                            compressor.setMaxHeight(600);
                            resizedFile = compressor.compressToFile(imageFile);
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        selectedFiles.add(resizedFile);
                    }
                }

                // After a gallery pick with a path, the Add button is shown and the preview strip
                // is rebuilt from the whole list.
                if (selectedFiles != null)
                {
                    addButton.setVisibility(View.VISIBLE);
                } else
                {
                    addButton.setVisibility(View.GONE);
                }
                ImagePreviewAdapter imageAdapter = new ImagePreviewAdapter(GalleryActivity.this, selectedFiles);
                coverRecycler.setAdapter(imageAdapter);

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putParcelable("cameraImageurl", cameraImageUri);
    }

    /**
     * Back always opens the dashboard, passing user_id, and finishes this screen instead of
     * returning to whatever launched it.
     */
    @Override
    public void onBackPressed()
    {
        Intent call_dashboard = new Intent(GalleryActivity.this, DashboardActivity.class);


            call_dashboard.putExtra("user_id", userId);
            startActivity(call_dashboard);
            finish();

    }

    /**
     * On status "1" the screen restarts itself, so the new images are fetched again and
     * selectedFiles starts empty; any other status shows nothing. Every exception, including
     * malformed JSON, is only printed.
     */
    private void handleAddResponse(final String response)
    {
        Log.e("response", response);
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equals("1"))
            {
                Toast.makeText(GalleryActivity.this, "Images Added Successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(GalleryActivity.this, GalleryActivity.class);
                startActivity(intent);
                finish();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * The Up arrow opens the dashboard only when this screen was launched with a notification
     * extra; in both cases it finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            notification = getIntent().getStringExtra("notification");
            if (notification != null)
            {
                Intent call_dashboard = new Intent(GalleryActivity.this, DashboardActivity.class);
                call_dashboard.putExtra("user_id", userId);
                startActivity(call_dashboard);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keys each file by its position, so three picks become image[0], image[1] and image[2], and
     * hands them with user_id to ServerRequest for partnerGalleryUrl plus the user id; the reply
     * goes to handleAddResponse.
     */
    public void uploadImages()
    {
        fileParams = new HashMap<>();
        params = new HashMap<>();
        params.put("user_id", userId);
        for (int i = 0; i < selectedFiles.size(); i++)
        {
            fileParams.put("image[" + i + "]", selectedFiles.get(i));
        }

        Log.e("Post", fileParams.toString());

        new ServerRequest(GalleryActivity.this, ApiUrls.partnerGalleryUrl + userId, response ->
            handleAddResponse(response), fileParams, params, true);
    }

    /**
     * Reads the DATA column of the first row the query returns; the result is null when the query
     * yields no cursor or that column holds null. getColumnIndexOrThrow throws if the provider has
     * no such column.
     */
    public String getImagePathOrNull(Uri uri)
    {
        String path = null;
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null)
        {
            int colulmIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(colulmIndex);
        }
        return path;
    }

    /**
     * Same lookup as getImagePathOrNull but without the cursor null check; it is used for the
     * camera row this screen inserted itself.
     */
    public String getImagePath(Uri uri)
    {
        String path = null;
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        int colulmIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(colulmIndex);
        return path;
    }

    /**
     * Builds a JSON body from every tile whose getVisibility() returns 1 and posts it to
     * deleteMultipleGalleryUrl with the token header. For example, marked ids 5 and 9 give
     * {"user_id":"7","image":[{"image_id":"5","image":"a.jpg"},{"image_id":"9","image":"b.jpg"}]}.
     * The progress dialog shown first is dismissed by the listeners of that request; status "1"
     * restarts the screen to reload the grid, and anything else shows a retry toast.
     */
    public void deleteSelectedImages()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);

        StringRequest req = new StringRequest(Request.Method.POST, ApiUrls.addMultipleDirUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("resonse_orderrrr", response);
                        progressDialog.dismiss();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                    }
                }) {
        };
        try {
            RequestQueue queue = Volley.newRequestQueue(this);
            final JSONObject data = new JSONObject();
            data.put("user_id", userId);
            JSONArray deleteList = new JSONArray();


            // Loops over imageIds but reads items at the same index, relying on showGallery having
            // filled both lists in step.
            for (int i = 0; i < imageIds.size(); i++)
            {
                if (items.get(i).getVisibility() == 1)
                {
                    final JSONObject entry = new JSONObject();
                    try {
                        entry.put("image_id", imageIds.get(i));
                        entry.put("image", imageNames.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    deleteList.put(entry);
                }
            }
            // The list goes under "image" even when empty, so a delete with nothing marked still
            // posts the user id and an empty array.
            data.put("image", deleteList);
            Log.e("data", data.toString() + deleteList);
            final String requestBody = data.toString();

            queue.add(new StringRequest(Request.Method.POST, ApiUrls.deleteMultipleGalleryUrl, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    Log.i("LOG_VOLLEY", response);
                    try {
                        JSONObject result = new JSONObject(response);
                        String  status = result.getString("status");
                        if (status.equalsIgnoreCase("1"))
                        {
                            Intent intent = new Intent(GalleryActivity.this, GalleryActivity.class);
                            startActivity(intent);
                            finish();
                            progressDialog.dismiss();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(GalleryActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(GalleryActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = null;
                    try {
                        responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        Log.e("res", responseString);
                    } catch (UnsupportedEncodingException e) {
                        responseString = new String(response.data);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("token", apiToken);
                    return headers;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
