/*
 * Collects the second step of vendor sign-up: identity and business type from radio-button
 * dialogs, a map location returned by Map1Activity, a physical address, a state and a typed city.
 * When Next passes validation, it forwards these with every extra received from the previous step
 * to VenderThreeActivity. Cities and their nested locations arrive through ServerRequest and are
 * parsed into parallel name and id lists plus NavNode holders that drive two linked spinners.
 * States arrive through a separate Volley POST that appends to lists already bound to the state
 * spinner. Location callbacks place a single draggable marker, reverse-geocode it and stop after
 * the first fix.
 */
package com.velroto.partner.Vender;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ldb.partner.R;
import com.velroto.partner.api.ApiUrls;
import com.velroto.partner.api.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderTwoActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {
    /**
     * Holds the text of the radio button chosen in the business-type dialog and is forwarded as
     * "Business".
     */
    String businessType;
    private Spinner citySpinner;
    private Spinner locationSpinner;

    /**
     * These eight values come from the launching intent and are passed on to the next step
     * unchanged under the same extra keys.
     */
    private String contact;
    private String firstName;
    private String lastName;
    private String organization;
    private String ordAddress;
    private String yourWallet;
    private String wallet;
    private String digital;
    private EditText identityEdit, businessEdit;
    /**
     * Copied from identityEdit after a dialog choice and forwarded as "Identity".
     */
    String identity;
    private EditText mapEdit ;
    private EditText addressEdit;
    private RadioButton selectedIdentityButton;
    private RadioButton selectedBusinessButton;
    private GoogleMap googleMap;
    /**
     * Last position reported by onLocationChanged.
     */
    LatLng currentLatLng;
    private Button nextButton;
    /**
     * Point currently marked on the map; while null, the next location fix seeds it and also moves
     * the camera.
     */
    LatLng selectedLatLng;
    /**
     * Kept so updateSelectedLocation can remove the old marker and leave at most one on the map.
     */
    Marker selectedMarker;
    private String cityName;
    /**
     * Latitude and longitude are written both by the map picker result and by onLocationChanged,
     * so whichever ran last is what gets forwarded.
     */
    private String latitude;
    private String longitude;
    private TextView addressView;
    /**
     * Id at the same index as the selected city spinner entry; it is "0" for the placeholder and
     * stays null until the city listener first fires.
     */
    String cityId;
    String mapAddress;
    String locationId;
    /**
     * Set only from the map picker result.
     */
    String currentCity;
    ArrayList<NavNode> locationItems;
    /**
     * Index i matches cityNames and cityIds index i; each NavNode carries one city's location
     * names as images and location ids as links.
     */
    ArrayList<NavNode> cityItems;

    ArrayList<String> locationNames;
    ArrayList<String> cityNames;
    ArrayList<String> cityIds;
    ArrayList<String> locationIds;
    GoogleApiClient googleApiClient;
    /**
     * Compared against spinner entries to restore an earlier choice; while null, equals never
     * matches, so nothing is preselected.
     */
    private String savedCity;
    private String savedLocation;
    /**
     * Free-text city; validation requires this field, not the city spinner.
     */
    private EditText newCityEdit;
    private Spinner stateSpinner;
    /**
     * stateIds and stateNames are parallel, so a spinner position gives the id at the same index.
     */
    private ArrayList<String> stateIds;
    private ArrayList<String> stateNames;
    private String selectedStateName;
    private String selectedStateId;

    /**
     * Wires the form, starts the two asynchronous list loads and installs the validation that
     * guards the move to the next step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vender_step_two);
        // Runtime permission prompts apply only from Android M; the check needs all four
        // permissions, so a single missing one re-requests the whole set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermissions()) {
                Log.e("permission", "Permission already granted.");
            } else {
                requestLocationPermissions();
            }
        }

        identityEdit = (EditText) findViewById(R.id.et_identity);
        businessEdit = (EditText) findViewById(R.id.et_business_type);
        mapEdit = (EditText) findViewById(R.id.et_map);
        addressEdit = (EditText) findViewById(R.id.et_paddress);

        citySpinner = (Spinner) findViewById(R.id.et_city);
        locationSpinner = (Spinner) findViewById(R.id.et_location);
        // Extras from the previous step, kept so they can be re-sent with this step's values.
        contact=getIntent().getStringExtra("Contact");
        firstName=getIntent().getStringExtra("Fname");
        lastName=getIntent().getStringExtra("Lname");
        organization=getIntent().getStringExtra("Org");
        ordAddress=getIntent().getStringExtra("OrdAdd");
        yourWallet=getIntent().getStringExtra("YourWallet");
        wallet=getIntent().getStringExtra("Wallet");
        digital=getIntent().getStringExtra("Digital");
        // MapsActivity opens this step with the picked address as "Location".
        mapEdit.setText(getIntent().getStringExtra("Location"));
        // Returns before any data arrives; the city and location spinners get their adapters and
        // listeners inside parseCityJson.
        loadCities();

        //Create state ids and state names
        stateIds = new ArrayList<String>();
        stateNames = new ArrayList<String>();
        // The placeholder at index 0 keeps ids and names aligned and is the exact text the Next
        // check compares against.
        stateIds.add("0");
        stateNames.add("Select your state");
        // The request is asynchronous. Its response appends to these same lists after the adapter
        // below has been built around stateNames, then tells that adapter.
        loadStates();

        newCityEdit = (EditText) findViewById(R.id.etSelectCity);
        stateSpinner = (Spinner) findViewById(R.id.spinnerSelectState);

        //Creating the ArrayAdapter instance having the state name list
        ArrayAdapter stateAdapter = new ArrayAdapter(this,R.layout.simple_spinner_item,stateNames);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        stateSpinner.setAdapter(stateAdapter);

        // Reads the id by position, which stays correct only while stateIds and stateNames grow
        // together.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStateName = parent.getItemAtPosition(position).toString();
                selectedStateId = stateIds.get(position);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        nextButton = (Button)findViewById(R.id.next_btn_step2);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cityItem = String.valueOf(citySpinner.getSelectedItem()).trim();
                Log.e("values",contact+firstName+lastName+organization+ordAddress+yourWallet+wallet+digital);
                mapAddress = mapEdit.getText().toString().trim();

                String paddress = addressEdit.getText().toString().trim();
                String locationItem = String.valueOf(locationSpinner.getSelectedItem()).trim();
                // Checks run in order (identity, map, address, state, typed city); the first
                // failure shows its error and stops, so only one message appears per tap.
                if (identityEdit.getText().toString().trim().equals("")){
                    identityEdit.setError("Please Select Identity");
                    identityEdit.requestFocus();
                } else if (mapAddress.equals("")){
                    mapEdit.setError("Select Map Location");
                    mapEdit.requestFocus();
                } else if (paddress.equals("")){
                    addressEdit.setError("Enter Physical Address.");
                    addressEdit.requestFocus();
                } else if (selectedStateName.equals("Select your state")){
                    Toast.makeText(VenderTwoActivity.this, "Please select your state", Toast.LENGTH_SHORT).show();
                } else if (newCityEdit.getText().toString().isEmpty()){
                    Toast.makeText(VenderTwoActivity.this, "Please select your city", Toast.LENGTH_SHORT).show();
                } else {
                    // cityId and locationId come from the spinner listeners and are not checked
                    // above, so they may be the placeholder "0".
                    Intent intent = new Intent(VenderTwoActivity.this, VenderThreeActivity.class);
                    intent.putExtra("Contact", contact);
                    intent.putExtra("Fname", firstName);
                    intent.putExtra("Lname", lastName);
                    intent.putExtra("Org", organization);
                    intent.putExtra("OrdAdd", ordAddress);
                    intent.putExtra("YourWallet", yourWallet);
                    intent.putExtra("Wallet", wallet);
                    intent.putExtra("Digital", digital);
                    intent.putExtra("Identity", identity);
                    intent.putExtra("Business", businessType);
                    intent.putExtra("Map", mapAddress);
                    intent.putExtra("state_id", selectedStateId);
                    intent.putExtra("new_city", newCityEdit.getText().toString());
                    intent.putExtra("PAddress", paddress);
                    intent.putExtra("City", cityId);
                    intent.putExtra("Location", locationId);
                    intent.putExtra("Lat", latitude);
                    intent.putExtra("Long", longitude);
                    intent.putExtra("currentCity", currentCity);
                    startActivity(intent);
                }
            }
        });

        // Launches the map picker with request code 1, the only code onActivityResult handles.
        mapEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapActivity(v);
            }
        });

        identityEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIdentityFieldClick(v);
            }
        });



        businessEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBusinessFieldClick(v);
            }
        });



    }

    /**
     * Attached to addressView only inside onLocationChanged.
     */
    private void onAddressFieldClick(View view) {
        openPlacePicker();
    }

    /**
     * Builds a place-autocomplete intent restricted to country "IN" and starts it with request
     * code 105; any exception while building it is only logged.
     */
    private void openPlacePicker() {
        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(1005)
                    .setCountry("IN")
                    .build();

            PlaceAutocomplete.IntentBuilder builder = new PlaceAutocomplete.IntentBuilder(2);
            builder.setFilter(typeFilter);
            Intent intent = builder.build(VenderTwoActivity.this);
            startActivityForResult(intent, 105);
        } catch (Exception e) {
            Log.e("openIntent", e.getStackTrace().toString());
        }


    }

    private void onBusinessFieldClick(View view) {
        showBusinessTypePopup();


    }

    private void onIdentityFieldClick(View view) {
        showIdentityPopup();

    }

    /**
     * The request code 1 must match the branch in onActivityResult, or the picked location would
     * be dropped.
     */
    private void openMapActivity(View view) {
        Intent intent = new Intent(VenderTwoActivity.this, Map1Activity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK changes anything; on cancel the map text, coordinates
        // and currentCity keep their earlier values.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                String result = data.getStringExtra("Location");
                latitude = data.getStringExtra("latitude");
                longitude=data.getStringExtra("longitude");
                currentCity=data.getStringExtra("currentCity");
                mapEdit.setText(result);
            }
        }
    }

    private String getAddressFromLatLng(LatLng latLng1) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addressList = geocoder.getFromLocation(latLng1.latitude, latLng1.longitude, 1);
            // getMaxAddressLineIndex is -1 when the address has no lines; the else branch then
            // runs its loop zero times and returns "".
            int maxIndex = addressList.get(0).getMaxAddressLineIndex();

            String address = "";
            if (maxIndex == 0) {
                address = addressList.get(0).getAddressLine(0);
                String state = addressList.get(0).getAdminArea();
                String country = addressList.get(0).getCountryName();
                String postalCode = addressList.get(0).getPostalCode();
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= maxIndex; i++) {
                    sb.append(addressList.get(0).getAddressLine(i));
                    // Leaves out the separator after the last line so the string does not end with
                    // ", ".
                    if (i != addressList.get(0).getMaxAddressLineIndex()) {
                        sb.append(", ");
                    }
                }
                address = sb.toString();
            }
            return address;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns true only when coarse location, fine location, read storage and write storage are
     * all granted.
     */
    private boolean checkLocationPermissions() {
        int permissionLocation1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionStorage2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionLocation2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);


        if ((permissionLocation1 == PackageManager.PERMISSION_GRANTED) && (permissionLocation2 == PackageManager.PERMISSION_GRANTED) && (permissionStorage2 == PackageManager.PERMISSION_GRANTED) && (permissionStorage == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }

        return false;
    }

    private void requestLocationPermissions() {
        // Asks for all four permissions together with request code 3.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
    }

    /**
     * Opens a non-cancelable dialog, so picking a radio button is the only way to close it; the
     * pick dismisses it and copies the button text into identityEdit and identity. Each call
     * inflates a fresh layout, so the earlier choice is not shown as checked.
     */
    private void showIdentityPopup() {
        LayoutInflater inflater = (LayoutInflater) VenderTwoActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.identity_popup, null);
        final Dialog dialog_checkbox = new Dialog(VenderTwoActivity.this);
        dialog_checkbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog_checkbox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_checkbox.setCancelable(false);
        dialog_checkbox.setContentView(dialogView);

        final RadioGroup checkGroup = dialogView.findViewById(R.id.radioGroup);
        checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                dialog_checkbox.dismiss();
                // Reads the checked id from the group rather than the callback argument, then
                // finds that button in the same inflated view.
                int selectedId = checkGroup.getCheckedRadioButtonId();
                selectedIdentityButton = (RadioButton) dialogView.findViewById(selectedId);
                identityEdit.setText(selectedIdentityButton.getText());
                identity = identityEdit.getText().toString();
            }
        });
        dialog_checkbox.show();
    }

    /**
     * Works like showIdentityPopup but fills businessEdit and businessType from the business
     * layout's radio group.
     */
    private void showBusinessTypePopup() {
        LayoutInflater inflater = (LayoutInflater) VenderTwoActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.business_type, null);
        final Dialog dialog_checkbox = new Dialog(VenderTwoActivity.this);
        dialog_checkbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_checkbox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_checkbox.setCancelable(false);
        dialog_checkbox.setContentView(dialogView);

        RadioGroup radioBusinessGroup = dialogView.findViewById(R.id.radioBusinessGroup);
        radioBusinessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                dialog_checkbox.dismiss();
                // get selected radio button from radioGroup
                int selectedId = radioBusinessGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                selectedBusinessButton = (RadioButton) dialogView.findViewById(selectedId);

                businessEdit.setText(selectedBusinessButton.getText());
                businessType = businessEdit.getText().toString();

            }
        });
        dialog_checkbox.show();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Handles the first fix only: stores it as text coordinates, shows its address, makes the
     * address tappable, marks the point, then unregisters itself from further updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Only the provider label changes; the coordinates read below are unaffected.
        location.setProvider(LocationManager.GPS_PROVIDER);
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Overwrites any coordinates that came back from the map picker.
        latitude=String.valueOf(location.getLatitude());
        longitude=String.valueOf(location.getLongitude());
        String address1 = getAddressFromLatLng(currentLatLng);
        addressView.setText(address1);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressFieldClick(v);
            }
        });
        // The camera moves only when nothing was selected yet; an existing point is redrawn
        // without moving the view.
        boolean turnCameraZoom = false;
        if(selectedLatLng==null){
            turnCameraZoom=true;
            selectedLatLng=currentLatLng;
        }
        updateSelectedLocation(selectedLatLng,turnCameraZoom);
        // Only the first location fix is needed
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);

    }

    /**
     * Once the client connects, asks for updates every 100 ms at balanced power; without fine
     * location permission nothing is requested, so no fix, marker or address appears.
     */
    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100);
        mLocationRequest.setFastestInterval(100);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
        }

    }

   /**
    * Ignores a null point; otherwise replaces the single marker, shows the reverse-geocoded
    * address and, when asked, animates to the point with zoom at least 15 (a current zoom of 12
    * becomes 15, while 17 stays 17).
    */
   public void updateSelectedLocation(LatLng selectedLatLng, boolean zoomCameraNeeded) {
       if (selectedLatLng != null) {
            this.selectedLatLng = selectedLatLng;
            LatLng point;
            if (selectedMarker != null) {
                selectedMarker.remove();
            }
            MarkerOptions markerOptions = new MarkerOptions();
            point = selectedLatLng;
            markerOptions.position(point);
            markerOptions.draggable(true);
            markerOptions.title("Your Selected Location");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pina));
            selectedMarker = googleMap.addMarker(markerOptions);
            String address = getAddressFromLatLng(selectedLatLng);
            addressView.setText(address);

            if (zoomCameraNeeded) {
                CameraPosition cameraPosition;
                if (googleMap.getCameraPosition().zoom < 15) {
                    cameraPosition = new CameraPosition.Builder()
                            .target(selectedLatLng)
                            .zoom(15f).build();
                } else {
                    cameraPosition = new CameraPosition.Builder()
                            .target(selectedLatLng)
                            .zoom(googleMap.getCameraPosition().zoom).build();
                }
                //Zoom in to the selected point.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

    }


    /**
     * Sends an empty filter map to the city endpoint; parseCityJson receives the response body.
     */
    public void loadCities() {
        HashMap<String, String> mFilter = new HashMap<>();
        new ServerRequest(this, ApiUrls.cityUrl, this::parseCityJson, mFilter, true);
    }

    /**
     * Index 0 of every city list is the "Select City" placeholder with id "0", paired with a node
     * that holds only "Select Location"; each JSON city then adds its name, id and a node with
     * fresh location lists whose own index 0 is "Select Location" with id "0".
     */
    private void parseCityJson(String response) {
        Log.e("response",response);
        try {
            JSONObject responseJson = new JSONObject(response);
            cityNames = new ArrayList<>();
            cityIds= new ArrayList<>();
            cityItems= new ArrayList<>();
            cityNames.add("Select City");
            cityIds.add("0");
            NavNode emptyNode = new NavNode();
            ArrayList<String> emptyArray = new ArrayList<>();
            emptyArray.add("Select Location");
            emptyNode.setImages(emptyArray);
            ArrayList<String> emptyIds = new ArrayList<>();
            emptyIds.add("0");
            emptyNode.setLinks(emptyIds);
            emptyNode.setSubItems(new ArrayList<>());
            cityItems.add(emptyNode);
            JSONArray cityArray = responseJson.getJSONArray("city");
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject cityObj = cityArray.getJSONObject(i);
                String cityName = cityObj.getString("city_name");
                String cityId = cityObj.getString("city_id");
                // New lists for each city, so every NavNode owns its own lists instead of sharing
                // one that later cities would overwrite.
                locationNames = new ArrayList<>();
                locationIds= new ArrayList<>();
                locationItems = new ArrayList<>();
                locationNames.add("Select Location");
                locationIds.add("0");
                JSONArray locationJsnArray = cityObj.getJSONArray("location");
                for ( int j=0;j<locationJsnArray.length();j++){
                    JSONObject locationObj = locationJsnArray.getJSONObject(j);
                    String name = locationObj.getString("Name");
                    String id = locationObj.getString("id");
                    locationNames.add(name);
                    locationIds.add(id);
                }

                // Replaced on each pass; the city listener below installs the adapter for
                // whichever city is selected.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        R.layout.sp_item, locationNames);
                locationSpinner.setAdapter(dataAdapter);

                cityNames.add(cityName);
                cityIds.add(cityId) ;
                NavNode locationNode = new NavNode();
                locationNode.setImages(locationNames);
                locationNode.setLinks(locationIds);
                // locationItems is always empty here, since nothing is added to it.
                locationNode.setSubItems(locationItems);
                cityItems.add(locationNode);

            }


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    R.layout.sp_item, cityNames);
            citySpinner.setAdapter(dataAdapter);

            // There is no break, so if a name appears twice the last match is selected.
            for (int i = 0; i < cityNames.size(); i++) {
                if (cityNames.get(i).equals(savedCity)) {
                    citySpinner.setSelection(i);
                }
            }

            // Looks up ids and the location node by the same position, so cityItems must stay
            // index-aligned with cityNames and cityIds; position 0 gives id "0" and the node with
            // only "Select Location".
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    cityId = cityIds.get(position);
                    NavNode locationArrayHolder = cityItems.get(position);
                    locationNames = locationArrayHolder.getImages();
                    locationIds = locationArrayHolder.getLinks();
                    locationItems = locationArrayHolder.getSubItems();
                    ArrayAdapter<String> locationArrayAdapter = new ArrayAdapter<>(VenderTwoActivity.this,
                            R.layout.sp_item, locationNames);
                    locationSpinner.setAdapter(locationArrayAdapter);

                    // Runs after every city change, restoring savedLocation only if the new city's
                    // list contains it.
                    for (int i = 0; i < locationNames.size(); i++) {
                        if (locationNames.get(i).equals(savedLocation)) {
                            locationSpinner.setSelection(i);
                        }
                    }

                    cityName = cityNames.get(position);
                    // Turns the placeholder into an empty cityName so it is never treated as a
                    // real city.
                    if (cityName.equals("Select City")) {
                        cityName = "";
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Uses the locationIds list most recently installed by the city listener, so
                    // the position maps into the current city's ids; position 0 gives "0".
                    locationId = locationIds.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
            // A malformed body or a missing key stops parsing; if this happens before the city
            // adapter is set, the city spinner stays empty and cityId stays null.
            e.printStackTrace();

        }
    }

    // Method to load State ID and State Name
    public void loadStates() {
        RequestQueue requestQueue = Volley.newRequestQueue(VenderTwoActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.gstStateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "ResponseStatesList: "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (response != null) {
                                // States are read only when status is "1"; any other status leaves
                                // just the placeholder.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    JSONArray stateArray = jsonObject.getJSONArray("gst_state");
                                    // Appends after the placeholder, keeping ids and names
                                    // aligned; the adapter from onCreate wraps stateNames, so
                                    // notifying it after the loop refreshes the spinner.
                                    for (int j = 0; j < stateArray.length(); j++) {
                                        JSONObject jsonObject1 = stateArray.getJSONObject(j);
                                        String stateId = jsonObject1.getString("state_id");
                                        String stateName = jsonObject1.getString("state_name");
                                        stateIds.add(stateId);
                                        stateNames.add(stateName);
                                        Log.d("TAG", "StateID:"+stateId+"\nStateName:"+stateName+"\n................");

                                    }
                                    ((ArrayAdapter) stateSpinner.getAdapter()).notifyDataSetChanged();
                                }


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                 },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only a toast appears and the list keeps just
                        // the placeholder, so the state check in the Next handler cannot pass.
                        Toast.makeText(VenderTwoActivity.this, "onErrorResponse", Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(stringRequest);
    }
}
