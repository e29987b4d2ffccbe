/*
 * Plays the camera for the photo booth. The booth must ask for ACTION_IMAGE_CAPTURE on start, and
 * the test returns a small bitmap in the data extra, after which the booth must open the post
 * screen. The post screen's dialog is driven through its buttons, neutral to save and negative to
 * share. The main looper is idled after each click so toasts and started activities can be read.
 */
package com.tormeza.dreamride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/**
 * Photo booth: a photo from the camera (played by the test) is saved and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoboothTest {

    @Test
    public void aPhotoTakenIsSavedAndShared() {
        PhotoboothActivity booth = Robolectric.buildActivity(PhotoboothActivity.class).setup().get();
        // Setup alone must start the camera for a result.
        Intent camera = shadowOf(booth).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // A result without an output file carries its image in the data extra, as the system
        // camera does.
        shadowOf(booth).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent post = shadowOf(booth).getNextStartedActivity();
        assertEquals(PostPhotoboothActivity.class.getName(), post.getComponent().getClassName());

        PostPhotoboothActivity postBooth = Robolectric.buildActivity(PostPhotoboothActivity.class, post).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // listFiles is null, and this line throws, if the save created no folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DreamRide/images").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
        assertEquals("Image saved to SD card.", ShadowToast.getTextOfLatestToast());

        // The saved file is deleted before sharing, so the shared file found below must have been
        // written by the share itself, under the same name.
        saved[0].delete();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(postBooth).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The year is read at run time, so the expected hashtag follows the clock.
        assertEquals("#dreamride" + Calendar.getInstance().get(Calendar.YEAR) + " ", share.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_STREAM holds a Uri whose path is read as a file path, so sharing must use a file
        // Uri.
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.isFile());
        assertEquals(saved[0].getName(), shared.getName());
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsNeitherSavedNorShared() throws Exception {
        // Sets the static bitmap directly, in place of a camera result.
        PhotoboothActivity.finalBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // a file stands where the photos' folder goes
        Environment.getExternalStorageDirectory().mkdirs();
        // The storage folder is made first so that createNewFile has a parent to create in.
        new File(Environment.getExternalStorageDirectory(), "DreamRide").createNewFile();
        PostPhotoboothActivity postBooth = Robolectric.buildActivity(PostPhotoboothActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed save must leave nothing to share, so no activity starts.
        assertNull(shadowOf(postBooth).getNextStartedActivity());
    }

    @Test
    public void aCancelledPhotoOpensNothing() {
        PhotoboothActivity booth = Robolectric.buildActivity(PhotoboothActivity.class).setup().get();
        Intent camera = shadowOf(booth).getNextStartedActivityForResult().intent;
        // Drops the recorded camera start so the next read sees only what the cancelled result
        // starts.
        shadowOf(booth).clearNextStartedActivities();
        shadowOf(booth).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(booth).getNextStartedActivity());
    }
}
