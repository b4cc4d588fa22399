/*
 * Lets the user pick a location on a map and returns it to the caller. onCreate requests the map
 * asynchronously. setupMap stores it, builds and connects a GoogleApiClient when fine location is
 * granted (or below Android M), and routes map clicks and marker drags to setSelectedLocation.
 * Once connected, the client requests fused location updates. The first fix geocodes the position,
 * places the marker at the passed "latLng" extra or the current position, and then removes the
 * updates. The skip view returns the address text plus the latitude, longitude and city strings
 * that getAddressFromLatLng last stored.
 */
package com.velroto.partner.Vender;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.List;
import java.util.Locale;

public class Map1Activity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, LocationListener {
    EditText locationEditText;
    LatLng placeLatLng;
    /**
     * Starts as the caller's "latLng" extra and is then replaced by each point setSelectedLocation
     * accepts.
     */
    LatLng selectedLatLng;
    /**
     * Set from the first location fix in onLocationChanged.
     */
    LatLng currentLatLng;
    String placeLatLngText;
    TextView skipLocationView;
    GoogleApiClient apiClient;
    private GoogleMap googleMap;
    /**
     * Filled together with longitudeText, currentCity and subLocality by getAddressFromLatLng,
     * using the geocoder's Address rather than the tapped point.
     */
    String latitudeText;
    String longitudeText;
    String currentCity;
String subLocality;
    /**
     * The red selection marker. setSelectedLocation removes the previous one before adding a new
     * one, so it keeps at most one.
     */
    Marker selectedMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback runs later, so googleMap stays null until setupMap has been called.
        mapFragment.getMapAsync(googleMap -> setupMap(googleMap));

        skipLocationView = (TextView) findViewById(R.id.tvSkipLoc);
        locationEditText = (EditText) findViewById(R.id.edtLocation);

        selectedLatLng = getIntent().getParcelableExtra("latLng");

        String addressExtra = getIntent().getStringExtra("Addr");
        String nameExtra = getIntent().getStringExtra("Name");

        skipLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // latitudeText, longitudeText and currentCity are set by getAddressFromLatLng.
                // Until an address is found they are returned as null.
                String locationString = locationEditText.getText().toString().trim();
                // An intent without a target only carries the result back to the caller through
                // setResult.
                Intent intent = new Intent();
                intent.putExtra("Location", locationString);
                intent.putExtra("latitude", latitudeText);
                intent.putExtra("longitude", longitudeText);
                intent.putExtra("currentCity", currentCity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Only places the first marker. Once one exists, the selection changes only by dragging it or
     * through autocomplete.
     */
    private void onMapClicked(LatLng latLng) {
        if (selectedMarker == null) {
            setSelectedLocation(latLng, true);
        }
    }

    private void setupMap(GoogleMap googleMap) {

        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap.setMaxZoomPreference(100);
        // Runtime permission exists from Android M. If it is not granted, no client is built, so
        // no fix arrives and a marker comes only from a map click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }

        this.googleMap.setOnMapClickListener(latLng -> onMapClicked(latLng));


        this.googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Dropping a dragged marker re-geocodes the new point and recentres the camera on
                // it.
                setSelectedLocation(marker.getPosition(), true);
            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    private void onLocationFieldClick(View v) {
        launchPlaceAutocomplete();
    }

    /**
     * Opens the place autocomplete screen with a country filter of "IN"; the result arrives in
     * onActivityResult under request code 105.
     */
    private void launchPlaceAutocomplete() {
        try {
            AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(1005).setCountry("IN").build();
            PlaceAutocomplete.IntentBuilder builder = new PlaceAutocomplete.IntentBuilder(2);
            builder.setFilter(filter);
            startActivityForResult(builder.build(this), 105);
        } catch (Exception e) {
            // Any failure building the intent is only logged, and the field click does nothing
            // visible.
            Log.e("openIntent", e.getStackTrace().toString());
        }
    }

    /**
     * Registers this activity for connection callbacks, so onConnected requests updates once the
     * connection is made. It then checks GPS.
     */
    private synchronized void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
        apiClient.connect();
        checkGpsEnabled();
    }

    /**
     * Does not subscribe to updates. It checks the device's location settings against a
     * high-accuracy request (30 s interval, 5 s fastest), and the callback may ask the user to
     * change them.
     */
    private void requestLocationUpdates() {


        if (apiClient != null) {
            apiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();


            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(3000 * 10);

            locationRequest.setFastestInterval(5000);

            LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
            settingsBuilder.addLocationRequest(locationRequest);
            // setAlwaysShow(true) makes the settings dialog appear without a "never" choice.
            settingsBuilder.setAlwaysShow(true);
            LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder.build())
                    .setResultCallback(result -> handleLocationSettingsResult(result));
        }
    }


