/*
 * Shows one community topic post and its comments in a pull-to-refresh list, with a title-bar
 * drop-down menu for collecting and sharing the post. onCreate either restarts the app when no
 * current city is set, or runs findViewById, init and setListener in that order, because init and
 * the listeners use the views bound first. Actions that need a real account start login with a
 * request code. onActivityResult routes those codes to loginBack, which replays the interrupted
 * action, and sends camera and prettify codes to the reply helper. The menu state isShow, the
 * pending reply target and the collect flag are shared by click handlers, the scroll listener and
 * async task callbacks.
 */
package com.bravavex.app.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.community.CommunityTopicPostDetailAdapter;
import com.bravavex.app.common.ActivityUtil;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.share.ShareDialogHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.community.publish.CollectTopicPostTask;
import com.bravavex.app.community.publish.SaveCommunityPostVisitHisTask;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.crypto.DesUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;
import com.bravavex.app.widget.waterfalllistview.internal.WaterfallScrollListener;

import java.util.HashMap;
import java.util.Map;

public class CommunityTopicPostDetailActivity extends AbstractCommunityTopicPostDetailActivity
{
	private static final String TAG = "CommunityTopicPostDetailActivity";
	/**
	 * Created lazily by getShareCommonHelp, so the share dialog helper exists only once a share is
	 * attempted.
	 */
	private ShareDialogHelper shareCommonHelp;
	/**
	 * Inline reply helper built at the end of init; it stays null when init returns early, so
	 * callers check it before use.
	 */
	private CommunityTopicPostDetailHelp replayHelp;
	private TextView titleTxt;
	private TextView titleTxt2;
	private LinearLayout mBackLayout2;
	private LinearLayout mItemLayout;
	private LinearLayout mItemLayout2;
	private RelativeLayout inputLayout;
	/**
	 * Whether the title-bar menu was last asked to be open; it is set before any animation runs,
	 * so it can differ from the layout's visibility while an animation plays.
	 */
	boolean isShow = false;
	RelativeLayout mItemContentLayout;
	//特殊处理临时保存目标评论对象
	private CommunityTopicPostComment targetComment;
	private TextView shapeTxt;
	
	/**
	 * Waiting dialog for collect requests, created on first use and reused afterwards.
	 */
	private LoadingDialog dialogUtil;
	
	/**
	 * Built on first use and cached, so repeated menu toggles reuse the same animation instances.
	 */
	private ScaleAnimation showAnimation;
	private ScaleAnimation hideAnimation;
	
	/**
	 * Returns the cached share helper, constructing it with this activity and the application on
	 * the first call.
	 */
	private ShareDialogHelper getShareCommonHelp()
	{
		if(shareCommonHelp == null)
		{
			shareCommonHelp = new ShareDialogHelper(CommunityTopicPostDetailActivity.this, baseApplication);
		}
		return shareCommonHelp;
	}
	
	/**
	 * 登录后
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 */
	private void loginBack(int requestCode, int resultCode)
	{
		// A login result can arrive after the activity is torn down, so nothing is touched once
		// isDestroy is set.
		if(isDestroy)
		{
			return;
		}
		
		// Login forced on entry by init: success reruns init as the logged-in user, and any other
		// result closes the page, since init stopped before loading anything.
		if(requestCode == REQ_CODE_LOGIN_START_SHOW)//进入页面时登录
		{
			if(resultCode == RESULT_OK)
			{
				//登录成功，重新初始化数据
				init();
			}
			else
			{
				finish();
			}
		}
		else
		{
			// Every other login code replays its action only on RESULT_OK; a cancelled login drops
			// the action.
			if(resultCode == RESULT_OK)
			{
				if(requestCode == REQ_CODE_LOGIN_USER_MAIN)//进入用户详情
				{
					startUserMainPage();
				}
				else if(requestCode == REQ_CODE_LOGIN_FRIEND_MAIN)//进入好友主页
				{
					startFriendMainPage(friendId);
				}
				else if(requestCode == REQ_CODE_LOGIN_COMMENT)//进入经验分享
				{
					startCommentPage();
				}
				else if(requestCode == REQ_CODE_LOGIN_REPLY)//进入评论
				{
					// targetComment was stored by startReplPage or startReplay before login; it
					// always goes to startReplPage here, which opens the full edit page rather
					// than the inline reply box.
					startReplPage(targetComment);
				}
				else if(requestCode == REQ_CODE_LOGIN_COLLECT)//收藏
				{
					collect();
				}
				else if(requestCode == REQ_CODE_LOGIN_SHARE)//分享
				{
					share();
				}
			}	
		}
	}
	
