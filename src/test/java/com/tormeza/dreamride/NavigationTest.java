/*
 * Checks that each data-free screen starts the right next screen or page. It clicks views and
 * reads the intents Robolectric records in place of starting anything. Explicit intents are
 * compared by class name and ACTION_VIEW intents by their data string. next() pops one recorded
 * start per click, so each click must start exactly one activity or later reads go out of step.
 */
package com.tormeza.dreamride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens that need no data: the start, Home's links, the tab bar, More, Social and the pages
 * shown in a WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() throws Exception {
        // Resets the served data and the request queue, even though these screens load none.
        Host.clear();
    }

    private static Intent next(Activity activity) {
        // Pops the oldest recorded start; it is null if the activity started nothing, which makes
        // the assert helpers throw.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Only for explicit intents: an implicit one has no component and throws here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertViews(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensHomeAndFinishes() throws Exception {
        // Found through the manifest's launcher entry, so the test follows whichever activity the
        // app declares; the cast is unchecked, hence the suppression.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tormeza.dreamride");
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        assertOpens(HomeActivity.class, next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Labels go through Host.button, which matches ignoring case and by substring, so each
        // label must reach its own button before any other.
        String[][] pages = {
                { "Dream Ride", "https://www.charity-event.example/dream-ride-weekend/dream-ride" },
                { "Dream Cruise", "https://www.charity-event.example/dream-ride-weekend/dream-cruise" },
                { "Dream Show", "https://www.charity-event.example/dream-ride-weekend/dream-show" },
                { "Pet Rescue", "https://www.charity-event.example/pet-rescues" },
                { "K9 Challenge", "https://www.charity-event.example/dream-ride-weekend/k9-challenge" },
                { "Sponsors", "https://www.charity-event.example/sponsors" } };
        for (String[] page : pages) {
            Host.button(home, page[0]).performClick();
            assertViews(page[1], next(home));
        }
    }

    @Test
    public void everyTabScreenHasTabsThatOpenTheirScreen() {
        Class<?>[] screens = { HomeActivity.class, FarmingtonMapActivity.class, DonationActivity.class,
                EventSchedulesActivity.class, MoreActivity.class };
        // tabs[i] must open screens[i]. Every screen is checked against all five tabs, its own
        // included, which makes 25 clicks.
        int[] tabs = { R.id.buttonHome, R.id.buttonMap, R.id.buttonDonations, R.id.buttonSchedule, R.id.buttonMore };
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            for (int i = 0; i < tabs.length; i++) {
                activity.findViewById(tabs[i]).performClick();
                Intent intent = next(activity);
                assertOpens(screens[i], intent);
                // The tab's intent must carry FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an
                // already running screen forward instead of starting a new one.
                assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
            }
        }
    }

    @Test
    public void moreRowsOpenTheirPagesAndScreens() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView list = more.getListView();
        // Seven rows: two web pages, then the five screens below.
        assertEquals(7, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        assertViews("https://www.charity-event.example", next(more));
        shadowOf(list).performItemClick(1);
        assertViews("https://www.charity-event.example/about", next(more));
        Class<?>[] screens = { AlbumsActivity.class, AthleteProfileStatesActivity.class, SocialActivity.class,
                TrackFL2CTMapActivity.class, CheckInActivity.class };
        for (int i = 0; i < screens.length; i++) {
            // Rows 2 to 6 map to screens[0] to screens[4].
            shadowOf(list).performItemClick(i + 2);
            assertOpens(screens[i], next(more));
        }
    }

    @Test
    public void socialRowsOpenFacebookAndInstagram() {
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class).setup().get();
        shadowOf(social.getListView()).performItemClick(0);
        assertOpens(FacebookActivity.class, next(social));
        shadowOf(social.getListView()).performItemClick(1);
        assertOpens(InstagramActivity.class, next(social));
    }

    @Test
    public void webPagesLoadTheirAddress() {
        // Each screen's WebView must load its address during setup, with no click.
        Object[][] pages = {
                { FacebookActivity.class, "https://www.facebook.com/SampleEventPage" },
                { InstagramActivity.class, "http://instagram.com/example_account" },
                { AlbumsActivity.class, "https://www.charity-event.example/albums" } };
        for (Object[] page : pages) {
            Activity activity = Robolectric.buildActivity(((Class<?>) page[0]).asSubclass(Activity.class)).setup().get();
            assertEquals(page[1], shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void facebookShareUsesTheAppWhenInstalledElseTheWebSharer() {
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        Menu menu = shadowOf(facebook).getOptionsMenu();

        // Calling onMenuItemSelected with the options-panel feature imitates picking the first
        // options-menu item, which must share.
        facebook.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        // With nothing able to handle a plain-text ACTION_SEND from the Facebook app, sharing
        // falls back to viewing the web sharer, with the event address as u.
        assertViews("https://www.facebook.com/sharer/sharer.php?u=http://www.sampleevent.example/", next(facebook));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.facebook.katana";
        app.activityInfo.name = "com.facebook.katana.ShareActivity";
        // Registers a Facebook app activity for plain-text ACTION_SEND, so the package manager
        // reports the app as installed.
        shadowOf(facebook.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        facebook.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        // Now the share goes straight to that package, with the address as the shared text.
        Intent share = next(facebook);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("http://www.sampleevent.example/", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
