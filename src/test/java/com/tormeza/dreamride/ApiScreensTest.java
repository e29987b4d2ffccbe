/*
 * Runs each API-backed screen under Robolectric. Each test first registers replies with Host.serve
 * for exact URLs, then waits with Host.await for the loads to finish before it checks views,
 * started intents, dialogs and toasts. Host.clear runs before each test, so a URL with nothing
 * registered behaves as a failed request. The helpers build countdown replies relative to the
 * current clock and read single text views from freshly built rows.
 */
package com.tormeza.dreamride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/**
 * The screens that read the event's API, each started as the host starts it, against the API
 * stand-in serving what each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiScreensTest {

    /**
     * Millisecond lengths used to place countdown targets; for example, 2 * DAY + 13 * HOUR is
     * 219,600,000 ms ahead.
     */
    private static final long DAY = 24 * 3600_000L;
    private static final long HOUR = 3600_000L;
    private static final long MINUTE = 60_000L;

    @Before
    public void setUp() throws Exception {
        Host.clear();
    }

    /**
     * Formats now plus fromNow in the default time zone to whole seconds, which drops the
     * fraction; the extra 500 ms that callers add keeps the remaining seconds near 30 after that
     * truncation.
     */
    private static String countdown(long fromNow) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
        return "{\"response\":{\"date\":\"" + date + "\"}}";
    }

    /**
     * Days, hours, minutes and seconds, in that order; both countdown screens use the same four
     * ids.
     */
    private static String[] fields(android.app.Activity activity) {
        return new String[] { Host.text(activity, R.id.textViewDays), Host.text(activity, R.id.textViewHours),
                Host.text(activity, R.id.textViewMinutes), Host.text(activity, R.id.textViewSeconds) };
    }

    /**
     * Builds a fresh row with no recycled view and no parent, so it reads exactly what getView
     * builds for that position.
     */
    private static String rowText(ListAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void homeCountsDownInTwoDigits() throws Exception {
        // The target is 2 days 13 h 4 min 30.5 s ahead. The fields must read 02, 13 and 04, and
        // the seconds anything from 20 to 39, since a few seconds may pass before the check.
        Host.serve("https://www.charity-event.example/api/countdown", countdown(2 * DAY + 13 * HOUR + 4 * MINUTE + 30_500));
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        // Before the reply arrives, the days field shows the placeholder.
        assertEquals("--", Host.text(home, R.id.textViewDays));

        Host.await();
        String[] shown = fields(home);
        assertEquals("02", shown[0]);
        assertEquals("13", shown[1]);
        assertEquals("04", shown[2]);
        assertTrue(shown[3], shown[3].matches("[23][0-9]"));

        // left, the screen stops counting; back, it counts again
        screen.pause();
        // Advances the main looper's clock by three seconds; a ticker that was still running would
        // change the seconds field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown[3], Host.text(home, R.id.textViewSeconds));
        screen.resume();
        // Waits for whatever the resumed screen loads before it checks the days again.
        Host.await();
        assertEquals("02", Host.text(home, R.id.textViewDays));
    }

    @Test
    public void homeShowsDashesOnFailureAndZerosAtTheEnd() throws Exception {
        // No reply is registered yet, so the load fails and all four fields keep their dashes.
        HomeActivity failed = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.await();
        assertEquals("-- -- -- --", String.join(" ", fields(failed)));

        // A target one minute in the past shows 00 in every field rather than negative values.
        Host.serve("https://www.charity-event.example/api/countdown", countdown(-MINUTE));
        HomeActivity ended = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.await();
        assertEquals("00 00 00 00", String.join(" ", fields(ended)));
    }

    @Test
    public void countdownScreenShowsUnpaddedFieldsAndBlankAtTheEnd() throws Exception {
        // The target is 3 days 5 h 7 min 30.5 s ahead. This screen shows the numbers without zero
        // padding and hides its progress bar once they are loaded.
        Host.serve("https://www.sampleevent.example/api/countdown", countdown(3 * DAY + 5 * HOUR + 7 * MINUTE + 30_500));
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.progressBar).getVisibility());

        Host.await();
        assertEquals(View.GONE, countdown.findViewById(R.id.progressBar).getVisibility());
        String[] shown = fields(countdown);
        assertEquals("3 5 7", shown[0] + " " + shown[1] + " " + shown[2]);

        Host.serve("https://www.sampleevent.example/api/countdown", countdown(-MINUTE));
        CountdownActivity ended = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        Host.await();
        // An ended countdown leaves all four fields empty, so joining them with spaces gives three
        // spaces.
        assertEquals("   ", String.join(" ", fields(ended)));
    }

    @Test
    public void donateOpensTheFetchedAddressOnceLoaded() throws Exception {
        Host.serve("https://www.sampleevent.example/api/donate-url", "{\"response\":\"https://give.example/ride\"}");
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
        // A click before the address arrives shows only the toast, and no Activity is started.
        Host.button(donation, "Donate").performClick();
        assertEquals("Donate URL is not loaded yet...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(donation).getNextStartedActivity());

        Host.await();
        Host.button(donation, "Donate").performClick();
        // After loading, the click starts an ACTION_VIEW intent whose data is the address from the
        // response key.
        Intent view = shadowOf(donation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://give.example/ride", view.getDataString());
    }

    @Test
    public void donateWithoutAnAddressInTheReplyOnlyToasts() throws Exception {
        // A reply without the response key leaves the screen unloaded, so the click still only
        // toasts.
        Host.serve("https://www.sampleevent.example/api/donate-url", "{\"other\":\"x\"}");
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class).setup().get();
        Host.await();
        Host.button(donation, "Donate").performClick();
        assertEquals("Donate URL is not loaded yet...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(donation).getNextStartedActivity());
    }

    @Test
    public void schedulesShowUnderTheirDateAndATapShowsTheDescription() throws Exception {
        // Three entries on two dates: June 6 gathers Ride and Cruise in feed order, so the list is
        // header, Ride, Cruise, header, Show, five positions in all.
        Host.serve("https://www.sampleevent.example/api/event-schedules", "{\"response\":["
                + "{\"name\":\"Ride\",\"description\":\"The ride\",\"event_date\":\"June 6\",\"event_time\":\"9:00\"},"
                + "{\"name\":\"Show\",\"description\":\"The show\",\"event_date\":\"June 7\",\"event_time\":\"10:00\"},"
                + "{\"name\":\"Cruise\",\"description\":\"The cruise\",\"event_date\":\"June 6\",\"event_time\":\"18:00\"}]}");
        EventSchedulesActivity schedules = Robolectric.buildActivity(EventSchedulesActivity.class).setup().get();
        Host.await();

        ListView list = schedules.getListView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals("June 6", ((TextView) adapter.getView(0, null, list)).getText().toString());
        // Headers are disabled, so they cannot be clicked.
        assertFalse(adapter.isEnabled(0));
        assertEquals("Ride", rowText(adapter, 1, R.id.title));
        // Position 2 is Cruise, whose time shows in the subtitle.
        assertEquals("18:00", rowText(adapter, 2, R.id.subTitle));
        assertEquals("June 7", ((TextView) adapter.getView(3, null, list)).getText().toString());
        assertEquals("Show", rowText(adapter, 4, R.id.title));

        // Clicking Show opens a dialog with its name as title, its description as message and a
        // Close button.
        shadowOf(list).performItemClick(4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Show", shadowOf(dialog).getTitle().toString());
        assertEquals("The show", shadowOf(dialog).getMessage().toString());
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void foodCourtsShowOneRowEach() throws Exception {
        Host.serve("http://www.charity-event.example/api/food-courts", "{\"response\":[{\"title\":\"Grill\"},{\"title\":\"Tacos\"}]}");
        FoodCourtsActivity foodCourts = Robolectric.buildActivity(FoodCourtsActivity.class).setup().get();
        Host.await();

        ListAdapter adapter = foodCourts.getListView().getAdapter();
        assertEquals(2, adapter.getCount());
        // Each title becomes one row; position 1 holds the second entry.
        assertEquals("Tacos", rowText(adapter, 1, R.id.textView));
    }

    @Test
    public void repliesWithoutTheirDataLeaveTheScreensAsBeforeTheLoad() throws Exception {
        // Every API URL that the screens read, each given the same unusable reply.
        String[] urls = { "https://www.charity-event.example/api/countdown", "https://www.sampleevent.example/api/countdown",
                "https://www.sampleevent.example/api/event-schedules", "http://www.charity-event.example/api/food-courts",
                "http://www.charity-event.example/api/money-raised", "https://www.charity-event.example/api/pet-rescues",
                "https://www.sponsorfeed.example/api/sponsors", "https://www.sampleevent.example/api/farmington-club-map-points" };
        // The first reply is a JSON object without any expected key; the second is text that is
        // not JSON at all.
        for (String reply : new String[] { "{\"error\":\"busy\"}", "<html>busy</html>" }) {
            for (String url : urls) {
                Host.serve(url, reply);
            }
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            FoodCourtsActivity foodCourts = Robolectric.buildActivity(FoodCourtsActivity.class).setup().get();
            SponsorsActivity sponsors = Robolectric.buildActivity(SponsorsActivity.class).setup().get();
            // These screens are only started; they must get through the bad reply without
            // throwing.
            for (Class<? extends android.app.Activity> screen : Arrays.asList(CountdownActivity.class, EventSchedulesActivity.class,
                    MoneyRaisedActivity.class, AthleteProfileStatesActivity.class, FarmingtonMapActivity.class)) {
                Robolectric.buildActivity(screen).setup();
            }
            Host.await();
            // Home keeps its placeholder, and both lists already have an adapter with no rows, as
            // before any load.
            assertEquals("--", Host.text(home, R.id.textViewDays));
            assertEquals(0, foodCourts.getListView().getAdapter().getCount());
            assertEquals(0, sponsors.getListView().getAdapter().getCount());
        }
    }

    @Test
    public void moneyRaisedShowsAmountAndInfo() throws Exception {
        // Amount and info are shown exactly as served, with no number formatting.
        Host.serve("http://www.charity-event.example/api/money-raised", "{\"response\":{\"amount\":\"$12,345\",\"info\":\"so far\"}}");
        MoneyRaisedActivity money = Robolectric.buildActivity(MoneyRaisedActivity.class).setup().get();
        assertEquals(View.VISIBLE, money.findViewById(R.id.progressBar).getVisibility());

        Host.await();
        assertEquals(View.GONE, money.findViewById(R.id.progressBar).getVisibility());
        assertEquals("$12,345", Host.text(money, R.id.textViewAmount));
        assertEquals("so far", Host.text(money, R.id.textViewInfo));
    }

    @Test
    public void sponsorsShowTitlesAndLogosAndOfferTheirWebsite() throws Exception {
        Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The 8x8 PNG is written under the eventapi.data directory at the logo URL's host and
        // path, where acme's logo is served from. Nothing is written for bolt.png, so its first
        // fetch fails.
        File logoFile = new File(System.getProperty("eventapi.data"), "www.sponsorfeed.example/logos/acme.png");
        // Two sections with one sponsor each; Bolt has no website.
        Host.serve("https://www.sponsorfeed.example/api/sponsors", "{\"sections\":["
                + "{\"items\":[{\"title\":\"Acme\",\"logo\":\"https://www.sponsorfeed.example/logos/acme.png\",\"website\":\"https://acme.example\"}]},"
                + "{\"items\":[{\"title\":\"Bolt\",\"logo\":\"https://www.sponsorfeed.example/logos/bolt.png\"}]}]}");
        logoFile.getParentFile().mkdirs();
        Files.write(logoFile.toPath(), png.toByteArray());
        SponsorsActivity sponsors = Robolectric.buildActivity(SponsorsActivity.class).setup().get();
        Host.await();

        ListView list = sponsors.getListView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Bolt", rowText(adapter, 1, R.id.textView));
        // Builds each row once so its logo is requested, then waits for those loads to finish.
        adapter.getView(0, null, list);
        adapter.getView(1, null, list);
        Host.await();
        // Acme's logo arrived, while Bolt's failed and left its image empty.
        assertNotNull(logo(adapter, 0));
        assertNull(logo(adapter, 1));

        // bolt.png failed once: served now, it is still not fetched
        Files.copy(logoFile.toPath(), new File(logoFile.getParentFile(), "bolt.png").toPath());
        Host.await();
        assertNull(logo(adapter, 1));
        Host.await();
        assertNull(logo(adapter, 1));

        // A sponsor without a website shows no dialog when tapped.
        shadowOf(list).performItemClick(1);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Acme offers its website in an Open a link chooser, and picking the first item opens it.
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open a link", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("https://acme.example", shadowOf(sponsors).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the image of a freshly built row, or null when no drawable is set; any drawable that
     * is set is taken to be a BitmapDrawable.
     */
    private static Bitmap logo(ListAdapter adapter, int position) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) adapter.getView(position, null, null)
                .findViewById(R.id.imageView)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void athleteProfilesShowUnderTheirStateAndATapOpensTheProfile() throws Exception {
        // CT, NY, CT in the feed become CT with Rex and Bo, then NY with Max, so positions 0 to 4
        // are CT, Rex, Bo, NY, Max.
        Host.serve("https://www.charity-event.example/api/pet-rescues", "{\"response\":["
                + "{\"state\":\"CT\",\"name\":\"Rex\",\"image\":\"\",\"text\":\"\",\"text_simple\":\"Rex runs\"},"
                + "{\"state\":\"NY\",\"name\":\"Max\",\"image\":\"\",\"text\":\"\",\"text_simple\":\"Max swims\"},"
                + "{\"state\":\"CT\",\"name\":\"Bo\",\"image\":\"\",\"text\":\"\",\"text_simple\":\"Bo jumps\"}]}");
        AthleteProfileStatesActivity states = Robolectric.buildActivity(AthleteProfileStatesActivity.class).setup().get();
        Host.await();

        ListView list = states.getListView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals("CT", ((TextView) adapter.getView(0, null, list)).getText().toString());
        assertEquals("Bo", rowText(adapter, 2, android.R.id.text1));
        assertEquals("NY", ((TextView) adapter.getView(3, null, list)).getText().toString());

        // Position 4 is Max, so the started intent targets PetRescueActivity with state NY, and
        // starting that screen from the intent gives it the title Max.
        shadowOf(list).performItemClick(4);
        Intent opened = shadowOf(states).getNextStartedActivity();
        assertEquals(PetRescueActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("NY", opened.getStringExtra(PetRescueActivity.EXTRA_STATE));
        PetRescueActivity profile = Robolectric.buildActivity(PetRescueActivity.class, opened).setup().get();
        assertEquals("Max", profile.getTitle().toString());
    }

    @Test
    public void profileShowsNameCleanedTextAndHtml() {
        // Writes five strings in the order the PetRescueProfile(Parcel) constructor reads them,
        // then rewinds to position 0 so reading starts at the first one.
        Parcel parcel = Parcel.obtain();
        for (String value : new String[] { "Max", "max.jpg", "", "Max&nbsp;swims<br />&middot;fast", "NY" }) {
            parcel.writeString(value);
        }
        parcel.setDataPosition(0);
        Intent intent = new Intent().putExtra(PetRescueActivity.EXTRA_PETRESCUE, new PetRescueProfile(parcel))
                .putExtra(PetRescueActivity.EXTRA_STATE, "NY");
        PetRescueActivity profile = Robolectric.buildActivity(PetRescueActivity.class, intent).setup().get();

        assertEquals("Max", profile.getTitle().toString());
        // The text view gets a plain version of the HTML: Max&nbsp;swims<br />&middot;fast becomes
        // Max swims - fast.
        assertEquals("Max swims - fast", Host.text(profile, R.id.textView));
        String html = shadowOf((WebView) profile.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The WebView receives the same text untouched, inside the mid-right div of the page it
        // loads with a base URL.
        assertTrue(html, html.contains("<div id='mid-right'>Max&nbsp;swims<br />&middot;fast</div>"));
    }
}
