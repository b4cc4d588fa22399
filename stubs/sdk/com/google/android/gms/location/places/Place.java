/*
 * Stand-in for the old Play-services Places place (not served any more): the chosen place's position.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
