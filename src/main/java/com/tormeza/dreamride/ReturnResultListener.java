/*
 * Callback contract through which a scanned barcode result is handed back to a listener.
 */
package com.tormeza.dreamride;

import com.journeyapps.barcodescanner.BarcodeResult;

public interface ReturnResultListener {
	public void returnResult(BarcodeResult barcodeResult);
}
