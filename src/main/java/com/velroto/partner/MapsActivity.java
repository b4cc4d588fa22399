/*
 * Lets the user pick a location on a map, shows its street address in a text field, and passes
 * that text to VenderTwoActivity. onCreate requests the map, and once it is ready setupMap builds
 * a location client if the fine-location permission is held; onConnected then asks for fused
 * location updates. The first fix in onLocationChanged fills the address, places a draggable
 * marker through updateLocation, and stops the updates. Later changes come from one tap while no
 * marker exists, from dragging the marker, or from a place chosen in the autocomplete screen, and
 * each of these ends in updateLocation. updateLocation keeps selectedLocation, the marker and the
 * address text in step.
 */
package com.velroto.partner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ldb.partner.R;
import com.velroto.partner.Vender.VenderTwoActivity;

import java.util.List;
import java.util.Locale;

public class MapsActivity extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks, LocationListener {


    /**
     * Created only in buildApiClient, so it stays null when the permission check in setupMap
     * fails; requestLocationUpdates checks for that null.
     */
    GoogleApiClient apiClient;
    private GoogleMap googleMap;
    LatLng currentLocation;
    /**
     * The point the marker stands on. It starts from the "latLng" intent extra and is replaced by
     * each updateLocation call.
     */
    LatLng selectedLocation;
    /**
     * At most one marker is on the map, because updateLocation removes the old one before adding
     * the next. A null marker tells setInitialLocation that nothing has been placed yet.
     */
    Marker marker;
    TextView addressView;
    String locationText;
    LatLng placeLocation;

    private void setInitialLocation(LatLng latLng) {
        // Taps place a marker only while none exists; once one is shown, it can only be moved by
        // dragging.
        if (marker == null) {
            updateLocation(latLng, true);
        }
    }

