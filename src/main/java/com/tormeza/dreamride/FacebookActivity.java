/*
 * Shows the event's Facebook page in a WebView and adds a Share menu item that shares the event
 * site's address. The options menu gets one item titled "Share", and onMenuItemSelected matches
 * that title to call openShareDialog. openShareDialog sends an ACTION_SEND text intent aimed at
 * the Facebook app when it is installed. Otherwise it opens the Facebook web sharer with an
 * ACTION_VIEW intent.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class FacebookActivity extends Activity
{
    private static final String FB_URL = "https://www.facebook.com/SampleEventPage";

    // Data
    private WebView mWebView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_facebook );

        // Init
        mWebView = (WebView) findViewById( R.id.webView );
        mWebView.setWebViewClient( new WebViewClient( )
        {
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // Every link is loaded in the same WebView and true is returned, which keeps
                // navigation inside the app.
                view.loadUrl( url );
                return true;
            }
        } );
        mWebView.getSettings( ).setJavaScriptEnabled( true );
        mWebView.loadUrl( FB_URL );
    }

    @Override
    public boolean onMenuItemSelected( int featureId, MenuItem item )
    {
        // The item is matched by its title, ignoring case, since it was added with a title only.
        // The base method still runs after sharing.
        if( item.getTitle( ).toString( ).equalsIgnoreCase( "Share" ) )
        {
            openShareDialog( );
        }

        return super.onMenuItemSelected( featureId, item );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        menu.add( "Share" );

        return super.onCreateOptionsMenu( menu );
    }

    private void openShareDialog( )
    {
        String shareContentUrl = "http://www.sampleevent.example/";
        Intent shareIntent = new Intent( android.content.Intent.ACTION_SEND );
        shareIntent.setType( "text/plain" );
        shareIntent.putExtra( Intent.EXTRA_TEXT, shareContentUrl );
        PackageManager pm = getPackageManager( );
        // Lists every app that can take the text intent; the first one whose package name starts
        // with the Facebook app's package becomes the target.
        List<ResolveInfo> activityList = pm.queryIntentActivities( shareIntent, 0 );
        boolean foundFacebook = false;
        for( ResolveInfo app : activityList )
        {
            if( (app.activityInfo.packageName).toLowerCase( ).startsWith( "com.facebook.katana" ) )
            {
                shareIntent.setPackage( app.activityInfo.packageName );
                foundFacebook = true;
                break;
            }
        }
        // Fall back to the web sharer when the Facebook app is not installed
        if( !foundFacebook )
        {
            // The address is appended unencoded as the sharer's u parameter, and the resulting
            // link opens in whatever app handles ACTION_VIEW.
            String urlToShare = "https://www.facebook.com/sharer/sharer.php?u=" + shareContentUrl;
            shareIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( urlToShare ) );
        }

        startActivity( shareIntent );
    }
}
