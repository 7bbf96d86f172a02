/*
 * Shows a list of users to choose from, each row with avatar, nickname, sex, age, profession and
 * signature. A tap on a row is forwarded to the attention helper's chooseUserOnClick. getView
 * reuses rows through FriendViewHolder, applies the font-size setting, fills the fields through
 * PostListShowUtil and the inherited avatar loader, then attaches a UserClickListener for that
 * user. Merging and trimming of pages is done by the base adapter with the follow load and cache
 * sizes. getFirstTime and getLastTime parse the creation times at both ends of the list for
 * refresh and load-more.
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
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.ui.friend.ChooseFriendAttentionHelp1;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * 选择好友列表适配器 
 * </p>
 *  
 * 
 */
public class ChooseFriendAdapter extends AbstractXListViewAdapter<UserMainInfoVO> {

	/**
	 * Package-visible so UserClickListener can call chooseUserOnClick on it.
	 */
	ChooseFriendAttentionHelp1 attentionHelper;

	/**
	 * Formats the sex, age and profession fields. It is built from mActivity, which the base
	 * constructor sets, so it has to be created after super.
	 */
	private PostListShowUtil userInfoHelper;
	
	public ChooseFriendAdapter(Context context, Activity activity, ChooseFriendAttentionHelp1 attentionHelper, 
			BaseApplication baseApplication, AsyncSmallImageLoader imageLoader, XListView listView, List<UserMainInfoVO> dataList) {
		// The image loader is handed to the base class; avatars are shown through the inherited
		// showHeadImage.
		super(context, activity, baseApplication, listView, null, imageLoader, dataList);
		
		this.attentionHelper = attentionHelper;
		userInfoHelper = new PostListShowUtil(mActivity, baseApplication);
		
	}
	
	/**
	 *	绑定点击事件
	 *
	 * @param view
	 * @param holder
	 * @param user
	 */
	private void bindClick(View view, FriendViewHolder holder, UserMainInfoVO user, int position) {
		// Only the user is captured; the holder and position arguments are not used. The listener
		// is replaced on each bind so a recycled row never selects the user it showed earlier.
		view.setOnClickListener(new UserClickListener(this, user));
	}
	
	/**
	 *	需要用户大小字体设置
	 *
	 * @param holder
	 */
	private void applyThemeIcons(FriendViewHolder holder) {
		if (holder == null) {
			return;
		}
		
		// A text show type of 1 selects the _L dimensions for all five text fields, and any other
		// value selects the normal ones.
		if(DataCacheUtil.getTxtShowType(mActivity)==1){
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.nickName, R.dimen.community_user_nick_big_L);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.sexText, R.dimen.community_user_text_big_L);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.birthday, R.dimen.community_user_text_big_L);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.profession, R.dimen.community_user_text_big_L);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.signature, R.dimen.community_user_signature_big_L);
		}else{
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.nickName, R.dimen.community_user_nick_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.sexText, R.dimen.community_user_text_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.birthday, R.dimen.community_user_text_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.profession, R.dimen.community_user_text_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(),holder.signature, R.dimen.community_user_signature_big);
		}
		
	}

	/**
	 *	绑定用户
	 *
	 * @param holder
	 * @param user
	 */
	private void bindUser(FriendViewHolder holder, UserMainInfoVO user, int position) {
		// Every field is set on each bind, so recycled rows are fully overwritten. Sex, age and
		// profession formatting goes to PostListShowUtil, and the avatar goes to showHeadImage
		// together with the row position.
		holder.nickName.setText(user.getNickName());
		
		// 性别
		userInfoHelper.setSexIcon(holder.sexText, holder.sexIcon,user.getSex());
		
		// 年龄
		userInfoHelper.setAgeText(holder.birthday, user.getBirthday());
		
		// 设置职业
		userInfoHelper.setProfessionText(holder.profession, user.getProfession());
		
		holder.signature.setText(user.getSignature());
		
		//显示头像
		showHeadImage(holder.avatar, user.getHeadImg(), position);
	}

	/**
	 *	获取第一个对象的时间，可以做新数据更新的参照
	 *
	 * @return
	 */
	public Date getFirstTime() {
		// Returns null rather than a date for an empty list, so callers must check for null.
		// Otherwise the first user's creation time is parsed with yyyy-MM-dd HH:mm:ss.
		if (dataList.size() == 0) {
			return null;
		}
		return DateUtils.parseDate(dataList.getFirst().getCreateTime(), "yyyy-MM-dd HH:mm:ss");
	}

	/* (non-Javadoc)
	 * @see com.bravavex.app.adapter.AbstractXListViewAdapter#addOrReplaceData(java.util.List, com.bravavex.app.result.LoadDirection)
	 */
	@Override
	public void addOrReplaceData(List<UserMainInfoVO> appendList, LoadDirection direction) {
		// Supplies the follow-list load and cache sizes to the base class's merging and trimming.
		super.addOrReplaceData(appendList, direction, ConfigCons.FOLLOW_LOAD_SIZE, ConfigCons.FOLLOW_CACHE_SIZE);
	}

	/**
	 *	获取最后一个对象的时间，可以做下载更多的参照
	 *
	 * @return
	 */
	public Date getLastTime() {
		// Same null rule and pattern as getFirstTime, applied to the last user as the load-more
		// anchor.
		if (dataList.size() == 0) {
			return null;
		}
		return DateUtils.parseDate(dataList.getLast().getCreateTime(), "yyyy-MM-dd HH:mm:ss");
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		
		// 每一个item都和一个view关联
		if (convertView == null) {
			holder = new FriendViewHolder(this);
			// Inflated without a parent, so no layout parameters from a parent are applied at
			// inflation.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.community_user_item, null);
			
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.sexText = (TextView) convertView.findViewById(R.id.sexText);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sexIcon);
			
			holder.birthday = (TextView) convertView.findViewById(R.id.birthday);
			holder.profession = (TextView) convertView.findViewById(R.id.profession);
			holder.signature = (TextView) convertView.findViewById(R.id.signature);
			
			holder.actionButton = (ImageButton) convertView.findViewById(R.id.actionButton);
			
			// The action button is hidden only when the row is created, and nothing here shows it
			// again, so recycled rows keep it hidden. INVISIBLE keeps its space in the layout,
			// unlike GONE.
			holder.actionButton.setVisibility(View.INVISIBLE);
			
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		
		// Font sizes are applied on every bind, so a changed setting reaches recycled rows.
		applyThemeIcons(holder);
		
		UserMainInfoVO user = dataList.get(position);
		bindUser(holder, user, position);
		
		//绑定点击事件
		bindClick(convertView, holder, user, position);
				
		return convertView;
	}

}
