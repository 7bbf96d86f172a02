/*
 * Feeds the user search list. getView inflates or reuses a row, sets text sizes from the saved
 * text-size setting, binds a UserItemClickListener and fills the fields through PostListShowUtil
 * and the base class's head-image loading. New pages go through addOrReplaceData, which first
 * drops current rows whose userId reappears in the page, then lets the base class merge using the
 * search load and cache sizes. getFirstSeq and getLastSeq read the seq at either end of the list.
 */
package com.bravavex.app.adapter.friend;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找用户Adapter
 *
 */
public class UserListAdapter extends AbstractXListViewAdapter<UserMainInfoVO>{
	
	/**
	 * Screen width in pixels, read once in the constructor; minus reservedWidth it caps the
	 * nickname width.
	 */
	private int screenWidth;
	private int reservedWidth;
	
	private PostListShowUtil userInfoHelper;
	
	public UserListAdapter(Context context, Activity mActivity, BaseApplication baseApplication, AsyncSmallImageLoader asyncImageLoader,
			XListView mListView, List<UserMainInfoVO> dataList){
		super(context, mActivity, baseApplication, mListView, null, asyncImageLoader, dataList);
		
		this.userInfoHelper = new PostListShowUtil(mActivity, baseApplication);
		this.screenWidth = CommonUtil.getScreenWidth(mActivity);
		// 125 dp in pixels for this screen; e.g. on a 1080 px screen where this is 375 px,
		// nicknames are capped at 705 px.
		this.reservedWidth = DensityUtil.dpToPx(mActivity, 125.0F);
	}

	/**
	 * A fresh listener is set on every bind because a recycled row shows a different user; keeping
	 * the old one would open the wrong profile.
	 */
	private void bindClickListener(View v, final UserMainInfoVO item) {
		v.setOnClickListener(new UserItemClickListener(this, item));
	}
	
	private void applyIcons(UserViewHolder holder){
		if(null == holder){
			return;
		}
		
		// Read on every bind, so a changed setting also reaches recycled rows: 1 selects the
		// text_1_10/12/14 dimens, any other value the text_1_9/11/13 set.
		int type = DataCacheUtil.getTxtShowType(mActivity);
		if(type == 1){
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nickname, R.dimen.text_1_10);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.sexText, R.dimen.text_1_12);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.ageText, R.dimen.text_1_12);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.profession, R.dimen.text_1_12);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signature, R.dimen.text_1_14);
		}else{
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nickname, R.dimen.text_1_9);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.sexText, R.dimen.text_1_11);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.ageText, R.dimen.text_1_11);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.profession, R.dimen.text_1_11);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.signature, R.dimen.text_1_13);
		}
	}
	
	private void bindItem(UserViewHolder holder, int position, UserMainInfoVO userInfo){
		holder.nickname.setMaxWidth(screenWidth - reservedWidth);//设置昵称的最大宽度
		String nickname = userInfo.getNickName();
		holder.nickname.setText(nickname);
		userInfoHelper.setSexIcon(holder.sexText, holder.sexIcon, userInfo.getSex());
		userInfoHelper.setAgeText(holder.ageText, userInfo.getBirthday());
		userInfoHelper.setProfessionText(holder.profession, userInfo.getProfession());
		holder.signature.setText(StringUtils.signatureOrPlaceholder(userInfo.getSignature()));
		showHeadImage(holder.headImage, userInfo.getHeadImg(), position);
	}
	
	/**
	 * Empties the list in place; no notifyDataSetChanged is called here, so the caller must
	 * refresh the view.
	 */
	public void clearData(){
		if(null != dataList){
			dataList.clear();
		}
	}
	
	@Override
	public void addOrReplaceData(List<UserMainInfoVO> values, LoadDirection direction) {
		// An empty or missing page changes nothing, and the base-class merge is skipped too.
		if(CollectionUtils.isEmpty(values)) return;
		
		//去重
		List<UserMainInfoVO> tmpList = new ArrayList<UserMainInfoVO>();
		// Drops from the current list every user present in the incoming page so the merge cannot
		// show them twice; e.g. current [A, B, C] with page [B, D] leaves [A, C] before the merge.
		// Every pair is compared by userId.
		if(!CollectionUtils.isEmpty(dataList)){
			for (UserMainInfoVO visitor : dataList) {
				boolean isExists = false;
				for (UserMainInfoVO userMainInfo : values) {
					if(userMainInfo.getUserId().equals(visitor.getUserId())){
						isExists = true;
						break;
					}
				}
				if(!isExists){
					tmpList.add(visitor);
				}
			}
			
			// Rewrites the same list object rather than replacing it, so the base class, which
			// holds this dataList, sees the filtered rows.
			dataList.clear();
			dataList.addAll(tmpList);
		} 
		
		//填充数据
		super.addOrReplaceData(values, direction, ConfigCons.SEARCH_USER_LOAD_SIZE, ConfigCons.SEARCH_USER_CACHE_SIZE);
	}
	
	/**
	 * Seq of the last row, or 0 when the list is empty; an empty list can't be told apart from a
	 * row whose seq is 0.
	 */
	public int getLastSeq(){
		if(CollectionUtils.isEmpty(dataList)){
			return 0;
		}
		
		return dataList.get(dataList.size() - 1).getSeq();
	}
	
	/**
	 * Seq of the first row, with the same 0 result for an empty list.
	 */
	public int getFirstSeq(){
		if(CollectionUtils.isEmpty(dataList)){
			return 0;
		}
		
		return dataList.get(0).getSeq();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		UserViewHolder holder = null;
		// A null view is a new row: inflate it, look up each child once and keep them in a
		// UserViewHolder tag; recycled rows get that holder back from the tag.
		if(v == null){
			holder = new UserViewHolder(this);
			v = LayoutInflater.from(mContext).inflate(R.layout.search_user_item, null);
			holder.headImage = (ImageView) v.findViewById(R.id.search_head_img);
			holder.nickname = (TextView) v.findViewById(R.id.nickname);
			holder.sexText = (TextView) v.findViewById(R.id.sex_txt);
			holder.sexIcon = (ImageView)v.findViewById(R.id.sex_img);
			holder.ageText = (TextView)v.findViewById(R.id.age_txt);
			holder.profession = (TextView)v.findViewById(R.id.profession);
			holder.signature = (TextView)v.findViewById(R.id.search_signature);
			v.setTag(holder);
		}else{
			holder = (UserViewHolder) v.getTag();
		}
		
		applyIcons(holder);
		// position indexes dataList directly, so the list must not change without the view being
		// refreshed.
		final UserMainInfoVO user = dataList.get(position);
		bindClickListener(v, user);
		bindItem(holder, position, user);
		
		return v;
	}
	
}
