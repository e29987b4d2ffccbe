package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps (play-services-maps), which draws with Google Play services and can't
 * run here. It draws nothing; it only keeps what the app hands it.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
