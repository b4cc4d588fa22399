/*
 * Shows the user's QR code image and cashback amount, fetched with a POST to ApiUrls.qrCodeUrl,
 * and lets the user save the on-screen layout as an image file. onCreateView reads the user id and
 * token from PartnerPrefs, finds the views and calls loadQrData. setUserVisibleHint calls
 * loadQrData again whenever the page becomes visible. Download starts a timed progress thread, and
 * at 100 the layout is measured, drawn into a bitmap and written by saveBitmap to the file
 * getQrFile names. The Show button takes the place of Download and opens a dialog whose Open
 * button passes that file to a viewer through a FileProvider URI.
 */
package com.velroto.partner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeFragment extends Fragment {

    SharedPreferences preferences;
    Button showButton, downloadButton;
    /**
     * Holds the most recent capture of the layout; each capture replaces it.
     */
    private Bitmap bitmap;
    String userId, apiToken;
    /**
     * The view that is captured and saved. It is assigned in onCreateView after loadQrData has
     * already started.
     */
    private LinearLayout qrLayout;
    ImageView qrImage;
    TextView amountText;
    /**
     * The progress is timed, not measured. It moves 5 points every 300 ms, so it takes 20 steps,
     * about 6 seconds, to reach 100. Only then are the layout captured and the file written, and
     * both are posted from the thread started here to the UI thread.
     */
    private void startDownload() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading File");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
        // With steps of 5 the counter lands exactly on 100 (5, 10 … 100), so the equality check
        // below fires on the last step only.
        final int totalProgressTime = 100;
        // simulated progress; the layout is saved once it reaches 100
        final Thread progressThread = new Thread() {
            @Override
            public void run() {
                int jumpTime = 0;

                while (jumpTime < totalProgressTime) {
                    try {
                        sleep(300);
                        jumpTime += 5;
                        // update the progress bar
                        progressDialog.setProgress(jumpTime);
                        if (progressDialog.getProgress() == 100) {
                            qrLayout.post(() -> {
                            try {
                                progressDialog.dismiss();
                                captureQrLayout();
                            } catch (Exception Ex) {
                                // A failed capture or save is told, and Download is offered again.
                                // The loop still ends, because jumpTime has already reached 100.
                                Ex.printStackTrace();
                                Log.d("Exception","HandleException");
                                Toast.makeText(getActivity(), "Could not save the QR code", Toast.LENGTH_SHORT).show();
                                showButton.setVisibility(View.GONE);
                                downloadButton.setVisibility(View.VISIBLE);
                            } finally {
                                Log.d("TAG","FinallyValue: "+"FinallyCalled");
                            }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        progressThread.start();
    }

    /**
     * Builds the path from external storage, the folder /PartnerAssist/QRCode/ and the package
     * name, and creates the folder if it is missing. It returns null only when that creation
     * fails. The file name is fixed, so each save overwrites the previous one.
     */
    private File getQrFile() {
       File mediaStorageDir =  new File(Environment.getExternalStorageDirectory() +
                "/PartnerAssist/QRCode/" + getActivity().getPackageName());
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        File mediaFile;
            String imageName="MI_QR_CODE"+".jpg";
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageName);
        return mediaFile;
    }

    /**
     * Measuring with UNSPECIFIED specs lets the layout take its full wanted size. Laying it out at
     * 0,0 with that size makes the drawing cache that size rather than the layout's on-screen
     * bounds.
     */
    private void captureQrLayout(){
        qrLayout.setDrawingCacheEnabled(true);
        qrLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        qrLayout.layout(0, 0, qrLayout.getMeasuredWidth(), qrLayout.getMeasuredHeight());
        qrLayout.buildDrawingCache(true);
        bitmap = Bitmap.createBitmap(qrLayout.getDrawingCache());
        qrLayout.setDrawingCacheEnabled(false);
        // save bitmap to external storage
        saveBitmap(bitmap);

    }

    /**
     * The Open button rebuilds the path from getQrFile plus the fixed file name and hands the viewer
     * a FileProvider content URI with read permission. If no viewer can be started, the exception
     * is only logged.
     */
    private void showOpenDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Completed");
        // The path shown here is only text. The saved file is the one getQrFile builds under
        // external storage.
        builder.setMessage("Download completed successfully to the given path\n\nPath//: InternalStorage/PartnerAssist/QRCode/" + getActivity().getPackageName());
        builder.setCancelable(false);
        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    final String appName = getActivity().getPackageName();
                    String folderPath = Environment.getExternalStorageDirectory() + "/PartnerAssist/QRCode/" + appName;
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // The authority is the package name plus ".fileprovider". getUriForFile needs
                    // a provider registered under that authority whose configured paths cover this
                    // folder.
                    Uri uri = FileProvider.getUriForFile(getActivity(), appName + ".fileprovider", new File(folderPath+"/MI_QR_CODE.jpg"));
                    intent.setDataAndType(uri, "image/*");
                    // This flag lets the receiving viewer read the content URI; without it the
                    // viewer has no access to the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Throws when getQrFile gives null or the file cannot be written. PNG is lossless, so the
     * quality value 90 is ignored.
     */
    private void saveBitmap(Bitmap bitmap){
        File imageFile = getQrFile();
        // A null file means the folder could not be created. Throwing here hands the failure to
        // the posted block in startDownload, which shows a toast and brings back the Download
        // button.
        if (imageFile == null){
            Log.d("TAG","Error creating media file, check storage permissions: ");
            throw new IllegalStateException("No folder for the QR code");
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("TAG","File not found: " + e.getMessage());
            // Both I/O failures are rethrown unchecked for the same handler in startDownload.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            Log.d("TAG","Error accessing file: " + e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    // reloads the QR data when the page becomes visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This load comes in addition to the one in onCreateView, so a page that is created and
        // then shown can fetch twice.
        if (isVisibleToUser) {
            loadQrData();
        }
    }
    /**
     * Posts user_id as a form parameter with the token header. On status "1", Glide loads the
     * reply's qr-code URL into qrImage and shows the loading drawable as a thumbnail until the
     * image arrives. The cashback amount is shown after the rupee sign. Any other status shows a
     * toast.
     */
    public void loadQrData(){
        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "", "Loading...", false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.qrCodeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                // A reply that comes after the fragment has left its screen (a rotation, say) has
                // nothing left to show.
                if (getActivity() == null) return;
                Log.d("responseEdit",responseStr);
                // Dismissed before parsing, so a JSONException leaves no dialog on screen.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    final String status=jsonObject.getString("status");
                    // All three keys are read before the status test. A failure reply without
                    // qr-code or cashback therefore ends in the JSONException catch and shows no
                    // toast.
                    final String url=jsonObject.getString("qr-code");
                    final String amount=jsonObject.getString("cashback");
                    if (status.equalsIgnoreCase("1")){
                        Glide.with(getActivity())
                                .load(url)
                                .thumbnail(Glide.with(getActivity()).load(R.drawable.loading1))
                                .into(qrImage);
                        amountText.setText("\u20b9"+amount);
                    }
                    else{
                        Toast.makeText(getActivity(),"No Data Found...",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        // A new queue is created for each load and its cache is cleared before the request is
        // added.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qr_code, container, false);

        preferences = getActivity().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "0");
        apiToken = preferences.getString("api_token", null);

        qrImage = (ImageView) rootView.findViewById(R.id.ivQrCode);
        amountText = (TextView) rootView.findViewById(R.id.tvAmount);

        Handler handler = new Handler();
        // Runs before the buttons and qrLayout are looked up. The response handler uses only
        // qrImage and amountText, which are already assigned.
        loadQrData();
        showButton = (Button) rootView.findViewById(R.id.BtnShow);
        // Show starts hidden and appears once Download is pressed. A failed save swaps the two
        // buttons back.
        showButton.setVisibility(View.GONE);
        qrLayout =(LinearLayout) rootView.findViewById(R.id.linRootLayout);
        downloadButton = (Button) rootView.findViewById(R.id.BtnDownloadQRCode);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The buttons swap as soon as the download starts, not when the file has been
                // written.
                startDownload();
                downloadButton.setVisibility(View.GONE);
                showButton.setVisibility(View.VISIBLE);
            }
        });
        showButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showOpenDialog();
            }
        });
        return rootView;
    }
}
