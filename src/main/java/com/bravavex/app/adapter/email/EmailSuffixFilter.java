/*
 * Turns typed text into email suggestions: performFiltering, which android.widget.Filter runs on a
 * worker thread, completes the part after '@' against EmailSuffixAdapter.SUFFIXES, and
 * publishResults gives the list to the adapter.
 */
package com.bravavex.app.adapter.email;

import android.widget.Filter;

import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class EmailSuffixFilter extends Filter {
	
	final EmailSuffixAdapter adapter;
	
	EmailSuffixFilter(EmailSuffixAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	private List<String> buildCandidates(String key){
		List<String> results = new ArrayList<String>();
		
		if(StringUtils.isBlank(key)){
			return results;
		}
		key = key.trim();
		int index = key.indexOf("@");
		if(index < 0){
			return results;
		}
		
		String prefix = key.substring(0, index);
		String subfix = key.substring(index);
		for(String suffix : EmailSuffixAdapter.SUFFIXES){
			if(suffix.indexOf(subfix) != 0){
				continue;
			}
			results.add(prefix+suffix);
		}
		
		return results;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		List<String> hints = new ArrayList<String>();
		try{
			// Results are built into a fresh list here; publishResults hands it to adapter.hints.
			// filterResults.values points at that list.
			List<String> candidates = buildCandidates(constraint != null ? constraint.toString().trim() : "");
			if(null == candidates) {
				candidates = new ArrayList<String>();
			}
			
			hints.addAll(candidates);
		}catch(Exception e){
			// Any exception yields an empty suggestion list instead of failing the filter pass.
			hints = new ArrayList<String>();
			LogUtil.logError("FillEmailSuffixAdatper1", "", e);
		}
		
		filterResults.values = hints;
		filterResults.count = hints.size();
		
		return filterResults;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.hints = (List<String>) results.values;
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

}
