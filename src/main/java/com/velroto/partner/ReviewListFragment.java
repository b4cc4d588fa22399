/*
 * Fetches the stored user's reviews and lists them in a vertical RecyclerView through
 * ReviewAdapter2. onCreateView finds the list, reads the user id and token from PartnerPrefs and
 * then calls loadReviews, which posts one Volley request. Each entry of the reply's review array
 * becomes a ContactDetails with the user, the review text, the two ratings and the time. The
 * adapter is built over the filled list only after the loop.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.adapter.ReviewAdapter2;
import com.velroto.partner.model.ContactDetails;

import com.android.volley.AuthFailureError;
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

/**
 * Lists the reviews for the stored user.
 */
public class ReviewListFragment extends Fragment {
    Context context;
    RecyclerView reviewList;
    /**
     * Set when declared and replaced again at the start of each load, so an adapter from an
     * earlier load keeps its own list.
     */
    private List<ContactDetails> reviews = new ArrayList<>();
    private ReviewAdapter2 adapter;
    String userId, apiToken;
    public SharedPreferences prefs;

    /**
     * Sends the user id in the query string and as a POST parameter, and the token as a "token"
     * header.
     */
    private void loadReviews() {
        reviews = new ArrayList<>();
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        final String url = "https://www.partner-service.example/app/partner/review.php?user_id="+userId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                // A reply that comes after the fragment has left its screen (a rotation, say) has
                // nothing left to show.
                if (getActivity() == null) return;
                Log.d("responseList",responseStr);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    final String status=jsonObject.getString("status");

                    // Any status other than "1" shows a toast and leaves the list without a new
                    // adapter.
                    if (status.equalsIgnoreCase("1")){

                        JSONArray jsonArray=jsonObject.getJSONArray("review");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object=jsonArray.getJSONObject(i);
                            ContactDetails contactDetails=new ContactDetails();
                            contactDetails.user=object.getString("user");
                            contactDetails.review=object.getString("review");
                            contactDetails.dealRating=object.getString("deal_rating");
                            contactDetails.serviceRating=object.getString("service_rating");
                            // All five fields are read as strings, the ratings included. A missing
                            // key in any entry throws JSONException and drops the whole list.
                            contactDetails.time=object.getString("time");

                            reviews.add(contactDetails);
                            // The first entry dismisses the dialog. Later calls have no further
                            // effect; an empty list is dismissed after the loop.
                            progressDialog.dismiss();
                        }
                        progressDialog.dismiss();
                        // Built once after the loop, so all entries appear together. An empty
                        // review array gives an adapter over an empty list.
                        adapter = new ReviewAdapter2(reviews, getContext());
                        reviewList.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                        reviewList.setLayoutManager(layoutManager);
                        reviewList.setItemAnimator(new DefaultItemAnimator());
                        reviewList.setAdapter(adapter);
                    }
                    else{
                        Toast.makeText(getActivity(),"No Data Found!!!",Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply or a missing key ends here: the dialog is dismissed and no
                    // list is shown.
                    progressDialog.dismiss();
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

        // A new request queue is created for each load and its cache is cleared before the request
        // is added.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rating_deal, container, false);
        // Found before loadReviews runs, because the response handler sets this list's adapter.
        reviewList = (RecyclerView) rootView.findViewById(R.id.recycler_deal_rating);
        prefs = getActivity().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);
        // Every new view of this fragment sends a fresh request, for example after the view is
        // recreated.
        loadReviews();
        return rootView;
    }
}
