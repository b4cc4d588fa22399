/*
 * Shows the stored user's cashback history as a vertical list. onCreateView reads the user id and
 * API token from the PartnerPrefs preferences, finds the empty-state layout and the RecyclerView,
 * and only then calls loadCashbacks, so the request and its handler find all four already set.
 * loadCashbacks posts one Volley request and turns each entry of the reply's cashback array into
 * an AddressDetails with a reformatted date. Only after the whole array is read does it build a
 * CashHistoryAdapter over that list. The inner adapter binds name, expiration, amount and date to
 * each row and picks the icon and text colour from the expiration text.
 */
package com.velroto.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.model.AddressDetails;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashHistoryFragment extends Fragment {
    /**
     * Gets its layout manager, animator and adapter only inside the response handler, so it has no
     * adapter until a reply has been parsed.
     */
    RecyclerView historyList;
    /**
     * Replaced by a new list at the start of each loadCashbacks call. The adapter keeps the list
     * it was built with, so a later load fills a different list from the one already on screen.
     */
    private List<AddressDetails> cashbacks;
    private CashHistoryAdapter adapter;
    /**
     * Made visible when the reply's status is anything other than "1"; nothing in this class hides
     * it again.
     */
    private LinearLayout emptyLayout;
    /**
     * Read from preferences in onCreateView. userId falls back to "0" and apiToken to null when
     * the keys are missing.
     */
    String userId, apiToken;
    public SharedPreferences prefs;

    /**
     * Sends the user id both in the query string and as a POST parameter, and the token as a
     * "token" header. The dialog is dismissed after the status is read, on a JSONException and on
     * a Volley error.
     */
    private void loadCashbacks() {
        cashbacks = new ArrayList<>();
        // Not cancelable, so it covers the screen until one of the handlers dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        final String url = "https://www.partner-service.example/app/partner/cashback.php?user_id="+userId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    final String status=jsonObject.getString("status");
                    progressDialog.dismiss();
                    // A status other than "1" only reveals the empty layout and parsing carries
                    // on. A reply without a cashback array then ends in the JSONException catch,
                    // and the list gets no adapter.
                    if (!status.equalsIgnoreCase("1")){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    JSONArray jsonArray=jsonObject.getJSONArray("cashback");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject cashbackJson=jsonArray.getJSONObject(i);
                        Log.d("response_stat_inl",responseStr);
                        AddressDetails addressDetails=new AddressDetails();
                        // The reply time is parsed with this pattern and printed again with the
                        // weekday, a day-month-year date and a 12-hour clock. For example, a time
                        // of 14:05:09 comes out as 02:05:09 PM, after the weekday name and a
                        // three-letter month.
                        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String finaldate = "";
                        // An addate that does not fit the input pattern leaves date as the empty
                        // string and the loop goes on. A missing addate key, by contrast, throws
                        // JSONException out of the whole handler.
                        try {
                            Date addedDate = simpleDate.parse(cashbackJson.getString("addate"));
                            long timeInMilliseconds = addedDate.getTime();
                            finaldate = new SimpleDateFormat("EEEE, dd-MMM-yyyy hh:mm:ss a").format(timeInMilliseconds);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        addressDetails.date=finaldate;
                        addressDetails.name=cashbackJson.getString("name");
                        addressDetails.expiry=cashbackJson.getString("expiration");
                        addressDetails.amount=cashbackJson.getString("amount");
                        // These three values are not stored in the row. A missing key among them
                        // still throws JSONException and abandons the entire list.
                        String status1 = cashbackJson.getString("status");
                        String id = cashbackJson.getString("id");
                        String image = cashbackJson.getString("image");
                        Log.d("addate",cashbackJson.getString("addate"));

                        cashbacks.add(addressDetails);
                        progressDialog.dismiss();

                    }
                    // Built once after the loop, so all rows appear together. setHasFixedSize
                    // tells the RecyclerView that its own size does not change with the adapter's
                    // contents.
                    adapter = new CashHistoryAdapter(cashbacks, getActivity());
                    historyList.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    historyList.setLayoutManager(layoutManager);
                    historyList.setItemAnimator(new DefaultItemAnimator());
                    historyList.setAdapter(adapter);
                }catch (JSONException e) {
                    e.printStackTrace();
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

        // Each call creates a new request queue and clears its cache before the request is added.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_search_cash_history, container, false);

        prefs = getActivity().getSharedPreferences("PartnerPrefs",
                Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", "0");
        apiToken = prefs.getString("api_token", null);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.LinDataNotAvailable);
        historyList = (RecyclerView) rootView.findViewById(R.id.search_recycler_history);
        // Called from onCreateView, so every new view of this fragment sends a fresh request.
        loadCashbacks();
        return rootView;
    }
    /**
     * Keeps the list it is given as its data without copying it; the context argument is not
     * stored.
     */
    public class CashHistoryAdapter extends RecyclerView.Adapter<CashHistoryAdapter.CashHistoryViewHolder> {
        private List<AddressDetails> items;
        public class CashHistoryViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private TextView expiryText;
            private TextView amountText;
            private TextView dateText;
            private ImageView statusIcon;

            /**
             * Looks up the row views once per holder so that binds only set values. The
             * txtExpiryDate view is found but not kept.
             */
            public CashHistoryViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.historyName);
                expiryText = (TextView) itemView.findViewById(R.id.min_bill_txt);
                amountText = (TextView) itemView.findViewById(R.id.min_bill);
                dateText = (TextView) itemView.findViewById(R.id.date_txt);
                statusIcon = (ImageView) itemView.findViewById(R.id.imgCashBack);
                TextView tvEx = (TextView) itemView.findViewById(R.id.txtExpiryDate);
            }
        }

        public CashHistoryAdapter(List<AddressDetails> cashbacks, Context context) {
            this.items = cashbacks;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CashHistoryViewHolder holder, int position) {
            // Text, icon and both colours are set on every bind because a recycled holder still
            // shows the values of the row it last displayed.
            holder.nameText.setText(items.get(position).name);
            holder.expiryText.setText(items.get(position).expiry);
            holder.amountText.setText(items.get(position).amount);
            holder.dateText.setText(items.get(position).date);

            // An item counts as redeemed only when the expiration text matches "Redeem By
            // Merchant" exactly, with the same case. Redeemed items get a grey name and amount,
            // the others the layout's #212121 again.
            if (items.get(position).expiry.equals("Redeem By Merchant")){
                holder.statusIcon.setBackgroundResource(R.drawable.icon_offer_redeemed);
                holder.nameText.setTextColor(Color.parseColor("#7E7E7E"));
                holder.amountText.setTextColor(Color.parseColor("#7E7E7E"));
            }else{
                holder.statusIcon.setBackgroundResource(R.drawable.icon_offer_available);
                holder.nameText.setTextColor(Color.parseColor("#212121"));
                holder.amountText.setTextColor(Color.parseColor("#212121"));
            }
        }

        @Override
        public CashHistoryViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_cash_history, parent, false);
            return new CashHistoryViewHolder(view);
        }
    }
}
