/*
 * Feeds a second style of news tag tab row with its own layout and font dimens. The tags are
 * copied at construction, and rows are recycled through NewsTagViewHolder2. On each bind the
 * cached font size is applied, the tab at selectedIndex turns red and the others grey, and the
 * underline shows only on the selected tab when more than one tab exists. setSelectedIndex only
 * stores the index, so the list must be redrawn to show it.
 */
package com.bravavex.app.adapter.routesearch;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsTagAdapter2 extends BaseAdapter{
	private List<MainRouteNews> tags;
	private Activity activity;
	/**
	 * Index of the red tab, first by default; any value outside the list marks none.
	 */
	private int selectedIndex=0;
	
	public NewsTagAdapter2(Activity activity,BaseApplication application,List<MainRouteNews> tags){
		this.activity=activity;
		// Copied, so edits to the caller's list are not seen; a null or empty list yields zero
		// tabs.
		this.tags=new ArrayList<MainRouteNews>();
		if(!CollectionUtils.isEmpty(tags)){
			this.tags.addAll(tags);
		}
	}
	
	private void applyTextSize(NewsTagViewHolder2 holder){
		if(holder!=null){
			//字体大小的切换
			int txtShowType=DataCacheUtil.getTxtShowType(activity);
			// Setting value 1 selects the trip middle dimen; every other value selects the
			// alternate one.
			if(txtShowType==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.trip_item_txt_middle);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.trip_item_txt_middle0);
			}
		}
	}
	
	/**
	 * Both colour and indicator are reset on each bind, since a reused row still carries the
	 * previous row's state.
	 */
	private void bindTag(NewsTagViewHolder2 holder,MainRouteNews newsTag,int position){
		if(position==selectedIndex){
			holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.red));
			if(this.getCount()==1){
				holder.indicatorView.setVisibility(View.GONE);
			}else{
				holder.indicatorView.setVisibility(View.VISIBLE);
			}
		}else{
			holder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.black_66));
			holder.indicatorView.setVisibility(View.GONE);
		}
		holder.nameView.setText(newsTag.getTagName());
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getNewsTag(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		//adapter优化
		NewsTagViewHolder2 holder=null;
		if(view==null){
			holder=new NewsTagViewHolder2(this);
			view=LayoutInflater.from(activity).inflate(R.layout.layout_item_news_tag2,null);
			holder.layout=(RelativeLayout)view.findViewById(R.id.rl_news_tag);
			holder.nameView=(TextView)view.findViewById(R.id.tv_news_tag);
			holder.indicatorView=(ImageView)view.findViewById(R.id.iv_news_tag_line);
			
			view.setTag(holder);
		}else{
			holder=(NewsTagViewHolder2)view.getTag();
		}
		//绘制文字
		this.applyTextSize(holder);
		
		MainRouteNews tag=tags.get(position);
		this.bindTag(holder, tag, position);
		
		return view;
	}
	
	public MainRouteNews getNewsTag(int position){
		return tags.get(position);
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex=selectedIndex;
	}
}
