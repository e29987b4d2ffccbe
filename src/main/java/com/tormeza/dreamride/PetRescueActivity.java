/*
 * Shows one PetRescueProfile passed in the launching Intent. It sets the screen title to the
 * profile's name and shows the text_simple text in a TextView after stripping a few HTML entities.
 * The same text is also rendered as HTML in a WebView, inside a page that loads the site's
 * stylesheet and overrides some of its layout rules.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class PetRescueActivity extends Activity {

	public static final String EXTRA_PETRESCUE = "EXTRA_PETRESCUE";
	public static final String EXTRA_STATE = "EXTRA_STATE";

	private TextView mTextView;
	private WebView mWebView;

	private PetRescueProfile mPetRescueProfile;

	private String mState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petrescue);

		mWebView = (WebView) findViewById(R.id.webView);
		mTextView = (TextView) findViewById(R.id.textView);

		// Callers must supply EXTRA_PETRESCUE, because the profile is dereferenced immediately;
		// mState is read and only stored.
		mPetRescueProfile = getIntent().getParcelableExtra(EXTRA_PETRESCUE);
		mState = getIntent().getStringExtra(EXTRA_STATE);

		setTitle(mPetRescueProfile.getName());

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		// Removes <br /> and replaces &nbsp; and &middot; with plain text; any other tags or
		// entities remain as raw text.
		mTextView.setText(mPetRescueProfile.getTextSimple()
				.replace("<br />", "").replace("&nbsp;", " ")
				.replace("&middot;", " - "));

		// Used as a String.format template: "%%" in the width rule becomes a single "%", and "%s"
		// receives the profile text.
		String summary = "<html><head>" + "<link href='http://www.charity-event.example/skins/default/css/2014_inside.css' media='screen' rel='stylesheet' type='text/css'>" + "<style type='text/css'>"
				+ "#content #mid #mid-right{"
				+ "width:100%% !important;"
				+ "margin-left:0px !important;"
				+ "padding:1em;"
				+ "} "
				+ "#content{"
				+ "background:none !important;"
				+ "}"
				+ "#content #mid #mid-right{"
				+ "font-size:2em !important;"
				+ "font:2em Tahoma, Geneva, sans-serif !important;"
				+ "}"
				+ "#content #mid {"
				+ "background:none !important;"
				+ "}"
				+ "</style>" + "</head>"
				+ "<body><div id='content'><div id='mid'><div id='mid-right'>"
				+ "%s" + "</div></div></div></body></html>";
		// Relative links and the stylesheet resolve against the base URL; the last argument is the
		// history URL recorded for this content.
		mWebView.loadDataWithBaseURL("https://www.charity-event.example/", String.format(summary, mPetRescueProfile.getTextSimple()), "text/html", "utf-8",
				"http://www.charity-event.example/pet-rescues?state=" + mPetRescueProfile.getState());
	}
}
