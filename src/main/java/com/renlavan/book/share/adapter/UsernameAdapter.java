/*
 * Backs the drop-down of an AutoCompleteTextView. getFilter hands out one cached UsernameFilter,
 * the widget runs its performFiltering on a worker thread with the typed text, and publishResults
 * then replaces shownNames and notifies observers. getCount, getItem and getView read only
 * shownNames, which starts empty, so no suggestion shows before the first filter pass.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renlavan.book.share.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the user-name box of LoginActivity (an AutoCompleteTextView): the names saved
 * at earlier logins that start with the typed text, case ignored, at most maxShown of them.
 */
public class UsernameAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private LayoutInflater inflater;
	/** Every saved name. */
	private ArrayList<String> usernames;
	/** The names matching the last filtered text; what the drop-down shows. */
	private List<String> shownNames = new ArrayList<String>();
	/**
	 * This caps the matches per pass. A value of zero or less yields no matches, because the size
	 * check runs before the first add.
	 */
	private int maxShown;
	private Filter filter;

	public UsernameAdapter(Context context, ArrayList<String> usernames, int maxShown) {
		this.context = context;
		this.usernames = usernames;
		this.maxShown = maxShown;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shownNames.size();
	}

	@Override
	public Object getItem(int position) {
		return shownNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_list_item_normal, parent, false);
			holder = new ViewHolder();
			holder.textName = (TextView) convertView.findViewById(R.id.list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textName.setText(shownNames.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created lazily once and then reused, so every call returns the same filter instance.
		if (filter == null) {
			filter = new UsernameFilter();
		}
		return filter;
	}

	/**
	 * Runs off the main thread; only publishResults touches the shown list.
	 */
	private class UsernameFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<String> matches = new ArrayList<String>();
			// Null text becomes the empty prefix, which every name starts with, so the first
			// maxShown names are returned in saved order. Both sides are lowercased with the
			// default locale, so typed "Ab" matches "abby" and "ABC".
			String prefix = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
			// The loop walks a snapshot taken at the start of the pass, so later changes to
			// usernames do not affect the loop.
			for (String name : new ArrayList<String>(usernames)) {
				// The cap is checked before testing the next name, so with maxShown 3 and ten
				// matching names the loop stops right after adding the third.
				if (matches.size() >= maxShown) {
					break;
				}
				// Null entries in the saved list are skipped rather than failing the pass.
				if (name != null && name.toLowerCase(Locale.getDefault()).startsWith(prefix)) {
					matches.add(name);
				}
			}
			FilterResults results = new FilterResults();
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			shownNames = (List<String>) results.values;
			// A non-empty result refreshes the rows. An empty one reports the data set as
			// invalidated rather than merely changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	class ViewHolder {
		TextView textName;
	}
}
