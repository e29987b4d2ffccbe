/*
 * Shows two fixed labels in a plain list and starts the matching Activity when one is tapped,
 * choosing it by comparing the tapped item with the label constants.
 */
package com.tormeza.dreamride;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the event's social pages, each opening its screen.
 */
public class SocialActivity extends ListActivity {

    private static final String FACEBOOK = "Facebook";
    private static final String INSTAGRAM = "Instagram";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] { FACEBOOK, INSTAGRAM }));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter's items are these same constants, so equals picks the screen; any other item
        // starts nothing.
        if (getListAdapter().getItem(position).equals(FACEBOOK)) {
            startActivity(new Intent(v.getContext(), FacebookActivity.class));
        } else if (getListAdapter().getItem(position).equals(INSTAGRAM)) {
            startActivity(new Intent(v.getContext(), InstagramActivity.class));
        }
        super.onListItemClick(l, v, position, id);
    }
}
