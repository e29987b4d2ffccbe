/*
 * Shows a live days/hours/minutes/seconds countdown to a date fetched from the event API. Each
 * onResume starts a RequestTask that downloads the JSON off the main thread. Its onPreExecute
 * clears the labels and any running timer; its onPostExecute parses the "response.date" string and
 * starts a CountDownTimer that ticks once a second. onPause cancels the timer, so the countdown
 * runs only while the screen is in front. mTimer is the state that both onPause and each new
 * request cancel.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CountdownActivity extends Activity
{
    private ProgressBar mProgressBar;
    private TextView mTextViewDays;
    private TextView mTextViewHours;
    private TextView mTextViewMinutes;
    private TextView mTextViewSeconds;
	/**
	 * Target moment from the last successful response. It is parsed in the device's default time
	 * zone, since the SimpleDateFormat sets none.
	 */
	public Date mDate = null;
	/**
	 * The running timer; it is replaced on each successful load and cancelled on pause and before
	 * each new request.
	 */
	public CountDownTimer mTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_countdown);

        mTextViewDays = (TextView) findViewById( R.id.textViewDays );
        mTextViewHours = (TextView) findViewById( R.id.textViewHours );
        mTextViewMinutes = (TextView) findViewById( R.id.textViewMinutes );
        mTextViewSeconds = (TextView) findViewById( R.id.textViewSeconds );
        mProgressBar = (ProgressBar) findViewById( R.id.progressBar );
	}
	
	@Override
	protected void onResume()
	{
        // A new task is created on each resume, because an AsyncTask instance can be executed only
        // once.
        new RequestTask().execute("https://www.sampleevent.example/api/countdown");

        super.onResume();
	}

	@Override
	protected void onPause()
	{
		// The countdown stops with the screen; the next resume loads it again
		if( mTimer != null )
		{
			mTimer.cancel( );
		}

		super.onPause();
	}
	
	private class RequestTask extends AsyncTask<String, String, String>
	{
	    /**
	     * Runs on a background thread. It returns the body only for a 2xx response; any other
	     * status, or an IOException, gives null, which onPostExecute treats as nothing to show.
	     */
	    @Override
	    protected String doInBackground( String... uri )
        {
            OkHttpClient client = new OkHttpClient();
            Response response = null;
            Request request = new Request.Builder()
                    .url(uri[0])
                    .get()
                    .build();

            String responseString = null;
            try
            {
                response = client.newCall(request).execute();
                if(response.isSuccessful())
                {
                    responseString = response.body().string();
                }
                response.body().close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // You must return something...give it back to onPostExecute
            return responseString;
        }

        @Override
        protected void onPreExecute( )
        {
        	// Runs on the main thread before the download. It shows the spinner, stops the old
        	// countdown and blanks the labels, so stale numbers are not shown while loading.
        	mProgressBar.setVisibility( View.VISIBLE );
        	
        	if( mTimer != null )
        	{
        		mTimer.cancel( );
        	}
        	mTextViewDays.setText( "" );
            mTextViewHours.setText( "" );
            mTextViewMinutes.setText( "" );
            mTextViewSeconds.setText( "" );
        	
        	super.onPreExecute( );
        }

        @Override
        protected void onPostExecute( String result )
        {
        	super.onPostExecute( result );

            mProgressBar.setVisibility( View.GONE );

            // A failed request leaves the labels blank and the spinner hidden.
            if( result == null )
            {
                return;
            }
            
            try 
            {
                JSONObject jObject = new JSONObject( result );
                // getJSONObject throws if "response" is missing, which lands in the catch.
                // optString gives "" for a missing date, and parsing "" throws a ParseException.
                JSONObject jObj = jObject.getJSONObject( "response" );
                String date = jObj.optString( "date" );
    	        mDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( date );
    	        // The timer length is the time left from now to the target, ticking every 1000 ms.
    	        // For example, a date 90061 seconds away starts at 1 day, 1 hour, 1 minute and 1
    	        // second.
    	        mTimer = new CountDownTimer( mDate.getTime( ) - System.currentTimeMillis( ), 1000 )
    	           	    {
    	           	    	@Override
    	           	    	public void onTick( long millisUntilFinished )
    	           	    	{
    	           	    		if( millisUntilFinished >= 0 )
    	           	            {
    	           	                // Worked example: millisUntilFinished 90061000 gives seconds
    	           	                // 90061 % 60 = 1, minutes 1501 % 60 = 1, hours 25 % 24 = 1,
    	           	                // and days 1. Each field is truncated, so any partial second
    	           	                // is dropped.
    	           	                long seconds = (int) (millisUntilFinished / 1000) % 60;
    	           	                long minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
    	           	                long hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
    	           	                long days = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
    	           	                
    	           	                mTextViewDays.setText( String.format( "%d", days ) );
    	           	                mTextViewHours.setText( String.format( "%d", hours ) );
    	           	                mTextViewMinutes.setText( String.format( "%d", minutes ) );
    	           	                mTextViewSeconds.setText( String.format( "%d", seconds ) );
    	           	            }
    	           	    	}

							@Override
							public void onFinish( )
							{
								// When the countdown ends, the labels go blank rather than showing
								// zeros.
								mTextViewDays.setText( "" );
					            mTextViewHours.setText( "" );
					            mTextViewMinutes.setText( "" );
					            mTextViewSeconds.setText( "" );
							}
    	           	    };
    	           	    mTimer.start( );
            }
            catch( JSONException e ) 
            {
                // Malformed JSON or an unparseable date leaves the labels blank; nothing is shown
                // to the user.
                e.printStackTrace( );
            }
            catch( ParseException e )
            {
                e.printStackTrace( );
            }
        }
	}
}