    private void setupMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // normal map type
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
       this.googleMap.setMaxZoomPreference(100.0f);
        // Below Android 6.0, permissions are granted at install time, so the client is built
        // without a runtime check. Without the permission, no client is built and no fix arrives,
        // but tapping and dragging still work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            buildApiClient();
        }

        this.googleMap.setOnMapClickListener(latLng -> setInitialLocation(latLng));
        this.googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragEnd(Marker mrkr) {
                // Dropping the marker geocodes its new position and recenters the camera on it.
                updateLocation(mrkr.getPosition(), true);
            }

            @Override
            public void onMarkerDragStart(Marker mrkr) {

            }

            @Override
            public void onMarkerDrag(Marker mrkr) {

            }
        });
    }

    private void onAddressClick(View view) {
        openPlaceAutocomplete();
    }

    private void openPlaceAutocomplete() {
        try {
            AutocompleteFilter.Builder filterBuilder = new AutocompleteFilter.Builder();
            // The type filter value and the country code "IN" limit the places the picker
            // suggests.
            filterBuilder.setTypeFilter(1005);
            filterBuilder.setCountry("IN");
            AutocompleteFilter typeFilter = filterBuilder.build();

            // overlay mode
            PlaceAutocomplete.IntentBuilder intentBuilder = new PlaceAutocomplete.IntentBuilder(2);
            intentBuilder.setFilter(typeFilter);

            // Request code 105 is the one onActivityResult checks before it reads the chosen
            // place.
            startActivityForResult(intentBuilder.build(MapsActivity.this), 105);
        } catch (Exception e) {
            // Any failure to build or launch the picker is only logged, and the screen stays as it
            // was.
            Log.e("openIntent", e.getStackTrace().toString());
        }
    }

    /**
     * connect() returns before the connection is made. onConnected runs later and starts the
     * updates, while checkGpsEnabled runs at once.
     */
    private synchronized void buildApiClient() {
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        clientBuilder.addConnectionCallbacks(this);
        clientBuilder.addApi(LocationServices.API);
        apiClient = clientBuilder.build();
        apiClient.connect();
        checkGpsEnabled();
    }

    /**
     * Checks the device location settings against a high-accuracy request with a 30 s interval and
     * a 5 s fastest interval. This request is used only for the check and delivers no fixes.
     */
    private void requestLocationUpdates() {
        if (apiClient != null) {
            apiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);

            // The outcome arrives in onLocationSettingsResult.
            LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(settingsResult -> onLocationSettingsResult(settingsResult));
        }
    }

    private String getAddressFromLatLng(LatLng latLng) {
        String cityName="null";
        String stateName="null";
        String countryName="null";
        String postalCode="null";
        String finalAddress="";
        try {
            // Asks for at most one result. When none comes back, get(0) throws, the catch below
            // handles it, and the method returns an empty string.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses  = geocoder.getFromLocation(latLng.latitude,latLng.longitude,1);
            Log.d("addresss", String.valueOf(addresses));
            int maxLines = addresses.get(0).getMaxAddressLineIndex();
            // With a single line at index 0, that line is returned as it is. The city, state,
            // country and postal code read here are not part of the result.
            if (maxLines==0){
                String address = addresses.get(0).getAddressLine(0);
                cityName=addresses.get(0).getLocality();
                stateName=addresses.get(0).getAdminArea();
                countryName=addresses.get(0).getCountryName();
                postalCode=addresses.get(0).getPostalCode();


                return  address;
            }else {
                StringBuilder finalAdd = new StringBuilder();
                for (int i = 0; i <= maxLines; i++) {
                    String addressStr = addresses.get(0).getAddressLine(i);
                    finalAdd.append(addressStr);
                    if (i != addresses.get(0).getMaxAddressLineIndex()) {
                        finalAdd.append(", ");
                    }
                }
                finalAddress = finalAdd.toString();
                return finalAddress;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private void onLocationSettingsResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        // Only RESOLUTION_REQUIRED is acted on, by starting the system settings dialog with
        // request code 1. Every other status, success included, does nothing.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    status.startResolutionForResult(MapsActivity.this, 0x1);
                } catch (IntentSender.SendIntentException e) {
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_maps);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> setupMap(googleMap));

        skipLocationView =findViewById(R.id.tvSkipLoc);
            addressView = findViewById(R.id.edtLocation);

        // This may be null; onLocationChanged then falls back to the device's current position.
        selectedLocation=getIntent().getParcelableExtra("latLng");
        String addStringExtra = getIntent().getStringExtra("Addr");
        String name=getIntent().getStringExtra("Name");

        // Forwards whatever the address field holds, trimmed, as the "Location" extra. No
        // coordinates are sent.
        skipLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             String   address2=   addressView.getText().toString().trim();
                Intent intent=new Intent(MapsActivity.this,VenderTwoActivity.class);

                intent.putExtra("Location",address2);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The provider is set to GPS whichever source delivered the fix.
        location.setProvider(LocationManager.GPS_PROVIDER);
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        String lat=String.valueOf(location.getLatitude());
        String lng=String.valueOf( location.getLongitude());
        // The field first shows the device's address. updateLocation then overwrites it with the
        // address of the marked point, which differs when an initial location was passed in.
        String address = getAddressFromLatLng(currentLocation);
        addressView.setText(address);
        // The address field opens the place picker only after the first fix has arrived.
        addressView.setOnClickListener(view -> onAddressClick(view));
        // With no initial location, the marker goes to the device position and the camera animates
        // there. With one, the marker goes to that point and the camera does not move.
        updateLocation(selectedLocation == null ? currentLocation : selectedLocation, selectedLocation == null);
        // Updates stop after the first fix, so each request made in onConnected yields one call
        // here.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A 100 ms interval at balanced accuracy gets a fix quickly, and only the first one is
        // used.
        LocationRequest request = new LocationRequest();
        request.setInterval(100);
        request.setFastestInterval(100);
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result, code 105 with RESULT_OK, is handled; a cancelled picker
        // changes nothing.
        if (resultCode==RESULT_OK && requestCode == 105) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            String address = "";

            LatLng latLng = place.getLatLng();
             // The address shown is geocoded again from the place's coordinates.
             address = getAddressFromLatLng(latLng);


                placeLocation = place.getLatLng();
                locationText = placeLocation.toString();
                Log.e("location", locationText);


                // Drops the first ten characters and the last one of the LatLng text, then splits
                // on the comma. For "lat/lng: (12.97,77.59)" this gives "12.97" and "77.59".
                String sub = locationText.substring(10, locationText.length() - 1);
                String[] latLong = sub.split(",");

                String  lat = latLong[0];
                String    lng = latLong[1];
                    addressView.setText(address);

                if (googleMap != null) {
                  // clear removes every marker from the map, including the one the marker field
                  // still refers to.
                  googleMap.clear();


                }



            // selectedLocation is replaced only when it already holds a point. When it is null,
            // updateLocation below returns at once, so only the address text changes.
            if (selectedLocation != null) {
                selectedLocation = latLng;
                addressView.setText(address);
            }


            updateLocation(selectedLocation, true);
        }
    }

    /**
     * Stores the point, swaps the marker, geocodes the address into the text field and can
     * recenter the camera. A null point returns before anything changes.
     */
    public void updateLocation(LatLng latLng, boolean animateCamera) {
        if (latLng == null) {
            return;
        }
        selectedLocation = latLng;
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(true);
        markerOptions.title("Your Selected Location");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pina));
        marker = googleMap.addMarker(markerOptions);

        // Geocoder.getFromLocation is synchronous, so this lookup runs on the calling thread each
        // time the marker moves.
        addressView.setText(getAddressFromLatLng(latLng));

        if (animateCamera) {
            CameraPosition.Builder builder = new CameraPosition.Builder();

            CameraPosition cameraPosition;
            // The camera is built with 15 when the zoom is below 15, and otherwise with that same
            // value: 12 becomes 15, and 17 stays 17.
            if (googleMap.getCameraPosition().zoom < 15) {
                builder.target(latLng);
                builder.zoom(15);
                cameraPosition = builder.build();
            } else {
                builder.target(latLng);
                builder.zoom(googleMap.getCameraPosition().zoom);
                cameraPosition = builder.build();
            }
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    TextView skipLocationView;
    /**
     * Asks for the settings check only when the GPS provider is off or its check throws. With GPS
     * on, nothing is requested here.
     */
    public void checkGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled) {
            requestLocationUpdates();
        }
    }
}
