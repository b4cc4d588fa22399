/*
 * Runs the first step of a vendor sign-up form, collecting business name, contact number, first
 * and last name, wallets and a digital link. Wallets load from the server into a spinner. A
 * complete ten-digit number is checked with the server as it is typed. Next validates the fields
 * in a fixed order, then checks the digital id with the server. Only when that check returns
 * status "1" are the values passed to VenderTwoActivity. The flag mobileChecked and the visibility
 * of the two result texts carry the server verdicts between the callbacks and the Next handler.
 */
package com.velroto.partner.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ldb.partner.R;
import com.velroto.partner.LoginActivity;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderOneActivity extends AppCompatActivity {
    /**
     * Filled from the form on each Next press and read later by onDigitalChecked, after the
     * asynchronous reply arrives.
     */
    String firstName,lastName,contactNoStr,orgName,yourWallet,walletId;
    EditText contactEdit,yourNameEdit,selectNameEdit,orgEdit,yourWalletEdit,createDigitalEdit;
    TextView resultText,digitalResultText;
    Button nextButton;
    Spinner walletSpinner;
    String mobileNo;
    /**
     * Parallel lists in which index 0 is the placeholder pair "Select Wallet" and "0", so a
     * spinner position indexes both lists directly.
     */
    ArrayList<String> walletNames, walletIds;
    ImageView editMobileImage;
    String digitalLink;
    Timer timer=new Timer();
    /** False from an edit of the number until the server accepts it; a number passed in counts as checked. */
    boolean mobileChecked=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_step_one);
        contactEdit=(EditText)findViewById(R.id.et_contact);
        yourNameEdit=(EditText)findViewById(R.id.et_your_name);
        selectNameEdit=(EditText)findViewById(R.id.et_select_name);
        resultText = (TextView)findViewById(R.id.textResult);
        digitalResultText = (TextView)findViewById(R.id.textDigital);
        orgEdit=(EditText)findViewById(R.id.et_org);
        yourWalletEdit=(EditText)findViewById(R.id.et_your_wallet);
        walletSpinner=(Spinner)findViewById(R.id.et_Wallet);
        createDigitalEdit=(EditText)findViewById(R.id.et_create_digital);

        nextButton=(Button)findViewById(R.id.next_btn);
        editMobileImage=(ImageView)findViewById(R.id.edit_mobile_no_image);


            // A mobile_no extra arrives only from callers that supply it; without it the field
            // stays editable and starts empty.
            Intent intent=getIntent();
            if(intent!=null) {
                mobileNo=intent.getStringExtra("mobile_no");
                // A number passed in from login is fixed; otherwise the user enters it
                if(mobileNo!=null)
                {
                    contactEdit.setText(mobileNo);
                    contactEdit.setEnabled(false);
                }
                else
                {
                    contactEdit.setEnabled(true);
                }
            }

        // Tapping the rejection text leaves the form for login and closes this screen, as the edit
        // icon below also does.
        resultText.setOnClickListener(v->{
            goToLogin(v);
        });
        editMobileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(VenderOneActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Requested before the selection listener is set; that listener reads walletIds, which
        // exists only once onWalletsLoaded has run.
        fetchWallets();
        walletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so walletId becomes "0". For example, position 2
                // gives walletIds.get(2), the id of the second wallet in the reply.
                if(position==0)
                {
                    walletId="0";
                }else
                {
                    walletId=walletIds.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Attached after the prefilled setText, so a number passed in is never sent for checking
        // and keeps mobileChecked true.
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an earlier rejection and clears the flag, so Next is blocked
                // until a new check of the current text succeeds.
                resultText.setVisibility(View.GONE);
                mobileChecked=false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Check the number with the server once it is complete
                if(s.length()==10)
                {
                    // Fires only at exactly ten characters. Typing the tenth digit sends a check,
                    // deleting to nine sends nothing, and retyping the tenth sends another.
                    checkMobile(contactEdit.getText().toString());
                }
            }
        });

        createDigitalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides an earlier rejection of the digital id as soon as it is edited. The id is
                // checked again only when Next is pressed.
                digitalResultText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });



        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are kept in fields rather than locals because the step-two intent is
                // built later, in the server callback.
                contactNoStr=contactEdit.getText().toString().trim();
                firstName=yourNameEdit.getText().toString().trim();
                lastName=selectNameEdit.getText().toString().trim();
                orgName=orgEdit.getText().toString().trim();
                yourWallet=yourWalletEdit.getText().toString().trim();
                digitalLink=createDigitalEdit.getText().toString().trim();

                // Checks run in order and stop at the first failure, which gets an error and
                // focus; nothing is sent to the server until all pass.
                if (orgName.equals("")) {
                    orgEdit.setError("Enter Business Name.");
                    orgEdit.requestFocus();
                }
                else if (contactNoStr.length()!=10) {
                    contactEdit.setError("Enter Contact No.");
                    contactEdit.requestFocus();
                }
                else if (firstName.equals("")) {
                    yourNameEdit.setError("Enter First Name.");
                    yourNameEdit.requestFocus();
                }
                else if (lastName.equals("")) {
                    selectNameEdit.setError("Enter Last Name.");
                    selectNameEdit.requestFocus();
                }
                else if (digitalLink.equals("")) {
                    createDigitalEdit.setError("Enter Create Digital Link.");
                    createDigitalEdit.requestFocus();
                }
                else if(resultText.getVisibility() == View.VISIBLE || !mobileChecked){
                    Toast.makeText(VenderOneActivity.this,"Enter different number",Toast.LENGTH_SHORT).show();
                }
                else if(digitalResultText.getVisibility() == View.VISIBLE){
                    Toast.makeText(VenderOneActivity.this,"Enter different digita id",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The last gate is asynchronous: moving to step two happens in
                    // onDigitalChecked, not here.
                    checkDigitalId(createDigitalEdit.getText().toString());
                }
            }
        });




    }

    private void goToLogin(View view) {
        startActivity(new Intent(VenderOneActivity.this,LoginActivity.class));
        finish();

    }

    public void checkMobile(String mobileNo) {
        HashMap<String, String> params=new HashMap<>();
        // The typed number is sent under the key mobile_no, and the reply goes to onMobileChecked.
        params.put("mobile_no",mobileNo);
        Log.e("mobile", params.toString());
        ServerRequest request=new ServerRequest(VenderOneActivity.this, ApiUrls.checkRegNoUrl, response -> {
            onMobileChecked(response); },params,true);
    }

    public void checkDigitalId(String digitalId) {
        HashMap<String, String> params=new HashMap<>();
        // The id is sent under the key degitalid as spelled, and the reply goes to
        // onDigitalChecked.
        params.put("degitalid",digitalId);
        Log.e("degitalid", params.toString());
        ServerRequest request=new ServerRequest(VenderOneActivity.this, ApiUrls.checkDigitalIdUrl, response -> {
            onDigitalChecked(response); },params,true);
    }

    public void fetchWallets() {
        HashMap<String, String> params=new HashMap<>();
        // Sent with an empty parameter map, and the reply goes to onWalletsLoaded.
        ServerRequest request=new ServerRequest(VenderOneActivity.this, ApiUrls.walletUrl, response -> {
            onWalletsLoaded(response); },params,false);
    }

    /**
     * Expects a "wallet_id" array of objects, each with "name" and "id". Any exception is only
     * logged, and the spinner gets no new adapter.
     */
    private void onWalletsLoaded(String response) {
        Log.e("response",response);
        try{
            JSONObject jsonObject = new JSONObject(response);
            {
                // New lists replace any earlier ones, so a second reply rebuilds the spinner
                // rather than appending to it.
                walletNames = new ArrayList<>();
                walletIds = new ArrayList<>();
                walletNames.add("Select Wallet");
                walletIds.add("0");
                JSONArray array = jsonObject.getJSONArray("wallet_id");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String wallet_name = object.getString("name");
                    String wallet_id = object.getString("id");
                    walletNames.add(wallet_name);
                    walletIds.add(wallet_id);
                }

                ArrayAdapter walletAdapter = new ArrayAdapter(VenderOneActivity.this, R.layout.sp_item, walletNames);
                walletSpinner.setAdapter(walletAdapter);

            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void onMobileChecked(String response) {
        try{
            JSONObject jsonObject = new JSONObject(response);
            // Status "1" means the number is accepted. Any other status marks it rejected. A reply
            // without "status" throws and is only logged, which leaves the number unchecked.
            if (jsonObject.getString("status").equals("1")) {
                mobileChecked=true;
            }
            else{
                // The visible result text is what the Next handler tests, so the number stays
                // rejected until the field is edited.
                contactEdit.setError("Error Occur");
                resultText.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void onDigitalChecked(String response) {
        try{
            JSONObject jsonObject = new JSONObject(response);
            // Status "1" starts step two without finishing this screen, so going back returns to
            // the filled form. Any other status marks the id rejected. A reply without "status"
            // throws and is only logged, so nothing happens.
            if (jsonObject.getString("status").equals("1")) {

                Intent intent=new Intent(VenderOneActivity.this,VenderTwoActivity.class);
                intent.putExtra("Contact", contactNoStr);
                intent.putExtra("Fname", firstName);
                intent.putExtra("Lname",lastName);
                intent.putExtra("Org", orgName);
                intent.putExtra("YourWallet", yourWallet);
                // The value is "0" when the placeholder is selected, so step two always receives
                // this key even when no wallet was chosen.
                intent.putExtra("Wallet", walletId);
                intent.putExtra("Digital", digitalLink);
                startActivity(intent);
            }
            else{
                createDigitalEdit.setError("Error Occur");
                // Stays visible until the digital id is edited, so a repeated Next only shows a
                // toast and sends no new check.
                digitalResultText.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

}
