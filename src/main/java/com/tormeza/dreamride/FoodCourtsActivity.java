/*
 * Shows a list of food court titles fetched from a JSON endpoint each time the screen resumes.
 * onCreate binds FoodCourtsAdapter to the list once. onResume starts a RequestTask, which
 * downloads the body off the main thread. Its onPostExecute then parses the "response" array with
 * Gson, swaps the result into the adapter and asks the list to redraw. A failed or unparsable load
 * leaves whatever rows were already shown.
 */
package com.tormeza.dreamride;

import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodCourtsActivity extends ListActivity {

    private FoodCourtsAdapter mListViewAdapter;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_courts);

        mListView = (ListView) findViewById(android.R.id.list);
        mListViewAdapter = new FoodCourtsAdapter(this);
        mListView.setAdapter(mListViewAdapter);
    }
    
    @Override
    protected void onResume() {
    	// A new task is created on every resume because an AsyncTask instance can run only once;
    	// reloading here refreshes the list whenever the user returns.
    	new RequestTask().execute("http://www.charity-event.example/api/food-courts");
    	
    	super.onResume();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    private class FoodCourtsAdapter extends BaseAdapter {
        private ViewHolder mViewHolder;
        private Context mContext = null;
        /**
         * Starts empty, so getCount returns 0 before any data arrives instead of dereferencing
         * null.
         */
        public List<FoodCourt> foodCourts = new ArrayList<FoodCourt>(0);

        public FoodCourtsAdapter(Context context) {
            mContext = context;
        }

        public List<FoodCourt> getFoodCourts() {
            return foodCourts;
        }

        /**
         * Replaces the list reference without copying; the caller must then call
         * notifyDataSetChanged, as onPostExecute does.
         */
        public void setFoodCourts(List<FoodCourt> foodCourts) {
            this.foodCourts = foodCourts;
        }

        public int getCount() {
            return foodCourts.size();
        }

        public Object getItem(int position) {
            return foodCourts.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View viewToSet, ViewGroup parent) {
            // A row is inflated, and its TextView cached in a ViewHolder tag, only when the list
            // has no old view to recycle. Otherwise the cached holder is read back from the tag,
            // avoiding a findViewById per row.
            if (viewToSet == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewToSet = inflater.inflate(
                        R.layout.activity_food_courts_item, null);
                mViewHolder = new ViewHolder();

                mViewHolder.textView = (TextView) viewToSet
                        .findViewById(R.id.textView);

                viewToSet.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) viewToSet.getTag();
            }

            FoodCourt fc = (FoodCourt) getItem(position);

            mViewHolder.textView.setText(fc.getTitle());

            return viewToSet;
        }
        
    }

    private static class ViewHolder {
        TextView textView;
    }
    
    private class RequestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
	        .url(uri[0])
	        .get()
	        .build();
			
			String responseString = null;
			
			try {
				Response response = client.newCall(request).execute();
				if (response.isSuccessful()) {
					responseString = response.body().string();
				}
				response.body().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The request failed, nothing to show
			if (result == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				// Only the "response" array is used; a missing key or a non-array value throws
				// JSONException, which is logged and leaves the list unchanged.
				JSONArray jsonArray = jsonObject.getJSONArray("response");
				
				Gson gson = new Gson();
				// The anonymous TypeToken subclass captures the generic List<FoodCourt> type,
				// which Gson needs because a plain class literal loses the element type.
				Type typeFoodCourts = new TypeToken<List<FoodCourt>>(){
				}.getType();
				List<FoodCourt> foodCourts = gson.fromJson(jsonArray.toString(), typeFoodCourts);
				
				mListViewAdapter.setFoodCourts(foodCourts);
				mListViewAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
}
