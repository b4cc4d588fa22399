/*
 * Shows the partner's product categories in a vertical list fetched from the server. onCreate
 * reads the UserID and TokenID extras, then loadCategories posts a request that carries the user
 * id in both the query and the body and the token as a header. The "p_cat" array in the reply
 * becomes Category objects bound through a new ManageCategoryAdapter, pull-to-refresh repeats the
 * load, and the shared request queue is stopped in onDestroy.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ldb.partner.R;
import com.velroto.partner.adapter.ManageCategoryAdapter;
import com.velroto.partner.model.Category;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageCategoryAct extends AppCompatActivity {

    private RecyclerView categoryList;
    private String userId, tokenId;
    private ManageCategoryAdapter categoryAdapter;
    /**
     * Backing list for the adapter; emptied at the start of every load so a refresh replaces the
     * entries instead of appending to them.
     */
    private ArrayList<Category> categoryArrayList = new ArrayList<Category>();
    /** One queue for every load of this screen, stopped with it. */
    private RequestQueue requestQueue;


    public void loadCategories() {
        categoryArrayList.clear();

        // Dismissed in both the success and the error listener, so the dialog closes whatever the
        // outcome.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", false);
        String url = "https://www.vendor-portal.example/app/partner/p_cat.php?user_id=" + userId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response_order", response);
                progressDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a reply such as {"p_cat":[{"id":"7","name":"Tea"}]}; a missing key
                    // or field throws JSONException, which is logged and skips binding a new
                    // adapter.
                    JSONArray jsonArray = jsonObject.getJSONArray("p_cat");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        String categoryId = jo.getString("id");
                        String categoryName = jo.getString("name");
                        category.setId(categoryId);
                        category.setName(categoryName);
                        categoryArrayList.add(category);

                    }
                    // A new adapter is built over the same list on every successful load.
                    categoryAdapter = new ManageCategoryAdapter(categoryArrayList, ManageCategoryAct.this);
                    categoryList.setAdapter(categoryAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("JSONException", "JSONException");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("onErrorResponse", "onErrorResponse");
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError { //INSERTING TO THE KEY FOR VALIDATIN REQUESR
                Map<String, String> headers = new HashMap<String, String>();
                // The token travels as a request header, apart from the user_id POST parameter
                // below.
                headers.put("token", tokenId);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError //TO SEND THE POST DATA TO THE SERVER
            {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("user_id", userId);
                return params;
            }
        };

        // Created on the first load and reused by later refreshes, so every request of this screen
        // goes through one queue.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_product_category);
        categoryList = (RecyclerView) findViewById(R.id.recyclerCategory);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(linearLayoutManager);
        Bundle bd = getIntent().getExtras();
        if (bd != null) {

            userId = bd.getString("UserID");

            tokenId = bd.getString("TokenID");

            Log.d("UserID", userId);


        }

        loadCategories();

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.refreshPage);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
                // The pull spinner stops at once; the progress dialog shows the load instead.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

}
