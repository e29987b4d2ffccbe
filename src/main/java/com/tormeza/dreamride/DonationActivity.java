/*
 * Opens the event's donation page in an outside app. onCreate starts a RequestTask that fetches
 * the donation URL from the API, and its onPostExecute stores the "response" string in mDonateUrl.
 * The donate button handler opens that URL with an ACTION_VIEW intent. While mDonateUrl is null,
 * the handler shows a toast instead. mDonateUrl is null before the request finishes and after a
 * failed or malformed reply.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DonationActivity extends Activity
{
    // Data
    private String mDonateUrl;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_donation );

        // Init
        mDonateUrl = null;

        // The URL is fetched once per creation; a failed load is not retried until the activity is
        // created again.
        new RequestTask( ).execute( "https://www.sampleevent.example/api/donate-url" );
    }

    /**
     * The stored URL is used as given, and whatever app handles ACTION_VIEW for it opens the page.
     */
    public void buttonClickedDonate( View view )
    {
        if( mDonateUrl != null )
        {
            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( mDonateUrl ) ) );
        }
        else
        {
            Toast.makeText( view.getContext( ), "Donate URL is not loaded yet...", Toast.LENGTH_SHORT ).show( );
        }
    }

    private class RequestTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground( String... uri )
        {
            OkHttpClient client = new OkHttpClient( );
            Response response = null;
            Request request = new Request.Builder( )
                .url( uri[ 0 ] )
                .get( )
                .build( );

            String responseString = null;
            try
            {
                response = client.newCall( request ).execute( );
                // Only a 2xx reply yields a body; other statuses and IOExceptions return null.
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

            // On null the URL stays unset, and the button keeps showing the toast.
            if( result == null )
            {
                return;
            }

            try
            {
                JSONObject jObject = new JSONObject( result );
                // The null fallback keeps mDonateUrl null when "response" is absent, so the
                // button still shows the toast.
                mDonateUrl = jObject.optString( "response", null );
            }
            catch( JSONException e )
            {
                e.printStackTrace( );
            }
        }
    }
}
