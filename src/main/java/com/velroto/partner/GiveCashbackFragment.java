/*
 * Sends one cashback to a customer's phone number, entered by hand, picked from the device
 * contacts, taken from a directory screen or passed as the "contact" argument. onCreateView reads
 * the token and user id from PartnerPrefs and wires the pickers, a date dialog that sets
 * validTill, and a send button. The send handler checks for a ten-character number, both amounts
 * and an expiry date, then calls sendCashback, which posts JSON through Volley and refills the
 * form when the send fails or is refused. onActivityResult writes the result of either picker,
 * request codes 0 and 211, into numberField.
 */
package com.velroto.partner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ldb.partner.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveCashbackFragment extends Fragment
{

    ImageView pickContactButton, pickDirectoryButton;
    private EditText numberField;
    private EditText amountField, redeemField;
    private CardView dateCard;
    private TextView dateText;
    /**
     * Last text read from the directory result, kept after it is copied into the field.
     */
    private String contactArray;
    /**
     * Filled from R.array.array_CashBackValid; its selection only shows a toast and is not part of
     * what is sent.
     */
    private Spinner validTillSpinner;
    private LinearLayout contactLayout, directoryLayout;
    ImageView saveIcon;
    SharedPreferences prefs;
    String apiToken;
    String userId;
    String contactNumber;
    /**
     * Day, month and year joined by "/" with no zero padding, month counted from 1; set only by
     * the date dialog and null until a date is picked, which blocks sending.
     */
    private String validTill;

    /**
     * Request code 0 is matched in onActivityResult, which reads the picked contact's phone rows.
     */
    private void pickContact(View v) {
        // ACTION_PICK on the contacts URI lets the user choose one contact and returns its URI in
        // the result.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_add_cashback, container, false);
        prefs = getActivity().getSharedPreferences("PartnerPrefs", Context.MODE_PRIVATE);
        apiToken = prefs.getString("api_token", null);
        userId = prefs.getString("user_id", "0");
        pickContactButton = (ImageView) rootView.findViewById(R.id.ivPickPhoneNumber);
        pickContactButton.setOnClickListener(this::pickContact);

        contactLayout = (LinearLayout) rootView.findViewById(R.id.linear_fromContact);
        LinearLayout giveCashbackLayout = (LinearLayout)rootView.findViewById(R.id.give_cash_layout);
        directoryLayout = (LinearLayout)rootView.findViewById(R.id.from_directory_layout);
        numberField = (EditText) rootView.findViewById(R.id.number_et);

        // The field is prefilled from the "contact" entry only when getArguments() is non-null.
        if (getArguments() != null) {
            contactNumber = getArguments().getString("contact");
            numberField.setText(contactNumber);
        }

        amountField = (EditText) rootView.findViewById(R.id.cust_amount);
        redeemField = (EditText) rootView.findViewById(R.id.et_redeem);
        RelativeLayout addCashbackLayout = (RelativeLayout)rootView.findViewById(R.id.layout_add_cashback);
        pickDirectoryButton = (ImageView) rootView.findViewById(R.id.ivPickDirectory);
        saveIcon = (ImageView)rootView.findViewById(R.id.save_icon);
        // Hidden until a cashback has been queued by the send button.
        saveIcon.setVisibility(View.GONE);

        validTillSpinner = (Spinner) rootView.findViewById(R.id.spinnerValidTill);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_CashBackValid));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        validTillSpinner.setAdapter(spinnerAdapter);
        validTillSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String spinnerItem = adapterView.getItemAtPosition(i).toString();
                // The chosen label is only echoed as a short toast.
                Toast.makeText(getActivity(), spinnerItem, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Today's year, 0-based month and day seed the date dialog's initial selection.
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        int thisMonth = c.get(Calendar.MONTH);
        int today = c.get(Calendar.DAY_OF_MONTH);
        String todayDate = today + "/" + (thisMonth+1) + "/" + thisYear;

        dateText = (TextView) rootView.findViewById(R.id.txtCashBackDate);
        dateCard = (CardView) rootView.findViewById(R.id.cardCashBackDate);
        dateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dp = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is 0-based, so day 9 of the first month becomes
                                // "9/1/" followed by the year.
                                validTill = dayOfMonth + "/" + (monthOfYear+1) + "/" + year;
                                dateText.setText(validTill);

                            }
                        }, thisYear, thisMonth, today);

                // The minimum is now minus one second, so today stays selectable while every
                // earlier day is disabled.
                dp.getDatePicker().setMinDate(System.currentTimeMillis() -1000);
                dp.show();
            }


        });
        pickDirectoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent directoryIntent = new Intent(getActivity(), CustomerDirectory.class);
                directoryIntent.putExtra("msg","CashBackAct");
                // Request code 211 is matched in onActivityResult, which copies the "contactArray"
                // extra into the number field.
                startActivityForResult(directoryIntent, 211);
            }
        });
        rootView.findViewById(R.id.layout_giveCashBack_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numberField.getText().toString().trim().equals(""))
                {
                    numberField.setError("Enter customer contact number");
                    numberField.requestFocus();
                }
                else if (numberField.getText().toString().trim().length() == 10)
                {
                    if (amountField.getText().toString().trim().equals(""))
                    {
                        amountField.setError("Enter Minimum Bill RS.");
                        amountField.requestFocus();
                    }
                    else if (redeemField.getText().toString().trim().equals(""))
                    {
                        redeemField.setError("Enter Minimum bill to redeem Rs.");
                        redeemField.requestFocus();
                    }
                    else {
                        // parseInt reads the field text as it is and throws NumberFormatException
                        // for anything but a plain integer.
                        int redeemBill = Integer.parseInt(String.valueOf(redeemField.getText().toString()));
                        int cash = Integer.parseInt(String.valueOf(amountField.getText().toString()));
                        // The bill must be strictly larger than the cashback: amount 50 with bill
                        // 200 goes on, bill 50 or less is refused.
                        if (redeemBill > cash) {
                            if (validTill == null) {
                                dateCard.requestFocus();
                                Toast.makeText(getActivity(), "Please select expiry date", Toast.LENGTH_SHORT).show();
                            } else {

                                // The success toast and the cleared fields happen as soon as the
                                // request is queued, before any reply; a failed request puts the
                                // values back. validTill is not cleared, so the next send reuses
                                // the same expiry.
                                sendCashback(numberField.getText().toString(), amountField.getText().toString(), redeemField.getText().toString());
                                Toast.makeText(getActivity(), "Data Successfully Sent", Toast.LENGTH_SHORT).show();
                                saveIcon.setVisibility(View.VISIBLE);
                                numberField.getText().clear();
                                amountField.getText().clear();
                                redeemField.getText().clear();
                                Log.d("Date", "Date is: " + validTill);
                            }
                        } else {
                            redeemField.setError("Minimum bill should more than Amount");
                            redeemField.requestFocus();
                        }
                    }
                } else
                    {
                    // Reached for any non-empty number whose trimmed length is not ten, such as
                    // eleven digits with a leading zero.
                    numberField.setError("Please enter correct number");
                    numberField.requestFocus();
                }
            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

               // Started without a request code, so whatever this screen does comes back to no
               // handler here.
               Intent customAct = new Intent(getActivity(),GiveCashContactApp.class);
               startActivity(customAct);
            }
        });
        directoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent customAct = new Intent(getActivity(),GiveCashCustomerDirectory.class);
                startActivity(customAct);
            }
        });
        return rootView;
    }

    /**
     * Posts one cashback as a JSON body with contact_no, amount, redeem_amount, valid_till and
     * user_id, all as strings. A reply with status "1" is only logged; a refusal or a failed
     * request is told and puts the values back in the form.
     */
    private void sendCashback(final String number, final String cashAmount, String redeemAmount)
    {
        try {
            // A new request queue is built on every send.
            RequestQueue queue = Volley.newRequestQueue(getActivity());

            JSONObject input = new JSONObject();
            input.put("contact_no", number);
            input.put("amount", cashAmount);
            input.put("redeem_amount",redeemAmount);
            // The expiry is read when the request is built, so it is the date last picked in the
            // dialog.
            input.put("valid_till", validTill);
            input.put("user_id", userId);
            Log.d("res_amount",redeemAmount);

            final String requestBody = input.toString();
            // user_id travels both in the query string and in the JSON body.
            StringRequest cashbackRequest = new StringRequest(Request.Method.POST,
                    "https://www.partner-portal.example/app/partner/give-cashback.php?user_id=" +userId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response)
                        {

                            try
                            {
                                JSONObject result = new JSONObject(response);
                                // getString throws JSONException when "status" is missing; the
                                // catch only prints it, so the cleared form is not refilled on
                                // that path.
                                if (result.getString("status").equalsIgnoreCase("1"))
                                {
                                    Log.d("stats", response);
                                }
                                else
                                {
                                    // A refusal is told like a failed request, values put back.
                                    Toast.makeText(numberField.getContext(), "Cashback not sent, please try again", Toast.LENGTH_LONG).show();
                                    numberField.setText(number);
                                    amountField.setText(cashAmount);
                                    redeemField.setText(redeemAmount);
                                }
                            }
                            catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // The form was cleared when the request was queued: the user is told
                            // and gets the values back to send again.
                            Toast.makeText(numberField.getContext(), "Cashback not sent, please try again", Toast.LENGTH_LONG).show();
                            numberField.setText(number);
                            amountField.setText(cashAmount);
                            redeemField.setText(redeemAmount);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    try
                    {
                        // The body is the JSON text encoded as UTF-8, matching the charset
                        // declared in getBodyContentType().
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response)
                {
                    // The body, which onResponse reads as JSON for its status.
                    String data = response != null ? new String(response.data, StandardCharsets.UTF_8) : "";
                    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<>();
                    // The token header comes from preferences read in onCreateView.
                    headers.put("token", apiToken);
                    return headers;
                }
            };


            // Queued asynchronously; the caller shows its success toast and clears the form right
            // after this returns.
            queue.add(cashbackRequest);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }




    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so the field is left as it was.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode) {
                case (0):
                    // With RESULT_OK the picker is expected to supply data holding the chosen
                    // contact's URI.
                    Uri contactUri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                    // Only the first row of the picked contact is read.
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.e("Names", contactName);
                        // HAS_PHONE_NUMBER is read as text and parsed; a value above 0 means the
                        // contact has at least one phone row.
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            // Fetches every phone row of the contact whose CONTACT_ID equals the
                            // id read above.
                            Cursor pCur = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            // Each usable number is written to the field in turn, so with several
                            // phone rows the last one kept stays in the field.
                            while (pCur.moveToNext()) {
                                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.e("Number", phoneNo);

                                String number= phoneNo.replaceAll(" ","");
                                // Strip the country code or leading zero; "+" numbers of other lengths are skipped
                                if (number.startsWith("+"))
                                {
                                    if (number.length()==13)
                                    {
                                        // A "+" followed by twelve digits drops its first three
                                        // characters, leaving ten digits.
                                        number = number.substring(3);
                                    }
                                    else if (number.length() == 14)
                                    {
                                        // A "+" followed by thirteen digits drops its first four
                                        // characters, again leaving ten.
                                        number = number.substring(4);
                                    }
                                    else
                                    {
                                        continue;
                                    }
                                }
                                else if (number.length()==11)
                                {
                                    // Any eleven-character number without "+" loses its first
                                    // character, giving ten.
                                    number = number.substring(1);
                                }

                                // Numbers of any other length without "+" are written unchanged.
                                numberField.setText(number);

                            }
                            pCur.close();
                        }
                    }
                    cursor.close();
                    break;
            }
            // Handled after the switch, which has no case for 211.
            if (requestCode == 211)
            {
                // The directory result goes into the field without its ";" separator and without
                // the length normalisation applied to picked contacts.
                contactArray = String.valueOf(data.getSerializableExtra("contactArray"));
                numberField.setText(contactArray.replace(";", ""), TextView.BufferType.EDITABLE);
                Log.d("TAG", "OnActivityResultData: "+contactArray);
            }
        }
    }
}
