/*
 * Fills the integral detail list, where each Integral record becomes one row showing its age, rule
 * type name, change and running total. getView reuses a row's cached IntegralViewHolder, reapplies
 * the text size chosen in DataCacheUtil, then binds the record at that position. Loaded pages go
 * to the base class together with this list's own load and cache sizes. getFirstId and getLastId
 * give the ids at either end of dataList for paging, or 0 when it is empty.
 */
package com.bravavex.app.adapter.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.user.Integral;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.List;

/**
 * 
 * 个人主页积分详细列表对象
 * 
 */
public class IntegralDetailAdapter extends AbstractXListViewAdapter<Integral> {

	private PostListShowUtil helper;

    public IntegralDetailAdapter(Activity activity, BaseApplication application,
            XListView xListView, AsyncBigImageLoader bigImageLoader, 
            AsyncSmallImageLoader smallImageLoader) {
		
		super(activity, activity, application, xListView, bigImageLoader, smallImageLoader, null);
		
        this.helper = new PostListShowUtil(activity, application);
        
        // 设置滑动监听器
        xListView.setOnScrollListener(scrollListener);
	}
    
    /**
     * Field initializers run after the super call and before the rest of the constructor body, so
     * scrollListener is already set when the constructor registers it with the list view.
     */
    WaterfallScrollListener scrollListener = new IntegralScrollListener(this);
	
	/**
	 * String concatenation turns the numeric fields into text, so setText gets a CharSequence; an
	 * int passed to setText would be read as a string resource id.
	 */
	private void bindView(int position, IntegralViewHolder holder, Integral data) {
		holder.timeView.setText(DateUtils.formatTimeAgo(data.getCreateTime()));
		holder.ruleTypeView.setText(data.getRuleTypeName());
		holder.numView.setText("" + data.getNum());
		holder.totalView.setText("" + data.getCurrTotal());
	}
	
	/**
	 * Runs on every getView, so a recycled row picks up a changed text size: display type 1
	 * selects the big content dimension for all four text views, and any other value selects the
	 * normal one.
	 */
	private void applyItemTheme(IntegralViewHolder holder) {
		if (holder == null) {
			return;
		}
		if (DataCacheUtil.getTxtShowType(mActivity) == 1) {
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.ruleTypeView, R.dimen.feed_item_content_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.numView, R.dimen.feed_item_content_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.totalView, R.dimen.feed_item_content_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeView, R.dimen.feed_item_content_big);
		} else {
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.ruleTypeView, R.dimen.feed_item_content_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.numView, R.dimen.feed_item_content_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.totalView, R.dimen.feed_item_content_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeView, R.dimen.feed_item_content_normal);
		}
	}
	
	/**
	 * Returns the id of the first record, or 0 when nothing is loaded; together with getLastId it
	 * marks both ends of the loaded range.
	 */
	public long getFirstId() {
		if (dataList.size() == 0){
			return 0;
		}else{
			return dataList.getFirst().getId();
		}
	}

	@Override
	public void addOrReplaceData(List<Integral> data, LoadDirection loadDirection) {
		 // Delegates to the base class, adding this list's own load and cache sizes.
		 super.addOrReplaceData(data, loadDirection, ConfigCons.INTEGRAL_DETAIL_LIST_LOAD_SIZE, ConfigCons.INTEGRAL_DETAIL_LIST_CACHE_SIZE);
	}

	public long getLastId() {
		if (dataList.size() == 0){
			return 0;
		}else{
			return dataList.getLast().getId();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntegralViewHolder holder = null;
		// A new row is inflated and its views are cached in the tag; recycled rows read the holder
		// back instead of searching the layout again.
		if (convertView == null) {
			holder = new IntegralViewHolder(this);
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.integral_detail_listitem, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_view);
			holder.ruleTypeView = (TextView) convertView.findViewById(R.id.ruleType_view);
			holder.totalView = (TextView) convertView.findViewById(R.id.total_view);
			holder.numView = (TextView) convertView.findViewById(R.id.num_view);
			convertView.setTag(holder);
		} else {
			holder = (IntegralViewHolder) convertView.getTag();
		}
	
		this.applyItemTheme(holder);
		
		LogUtil.logDebug("IntegralDetailAdapter","##########"+" adfdf");
		
		Integral data = dataList.get(position);
		bindView(position, holder, data);
		return convertView;
	}
	
}
