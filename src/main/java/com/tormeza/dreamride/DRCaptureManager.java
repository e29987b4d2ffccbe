/*
 * Extends the zxing-android-embedded CaptureManager so that scanning keeps going after each
 * barcode. decodeContinuous gives the barcode view a callback that pauses the camera and beeps and
 * vibrates. After DELAY_BEEP ms, the callback passes the result to the ReturnResultListener and
 * resumes scanning. returnResult is overridden to report to that listener and log the text.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class DRCaptureManager extends CaptureManager
{
	/**
	 * Milliseconds between the beep and passing on the result; the camera stays paused for this
	 * time.
	 */
	private static final long DELAY_BEEP = 150;

    public DRCaptureManager( Activity activity, CompoundBarcodeView barcodeView, ReturnResultListener listener )
    {
        super( activity, barcodeView );
        mListener = listener;
        mDrBarcodeView = barcodeView;
        // The Handler is bound to the looper of the thread that constructs it, so the delayed step
        // runs on that thread.
        handler = new Handler( );
        beepManager = new BeepManager( activity );
    }

    @Override
    protected void returnResult( BarcodeResult rawResult )
    {
        // With a null listener the result is dropped, but its text is still logged.
        if( mListener != null )
        {
            mListener.returnResult( rawResult );
        }
        Log.d( DRCaptureManager.class.getSimpleName( ), rawResult.getText( ) );
    }

    /**
     * Must be called for any result to reach the listener; the callback it passes is the field
     * defined below.
     */
    public void decodeContinuous( )
    {
        mDrBarcodeView.decodeContinuous( callback );
    }

    private ReturnResultListener mListener = null;
    private CompoundBarcodeView mDrBarcodeView;

    private Handler handler;

    private BeepManager beepManager;

    private BarcodeCallback callback = new BarcodeCallback( )
    {
        @Override
        public void barcodeResult( final BarcodeResult result )
        {
            mDrBarcodeView.pause( );
            beepManager.playBeepSoundAndVibrate( );

            // Return the result and resume scanning after the beep delay
            handler.postDelayed( new Runnable( )
            {
                @Override
                public void run( )
                {
                    returnResult( result );
                    mDrBarcodeView.resume( );
                }
            }, DELAY_BEEP );
        }

        @Override
        public void possibleResultPoints( List<ResultPoint> resultPoints )
        {
            // Not used
        }
    };
}
