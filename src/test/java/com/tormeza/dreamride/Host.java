/*
 * Shares static state with the tests: the data folder, which the local event API server serves,
 * and the paused executor that holds the app's AsyncTasks. clear() must run first in each test,
 * since it empties the folder and installs a fresh executor. serve() then writes responses, and
 * await() runs the queued requests and their main-thread results.
 */
package com.tormeza.dreamride;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Test helper that plays the host's part: writes what the event API stand-in serves, runs the
 * app's requests and the main looper, and finds what a person would tap.
 */
final class Host {

    /**
     * Read once from the system property eventapi.data, the same folder EventApiServer's process
     * serves; if the property is unset, new File(null) throws when Host is first used.
     */
    private static final File DATA = new File(System.getProperty("eventapi.data"));

    /** The app's AsyncTasks wait here until await(), so a test sees the screen while loading. */
    private static PausedExecutorService requests;

    /** Serves nothing (every request gets a 404) and queues the app's requests. */
    static void clear() throws IOException {
        delete(DATA);
        DATA.mkdirs();
        requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
    }

    /** Serves body at url, e.g. https://www.sampleevent.example/api/countdown. */
    static void serve(String url, String body) throws IOException {
        URI uri = URI.create(url);
        // Laid out as host folder then path to match the server, so the example above becomes
        // <host>/api/countdown under DATA; port and query string are dropped, so addresses that
        // differ only in them share one file.
        File file = new File(new File(DATA, uri.getHost()), uri.getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the app's queued requests and the main looper until no request is left. */
    static void await() {
        // Idles first so that requests the screen starts on the main thread are queued. Each round
        // runs those requests, then idles so their results run and may queue more.
        shadowOf(Looper.getMainLooper()).idle();
        for (int round = 0; requests.runAll() > 0; round++) {
            // After ten rounds that each still ran something, the eleventh non-empty batch fails
            // the test instead of looping forever.
            if (round == 10) {
                throw new AssertionError("the app's requests never end");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Button of the activity's screen that shows text. */
    static Button button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Android matches a TextView's text ignoring case and as a substring, so this returns the
        // first Button whose text contains the given text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void delete(File file) {
        // Children go first because a directory must be empty to be deleted; listFiles is null for
        // a plain or missing file, and failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
