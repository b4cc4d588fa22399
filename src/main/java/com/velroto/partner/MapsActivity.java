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

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.d;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.ldb.partner.R;
import com.velroto.partner.Vender.VenderTwoActivity;

import java.util.List;
import java.util.Locale;

/**
 * Screen for picking a location. It keeps a single marker on the map, and the address field shows
 * the reverse-geocoded text for that marker's position. The skip view forwards that text.
 */
public class MapsActivity extends androidx.appcompat.app.c implements View.OnClickListener,f.b, com.google.android.gms.location.c {


    f apiClient;
    private com.google.android.gms.maps.c googleMap;
    LatLng currentLocation;
    LatLng selectedLocation;
    com.google.android.gms.maps.model.c marker;
    TextView addressView;
    String locationText;
    LatLng placeLocation;

    /**
     * This acts only while no marker exists. Once updateLocation has placed a marker, later calls
     * here are ignored.
     */
    private void setInitialLocation(LatLng latLng) {
        if (marker == null) {
            updateLocation(latLng, true);
        }
    }

    private void setupMap(com.google.android.gms.maps.c googleMap) {
        // The map is stored first because updateLocation and onActivityResult dereference
        // googleMap.
        this.googleMap = googleMap;
        // normal map type
        this.googleMap.e(1);
       this.googleMap.f(100.0f);
        // Runtime permission checks exist only from Android M on; below it the permission is
        // granted at install. Without the permission, apiClient stays null and
        // requestLocationUpdates does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            buildApiClient();
        }

