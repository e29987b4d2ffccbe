/*
 * Starts HomeActivity straight away and finishes itself, so Back never returns here.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Splash extends Activity {
	
	private final static String TAG = "Splash";

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startActivity(new Intent(this, HomeActivity.class));
		finish();
    }
}
