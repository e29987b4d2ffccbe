/*
 * Shows the finished photobooth image, read from the static PhotoboothActivity.finalBitmap, in a
 * dialog with two actions. "Save to my phone" writes it as a JPEG under DreamRide/images on
 * external storage and asks the media scanner to index it. "Share" writes the same file and then
 * opens a send chooser carrying the image and a hashtag. Cancelling the dialog or pausing the
 * activity finishes it, so the screen never stays in the back stack.
 */
package com.tormeza.dreamride;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PostPhotoboothActivity extends Activity {

	private final static String TAG = "PostPhotoboothActivity";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Computed once per screen, so saving and sharing both write the same file name; a clock
		// value of 123 gives "123.jpg", and a second tap overwrites that file.
		final String fileName = String.format("%s.jpg", System.currentTimeMillis());
		ImageView view = new ImageView(this);
		view.setImageBitmap(PhotoboothActivity.finalBitmap);
		// The cancel listener closes the activity when the user dismisses the dialog with Back or
		// an outside tap.
		AlertDialog alertDialog = new AlertDialog
		.Builder(PostPhotoboothActivity.this).setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				PostPhotoboothActivity.this.finish();
			}
		}).create();

		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Save to my phone",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The path ends in a slash, so plain concatenation with fileName below forms the
				// full file path.
				String tmpDir = String.format("%s/DreamRide/images/",
						Environment.getExternalStorageDirectory().getPath());
				try {
					File dir = new File(tmpDir);
					// The result is not checked; an existing directory is fine.
					dir.mkdirs();
					File file = new File(dir, fileName);
					FileOutputStream fOut = new FileOutputStream(file);
					// Quality 100 is the highest JPEG quality.
					PhotoboothActivity.finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
					Toast.makeText(PostPhotoboothActivity.this,
							"Image could not be saved.",
							Toast.LENGTH_LONG).show();
					// On failure the media scan and the success toast are skipped.
					return;
				}
				// Without this scan, gallery apps would not list the new file until a later media
				// scan; both callback arguments are null because nothing waits on it.
				MediaScannerConnection.scanFile(PostPhotoboothActivity.this,
						new String[] { tmpDir + fileName },
						null,
						null);

				Toast.makeText(PostPhotoboothActivity.this,
						"Image saved to SD card.",
						Toast.LENGTH_LONG).show();
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Share", 
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Writes the file before sharing because the send intent points at the file by
				// path and not at the in-memory bitmap.
				String tmpDir = String.format("%s/DreamRide/images/",
						Environment.getExternalStorageDirectory().getPath());
				try {
					File dir = new File(tmpDir);
					dir.mkdirs();
					File file = new File(dir, fileName);
					FileOutputStream fOut = new FileOutputStream(file);
					PhotoboothActivity.finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
					Toast.makeText(PostPhotoboothActivity.this,
							"Image could not be saved.",
							Toast.LENGTH_LONG).show();
					return;
				}
				MediaScannerConnection.scanFile(PostPhotoboothActivity.this,
						new String[] { tmpDir + fileName },
						null,
						null);
				// The text is "#dreamride" followed by the current year and a space.
				startActivity(Intent.createChooser(
						new Intent(Intent.ACTION_SEND)
									.setType("image/*")
									.putExtra(Intent.EXTRA_TEXT,
											String.format("#dreamride%d ",
											Calendar.getInstance().get(Calendar.YEAR)))
									.putExtra(Intent.EXTRA_STREAM,
											Uri.parse(String.format("file://%s/%s",
												tmpDir, fileName))),
												"Share"
												));
			}
		});

		// The image view becomes the dialog body; it must be set before show().
		alertDialog.setView(view);
		alertDialog.show();
	}

	@Override
	protected void onPause() {
		// Finishing here means that leaving the screen, for example for the share target, closes
		// it.
		finish();
		super.onPause();
	}

}