	/**
	 * Sets sizes on titleTxt, titleTxt2, collectTxt and shapeTxt, so it must run after
	 * findViewById has bound them.
	 */
	private void setTextSize()
	{
		// Text mode 1 selects the large dimens for both titles and the two bottom labels; any
		// other value uses the normal dimens.
		if(DataCacheUtil.getTxtShowType(this) == 1)//大字体
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.activity_main_title_big_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.activity_main_title_big_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), collectTxt, R.dimen.activity_bottom_nav_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), shapeTxt, R.dimen.activity_bottom_nav_textsize);
		}
		else
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.activity_main_title_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.activity_main_title_textsize);
			StringUtils.setTextSizeFromDimen(getResources(), collectTxt, R.dimen.activity_bottom_nav_textsize_);
			StringUtils.setTextSizeFromDimen(getResources(), shapeTxt, R.dimen.activity_bottom_nav_textsize_);
		}
	}
	
	/**
	 * <p>处理回复页面和登录页面的返回结果</p>
	 * @param requestCode 请求码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// Camera and prettify results belong to the reply helper's image picking; they are
			// dropped if the helper was never created.
			if(requestCode == CommunityTopicPostDetailHelp.REQUEST_CODE_CAMERA
					|| requestCode == CommunityTopicPostDetailHelp.REQUEST_CODE_PRETTIFY
					|| requestCode == CommunityTopicPostDetailHelp.REQUEST_CODE_CAMERA_PRETTIFY)
			{
				if(replayHelp != null)
				{
					replayHelp.onActivityResult(requestCode, resultCode, data);
				}
			}
			else if (requestCode == REQ_CODE_LOGIN_USER_MAIN || requestCode == REQ_CODE_LOGIN_FRIEND_MAIN
				 || requestCode == REQ_CODE_LOGIN_COMMENT || requestCode == REQ_CODE_LOGIN_REPLY
				 || requestCode == REQ_CODE_LOGIN_PRAISE || requestCode == REQ_CODE_LOGIN_COLLECT
				 || requestCode == REQ_CODE_LOGIN_SHARE || requestCode == REQ_CODE_LOGIN_START_SHOW)
			{
				// Login results from any entry point are resolved by request code in loginBack.
				loginBack(requestCode, resultCode);
			}
		}
		catch(Exception e)
		{
			// Failures while handling a result are logged and swallowed so the page keeps running.
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a current city the app is restarted instead of building the layout, so no view
		// or data field here is initialised in that case.
		if(baseApplication.currentCity == null)
		{
			restartApp();
		}
		else
		{
			//初始化页面布局
			setContentView(R.layout.activity_community_topic_post_detail);

			// Views must be bound before init fills the title and list, and before setListener
			// attaches handlers to them.
			findViewById();//初始化控件
			init();//初始化数据
			setListener();//设置监听器
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Lets the reply helper release what it holds; skipped when init never reached its last
		// line.
		if(replayHelp != null)
		{
			replayHelp.onDestroy();
		}
	}
	
	/**
	 * <p>当重新启动时调用该方法</p>
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// Closes the title-bar menu on every return to the page, for example back from the
			// edit or share screens.
			openItemContentLayout(false);
		}
		catch(Exception e)
		{
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	protected void findViewById()
	{
		// 标题栏的返回按钮
		titleTxt = (TextView) findViewById(R.id.activity_community_title_layout_txt);
		mBackLayout = (LinearLayout) findViewById(R.id.activity_community_title_layout_back);
		mItemLayout = (LinearLayout) findViewById(R.id.activity_community_title_layout_right_txt);
		titleTxt2 = (TextView) findViewById(R.id.activity_community_title_layout_txt2);
		mBackLayout2 = (LinearLayout) findViewById(R.id.activity_community_title_layout_back2);
		mItemLayout2 = (LinearLayout) findViewById(R.id.activity_community_title_layout_right_txt2);
		mPostTitle = (TextView) findViewById(R.id.community_topic_title_txt);
		xListView = (XListView) findViewById(R.id.community_topic_xlv);
		inputLayout = (RelativeLayout) findViewById(R.id.community_input_layout);
		mItemContentLayout = (RelativeLayout) findViewById(R.id.community_topc_post_item_content_layout);
		topicCollectLayout = (RelativeLayout) findViewById(R.id.community_post_topic_img_layout);
		collectTxt = (TextView) findViewById(R.id.community_post_topic_txt);
		mForwardLayout = (RelativeLayout) findViewById(R.id.community_post_forward_txt_layout);
		shapeTxt = (TextView) findViewById(R.id.community_post_forward_txt);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.community_net_error_layout);
		
		View statusLayout = findViewById(R.id.activity_community_status_layout);
		View statusLayout2 = findViewById(R.id.activity_community_status_layout2);
		
		// With a tint manager the second status bar and title variant is shown and coloured from
		// cached theme values; otherwise the first variant stays as inflated.
		if(tintManager != null)
		{
			statusLayout.setVisibility(View.GONE);
			statusLayout2.setVisibility(View.VISIBLE);
			
			statusLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			mItemLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}
	
	@Override
	protected void init()
	{
		// The launch source decides how the post is identified: the three sources tested here pass
		// only a postId, while every other source, the topic post list by default, passes the
		// whole serialized post.
		fromCode = getIntent().getIntExtra("FROM_CODE", FROM_TOPIC_POST_LIST);
		if (fromCode == FROM_USER_DYNC_LIST || fromCode == FROM_MYCOMMENT_LIST 
				|| fromCode == FROM_PUSH_NOTICE_HOTPOST)
		{
			// getLongExtra returns a primitive that boxes to a non-null value, 0 when the extra is
			// missing, so the null check below can only trip on the serialized-post path.
			topicPostId = getIntent().getLongExtra("postId", 0L);
		}
		else
		{
			mTopicPost = (CommunityTopicPost) getIntent().getSerializableExtra("topicPost");
			topicPostId = mTopicPost.getTopicPostId();
		}
		
		if (null == topicPostId)
		{
			finish();
			return;
		}
		
		// Default users are sent to login first; loginBack calls init again on success, so this
		// method can run a second time.
		if (isDefaultUser())//默认用户 跳转登录界面
		{
			startLoginForResult(REQ_CODE_LOGIN_START_SHOW);
			return;
		}
		
		ActivityUtil.setTxtShowType(this, baseApplication);
		
		// With only an id, mTopicPost is unset here and the title is left blank.
		if (null != mTopicPost)
		{
			mPostTitle.setText(mTopicPost.getTopicPostTitle());
			setTopicCollectImage();
		}
		else
		{
			mPostTitle.setText("");
		}
		
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		// The last refresh time is read from a fixed raw preference key so the list header can
		// display it.
		String lastRefreshTimeKey = "_route_community_comment_refresh_time";
		String lastRefreshTime = PreferenceUtil.getRawString(lastRefreshTimeKey);
		xListView.setRefreshTime(lastRefreshTime);
		
		// The adapter receives mTopicPost, which is still null when only an id was passed.
		mCommunityTopicPostDetailAdapter = new CommunityTopicPostDetailAdapter(baseApplication,
				this, this, asyncBigImageLoader, asyncSmallImageLoader, xListView, mTopicPost, null);
		xListView.setAdapter(mCommunityTopicPostDetailAdapter);
		
		xListView.startLoading();
		
		// Paging restarts at page 0 with isDBSearch set before the first older-direction load; the
		// same call is reused for loading more at the list bottom.
		currPage = 0;
		isDBSearch = true;
		addItemToContainer(LoadDirection.OLD);
		
		// The visit-history task receives 1 for hot-post push launches and 0 for all other
		// sources.
		boolean webSite = false;
		if(fromCode == FROM_PUSH_NOTICE_HOTPOST)
		{
			webSite = true;
		}		
		
		new SaveCommunityPostVisitHisTask(this, baseApplication, topicPostId, webSite ? 1 : 0).executeOnExecutor(TaskExecutors.EXECUTOR);
		
		// Created last, after the early returns, so the helper exists only when the post is
		// actually being shown.
		replayHelp = new CommunityTopicPostDetailHelp(this, baseApplication, inputLayout, topicPostId);
	}
	
	@Override
	protected void setListener()
	{
		/**
		 * 标题布局中间的item
		 */
		mItemLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openItemContentLayout(!isShow);
				
				closeInputLayout();
			}
		});
		mItemLayout2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openItemContentLayout(!isShow);
				
				closeInputLayout();
			}
		});
		/**
		 * 标题布局返回按钮的点击事件
		 */
		mBackLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				backOnClick();
			}
		});
		
		mBackLayout2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				backOnClick();
			}
		});
		
		/**
		 * 转发点击事件
		 */
		mForwardLayout.setOnClickListener(new View.OnClickListener()
		{
			// Share and collect first close the menu, then act only when the full post is loaded,
			// since both read its fields.
			@Override
			public void onClick(View v)
			{
				openItemContentLayout(false);
				if (null != mTopicPost)
				{
					share();
				}
			}
		});
		
		topicCollectLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openItemContentLayout(false);
				if (null != mTopicPost)
				{
					collect();
				}
			}
		});
		
		xListView.setOnScrollListener(new WaterfallScrollListener()
		{
			// Latest values from onScroll, read when scrolling stops to detect the list bottom.
			private int allCount;
			private int firstIndex;
			private int visibleCount;

			@Override
			public void onScroll(WF_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				firstIndex = firstVisibleItem;
				visibleCount = visibleItemCount;
				allCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(WF_AbsListView view, int scrollState)
			{
				switch(scrollState)
				{
					case SCROLL_STATE_IDLE://停止滚动，到底部时加载更多
						// Scroll offsets are stored into inherited fields whenever scrolling
						// stops.
						scrolledX = xListView.getScrollX();
						scrolledY = xListView.getScrollY();
						// Bottom check: with 20 items, first visible 14 and 6 visible, 14 + 6 ==
						// 20, so another page is requested if pull-load is still enabled.
						if (firstIndex + visibleCount == allCount)
						{
							if (xListView.getEnablePullLoad())
							{
								xListView.startLoading();
								addItemToContainer(LoadDirection.OLD);
							}
						}
						break;
					// Any touch scroll or fling closes both the reply input and the menu.
					case SCROLL_STATE_TOUCH_SCROLL:
						closeInputLayout();
						openItemContentLayout(false);
						break;
					case SCROLL_STATE_FLING:
						closeInputLayout();
						openItemContentLayout(false);
						break;
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * 关闭输入框
	 */
	public void closeInputLayout()
	{
		if(replayHelp != null)
		{
			replayHelp.closeInputLayout();
		}
	}
	
	/**
	 * 打开共用的Item布局
	 */
	public void openItemContentLayout(boolean openFlag)
	{
		// isShow is updated even when no animation runs, such as a close request for a menu that
		// is already gone.
		isShow = openFlag;
		// Hiding animates only a visible layout: height scales from 1 to 0 about the top edge over
		// 300 ms, width unchanged, and GONE is set only in onAnimationEnd, so the layout stays
		// VISIBLE until then.
		if(openFlag == false && mItemContentLayout.getVisibility() == View.VISIBLE)
		{
			if(hideAnimation == null)
			{
				hideAnimation = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
						0f);
				hideAnimation.setDuration(300);
				hideAnimation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationRepeat(Animation animation)
					{
						
					}
					
					@Override
					public void onAnimationStart(Animation animation)
					{
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						mItemContentLayout.setVisibility(View.GONE);
					}
				});
			}
			mItemContentLayout.startAnimation(hideAnimation);
		}
		else if (openFlag == true && mItemContentLayout.getVisibility() == View.GONE)
		{
			if(showAnimation == null)
			{
				showAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				showAnimation.setDuration(300);
			}
			mItemContentLayout.setVisibility(View.VISIBLE);
			mItemContentLayout.startAnimation(showAnimation);
		}
	}
	
	protected void collect()
	{
		// Default users go to login with the collect code, and loginBack calls collect again on
		// success.
		if (isDefaultUser())
		{
			startLoginForResult(REQ_CODE_LOGIN_COLLECT);
			return;
		}
		
		// The waiting dialog stays up until backListener receives the task's result.
		showHideCollectDialog(true);
		
		// collectFlag is sent as the current state; backListener flips it only after the task
		// reports success.
		new CollectTopicPostTask(CommunityTopicPostDetailActivity.this, baseApplication, backListener, mTopicPost
				.getTopicPostId(), collectFlag).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Dismisses the waiting dialog on every result; on success flag 0 becomes 1 and 1 becomes 0,
	 * with the label and the post's favourite type updated to match, and on failure all three stay
	 * unchanged.
	 */
	private ResultListener<Integer> backListener = new ResultListener<Integer>()
	{
		@Override
		public void onResult(int requestCode, int resultCode, Integer obj)
		{
			showHideCollectDialog(false);
			
			if (obj.intValue() == ResultCode.SUCCESS.getValue())
			{
				if(collectFlag == 0)
				{
					collectTxt.setText("已收藏");
					collectFlag = 1;
					mTopicPost.setFavoriteType(1);
				}
				else if(collectFlag == 1)
				{
					collectTxt.setText("收    藏");
					collectFlag = 0;
					mTopicPost.setFavoriteType(0);
				}
			}
		}
	};
	
	/**
	 * 分享topic
	 */
	final void share()
	{
		try
		{
			// Default users are routed to login, and loginBack calls share again on success.
			if(isDefaultUser())//如果默认用户
			{
				startLoginForResult(REQ_CODE_LOGIN_SHARE);//进入登录界面
			}
			else
			{
				ShareInfo shareInfo = new ShareInfo();
				// An image is attached only when the post has an image id, requested in the big
				// size variant.
				if(!StringUtils.isBlank(mTopicPost.getPostImageId()))
				{
	    			Map<String, String> urlParam = new HashMap<String, String>();
	    			urlParam.put("imageType", SizeType.BIG.getValue() + "");
	    			String imageUrl_ = FileUtils.getFileUrl(ResourceType.IMAGE_POST, mTopicPost.getPostImageId(), urlParam);
	        		shareInfo.setImageType(ResourceType.IMAGE_POST);
	        		shareInfo.setImageId(mTopicPost.getPostImageId());
	        		shareInfo.setImageURL(imageUrl_);
				}
				
				shareInfo.setShareItem(2);//话题
				shareInfo.setText(this.mTopicPost.getPostContext());
				shareInfo.setTitle(this.mTopicPost.getTopicPostTitle());
				shareInfo.setTextPrefix("#公交地铁热议话题#【" + this.mTopicPost.getTopicPostTitle() + "】");
				
				// The post id is DES-encrypted with a 16-character slice of the app key, indexes
				// 13 to 28, and sent as the k parameter of the shared web page URL.
				String k = DesUtil.encrypt(this.mTopicPost.getTopicPostId() + "", AppConfig.APP_KEY.substring(13, 29));
				String webUrl = AppConfig.downHtmlSite + "//html/post/info.html?k=" + k;
				LogUtil.logDebug(TAG, "======> 分享话题111：" + webUrl);

				shareInfo.setWebUrl(webUrl);
				shareInfo.setUserId(baseApplication.getCurrentUser().getUserId());
				// The source id is set only when the post id is non-null.
				if(this.mTopicPost.getTopicPostId() != null)
				{
					shareInfo.setSourceId(this.mTopicPost.getTopicPostId().toString());
				}
				// Topic id 6 gets an empty nickname; every other topic appends the publisher's
				// nickname after a fixed prefix.
				if (this.mTopicPost.getTopicId().longValue() == 6L)
				{
					shareInfo.setNickName("");
				}
				else
				{
					shareInfo.setNickName(" 来自车友：" + this.mTopicPost.getPostPublisherNickName());
				}
				LogUtil.logDebug(TAG, "======> 分享话题111：" + shareInfo.getTitle() + "  |  " + shareInfo.getText());
				
				// Any exception while building the share info is logged below and no dialog is
				// shown.
				getShareCommonHelp().show2(shareInfo, false, null);
			}
		}
		catch(Exception e)
		{
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示/隐藏收藏等待框
	 */
	final void showHideCollectDialog(boolean show)
	{
		// Showing creates the dialog once and reuses it; hiding does nothing if it was never
		// created.
		try
		{
			if(show)
			{
				if(dialogUtil == null)
				{
					dialogUtil = new LoadingDialog(this, true);
				}
				dialogUtil.showDialog(getString(R.string.dialog_message_waiting));
			}
			else
			{
				if(dialogUtil != null)
				{
					dialogUtil.dismissWithMessage("");
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * <p>跳转到评论</p>
	 */
	protected void startCommentPage()
	{
		// Default users go to login first, and loginBack reopens this page on success; otherwise
		// the edit page opens in edit type 2 with the serialized post and the displayed title.
		if(isDefaultUser())//如果默认用户
		{
			startLoginForResult(REQ_CODE_LOGIN_COMMENT);//进入登录界面
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("topicPost", mTopicPost);
			
			Intent intent = new Intent(CommunityTopicPostDetailActivity.this, CommunityTopicPostEditActivity.class);
			intent.putExtra("edit_type", 2);//帖子经验分享
			intent.putExtra("comment_title", mPostTitle.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, REQ_CODE_COMMENT);
		}
	}
	
	/**
	 * <p>跳转到评论</p>
	 */
	public void startReplPage(CommunityTopicPostComment targetCommectPost)
	{
		// The target is saved before login so loginBack can pass it back here.
		if(isDefaultUser())//如果默认用户
		{
			targetComment = new CommunityTopicPostComment();
			this.targetComment = targetCommectPost;
			startLoginForResult(REQ_CODE_LOGIN_REPLY);//进入登录界面
		}
		else
		{
			// Edit type 3 with the post; when a target is given, its id and the serialized comment
			// are added, otherwise the reply refers to the post alone.
			Bundle bundle = new Bundle();
			bundle.putSerializable("topicPost", mTopicPost);
			
			Intent intent = new Intent(CommunityTopicPostDetailActivity.this, CommunityTopicPostEditActivity.class);
			intent.putExtra("edit_type", 3);//经验分享
			intent.putExtra("comment_title", mTopicPost.getTopicPostTitle());//topic标题，用于占位
			if (null != targetCommectPost)
			{
				intent.putExtra("targetCommentId", targetCommectPost.getPostCommentId());//目标评论id
				bundle.putSerializable("targetComment", targetCommectPost);//目标评论
			}
			// putExtras copies the bundle's entries at call time, so the target comment has to be
			// added to the bundle before this call.
			intent.putExtras(bundle);
			startActivityForResult(intent, REQ_CODE_REPLY);
		}
	}
	
	public void startReplay(CommunityTopicPostComment target)
	{
		// Inline reply: closes the menu, then opens the reply helper's input for the target. A
		// default user's target is stored instead, and after login loginBack sends it to
		// startReplPage rather than back here.
		openItemContentLayout(false);
		if(isDefaultUser())//默认用户
		{
			targetComment = new CommunityTopicPostComment();
			this.targetComment = target;
			startLoginForResult(REQ_CODE_LOGIN_REPLY);//进入登录界面
		}
		else
		{
			replayHelp.show(mTopicPost, target);
		}
	}
}
