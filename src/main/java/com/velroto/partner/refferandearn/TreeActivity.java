/*
 * Shows the signed-in partner's referral tree. It reads the user id and token from preferences,
 * posts them once to the tree endpoint on a background thread, and fills the summary text views
 * from the JSON. When status is "1" it also builds the level list and the upline list. onCreate
 * must find every view and create both lists before starting FetchTreeTask, because onPostExecute
 * writes to them on the UI thread.
 */
package com.velroto.partner.refferandearn;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.dialog.WrongOtpDialog;
import com.velroto.partner.request.JsonRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeActivity extends AppCompatActivity {

    RecyclerView levelRecycler,referRecycler;
    LevelAdapter levelAdapter;
    ReferAdapter referAdapter;
    SharedPreferences prefs;
    /**
     * Created empty in onCreate and only appended to, so every run of the task adds to whatever it
     * already holds.
     */
    ArrayList<LevelItem> levels;
    TextView ownerName,joiningText,earningText,activeText,expireText;
    /**
     * Built from the "upline" array and shared by reference with ReferAdapter.
     */
    ArrayList<UplineItem> uplines;
    String userId,apiToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);
        uplines = new ArrayList<>();
        // Credentials come from the "PartnerPrefs" preferences. If a key was never stored, its value
        // is null here and is sent on unchanged.
        prefs = getSharedPreferences("PartnerPrefs", MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        apiToken = prefs.getString("api_token", null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView ldbText = findViewById(R.id.toolbarLdb);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The title is blanked, and the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        levelRecycler = findViewById(R.id.level_recycler);
        referRecycler = findViewById(R.id.refer_recycler);
        levels = new ArrayList<>();
        ownerName = findViewById(R.id.owner_name);
        joiningText = findViewById(R.id.joining_text);
        earningText = findViewById(R.id.earning_text);
        activeText = findViewById(R.id.active_text);
        expireText = findViewById(R.id.expire_text);
        // The task starts last, after every field it touches has been set.
        new FetchTreeTask().execute();
    }

    // Loads the user's summary, per-level stats and upline list
    private class FetchTreeTask extends AsyncTask<String, String, JSONObject> {
        /**
         * Shown in onPreExecute, which runs on the UI thread before doInBackground. It is
         * non-cancelable because the last argument is false.
         */
        private ProgressDialog progressDialog;
        /**
         * Written by doInBackground and read again in onPostExecute, where it is the same object
         * passed as json.
         */
        private JSONObject response;

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject jsonObject=new JSONObject();
                // The user id goes both in the JSON body and in the query string of the URL.
                jsonObject.put("user_id",userId);

                JsonRequest jsonRequest=new JsonRequest();
                jsonRequest.method="POST";
                jsonRequest.authToken=apiToken;
                jsonRequest.url= ApiUrls.treeUrl+ "?user_id="+userId;
                jsonRequest.requestBody=jsonObject;
                // Blocks this worker thread until the request returns.
                response=jsonRequest.execute();
                Log.i("MSG",response.toString());
                Log.i("MSGgghh",jsonObject.toString());

            } catch (Exception e) {
            }
            // Any exception in the block is swallowed, so on failure this returns whatever
            // response already holds, which is null for a new task.
            return response;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(TreeActivity.this, "", "Loading...", false);
        }

        @Override
        protected void onProgressUpdate(String... s) {
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            try {
                // A null response becomes the text "null". That text does not parse as a JSON
                // object, so control goes to the JSONException branch, which dismisses the dialog.
                JSONObject jsonObject1=new JSONObject(String.valueOf(response));
                Log.e("response",String.valueOf(response));
                progressDialog.dismiss();
                // session must be "1", case ignored. Any other value shows the session-expired
                // dialog and fills nothing.
                String session=jsonObject1.getString("session");
                if(session.equalsIgnoreCase("1")){
                    String state=jsonObject1.getString("status");
                    // Status "1" fills the summary and both lists; any other status fills only the
                    // five summary fields.
                    if(state.equalsIgnoreCase("1")) {
                        ownerName.setText(jsonObject1.getString("name"));
                        joiningText.setText(jsonObject1.getString("joining"));
                        earningText.setText(jsonObject1.getString("earn"));
                        activeText.setText(jsonObject1.getString("active"));
                        expireText.setText(jsonObject1.getString("expire"));
                        // getJSONArray throws if "level" is missing, which skips to the catch
                        // after the summary text is already set.
                        JSONArray jsonArray = jsonObject1.getJSONArray("level");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            LevelItem levelItem = new LevelItem();
                            levelItem.levelId = jsonObject.getString("level_id");
                            levelItem.joining = jsonObject.getString("joining");
                            levelItem.earning = jsonObject.getString("earn");
                            levelItem.active = jsonObject.getString("active");
                            levelItem.expire = jsonObject.getString("expire");
                            // Items keep server order, which LevelAdapter uses for the row labels
                            // and colors.
                            levels.add(levelItem);
                        }
                        levelRecycler.setLayoutManager(new LinearLayoutManager(TreeActivity.this));
                        levelAdapter = new LevelAdapter(levels, TreeActivity.this);
                        levelRecycler.setAdapter(levelAdapter);

                        JSONArray jsonArray1 = jsonObject1.getJSONArray("upline");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(i);
                            UplineItem uplineItem = new UplineItem();
                            uplineItem.name = jsonObject.getString("name");
                            uplineItem.referId = jsonObject.getString("refer_id");
                            uplineItem.mobileNo = jsonObject.getString("mobileno");
                            uplines.add(uplineItem);
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(TreeActivity.this);
                        // With reverse layout, the upline list is drawn in reverse, so the last
                        // entry in the response appears at the top.
                        layoutManager.setStackFromEnd(true);
                        layoutManager.setReverseLayout(true);
                        referRecycler.setLayoutManager(layoutManager);
                        referAdapter = new ReferAdapter(uplines, TreeActivity.this);
                        referRecycler.setAdapter(referAdapter);
                        referRecycler.setNestedScrollingEnabled(false);
                    }else {
                        ownerName.setText(jsonObject1.getString("name"));
                        joiningText.setText(jsonObject1.getString("joining"));
                        earningText.setText(jsonObject1.getString("earn"));
                        activeText.setText(jsonObject1.getString("active"));
                        expireText.setText(jsonObject1.getString("expire"));
                    }
                }
                else {
                    WrongOtpDialog wrongOtpDialog = new WrongOtpDialog();
                    wrongOtpDialog.showWrongOtpDialog(TreeActivity.this, "Session Expire!!!");
                }

                // This runs on every successful parse path, including the session-expired one.
                progressDialog.dismiss();
            } catch (JSONException e) {
                // A parse failure still closes the loader, but leaves the views as they were.
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
