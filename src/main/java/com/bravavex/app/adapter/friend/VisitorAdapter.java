/*
 * Feeds the visitor list the same way the search list is fed, with a visit time added to each row.
 * getView inflates or reuses a row, sets text sizes from the saved setting, binds a
 * VisitorClickListener and fills the fields through PostListShowUtil, DateUtil and the base
 * class's head-image loading. addOrReplaceData drops current rows whose userId appears in the new
 * page, then lets the base class merge with the visitor load and cache sizes. getFirstVisitTime
 * and getLastVisitTime read the visit time at either end of the list.
 */
package com.bravavex.app.adapter.friend;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class VisitorAdapter extends AbstractXListViewAdapter<VisitorsVO>{
	
	/**
	 * Built in the constructor and shared by every row to fill the sex, age and profession fields.
	 */
	PostListShowUtil userInfoHelper = null;
	private int screenWidth;
	private int reservedWidth;
	
	public VisitorAdapter(Context context, Activity mActivity, BaseApplication baseApplication, AsyncSmallImageLoader asyncImageLoader,
			XListView mListView, List<VisitorsVO> dataList){
		super(context, mActivity, baseApplication, mListView, null, asyncImageLoader, dataList);
		
		this.userInfoHelper = new PostListShowUtil(mActivity, baseApplication);
		this.screenWidth = CommonUtil.getScreenWidth(mActivity);
		// 120 dp in pixels, taken through the context rather than the activity; e.g. where this is
		// 360 px on a 1080 px screen, nicknames are capped at 720 px.
		this.reservedWidth = DensityUtil.dpToPx(context, 120.0F);
	}
	
	/**
	 * A new listener per bind keeps a recycled row from opening the previous visitor's profile.
	 */
	private void bindClickListener(View v, final VisitorsVO visitor) {
		v.setOnClickListener(new VisitorClickListener(this, visitor));
	}
	
	private void applyIcons(VisitorViewHolder holder){
		if(null == holder){
			return;
		}
		
		// 1 selects the text_2_13/15/17 dimens and text_28_15 for the visit time; any other value
		// selects text_2_12/14/16 and text_28_14.
		int type = DataCacheUtil.getTxtShowType(mActivity);
		if(type == 1){
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nickname, R.dimen.text_2_13);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.sexText, R.dimen.text_2_15);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.ageText, R.dimen.text_2_15);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.profession, R.dimen.text_2_15);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signature, R.dimen.text_2_17);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.visitTime, R.dimen.text_28_15);
		}else{
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nickname, R.dimen.text_2_12);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.sexText, R.dimen.text_2_14);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.ageText, R.dimen.text_2_14);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.profession, R.dimen.text_2_14);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signature, R.dimen.text_2_16);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.visitTime, R.dimen.text_28_14);
		}
	}
	
	private void bindItem(VisitorViewHolder holder, int position, final VisitorsVO visitor){
		holder.nickname.setMaxWidth(screenWidth - reservedWidth);//设置昵称的最大宽度
		String nickname = visitor.getNickName();
		holder.nickname.setText(nickname);
		userInfoHelper.setSexIcon(holder.sexText, holder.sexIcon, visitor.getSex());
		userInfoHelper.setAgeText(holder.ageText, visitor.getBirthday());
		userInfoHelper.setProfessionText(holder.profession, visitor.getProfession());
		holder.signature.setText(StringUtils.signatureOrPlaceholder(visitor.getSignature()));
		// getVisTime is the same value that getFirstVisitTime and getLastVisitTime return for the
		// ends of the list.
		holder.visitTime.setText(DateUtil.formatTimeAgo(visitor.getVisTime()));
		
		showHeadImage(holder.headImage, visitor.getHeadImg(), position);	
	}
	
	/**
	 * 获取数据列表中第一条数据的访问时间
	 */
	public Long getFirstVisitTime(){
		// Returns null, not 0, for an empty list, so callers must check before unboxing.
		if(CollectionUtils.isEmpty(dataList)) return null;
		return dataList.getFirst().getVisTime();
	}
	
	@Override
	public void addOrReplaceData(List<VisitorsVO> values, LoadDirection direction) {
		// An empty or missing page leaves the list and the base merge untouched.
		if(CollectionUtils.isEmpty(values)) return;
		
		//去重
		List<VisitorsVO> tmpList = new ArrayList<VisitorsVO>();
		// Removes current visitors whose userId is in the new page; e.g. current [A, B, C] with
		// page [C, E] leaves [A, B], then the base class adds the page.
		if(!CollectionUtils.isEmpty(dataList)){
			for (VisitorsVO visitor : dataList) {
				boolean isExists = false;
				for (VisitorsVO visitorsVO : values) {
					if(visitorsVO.getUserId().equals(visitor.getUserId())){
						isExists = true;
						break;
					}
				}
				if(!isExists){
					tmpList.add(visitor);
				}
			}
			
			// Refills the same list object so the base class, which holds this dataList, sees the
			// filtered rows.
			dataList.clear();
			dataList.addAll(tmpList);
		} 
		
		//填充数据
		super.addOrReplaceData(values, direction, ConfigCons.VISITOR_LOAD_SIZE, ConfigCons.VISITOR_CACHE_SIZE);
	}
	
	/**
	 * 获取数据列表中最后一条数据的访问时间
	 */
	public Long getLastVisitTime(){
		// Visit time of the last row, or null when the list is empty.
		if(CollectionUtils.isEmpty(dataList)) return null;
		return dataList.getLast().getVisTime();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		VisitorViewHolder holder = null;
		// New rows are inflated from visitor_item, and each child, the chat button included, is
		// looked up once and stored in the tag for reuse.
		if(v == null){
			holder = new VisitorViewHolder(this);
			v = LayoutInflater.from(mContext).inflate(R.layout.visitor_item, null);
			holder.headImage = (ImageView) v.findViewById(R.id.head_img);
			holder.nickname = (TextView) v.findViewById(R.id.nickname);
			holder.sexText = (TextView) v.findViewById(R.id.sex_txt);
			holder.sexIcon = (ImageView)v.findViewById(R.id.sex_img);
			holder.ageText = (TextView)v.findViewById(R.id.age_txt);
			holder.profession = (TextView)v.findViewById(R.id.profession);
			holder.signature = (TextView)v.findViewById(R.id.signature);
			holder.visitTime = (TextView)v.findViewById(R.id.vis_time);
			holder.chatButton = (ImageButton) v.findViewById(R.id.relation_chat_ib);
			v.setTag(holder);
		}else{
			holder = (VisitorViewHolder) v.getTag();
		}
		
		applyIcons(holder);
		// position indexes dataList directly, so the list must match what the view was last told.
		final VisitorsVO visitor = dataList.get(position);
		bindClickListener(v, visitor);
		bindItem(holder, position, visitor);
		
		return v;
	}
}
