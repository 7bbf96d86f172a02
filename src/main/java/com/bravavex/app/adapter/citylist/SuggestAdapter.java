/*
 * Supplies city-name suggestions for a text search. SuggestFilter queries CityDataDAO with the
 * typed prefix and fills the package-visible suggestions list. This adapter then reports the
 * list's size and draws one row per name. The list starts null and is created when first needed,
 * by getCount or by the filter.
 */
package com.bravavex.app.adapter.citylist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.dao.localdata.CityDataDAO;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 城市搜索结果Adaper
 * 
 */
public class SuggestAdapter extends BaseAdapter implements Filterable{

	//关键字
	List<String> suggestions;
	//过滤进行城市搜索查询
	private SuggestFilter filter;
	//本地数据源
	CityDataDAO dataSource;
	private LayoutInflater inflater;
	private Context context;
	private Activity activity;
	
	public SuggestAdapter(Context context, CityDataDAO cityDataDAO, Activity activity) {
		super();
		this.context = context;
		this.dataSource = cityDataDAO;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Creating the list here lets the adapter report zero rows before any search has published
		// results.
		if(suggestions == null) {
			suggestions = new ArrayList<String>();
		}
		return suggestions.size();
	}
	
	/**
	 * 进行实际的过滤，根据输入进行查询匹配
	 */
	@Override
	public Filter getFilter() {
		// One filter is created on the first request and reused after that.
		if(filter == null) {
			filter = new SuggestFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int pos) {
		return suggestions.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is created on the first draw, from the context given to the constructor.
		if(inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		
		// A new row is inflated on every call; convertView is not reused.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.citylist_header_item, null);
		ImageView imageImage = ((ImageView)view.findViewById(R.id.imageImage));
		TextView textText = (TextView)view.findViewById(R.id.textText);
		// 1: 大字体显示
		if(DataCacheUtil.getTxtShowType(activity) == 1){
			StringUtils.setTextSizeFromDimen(activity.getResources(), textText, R.dimen.txt_line_big);
		}else{
			StringUtils.setTextSizeFromDimen(activity.getResources(), textText, R.dimen.txt_line_normal);
		}
		textText.setText(suggestions.get(position));
		// Only the last row hides the image: with 3 suggestions, rows 0 and 1 show it and row 2
		// does not.
		if(position == suggestions.size() - 1) {
			imageImage.setVisibility(View.GONE);
		}
		else 
		{
			imageImage.setVisibility(View.VISIBLE);
		}

		 return view;
	}
	
}
