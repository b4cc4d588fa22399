/*
 * Reuses AddDeal's form and, once it is built, fetches the partner's whole deal list from
 * deal.php, then copies the entry whose id matches dealId into the inputs. userId, apiToken,
 * dealId, categoryId, the inputs and selectCategory all come from AddDeal, and saving stays
 * AddDeal's job.
 */
package com.velroto.partner;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editing a deal from the deal list (extra "dealId"): AddDeal's form, which posts to add_deal.php
 * under that deal_id instead of "0" for a new deal. The form starts from the deal's stored values,
 * read from the deal list, so saving changes only what the partner changed.
 */
public class EditDeal_Activity extends AddDeal {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so AddDeal's setup has finished before the request is sent.
        loadDeal();
    }

    public void loadDeal() {
        // There is no single-deal call here: the full list is fetched and searched.
        String url = "https://www.partner-service.example/app/partner/deal.php?user_id=" + userId;
        StringRequest dealRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray deals = new JSONObject(response).getJSONArray("deal");
                for (int i = 0; i < deals.length(); i++) {
                    JSONObject deal = deals.getJSONObject(i);
                    // Ids are compared as strings; when no id matches, nothing is filled and the
                    // form keeps its current values.
                    if (deal.getString("id").equals(dealId)) {
                        productNameInput.setText(deal.getString("product"));
                        priceInput.setText(deal.getString("serviceValue"));
                        discountInput.setText(deal.getString("discount"));
                        modelInput.setText(deal.getString("model_no_product_code"));
                        descriptionInput.setText(deal.getString("product_desc"));
                        quantityInput.setText(deal.getString("product_quantity"));
                        unitInput.setText(deal.getString("product_unit"));
                        serialInput.setText(deal.getString("snNumber"));
                        totalInput.setText(deal.getString("total_product"));
                        // Before the categories arrive, loadCategories selects this id itself.
                        categoryId = deal.getString("category_id");
                        selectCategory();
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and the form stays as it is.
                e.printStackTrace();
            }
        }, error -> Log.d("TAG", "error: " + error.getMessage())) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", apiToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(dealRequest);
    }
}
