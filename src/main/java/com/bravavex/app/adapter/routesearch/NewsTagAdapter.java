/*
 * Feeds a row of news tag tabs. The tags are copied into a private list at construction. getView
 * recycles rows through a NewsTagViewHolder, applies the cached font size, then colours the tab at
 * selectedIndex red and the rest grey. The underline indicator shows only on the selected tab, and
 * only when there is more than one tab. setSelectedIndex changes no view by itself, so the list
 * must be redrawn to show the new selection.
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

public class NewsTagAdapter extends BaseAdapter{
	private List<MainRouteNews> tags;
	private Activity activity;
	/**
	 * Starts at the first tab; an index outside the list leaves every tab grey.
	 */
	private int selectedIndex=0;
	
	public NewsTagAdapter(Activity activity,BaseApplication application,List<MainRouteNews> tags){
		this.activity=activity;
		// A copy, so later changes to the caller's list do not reach the adapter; a null or empty
		// list gives no tabs.
		this.tags=new ArrayList<MainRouteNews>();
		if(!CollectionUtils.isEmpty(tags)){
			this.tags.addAll(tags);
		}
	}
	
	private void applyTextSize(NewsTagViewHolder holder){
		if(holder!=null){
			//字体大小的切换
			int txtShowType=DataCacheUtil.getTxtShowType(activity);
			// Text-size setting 1 picks the middle dimen; any other value picks the alternate one.
			if(txtShowType==1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.route_detail_text_middle);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nameView, R.dimen.route_details_text_middle0);
			}
		}
	}
	
	/**
	 * Colour and indicator are set in both branches on every bind, because a recycled row keeps
	 * the state of the row it last showed.
	 */
	private void bindTag(NewsTagViewHolder holder,MainRouteNews newsTag,int position){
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
		NewsTagViewHolder holder=null;
		if(view==null){
			holder=new NewsTagViewHolder(this);
			view=LayoutInflater.from(activity).inflate(R.layout.layout_item_news_tag,null);
			holder.layout=(RelativeLayout)view.findViewById(R.id.rl_news_tag);
			holder.nameView=(TextView)view.findViewById(R.id.tv_news_tag);
			holder.indicatorView=(ImageView)view.findViewById(R.id.iv_news_tag_line);
			
			view.setTag(holder);
		}else{
			holder=(NewsTagViewHolder)view.getTag();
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
