/*
 * Sends one HTTP POST through the Ion library as soon as it is constructed, and hands the response
 * body, as a string, to a ResponseCallback. The constructor checks connectivity and builds a
 * progress dialog, which is shown only when asked. It then calls send, which turns the string
 * params into multipart text parts and the files into file parts, attaches the stored api_token as
 * a token header and registers a completion handler. That handler passes the result to the
 * callback and then dismisses the dialog, so showProgressDialog must run before send.
 */
package com.velroto.partner.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.StringPart;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.Builders.Any.M;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.future.ResponseFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServerRequest {

    private Context context;
    private String url;
    private String method;
    private HashMap<String, String> params;
    private ResponseCallback callback;
    private Boolean showProgress;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    private HashMap<String, File> files;

    /**
     * Multipart upload form. When no network is connected nothing happens: no dialog, no request,
     * and the callback is never called.
     */
    public ServerRequest(Context cxt, String url, ResponseCallback callback, HashMap<String, File> files, HashMap<String, String> params, boolean show) {
        this.context = cxt;
        this.url = url;
        this.files = files;
        this.params = params;
        this.callback = callback;
        this.showProgress=show;
        this.method = "POST";
        if (isNetworkAvailable()) {
            showProgressDialog();
            send();
        }
    }

    /**
     * Text-only form. The empty files map makes send take the params-only or the header-only
     * branch.
     */
    public ServerRequest(Context cxt, String url, ResponseCallback callback, HashMap<String, String> params, boolean show) {
        this.context = cxt;
        this.url = url;
        this.files = new HashMap<>();
        this.params = params;
        this.callback = callback;
        this.showProgress=show;
        this.method = "POST";
        if (isNetworkAvailable()) {
            showProgressDialog();
            send();
        }
    }

    /**
     * Returns true as soon as any interface reports CONNECTED, for example when Wi-Fi is off but
     * mobile data is connected. Returns false if the system service or its list is absent.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo nwInfo : allNetworkInfo) {
                    if (nwInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void send() {

        // The token is read from PartnerPrefs' api_token (where sign-in saves it) each time send
        // runs, so a newly saved token applies to the next request.
        prefs = context.getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);

        // Each entry becomes one text part, and a null value is sent as an empty string. HashMap
        // iteration order is unspecified, so the order of parts on the wire need not match
        // insertion order.
        List ionParams = new ArrayList<>();
        if (params.size() != 0) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                value = value == null ? "" : value;
                ionParams.add(new StringPart(key, value));
            }
        }

        // Null files are dropped here, so a map holding only nulls behaves like no files and falls
        // through to a later branch.
        List ionFiles = new ArrayList<>();
        if (files.size() != 0) {
            for (String key : files.keySet()) {
                File file = files.get(key);
                if (file != null) {
                    ionFiles.add(new FilePart(key,file));
                }
            }
        }

        final ResponseFuture<String> builder;
        // Files go in the first branch, with the params if there are any. With neither, the last
        // branch sends only the header.
        if (ionFiles.size() != 0) {
            LoadBuilder<B> loader = Ion.with(context);
            loader.load(method, url);
            builder = ((M) ((M) ((B) ((B) loader).setHeader("token",prefs.getString("api_token",null)))
                    .addMultipartParts(ionFiles))
                    .addMultipartParts(ionParams))
                    .asString();
            builder.setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    try{
                        callback.onResult(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onResult("");
                    }finally {
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }
                }
            });
        } else if (ionParams.size() != 0) {
            LoadBuilder<B> loader =Ion.with(context);
            loader.load(method, url);
            builder = ((M) ((B) ((B) loader).setHeader("token",prefs.getString("api_token",null)))
                    .addMultipartParts(ionParams))
                    .asString();
            builder.setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    try{
                        callback.onResult(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onResult("");
                    }finally {
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }
                }
            });
        } else {
            LoadBuilder<B> loader =Ion.with(context);
            loader.load(method, url);
            builder = ((B) ((B) loader).setHeader("token",prefs.getString("api_token",null)))
                    .asString();
            builder.setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    try{
                        callback.onResult(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onResult("");
                    }finally {
                        progressDialog.dismiss();
                        progressDialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * The dialog object is created even when showProgress is false, because every completion
     * handler in send dismisses it unconditionally.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        if(showProgress) {
            progressDialog.show();
        }
    }

    /**
     * Receives the raw response text. It can be called twice for one request when the first call
     * throws, the second time with an empty string.
     */
    public interface ResponseCallback {
        void onResult(String response);
    }
}
