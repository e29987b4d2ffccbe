package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/*
 * Stand-in for Google Maps (play-services-maps), which draws with Google Play services and can't
 * run here. It draws nothing; it only keeps what the app hands it.
 */
public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        // Works without setup here, while the real factory throws until Maps is initialized.
        return new CameraUpdate(cameraPosition);
    }
}
