/*
 * Supplies autocomplete rows of full email addresses, one hints string per row, shown in the
 * txtHint view of list_item3; the filter from getFilter swaps the whole list.
 */
package com.bravavex.app.adapter.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravavex.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down source for email autocompletion. Its rows come from EmailSuffixFilter, whose results
 * replace hints on the UI thread.
 */
public class EmailSuffixAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * Public so that EmailSuffixFilter can replace it; getCount and getItem treat null as an empty
	 * list.
	 */
	public List<String> hints;
	private Context context;
	
	private LayoutInflater inflater;
	
	public EmailSuffixAdapter(Context context) {
		this.context = context;
		this.hints = new ArrayList<String>();
	}
	
	/**
	 * Created on the first getFilter call and reused afterwards, so every filter pass writes to
	 * this same adapter.
	 */
	private EmailSuffixFilter filter;
	
	/**
	 * Candidates come out in this order, one for each suffix that begins with the typed text from
	 * '@' on.
	 */
	static final String[] SUFFIXES = new String[] { 
											"@163.com", "@qq.com", "@126.com", "@sina.com", 
											"@gmail.com" , "@sohu.com", "@taobao.com", "@hotmail.com", "@139.com", "@189.cn"};

	@Override
	public int getCount() {
		if(hints == null){
			return 0;
		}
		return hints.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new EmailSuffixFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		if(hints == null){
			return null;
		}
		return hints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// The inflater is created for the first view that needs inflating and then kept.
			if(inflater == null){
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.list_item3, null);
		}
		TextView txtHint = (TextView) convertView.findViewById(R.id.txtHint);
		txtHint.setText(hints.get(position));
		return convertView;
	}
}
