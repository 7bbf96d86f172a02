/*
 * Drives the reply input bar on a community topic post detail screen. The constructor looks up
 * views inside the supplied input view, builds ten emoticon grid pages in a ViewPager, and wires
 * click and focus listeners. show picks the reply target, which is the post or one of its
 * comments. The user types text and emoticons and may attach one photo through a camera and
 * prettify round trip that returns through onActivityResult. sendOnClick validates the text,
 * builds a CommunityTopicPostComment and runs TopicPostPublishTask, which reports back to onResult
 * because this class is its ResultListener. The pending attachment is kept in the static
 * sourcePhotoBitmap together with photoLocationPath and photoTagsData, and the emoticon panel and
 * the more panel are kept mutually exclusive through two 0/1 state fields.
 */
package com.bravavex.app.ui.community;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.ChatRoomAdapter3;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.community.publish.TopicPostPublishTask;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.feedback.MyFeedbackActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.ToastUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicPostDetailHelp implements ResultListener<CommunityTopicPost> {
	
	private static final String TAG = "ChatRoomHelp";
	
	/** 相机Result */
	public static final int REQUEST_CODE_CAMERA = 1011;
	
	/** 美化Result */
	public static final int REQUEST_CODE_PRETTIFY = 1012;
	
	/** 相机美化Result */
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 1013;
	
	public ChatRoomAdapter3 adapter;
	
	/**
	 * Read once from the application's current city in the constructor; being final, it keeps that
	 * value even if the city changes later.
	 */
	private final Long cityCode;
	
	/** 帖子 */
	private CommunityTopicPost mTopicPost;
	
	/**
	 * Post that comments are sent to. The constructor sets it and show replaces it; while it is
	 * null, sendOnClick builds nothing but still clears the input.
	 */
	private Long mTopicPostId;
	
	/**
	 * Set by onDestroy so that a publish result arriving after teardown only dismisses the loading
	 * dialog and does nothing else.
	 */
	private boolean isDestroy;
	
	/**
	 * Host screen, used for inflating, starting activities and toasts; closeTagLayout calls into
	 * it only when it is a CommunityTopicPostDetailActivity.
	 */
	BaseActivity mActivity;
	
	/**
	 * Created on first use in showHideLoadingDialog and reused for every later send.
	 */
	private LoadingDialog dialogUtil;
	
	private BaseApplication baseApplication;
	
	/**
	 * Fetched from the activity on the first call to hideSoftInputFromWindow and cached after
	 * that.
	 */
	private InputMethodManager inputmanger; 
	
	private boolean isDBSearch = true;
	
	/** 表情区域 */
	private LinearLayout mViewPageLinearlayout;
	
	/** 帖子标题区 */
	private RelativeLayout mTitlelayout;	
	
	/** 输入框 */
	EditText mEditTextContent;
	
	/** 发送按钮 */
	private Button mBtnSend;
	
	/**
	 * 选中的图片布局
	 */
	private LinearLayout choosePhotoLayout;
	
	/**
	 * 选中的表情布局
	 */
	private LinearLayout mChooseExpressionImageLayout;
	
	/**
	 * The "more" panel that holds the photo button; showHideMoreLayout opens and closes it, and it
	 * is never left visible together with the emoticon panel.
	 */
	private LinearLayout mMorelayout;
	
	/**
	 * Tapping this area calls photoOnClick.
	 */
	private RelativeLayout photoLayout;
	
	/**
	 * 选中的图片
	 */
	private ImageView choosePhotoImage;
	/**
	 * Thumbnail of the attached photo; it is set to a null bitmap whenever the attachment is
	 * cleared.
	 */
	ImageView mChooseImage;
	/**
	 * 选中的表情
	 */
	private ImageView mChooseExpressionImage;
	
	//表情viewpage::
	private ViewPager pressionViewPager;
	
	/**
	 * Ten page indicator dots, passed in order d1 to d10 to DotPageChangeListener, so dot k lines
	 * up with pager page k.
	 */
	private ImageView d1_image;
	private ImageView d2_image;
	private ImageView d3_image;
	private ImageView d4_image;
	private ImageView d5_image;
	private ImageView d6_image;
	private ImageView d7_image;
	private ImageView d8_image;
	private ImageView d9_image;
	private ImageView d10_image;
	
	/**
	 * Ten emoticon pages. gViewN shows the icons from SmileyParser.getIds(N), and its item clicks
	 * pass N to expressionImageOnItemClick.
	 */
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private GridView gView4;
	private GridView gView5;
	private GridView gView6;
	private GridView gView7;
	private GridView gView8;
	private GridView gView9;
	private GridView gView10;
	
	/**
	 * Pager pages in the order setGridView appends them. That order follows the initGridView
	 * calls, so page 0 holds set 1 and page 9 holds set 10.
	 */
	protected ArrayList<GridView> grids;
	
	/**
	 * 1 while the emoticon panel is open, 0 otherwise; the emoticon icon reads it to decide
	 * whether to open or close the panel.
	 */
	protected int expressionLayoutState = 0;
	
	/**
	 * 1 while the more panel is open, 0 otherwise; the photo icon reads it the same way.
	 */
	protected int moreLayoutState = 0;
	
	private String imageId;
	
	//回复对象的昵称和内容
	private TextView tvNickName, tvContent;
	
	//回复文字
	private TextView tvReplay;
	
	//回复图片
	private TextView tvReplayPic;
	
	/**
	 * Comment being replied to, or null when the reply targets the post itself. It is attached to
	 * the outgoing comment as the target comment.
	 */
	private CommunityTopicPostComment comment;
	
    //扩展view的inputview
    private View inputView;
	
	/**
	 * 目标评论ID
	 */
	private long mTargetCommentId = 0;
	
	/**
	 * The most recent muted notice dialog; showGagStatusDialog builds a new one on every call.
	 */
	MessageDialog gagDialog;
	
	/**
	 * 构造函数
	 * @param mActivity
	 * @param baseApplication
	 */
	public CommunityTopicPostDetailHelp(BaseActivity mActivity, final BaseApplication baseApplication, View inputView, Long mTopicPostId) {
		this.mActivity = mActivity;
		this.baseApplication = baseApplication;
		// currentCity and userLocation on the application are dereferenced here, so both must be
		// non-null when the helper is constructed.
		this.cityCode=baseApplication.currentCity.getCode();
		this.inputView = inputView;
		this.mTopicPostId = mTopicPostId;
		mCurrAddress = baseApplication.userLocation.getCurrAddress();	
		
		// Order matters: findView creates the views and the ten GridViews, initExpressionView
		// fills the pager from them, and setListener then attaches listeners to those same
		// objects.
		findView();
		
		initExpressionView();
		
		setListener();
	}
	
	/**
	 * 关闭标签层
	 */
	final void closeTagLayout() {
		// Other host activities have no tag layout to close, so for them this does nothing.
		if(mActivity instanceof CommunityTopicPostDetailActivity) {
			((CommunityTopicPostDetailActivity)mActivity).openItemContentLayout(false);
		}
	}
	
	/**
	 * 输入框点击事件
	 */
	final void contentOnClick() {
		// Closes the tag layout and both panels so that only the keyboard and the text field
		// remain in use while typing.
		closeTagLayout();
		showHideExpressionLayout(false);
		showHideMoreLayout(false);
		mEditTextContent.findFocus();
	}

	/**
	 * index is the emoticon set number (1 to 10) and position is the tapped cell. The text code
	 * comes from SmileyParser.getTexts(index)[position]. The "[撤消]" entry works as a backspace and
	 * does not insert text.
	 */
	final void expressionImageOnItemClick(int index,int position) {
		String expression = SmileyParser.getTexts(index)[position];
		if (expression.equals("[撤消]")) {
			int selectionStart = mEditTextContent.getSelectionStart();
			String str = mEditTextContent.getText().toString();
			// With the cursor at position 0 there is nothing before it, so nothing is deleted.
			if (selectionStart > 0) {
				// 光标前是表情则整个删除，否则删除一个字符
				int i = str.lastIndexOf("[", selectionStart - 1);
				// Example: in "hi[smile]" with the cursor at 9, the character before it is "]" and
				// the search finds '[' at 2, so delete(2, 9) leaves "hi". In "a]" no '[' exists (i
				// is -1), so only the "]" is removed.
				if ("]".equals(str.substring(selectionStart - 1, selectionStart)) && i >= 0) {
					mEditTextContent.getText().delete(i, selectionStart);
				} else {
					mEditTextContent.getText().delete(selectionStart - 1,selectionStart);
				}
			}
		} else   {
			// Any other code is appended at the end of the text, whatever the cursor position.
			mEditTextContent.append(expression);
		}
	}
	
	/**
	 * 获取界面元素
	 */
	private void findView() {	
		// Every lookup is inside inputView, so that layout must contain all of these ids.
		// findViewById returns null for an id it lacks, and later calls on that field would then
		// fail.
		mViewPageLinearlayout = (LinearLayout)inputView.findViewById(R.id.expressionlayout);
		mTitlelayout = (RelativeLayout)inputView.findViewById(R.id.anwser_linearlayout);
		mEditTextContent = (EditText)inputView.findViewById(R.id.anwsertext);
		mBtnSend = (Button)inputView.findViewById(R.id.btnSend);		
		mChooseExpressionImage = (ImageView)inputView.findViewById(R.id.chooseExpression);	
		tvReplay = (TextView)inputView.findViewById(R.id.tv_replay_text);
		tvNickName = (TextView)inputView.findViewById(R.id.tv_replay_nickname);
		tvContent = (TextView)inputView.findViewById(R.id.tv_replay_content);
		tvReplayPic = (TextView) inputView.findViewById(R.id.tv_replay_pic);
		mChooseExpressionImageLayout = (LinearLayout)inputView.findViewById(R.id.chooseExpressionLayout);
		choosePhotoLayout = (LinearLayout) inputView.findViewById(R.id.chooseImageLayout);
	    choosePhotoImage = (ImageView) inputView.findViewById(R.id.chooseImage);
	    mMorelayout = (LinearLayout) inputView.findViewById(R.id.morelayout);
	    photoLayout = (RelativeLayout) inputView.findViewById(R.id.photoLayout);
	    mChooseImage = (ImageView) inputView.findViewById(R.id.photo_img);
	    d1_image = (ImageView) inputView.findViewById(R.id.d1);
	    d2_image = (ImageView) inputView.findViewById(R.id.d2);
	    d3_image = (ImageView) inputView.findViewById(R.id.d3);
	    d4_image = (ImageView) inputView.findViewById(R.id.d4);
	    d5_image = (ImageView) inputView.findViewById(R.id.d5);
	    d6_image = (ImageView) inputView.findViewById(R.id.d6);
	    d7_image = (ImageView) inputView.findViewById(R.id.d7);
	    d8_image = (ImageView) inputView.findViewById(R.id.d8);
	    d9_image = (ImageView) inputView.findViewById(R.id.d9);
	    d10_image = (ImageView) inputView.findViewById(R.id.d10);
	    

		// Each page needs its own GridView instance. They are inflated with no parent, and
		// setGridView sets their layout params afterwards.
		gView1 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView2 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView3 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView4 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView5 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView6 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView7 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView8 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView9 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		gView10 = (GridView) LayoutInflater.from(mActivity).inflate(R.layout.grid0, null);
		
		// Runs last because it sizes the text views found above.
		setTextSize();
	}
	
	/**
	 * 相机点击事件
	 */
	final void photoOnClick() {
		// When a photo is already attached, tapping opens its preview. Otherwise the camera starts
		// with REQUEST_CODE_CAMERA, and its result continues in onActivityResult.
		if (sourcePhotoBitmap != null) {
			photoPreview();
		} else {
			Intent mIntent = new Intent(mActivity, CameraActivity.class);
			mIntent.putExtra("FROM_CODE", CameraActivity.FROM_TOPIC_POST_DETAIL_FORM_RESULT);
			mActivity.startActivityForResult(mIntent, REQUEST_CODE_CAMERA);
		}
	}

	/**
	 * 图片放大
	 */
	private void photoPreview() {
		// 新建dialog
		if(photoPreviewDialog == null) {
			// The dialog is created once and reused. setContentView runs on every call, so the
			// views and listeners below are bound to freshly inflated content each time.
			photoPreviewDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar); 
		}
		photoPreviewDialog.setContentView(R.layout.activity_topicpost_detail_photo_deal_preview);  

		ImageView previewImage = (ImageView) photoPreviewDialog.findViewById(R.id.activity_photo_deal_preview_image);
		
		TextView optionOne = (TextView) photoPreviewDialog.findViewById(R.id.activity_photo_deal_preview_btn_one);
		
		TextView optionTwo = (TextView) photoPreviewDialog.findViewById(R.id.activity_photo_deal_preview_btn_two);
		
		TextView optionThree = (TextView) photoPreviewDialog.findViewById(R.id.activity_photo_deal_preview_btn_three);
		
		TextView optionFour = (TextView) photoPreviewDialog.findViewById(R.id.activity_photo_deal_preview_btn_four);
		
		View defaultBar = photoPreviewDialog.findViewById(R.id.view_title_bar);
		
		View statusBar = photoPreviewDialog.findViewById(R.id.status_bar);
		
		// When the title style is anything but 1 and the device runs API 19 or later, the default
		// title bar is replaced by a translucent status bar. The bar is colored from
		// DataCacheUtil, and options three and four get its icon background.
		if(DataCacheUtil.getTitleStyle(mActivity) != 1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			defaultBar.setVisibility(View.GONE);
			statusBar.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			statusBar.setBackgroundColor(DataCacheUtil.getNavColorA(mActivity));
			optionFour.setBackgroundResource(DataCacheUtil.getIconResA(mActivity));
			optionThree.setBackgroundResource(DataCacheUtil.getIconResA(mActivity));
		}
		 
		// Text show type 1 selects the big button sizes, and any other value selects the normal
		// ones; setTextSize uses the same rule.
		if(DataCacheUtil.getTxtShowType(mActivity) == 1){
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionOne, R.dimen.preview_btn_textsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionThree, R.dimen.preview_btn_textsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionTwo, R.dimen.preview_btn_textsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionFour, R.dimen.preview_btn_textsize_big);
		}else{
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionOne, R.dimen.preview_btn_textsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionThree, R.dimen.preview_btn_textsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionTwo, R.dimen.preview_btn_textsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), optionFour, R.dimen.preview_btn_textsize_normal);
		}

		previewImage.setImageBitmap(sourcePhotoBitmap);
		
		photoPreviewDialog.show();
		
		// Tapping the image only closes the preview and leaves the attachment unchanged.
		previewImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		
		// Options one and three behave the same way. Each hands the current bitmap to
		// PhotoPrettifyActivity through its static setter, passes the current tags and requests
		// REQUEST_CODE_PRETTIFY, whose result is handled in onActivityResult.
		optionOne.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View v) {
				//美化处理
				 PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				 Intent intent = new Intent(mActivity, PhotoPrettifyActivity.class);
				 intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_TOPIC_POST_FORRESULT);
				 intent.putExtra("FROM_TAGS", photoTagsData);
				 mActivity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				 photoPreviewDialog.dismiss();
			 }
		});
		
		// Options two and four both remove the attachment: the bitmap, path, tags and thumbnail
		// are all cleared.
		optionTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = "";
				photoTagsData = "";
				mChooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
		
		optionThree.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View v) {
				//美化处理
				 PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				 Intent intent = new Intent(mActivity, PhotoPrettifyActivity.class);
				 intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_TOPIC_POST_FORRESULT);
				 intent.putExtra("FROM_TAGS", photoTagsData);
				 mActivity.startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				 photoPreviewDialog.dismiss();
			 }
		});
		
		optionFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sourcePhotoBitmap = null;
				photoLocationPath = "";
				photoTagsData = "";
				mChooseImage.setImageBitmap(null);
				photoPreviewDialog.dismiss();
			}
		});
	}
	
	/**
	 * 发送按钮事件
	 */
	final void sendOnClick() {
		// A muted user (gag status 1) only gets the notice dialog. The typed text and the
		// attachment stay in place.
		if(baseApplication.getUserInfo().getGagStatus()==1) {
			showGagStatusDialog();
			return;
		}
		// Stays null when no location or location city is known, and the comment then carries a
		// null city code.
		Long currCityCode=null; //当前城市编码
		if(baseApplication.userLocation!=null && baseApplication.userLocation.getCurrCityCode()!=null) {
			currCityCode=baseApplication.userLocation.getCurrCityCode();
		}
		// The checks run in this order: network, blank text, length, send frequency. Each failure
		// shows a toast and returns without clearing the input.
		if (!NetworkUtil.isNetworkAvailable(mActivity)) {
			mActivity.showTopToast(mActivity.getString(R.string.comm_network_error));
			return;
		} else {
			String content = mEditTextContent.getText().toString().trim();
			//判断内容是否为空
			if(StringUtils.isBlank(content)) {
				mActivity.showTopToast(mActivity.getString(R.string.community_comment_publish_content_null));
				return;
			}
			// The trimmed text must pass CollectionUtils.checkLength with the bounds 1 and
			// ConfigCons.V_TOPIC_POST_CONTENT_LEN.
			if(!CollectionUtils.checkLength(content, 1,ConfigCons.V_TOPIC_POST_CONTENT_LEN)) {
				mActivity.showTopToast(mActivity.getString(R.string.community_comment_publish_content_len));
				return;
			}
			//判断时间是否过于频繁
			if((System.currentTimeMillis()-BaseApplication.lastSyncTime) < 10000) {
				mActivity.showCenterToast("亲，评论不能过于频繁哦！");
				return;
			}	
			// The timestamp is updated only after every check has passed, so rejected attempts do
			// not restart the wait.
			BaseApplication.lastSyncTime = System.currentTimeMillis();
			if(mTopicPostId != null) {
				//发布评论
				CommunityTopicPostComment comment = new CommunityTopicPostComment();
				UserMainInfoVO userInfo = baseApplication.getUserInfo();
				comment.setCommentUserAnonymousName(userInfo.getAnonymousName());
				comment.setCommentUserId(userInfo.getUserId());
				comment.setCommentContent(content);
				comment.setCommentDateTime(DateUtils.nowDateTime());
				comment.setCommentStatus(1);
				comment.setTopicPostId(mTopicPostId);
				// A target id of 0 together with a null target comment means the reply is to the
				// post itself, as set up by show.
				comment.setTargetCommentId(mTargetCommentId);
				comment.setTargetComment(this.comment);
				comment.setCommentUserImageId(userInfo.getHeadImg());
				comment.setCommentUserNickName(userInfo.getNickName());
				comment.setCommentUserSex(userInfo.getSex());
				comment.setCommentDateTime(DateUtils.nowDateTime());
				comment.setLevel(userInfo.getLevel());
				comment.setCityCode(currCityCode);
				comment.setLocationAddress(mCurrAddress);
				// Photo fields are filled only when a local image path exists. Tags are wrapped as
				// a one-element list only when present, and the image id is a fresh key from
				// FileUtils.createRandomKey.
				if(!StringUtils.isBlank(photoLocationPath)) {
					comment.setCommentImageLocation(photoLocationPath);
					if(!StringUtils.isBlank(photoTagsData)) {
						List<String> tag = new ArrayList<String>();
						tag.add(photoTagsData);
						comment.setCommentPhotoTagsData(tag);
					}
					comment.setCommentImageId(FileUtils.createRandomKey());
				}
				//显示加载框
				showHideLoadingDialog(false);
				showHideLoadingDialog(true);
				// Passing this as the listener routes the task's outcome to onResult; the other
				// arguments are handed to the task as they are.
				TopicPostPublishTask topicPostPublishTask = new TopicPostPublishTask(mActivity.getResources(), baseApplication, mActivity, null, comment, 2, this);
				topicPostPublishTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			// The comment object already holds the content string and photo path, so clearing the
			// fields here does not change what the running task sends.
			closeInputLayout();
		}
	}
	
	/**
	 * Static, so it replaces the pending bitmap shared by every instance and can be called without
	 * a helper instance.
	 */
	public static void setSourcePhotoBitmap(Bitmap mSourcePhotoBitmap) {
		sourcePhotoBitmap = mSourcePhotoBitmap;
	}
	
	private void setTextSize(){
		// Type 1 picks the big dimension set for the reply header, input, send button and picture
		// label; any other value picks the normal set.
		if(DataCacheUtil.getTxtShowType(mActivity)==1){
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvReplay, R.dimen.custom_textsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvNickName, R.dimen.custom_textsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvContent, R.dimen.custom_textsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mEditTextContent, R.dimen.custom_inputtextsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mBtnSend, R.dimen.custom_btnsize_big);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvReplayPic, R.dimen.custom_smalltextsize_big);
		}else{
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvReplay, R.dimen.custom_textsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvNickName, R.dimen.custom_textsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvContent, R.dimen.custom_textsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mEditTextContent, R.dimen.custom_inputtextsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), mBtnSend, R.dimen.custom_btnsize_normal);
			StringUtils.setTextSizeFromDimen(mActivity.getResources(), tvReplayPic, R.dimen.custom_smalltextsize_normal);
		}
	}
	
	/**
	 * 显示禁言status显示框
	 */
	private void showGagStatusDialog() {
		// The contact button closes the dialog and opens MyFeedbackActivity; the cancel button
		// only closes the dialog.
		View.OnClickListener contactListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(gagDialog!=null) {
					gagDialog.dismiss();
				}
				Intent intent=new Intent(mActivity,MyFeedbackActivity.class);
				mActivity.startActivity(intent);
			}
		};
		
		OnClickListener cancelListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gagDialog.dismiss();
			}
		};
		gagDialog=new MessageDialog(mActivity,"提示",mActivity.getString(R.string.community_gag_status),"联系客服",contactListener,"取消",cancelListener);
		gagDialog.show();
	}
	
	/**
	 * 关闭输入框布局
	 */
	public void closeInputLayout() {
		//删除保存物
		mTargetCommentId = 0;
		// Resets the reply target and the attachment, closes both panels and the keyboard, hides
		// the reply header and empties the text. It runs after every send attempt that passes
		// validation.
		comment = null;
		sourcePhotoBitmap = null;
		photoLocationPath = "";
		photoTagsData = "";
		mChooseImage.setImageBitmap(null);
		showHideExpressionLayout(false);
		showHideMoreLayout(false);	
		hideSoftInputFromWindow(mEditTextContent);
		mTitlelayout.setVisibility(View.GONE);
		mEditTextContent.setText(""); //清除以前内容
	}
	
	public void hideSoftInputFromWindow(TextView editText) {
		// The first call fetches the input method service and keeps it for later calls.
		if(inputmanger == null) {
			inputmanger = (InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		}
		// A null argument falls back to the input field's window token. Flag 0 means no extra hide
		// conditions.
		if(editText == null){
			inputmanger.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}else{
			inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	public void initExpressionView() {
		// SmileyParser must be initialised before the initGridView calls below read getIds from
		// it.
		SmileyParser.init(mActivity , baseApplication);
		// Starts from an empty list each time, so each call rebuilds exactly ten pages.
		grids = new ArrayList<GridView>();
		initGridView1();
		initGridView2();
		initGridView3();
		initGridView4();
		initGridView5();
		initGridView6();
		initGridView7();
		initGridView8();
		initGridView9();
		initGridView10();
		pressionViewPager = (ViewPager) inputView.findViewById(R.id.expressionpager);
		// The adapter receives grids after all ten pages are added, so page order is fixed at this
		// point.
		pressionViewPager.setAdapter(new GridPagerAdapter(mActivity, grids));
		
		List<ImageView> imageList = new ArrayList<ImageView>();
		imageList.add(d1_image);
		imageList.add(d2_image);
		imageList.add(d3_image);
		imageList.add(d4_image);
		imageList.add(d5_image);
		imageList.add(d6_image);
		imageList.add(d7_image);
		imageList.add(d8_image);
		imageList.add(d9_image);
		imageList.add(d10_image);
		// Passes the dots to DotPageChangeListener in d1 to d10 order, matching the page order in
		// grids.
		pressionViewPager.setOnPageChangeListener(new DotPageChangeListener(imageList));
	}
	
	protected void initGridView1() {
		// Every initGridView method follows this pattern: an IconAdapter over set N, then
		// setGridView, which appends the page to grids.
		gView1.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(1)));
		setGridView(gView1);
	}

	protected void initGridView10() {
		gView10.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(10)));
		setGridView(gView10);
	}

	protected void initGridView2() {
		gView2.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(2)));
		setGridView(gView2);
	}

	protected void initGridView3() {
		gView3.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(3)));
		setGridView(gView3);
	}

	protected void initGridView4() {
		gView4.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(4)));
		setGridView(gView4);
	}

	protected void initGridView5() {
		gView5.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(5)));
		setGridView(gView5);
	}

	protected void initGridView6() {
		gView6.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(6)));
		setGridView(gView6);
	}

	protected void initGridView7() {
		gView7.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(7)));
		setGridView(gView7);
	}

	protected void initGridView8() {
		gView8.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(8)));
		setGridView(gView8);
	}

	protected void initGridView9() {
		gView9.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(9)));
		setGridView(gView9);
	}
	
	/**
	 * Static, so the pending photo is shared by every instance of this helper. show,
	 * closeInputLayout, the preview remove options, a cancelled camera prettify step and onDestroy
	 * all clear it.
	 */
	static Bitmap sourcePhotoBitmap;
	
	/** 图片位置 */
	String photoLocationPath;
	
	/** 图片标签数据 */
	String photoTagsData;
	
	//图片预览
	Dialog photoPreviewDialog;
	
	/**
	 * Read once from the user location in the constructor and attached to every comment this
	 * helper sends.
	 */
	protected String mCurrAddress;
	
	/**
	 * Handles the photo round trip. Camera OK leads to prettify with REQUEST_CODE_CAMERA_PRETTIFY.
	 * Prettify OK with status 0 loads the saved image and shows the thumbnail. Status 1 opens the
	 * camera again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		try {
			//放弃的情况
			if (resultCode != mActivity.RESULT_OK) {				
				// Only cancelling the post-camera prettify step drops the pending photo.
				// Cancelling the camera or a re-prettify keeps whatever was attached before.
				if(requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					photoTagsData = "";
					photoLocationPath = "";
					sourcePhotoBitmap = null;
				}
				return;
			}
			//拍照完成，进行美化
			if(requestCode == REQUEST_CODE_CAMERA) {
				// Forwards whatever sourcePhotoBitmap holds at this point to the prettify screen,
				// marked with fromType 1.
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(mActivity, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_TOPIC_POST_FORRESULT);
				intent.putExtra("fromType", 1);
				mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
			}else if(requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
				// Tags and path are read before status is checked, so a status 1 result also
				// overwrites them with whatever that result carries.
				photoTagsData = data.getStringExtra("data");//照片标签编码
				photoLocationPath = data.getStringExtra("imagePath");
				int status = data.getIntExtra("status", 0);
				//重新拍照
				if(status == 1) {
					Intent mIntent = new Intent(mActivity, CameraActivity.class);
					mIntent.putExtra("FROM_CODE", CameraActivity.FROM_TOPIC_POST_DETAIL_FORM_RESULT);
					mActivity.startActivityForResult(mIntent, REQUEST_CODE_CAMERA);
				}
				//直接进行保存
				else {
					// The thumbnail is loaded from the returned path, so what is sent and what is
					// shown both come from that file.
					sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
					mChooseImage.setImageBitmap(sourcePhotoBitmap);
				}
			}
		}catch(Exception e) {
			// Any failure, including a missing result Intent, is logged here, and the fields keep
			// whatever values were already assigned.
			LogUtil.logError(TAG, "", e);
		}
	}
	
	public void onDestroy() {
		// Makes later onResult calls return early. The shared bitmap is cleared so it does not
		// outlive this screen.
		isDestroy = true;
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		photoTagsData = null;
	}

	/** 
	 * 发送评论反馈
	 */
	@Override
	public void onResult(int requestCode, int resultCode, CommunityTopicPost communityTopicPost) {
		try {
			// Runs before the destroy check, so the loading dialog is dismissed even after
			// teardown.
			showHideLoadingDialog(false);
			if(isDestroy) {
				return;
			}
			LogUtil.logDebug(TAG, "  发送评论结果回调  " + resultCode);
			if(resultCode == ResultCode.SUCCESS.getValue()) {
				// On success the returned post is stored and no toast is shown.
				mTopicPost = communityTopicPost;
			} else if(resultCode == ResultCode.EXIST_SENSITIVE_WORD.getValue()) {
				ToastUtil.showToast(mActivity, "回复内容不能包含保留字，请重新输入");
			} else if(resultCode == ResultCode.DIRTY_WORDS.getValue()) {
				ToastUtil.showToast(mActivity, mActivity.getString(R.string.content_dirty_words));
			} else if(resultCode == ResultCode.COMMUNITY_PUBLISH_REPEAT.getValue()) {
				ToastUtil.showToast(mActivity, "不能回复相同的内容");
			} else if(resultCode == ResultCode.USER_GAG.getValue()) {
				// A mute reported by the server shows the same notice as the local gag check in
				// sendOnClick.
				showGagStatusDialog();
				return;
			} else {
				ToastUtil.showToast(mActivity, "发送失败");
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 创建GridView
	 */
	protected void setGridView(final GridView gView) {
		// Seven columns with 1-pixel spacing, filling the pager page. Appending to grids here is
		// what fixes the page order.
		gView.setNumColumns(7); //列数
		gView.setHorizontalSpacing(1);
		gView.setVerticalSpacing(1);
		gView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gView.setGravity(Gravity.CENTER);
		grids.add(gView);
	}
	
	protected void setListener() {
		//聚焦
		mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					contentOnClick();
				}
			}
		});
		
		//点击
		mEditTextContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentOnClick();
			}
		});
		
		//------------------------------------------表情的监听-----------------------------------------------
		gView10.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(10, position);
			}
		});
		gView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(1, position);
			}
		});
		gView2.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(2, position);
			}
		 
		});
		gView3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(3, position);
			}
		});
		gView4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(4, position);
			}
		});
		gView5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(5, position);
			}
		});
		gView6.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(6, position);
			}
		});
		gView7.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(7, position);
			}
		});
		gView8.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(8, position);
			}
		});
		
		gView9.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressionImageOnItemClick(9, position);
			}
		});
		
		//表情选择图标
		mChooseExpressionImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTagLayout();
				if(expressionLayoutState == 0) {
					hideSoftInputFromWindow(mEditTextContent);
					showHideExpressionLayout(true);
				}else{
					showHideExpressionLayout(false);
				}
			}
		});
		
		//发送评论
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOnClick();
			}
		});
        
		//图片选择图标
		choosePhotoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTagLayout();
				if(moreLayoutState == 0) {
					hideSoftInputFromWindow(mEditTextContent);
					showHideMoreLayout(true);
				}else{
					showHideMoreLayout(false);
				}
			}
		});
		
		photoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoOnClick();
			}
		});
	}
	
	/**
	 * 显示输入框(帖子,评论)
	 * @param  communityTopicPost 帖子
	 */
	public void show(CommunityTopicPost communityTopicPost, CommunityTopicPostComment communityTopicPostComment) {
		// Resets any attachment from an earlier reply before setting the new target.
		// communityTopicPost must be non-null because its id and fields are read below.
		mTopicPost = communityTopicPost;
		comment = communityTopicPostComment;
		sourcePhotoBitmap = null;
		photoLocationPath = "";
		photoTagsData = "";
		mChooseImage.setImageBitmap(null);
		mTopicPostId = communityTopicPost.getTopicPostId();
		String nickName = "";
		String content = "";
		// A null comment means replying to the post: the target id is 0 and the header shows the
		// publisher and the title. Otherwise the header shows the commenter and the comment text.
		if(communityTopicPostComment == null) {
			mTargetCommentId = 0;
			nickName = communityTopicPost.getPostPublisherNickName();
			content = ":" + communityTopicPost.getTopicPostTitle();
		} else {
			mTargetCommentId = communityTopicPostComment.getPostCommentId();
			nickName = communityTopicPostComment.getCommentUserNickName();
			//控制评论名字长度
			if(StringUtils.byteLength(nickName) > 10) {
				nickName = StringUtils.truncateByBytes(nickName, 10) + "…"; 
			}
			content = ":" + communityTopicPostComment.getCommentContent();
		}
		tvNickName.setText(nickName);
		// The ":" prefix separates the name from the quoted text, and emoticon codes in it are
		// rendered as image spans.
		tvContent.setText(SmileyParser.getInstance().addSmileySpans(content, baseApplication));
		mEditTextContent.setText(""); //清除以前内容
		// Makes the reply header visible; closeInputLayout hides it again.
		mTitlelayout.setVisibility(View.VISIBLE);
		LogUtil.logDebug(TAG, "id : " + mTargetCommentId);
	}
	
	/**
	 * Opening the emoticon panel also closes the more panel and resets its state and icon. Closing
	 * it touches only the emoticon panel.
	 */
	public void showHideExpressionLayout(boolean showOrHide) {
		if(showOrHide) {
			expressionLayoutState = 1;
			moreLayoutState = 0;
			mViewPageLinearlayout.setVisibility(View.VISIBLE);
			mMorelayout.setVisibility(View.GONE);	
			mChooseExpressionImage.setImageResource(R.drawable.btn_brand_express_pressed);
			choosePhotoImage.setImageResource(R.drawable.btn_brand_image_default);
		}else{
			expressionLayoutState = 0;
			mViewPageLinearlayout.setVisibility(View.GONE);
			mChooseExpressionImage.setImageResource(R.drawable.btn_brand_express_default);
		}
	}
	
	/**
	 * 显示隐藏加载对话框
	 * @param 	show
	 */
	protected void showHideLoadingDialog(boolean show) {
		// The dialog is created on first show and reused, always with the same waiting text;
		// hiding does nothing if it was never created.
		if(show) {
			if(dialogUtil == null) {
				dialogUtil = new LoadingDialog(mActivity, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if(dialogUtil != null) {
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * Mirror of showHideExpressionLayout: opening the more panel closes the emoticon panel, and
	 * closing it touches only the more panel.
	 */
	public void showHideMoreLayout(boolean showOrHide) {
		if(showOrHide) {
			moreLayoutState = 1;
			expressionLayoutState = 0;
			mViewPageLinearlayout.setVisibility(View.GONE);
			mMorelayout.setVisibility(View.VISIBLE);	
			mChooseExpressionImage.setImageResource(R.drawable.btn_brand_express_default);
			choosePhotoImage.setImageResource(R.drawable.btn_brand_image_pressed);
		}else{
			moreLayoutState = 0;
			mMorelayout.setVisibility(View.GONE);	
			choosePhotoImage.setImageResource(R.drawable.btn_brand_image_default);
		}
	}
}
