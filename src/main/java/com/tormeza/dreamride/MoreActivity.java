/*
 * Builds a fixed menu of seven labels and routes each tap either to a web page in the browser or
 * to another screen of the app. Each row is a one-entry map under the key "text1", which
 * SimpleAdapter copies into the platform's single-line list item. onListItemClick reads that same
 * key back and compares it with the label constants. The label text, the map key and the adapter
 * binding must therefore stay in step.
 */
package com.tormeza.dreamride;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends ListActivity {

    private static final String VIEW_OUR_WEBSITE = "View Our Website";
    private static final String ALBUMS = "Albums";
    private static final String ABOUT = "About Dream Ride";
    private static final String SOCIAL = "Social";
    private static final String TRACK_FL2CT = "Track FL2CT";
    private static final String ATHLETE_PROFILES = "Athlete Profiles";
    /**
     * Shown to the user as "Admin"; tapping it opens CheckInActivity.
     */
    private static final String CHECK_IN = "Admin";
    
    private ListView mListView;
    private ArrayList<Map<String, ?>> mMoreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        mListView = (ListView) findViewById(android.R.id.list);
        mMoreData = new ArrayList<Map<String, ?>>();
        // The order of these add calls is the display order. Routing doesn't depend on position
        // because onListItemClick compares label text, so rows can be reordered freely.
        mMoreData.add(buildMoreDataEntry("text1", VIEW_OUR_WEBSITE));
        mMoreData.add(buildMoreDataEntry("text1", ABOUT));
        mMoreData.add(buildMoreDataEntry("text1", ALBUMS));
        mMoreData.add(buildMoreDataEntry("text1", ATHLETE_PROFILES));
        mMoreData.add(buildMoreDataEntry("text1", SOCIAL));
        mMoreData.add(buildMoreDataEntry("text1", TRACK_FL2CT));
        mMoreData.add(buildMoreDataEntry("text1", CHECK_IN));
        
        // The "text1" key in the from-array must match the key used in buildMoreDataEntry, or rows
        // render blank.
        mListView.setAdapter(new SimpleAdapter(this, mMoreData, android.R.layout.simple_list_item_1, new String[] { "text1" }, new int[] { android.R.id.text1 }));
    }

    /**
     * Each map holds only one label, hence capacity 1.
     */
    private Map<String, ?> buildMoreDataEntry(String key, String value) {
        Map<String, String> entry = new HashMap<String, String>(1);
        entry.put(key, value);

        return entry;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Branches match the tapped row's label with equals; a label that matches no branch only
        // reaches the superclass call.
        if (mMoreData.get(position).get("text1").equals(ABOUT)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example/about"));
            startActivity(browserIntent);
        } else if (mMoreData.get(position).get("text1").equals(VIEW_OUR_WEBSITE)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.charity-event.example"));
            startActivity(browserIntent);
        } else if (mMoreData.get(position).get("text1").equals(ALBUMS)) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity in
            // the task forward instead of stacking a new copy.
            Intent intent = new Intent(v.getContext(), AlbumsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (mMoreData.get(position).get("text1").equals(ATHLETE_PROFILES)) {
            Intent intent = new Intent(v.getContext(), AthleteProfileStatesActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (mMoreData.get(position).get("text1").equals(CHECK_IN)) {
            Intent intent = new Intent(v.getContext(), CheckInActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (mMoreData.get(position).get("text1").equals(SOCIAL)) {
            Intent intent = new Intent(v.getContext(), SocialActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (mMoreData.get(position).get("text1").equals(TRACK_FL2CT)) {
            Intent intent = new Intent(v.getContext(), TrackFL2CTMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        super.onListItemClick(l, v, position, id);
    }
}
