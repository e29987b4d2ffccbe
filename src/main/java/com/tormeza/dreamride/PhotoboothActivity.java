/*
 * Starts the camera app once on creation and stores the returned thumbnail in the static
 * finalBitmap, then opens PostPhotoboothActivity, which reads it from there. The Activity finishes
 * after any result.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Takes a photo with the device's camera and hands it to PostPhotoboothActivity. A cancelled photo
 * opens nothing.
 */
public class PhotoboothActivity extends Activity {

	private static final int REQUEST_PHOTO = 1;

	/**
	 * The last photo taken, shown and saved by PostPhotoboothActivity.
	 */
	public static Bitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on a fresh start: a recreated Activity is already waiting for the camera's result
		// and would otherwise launch it a second time.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
			// The camera returns a small bitmap under "data" when no output file is given.
			finalBitmap = (Bitmap) data.getExtras().get("data");
			startActivity(new Intent(this, PostPhotoboothActivity.class));
		}
		finish();
	}
}
