/*
 * Third step of a vendor sign-up flow. It collects opening days, opening and closing times, a
 * minimum delivery time and charge, distance and order-value fields and a business category, then
 * forwards them to VenderFourActivity together with every value received from the previous step.
 * Extras read in onCreate are held in fields and copied unchanged into the outgoing intent.
 * Category names and ids come from a server request started in onCreate: onCategoriesLoaded fills
 * two parallel lists whose index 0 is a placeholder, and the spinner listener maps the chosen
 * position into categoryId. Checkbox listeners keep one "0"/"1" string per weekday, the time
 * pickers write "hour:minute" text, and the Next button reads all of this state when pressed.
 */
package com.velroto.partner.Vender;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ldb.partner.R;
import com.velroto.partner.adapter.CategoryAdapter;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;
import com.velroto.partner.model.TextItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers itself as a spinner item listener, but its own onItemSelected and
 * onNothingSelected do nothing. The category spinner gets a separate anonymous listener in
 * onCreate.
 */
public class VenderThreeActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Distance, order value and delivery charge inputs are forwarded as typed. No check is made on
     * them, so empty strings can reach the next step.
     */
    EditText minOrderInput, kmInput, orderValueInput, deliveryChargeInput;


    /**
     * These views act as buttons that open pickers or a dialog. Whatever text they end up holding
     * is what the Next button sends on.
     */
    TextView startTimeText, closeTimeText, minDeliveryChargeText, minDeliveryTimeText;
    Button nextButton;
    /**
     * Values received from the previous step through intent extras. An extra that is absent leaves
     * its field null, and that null is passed on unchanged.
     */
    String contact, firstName, lastName, organisation, ordAdd, yourWallet, wallet, digital, location, stateId, newCity, city, pAddress, map, identity, lat, lng, business, currentCity, categoryId;
    CheckBox mondayCheck, tuesdayCheck, wednesdayCheck, thursdayCheck, fridayCheck, saturdayCheck, sundayCheck;
    /**
     * Each flag is "1" while its checkbox is checked and "0" otherwise. They start at "0", so a
     * day whose box is never touched is sent as "0".
     */
    String mondayFlag = "0", tuesdayFlag = "0", wednesdayFlag = "0", thursdayFlag = "0", fridayFlag = "0", saturdayFlag = "0", sundayFlag = "0";

    private RecyclerView categoryRecycler;
    Spinner categorySpinner;
    /**
     * Parallel lists in which the same index names and identifies one category, with index 0
     * holding the placeholder and id "0". Both stay null until a category response has been
     * parsed.
     */
    ArrayList<String> categoryNames, categoryIds;
    /**
     * The radio button most recently checked in the delivery charge dialog. Its label becomes the
     * charge when nothing is typed in the dialog's text field.
     */
    private RadioButton selectedChargeOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_step_three);

        tuesdayCheck = findViewById(R.id.btnTuesday);
        wednesdayCheck = findViewById(R.id.btnWed);
        thursdayCheck = findViewById(R.id.btnThrusday);
        fridayCheck = findViewById(R.id.btnFri);
        saturdayCheck = findViewById(R.id.btnSat);
        sundayCheck = findViewById(R.id.btnSun);
        mondayCheck = findViewById(R.id.check_monday);


        // Each weekday listener recomputes only its own flag from the current state of its
        // checkbox.
        mondayCheck.setOnCheckedChangeListener(this::onMondayChanged);
        tuesdayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onTuesdayChanged(buttonView, isChecked));

        wednesdayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onWednesdayChanged(buttonView, isChecked));
        thursdayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onThursdayChanged(buttonView, isChecked));
        fridayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onFridayChanged(buttonView, isChecked));
        saturdayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onSaturdayChanged(buttonView, isChecked));
        sundayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onSundayChanged(buttonView, isChecked));

        // A fixed local list shown as tiles in the horizontal recycler through CategoryAdapter.
        // The category sent to the next step comes only from the spinner's categoryId, not from
        // this list.
        final TextItem[] myListData = new TextItem[]{
                new TextItem("Restaurant & Cafe", "1"),
                new TextItem("Medical Store", "2"),
                new TextItem("Saloon", "5"),
                new TextItem("Beauty Parlour", "9"),
                new TextItem("Spa", "6"),
                new TextItem("Doctor", "3"),
                new TextItem("Service Professional", "7"),
                new TextItem("Grocery", "8"),
                new TextItem("Juice Centre", "0"),
                new TextItem("Travel Agency", "4"),
                new TextItem("Manufacturers", "3"),
                new TextItem("Electronics", "8"),
                new TextItem("Fashion", "1"),
                new TextItem("Boutique", "2"),
                new TextItem("Vegetables Store", "5"),
                new TextItem("Laundry", "9"),
                new TextItem("Food Services", "6"),
                new TextItem("Meat Stores", "3"),
                new TextItem("Photography Studio", "7"),
                new TextItem("Dealers/Brokers", "8"),
                new TextItem("Tailor", "0"),
                new TextItem("Hotel", "4"),
                new TextItem("Hostel", "3"),
                new TextItem("Footwear", "8"),
                new TextItem("Glasses & Spectacles", "1"),
                new TextItem("Dairy", "2"),
                new TextItem("Distributor", "5"),
                new TextItem("Wholesaler", "9"),
                new TextItem("Bakery", "6"),
                new TextItem("Cosmetics", "3"),
                new TextItem("Stationery", "9"),
                new TextItem("Education", "6"),
                new TextItem("Others", "3")

        };
        categoryRecycler = findViewById(R.id.recyclerTabCategory);
        CategoryAdapter adapter = new CategoryAdapter(myListData, VenderThreeActivity.this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        // categories scroll horizontally in three rows
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, RecyclerView.HORIZONTAL);
        categoryRecycler.setLayoutManager(staggeredGridLayoutManager);
        categoryRecycler.setAdapter(adapter);

        // Keys must match those the previous step put into its intent. A key that was not sent
        // yields null rather than an error.
        contact = getIntent().getStringExtra("Contact");
        firstName = getIntent().getStringExtra("Fname");
        lastName = getIntent().getStringExtra("Lname");
        organisation = getIntent().getStringExtra("Org");
        ordAdd = getIntent().getStringExtra("OrdAdd");
        yourWallet = getIntent().getStringExtra("YourWallet");
        wallet = getIntent().getStringExtra("Wallet");
        digital = getIntent().getStringExtra("Digital");
        stateId = getIntent().getStringExtra("state_id");
        newCity = getIntent().getStringExtra("new_city");
        location = getIntent().getStringExtra("Location");
        city = getIntent().getStringExtra("City");
        pAddress = getIntent().getStringExtra("PAddress");
        map = getIntent().getStringExtra("Map");
        identity = getIntent().getStringExtra("Identity");
        lat = getIntent().getStringExtra("Lat");
        lng = getIntent().getStringExtra("Long");
        business = getIntent().getStringExtra("Business");
        currentCity = getIntent().getStringExtra("currentCity");
        Log.e("values", contact + firstName + lastName + organisation + ordAdd + yourWallet + wallet + digital + map + pAddress + city + location + lat + lng + identity);

        minDeliveryTimeText = findViewById(R.id.et_minDelivery);
        minOrderInput = findViewById(R.id.et_order);
        minDeliveryChargeText = findViewById(R.id.et_minDeliveryCharge);
        categorySpinner = findViewById(R.id.et_city);
        startTimeText = findViewById(R.id.timepiker);
        closeTimeText = findViewById(R.id.selecttime);

        kmInput = findViewById(R.id.km_vender_three);
        orderValueInput = findViewById(R.id.ov_vender_three);
        deliveryChargeInput = findViewById(R.id.dc_vender_three);

        nextButton = findViewById(R.id.next_btn_step3);

        // Tapping the charge text opens the selection dialog, which writes its result back into
        // this same view.
        minDeliveryChargeText.setOnClickListener(view -> showDeliveryChargeDialog(view));

        // Starts the category request. Until its response is parsed, the spinner has no adapter
        // and categoryIds is null.
        fetchCategories();

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and is mapped straight to "0". Any other position
                // indexes the parallel id list: for example, position 2 gives the id of the second
                // category returned by the server.
                if (position == 0) {
                    categoryId = "0";
                } else {
                    categoryId = categoryIds.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

        startTimeText.setOnClickListener(view -> showStartTimePicker(view));

        closeTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TimePickerDialog.OnTimeSetListener onTimeSetListener = (timePicker, selectedHour, selectedMinute) -> onCloseTimePicked(timePicker, selectedHour, selectedMinute);

                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                // The picker opens at the current hour and minute in 24-hour mode, so selectedHour
                // runs from 0 to 23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(VenderThreeActivity.this, AlertDialog.THEME_HOLO_DARK, onTimeSetListener, hour, minute, true);//Yes 24 hour time
                timePickerDialog.setTitle("Please select Close time.");
                timePickerDialog.show();
                // Clears any earlier "Field cannot be blank" error as soon as the picker opens,
                // even if the user then cancels it.
                closeTimeText.setError(null);
            }

            private void onCloseTimePicked(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Hour and minute are appended without zero padding, so 9 and 5 becomes "9:5",
                // while 14 and 30 becomes "14:30".
                StringBuffer strBuf = new StringBuffer();
                strBuf.append(selectedHour);
                strBuf.append(":");
                strBuf.append(selectedMinute);
                closeTimeText.setText(strBuf.toString());
            }


        });

        minDeliveryTimeText.setOnClickListener(view -> showMinDeliveryTimePicker(view));

        nextButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // String.valueOf turns a null selection into the text "null", so trim cannot throw
                // here. The null test below catches that case.
                String category = String.valueOf(categorySpinner.getSelectedItem()).trim();
                String startTime = startTimeText.getText().toString().trim();
                String endTime = closeTimeText.getText().toString().trim();
                String minimumOrder = minOrderInput.getText().toString().trim();
                String minimumDelivery = minDeliveryTimeText.getText().toString().trim();
                String minimumCharge = minDeliveryChargeText.getText().toString().trim();
                String km = kmInput.getText().toString().trim();
                String orderValue = orderValueInput.getText().toString().trim();
                String deliveryCharge = deliveryChargeInput.getText().toString().trim();

                // Must match the placeholder text added first in onCategoriesLoaded. Changing one
                // without the other lets the placeholder pass as a real category. A spinner left
                // without categories (their request failed) is refused the same way.
                if (category.equals("Select Category") || categorySpinner.getSelectedItem() == null) {
                    Toast.makeText(VenderThreeActivity.this, "Select Category", Toast.LENGTH_SHORT).show();
                } else if (startTime.equals("")) {
                    startTimeText.setError("Field cannot be blank");
                    startTimeText.requestFocus();
                } else if (endTime.equals("")) {
                    closeTimeText.setError("Field cannot be blank");
                    closeTimeText.requestFocus();
                } else {
                    // Rebuilds the full set of extras: everything from the previous step under its
                    // original key, followed by this step's values.
                    Intent intent = new Intent(VenderThreeActivity.this, VenderFourActivity.class);
                    intent.putExtra("Identity", identity);
                    intent.putExtra("Map", map);
                    intent.putExtra("PAddress", pAddress);
                    intent.putExtra("City", city);
                    intent.putExtra("Location", location);
                    intent.putExtra("state_id", stateId);
                    intent.putExtra("new_city", newCity);
                    intent.putExtra("Contact", contact);
                    intent.putExtra("Fname", firstName);
                    intent.putExtra("Lname", lastName);
                    intent.putExtra("Org", organisation);
                    intent.putExtra("OrdAdd", ordAdd);
                    intent.putExtra("YourWallet", yourWallet);
                    intent.putExtra("Wallet", wallet);
                    intent.putExtra("Digital", digital);
                    intent.putExtra("StartTime", startTime);
                    intent.putExtra("EndTime", endTime);
                    intent.putExtra("MinimumOrder", minimumOrder);
                    intent.putExtra("MinimumDelivery", minimumDelivery);
                    intent.putExtra("MinimumCharge", minimumCharge);
                    intent.putExtra("Lat", lat);
                    intent.putExtra("Long", lng);
                    // Weekday flags travel as "0"/"1" strings under these exact key spellings.
                    intent.putExtra("Monday", mondayFlag);
                    intent.putExtra("Tuesday", tuesdayFlag);
                    intent.putExtra("Wed", wednesdayFlag);
                    intent.putExtra("Thrusday", thursdayFlag);
                    intent.putExtra("Fri", fridayFlag);
                    intent.putExtra("Sat", saturdayFlag);
                    intent.putExtra("Sun", sundayFlag);
                    intent.putExtra("Business", business);
                    intent.putExtra("km", km);
                    intent.putExtra("orderValue", orderValue);
                    intent.putExtra("delCharge", deliveryCharge);
                    intent.putExtra("currentCity", currentCity);
                    Log.d("kmOREFVHVJ", km + orderValue + deliveryCharge);
                    // Sends the id mapped from the spinner position, not the displayed category
                    // name.
                    intent.putExtra("Category", categoryId);
                    startActivity(intent);
                }
            }
        });
    }

    private void onMondayChanged(CompoundButton compoundButton, boolean isChecked) {
        // Reads the checkbox itself rather than the isChecked argument. Both carry the same value
        // when the listener fires.
        mondayFlag = mondayCheck.isChecked() ? "1" : "0";
    }

    private void onTuesdayChanged(CompoundButton compoundButton, boolean isChecked) {
        tuesdayFlag = tuesdayCheck.isChecked() ? "1" : "0";
    }

    private void onWednesdayChanged(CompoundButton compoundButton, boolean isChecked) {
        wednesdayFlag = wednesdayCheck.isChecked() ? "1" : "0";
    }

    private void onThursdayChanged(CompoundButton compoundButton, boolean isChecked) {
        thursdayFlag = thursdayCheck.isChecked() ? "1" : "0";
    }

    private void onFridayChanged(CompoundButton compoundButton, boolean isChecked) {
        fridayFlag = fridayCheck.isChecked() ? "1" : "0";
    }

    private void onSaturdayChanged(CompoundButton compoundButton, boolean isChecked) {
        saturdayFlag = saturdayCheck.isChecked() ? "1" : "0";
    }

    private void onSundayChanged(CompoundButton compoundButton, boolean isChecked) {
        sundayFlag = sundayCheck.isChecked() ? "1" : "0";
    }

    /**
     * Same picker setup as start and close time, but its result goes to the minimum delivery time
     * view.
     */
    private void showMinDeliveryTimePicker(View v1) {
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view1, hourOfDay, minute) -> onMinDeliveryTimeSet(view1, hourOfDay, minute);
        // Launch Time Picker Dialog
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(VenderThreeActivity.this, AlertDialog.THEME_HOLO_DARK, onTimeSetListener, hour, minute, true);//Yes 24 hour time
        dialog.setTitle("Please minimum delivery time");
        dialog.show();
        minDeliveryTimeText.setError(null);
    }

    /**
     * Produces the same unpadded format as the other pickers, so 0 hours and 45 minutes is shown
     * as "0:45".
     */
    private void onMinDeliveryTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(hourOfDay);
        strBuf.append(":");
        strBuf.append(minute);
        minDeliveryTimeText.setText(strBuf.toString());
    }


    /**
     * Opens at the current time in 24-hour mode and clears any blank-field error on the start time
     * view.
     */
    private void showStartTimePicker(View v1) {
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view1, hourOfDay, minute) -> onStartTimeSet(view1, hourOfDay, minute);

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(VenderThreeActivity.this, AlertDialog.THEME_HOLO_DARK, onTimeSetListener, hour, minute, true);//Yes 24 hour time
        timePickerDialog.setTitle("Please select start time");
        timePickerDialog.show();
        startTimeText.setError(null);

    }


    /**
     * For example, picking 8:00 writes "8:0", because the minute is appended as a plain int.
     */
    private void onStartTimeSet(TimePicker view, int hourOfDay, int minute) {

        StringBuffer strBuf = new StringBuffer();
        strBuf.append(hourOfDay);
        strBuf.append(":");
        strBuf.append(minute);
        startTimeText.setText(strBuf.toString());
    }

    // delivery charge selection dialog

    private void showDeliveryChargeDialog(View v) {
        // A fresh dialog view is inflated on every tap. Each radio group, text field and Done
        // button therefore belongs to that one dialog only.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.city_popup, null);
        final Dialog dialog = new Dialog(VenderThreeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled with back or an outside tap, so it closes only through
        // the Done button's handler.
        dialog.setCancelable(false);
        dialog.setContentView(view);

        RadioGroup rg = view.findViewById(R.id.radioGroup);
        // Passes this dialog's root view and dialog along so the handler finds the buttons of this
        // instance and can dismiss it.
        rg.setOnCheckedChangeListener((group, checkedId) -> onDeliveryChargeOptionChecked(rg, view, dialog, group, checkedId));
        dialog.show();
    }

    /**
     * Runs on every radio change and installs a new Done click handler each time. Done therefore
     * has a handler only after some option has been checked.
     */
    private void onDeliveryChargeOptionChecked(RadioGroup rg, View view, Dialog dialog, RadioGroup group, int checkedId) {
        // Looks up the checked button by id within this dialog's view. That id equals checkedId
        // for this callback.
        selectedChargeOption = view.findViewById(rg.getCheckedRadioButtonId());
        RadioButton rbMoney = view.findViewById(R.id.rbMoney);
        RadioButton rbEnterDlCharges = view.findViewById(R.id.rb_enter_dl_charges);
        EditText etText = view.findViewById(R.id.etText);

        Button done = view.findViewById(R.id.btnDone);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Dismisses the dialog first, then decides which text to write into the charge
                // view.
                dialog.dismiss();
                String typedCharge = etText.getText().toString().trim();

                // Typed text overrides the radio choice. Picking an option and typing "40" sets
                // "40"; leaving the field empty sets the checked option's label.
                if (typedCharge.equals("")) {
                    minDeliveryChargeText.setText(selectedChargeOption.getText());
                } else {
                    minDeliveryChargeText.setText(typedCharge);
                }
            }
        });
        // The amount field is shown only once the enter-charges option is checked. Nothing here
        // hides it again, so text typed earlier still overrides a later option.
        if (rbEnterDlCharges.isChecked()) {
            etText.setVisibility(View.VISIBLE);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A no-op; the category spinner's selections are handled by the anonymous listener set in
     * onCreate.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sends no parameters. The callback receives the raw response body as a String and hands it to
     * onCategoriesLoaded.
     */
    public void fetchCategories() {
        HashMap<String, String> params = new HashMap<>();
        new ServerRequest(this, ApiUrls.allCategoryUrl, result -> onCategoriesLoaded(result), params, false);
    }

    private void onCategoriesLoaded(String response) {
        Log.e("response", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Each parsed response replaces both lists entirely instead of adding to earlier ones.
            categoryNames = new ArrayList<>();
            categoryIds = new ArrayList<>();
            // The placeholder at index 0 keeps both lists aligned with spinner positions. Server
            // entry i lands at index i + 1, so the third entry (i = 2) sits at position 3.
            categoryNames.add("Select Category");
            categoryIds.add("0");
            // A missing "cat_list" array, or an entry lacking "Name" or "id", throws a
            // JSONException. Control then jumps to the catch block, leaving the lists partly
            // filled and this adapter unset.
            JSONArray jsonArray = jsonObject.getJSONArray("cat_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String name = jsonObject1.getString("Name");
                String id = jsonObject1.getString("id");
                categoryNames.add(name);
                categoryIds.add(id);
            }
            ArrayList<String> discp = new ArrayList<>();
            // The adapter is built straight from categoryNames, so the spinner shows the
            // placeholder first and the server names after it in response order.
            ArrayAdapter autoCompleteAdapter = new ArrayAdapter<>(this, R.layout.sp_item, categoryNames);
            categorySpinner.setAdapter(autoCompleteAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
