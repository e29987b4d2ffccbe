package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps (play-services-maps), which draws with Google Play services and can't
 * run here. It draws nothing; it only keeps what the app hands it.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Real LatLng clamps latitude; this doesn't.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
