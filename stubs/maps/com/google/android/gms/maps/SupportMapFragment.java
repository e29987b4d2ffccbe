package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/*
 * Stand-in for Google Maps (play-services-maps), which draws with Google Play services and can't
 * run here. It draws nothing; it only keeps what the app hands it.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty frame; the real fragment shows a drawn map.
        return new FrameLayout(inflater.getContext());
    }

    /** The map is ready at once: the callback gets it straight away. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
