/*
 * Fetches the profile feed on a background thread each time the screen resumes and turns its
 * response array into profiles with Gson. It then groups the profiles by state and shows them
 * through a SeparatedListAdapter with one header per state. Each row is a map holding the display
 * name and the profile itself, so a tap can recover the profile from the adapter and pass it, with
 * its state, to PetRescueActivity. A failed request or a reply without a response array leaves
 * whatever list was shown before.
 */
package com.tormeza.dreamride;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the athlete profiles under one header per state. Tapping a profile opens it in
 * PetRescueActivity.
 */
public class AthleteProfileStatesActivity extends ListActivity
{
    /**
     * Keys of each row map: NAME feeds the row's text view, and PROFILE carries the object that a
     * tap hands on.
     */
    private static final String NAME = "name";
    private static final String PROFILE = "profile";

    /**
     * Replaced on every successful load; onListItemClick reads rows from it.
     */
    private SeparatedListAdapter mListViewAdapter;

    @Override
    protected void onResume( )
    {
        // Runs on every resume, so returning from a profile fetches the feed and rebuilds the list
        // again.
        new RequestTask( ).execute( "https://www.charity-event.example/api/pet-rescues" );

        super.onResume( );
    }

    @Override
    protected void onListItemClick( ListView listView, View v, int position, long id )
    {
        // SeparatedListAdapter disables its headers, so a click arrives only for a row, whose item
        // is the row map built in onPostExecute.
        PetRescueProfile profile = (PetRescueProfile) ((Map<?, ?>) mListViewAdapter.getItem( position )).get( PROFILE );
        startActivity( new Intent( v.getContext( ), PetRescueActivity.class )
                .putExtra( PetRescueActivity.EXTRA_PETRESCUE, profile )
                .putExtra( PetRescueActivity.EXTRA_STATE, profile.getState( ) ) );

        super.onListItemClick( listView, v, position, id );
    }

    private class RequestTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground( String... uri )
        {
            OkHttpClient client = new OkHttpClient( );
            Request request = new Request.Builder( ).url( uri[ 0 ] ).get( ).build( );

            String responseString = null;
            try
            {
                Response response = client.newCall( request ).execute( );
                // Only a 2xx reply yields a body string; any other status leaves null.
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

            return responseString;
        }

        @Override
        protected void onPostExecute( String result )
        {
            super.onPostExecute( result );

            // The request failed, nothing to show
            if( result == null )
            {
                return;
            }

            try
            {
                // The reply must be an object holding a response array; a missing key or non-JSON
                // text throws JSONException, and no adapter is set.
                JSONArray jArray = new JSONObject( result ).getJSONArray( "response" );
                List<PetRescueProfile> profiles =
                        new Gson( ).fromJson( jArray.toString( ), new TypeToken<List<PetRescueProfile>>( ){}.getType( ) );

                // Group the profiles by state, keeping their order
                Map<String, List<Map<String, ?>>> states = new LinkedHashMap<>( );
                // Example: the feed CT Rex, NY Max, CT Bo becomes CT [Rex, Bo] then NY [Max].
                // States follow their first appearance and rows keep feed order, which gives five
                // list positions once the headers are counted.
                for( PetRescueProfile profile : profiles )
                {
                    if( !states.containsKey( profile.getState( ) ) )
                    {
                        states.put( profile.getState( ), new ArrayList<Map<String, ?>>( ) );
                    }
                    Map<String, Object> row = new HashMap<>( 2 );
                    row.put( NAME, profile.getName( ) );
                    row.put( PROFILE, profile );
                    states.get( profile.getState( ) ).add( row );
                }

                // Headers reuse the schedules header layout, and every section is added before
                // setListAdapter.
                mListViewAdapter = new SeparatedListAdapter( AthleteProfileStatesActivity.this,
                        R.layout.activity_event_schedules_header );
                for( String state : states.keySet( ) )
                {
                    mListViewAdapter.addSection( state, new SimpleAdapter( AthleteProfileStatesActivity.this,
                            states.get( state ), android.R.layout.simple_list_item_1,
                            new String[] { NAME }, new int[] { android.R.id.text1 } ) );
                }
                setListAdapter( mListViewAdapter );
            }
            catch( JSONException e )
            {
                e.printStackTrace( );
            }
        }
    }
}
