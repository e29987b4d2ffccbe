/*
 * Concatenates several adapters into one list and puts a header row before each. Every position is
 * mapped back to a section, and to an index within it, by walking the sections in order.
 */
package com.tormeza.dreamride;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of each section under a header made from the header layout, whose root is a
 * TextView. Headers are not clickable; getItem of a row returns its section's item.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	/**
	 * Holds the header strings in the same order as mSections, so index i in each belongs to the
	 * same section.
	 */
	private final ArrayAdapter<String> mHeaders;
	private final List<Adapter> mSections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context, int headerLayout) {
		mHeaders = new ArrayAdapter<String>(context, headerLayout);
	}

	public void addSection(String header, Adapter section) {
		mHeaders.add(header);
		mSections.add(section);
	}

	public int getCount() {
		int count = 0;
		for (Adapter section : mSections) {
			// Each section adds its rows plus one header, so sections of 2 and 1 rows give a count
			// of 5.
			count += section.getCount() + 1;
		}
		return count;
	}

	/**
	 * The section that shows position, and the row within it: -1 for the section's header.
	 */
	private int[] locate(int position) {
		// Example with sections of 2 and 1 rows: position 3 fails 3 < 3 and drops to 0, then
		// returns {1, -1}, the second header; position 4 returns {1, 0}. A position at or past
		// getCount returns null.
		for (int i = 0; i < mSections.size(); i++) {
			int size = mSections.get(i).getCount() + 1;
			if (position < size) {
				return new int[] { i, position - 1 };
			}
			position -= size;
		}
		return null;
	}

	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? mHeaders.getItem(at[0]) : mSections.get(at[0]).getItem(at[1]);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type for headers plus each section's own types. ListView reads this when the adapter
		// is set, so every section must be added before that.
		int count = 1;
		for (Adapter section : mSections) {
			count += section.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return TYPE_HEADER;
		}
		// Each section's row types follow those of the sections before it.
		int type = TYPE_HEADER + 1;
		// With two single-type sections, a row of the second section gets 1 + 1 + 0 = 2, which is
		// distinct from the header's 0 and the first section's 1.
		for (int i = 0; i < at[0]; i++) {
			type += mSections.get(i).getViewTypeCount();
		}
		return type + mSections.get(at[0]).getItemViewType(at[1]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? mHeaders.getView(at[0], convertView, parent)
				: mSections.get(at[0]).getView(at[1], convertView, parent);
	}
}
