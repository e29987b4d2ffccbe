/*
 * Drives check-in with Robolectric in the device's place. The WebView client is told the page went
 * to the scan path and must start the scan activity for a result. The test then calls that
 * activity's decoder callback itself and passes the scan result back, checking the script that
 * fills the page. setUp grants the camera and records every MediaPlayer so the beep can be
 * counted. The other tests cover results that must change nothing and an HTTP auth answer that
 * depends only on the host.
 */
package com.tormeza.dreamride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Check-in: the scan page opens the app's scanner, whose decoded code comes back to fill the
 * page's field. The camera is a device: the test plays the decoder's part.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * The first address the check-in WebView must load; openScanPage appends the scan path to it.
     */
    private static final String CHECK_IN_URL = "https://reg.sampleevent.example/check-in";

    /**
     * Every MediaPlayer created during a test, in creation order, filled by the create listener
     * set in setUp; one scan must add exactly one.
     */
    private final List<MediaPlayer> beeps = new ArrayList<>();

    @Before
    public void setUp() {
        // Granted up front so the scan activity runs as if the person had allowed the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Gives every source the app loads a 100 ms duration and no preparation delay, so the beep
        // can be prepared and found playing right after the decode.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(player));
    }

    /** Opens the scan page of a new check-in screen; returns the scanner's intent. */
    private static Intent openScanPage(CheckInActivity checkIn) {
        WebView webView = (WebView) checkIn.findViewById(R.id.webView);
        // Asks the client to handle navigation to the scan path, as the page's link would. The
        // client must start the scan activity for a result. getNextStartedActivityForResult
        // returns the oldest such start, or null when there is none, and null throws here.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, CHECK_IN_URL + "/find/scan-transaction");
        return shadowOf(checkIn).getNextStartedActivityForResult().intent;
    }

    private static BarcodeResult code(String text) {
        // A QR decode that carries only the text: raw bytes, result points and the source image
        // are all null.
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void aScannedCodeBeepsComesBackAndFillsTheField() {
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        WebView webView = (WebView) checkIn.findViewById(R.id.webView);
        assertEquals(CHECK_IN_URL, shadowOf(webView).getLastLoadedUrl());
        Intent scan = openScanPage(checkIn);
        assertEquals(CheckInScanActivity.class.getName(), scan.getComponent().getClassName());

        CheckInScanActivity scanner = Robolectric.buildActivity(CheckInScanActivity.class, scan).setup().get();
        CompoundBarcodeView barcodeView = (CompoundBarcodeView) scanner.findViewById(R.id.barcodeView);
        // The decoder callback is a private field of the library's BarcodeView, read by reflection
        // so the test can call it as the camera's decoder would; the name must match the library's
        // field.
        BarcodeCallback decoder = ReflectionHelpers.getField(barcodeView.getBarcodeView(), "callback");
        // A JSON code with a transaction key; its value A12 is what must reach the page.
        decoder.barcodeResult(code("{\"transaction\":\"A12\"}"));
        assertEquals(1, beeps.size());
        assertTrue(beeps.get(0).isPlaying());
        // The scanner must still be open 149 ms after the decode and be finishing at 150 ms (149 +
        // 1), so it closes exactly 150 ms after the code is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(149));
        assertFalse(scanner.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Hands the scanner's result back to the check-in screen as the system would, matched to
        // the scan intent it started.
        shadowOf(checkIn).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("var tti = $('#transaction_id');if(tti.length == 1) {   tti.val(\"A12\");}",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void otherTextOrACancelledScanLeavesThePageAlone() {
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        Intent scan = openScanPage(checkIn);
        // Three results that must fill nothing: text that is not JSON, JSON without a transaction
        // key, and a cancelled scan with no data. All reuse the one scan intent, so each is
        // matched to the same request.
        shadowOf(checkIn).receiveResult(scan, Activity.RESULT_OK, CaptureManager.resultIntent(code("A12"), null));
        shadowOf(checkIn).receiveResult(scan, Activity.RESULT_OK, CaptureManager.resultIntent(code("{\"id\":\"A12\"}"), null));
        shadowOf(checkIn).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf((WebView) checkIn.findViewById(R.id.webView)).getLastEvaluatedJavascript());
    }

    @Test
    public void theHttpAuthRequestIsAnsweredForTheCheckInSiteOnly() {
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        WebView webView = (WebView) checkIn.findViewById(R.id.webView);
        List<String> answer = new ArrayList<>();
        // Records the username on proceed and the word cancelled on cancel, so the test sees which
        // answer each request got.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer.add(username);
            }

            @Override
            public void cancel() {
                answer.add("cancelled");
            }
        };
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A request from the check-in site's host must be answered with proceed; the username
        // given is not checked.
        client.onReceivedHttpAuthRequest(webView, handler, "reg.sampleevent.example", "check-in");
        assertEquals(1, answer.size());
        assertFalse(answer.contains("cancelled"));
        // The same realm from another host must be cancelled, adding the second entry.
        client.onReceivedHttpAuthRequest(webView, handler, "other.example", "check-in");
        assertEquals("cancelled", answer.get(1));
    }
}
