/*
 * Stand-in for Google Maps (play-services-maps), which draws nothing without Google Play
 * services. Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
