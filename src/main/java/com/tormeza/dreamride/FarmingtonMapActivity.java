/*
 * Shows club map points from the event API as markers on a Google map, each with a custom info
 * window that opens directions when tapped. onCreate asks the map fragment for the map. onMapReady
 * stores it, sets the map type, and turns on the my-location layer if a location permission is
 * already granted. It then installs the info window adapter and click listener, and only after
 * that starts RequestTask. The task's onPostExecute clears the map, parses the reply with Gson
 * into FarmingtonWebResponse, and adds one marker per point.
 */
package com.tormeza.dreamride;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FarmingtonMapActivity extends FragmentActivity implements OnMapReadyCallback
{
    // Map
    private GoogleMap mapView;
    private SupportMapFragment mapFragment;
    /**
     * Address of the points list; it is requested once each time the map becomes ready.
     */
    protected String mPointsUrl = "https://www.sampleevent.example/api/farmington-club-map-points";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_farmington_map );

        mapFragment = (SupportMapFragment)getSupportFragmentManager( ).findFragmentById( R.id.mapView );
        mapFragment.getMapAsync( this );
    }

    @Override
    protected void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );
    }

    @Override
    protected void onResume( )
    {
        super.onResume( );
    }

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mapView = googleMap;
		if( mapView != null )
		{
			mapView.setMapType( GoogleMap.MAP_TYPE_NORMAL );
			// Either permission is enough. When neither is granted, the layer stays off and no
			// permission is requested here.
			if( ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED )
			{
				mapView.setMyLocationEnabled( true );
			}
			mapView.setInfoWindowAdapter( new GoogleMap.InfoWindowAdapter( )
			{
				// Single view reused for every marker's InfoWindow
				private final View window = getLayoutInflater( ).inflate( R.layout.activity_farmington_map_window, null );

				// Custom InfoWindow frame showing the marker's title and snippet
				@Override
				public View getInfoWindow( Marker marker )
				{
					// The same view is reused for every marker, so both text views are filled in
					// again on each call.
					TextView tvTitle = (TextView) window.findViewById( R.id.title );
					TextView tvDesc = (TextView) window.findViewById( R.id.desc );

					tvTitle.setText( marker.getTitle( ) );
					tvDesc.setText( marker.getSnippet( ) );

					return window;
				}

				@Override
				public View getInfoContents( Marker marker )
				{
					return null;
				}
			} );
			mapView.setOnInfoWindowClickListener( new GoogleMap.OnInfoWindowClickListener( )
			{
				// Open directions to the marker
				@Override
				public void onInfoWindowClick( Marker marker )
				{
					// saddr is left empty and daddr is the marker's "latitude,longitude", for
					// example daddr=44.1,-70.2.
					startActivity( new Intent( Intent.ACTION_VIEW,
							Uri.parse( "http://maps.google.com/maps?" +
									"saddr=" + "&daddr=" +
									marker.getPosition( ).latitude + "," +
									marker.getPosition( ).longitude
							) ) );
				}
			} );

			// Started only here, after mapView is set, so that onPostExecute finds the map ready.
			new RequestTask( ).execute( mPointsUrl );
		}
	}

	private class RequestTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground( String... uri )
		{
			OkHttpClient client = new OkHttpClient();
			Response response = null;
			Request request = new Request.Builder( )
					.url( uri[ 0 ] )
					.get( )
					.build( );

			String responseString = null;
			try
			{
				response = client.newCall( request ).execute( );
				if( response.isSuccessful( ) )
				{
					responseString = response.body( ).string( );
				}
				response.body( ).close( );
			}
			catch( IOException e )
			{
				e.printStackTrace( );
			}

			// You must return something...give it back to onPostExecute
			return responseString;
		}

		@Override
		protected void onPostExecute( String result )
		{
			super.onPostExecute( result );

			// Old markers are removed before parsing, so a failed or unparseable reply leaves an
			// empty map.
			mapView.clear( );

			Gson gson = new Gson( );
			FarmingtonWebResponse r = null;
			try
			{
				r = gson.fromJson( result, FarmingtonWebResponse.class );
			}
			catch( JsonSyntaxException e )
			{
				e.printStackTrace( );
			}
			// A failed request passes null, and Gson returns null for it; a reply that is not JSON
			// leaves r null too. The map is then left empty.
			if( r == null )
			{
				return;
			}

			// A reply without a response list adds no markers.
			List<FarmingtonMapPoint> mapPoints = r.getResponse( );
			if( mapPoints != null )
			{
				for( FarmingtonMapPoint mapPoint : mapPoints )
				{
					MarkerOptions marker = new MarkerOptions( ).position(
							new LatLng( mapPoint.getLatitude( ), mapPoint.getLongitude( ) ) )
							.title( mapPoint.getTitle( ) )
							.snippet( mapPoint.getDescription( ) );
					mapView.addMarker( marker );
					// The camera moves to each marker in turn at zoom 17, with no tilt and no
					// bearing, so it ends on the last point in the list.
					CameraUpdate center = CameraUpdateFactory.newCameraPosition(
							new CameraPosition( marker.getPosition( ),
									17, // zoom
									0, // tilt
									0 ) // bearing
					);

					mapView.moveCamera( center );
				}
			}
		}
	}
}
