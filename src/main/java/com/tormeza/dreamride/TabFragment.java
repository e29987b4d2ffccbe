/*
 * Inflates a tab bar of five image buttons. Each button opens its own activity: home, map,
 * donations, schedule or more. Every intent carries FLAG_ACTIVITY_REORDER_TO_FRONT, so a screen
 * already running in the task is brought forward and not created again. Tab switches therefore
 * reuse open screens and keep their state. The button fields are assigned only in onCreateView and
 * are null before it runs.
 */
package com.tormeza.dreamride;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Fragment that contains all the Tabs for this app
 */
public class TabFragment extends Fragment {

    private ImageButton mButtonHome;
    private ImageButton mButtonMap;
    private ImageButton mButtonDonations;
    private ImageButton mButtonSchedule;
    private ImageButton mButtonMore;

    /**
     * Build the view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the system adds the returned view to the container itself;
        // attaching here too would add it twice.
        final View view = inflater.inflate(R.layout.fragment_tab, container, false);

        mButtonHome = (ImageButton)view.findViewById(R.id.buttonHome);
        mButtonHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The clicked view's context builds the intent, and the fragment's own
                // startActivity launches it.
                startActivity(new Intent(v.getContext(),
                		HomeActivity.class)
                		.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });

        mButtonMap = (ImageButton)view.findViewById(R.id.buttonMap);
        mButtonMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                startActivity(new Intent(v.getContext(),
                		FarmingtonMapActivity.class)
                		.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });

        mButtonDonations = (ImageButton)view.findViewById(R.id.buttonDonations);
        mButtonDonations.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                startActivity(new Intent(v.getContext(),
                		DonationActivity.class)
                		.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });

        mButtonSchedule = (ImageButton)view.findViewById(R.id.buttonSchedule);
        mButtonSchedule.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                startActivity(new Intent(v.getContext(),
                		EventSchedulesActivity.class)
                		.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });

        mButtonMore = (ImageButton)view.findViewById(R.id.buttonMore);
        mButtonMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                startActivity(new Intent(v.getContext(),
                		MoreActivity.class)
                		.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });

        // The returned view becomes the fragment's view hierarchy, with all five listeners already
        // wired.
        return view;
    }

}
