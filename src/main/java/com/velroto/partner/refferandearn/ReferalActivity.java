/*
 * Landing screen for the partner's referral or distribution program. onCreate reads the stored
 * user id and token, sets up the toolbar and picks one of two layouts from the "HideNetwork"
 * extra. It then starts LoadReferalTask, which fills the wallet amount, profile details and promo
 * images from the server reply. Clicks open the invite, tree and history screens, and the invite
 * screen receives the same hideNetwork value.
 */
package com.velroto.partner.refferandearn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ldb.partner.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.dialog.WrongOtpDialog;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferalActivity extends AppCompatActivity {

    RecyclerView promoRecycler,promoRecycler2;
    RelativeLayout inviteLayout,historyLayout;
    ImageView profileImage;
    TextView shopNameText,mobileText,walletAmount;

    SharedPreferences prefs;
    String userId;
    String apiToken;

    ArrayList<LevelItem> offerList;
    PromoAdapter offerAdapter;
    private RoundedImageView itemImage;
    /**
     * Raw "HideNetwork" extra. It is null when there are no extras or the key is absent, and it is
     * passed on unchanged to InviteVender.
     */
    private String hideNetwork;
    private RelativeLayout treeLayout;
    private LinearLayout refEarnLayout;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal);

        prefs = getSharedPreferences(
                "PartnerPrefs", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        apiToken = prefs.getString("api_token", null);


        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        promoRecycler = (RecyclerView)findViewById(R.id.recycler_promo);
        promoRecycler2 = (RecyclerView)findViewById(R.id.recycler_promo2);
        inviteLayout = (RelativeLayout)findViewById(R.id.layout_invite);
        historyLayout = (RelativeLayout)findViewById(R.id.layout_history);
        RelativeLayout historyRedeem = (RelativeLayout)findViewById(R.id.layout_redeem);
        profileImage =(ImageView)findViewById(R.id.profile_image);
        shopNameText =(TextView)findViewById(R.id.profile_id);
        mobileText =(TextView)findViewById(R.id.profile_email);
        walletAmount =(TextView)findViewById(R.id.wallet_amount);
        treeLayout =(RelativeLayout) findViewById(R.id.layout_tree);
        itemImage =findViewById(R.id.item_image);
        refEarnLayout =findViewById(R.id.LinRefEarn);
        toolbarTitle = findViewById(R.id.toolbarLdb);

        TextView txtReferEarn = (TextView)findViewById(R.id.txtReferEarn);
        // Html.fromHtml renders the font and b tags, so the asterisk shows bold and colored inside
        // the plain sentence.
        txtReferEarn.setText(Html.fromHtml("Help other Businesses and Friends to get Online and to create there own Micro App. You get rewarded with Rs.<font color=#cc0029><b>*</b></font>500/-on per new subscription refereed by you.\n(*No offer codes applicable)"));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            hideNetwork = extras.getString("HideNetwork");

            // "True" in any letter case selects the refer-and-earn view: the tree entry and item
            // image are hidden, the refEarn text is shown, and the title reads "Refer & Earn". Any
            // other value, including a missing key, selects the distribute view.
            if (hideNetwork !=null && hideNetwork.equalsIgnoreCase("True")){
                treeLayout.setVisibility(View.GONE);
                itemImage.setVisibility(View.GONE);
                refEarnLayout.setVisibility(View.VISIBLE);
                toolbarTitle.setText("Refer & Earn");
            }
            else{
                treeLayout.setVisibility(View.VISIBLE);
                itemImage.setVisibility(View.VISIBLE);
                refEarnLayout.setVisibility(View.GONE);
                toolbarTitle.setText("Distribute And Earn");
            }

        }
        else{
            // With no extras at all, the distribute view is used, the same as the else branch
            // above.
            treeLayout.setVisibility(View.VISIBLE);
            itemImage.setVisibility(View.VISIBLE);
            refEarnLayout.setVisibility(View.GONE);
            toolbarTitle.setText("Distribute And Earn");
        }




        //async task
        new LoadReferalTask().execute();

        //start activity on layout click
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes hideNetwork as HideEarning, so InviteVender hides its earnings entry
                // exactly when this screen hides the tree; a null value leaves that entry shown.
                Intent intent = new Intent(ReferalActivity.this,InviteVender.class);
                intent.putExtra("HideEarning",hideNetwork);
                startActivity(intent);
            }
        });




        treeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReferalActivity.this,TreeActivity.class);
                startActivity(intent);
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReferalActivity.this,HistoryPage.class);
                startActivity(intent);
            }
        });

        // offerList is created after execute() is called but before it is used. onPostExecute is
        // posted to the UI thread and cannot run until onCreate returns.
        offerList =new ArrayList<>();


    }


    /**
     * The up arrow ends the screen; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }




    /**
     * Fetches the distribute-and-earn data for the stored user. onPreExecute shows a
     * non-cancelable dialog on the UI thread. doInBackground posts the user id with the token and
     * keeps the reply in result. onPostExecute reads that field to fill the screen.
     */
    private class LoadReferalTask extends AsyncTask<String, String, JSONObject> {

        private JSONObject result;
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(String... args) {

            // Any exception, including one from logging a null reply, is dropped, so result may be
            // null on return.
            try {

                JSONObject params = new JSONObject();

                params.put("user_id", userId);


                JsonRequest req = new JsonRequest();
                req.method = "POST";
                req.authToken = apiToken;
                req.url = ApiUrls.distiAndEarnUrl;
                req.requestBody = params;
                result = req.execute();

                Log.i("MSG", result.toString());
                Log.i("MSGgghh", params.toString());

            } catch (Exception e) {

            }


            return result;
        }

        protected void onProgressUpdate(String... progress) {

        }


        protected void onPostExecute(JSONObject feed) {
            try {
                // A null result becomes the text "null", which is not a JSON object, so parsing
                // throws and the catch closes the dialog.
                JSONObject jsonObject = new JSONObject(String.valueOf(result));

                Log.e("response", String.valueOf(result));

                String sessionStatus = jsonObject.getString("session");

                // A session value other than "1" shows the session-expired dialog. A status other
                // than "1" shows a toast and leaves every view unchanged.
                if (sessionStatus.equalsIgnoreCase("1")){

                    String dataStatus = jsonObject.getString("status");

                    if (dataStatus.equalsIgnoreCase("1")){

                        walletAmount.setText(jsonObject.getString("amount"));



                        // user_details supplies shopname to shopNameText, mobileno to mobileText,
                        // and a logo URL that Glide loads into the profile image.
                        JSONObject vendorObject = jsonObject.getJSONObject("user_details");

                        shopNameText.setText(vendorObject.getString("shopname"));
                        mobileText.setText(vendorObject.getString("mobileno"));

                        Glide.with(ReferalActivity.this)
                                .load(vendorObject.getString("logo"))
                                .into(profileImage);


                        // Each offer_img entry gives one LevelItem with only imageUrl set, taken
                        // from "img". The keys are read in order, so a failure partway leaves the
                        // wallet and profile views already filled.
                        JSONArray offerArray = jsonObject.getJSONArray("offer_img");

                        for (int i = 0; i <offerArray.length() ; i++) {

                            JSONObject offerObject = offerArray.getJSONObject(i);

                            LevelItem offerItem = new LevelItem();

                            offerItem.imageUrl = offerObject.getString("img");

                            // offerList is only appended to, and the task runs once per onCreate,
                            // so it holds only this reply's images.
                            offerList.add(offerItem);
                        }

                        // Both rows scroll sideways and share one PromoAdapter over the same list,
                        // so they show identical images; nested scrolling is turned off for each.
                        promoRecycler.setLayoutManager(
                                new LinearLayoutManager(ReferalActivity.this,
                                        LinearLayoutManager.HORIZONTAL, false));

                        offerAdapter = new PromoAdapter(offerList,ReferalActivity.this);
                        promoRecycler.setAdapter(offerAdapter);
                        promoRecycler.setNestedScrollingEnabled(false);

                        promoRecycler2.setLayoutManager(
                                new LinearLayoutManager(ReferalActivity.this,
                                        LinearLayoutManager.HORIZONTAL, false));

                        promoRecycler2.setAdapter(offerAdapter);
                        promoRecycler2.setNestedScrollingEnabled(false);

                    }
                    else{
                        Toast.makeText(ReferalActivity.this,"No Data found",Toast.LENGTH_SHORT).show();
                    }



                }else {
                    new WrongOtpDialog().showWrongOtpDialog(ReferalActivity.this, "Session Expire!!!");
                }


                // Runs after either branch. Any missing key throws JSONException before this line,
                // so it is not reached; the catch closes the dialog instead.
                progressDialog.dismiss();

            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ReferalActivity.this,
                    "", "Loading...", false);
        }
    }

}
