/*
 * Walks the launch chain the way the device would start it. Each Activity is built and set up from
 * the intent that named it, and the intent it starts next is followed until one starts nothing.
 * The code then polls the AsyncTask pool while idling the main looper, so finished background work
 * delivers its results, and prints the visible texts of the last screen.
 */
package com.tormeza.dreamride;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's start, with Robolectric as the Android host (see the README): creates the launcher
 * Activity of the manifest, follows the Activities it starts, runs the main looper until the first
 * requests are answered, and prints what the screen shows. Not a test: the pom leaves it out of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tormeza.dreamride");
        Activity screen = null;
        while (intent != null) {
            // Throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(activity, intent).setup().get();
            intent = shadowOf(screen).getNextStartedActivity();
        }

        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean busy;
        do {
            Thread.sleep(100);
            // busy is read before idling, so one more idle runs after the pool empties and posts
            // the last results to the screen.
            busy = requests.getActiveCount() > 0 || !requests.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
        } while (busy);

        System.out.println("== " + screen.getLocalClassName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
