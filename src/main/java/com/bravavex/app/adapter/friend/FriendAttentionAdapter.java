/*
 * Binds UserMainInfoVO items of a follow list into friend_views rows and drives each row's follow
 * button. A button tap goes through FollowButtonClickListener to toggleFollowType, which picks the
 * opposite follow state. requestFollowChange then shows a loading dialog, writes that state into
 * the item and runs a FollowTask. FollowResultCallback confirms or reverts the change through the
 * package-visible followDialog, activity and dataList. A tap elsewhere on the row opens the
 * friend's info screen through FriendInfoClickListener. Paging is handed to the base class with
 * the follow-list load and cache sizes.
 */
package com.bravavex.app.adapter.friend;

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
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.AttentionState;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.FollowTask;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.ui.friend.FriendAttentionHelp;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendAttentionAdapter extends AbstractXListViewAdapter<UserMainInfoVO> {
	/**
	 * Shared log tag; the callback and listener classes log under it too.
	 */
	static String TAG = "FriendAttentionAdapter";
	BaseFragmentActivity activity;
	/**
	 * Replaced by each follow request, so FollowResultCallback dismisses whichever dialog was
	 * shown last.
	 */
	LoadingDialog followDialog;
	PostListShowUtil profileBinder;
	private int screenWidth;
	private int labelsWidth;
	FriendAttentionHelp followHelper;
	
	public FriendAttentionAdapter(Context context, BaseFragmentActivity activity, FriendAttentionHelp followHelper, BaseApplication baseApplication, 
			AsyncSmallImageLoader imageLoader, XListView listView, List<UserMainInfoVO> list) {
		super(context, activity, baseApplication, listView, null, imageLoader, list);
		this.followHelper = followHelper;
		this.activity = activity;
		this.profileBinder = new PostListShowUtil(this.activity, baseApplication);
		// The nickname's max width is the screen width minus 150dp in pixels. For example, a
		// 1080px screen at density 3 gives 1080 − 450 = 630px.
		screenWidth = (CommonUtil.getScreenWidth(this.activity));
		labelsWidth = DensityUtil.dpToPx(context, 150.0F);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		FriendViewHolder2 holder;
		if(null == convertView){
			holder = new FriendViewHolder2(this);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_views, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.name);
			holder.sex = (TextView) convertView.findViewById(R.id.sex);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
			holder.birthday = (TextView) convertView.findViewById(R.id.age);
			holder.profession = (TextView) convertView.findViewById(R.id.profession);
			holder.signature = (TextView) convertView.findViewById(R.id.signature);
			holder.followButton = (ImageButton) convertView.findViewById(R.id.follow_action_btn);
			convertView.setTag(holder);
		}else{
			holder = (FriendViewHolder2) convertView.getTag();
		}
		// Text sizes are applied on every bind, so a changed display setting reaches recycled rows
		// too.
		applyThemeIcons(holder);
		UserMainInfoVO dataVo = dataList.get(position);
		bindViewHolder(holder, dataVo, position);
		bindClickListeners(convertView, holder, dataVo, position);
		return convertView;
	}
	
	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners(View view, FriendViewHolder2 holder, UserMainInfoVO dataVo, int position) {
		//设置点击查询好友信息
		view.setOnClickListener(new FriendInfoClickListener(this, dataVo));
		// Fresh listeners per bind capture the item and position the row now shows.
		holder.followButton.setOnClickListener(new FollowButtonClickListener(this, position, dataVo));
	}
	
	/**
	 * 加载关注图标
	 */
	void setFollowIcon(ImageView followStateImvView,boolean isFollowed){
		if (isFollowed) {
			followStateImvView.setBackgroundResource(R.drawable.icon_followed);
		}else{
			followStateImvView.setBackgroundResource(R.drawable.icon_follow);
		}
	}
	
	/**
	 * 根据字体显示设置调整文字大小
	 */
	private void applyThemeIcons(FriendViewHolder2 holder) {
		if(null != holder){
			// Text display type 1 selects the larger dimen set; any other value selects the small
			// set.
			if(DataCacheUtil.getTxtShowType(activity) == 1){
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickName, R.dimen.middle_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.sex, R.dimen.normal_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.birthday, R.dimen.normal_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.profession, R.dimen.normal_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.signature, R.dimen.large_txt_size);
			}else{
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.nickName, R.dimen.middle_small_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.sex, R.dimen.normal_small_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.birthday, R.dimen.normal_small_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.profession, R.dimen.normal_small_txt_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), holder.signature, R.dimen.large_small_txt_size);
			}
		}
	}
	
	/**
	 * 加载数据
	 */
	private void bindViewHolder(FriendViewHolder2 holder, UserMainInfoVO dataVo, int position) {
		
		holder.nickName.setMaxWidth(screenWidth - labelsWidth);
		
		String name = dataVo.getNickName();
		holder.nickName.setText(name);
		profileBinder.setSexIcon(holder.sex, holder.sexIcon, dataVo.getSex());
		profileBinder.setAgeText(holder.birthday, dataVo.getBirthday());
		profileBinder.setProfessionText(holder.profession, dataVo.getProfession());
		// Passes the signature through StringUtils.signatureOrPlaceholder before it is shown.
		String signature = StringUtils.signatureOrPlaceholder(dataVo.getSignature());
		holder.signature.setText(signature);
		//加载头像
		showHeadImage(holder.avatar, dataVo.getHeadImg(), position);
		//设置关注关系
		updateFollowButton(dataVo.getFollowType(), holder.followButton);
	}
	
	/**
	 * 根据关注状态设置关注按钮图标
	 */
	private void updateFollowButton(int followType, ImageButton button){
		button.setVisibility(View.VISIBLE);
		// MUTUAL and HAVE_ATTENTION show the followed icon, and NO and BE_ATTENTION show the
		// follow icon. Any other code leaves the background from the row's previous item.
		if(followType == AttentionState.MUTUAL.getCode()){
			button.setBackgroundResource(R.drawable.icon_followed);
		}else if(followType == AttentionState.HAVE_ATTENTION.getCode()){
			button.setBackgroundResource(R.drawable.icon_followed);
		}else if(followType == AttentionState.NO.getCode()){
			button.setBackgroundResource(R.drawable.icon_follow);
		}else if(followType == AttentionState.BE_ATTENTION.getCode()){
			button.setBackgroundResource(R.drawable.icon_follow);
		}
	}

	/**
	 * 客户端请求关注相关信息,并设置关注动态对象
	 */
	private void requestFollowChange(int op, UserMainInfoVO dataVo, ImageView v, int position, String targetUserId){
		final String userId = dataVo.getUserId();
		followDialog = new LoadingDialog(activity, true);
		followDialog.showDialog("请稍候");
		int followType = op;
		// 1 = 关注, 0 = 取消关注
		int opt = AttentionState.MUTUAL.getCode() == followType || AttentionState.HAVE_ATTENTION.getCode() == followType ? 1 : 0;
		LogUtil.logErrorSimple(TAG, "==##==  old:" + dataVo.getFollowType()+"   new:"+followType+"  opt:"+opt);
		
		// Captured before the item is changed below, so the callback can restore it.
		final int oldFollowType = dataVo.getFollowType();
		
		Map<String, Integer> optMap = new HashMap<String, Integer>();
		optMap.put(userId, opt);
		// Optimistic update: the item holds the target state while the task runs, and
		// FollowResultCallback reverts or confirms it.
		dataVo.setFollowType(followType);
		final Map<String, UserMainInfoVO> userInfoMap = new HashMap<String, UserMainInfoVO>();
		userInfoMap.put(userId, dataVo);
		// Requires a logged-in user; their id is sent with the request.
		String loginUserId = baseApplication.getUserInfo().getUserId();
		
		new FollowTask(activity, baseApplication, loginUserId, optMap, userInfoMap, new FollowResultCallback(this,dataVo,oldFollowType,v,followType,position)).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 根据当前关注状态计算新的关注状态并发起请求
	 */
	void toggleFollowType(int position, String userId, ImageButton followActionBtn){
		// Stays 0 if the current type matches none of the four codes, and 0 is then sent as the
		// target.
		int newFollowType = 0;
		followActionBtn.setVisibility(View.VISIBLE);
		UserMainInfoVO dataVo = dataList.get(position);
		int followType = dataVo.getFollowType();
		if(followType == AttentionState.MUTUAL.getCode()){
			followType = AttentionState.MUTUAL.getCode();
		}else if(followType == AttentionState.HAVE_ATTENTION.getCode()){
			followType = AttentionState.HAVE_ATTENTION.getCode();
		}
		// Each state flips only the user's own side: MUTUAL becomes BE_ATTENTION, HAVE_ATTENTION
		// becomes NO, BE_ATTENTION becomes MUTUAL, and NO becomes HAVE_ATTENTION.
		if(followType == AttentionState.MUTUAL.getCode()){
			newFollowType = AttentionState.BE_ATTENTION.getCode();
		}else if(followType == AttentionState.HAVE_ATTENTION.getCode()){
			newFollowType = AttentionState.NO.getCode();
		}else if(followType == AttentionState.BE_ATTENTION.getCode()){
			newFollowType = AttentionState.MUTUAL.getCode();
		}else if(followType == AttentionState.NO.getCode()){
			newFollowType = AttentionState.HAVE_ATTENTION.getCode();
		}
		requestFollowChange(newFollowType, dataVo, followActionBtn, position, userId);
	}
	
	/**
	 * 按关注列表的加载数量和缓存数量添加新的分页数据
	 * @param pageList 新的分页数据
	 * @param direction 加载的方向
	 */
	@Override
	public void addOrReplaceData(List<UserMainInfoVO> pageList,
			LoadDirection direction) {
		// Fills in the follow-list page and cache sizes for the base class's paging logic.
		super.addOrReplaceData(pageList, direction, ConfigCons.FOLLOW_LOAD_SIZE, ConfigCons.FOLLOW_CACHE_SIZE);
	}
	
	public Date getFirstDate() {
		// Parses the head item's createTime string with a second-precision pattern; returns null
		// when the list is empty.
		return dataList.size() == 0 ? null : DateUtils.parseDate(dataList.getFirst().getCreateTime(), "yyyy-MM-dd HH:mm:ss");
	}

	public Date getLastDate() {
		// Same as getFirstDate, but for the tail item.
		return dataList.size() == 0 ? null : DateUtils.parseDate(dataList.getLast().getCreateTime(), "yyyy-MM-dd HH:mm:ss");
	}

}
