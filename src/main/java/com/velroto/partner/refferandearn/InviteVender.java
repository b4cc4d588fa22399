/*
 * Shows the partner's referral link and the invite actions. onCreate reads the stored user id and
 * token and starts LoadInviteTask. When the reply succeeds, that task fills the link text and the
 * invite message. onCreate also wires the buttons: copy the link, open the terms page, share the
 * invite message, and open the earnings tree. The "HideEarning" extra decides whether the earnings
 * entry is shown.
 */
package com.velroto.partner.refferandearn;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.dialog.WrongOtpDialog;
import com.velroto.partner.request.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteVender extends AppCompatActivity {

    SharedPreferences prefs;
    String userId;
    String apiToken;
    /**
     * LoadInviteTask sets this only when the reply has a live session and status "1"; until then
     * it stays null.
     */
    String inviteMessage;
    TextView tapCopy,referralLink;

    RelativeLayout referNowLayout,earningLayout,termsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        prefs = getSharedPreferences(
                "PartnerPrefs", Context.MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        apiToken = prefs.getString("api_token", null);

        referralLink = (TextView)findViewById(R.id.refferal_link);
        referNowLayout = (RelativeLayout)findViewById(R.id.layout_reffer_now);
        earningLayout = (RelativeLayout)findViewById(R.id.layout_my_earning);
        tapCopy = (TextView)findViewById(R.id.tap_copy);
        termsLayout = (RelativeLayout)findViewById(R.id.term_condition);



        // async task

        new LoadInviteTask().execute();

        //getting string
        Bundle extras = getIntent().getExtras();
        // With no extras, the earnings entry keeps the visibility set in the layout. With extras,
        // it is hidden only when HideEarning equals "True" in any letter case, so a missing key
        // shows it.
        if (extras != null) {

            String hideThis = extras.getString("HideEarning");
            if (hideThis !=null && hideThis.equalsIgnoreCase("True")){
                earningLayout.setVisibility(View.GONE);
            }
            else{
                earningLayout.setVisibility(View.VISIBLE);
            }

        }



        // A long-press on the link and a tap on the copy label both put the link's current text on
        // the clipboard. Before the reply arrives, that text is whatever the layout set.
        referralLink.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(referralLink.getText());

                Toast.makeText(InviteVender.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        tapCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(referralLink.getText());

                Toast.makeText(InviteVender.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });


        // Opens the terms screen with status "2", which TermAndConditionDist adds to its request
        // URL as a query value.
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteVender.this, TermAndConditionDist.class);
                intent.putExtra("status","2");
                startActivity(intent);
            }
        });






        // Shares inviteMessage as plain text through any app that handles ACTION_SEND with the
        // text/plain type; the empty-string prefix turns the extra into a String.
        referNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,""+inviteMessage );
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });




        // Opens the tree screen and then finishes this one, so this screen is gone from the stack
        // once the tree opens.
        earningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteVender.this, TreeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });







    }




    /**
     * onPreExecute shows a non-cancelable dialog on the UI thread. doInBackground posts the user
     * id with the token and keeps the reply in result. onPostExecute reads that field on the UI
     * thread to fill the link and the message.
     */
    private class LoadInviteTask extends AsyncTask<String, String, JSONObject> {

        private JSONObject result;
        ProgressDialog progressDialog;

        @Override
        protected JSONObject doInBackground(String... args) {

            // Errors are caught and dropped, so result stays null when the request or the logging
            // fails.
            try {

                JSONObject params = new JSONObject();

                params.put("user_id", userId);


                JsonRequest req = new JsonRequest();
                req.method = "POST";
                req.authToken = apiToken;
                // The user id is sent twice: in the query string and in the JSON body.
                req.url = ApiUrls.inviteVendorUrl+"?user_id="+userId;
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
                // A null result becomes the text "null", which does not parse as a JSON object, so
                // the catch closes the dialog.
                JSONObject jsonObject = new JSONObject(String.valueOf(result));

                Log.e("response", String.valueOf(result));

                String sessionStatus = jsonObject.getString("session");

                if (sessionStatus.equalsIgnoreCase("1")){

                    String dataStatus = jsonObject.getString("status");

                    // The link text and inviteMessage are set only when status is "1". Otherwise a
                    // toast appears and the link keeps its earlier text.
                    if (dataStatus.equalsIgnoreCase("1")){



                        referralLink.setText(jsonObject.getString("url"));

                        inviteMessage = jsonObject.getString("message");



                    }
                    else{
                        Toast.makeText(InviteVender.this,"No Data Invite",Toast.LENGTH_SHORT).show();
                    }



                }else {
                    new WrongOtpDialog().showWrongOtpDialog(InviteVender.this, "Session Expire!!!");
                }


                // Runs after either branch. A missing "session", "status", "url" or "message" key
                // throws JSONException first; the catch closes the dialog instead.
                progressDialog.dismiss();

            } catch (JSONException e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(InviteVender.this,
                    "", "Loading...", false);
        }
    }


}
