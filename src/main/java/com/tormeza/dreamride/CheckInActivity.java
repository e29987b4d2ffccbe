/*
 * Shows the event's check-in web page in a WebView and fills a scanned transaction id into that
 * page. The WebView client answers HTTP auth requests for the check-in host and keeps every link
 * inside the WebView. When the scan page URL is loaded, the client also starts the barcode
 * scanner, with CheckInScanActivity as the capture screen. The scan result comes back through
 * onActivityResult, which reads a "transaction" field from the scanned JSON. It then runs a script
 * in the page that sets the #transaction_id field.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInActivity extends Activity
{
    /**
     * Base address used three ways: it is loaded on create, its host is matched for auth requests,
     * and with "/find/scan-transaction" appended it is the URL that starts the scanner.
     */
    private static final String CHECK_IN_URL = "https://reg.sampleevent.example/check-in";

    // Data
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_check_in );

        // Init
        mWebView = (WebView) findViewById( R.id.webView );
        // The client is set before loadUrl, so the auth request and links of the first page
        // already reach it.
        mWebView.setWebViewClient( new WebViewClient()
        {
            public void onReceivedHttpAuthRequest( WebView view, HttpAuthHandler handler, String host, String realm )
            {
                // The check-in site's account is given to the check-in site only; other hosts are
                // cancelled.
                if( host.equalsIgnoreCase( Uri.parse( CHECK_IN_URL ).getHost( ) ) )
                {
                    // The host comparison ignores case, and the host of CHECK_IN_URL is parsed
                    // again on every request.
                    handler.proceed( "AUTH_USER_PLACEHOLDER", "AUTH_PASSWORD_PLACEHOLDER" );
                }
                else
                {
                    super.onReceivedHttpAuthRequest( view, handler, host, realm );
                }
            }

            // Every URL is loaded in this same WebView and true is returned, so no link leaves the
            // app. The scan check compares the whole URL, ignoring case, so a query string or
            // trailing slash on the scan page does not start the scanner.
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                view.loadUrl( url );

                // Start the barcode scanner when the scan page is opened
                if( url.equalsIgnoreCase( CHECK_IN_URL.concat( "/find/scan-transaction" ) ) )
                {
                    // The scanner starts in addition to loading the scan page, so the page is
                    // already loading behind the scanner when the result comes back.
                    IntentIntegrator intentIntegrator = new IntentIntegrator( CheckInActivity.this );
                    intentIntegrator.setOrientationLocked( true );
                    intentIntegrator.setCaptureActivity( CheckInScanActivity.class );
                    intentIntegrator.initiateScan( );
                }

                return true;
            }
        } );
        mWebView.getSettings().setJavaScriptEnabled( true );
        mWebView.loadUrl( CHECK_IN_URL );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
    }

    protected void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // Only results for the scanner's request code are handled; a cancelled scan changes
        // nothing.
        if( requestCode == IntentIntegrator.REQUEST_CODE && resultCode != RESULT_CANCELED )
        {
            IntentResult intentResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, intent );

            String scannedResult = intentResult.getContents( );
            Log.d( CheckInActivity.class.getSimpleName( ), "Scanned String: ".concat( scannedResult ) );

            try
            {
                // The barcode text must be a JSON object; for example {"transaction":"A123"} gives
                // "A123". Text that is not JSON goes to the catch and is only logged.
                JSONObject jObject = new JSONObject( scannedResult );
                // The null fallback leaves transaction null when the key is missing, which skips
                // the page update.
                String transaction = jObject.optString( "transaction", null );
                Log.d( CheckInActivity.class.getSimpleName( ), "transaction: " + transaction );

                if( transaction != null )
                {
                    // Fill the transaction id field of the loaded page
                    String js =
                        "var tti = $('#transaction_id');" +
                        "if(tti.length == 1) " +
                        "{" +
                        "   tti.val(" + JSONObject.quote( transaction ) + ");" +
                        "}";
                    // JSONObject.quote wraps the id in double quotes and escapes it, so it becomes
                    // a string literal in the script. The script changes the field only when
                    // exactly one #transaction_id element exists. The value the script returns is
                    // ignored.
                    mWebView.evaluateJavascript( js, new ValueCallback<String>( )
                    {
                        @Override
                        public void onReceiveValue( String s )
                        {
                            // no-op
                        }
                    } );
                }
            }
            catch( JSONException e )
            {
                Log.e( CheckInActivity.class.getSimpleName( ), "JSON Error", e );
            }
        }
    }

    @Override
    protected void onResume( )
    {
        super.onResume( );
    }

    @Override
    protected void onPause( )
    {
        super.onPause( );
    }

    @Override
    protected void onDestroy( )
    {
        super.onDestroy( );
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
    }
}
