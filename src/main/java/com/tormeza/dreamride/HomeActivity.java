/*
 * Counts down to an event date served by a JSON endpoint and opens event web pages from buttons.
 * Each resume starts a RequestTask. Its onPreExecute cancels any running timer and resets the four
 * fields to "--", and the download runs in the background. Its onPostExecute parses the date and
 * starts a CountDownTimer that rewrites days, hours, minutes and seconds every second. mTimer is
 * shared by the task, the tick callbacks and onPause, which cancels it whenever the screen is
 * left.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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

public class HomeActivity extends Activity {

	/**
	 * Both are set by onPostExecute; onPause and the next onPreExecute read mTimer to cancel the
	 * countdown in progress.
	 */
	public Date mDate = null;
	public CountDownTimer mTimer = null;
	
	private TextView mTextViewDays = null;
	private TextView mTextViewHours = null;
	private TextView mTextViewMinutes = null;
	private TextView mTextViewSeconds = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		mTextViewDays = (TextView)findViewById(R.id.textViewDays);
		mTextViewHours = (TextView)findViewById(R.id.textViewHours);
		mTextViewMinutes = (TextView)findViewById(R.id.textViewMinutes);
		mTextViewSeconds = (TextView)findViewById(R.id.textViewSeconds);
	}
	
	/**
	 * Each *Clicked method takes a View, the signature Android expects of a layout onClick
	 * handler, and hands a fixed page to whatever app handles ACTION_VIEW.
	 */
	public void dreamRideClicked(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example/dream-ride-weekend/dream-ride"));
		startActivity(browserIntent);
	}
	
	public void dreamCruiseClicked(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example/dream-ride-weekend/dream-cruise"));
		startActivity(browserIntent);
	}
	
	public void dreamShowClicked(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example/dream-ride-weekend/dream-show"));
		startActivity(browserIntent);
	}
	
	public void petRescueClicked(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example/pet-rescues"));
		startActivity(browserIntent);
	}
	
	public void k9Clicked(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example/dream-ride-weekend/k9-challenge"));
		startActivity(browserIntent);
	}
	
	public void sponsorsClicked(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example/sponsors"));
		startActivity(browserIntent);
	}
	
    @Override
    protected void onResume() {
    	new RequestTask().execute("https://www.charity-event.example/api/countdown");
    	
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// The countdown stops with the screen; the next resume loads it again
    	if(mTimer != null) {
    		mTimer.cancel();
    	}
    	
    	super.onPause();
    }
    
    private class RequestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
	        .url(uri[0])
	        .get()
	        .build();
			
			String responseString = null;
			
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					responseString = response.body().string();
				}
				response.body().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return responseString;
		}
		
		@Override
		protected void onPreExecute() {
			// Cancelling here as well as in onPause stops a timer from an earlier load from
			// overwriting the fields while this request is still in flight.
			if(mTimer != null) {
				mTimer.cancel();
			}
			
			mTextViewDays.setText("--");
			mTextViewHours.setText("--");
			mTextViewMinutes.setText("--");
			mTextViewSeconds.setText("--");
			
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The request failed, keep the placeholders
			if (result == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonObjectResponse = jsonObject.getJSONObject("response");
				
				// The pattern carries no time zone, so the server's value is read in the device's
				// default zone. Text that doesn't match throws ParseException, which is logged and
				// leaves the placeholders showing.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				mDate = simpleDateFormat.parse(jsonObjectResponse.optString("date"));
				
				// The duration is the gap in milliseconds from now to the parsed date, with a tick
				// every 1000 ms.
				mTimer = new CountDownTimer(mDate.getTime() - System.currentTimeMillis(), 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						if(millisUntilFinished>=0) {
							// Integer division splits the remaining time into parts. For example,
							// 90061000 ms gives time 90061 s, totalMinutes 1501, seconds 1,
							// totalHours 25, minutes 1, days 1 and hours 1, shown as 01 01 01 01.
							int time = (int) (millisUntilFinished / 1000);
							int totalMinutes = (time / 60);
							int seconds = time - (totalMinutes * 60);
							int totalHours = (totalMinutes / 60);
							int minutes = totalMinutes - (totalHours * 60);
							int days = totalHours / 24;
							int hours = totalHours - (days * 24);
							
							// Values 0 to 9 get a leading zero so every field has at least two
							// digits; day counts above 99 print with three or more.
							if(days<=9) {
								mTextViewDays.setText(String.format("%s%d", "0", days));
							} else {
								mTextViewDays.setText(String.format("%d", days));
							}
							
							if(hours<=9) {
								mTextViewHours.setText(String.format("%s%d", "0", hours));
							} else {
								mTextViewHours.setText(String.format("%d", hours));
							}
							
							if(minutes<=9) {
								mTextViewMinutes.setText(String.format("%s%d", "0", minutes));
							} else {
								mTextViewMinutes.setText(String.format("%d", minutes));
							}
							
							if(seconds<=9) {
								mTextViewSeconds.setText(String.format("%s%d", "0", seconds));
							} else {
								mTextViewSeconds.setText(String.format("%d", seconds));
							}
						}
					}

					@Override
					public void onFinish() {
						// Forces every field to zero so the display ends at 00 however much time
						// the last tick showed.
						mTextViewDays.setText("00");
						mTextViewHours.setText("00");
						mTextViewMinutes.setText("00");
						mTextViewSeconds.setText("00");
					}
				};
				mTimer.start();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
    }
}
