/*
 * Reuses FarmingtonMapActivity and changes only mPointsUrl, which is set in the constructor so it
 * comes before every lifecycle callback.
 */
package com.tormeza.dreamride;

/**
 * Shows the FL2CT ride's track points, fetched from the API like the club's map points.
 */
public class TrackFL2CTMapActivity extends FarmingtonMapActivity
{
    public TrackFL2CTMapActivity( )
    {
        mPointsUrl = "https://www.sampleevent.example/api/track-fl2ct-map-points";
    }
}
