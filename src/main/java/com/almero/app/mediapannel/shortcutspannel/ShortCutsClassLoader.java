/*
 * Lets the user pick a launchable app and hands its package and activity names back to the caller.
 * onCreate installs an adapter and starts loader 0; AppListLoader then asks the package manager,
 * off the main thread, for every activity that answers the launcher intent, loading each label
 * there, and onLoadFinished puts the list into the adapter. A tap on a row puts the chosen
 * activity's package and class names into the result intent and finishes the picker.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.mediapannel.R;
import com.almero.app.mediapannel.common.MediaPannelGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * The app picker that an "add" slot opens for result 100. It lists the launchable apps with icon
 * and label; picking one returns 101 with the app's package and activity names.
 */
public class ShortCutsClassLoader extends ListActivity implements LoaderManager.LoaderCallbacks<List<AppEntry>> {
	private ArrayAdapter<AppEntry> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediapannel_shortcuts_activity_list);
		// Rows are bound by hand because each row shows an icon and a label; a recycled
		// convertView is reused, and a new row is inflated only when there is none.
		mAdapter = new ArrayAdapter<AppEntry>(this, R.layout.mediapannel_shortcuts_package_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.mediapannel_shortcuts_package_item, parent, false);
				AppEntry entry = getItem(position);
				((ImageView) item.findViewById(R.id.icon)).setImageDrawable(entry.getIcon());
				((TextView) item.findViewById(R.id.text)).setText(entry.getLabel());
				return item;
			}
		};
		setListAdapter(mAdapter);
		// Loader id 0 leads to onCreateLoader; the rows arrive later in onLoadFinished, so the
		// list starts out empty.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The result carries the activity's own package and class names, not the row's label.
		ActivityInfo info = mAdapter.getItem(position).getActivityInfo();
		Intent data = new Intent();
		data.putExtra(MediaPannelGlobal.INTENT_EXTRA_PACKAGE_NAME, info.packageName);
		data.putExtra(MediaPannelGlobal.INTENT_EXTRA_ACTIVITY_NAME, info.name);
		setResult(MediaPannelGlobal.INTENT_RESULT_OK, data);
		finish();
	}

	@Override
	public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
		return new AppListLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data) {
		// Clearing first makes a repeated load replace the rows instead of appending duplicates.
		mAdapter.clear();
		mAdapter.addAll(data);
	}

	@Override
	public void onLoaderReset(Loader<List<AppEntry>> loader) {
		// Dropping the rows here keeps the adapter from holding entries of a loader that has been
		// reset.
		mAdapter.clear();
	}

	/**
	 * Loads an AppEntry, with its label, for every launcher activity of the phone.
	 */
	public static class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {
		final PackageManager mPm;

		public AppListLoader(Context context) {
			super(context);
			mPm = getContext().getPackageManager();
		}

		@Override
		public List<AppEntry> loadInBackground() {
			// ACTION_MAIN with CATEGORY_LAUNCHER matches only the activities that show in a
			// launcher, so one app can give several rows.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<AppEntry> entries = new ArrayList<AppEntry>();
			for (ResolveInfo app : mPm.queryIntentActivities(mainIntent, 0)) {
				AppEntry entry = new AppEntry(this, app.activityInfo);
				// Labels are loaded here, on the loader's background thread, so getView only reads
				// them.
				entry.loadLabel(getContext());
				entries.add(entry);
			}
			return entries;
		}

		@Override
		protected void onStartLoading() {
			// The result is not cached, so every start of the loader queries the package manager
			// again.
			forceLoad();
		}
	}
}
