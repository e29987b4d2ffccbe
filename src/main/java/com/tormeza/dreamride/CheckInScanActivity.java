/*
 * Wraps a continuous barcode scan in an Activity. onCreate builds the capture manager on the
 * layout's barcode view, with this Activity as its listener, and every lifecycle, state-saving and
 * permission callback is forwarded to that manager. When the manager reports a code, returnResult
 * ends the screen with RESULT_OK.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

/**
 * The check-in's barcode scanner. It scans continuously through DRCaptureManager and returns the
 * first code to CheckInActivity in the form that IntentIntegrator.parseActivityResult reads.
 */
public class CheckInScanActivity extends Activity implements ReturnResultListener
{
    private DRCaptureManager mCaptureManager;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_check_in_scan );

        mCaptureManager = new DRCaptureManager( this, (CompoundBarcodeView) findViewById( R.id.barcodeView ), this );
        // Reads scan settings from the starting intent and from any saved state; this has to
        // happen before decodeContinuous starts decoding.
        mCaptureManager.initializeFromIntent( getIntent( ), savedInstanceState );
        mCaptureManager.decodeContinuous( );
    }

    @Override
    public void returnResult( BarcodeResult barcodeResult )
    {
        // resultIntent packs the code into the extras that a scan caller reads; the null adds no
        // barcode image path.
        setResult( RESULT_OK, CaptureManager.resultIntent( barcodeResult, null ) );
        finish( );
    }

    @Override
    protected void onResume( )
    {
        super.onResume( );
        mCaptureManager.onResume( );
    }

    @Override
    protected void onPause( )
    {
        super.onPause( );
        mCaptureManager.onPause( );
    }

    @Override
    protected void onDestroy( )
    {
        super.onDestroy( );
        mCaptureManager.onDestroy( );
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        mCaptureManager.onSaveInstanceState( outState );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        mCaptureManager.onRequestPermissionsResult( requestCode, permissions, grantResults );
    }
}
