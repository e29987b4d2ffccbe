/*
 * Lists event schedules grouped under a header for each event date, and shows a dialog with a
 * schedule's description when it is tapped. Each onResume runs a RequestTask that downloads JSON
 * and maps its "response" array to EventSchedule objects with Gson. The task groups them by event
 * date in first-seen order and builds a SeparatedListAdapter with one EventScheduleAdapter section
 * per date. mListViewAdapter is shared by the task, which replaces it on each load, and by
 * onListItemClick, which uses it to look up the tapped item.
 */
package com.tormeza.dreamride;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSchedulesActivity extends ListActivity
{
    // Data
    private ListView mListView;
    /**
     * Null until the first successful load, then replaced by each later load.
     */
    private SeparatedListAdapter mListViewAdapter;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_event_schedules );

        // Init
        mListView = (ListView) findViewById( android.R.id.list );
        mProgressBar = (ProgressBar) findViewById( R.id.progressBar );
    }

    @Override
    protected void onResume( )
    {
        // Reloads each time the screen returns, so the list shows the latest server data.
        new RequestTask( ).execute( "https://www.sampleevent.example/api/event-schedules" );

        super.onResume( );
    }

    protected void onListItemClick( ListView listView, View v, int position, long id )
    {
        // The item is taken from the adapter's getItem for the list position and cast to
        // EventSchedule. Its name becomes the dialog title and its description the message.
        EventSchedule item = (EventSchedule) mListViewAdapter.getItem( position );
        new AlertDialog.Builder( this )
            .setMessage( item.getDescription( ) )
                .setTitle( item.getName( ) )
                    .setPositiveButton( "Close", new DialogInterface.OnClickListener( )
                    {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            dialog.dismiss( );
                        }
                    } ).create( ).show( );

        super.onListItemClick( listView, v, position, id );
    }

    /**
     * Caches the two text views of a row, so reused rows skip findViewById.
     */
    private static class ViewHolder
    {
        TextView title;
        TextView subTitle;
    };

    /**
     * Adapter for one date's schedules; each row shows the schedule name and event time, and
     * getItemId is 0 for every row.
     */
    private class EventScheduleAdapter extends BaseAdapter
    {
        private Context mContext;
        public List<EventSchedule> eventSchedules = new ArrayList<>( 0 );
        /**
         * Holder of the row bound most recently. It is reassigned on every getView call, so its
         * value is meaningful only within that call.
         */
        private ViewHolder mViewHolder;

        public EventScheduleAdapter( Context context, List<EventSchedule> schedules )
        {
            mContext = context;
            this.eventSchedules = schedules;
        }

        public List<EventSchedule> getEventSchedules( )
        {
            return eventSchedules;
        }

        public void setEventSchedules( List<EventSchedule> eventSchedules )
        {
            this.eventSchedules = eventSchedules;
        }

        @Override
        public int getCount( )
        {
            return eventSchedules.size( );
        }

        @Override
        public Object getItem( int position )
        {
            return eventSchedules.get( position );
        }

        @Override
        public long getItemId( int position )
        {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            // A new row is inflated only when there is no view to reuse, and its holder is stored
            // as the view's tag; for a reused row, the tag gives the holder back.
            if( convertView == null )
            {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                convertView = vi.inflate( R.layout.activity_event_schedules_item, null );

                mViewHolder = new ViewHolder( );
                mViewHolder.title = (TextView) convertView.findViewById( R.id.title );
                mViewHolder.subTitle = (TextView) convertView.findViewById( R.id.subTitle );

                convertView.setTag( mViewHolder );
            }
            else
            {
                mViewHolder = (ViewHolder) convertView.getTag( );
            }

            EventSchedule item = (EventSchedule) getItem( position );
            mViewHolder.title.setText( item.getName( ) );
            mViewHolder.subTitle.setText( item.getEventTime( ) );

            return convertView;
        }
    }

    private class RequestTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground( String... uri )
        {
            OkHttpClient client = new OkHttpClient();
            Response response = null;
            Request request = new Request.Builder( )
                .url( uri[ 0 ] )
                .get( )
                .build( );

            String responseString = null;
            try
            {
                response = client.newCall( request ).execute( );
                // A 2xx status gives the body; anything else, or an IOException, yields null.
                if( response.isSuccessful( ) )
                {
                    responseString = response.body( ).string( );
                }
                response.body( ).close( );
            }
            catch( IOException e )
            {
                e.printStackTrace( );
            }

            // You must return something...give it back to onPostExecute
            return responseString;
        }

        @Override
        protected void onPreExecute( )
        {
            mProgressBar.setVisibility( View.VISIBLE );
            super.onPreExecute( );
        }

        /**
         * Returns the schedules whose event date equals the item's, ignoring case, in list order.
         * For example, dates "Sat", "sat", "Sun" with an item dated "SAT" give the first two.
         */
        private List<EventSchedule> getGroupedSchedules( EventSchedule item, List<EventSchedule> eventSchedules )
        {
            List<EventSchedule> schedules = new ArrayList<>( );
            for( EventSchedule eventSchedule : eventSchedules )
            {
                if( eventSchedule.getEventDate( ).equalsIgnoreCase( item.getEventDate( ) ) )
                {
                    schedules.add( eventSchedule );
                }
            }
            return schedules;
        }

        @Override
        protected void onPostExecute( String result )
        {
            super.onPostExecute( result );

            // The spinner is hidden even when the request failed; the list then keeps whatever
            // adapter it already had.
            mProgressBar.setVisibility( View.GONE );

            if( result == null )
            {
                return;
            }

            try
            {
                JSONObject jObject = new JSONObject( result );
                // getJSONArray throws if "response" is missing or not an array, and the catch only
                // logs it.
                JSONArray jArray = jObject.getJSONArray( "response" );

                Gson gson = new Gson( );
                // The TypeToken carries the generic List<EventSchedule> type, which a plain class
                // literal cannot express.
                List<EventSchedule> eventSchedules =
                        gson.fromJson( jArray.toString( ), new TypeToken<List<EventSchedule>>( ){}.getType( ) );

                // Group the schedules by event date, keeping their order
                Map<String, List<EventSchedule>> map = new LinkedHashMap<>( );
                mListViewAdapter = new SeparatedListAdapter( EventSchedulesActivity.this,
                        R.layout.activity_event_schedules_header );
                // Example: dates A, B, A give the map A -> [1st, 3rd] and B -> [2nd], and the
                // LinkedHashMap keeps A before B. Keys match exactly, so dates that differ only in
                // case form separate sections.
                for( EventSchedule eventSchedule : eventSchedules )
                {
                    List<EventSchedule> schedules =
                            map.get( eventSchedule.getEventDate( ) );
                    if( schedules != null )
                    {
                        schedules.add( eventSchedule );
                    }
                    else
                    {
                        schedules = new ArrayList<>( 10 );
                        schedules.add( eventSchedule );
                        map.put( eventSchedule.getEventDate( ), schedules );
                    }
                }

                for( String date : map.keySet( ) )
                {
                    List<EventSchedule> schedules =
                        map.get( date );
                    // Every list in the map has at least one entry, because a list is put in the
                    // map only after its first add, so get(0) never fails. Its date equals the
                    // key.
                    EventSchedule firstOne = schedules.get( 0 );

                    mListViewAdapter.addSection( firstOne.getEventDate( ),
                            new EventScheduleAdapter( EventSchedulesActivity.this, schedules ) );
                }

                // Setting the adapter replaces the previous one in the list view.
                mListView.setAdapter( mListViewAdapter );
            }
            catch( JSONException e )
            {
                e.printStackTrace( );
            }
        }
    }
}
