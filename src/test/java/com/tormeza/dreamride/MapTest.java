/*
 * Serves map points, opens a map screen and reads back from GoogleMap the markers, camera and
 * listeners the screen set up. Every test starts with the club points served. The track test adds
 * its own file, so the two screens must read different addresses.
 */
package com.tormeza.dreamride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Map tab and Track FL2CT: points served by the API become markers on the map stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Served in setUp with two points, Club then Cafe.
     */
    private static final String CLUB_POINTS = "https://www.sampleevent.example/api/farmington-club-map-points";

    @Before
    public void setUp() throws Exception {
        Host.clear();
        Host.serve(CLUB_POINTS, "{\"response\":["
                + "{\"latitude\":41.7,\"longitude\":-72.8,\"title\":\"Club\",\"description\":\"Start here\"},"
                + "{\"latitude\":41.75,\"longitude\":-72.85,\"title\":\"Cafe\",\"description\":\"Lunch\"}]}");
    }

    private static GoogleMap mapOf(Class<? extends FarmingtonMapActivity> screen) {
        FarmingtonMapActivity activity = Robolectric.buildActivity(screen).setup().get();
        // Runs the points request and its result, so the markers exist before the map is read.
        Host.await();
        // A one-slot array lets the lambda hand the map out; map[0] stays null unless getMapAsync
        // calls back before returning.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView))
                .getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    @Test
    public void pointsBecomeMarkersWithInfoWindowsThatOpenDirections() {
        GoogleMap map = mapOf(FarmingtonMapActivity.class);

        assertEquals(2, map.getMarkers().size());
        // Markers keep the order they were added in, so index 1 is the second point served.
        Marker cafe = map.getMarkers().get(1);
        assertEquals("Cafe", cafe.getTitle());
        assertEquals("Lunch", cafe.getSnippet());
        // The camera ends on the last point served (41.75, -72.85) at zoom 17.
        assertEquals(41.75, map.getCameraPosition().target.latitude, 0);
        assertEquals(-72.85, map.getCameraPosition().target.longitude, 0);
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // No location permission was granted in this test.
        assertFalse(map.isMyLocationEnabled());

        // The adapter's own window shows the marker's title and description in R.id.title and
        // R.id.desc.
        View window = map.getInfoWindowAdapter().getInfoWindow(map.getMarkers().get(0));
        assertEquals("Club", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("Start here", ((TextView) window.findViewById(R.id.desc)).getText().toString());

        map.getOnInfoWindowClickListener().onInfoWindowClick(cafe);
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Directions use an empty start and the marker's latitude,longitude as the destination,
        // here 41.75,-72.85.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=41.75,-72.85", directions.getDataString());
    }

    @Test
    public void myLocationOnlyWithALocationPermission() {
        // Coarse location alone must be enough to turn on my-location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(mapOf(FarmingtonMapActivity.class).isMyLocationEnabled());
    }

    @Test
    public void trackFl2ctShowsItsOwnPoints() throws Exception {
        Host.serve("https://www.sampleevent.example/api/track-fl2ct-map-points", "{\"response\":["
                + "{\"latitude\":41.0,\"longitude\":-73.0,\"title\":\"Mile 1\",\"description\":\"Water\"}]}");
        GoogleMap map = mapOf(TrackFL2CTMapActivity.class);

        // One marker, not the club's two, shows that the track screen read its own address.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Mile 1", map.getMarkers().get(0).getTitle());
    }
}