    /**
     * Asks for at most one address. Any exception, such as an empty result list making get(0)
     * throw or the geocoder failing, returns an empty string and leaves the stored fields
     * unchanged.
     */
    private String getAddressFromLatLng(LatLng latLng) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            List<Address> addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude, 1);

            Log.d("addresss", String.valueOf(addresses));

            // Either form of address updates subLocality, currentCity, latitudeText and
            // longitudeText; only a single-line one shows the toast.
            if (addresses.get(0).getMaxAddressLineIndex() == 0) {

                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();

                subLocality = addresses.get(0).getSubLocality();

                // A null locality or sub-locality is concatenated as the text "null".
                currentCity = city + " " + subLocality;

                Toast.makeText(Map1Activity.this, city+" "+subLocality, Toast.LENGTH_SHORT).show();
                latitudeText = String.valueOf(addresses.get(0).getLatitude());

                longitudeText = String.valueOf(addresses.get(0).getLongitude());

                return address;

            } else {
                subLocality = addresses.get(0).getSubLocality();
                currentCity = addresses.get(0).getLocality() + " " + subLocality;
                latitudeText = String.valueOf(addresses.get(0).getLatitude());
                longitudeText = String.valueOf(addresses.get(0).getLongitude());

                // Joins every address line with ", ". For example, a max index of 2 gives "line0,
                // line1, line2" with no trailing separator.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    sb.append(addresses.get(0).getAddressLine(i));
                    if (i != addresses.get(0).getMaxAddressLineIndex())
                        sb.append(", ");
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void handleLocationSettingsResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        // Only RESOLUTION_REQUIRED is acted on; every other status does nothing. The resolution
        // uses request code 1, which onActivityResult does not handle.
        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                // Show the dialog by calling startResolutionForResult().
                status.startResolutionForResult(Map1Activity.this, 1);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        location.setProvider("gps");
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        String strLocation = getAddressFromLatLng(currentLatLng);
        locationEditText.setText(strLocation);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLatLng);
        markerOptions.title("Current Position");
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        // The address field becomes clickable for autocomplete only after the first fix.
        locationEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map1Activity.this.onLocationFieldClick(v);
            }
        });

        // A point from the caller wins over the device position, and the camera moves only when
        // none was given. For example, with a "latLng" extra the marker goes there and the camera
        // stays put.
        LatLng latLng = selectedLatLng == null ? currentLatLng : selectedLatLng;
        boolean moveCamera = selectedLatLng == null;
        setSelectedLocation(latLng, moveCamera);
        // Removing updates after the first fix makes this a one-shot fix.
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // Asks for fixes every 100 ms at balanced power. The permission is checked again because
        // requestLocationUpdates needs it.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(100);
        locationRequest.setFastestInterval(100);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, Map1Activity.this);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 105) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                LatLng position = place.getLatLng();
                String strAdd = getAddressFromLatLng(position);
                placeLatLng = place.getLatLng();
                placeLatLngText = placeLatLng.toString();
                Log.e("location", placeLatLngText);
                // LatLng.toString gives text like "lat/lng: (12.5,77.6)". Cutting the 10-character
                // prefix and the closing bracket leaves "12.5,77.6", which is then split at the
                // comma.
                String coordinates = placeLatLngText.substring(10, (placeLatLngText.length() - 1));
                String coordinateParts[] = coordinates.split(",");
                String lat = coordinateParts[0];
                String longt = coordinateParts[1];
                locationEditText.setText(strAdd);
                if (googleMap != null) {
                    // Clearing removes every marker from the map, including the one selectedMarker
                    // still refers to.
                    googleMap.clear();
                }
                // The chosen place is applied only when selectedLatLng is already set. Otherwise
                // the call below receives null and does nothing.
                if (selectedLatLng != null) {
                    selectedLatLng = position;
                    locationEditText.setText(strAdd);
                }
                setSelectedLocation(selectedLatLng, true);
            }
        }
    }


    /**
     * Ignores a null point. Otherwise it replaces the marker, geocodes the point (updating the
     * stored fields and the text) and optionally recentres the camera. It needs googleMap to be
     * set before it runs.
     */
    public void setSelectedLocation(LatLng latLng, boolean moveCamera) {
        if (latLng != null) {
            selectedLatLng = latLng;
            if (selectedMarker != null) {
                selectedMarker.remove();
            }
            GoogleMap googleMap = this.googleMap;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(true);
            markerOptions.title("Your Selected Location");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            selectedMarker = googleMap.addMarker(markerOptions);
            String strAdd = getAddressFromLatLng(latLng);
            locationEditText.setText(strAdd);
            if (moveCamera) {
                CameraPosition cameraPosition = null;
                // Zooms to at least 15: a current zoom of 12 becomes 15, while 17 stays 17.
                if (this.googleMap.getCameraPosition().zoom < 15) {
                    cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
                } else {
                    cameraPosition = new CameraPosition.Builder().target(latLng).zoom(this.googleMap.getCameraPosition().zoom).build();
                }
                this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Runs the settings check only when the GPS provider is off. If the lookup throws, GPS is
     * treated as off.
     */
    public void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean hasGPS = false;
        try {
            hasGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hasGPS) {
            requestLocationUpdates();
        }
    }
}
