/*
 * Turns typed text into city-name suggestions. performFiltering queries the adapter's data source
 * on a worker thread, and publishResults copies the names into the adapter's list on the UI
 * thread.
 */
package com.bravavex.app.adapter.citylist;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: SuggestFilter
 * @Description: 搜索过滤处理
 * 
 */
class SuggestFilter extends Filter{

	final SuggestAdapter adapter;

	SuggestFilter(SuggestAdapter suggestadapter)
	{
		adapter = suggestadapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence charsequence){
		FilterResults results = new FilterResults();
		
		List<String> list = new ArrayList<String>();
		// Null or blank input skips the query and gives an empty result. Input such as "  Sh " is
		// trimmed to "Sh" before the prefix lookup.
		if(charsequence != null && !charsequence.toString().trim().equals("")) {
			list = adapter.dataSource.queryCityNamesByPrefix(charsequence.toString().trim());
		}
		results.values = list;
		results.count = list.size();

		return results;
	}

	@Override
	protected void publishResults(CharSequence charsequence, FilterResults filterresults){
		List<String> list = (List)filterresults.values;
		if(adapter.suggestions == null) 
		{
			adapter.suggestions = new ArrayList<String>();
		}
		// The old suggestions are cleared and the view told first, so an empty result leaves the
		// list blank.
		if(adapter.suggestions.size() > 0){
			adapter.suggestions.clear();
			adapter.notifyDataSetChanged();
		}
		
		if(list != null && list.size() > 0) {
			for(Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
				// notifyDataSetChanged runs after each added name, not once after the loop.
				adapter.suggestions.add(iterator.next());
				adapter.notifyDataSetChanged();
			}
		}
	}
 
}