        this.googleMap.g(latLng -> setInitialLocation(latLng));
        this.googleMap.h(new com.google.android.gms.maps.c.b() {
            @Override
            public void a(com.google.android.gms.maps.model.c mrkr) {
                // Runs updateLocation again with the marker's position, so the old marker is
                // replaced and the address field is refreshed.
                updateLocation(mrkr.a(), true);
            }

            @Override
            public void b(com.google.android.gms.maps.model.c mrkr) {

            }

            @Override
            public void c(com.google.android.gms.maps.model.c mrkr) {

            }
        });
    }

    private void onAddressClick(View view) {
        openPlaceAutocomplete();
    }

    /**
     * Failures are only logged, and no picker opens.
     */
    private void openPlaceAutocomplete() {
        try {
            AutocompleteFilter.a filter_M = new AutocompleteFilter.a();
            filter_M.c(1005);
            filter_M.b("IN");
            AutocompleteFilter typeFilter = filter_M.a();

            // overlay mode
            com.google.android.gms.location.places.b.a.a_2 intentBuilder = new com.google.android.gms.location.places.b.a.a_2(2);
            intentBuilder.b(typeFilter);

            // Request code 105 must match the check in onActivityResult, or the chosen place is
            // dropped.
            startActivityForResult(intentBuilder.a(MapsActivity.this), 105);
        } catch (Exception e) {
            Log.e("openIntent", e.getStackTrace().toString());
        }
    }

    private synchronized void buildApiClient() {
        f.a api = new f.a(this);
        api.c(this);
        api.a(com.google.android.gms.location.d.a);
        apiClient = api.e();
        apiClient.e();
        // Runs right after the client is built. It only asks for location settings when the GPS
        // provider is off.
        checkGpsEnabled();
    }

    private void requestLocationUpdates() {
        // apiClient is null when the fine-location permission was missing at map setup.
        if (apiClient != null) {
            apiClient.e();
            LocationRequest locationRequest = LocationRequest.C0();
            locationRequest.G0(100);
            locationRequest.F0(30 * 1000);
            locationRequest.E0(5000);
            com.google.android.gms.location.e.a builder = new com.google.android.gms.location.e.a();
            builder.a(locationRequest);
            builder.c(true);

            d.c.a(apiClient, builder.b()).f(result1 -> onLocationSettingsResult(result1));
        }
    }

    private String getAddressFromLatLng(LatLng latLng) {
        String cityName="null";
        String stateName="null";
        String countryName="null";
        String postalCode="null";
        String finalAddress="";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses  = geocoder.getFromLocation(latLng.g,latLng.h,1);
            Log.d("addresss", String.valueOf(addresses));
            int maxLines = addresses.get(0).getMaxAddressLineIndex();
            if (maxLines==0){
                String address = addresses.get(0).getAddressLine(0);
                cityName=addresses.get(0).getLocality();
                stateName=addresses.get(0).getAdminArea();
                countryName=addresses.get(0).getCountryName();
                postalCode=addresses.get(0).getPostalCode();


                return  address;
            }else {
                StringBuilder finalAdd = new StringBuilder();
                // The upper bound is inclusive because getMaxAddressLineIndex returns an index,
                // not a count.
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

    private void onLocationSettingsResult(com.google.android.gms.location.f result) {
        Status status = result.W();
        // Other status codes are ignored.
        switch (status.E0()) {
            // resolution required
            case 6:
                try {
                    // Request code 0x1 is not handled in onActivityResult, which only reacts to
                    // 105.
                    status.I0(MapsActivity.this, 0x1);
                } catch (IntentSender.SendIntentException e) {
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_maps);
        ((SupportMapFragment) V().c0(R.id.map)).J1(googleMap -> setupMap(googleMap));

        skipLocationView =findViewById(R.id.tvSkipLoc);
            addressView = findViewById(R.id.edtLocation);

        // This may be null; E then falls back to the device's current position.
        selectedLocation=getIntent().getParcelableExtra("latLng");
        String addStringExtra = getIntent().getStringExtra("Addr");
        String name=getIntent().getStringExtra("Name");

        skipLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Whatever text the address field holds is forwarded, even if no location was picked.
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
    public void C(int i) {

    }

    @Override
    public void E(Location location) {
        location.setProvider(LocationManager.GPS_PROVIDER);
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        String lat=String.valueOf(location.getLatitude());
        String lng=String.valueOf( location.getLongitude());
        String address = getAddressFromLatLng(currentLocation);
        addressView.setText(address);
        // The address field becomes clickable only after the first position arrives here.
        addressView.setOnClickListener(view -> onAddressClick(view));
        // A location passed in the intent takes precedence and is placed without moving the
        // camera. Otherwise the current position is used and the camera moves to it.
        updateLocation(selectedLocation == null ? currentLocation : selectedLocation, selectedLocation == null);
        d.b.b(apiClient, this);
    }

    @Override
    public void T(Bundle bundle) {
        LocationRequest request = new LocationRequest();
        request.F0(100);
        request.E0(100);
        request.G0(102);
        // The call needs the fine-location permission; without it, nothing is registered.
        if (androidx.core.content.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            d.b.a(apiClient, request, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful place pick with request code 105 is handled; every other result is
        // ignored.
        if (resultCode==RESULT_OK && requestCode == 105) {
            com.google.android.gms.location.places.a place = com.google.android.gms.location.places.b.a.a(this, data);
            String address = "";

            LatLng latLng = place.r0();
             address = getAddressFromLatLng(latLng);


                placeLocation = place.r0();
                locationText = placeLocation.toString();
                Log.e("location", locationText);


                // Drops the first 10 characters and the last one. For "lat/lng: (12.9,77.6)" that
                // leaves "12.9,77.6", which splits into "12.9" and "77.6".
                String sub = locationText.substring(10, locationText.length() - 1);
                String[] latLong = sub.split(",");

                String  lat = latLong[0];
                String    lang = latLong[1];
                    addressView.setText(address);

                if (googleMap != null) {
                  googleMap.c();


                }



            // selectedLocation is overwritten only when it already holds a value.
            if (selectedLocation != null) {
                selectedLocation = latLng;
                addressView.setText(address);
            }


            updateLocation(selectedLocation, true);
        }
    }

    /**
     * A null location is ignored. At most one marker is kept, because the previous one is removed
     * before the new one is added. googleMap must already be set.
     */
    public void updateLocation(LatLng latLng, boolean animateCamera) {
        if (latLng == null) {
            return;
        }
        selectedLocation = latLng;
        if (marker != null) {
            marker.b();
        }
        com.google.android.gms.maps.model.d markerOptions = new com.google.android.gms.maps.model.d();
        markerOptions.R0(latLng);
        markerOptions.C0(true);
        markerOptions.S0("Your Selected Location");
        markerOptions.N0(com.google.android.gms.maps.model.b.b(R.drawable.pina));
        marker = googleMap.a(markerOptions);

        addressView.setText(getAddressFromLatLng(latLng));

        if (animateCamera) {
            CameraPosition.a builder = new CameraPosition.a();

            CameraPosition cameraPosition;
            // The camera is built with 15 when d().h is below 15, and otherwise with that same
            // value: 12 becomes 15, and 17 stays 17.
            if (googleMap.d().h < 15) {
                builder.c(latLng);
                builder.e(15);
                cameraPosition = builder.b();
            } else {
                builder.c(latLng);
                builder.e(googleMap.d().h);
                cameraPosition = builder.b();
            }
            googleMap.b(com.google.android.gms.maps.b.a(cameraPosition));
        }
    }

    TextView skipLocationView;
    public void checkGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        // isProviderEnabled may throw; in that case the provider is treated as disabled.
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
