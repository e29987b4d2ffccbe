package com.tormeza.dreamride;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists sponsors from a JSON feed. Logos load in the background and are held in a memory cache
 * sized in kilobytes.
 */
public class SponsorsActivity extends ListActivity {

	/**
	 * Static, so failing logo URLs are remembered across activity instances for the life of the
	 * process. It is only read or written inside the cache lock.
	 */
	private static final List<String> errorUrls = new ArrayList<String>();

	private SponsorsAdapter mListViewAdapter;
	private ListView mListView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsors);

		mListView = (ListView)findViewById(android.R.id.list);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);

		mListViewAdapter = new SponsorsAdapter(this);
		mListView.setAdapter(mListViewAdapter);
	}

	/**
	 * On resume download the feed
	 */
	@Override
	protected void onResume() {
		// A new task runs on every resume, so the feed is fetched again each time the screen
		// returns.
		new RequestTask().execute("https://www.sponsorfeed.example/api/sponsors");
		super.onResume();
	}

	/**
	 * Offer to open the sponsor's website
	 */
	@Override
	protected void onListItemClick(final ListView listView, final View clickedView, final int position, final long id)
	{
		final Sponsor item = (Sponsor)mListViewAdapter.getItem(position);
		// Only sponsors with a website get a dialog. Its single entry opens that link.
		if (item.getWebsite() != null) {
			final CharSequence[] items = { item.getWebsite() };

			new AlertDialog.Builder(clickedView.getContext())
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items[which].toString())));
				}
			})
			.setTitle("Open a link")
			.create()
			.show();
		}

		super.onListItemClick(listView, clickedView, position, id);
	}

	/**
	 * Async Task to make HTTP call to get the sponsors feed
	 */
	private class RequestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(final String... uri) {

			final OkHttpClient okHttpClient = new OkHttpClient();
			final Request request = new Request.Builder().url(uri[0]).get().build();

			// Stays null on a non-2xx reply or an IOException. onPostExecute treats null as no
			// feed.
			String responseString = null;
			try {
				final Response response = okHttpClient.newCall(request).execute();
				if (response.isSuccessful()) {
					responseString = response.body().string();
				}
				// The body is closed whether or not it was read.
				response.body().close();
			} catch (final IOException e) {
				e.printStackTrace();
			}

			return responseString;
		}

		@Override
		protected void onPreExecute() {
			// Update the GUI or Activity status
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);

			// Update the GUI or Activity status
			mProgressBar.setVisibility(View.GONE);

			final Gson gson = new Gson();
			// Gson returns null for a null input, which the check below relies on.
			SponsorsFeed feed = null;
			try {
				feed = gson.fromJson(result, SponsorsFeed.class);
			} catch (final JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Nothing to show when the download failed or the reply is no feed
			if (feed == null || feed.getSections() == null) {
				return;
			}

			// Sections are flattened into one list, so section boundaries do not appear in the
			// list.
			final List<Sponsor> sponsors = new ArrayList<Sponsor>();
			for (final SponsorSection section : feed.getSections()) {
				for (final Sponsor sponsor : section.getItems()) {
					sponsors.add(sponsor);
				}
			}

			// This replaces the list rather than appending, so repeated resumes do not duplicate
			// rows.
			mListViewAdapter.setSponsors(sponsors);
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A ViewHolder records the views.
	 */
	private static class ViewHolder {
		TextView textView;
		ImageView imageView;
	}

	/**
	 * List View Adapter
	 */
	private class SponsorsAdapter extends BaseAdapter {

		public List<Sponsor> sponsors = new ArrayList<Sponsor>(0);

		private Context mContext;
		private ViewHolder mViewHolder;

		private Object mMemoryCacheLock = new Object();
		private LruCache<String, Bitmap> mMemoryCache;

		public SponsorsAdapter(final Context context) {
			mContext = context;

			// Get max available VM memory, exceeding this amount will throw an OutOfMemory exception.
			// Stored in kilobytes as Lrucache takes an int in its constructor.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// Use 1/4th of the available memory for this memory cache.
			final int cacheSize = maxMemory / 4;

			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in kilobytes rather than number of items.
					return bitmap.getByteCount() / 1024;
				}
			};
		}

		public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
			// The first bitmap stored for a key wins, and later ones are ignored.
			if (getBitmapFromMemCache(key) == null) {
				mMemoryCache.put(key, bitmap);
			}
		}

		/**
		 * Returns the cached logo, or returns null and starts a download. The row stays blank
		 * until the redraw that follows the download.
		 */
		public Bitmap loadBitmap(String url) {
			final Bitmap cachedBitmap = getBitmapFromMemCache(url);
			if (cachedBitmap != null) {
				return cachedBitmap;
			}
			else {
				new BitmapWorkerTask().execute(url);
			}
			return null;
		}

		public Bitmap getBitmapFromMemCache(String key) {
			return mMemoryCache.get(key);
		}

		class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

			public BitmapWorkerTask() {
			}

			// Decode image in background.
			@Override
			protected Bitmap doInBackground(String... params) {
				// The lock makes the error-list check, the download and the cache insert one step,
				// so logo downloads run one at a time.
				synchronized (mMemoryCacheLock) {
					// Check if this is a failing URL
					if (errorUrls.contains(params[0])) {
						return null;
					}

					Bitmap b = null;
					try {
						URL newurl = new URL(params[0]);
						HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
						connection.setDoInput(true);
						connection.connect();
						InputStream in = connection.getInputStream();
						b = BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
						in.close();
						connection.disconnect();

						// Add final bitmap to caches
						addBitmapToMemoryCache(params[0], b);
					}
					catch (Exception ex) {
						// Keep track of the failing URLs and avoid attempting to fetch them again
						errorUrls.add(params[0]);
						Log.e(getLocalClassName(), ex.getMessage(), ex);
					}

					return b;
				}
			}

			@Override
			protected void onPostExecute(Bitmap b) {

				// Trigger a redraw when a logo came in; a failing URL's redraw would only ask again
				if (b != null) {
					SponsorsAdapter.this.notifyDataSetChanged();
				}

				super.onPostExecute(b);
			}

		}

		public List<Sponsor> getSponsors() {
			return sponsors;
		}

		public void setSponsors(final List<Sponsor> sponsors) {
			this.sponsors = sponsors;
		}

		public int getCount() {
			return sponsors.size();
		}

		public long getItemId(final int position) {
			// Every row reports id 0.
			return 0;
		}

		public Object getItem(final int position) {
			return sponsors.get(position);
		}

		public View getView(final int position, final View convertView, final ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				final LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_sponsors_item, null);

				// Creates a ViewHolder and store references to the two children views
				mViewHolder = new ViewHolder();
				mViewHolder.textView = (TextView)v.findViewById(R.id.textView);
				mViewHolder.imageView = (ImageView)v.findViewById(R.id.imageView);

				v.setTag(mViewHolder);
			}
			else {
				mViewHolder = (ViewHolder)v.getTag();
			}

			final Sponsor item = (Sponsor)getItem(position);

			mViewHolder.textView.setText(item.getTitle());

			Bitmap b = loadBitmap(item.getLogo());
			// Rows are recycled, so the image is always set, even to null, to clear the previous
			// row's logo.
			mViewHolder.imageView.setImageBitmap(b);

			return v;
		}
	}
}
