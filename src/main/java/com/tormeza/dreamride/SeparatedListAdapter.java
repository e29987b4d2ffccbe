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
			count += section.getCount() + 1;
		}
		return count;
	}

	public Object getItem(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter section = mSections.get(i);
			if (position == 0) {
				return mHeaders.getItem(i);
			}
			if (position <= section.getCount()) {
				return section.getItem(position - 1);
			}
			position -= section.getCount() + 1;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter section : mSections) {
			count += section.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_HEADER + 1;
		for (Adapter section : mSections) {
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position <= section.getCount()) {
				return type + section.getItemViewType(position - 1);
			}
			position -= section.getCount() + 1;
			type += section.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter section = mSections.get(i);
			if (position == 0) {
				return mHeaders.getView(i, convertView, parent);
			}
			if (position <= section.getCount()) {
				return section.getView(position - 1, convertView, parent);
			}
			position -= section.getCount() + 1;
		}
		return null;
	}
}
