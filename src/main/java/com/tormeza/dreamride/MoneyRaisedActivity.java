/*
 * Displays a fundraising total and an info line loaded from a JSON endpoint whenever the screen
 * resumes. onPreExecute shows the progress bar, and doInBackground downloads the body off the main
 * thread. onPostExecute then hides the bar and copies the "amount" and "info" strings of the
 * "response" object into two text views.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRaisedActivity extends Activity {

    private TextView mTextViewAmount;
    private TextView mTextViewInfo;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_raised);

        mTextViewAmount = (TextView) findViewById(R.id.textViewAmount);
        mTextViewInfo = (TextView) findViewById(R.id.textViewInfo);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void onResume() {
        // A fresh task is started on every resume, since an AsyncTask runs only once, so the total
        // is refreshed each time the user returns.
        new RequestTask().execute("http://www.charity-event.example/api/money-raised");
        
        super.onResume();
    }

    
    private class RequestTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(uri[0]).get().build();
            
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
            mProgressBar.setVisibility(View.VISIBLE);
            
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before the null check so the bar also disappears on failure, leaving the
            // previous text in place.
            mProgressBar.setVisibility(View.GONE);
            
            // The request failed, nothing to show
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonObjectResponse = jsonObject.getJSONObject("response");

                // The amount is shown exactly as the server sends it; no number parsing or
                // formatting happens here.
                mTextViewAmount.setText(jsonObjectResponse.optString("amount"));
                mTextViewInfo.setText(jsonObjectResponse.optString("info"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
