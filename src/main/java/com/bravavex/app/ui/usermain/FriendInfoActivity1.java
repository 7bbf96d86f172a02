/*
 * Shows another user's profile page with a head image, level badge, signature, sex-specific labels
 * and a layout that depends on the follow state, and lets the viewer follow or unfollow, chat,
 * open the user's feed or open detailed info. onCreate binds views and listeners, reads the target
 * id, name and optional follow state from the intent, then calls init. init renders from
 * baseApplication.userInfoCache, or on a cache miss starts LoadUserInfoTask, which fills the cache
 * and calls init again. Follow changes go through saveFollowType, which writes the new state into
 * the cache before FollowTask runs; backListener then either re-renders through init or rolls the
 * cache back. backOnClick returns the final follow state, the user id and an isNewInfo flag to the
 * caller.
 */
package com.bravavex.app.ui.usermain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bravavex.app.R;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.contact.UserRelationVO;
import com.bravavex.app.domain.contact.VisitorsVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.model.user.AttentionState;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.FollowTask;
import com.bravavex.app.userstat.UserInfoTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.widget.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendInfoActivity1 extends BaseActivity implements View.OnClickListener{
	
	static final String TAG = "FriendInfoActivity1";
	/**
	 * Request code that onActivityResult pairs with RESULT_OK before it reads the newCommentCount
	 * and postId extras.
	 */
	public static final int REQ_CODE_COMMENT = 1;
	CircularImage headImg;
	MessageDialog mAlertDialog;
	LoadingDialog submitDataAttentionDialog,loadDialog;
	public RelativeLayout attientionLayout;
	public RelativeLayout frameLayoutLine;
	private RelativeLayout friendInfoLayout;
	private RelativeLayout addTextLayout,userHeadImageFollowLayout;
	TextView tvHint;//提示内容
	/**
	 * Profile being shown, read from baseApplication.userInfoCache by init and by backListener; it
	 * is null until the cache holds the friend.
	 */
	UserMainInfoVO userFriend2;//朋友
	private String userId;//当前用户ID
	String friendId;//朋友ID
	private String friendName;//朋友名字
	private TextView randTv;
	public View mParentView;
	/** 屏幕宽度*/
	private int screenWidth;
	/** 其他标签占用屏幕宽度*/
	private int otherWidth;
	private PostListShowUtil postUtil;
	private TextView nickName;
	private ImageView sexImg;
	private TextView sexText;
	private TextView signatureTxt;
	private TextView titleText,titleText2;
	private ImageView levelImg;
	private GifView levelGifImg;
	private ImageView userRankImg;//等级标识
	private TextView levelTxt,friendDongTaiTxt;
	private RelativeLayout friendDongTai,friendDongTaiSelectList;
	boolean isDestroyed;
	private LinearLayout backLayout,backLayout2;
	private RelativeLayout userHeadImageFollowIcon;
	private ImageView userHeadImageFollowCK;
	private TextView tvSendMessage,tvAttentionListBtn;// 聊天、关注
	TextView tvAttentionBtn;
	/**
	 * Pixel size of the level badge, chosen by level in setUserLevel and then written into the
	 * badge's layout params.
	 */
	private int width,height;
	/**
	 * Set to true by LoadUserInfoTask after it stores a fetched profile; backOnClick then adds
	 * isNewInfo=1 to the result intent.
	 */
	public boolean isNewInfo = false;
	/**
	 * Follow state passed in by the intent, -1 when absent. When it is not -1 it overrides the
	 * profile's own value in init and in LoadUserInfoTask. backListener resets it to -1 after a
	 * successful save, so the next render uses the saved cache value.
	 */
	int followType = -1;
	/**
	 * Follow state currently shown and returned to the caller. The click handlers compute the
	 * requested state here before calling saveFollowType.
	 */
	private int finalFollowType;
	/**
	 * Cached follow state captured just before saveFollowType overwrites it, so restoreFollowType
	 * can roll back a failed save.
	 */
	private int prevFollowType;
	/**
	 * Badge images indexed by level-1 in setUserLevel. This array, levelImgRes, levelNames and
	 * rankColorRes each hold 15 entries, so every clamped level from 1 to 15 has an entry in each.
	 */
	private int[] randImgRes = new int[]{R.drawable.rand_img_res_03ca,
			R.drawable.res_03cb,
			R.drawable.res_03cc,
			R.drawable.res_03cd,
			R.drawable.res_03ce,
			R.drawable.res_03cf,
			R.drawable.res_03d0,
			R.drawable.res_03d1,
			R.drawable.res_03d1,
			R.drawable.res_03d1,
			R.drawable.res_03d1,
			R.drawable.res_03d1,
			R.drawable.res_03d1,
			R.drawable.res_03d1,
			R.drawable.res_03d1};
	/**
	 * Entries 1 to 5 are set as static images on levelImg; entries 6 and up are passed as GIF
	 * resources to levelGifImg.
	 */
	private int[] levelImgRes = new int[]{R.drawable.level_img_res_03b9,
			R.drawable.res_03ba,
			R.drawable.res_03bb,
			R.drawable.res_03bc,
			R.drawable.res_03bd,
			R.drawable.res_03be,
			R.drawable.res_03bf,
			R.drawable.res_03c0,
			R.drawable.res_03c1,
			R.drawable.res_03b3,
			R.drawable.res_03b4,
			R.drawable.res_03b5,
			R.drawable.res_03b6,
			R.drawable.res_03b7,
			R.drawable.res_03b8};
	private String[] levelNames = new String[]{ "车  丝", "车  夫", "车  手", "车  迷", "车  霸", "车  妖", "车  侠", "车  王", "车  魔", "车  圣", "车  帝", "车  神", "车至尊", "车不败", "终结者"};
	/**
	 * Colour of the "LV" prefix span applied in setLevelTxtColor, indexed by level-1.
	 */
	private int[] rankColorRes = new int[]{R.color.my_level1,R.color.my_level2,R.color.my_level3,R.color.my_level4,R.color.my_level5,
										     R.color.my_level6,R.color.my_level7,R.color.my_level8,
										     R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8,R.color.my_level8};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_info_activity);
		// Views must be bound before setListener and init use them, and the intent extras must be
		// read before init, which depends on friendId, friendName and followType.
		findViewById();
		setListener();
		// The signed-in user's id, passed to FollowTask as the id of the user doing the follow.
		userId = baseApplication.getCurrentUser().getUserId();
		friendId = getIntent().getStringExtra("userId");//朋友ID
		friendName = getIntent().getStringExtra("userName");//朋友名字
		followType = getIntent().getIntExtra("followType", -1);// -1 默认值 ，其他为关注状态
		init();
	}

	@Override
	protected void findViewById() {
		attientionLayout = (RelativeLayout) findViewById(R.id.friend_info_attention_id);
		friendInfoLayout = (RelativeLayout) findViewById(R.id.friend_info_content_layout);
		addTextLayout = (RelativeLayout) findViewById(R.id.friend_info_attention_add_txt_layout);
		tvHint = (TextView) findViewById(R.id.friend_info_attention_stext);
		tvAttentionBtn = (TextView) findViewById(R.id.friend_info_attention_button);
		userHeadImageFollowLayout = (RelativeLayout) findViewById(R.id.friend_info_follow_layout);
		userHeadImageFollowIcon = (RelativeLayout) findViewById(R.id.follow_icon_ck_layout);
		userHeadImageFollowCK = (ImageView) findViewById(R.id.follow_icon_ck);
		headImg = (CircularImage) findViewById(R.id.user_follow_head_img);
		userRankImg = (ImageView) findViewById(R.id.user_rank_icon_img);
		// Hidden until setUserLevel makes it visible, so no badge shows while the profile is still
		// loading.
		userRankImg.setVisibility(View.GONE);
		nickName = (TextView) findViewById(R.id.user_nickname);
		sexImg = (ImageView) findViewById(R.id.user_sex_img);
		sexText = (TextView) findViewById(R.id.user_sex_Txt);
		signatureTxt = (TextView) findViewById(R.id.friend_info_signature);
		friendDongTaiSelectList = (RelativeLayout) findViewById(R.id.frind_story_listview);
		friendDongTai = (RelativeLayout) findViewById(R.id.friend_info_dongtai);
		friendDongTaiTxt = (TextView) findViewById(R.id.friend_dongtai_txt);
		tvAttentionListBtn = (TextView) findViewById(R.id.friend_info_send_attention_btn);
		tvSendMessage = (TextView) findViewById(R.id.friend_info_send_msg_btn);
		backLayout = (LinearLayout) findViewById(R.id.user_info_back_layout);// 返回
		titleText = (TextView) findViewById(R.id.user_info_back_title);// 名字
		backLayout2 = (LinearLayout) findViewById(R.id.user_info_back_layout2);
		titleText2 = (TextView) findViewById(R.id.user_info_back_title2);
		levelImg = (ImageView) findViewById(R.id.follow_level_icon);
		levelTxt = (TextView) findViewById(R.id.follow_level_txt);
		levelGifImg = (GifView) findViewById(R.id.follow_level_icon_gif);
		randTv = (TextView) findViewById(R.id.follow_name_txt);
		View titleViewLine = findViewById(R.id.title_line);
		View titleViewLine2 = findViewById(R.id.title_line2);
		// When the base activity has a tintManager, the plain title line is swapped for the second
		// line and back bar, both coloured from the cached theme.
		if (tintManager != null) {
			titleViewLine.setVisibility(View.GONE);
			titleViewLine2.setVisibility(View.VISIBLE);
			titleViewLine2.setBackgroundColor(DataCacheUtil.getThemeColor(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getThemeBackgroundRes(this));
		}
		// Runs after every text view above is bound, because it sets their sizes.
		setTextSize();
	}
	
	@Override
	protected void setListener() {
		attientionLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		tvSendMessage.setOnClickListener(this);//聊天
		tvAttentionListBtn.setOnClickListener(this);
		friendDongTai.setOnClickListener(this);
		tvAttentionBtn.setOnClickListener(this);
	}

	@Override
	protected void init(){
		LogUtil.logDebug(TAG, "##### init  followType => "+followType);
		// The nickname may use the screen width minus 226 dp. For example, a 1080 px screen where
		// 226 dp comes to 678 px leaves 402 px.
		screenWidth = CommonUtil.getScreenWidth(this);
		otherWidth = DensityUtil.dip2px(this, 226);
		// The intent name fills the title at once so the header is not empty during loading; the
		// cached nickname replaces it later.
		if(!StringUtils.isBlank(friendName)){
			setTitleName(friendName);
		}
		// On a cache miss a loading dialog is shown and LoadUserInfoTask fetches the profile. Its
		// onPostExecute calls init again, which takes the else branch once the task has put the
		// profile into the cache.
		userFriend2 = baseApplication.userInfoCache.get(friendId);
		if(userFriend2 ==null){//本地没有好友信息,进行加载好友信息
			loadDialog = new LoadingDialog(this, true);
			loadDialog.showDialog("正在加载...");
			LogUtil.logDebug(TAG, "==========没有获取到用户信息=========");
			new LoadUserInfoTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
		}else{
			friendInfoLayout.setVisibility(View.VISIBLE);
			int userRank = userFriend2.getLevel();
			LogUtil.logDebug(TAG, "<<<<<<<<　　"+userRank);
			// A level of zero or below is shown as level 1; setUserLevel also clamps levels above
			// 15 to 1.
			if(userRank<=0){
				userRank = 1;
			}
			setUserLevel(userRank);
		    postUtil = new PostListShowUtil(this, baseApplication);
			setTitleName(userFriend2.getNickName());
			AsyncSmallImageLoader imgUtil = new AsyncSmallImageLoader(baseApplication);
			// A null return shows the default head image; the callback then sets the bitmap on the
			// passed view when it arrives.
			Bitmap headBmp = imgUtil.loadBitmap(this, 0, headImg, userFriend2.getHeadImg(), ResourceType.IMAGE_HEAD, 
					SizeType.SMALL, new ImageLoadCallback() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap, String imageUrl, int dynamicId) {
					if(headImg!=null){
						imageView.setImageBitmap(bitmap);
					}
				}
			}, true);
			if(headBmp == null){
				headImg.setImageResource(R.drawable.head_img_032b);
			}else{
				headImg.setImageBitmap(headBmp);
			}
			String signature = userFriend2.getSignature();
			postUtil.setProfessionText(signatureTxt, signature);
			int sex = userFriend2.getSex();
			postUtil.setSexIcon(sexText, sexImg, sex);
			nickName.setMaxWidth(screenWidth - otherWidth);
			String name = userFriend2.getNickName();
			nickName.setText(name);
			// For sex 0 the feed label keeps its layout text; 1 and every other value choose
			// between the two gendered labels.
			if(sex==0){//未知
				
			}else if(sex==1){//男
				friendDongTaiTxt.setText("他的车厢动态");
			}else{//女
				friendDongTaiTxt.setText("她的车厢动态");
			}
			
			LogUtil.logDebug(TAG, "########  UserFollowType :"+userFriend2.getFollowType()+"  followType : " +followType );
			// 传入了关注状态时以其为准
			if(followType != -1){
				userFriend2.setFollowType(followType);
			}
			// The follow state is taken after any intent override, and showView lays out the
			// buttons and hint for it.
			finalFollowType = userFriend2.getFollowType();
			showView(finalFollowType);
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.logDebug(TAG, "requestCode = "+requestCode+"   resultCode = "+resultCode);
		// Request 200 comes from toAboutPersonal. A result of 200 refreshes the current user's
		// completeInfo, so startUserInfoPage can pass its check next time.
		if(requestCode==200&&resultCode==200){
			getUserInfo();
		}
		if(resultCode==RESULT_OK&&requestCode==REQ_CODE_COMMENT){
			int newCommentCount = data.getIntExtra("newCommentCount", 0);
			Long postId = data.getLongExtra("postId", 0);
			if(!(postId.equals(0l))&&newCommentCount==0){
			}
		}
	}
	
	/**
	 * Fetches the signed-in user's profile and copies only completeInfo onto the current user; a
	 * null result is only logged.
	 */
	private void getUserInfo(){
		UserInfoTask userInfoTask = new UserInfoTask(this, baseApplication, new UserServer(this), new ResultListener<UserMainInfoVO>() {
			@Override
			public void onResult(int requestCode, int resultCode, UserMainInfoVO userInfoVO) {
				if(userInfoVO!=null){
					baseApplication.getCurrentUser().setCompleteInfo(userInfoVO.getCompleteInfo());
				}else{
					LogUtil.logDebug(TAG, "<<<<   返回数据 为空 ");
				}
			}
		});
		userInfoTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	////////////////////////////////////////// 关注加载数据////////////////////////////////////////////////////////////////////
	ResultListener<List<UserRelationVO>> backListener = new ResultListener<List<UserRelationVO>>() {
		@Override
		public void onResult(int requestCode, int resultCode, List<UserRelationVO> resultList) {
			// The wait dialog is closed before any branch, so it closes on success, failure and
			// empty results alike.
			submitDataAttentionDialog.dismissWithMessage(null);
			if(!CollectionUtils.isEmpty(resultList)){
				if(resultList.size() > 0){
					UserRelationVO relation = resultList.get(0);
					// Re-read from the cache, which saveFollowType has already updated with the
					// requested state.
					userFriend2 = baseApplication.userInfoCache.get(friendId);
					LogUtil.logDebug(TAG, "#########==  保存后的user的关注类型=" + userFriend2.getFollowType());
					int optType = relation.getOptType(); //操作类型 0取消关注，1关注
					int optStatus = relation.getOptStatus();// 操作状态
					//操作成功后，刷新关注界面
					if( (optType == 0 && (ResultCode.SUCCESS.getValue() == optStatus || ResultCode.USER_FOLLOW_NOTEXIST.getValue() == optStatus)) || 
							(optType == 1 && (ResultCode.SUCCESS.getValue() == optStatus || ResultCode.USER_FOLLOWED.getValue() == optStatus)) ){
						// Clearing the intent override makes init take the state from the cache
						// rather than the value passed in at launch.
						followType = -1;
						init();
					}else{
						restoreFollowType();
						showTopToast("保存失败,请重试");
					}
				}else{
					restoreFollowType();
					showTopToast("保存失败,请重试");
				}
			}else{
				// A null or empty result rolls back the cached state without showing a toast.
				restoreFollowType();
			}
		}
	};
	
	//设置用户等级
	private void setUserLevel(int rank){
		// A rank outside 1..15 is shown as level 1; for example rank 20 becomes level 1 and uses
		// the first name, badge and colour.
		int level;
		level = rank;
		if(rank<1||rank>levelImgRes.length){
			level = 1;
		}
		userRankImg.setVisibility(View.VISIBLE);
		userRankImg.setImageResource(randImgRes[level-1]);
		randTv.setText(levelNames[level-1]);
		setUserLevel_txt(level);
		// Levels 1 to 5 use the static levelImg, and levels 6 and up use the animated levelGifImg;
		// each path hides the other view.
		if(level<6){
			levelImg.setImageResource(levelImgRes[level-1]);
			levelGifImg.setVisibility(View.GONE);
			levelImg.setVisibility(View.VISIBLE);
			// Levels 1 to 3 get a 41x28 dp badge, and levels 4 and 5 a 44x30 dp badge.
			if(level<4){//1 2 3
				width = DensityUtil.dip2px(this, 41);
				height = DensityUtil.dip2px(this, 28);
			}else if(level<9){//4 5
				width = DensityUtil.dip2px(this, 44);
				height = DensityUtil.dip2px(this, 30);
			}
			DensityUtil.dip2px(this, 2);
			LinearLayout.LayoutParams layoutParams =
			        new LinearLayout.LayoutParams(
			              ViewGroup.LayoutParams.MATCH_PARENT,  //宽
			              ViewGroup.LayoutParams.MATCH_PARENT
			              );  //高
			layoutParams.height = height;
			layoutParams.width = width;
			levelImg.setLayoutParams(layoutParams);
		}else{
			//级别=9的 时，从大于9一样处理
			if(level<9){//6 7 8
				width = DensityUtil.dip2px(this, 44);
				height = DensityUtil.dip2px(this, 30);
			}else{
				width = DensityUtil.dip2px(this, 51);
				height = DensityUtil.dip2px(this, 35);
			}
			levelImg.setVisibility(View.GONE);
			levelGifImg.setVisibility(View.VISIBLE);
			levelGifImg.setGifImage(levelImgRes[level-1]);
			levelGifImg.setShowDimension(width, height);
			levelGifImg.setGifImageType(GifView.GifImageType.COVER);
			DensityUtil.dip2px(this, 10);
			DensityUtil.dip2px(this, 2);
			LinearLayout.LayoutParams layoutParams =
			        new LinearLayout.LayoutParams(
			              ViewGroup.LayoutParams.MATCH_PARENT, //宽，高
			              ViewGroup.LayoutParams.MATCH_PARENT
			              );  
			layoutParams.height = height;
			layoutParams.width = width;
			levelGifImg.setLayoutParams(layoutParams);
		}
	}
	//设置等级TextView的颜色
	private void setLevelTxtColor(int level){
		// Colours the "LV" prefix plus its digits: three characters for levels 1 to 9, four for 10
		// and up. For example, "LV12" is spanned over 0..4 with rankColorRes[11]. It runs only for
		// levels below 13.
		String text = levelTxt.getText().toString().trim();
		int start = 3;
		if(level>=10){
			start = 4;
		}
		LogUtil.logDebug(TAG, "<<<<<<<<<  修改TextView 部分字体颜色 "+text.charAt(2));
		SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, rankColorRes[level-1])),0,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置部分文字颜色 
        levelTxt.setText(style);
	}
	//设置等级TextView 隐藏或者显示，如果显示，设置文本
	private void setUserLevel_txt(int level){
		// The LV text shows only below level 13 (15 - 2) and is hidden for 13 to 15.
		int allLevel = 15;
		if ((level < allLevel-2)) {
			levelTxt.setText("LV" + level);
			setLevelTxtColor(level);
			levelTxt.setVisibility(View.VISIBLE);
			// The top margin is 10 dp for levels 1 to 3, 11 dp for 4 to 8 and 15 dp for 9 to 12.
			int levelTop = 15;
			if(level<=3){
				levelTop = 10;
			}else if(level<=8){
				levelTop = 11;
			}
			levelTop = DensityUtil.dip2px(this, levelTop);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) levelTxt.getLayoutParams();
            params.topMargin = levelTop;
			levelTxt.setLayoutParams(params);
		}else{
			levelTxt.setVisibility(View.GONE);
		}
	}
	//个人资料不完善时，提示去完善个人资料
	private void showDialog(){
		mAlertDialog = new MessageDialog(this, "提示", "请完善您的个人资料，方可查看好友资料哦！", "立即完善", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlertDialog!=null){
					mAlertDialog.dismiss();
				}
				toAboutPersonal();
			}
		}, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlertDialog!=null){
					mAlertDialog.dismiss();
				}
			}
		});
		mAlertDialog.show();
	}
	
	////////////////////////////////////////////// 加载朋友信息异步类   ///////////////////////////////////////////////////////////////////////////////
	static class LoadUserInfoTask extends AsyncTask<Void,Integer,UserMainInfoVO>{
		final FriendInfoActivity1 activity;
		LoadUserInfoTask(FriendInfoActivity1 activity){
			this.activity = activity;
		}
		@Override
		protected UserMainInfoVO doInBackground(Void... params) {
			UserMainInfoVO userInfo = null;
			try {
				UserServer userServer = new UserServer(activity);
				userInfo = userServer.getFriendInfo(activity.friendId,activity.baseApplication.getCurrentUser().getUserId());
			} catch (Exception e) {
				// A failed fetch returns null, so onPostExecute shows the load-failed toast
				// instead of rendering.
				LogUtil.logError(TAG, "加载好友信息", e);
				return null;
			}
			if(userInfo!=null){
				try {
					LogUtil.logDebug(TAG, "##### LoadUserInfoTask  UserFollowType  => "+userInfo.getFollowType()+"    followType : "+activity.followType);
					if(activity.followType != -1){
						userInfo.setFollowType(activity.followType);
					}
					
					// Visitor entries for the same user get the fresh head image, so visitor lists
					// show the current avatar.
					if(activity.baseApplication.visitors!=null && activity.baseApplication.visitors.size()>0){//保存访客中的头像信息
						for(VisitorsVO vo : activity.baseApplication.visitors){
							if(userInfo.getUserId().equals(vo.getUserId())){
								vo.setHeadImg(userInfo.getHeadImg());//更新头像
							}
						}
					}
					// The fetched profile is written to the local database, marked as new and put
					// into userInfoCache under friendId, which the next init call reads.
					PostDAO postDAO = new PostDAO(AppDatabaseHelper.getInstance(activity));
					postDAO.updateUserInfo(userInfo);
					activity.isNewInfo = true;
					activity.baseApplication.userInfoCache.put(activity.friendId, userInfo);
				} catch (Exception e) {
					LogUtil.logError(TAG, "加载好友信息", e);
				}
			}
			return userInfo;
		}
		
		@Override
		protected void onPostExecute(UserMainInfoVO result) {
			// The loading dialog is dismissed even after destruction; only the UI refresh is
			// skipped when the activity is gone.
			if(activity.loadDialog!=null){
				activity.loadDialog.dismissWithMessage(null);
			}
			if(!activity.isDestroyed){
				super.onPostExecute(result);
				LogUtil.logDebug(TAG, "=== LoadUserInfoTask  onPostExecute ");
				if(result!=null){
					activity.init();
				}else{
					activity.showTopToast("加载好友信息失败");
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_back_layout:
			backOnClick();
			break;
		case R.id.user_info_back_layout2:
			backOnClick();
			break;
		case R.id.friend_info_attention_id:
			startUserInfoPage();
			break;
		case R.id.friend_info_attention_button://点击关注
			attientionClick();
			break;
		case R.id.friend_info_dongtai://点击跟朋友的故事
			friendDongTaiOnClick();
			break;
		case R.id.friend_info_send_msg_btn://点击聊天
			chatOnClick();
			break;
		case R.id.friend_info_send_attention_btn://关注或取消关注
			addOrDelAttientionOnClick();
			break;
		case R.id.attention_user_information:
			chatOnClick();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backOnClick so the follow result is set before finishing. The
		// method returns false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){//触发返回键
			backOnClick();
		}
		return false;
	}
	/**
	 * 添加关注或取消关注 类型转换
	 */
	private void addOrDelAttientionOnClick(){
		// Toggles the follow state: MUTUAL goes to BE_ATTENTION, HAVE_ATTENTION to NO,
		// BE_ATTENTION to MUTUAL and NO to HAVE_ATTENTION. Any other value is saved unchanged.
		int temp = userFriend2.getFollowType();
		if(AttentionState.MUTUAL.getCode()==temp){
			temp=AttentionState.BE_ATTENTION.getCode();
		}else if(AttentionState.HAVE_ATTENTION.getCode()==temp){
			temp=AttentionState.NO.getCode();
		}else if(AttentionState.BE_ATTENTION.getCode()==temp){
			temp=AttentionState.MUTUAL.getCode();
		}else if(AttentionState.NO.getCode()==temp){
			temp=AttentionState.HAVE_ATTENTION.getCode();
		}
		finalFollowType = temp;
		saveFollowType();
	}
	
	/*
	 * 点击关注：0 --> 1 , 2 --> 3
	 */
	private void attientionClick(){
		// Only codes 0 and 2 change, to 1 and 3. Any other state is still sent through
		// saveFollowType as it is.
		switch (finalFollowType) {
		case 0:
			finalFollowType = 1;
			break;
		case 2:
			finalFollowType = 3;
			break;
		default:
			break;
		}
		saveFollowType();
	}
	
	// 跟朋友的故事
	private void friendDongTaiOnClick(){
		Intent intent = new Intent(this, FriendDongTaiActivity.class);
		intent.putExtra("userId", userFriend2.getUserId());
		if(userFriend2!=null){
			intent.putExtra("userName", userFriend2.getNickName());
		}
		startActivity(intent);
	}
	
	//聊天
	private void chatOnClick(){
		Intent tempIntent = new Intent();
	    Bundle tempBundle = new Bundle();
	    // The nickname goes into the bundle only when the friend is cached. The chat screen always
	    // gets fromActivity 2 and the friend id as withUdid.
	    UserMainInfoVO user = baseApplication.userInfoCache.get(String.valueOf(friendId));
	    if (user != null) {
	      tempBundle.putString("friendName", user.getNickName());
	    }
	    tempBundle.putString("channelName", null);
	    tempBundle.putInt("fromActivity", 2);
	    tempBundle.putString("withUdid", friendId);
	    tempIntent.putExtras(tempBundle);
	    tempIntent.setClass(this, ChatMsgActivity.class);
	    startActivity(tempIntent);
	}
	/**
	 * 关注，取消关注
	 */
	private void saveFollowType(){
		submitDataAttentionDialog = new LoadingDialog(this, true);
		submitDataAttentionDialog.showDialog("请稍候");
		int followAdd = 0; //是否为添加好友 0为 取消关注,否则为添加
		// The server request is a follow (1) when the new state is MUTUAL or HAVE_ATTENTION, and
		// an unfollow (0) for every other state.
		if(AttentionState.MUTUAL.getCode()==finalFollowType || AttentionState.HAVE_ATTENTION.getCode()==finalFollowType){
			followAdd = 1;
		}
		Map<String, Integer> friendIdMap = new HashMap<String, Integer>();
		friendIdMap.put(friendId, followAdd);
		//同步修改缓存中的关注类型
		Map<String, UserMainInfoVO> userMap = new HashMap<String, UserMainInfoVO>();
		// Expects the friend in userInfoCache. The old state is saved for restoreFollowType, and
		// the new one is written before FollowTask runs so the cache already holds the requested
		// state.
		prevFollowType = baseApplication.userInfoCache.get(friendId).getFollowType();
		baseApplication.userInfoCache.get(friendId).setFollowType(finalFollowType);
		userMap.put(friendId, baseApplication.userInfoCache.get(friendId));
		LogUtil.logDebug(TAG, "###### SavaFollowTask: " + friendId + "   " + followAdd);
		FollowTask savaFollowTask = new FollowTask(this, baseApplication, userId, friendIdMap, userMap, backListener);
		savaFollowTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Puts both the shown state and the cached profile back to the value captured before the last
	 * save.
	 */
	private void restoreFollowType(){
		finalFollowType = prevFollowType;
		baseApplication.userInfoCache.get(friendId).setFollowType(prevFollowType);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked by LoadUserInfoTask.onPostExecute so a late result does not touch a destroyed
		// screen.
		isDestroyed = true;
	}
	/**
	 * 标题栏，拼装好友名字和文字
	 * @param name 名字
	 */
	public void setTitleName(String name){
		if(StringUtils.isBlank(name)){
			titleText.setText("好友主页");
			titleText2.setText("好友主页");
		}else{
			// Names longer than six characters are cut and given an ellipsis; for example
			// "abcdefgh" becomes "abcdef..." followed by the page suffix.
			if (name.length() > 6)
				name = name.substring(0, 6) + "...";
			titleText.setText(name + "的主页");
			titleText2.setText(name + "的主页");
		}
	}
	//返回
	private void backOnClick(){
		// The user id is empty when no profile has loaded. The result is always RESULT_OK with
		// followType and userId, plus isNewInfo=1 when a fetch stored new data.
		String uid = "";
		if(userFriend2!=null){
			uid = userFriend2.getUserId();
		}
		LogUtil.logDebug(TAG, "=========== backOnClick "+uid+"   "+finalFollowType);
		Intent intent = new Intent();
		intent.putExtra("followType", finalFollowType);
		intent.putExtra("userId", uid);
		if(isNewInfo){
			intent.putExtra("isNewInfo", 1);
			this.setResult(RESULT_OK, intent);
		}else{
			this.setResult(RESULT_OK, intent);
		}
		finish();
	}
	

	public void startUserInfoPage() {
		// Detailed info opens only when the current user's completeInfo is 1; any other value
		// shows the prompt to complete one's own profile.
		if(baseApplication.getCurrentUser().getCompleteInfo() == 1){
			Bundle bundle = new Bundle();
			bundle.putString("friendId", "" + friendId);
			Intent intent = new Intent(FriendInfoActivity1.this, AboutFriendActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}else{
			showDialog();
		}
	}
	//去完善个人资料
	final void toAboutPersonal(){
		Intent intent = new Intent(this, AboutPersonalActivity.class);
		intent.putExtra("fromtype", 1);
		// Request code 200 is matched in onActivityResult to refresh completeInfo on return.
		startActivityForResult(intent, 200);
	}
	
	
	/**
	 * 0 -> 陌生人  1 -> 已关注  2 -> 被关注
	 * 3 -> 好友
	 * @param followType
	 */
	private void showView(int followType){
		// Codes 0 and 2 show the follow button and hide the feed list. Code 3 hides the button and
		// shows the list, and code 1 hides the button and leaves the list as it was. Any other
		// code leaves the layout unchanged.
		switch (followType) {
		case 0://0 -> 陌生人
			addTextLayout.setVisibility(View.GONE);
			friendDongTaiSelectList.setVisibility(View.GONE);
			tvAttentionBtn.setVisibility(View.VISIBLE);
			tvHint.setText(getString(R.string.tv_hint_0092));
			userHeadImageFollowIcon.setVisibility(View.INVISIBLE);
			userHeadImageFollowCK.setVisibility(View.GONE);
			tvAttentionListBtn.setText("关注");
			break;
		case 1://1 -> 已关注
			addTextLayout.setVisibility(View.GONE);
			tvHint.setText(getString(R.string.tv_hint_0091));
			tvAttentionBtn.setVisibility(View.GONE);
			userHeadImageFollowIcon.setVisibility(View.VISIBLE);
			userHeadImageFollowCK.setVisibility(View.VISIBLE);
			tvAttentionListBtn.setText("取消关注");
			break;
		case 2://被关注
			addTextLayout.setVisibility(View.GONE);
			friendDongTaiSelectList.setVisibility(View.GONE);
			tvAttentionBtn.setVisibility(View.VISIBLE);
			tvHint.setText(getString(R.string.tv_hint_0093));
			userHeadImageFollowIcon.setVisibility(View.INVISIBLE);
			userHeadImageFollowCK.setVisibility(View.GONE);
			tvAttentionListBtn.setText("关注");
			break;
		case 3://好友 互相关注
			addTextLayout.setVisibility(View.GONE);
			tvAttentionBtn.setVisibility(View.GONE);
			friendDongTaiSelectList.setVisibility(View.VISIBLE);
			userHeadImageFollowIcon.setVisibility(View.VISIBLE);
			userHeadImageFollowCK.setVisibility(View.VISIBLE);
			tvAttentionListBtn.setText("取消关注");
			break;

		default:
			break;
		}
	}

	// 按字体大小设置各文本的字号
	private void setTextSize() {
		// Font size setting 1 uses one set of dimens; every other value uses the second set.
		int font_size=DataCacheUtil.getFontSize(this);
		if(font_size==1){
			StringUtils.setTextSizeFromDimen(getResources(),
					titleText, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(),
					titleText2, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(),
					nickName, R.dimen.nick_name_00f5);
			StringUtils.setTextSizeFromDimen(getResources(),
					sexText, R.dimen.sex_text_00f9);
			StringUtils.setTextSizeFromDimen(getResources(),
					levelTxt, R.dimen.level_txt_00f3);
			StringUtils.setTextSizeFromDimen(getResources(),
					signatureTxt, R.dimen.signature_txt_00fb);
			StringUtils.setTextSizeFromDimen(getResources(),
					tvSendMessage, R.dimen.tv_send_message_00f7);
			StringUtils.setTextSizeFromDimen(getResources(),
					tvAttentionListBtn, R.dimen.tv_send_message_00f7);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(),
					titleText, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(),
					titleText2, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(),
					nickName, R.dimen.nick_name_00f4);
			StringUtils.setTextSizeFromDimen(getResources(),
					sexText, R.dimen.sex_text_00f8);
			StringUtils.setTextSizeFromDimen(getResources(),
					levelTxt, R.dimen.level_txt_00f2);
			StringUtils.setTextSizeFromDimen(getResources(),
					signatureTxt, R.dimen.signature_txt_00fa);
			StringUtils.setTextSizeFromDimen(getResources(),
					tvSendMessage, R.dimen.tv_send_message_00f6);
			StringUtils.setTextSizeFromDimen(getResources(),
					tvAttentionListBtn, R.dimen.tv_send_message_00f6);
		}
	}
}
