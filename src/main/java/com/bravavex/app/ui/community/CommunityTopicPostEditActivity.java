/*
 * Screen for writing a new topic post, or a comment or reply on one. It collects a title, body
 * text with emoticons from a ten-page grid panel, and up to six photos, then builds a
 * CommunityTopicPost or CommunityTopicPostComment and hands it to TopicPostPublishTask, whose
 * outcome comes back through onResult. init reads the edit_type extra to pick the mode (1 post, 2
 * comment, 3 reply), loads the target post or topic, and can pre-fill photo slot 1 when the screen
 * was opened with a photo already taken. Each photo slot is three parallel fields (bitmap, file
 * path, tag data). Tapping a slot stores its number in imgeType and either previews the photo or
 * starts CameraActivity; the camera result passes through PhotoPrettifyActivity and is written
 * back into that slot in onActivityResult. showImage runs after each slot change to pack filled
 * slots toward slot 1 and reveal one empty slot after them.
 */
package com.bravavex.app.ui.community;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

import com.bravavex.app.R;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.community.publish.TopicPostPublishTask;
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
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.release.ReleaseHelpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields and helpers not declared here, such as mCommentTitle, mCommentContent, the emoticon pager
 * and dot views, gView1 to gView10, grids, baseApplication, tintManager, mCurrAddress and
 * showTopToast, come from the superclass chain. ResultListener lets the publish task report its
 * outcome back to onResult.
 */
public class CommunityTopicPostEditActivity extends AbstractCommunityTopicPostEditActivity implements ResultListener<CommunityTopicPost> {
	
	/**
	 * Tag used by LogUtil for the request-code trace in onActivityResult and the success or
	 * failure lines in onResult.
	 */
	private final String TAG = "CommunityTopicPostEditActivity";
	
	/**
	 * Request codes for the photo flow: 1 starts the camera, 3 sends a fresh shot to
	 * PhotoPrettifyActivity, and 2 re-edits a photo already in a slot. onActivityResult also
	 * handles the literal code 11 used for the help screen.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;

	private static final int REQUEST_CODE_PRETTIFY = 2;
	
    /**
     * Created lazily by showHideLoadingDialog on the first show and reused for later shows and
     * hides.
     */
    private LoadingDialog dialogUtil;

	/**
	 * The back images come in pairs for the plain and tinted headers; init swaps the visible pair
	 * when fromType is 1.
	 */
	private ImageView mBackImg,mBackImg1,mBackImg12;
	private LinearLayout mBackLayout;
	private TextView mViewTitleName, mViewTitleName2;
	
	private TextView mHelpImage;
	private TextView mHelpTxt;
	private RelativeLayout mHelpLayout;
	
	/**
	 * Emoticon panel state: 0 while mViewpageLinearlayout is hidden, 1 while it is shown. The
	 * emoticon button toggles it, and back() resets it.
	 */
	int mViewPageFlag = 0;
	LinearLayout mViewpageLinearlayout;
	int length4Byte = 0;

	private ImageView mImage1,mImage2,mImage3,mImage4, mImage5, mImage6;
	private RelativeLayout mImageLayout1,mImageLayout2,mImageLayout3,mImageLayout4, mImageLayout5, mImageLayout6;
	private LinearLayout mImageLayoutItem2;
	private RelativeLayout mEmotionoIcon;
	RelativeLayout mButtomLayout;
	/** 发送按钮 */
	private Button mCommentOkLayout, mCommentOkLayout2;
	private LinearLayout mBackLayout2;
	MessageDialog gagDialog;
	private ImageView mBackImg2;
	/** 评论标题 */
	private LinearLayout mPostTitleLayout;
	/** 标题长度显示 */
	TextView mCommentTitleLen;
	/** 评论文本长度显示 */
	TextView mCommentContentLen;
	ImageView mEmotionoIconIv;
	
	/**
	 * Sent as the traffic way of a new post. It keeps 0 unless other code writes this public field
	 * before sending.
	 */
	public int travelWay = 0;
	/**
	 * Topic for a new post, read from topic_id with a default of 1. The value 6 hides the title
	 * row and skips the title checks in commentOnClick. In comment and reply mode it stays 1, so
	 * the fixed title is still validated there.
	 */
	private long mTopicId = 1;
	/**
	 * Post being commented on and comment being replied to, both read from the intent in modes 2
	 * and 3. commentOnClick sends a comment only when mTopicPostId is not 0.
	 */
	private long mTopicPostId = 0, mTargetCommentId = 0;
    /** 话题*/
    private CommunityTopicPost mTopicPost;
    /** 评论 */
	private CommunityTopicPostComment targetComment;
	
	/**
	 * Fetched from the system on first use by hideSoftInputFromWindow and then cached.
	 */
	private InputMethodManager imm;
	/** 当前Activity页面来源 */
	private int fromCode = -1;
	/**
	 * Set in onDestroy so that a publish result arriving later returns early in onResult.
	 */
	private boolean isDestroy = false;
	
	/** 当前来源 */
	private int fromType;
	
	/**
	 * Time in milliseconds of the last accepted send. It starts at 0, so the first valid send
	 * always passes the two-second check in commentOnClick.
	 */
	private long sendTime;
	
	/**
	 * Source code put under FROM_KEY whenever this screen starts CameraActivity. init compares the
	 * incoming FROM_KEY extra with it to detect that a photo was already taken.
	 */
	public final static int FROM_TOPIC_POST_CAMEAR = 4;// 话题相机
	//传递到拍照页面的来源
	public final static String FROM_KEY = "FROM_CODE";
	
	/**
	 * Static hand-off bitmap set through setSourcePhotoBitmap and passed to PhotoPrettifyActivity
	 * after the camera returns. Because it is static it outlives an instance, so init clears it
	 * and onDestroy recycles and clears it.
	 */
	protected static Bitmap sourcePhotoBitmap = null;
	/**
	 * Slot N is made of sourcePhotoBitmapN, photoLocationPathN and photoTagsDataN. After each
	 * showImage call, the filled slots are 1 to n with nothing after them.
	 */
	private Bitmap sourcePhotoBitmap1 = null;
	private Bitmap sourcePhotoBitmap2 = null;
	private Bitmap sourcePhotoBitmap3 = null;
	private Bitmap sourcePhotoBitmap4 = null;
	private Bitmap sourcePhotoBitmap5 = null;
	private Bitmap sourcePhotoBitmap6 = null;

	/**
	 * 图片的位置
	 */
	protected String photoLocationPath = null;
	/**
	 * A slot counts as filled in getImagePaths, getImageIds and getImageTags when its path is not
	 * blank; deleteByType marks it empty with an empty string, and showImage uses null.
	 */
	private String photoLocationPath1 = null;
	private String photoLocationPath2 = null;
	private String photoLocationPath3 = null;
	private String photoLocationPath4 = null;
	private String photoLocationPath5 = null;
	private String photoLocationPath6 = null;
	
	/**
	 * Tag data returned by the prettify screen or passed in by the camera source. It can be null
	 * for a filled slot and is then sent as null in the tag list.
	 */
	private String photoTagsData1 = null; //图片标签数据
	private String photoTagsData2 = null;
	private String photoTagsData3 = null; //图片标签数据
	private String photoTagsData4 = null;
	private String photoTagsData5 = null; //图片标签数据
	private String photoTagsData6 = null;
	
	/** 点击的图片 1:第一张图片； 2：第二张图片，依此类推 */
	private int imgeType;
	
	private ImageView ivDeleteContent;//删除文字内容
	RelativeLayout mRlDeleteContent;
	
	/**
	 * Built once with a translucent, no-title theme and reused; photoPreview sets its content view
	 * again on each call.
	 */
	protected Dialog photoPreviewDialog = null;//点击大图时返回的dialog
	/**
	 * Read from edit_type with default 1: 1 builds a new post, 2 a comment, 3 a reply. 2 and 3
	 * differ here only in hints and result messages.
	 */
	private int editType;//编辑类型
	/**
	 * routeCode and goBackType are read from the intent only when the screen was opened from the
	 * topic camera. Otherwise routeCode stays null and goBackType 0 in the post that is built.
	 */
	private Long routeCode;//线路id
	private int goBackType;//去程，返程，标志位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_topic_post_comment);
		findViewById();
		init();
		setListener();
	}

	/**
	 * Binds two copies of the header controls (back layout, OK button, title), one per header bar.
	 * Both copies get the same titles and listeners, so whichever bar is visible works the same.
	 */
	@Override
	protected void findViewById() {
		mBackLayout = (LinearLayout) findViewById(R.id.comment_back);
		mBackImg = (ImageView) findViewById(R.id.comment_back_img);
		mBackImg1 = (ImageView) findViewById(R.id.comment_back_img1);
		mCommentOkLayout = (Button) findViewById(R.id.comment_ok_layout);
		mViewTitleName = (TextView) findViewById(R.id.comment_title);
		
		mBackLayout2 = (LinearLayout) findViewById(R.id.comment_back2);
		mBackImg2 = (ImageView) findViewById(R.id.comment_back_img2);
		mBackImg12 = (ImageView) findViewById(R.id.comment_back_img12);
		mCommentOkLayout2 = (Button) findViewById(R.id.comment_ok_layout2);
		mViewTitleName2 = (TextView) findViewById(R.id.comment_title2);
		
		ivDeleteContent = (ImageView) findViewById(R.id.iv_delete_content);//删除文字内容按钮
		mRlDeleteContent = (RelativeLayout) findViewById(R.id.rl_delete_content);
		
		mButtomLayout = (RelativeLayout) findViewById(R.id.buttom_first_layout);
		
		mHelpLayout = (RelativeLayout) findViewById(R.id.taffic_help_layout);
		mHelpImage = (TextView) findViewById(R.id.taffic_help_image);
		mHelpTxt= (TextView) findViewById(R.id.taffic_help_txt);
		
		// The six slot images and their layouts are addressed by number 1 to 6 throughout, and
		// mImageLayoutItem2 is the container shown from slot 4 on.
		mImage1 = (ImageView) findViewById(R.id.image1);
		mImage2 = (ImageView) findViewById(R.id.image2);
		mImage3 = (ImageView) findViewById(R.id.image3);
		mImage4 = (ImageView) findViewById(R.id.image4);
		mImage5 = (ImageView) findViewById(R.id.image5);
		mImage6 = (ImageView) findViewById(R.id.image6);
		mImageLayout1 = (RelativeLayout) findViewById(R.id.comment_image1_layout);
		mImageLayout2 = (RelativeLayout) findViewById(R.id.comment_image2_layout);
		mImageLayout3 = (RelativeLayout) findViewById(R.id.comment_image3_layout);
		mImageLayoutItem2 = (LinearLayout) findViewById(R.id.second_Image_layout_item2);
		mImageLayout4 = (RelativeLayout) findViewById(R.id.comment_image4_layout);
		mImageLayout5 = (RelativeLayout) findViewById(R.id.comment_image5_layout);
		mImageLayout6 = (RelativeLayout) findViewById(R.id.comment_image6_layout);
		
		mPostTitleLayout = (LinearLayout) findViewById(R.id.comment_title_layout);
		mCommentTitle = (EditText) findViewById(R.id.comment_title_et);
		mCommentTitleLen = (TextView) findViewById(R.id.comment_title_len);
		mCommentContent = (EditText) findViewById(R.id.comment_content_et);
		mCommentContentLen = (TextView) findViewById(R.id.comment_content_len);
		mEmotionoIcon = (RelativeLayout) findViewById(R.id.comment_emotioicon_image_layout);
		mEmotionoIconIv = (ImageView) findViewById(R.id.comment_emotioicon_image);
		mViewpageLinearlayout = (LinearLayout) findViewById(R.id.viewpage_ll);
		pressionViewPager = (ViewPager) findViewById(R.id.pagerFace);
		d1_image = (ImageView) findViewById(R.id.d1_image);
		d2_image = (ImageView) findViewById(R.id.d2_image);
		d3_image = (ImageView) findViewById(R.id.d3_image);
		d4_image = (ImageView) findViewById(R.id.d4_image);
		d5_image = (ImageView) findViewById(R.id.d5_image);
		d6_image = (ImageView) findViewById(R.id.d6_image);
		d7_image = (ImageView) findViewById(R.id.d7_image);
		d8_image = (ImageView) findViewById(R.id.d8_image);
		d9_image = (ImageView) findViewById(R.id.d9_image);
		d10_image = (ImageView) findViewById(R.id.d10_image);
		// Ten emoticon pages are inflated from the same grid layout; init fills them and
		// setListener gives each page its own text group.
		gView1 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView2 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView3 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView4 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView5 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView6 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView7 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView8 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView9 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		gView10 = (GridView) LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		
		//样式处理
		final View headerBar = this.findViewById(R.id.header_bar);
		final View headerTintBar = this.findViewById(R.id.header_tint_bar);
		// When tintManager exists, the tinted header replaces the plain one and takes the cached
		// navigation color, and both of its buttons take the cached icon background.
		if(tintManager != null){
			headerBar.setVisibility(View.GONE);
			headerTintBar.setVisibility(View.VISIBLE);
			headerTintBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			mCommentOkLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}
	
	/**
	 * Picks one of two sets of dimensions from the cached text display type: 1 selects the first
	 * set, and any other value selects the second.
	 */
	private void setTextSize(){
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), mViewTitleName, R.dimen.tip_text_big);
			StringUtils.setTextSizeFromDimen(getResources(), mViewTitleName2, R.dimen.tip_text_big);
			
			StringUtils.setTextSizeFromDimen(getResources(), mCommentOkLayout, R.dimen.tip_text_small_big);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentOkLayout2, R.dimen.tip_text_small_big);
			
			StringUtils.setTextSizeFromDimen(getResources(), mCommentTitle, R.dimen.text_small_big);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentContent, R.dimen.text_small_big);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentTitleLen, R.dimen.tip_text_nom);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentContentLen, R.dimen.tip_text_nom);
			StringUtils.setTextSizeFromDimen(getResources(), mHelpTxt, R.dimen.text_nom);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), mViewTitleName, R.dimen.tip_text_big_big);
			StringUtils.setTextSizeFromDimen(getResources(), mViewTitleName2, R.dimen.tip_text_big_big);
			
			StringUtils.setTextSizeFromDimen(getResources(), mCommentOkLayout, R.dimen.tip_text_small);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentOkLayout2, R.dimen.tip_text_small);
			
			StringUtils.setTextSizeFromDimen(getResources(), mCommentTitle, R.dimen.text_small);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentContent, R.dimen.text_small);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentTitleLen, R.dimen.tip_text_middle);
			StringUtils.setTextSizeFromDimen(getResources(), mCommentContentLen, R.dimen.tip_text_middle);
			StringUtils.setTextSizeFromDimen(getResources(), mHelpTxt, R.dimen.text_big_big);
		}
	}
	
	// 隐藏键盘
	public void hideSoftInputFromWindow() {
		// The input method service is looked up only once. Hiding uses the content field's window
		// token, which works whichever field holds the keyboard in this window.
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(mCommentContent.getWindowToken(), 0);
	}

	/**
	 * Maps each slot layout id to its number and stores it in imgeType before calling
	 * photoOnClick, so onActivityResult later knows which slot to fill. Views with other ids do
	 * nothing.
	 */
	public void inCamera(View v){
		switch (v.getId()) {
			case R.id.comment_image1_layout:
				imgeType = 1;
				photoOnClick(1);
				break;
			case R.id.comment_image2_layout:
				imgeType = 2;
				photoOnClick(2);
				break;
			case R.id.comment_image3_layout:
				imgeType = 3;
				photoOnClick(3);
				break;
			case R.id.comment_image4_layout:
				imgeType = 4;
				photoOnClick(4);
				break;
			case R.id.comment_image5_layout:
				imgeType = 5;
				photoOnClick(5);
				break;
			case R.id.comment_image6_layout:
				imgeType = 6;
				photoOnClick(6);
				break;
		}
	}
	
	@Override
	protected void init() {
		// Clear the static hand-off bitmap, which may still hold a value left by an earlier
		// instance of this screen.
		sourcePhotoBitmap = null;
		editType = getIntent().getIntExtra("edit_type", 1);// 默认是发布话题，1
		fromType = getIntent().getIntExtra("fromType", 0);// 跳转code
		// Emoticon texts are requested by page number in setListener, so the parser is set up
		// before any page is filled.
		SmileyParser.init(this, baseApplication);
		
		// Dot indicators in page order; DotPageChangeListener highlights the one for the current
		// pager page.
		List<ImageView> imgs = new ArrayList<ImageView>();
		imgs.add(d1_image);
		imgs.add(d2_image);
		imgs.add(d3_image);
		imgs.add(d4_image);
		imgs.add(d5_image);
		imgs.add(d6_image);
		imgs.add(d7_image);
		imgs.add(d8_image);
		imgs.add(d9_image);
		imgs.add(d10_image);

		// The grid list is created before the ten initGridView calls and handed to the pager
		// adapter after them, so the pager sees the pages in that order.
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
		pressionViewPager.setAdapter(new GridPagerAdapter(this, grids));
		pressionViewPager.addOnPageChangeListener(new DotPageChangeListener(imgs));

		if (editType == 1) { // 发布话题
			mViewTitleName.setText("话题分享");
			mViewTitleName2.setText("话题分享");
			mTopicId = this.getIntent().getLongExtra("topic_id", 1);
		} else if(editType == 2 || editType == 3) {//评论或者回复
			// Modes 2 and 3 need the topicPost extra, since its id is read at once. The title
			// comes from comment_title and is disabled, so only the body is edited and focus goes
			// there.
			mTopicPost = (CommunityTopicPost)getIntent().getSerializableExtra("topicPost");
			mTopicPostId = mTopicPost.getTopicPostId();
			mTargetCommentId = getIntent().getLongExtra("targetCommentId", 0);
			targetComment = (CommunityTopicPostComment)getIntent().getSerializableExtra("targetComment");
			String postTitle = getIntent().getStringExtra("comment_title");
			mViewTitleName.setText("回复话题");
			mViewTitleName2.setText("回复话题");
			mCommentTitle.setText(postTitle);
            mCommentTitle.setEnabled(false);
            mCommentContent.requestFocus();
            if(editType == 2){
                mCommentContent.setHint("输入评论内容...");
            } else {
                mCommentContent.setHint("输入回复内容...");
            }
		}
		// Only a new post in topic 6 hides the title row; commentOnClick skips the title checks
		// for the same topic id.
		if(editType == 1 && mTopicId == 6){//此话题类型不需要发布标题
			mPostTitleLayout.setVisibility(View.GONE);
		}
		// fromType 1 shows the alternate back icons; back() then also plays the bottom-out exit
		// animation.
		if (fromType == 1) {
			mBackImg.setVisibility(View.GONE);
			mBackImg2.setVisibility(View.GONE);
			mBackImg1.setVisibility(View.VISIBLE);
			mBackImg12.setVisibility(View.VISIBLE);
		}
		// Counters start at half of each configured limit and count down in the text watchers. For
		// a limit of 200 the counter starts at 100 and shows 90 after ten characters.
		mCommentTitleLen.setText(""+ConfigCons.V_TOPIC_POST_TITLE_LEN/2);
        mCommentContentLen.setText(""+ConfigCons.V_TOPIC_POST_CONTENT_LEN/2);
        fromCode = getIntent().getIntExtra(FROM_KEY, -1);
        // Opened from the topic camera: slot 1 takes the intent's tag data and image path, route
        // and direction are kept for the post, and showImage lays out the slots. If the bitmap
        // cannot be loaded, showImage treats slot 1 as empty and clears it.
        if(fromCode == FROM_TOPIC_POST_CAMEAR){
           //从话题相机进入
        	photoTagsData1 = this.getIntent().getStringExtra("data");//拍照标签数据
        	photoLocationPath1 = this.getIntent().getStringExtra("imagePath");//上传的图片位置
        	routeCode = this.getIntent().getLongExtra("routeCode", 0L);//线路id
        	goBackType = this.getIntent().getIntExtra("goBackType", 0);//去程，返程，
        	sourcePhotoBitmap1 = LocationImageUtil.getBitmap(photoLocationPath1, baseApplication);
        	showImage();
        	// A fixed title is written and focus moves to the body, so the user can type the text
        	// straight away.
        	mCommentTitle.setText("#随手拍#");
        	mCommentContent.requestFocus();
        }
	}
	
	/**
	 * A slot with a bitmap opens the preview. An empty slot, or any number outside 1 to 6, starts
	 * CameraActivity under REQUEST_CODE_CAMERA, and the result is later stored in the slot held in
	 * imgeType.
	 */
	private void photoOnClick(int viewType){
		if(viewType == 1){
			if(sourcePhotoBitmap1 != null){
				photoPreview(viewType);
			}else{
				Intent intent = new Intent(CommunityTopicPostEditActivity.this,
					        CameraActivity.class);
			    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
			    startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else if(viewType == 2){
			if(sourcePhotoBitmap2 != null){
				photoPreview(viewType);
			}else{
				Intent intent = new Intent(CommunityTopicPostEditActivity.this,
					        CameraActivity.class);
			    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
			    startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else if(viewType == 3){
			if(sourcePhotoBitmap3 != null){
				photoPreview(viewType);
			}else{
				Intent intent = new Intent(CommunityTopicPostEditActivity.this,
					        CameraActivity.class);
			    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
			    startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else if(viewType == 4){
			if(sourcePhotoBitmap4 != null){
				photoPreview(viewType);
			}else{
				Intent intent = new Intent(CommunityTopicPostEditActivity.this,
					        CameraActivity.class);
			    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
			    startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else if(viewType == 5){
			if(sourcePhotoBitmap5 != null){
				photoPreview(viewType);
			}else{
				Intent intent = new Intent(CommunityTopicPostEditActivity.this,
					        CameraActivity.class);
			    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
			    startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else if(viewType == 6){
			if(sourcePhotoBitmap6 != null){
				photoPreview(viewType);
			}else{
				Intent intent = new Intent(CommunityTopicPostEditActivity.this,
					        CameraActivity.class);
			    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
			    startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		} else {
			Intent intent = new Intent(CommunityTopicPostEditActivity.this,
				        CameraActivity.class);
		    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
		    startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}
	
	/**
	 * Shows the slot's bitmap full screen with reshoot, edit, erase and delete actions. Because
	 * the dialog is reused, the views are looked up and listeners attached again on every call;
	 * the listeners capture viewType so each acts on the slot that was tapped.
	 */
	private void photoPreview(final int viewType){
		//创建预览对话框
    	if(photoPreviewDialog == null){
    		photoPreviewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    	}
    	photoPreviewDialog.setContentView(R.layout.activity_image_preview);
    	
    	//设置样式
		ImageView iv = (ImageView) photoPreviewDialog.findViewById(R.id.iv);
		final TextView tv_reshoot = (TextView) photoPreviewDialog.findViewById(R.id.tv_reshoot);
		final TextView tv_locate = (TextView) photoPreviewDialog.findViewById(R.id.tv_locate);
		final TextView tv_erase = (TextView) photoPreviewDialog.findViewById(R.id.tv_erase);
		final TextView tv_deleteView = (TextView) photoPreviewDialog.findViewById(R.id.tv_delete);
		View viewTitle = photoPreviewDialog.findViewById(R.id.header_bar);
		View tintBar = photoPreviewDialog.findViewById(R.id.header_tint_bar);
        // The tinted title bar is used only when the title style is above 1 and the device runs
        // KitKat or later, the level that introduced translucent status bars.
        if(DataCacheUtil.getTitleStyle(this)>1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        	viewTitle.setVisibility(View.GONE);
        	tintBar.setVisibility(View.VISIBLE);
        	DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
        	tintBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
        	tv_deleteView.setBackgroundResource(DataCacheUtil.getIconResA(this));
        	tv_erase.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
        if(DataCacheUtil.getTxtShowType(this)==1){
        	StringUtils.setTextSizeFromDimen(getResources(), tv_reshoot, R.dimen.text_view_big);
        	StringUtils.setTextSizeFromDimen(getResources(), tv_erase, R.dimen.text_view_big);
        	StringUtils.setTextSizeFromDimen(getResources(), tv_locate, R.dimen.text_view_big);
        	StringUtils.setTextSizeFromDimen(getResources(), tv_deleteView, R.dimen.text_view_big);
        }else{
        	StringUtils.setTextSizeFromDimen(getResources(), tv_reshoot, R.dimen.text_view);
        	StringUtils.setTextSizeFromDimen(getResources(), tv_erase, R.dimen.text_view);
        	StringUtils.setTextSizeFromDimen(getResources(), tv_locate, R.dimen.text_view);
        	StringUtils.setTextSizeFromDimen(getResources(), tv_deleteView, R.dimen.text_view);
        }
		//设置数据
		iv.setImageBitmap(getBitmapByType(viewType));
		photoPreviewDialog.show();
		
		//点击事件
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
			}
		});
		// Reshoot opens the camera again. imgeType still holds this slot, so the new photo
		// replaces it.
		tv_reshoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
				Intent intent = new Intent(CommunityTopicPostEditActivity.this, CameraActivity.class);
			    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
			    startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		});
		// If the slot has tag data, PhotoPrettifyActivity opens in edit mode with that data;
		// otherwise it opens in camera mode. Both return under REQUEST_CODE_PRETTIFY and are
		// written back into slot imgeType.
		tv_locate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
				String data = getPhotoTagsData(viewType);
				if(!StringUtils.isBlank(data)){//编辑图片
					// The bitmap goes through the prettify screen's static setter, not the intent,
					// before the screen is started.
					PhotoPrettifyActivity.setSourcePhotoBitmap(getBitmapByType(viewType));
					Intent intent = new Intent(CommunityTopicPostEditActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_EDIT_TYPE);
					intent.putExtra("data", data);
					startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				}else{
					PhotoPrettifyActivity.setSourcePhotoBitmap(getBitmapByType(viewType));
					Intent intent = new Intent(CommunityTopicPostEditActivity.this, PhotoPrettifyActivity.class);
					intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_CAMERA_TYPE);
					startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				}
			}
		});
		// Erase only closes the dialog.
		tv_erase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
				
			}
		});
		// Delete empties the slot, and deleteByType then repacks the remaining photos through
		// showImage.
		tv_deleteView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPreviewDialog.dismiss();
				deleteByType(viewType);
			}
		});
	}
	
	/**
	 * Maps slot numbers 1 to 6 to their bitmaps; any other value gives null, which shows an empty
	 * preview.
	 */
	final Bitmap getBitmapByType(int type){
		if(type==1){
			return sourcePhotoBitmap1;
		}else if(type==2){
			return sourcePhotoBitmap2;
		}else if(type==3){
			return sourcePhotoBitmap3;
		}else if(type==4){
			return sourcePhotoBitmap4;
		}else if(type==5){
			return sourcePhotoBitmap5;
		}else if(type==6){
			return sourcePhotoBitmap6;
		}else{
			return null;
		}
	}
	
	/**
	 * Same mapping for tag data. Numbers outside 1 to 6 give an empty string, which photoPreview
	 * treats as blank and opens the prettify screen in camera mode.
	 */
	final String getPhotoTagsData(int type){
		if(type==1){
			return photoTagsData1;
		}else if(type==2){
			return photoTagsData2;
		}else if(type==3){
			return photoTagsData3;
		}else if(type==4){
			return photoTagsData4;
		}else if(type==5){
			return photoTagsData5;
		}else if(type==6){
			return photoTagsData6;
		}else{
			return "";
		}
	}
	
	/**
	 * Empties one slot by nulling its bitmap, blanking its path and tags and clearing its image
	 * view, then showImage moves later slots down. Example: with slots 1 to 3 filled, deleting 2
	 * leaves 1 and 3, which become 1 and 2, and slot 3 shows as the empty add slot.
	 */
	final void deleteByType(int type){
		if(type == 1){
			sourcePhotoBitmap1 = null;
			photoLocationPath1 = "";
			photoTagsData1 = "";
			mImage1.setImageBitmap(null);
		}else if(type == 2){
			sourcePhotoBitmap2 = null;
			photoLocationPath2 = "";
			photoTagsData2 = "";
			mImage2.setImageBitmap(null);
		}else if(type == 3){
			sourcePhotoBitmap3 = null;
			photoLocationPath3 = "";
			photoTagsData3 = "";
			mImage3.setImageBitmap(null);
		}else if(type == 4){
			sourcePhotoBitmap4 = null;
			photoLocationPath4 = "";
			photoTagsData4 = "";
			mImage4.setImageBitmap(null);
		}else if(type == 5){
			sourcePhotoBitmap5 = null;
			photoLocationPath5 = "";
			photoTagsData5 = "";
			mImage5.setImageBitmap(null);
		}else if(type == 6){
			sourcePhotoBitmap6 = null;
			photoLocationPath6 = "";
			photoTagsData6 = "";
			mImage6.setImageBitmap(null);
		}
		
		showImage();
	}
	
	/**
	 * Closes the emoticon panel if it is open, reports RESULT_CANCELED and finishes. The
	 * transition override comes after finish so the exit uses the fade and bottom-out animations
	 * when fromType is 1.
	 */
	final void back(){
		if(mViewPageFlag == 1) {
			mViewpageLinearlayout.setVisibility(View.GONE);
			mViewPageFlag = 0;
		}
		this.setResult(RESULT_CANCELED);
		finish();
		if(fromType==1){
			this.overridePendingTransition(R.anim.fade, R.anim.push_bottom_out);//退出的时候加载一个效果
		}
	}
	
	/**
	 * Send handler for both OK buttons. The checks run in order: gag status, network, title
	 * (skipped for topic 6), content, then the two-second repeat guard. Each failed check shows a
	 * message or dialog and returns before anything is sent.
	 */
	final void commentOnClick() {
		if (baseApplication.getUserMainInfo().getGagStatus() == 1) {
			showGagStatusDialog();
		} else {
			// City codes stay null and coordinates stay 0 when the application has no user
			// location or no current city.
			Long cityCode = null, opertionCode = null;
			double mCurrLat = 0, mCurrLon = 0;
			if (baseApplication.userLocation != null) {
				cityCode = baseApplication.userLocation.getCurrCityCode();
				mCurrLat = baseApplication.userLocation.getCurrLat();
				mCurrLon = baseApplication.userLocation.getCurrLng();
			}
			
			if (baseApplication.currentCity != null) {
				opertionCode = baseApplication.currentCity.getCode();
			}
			
			if (!NetworkUtil.isNetworkAvailable(CommunityTopicPostEditActivity.this)) { // 网络不可用
				showTopToast(getString(R.string.str_network_not_available));
			} else {
				String title = mCommentTitle.getText().toString().trim();
				// The title must be between 1 and the full V_TOPIC_POST_TITLE_LEN as counted by
				// CollectionUtils.checkLength, while the on-screen counter is based on half that
				// limit.
				if (mTopicId != 6) {
					if (StringUtils.isBlank(title)) { // 内容为空
						showTopToast(getString(R.string.custom_post_title_empty));
						return;
					} else if (!CollectionUtils.checkLength(title, 1, ConfigCons.V_TOPIC_POST_TITLE_LEN)) {
						showTopToast(getString(R.string.custom_post_title_max));
						mCommentTitle.setSelection(mCommentTitle.getText().toString().length());
						mCommentContent.requestFocus();
						return;
					}
				}
				// The body is trimmed before the blank and length checks, and it is this trimmed
				// text that is sent.
				String content = mCommentContent.getText().toString().trim();
				if (StringUtils.isBlank(content)) { // 内容为空
					showTopToast(getString(R.string.custom_post_content_empty));
					mCommentContent.requestFocus();
				} else if (!CollectionUtils.checkLength(content, 1, ConfigCons.V_TOPIC_POST_CONTENT_LEN)) {
					showTopToast(getString(R.string.custom_post_content_max));
					mCommentContent.setSelection(content.length());
					mCommentContent.requestFocus();
				} else {
					// The guard comes after validation, so rejected attempts do not move sendTime.
					// Example: after a send at time t, a tap at t plus 1500 ms is ignored, and one
					// at t plus 2500 ms is sent.
					long sendTimeTemp = System.currentTimeMillis();
					long diffTime = sendTimeTemp - sendTime;
					if (diffTime < 2000) {
						return;
					} else {
						sendTime = System.currentTimeMillis();
					}
					// New post: the publisher fields are copied from the user info, hot, featured
					// and pinned flags are 0 and status is 1. Both publish and update times are
					// set to now.
					if(editType == 1){//发布话题
						CommunityTopicPost topicPost = new CommunityTopicPost();
						UserMainInfoVO user = baseApplication.getUserMainInfo();
						topicPost.setPostPublisherAnonymousName(user.getAnonymousName());
						topicPost.setTopicId(mTopicId);
						topicPost.setPostPublisherId(user.getUserId());
						topicPost.setPostPublisherNickName(user.getNickName());
						topicPost.setPostPublisherImageId(user.getHeadImg());
						topicPost.setPostPublisherSex(user.getSex());
						topicPost.setLevel(user.getLevel());
						topicPost.setPostContext(content);
						topicPost.setTopicPostTitle(title);
						topicPost.setPostPublishDateTime(DateUtils.nowDateTime());
						topicPost.setPostLastUpdatetime(DateUtils.nowDateTime());
						topicPost.setLocationAddress(mCurrAddress);
						topicPost.setTrafficeWay(travelWay);
						topicPost.setCityCode(cityCode);
						topicPost.setOptCityCode(opertionCode);
						topicPost.setRouteCode(routeCode);
						topicPost.setGoBackType(goBackType);
						topicPost.setLat(mCurrLat);
						topicPost.setLng(mCurrLon);
						topicPost.setHotStatus(0);
						topicPost.setJingHuaStatus(0);
						topicPost.setZhiDingStatus(0);
						topicPost.setPostStatus(1);
						// Image fields are set only when at least one slot has a path. The same
						// generated id string goes to both image id setters, so the ids and the
						// colon-joined paths stay in the same slot order.
						String imageLocations = getImagePaths();
						if(!StringUtils.isBlank(imageLocations)){
							topicPost.setPostImageLocation(imageLocations);
							String imageIds = getImageIds();
							topicPost.setPostImageId(imageIds);
							topicPost.setPostImageIds(imageIds);
							topicPost.setPostPhotoTagsData(getImageTags());
						}
						
						// Only the new-post branch shows the loading dialog; onResult hides it for
						// either branch. Operation 1 carries the post with a null comment.
						showHideLoadingDialog(true);
						TopicPostPublishTask topicPostPublishTask = new TopicPostPublishTask(this.getResources(), 
								baseApplication, this, topicPost, null, 1, this);
						topicPostPublishTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					} else if((editType == 2
							|| editType == 3) && mTopicPostId != 0){//评论、回复
						// Comment or reply: the target comment id and object come from the intent,
						// and are 0 and null when those extras are absent.
						CommunityTopicPostComment topicPostComment = new CommunityTopicPostComment();
						UserMainInfoVO user = baseApplication.getUserMainInfo();
						topicPostComment.setCommentUserAnonymousName(user.getAnonymousName());
						topicPostComment.setCommentUserId(user.getUserId());
						topicPostComment.setCommentContent(content);
						topicPostComment.setCommentDateTime(DateUtils.nowDateTime());
						topicPostComment.setCommentStatus(1);
						topicPostComment.setTopicPostId(mTopicPostId);
						topicPostComment.setTargetCommentId(mTargetCommentId);
						topicPostComment.setTargetComment(targetComment);
						topicPostComment.setCommentUserImageId(user.getHeadImg());
						topicPostComment.setCommentUserNickName(user.getNickName());
						topicPostComment.setCommentUserSex(user.getSex());
						topicPostComment.setCommentDateTime(DateUtils.nowDateTime());
						topicPostComment.setLevel(user.getLevel());
						topicPostComment.setCityCode(cityCode);
						topicPostComment.setLocationAddress(mCurrAddress);
						// Images are attached the same way as for a post, with one id per path.
						String imageLocations = getImagePaths();
						if(!StringUtils.isBlank(imageLocations)){
							topicPostComment.setCommentImageLocation(imageLocations);
							topicPostComment.setCommentImageId(getImageIds());
							topicPostComment.setCommentPhotoTagsData(getImageTags());
						}
						// Operation 2 carries this comment with a null post; no loading dialog is
						// shown for it.
						TopicPostPublishTask topicPostPublishTask = new TopicPostPublishTask(this.getResources(), 
								baseApplication, this, null, topicPostComment, 2, this);
						topicPostPublishTask.executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				}
			}
		}
	}
	
	/**
	 * 取得每张图片的随机id，用：隔开
	 */
	private String getImageIds(){
		// Builds one random key per filled slot, joined by colons in slot order, so the ids line
		// up with getImagePaths. A fresh set of keys is made on every call. Once showImage has
		// packed the slots, slot 1 is filled whenever any slot is, so the string does not start
		// with a colon.
		String paths = "";
		if(!StringUtils.isBlank(photoLocationPath1)){
			paths = paths+FileUtils.createRandomKey();
		}
		if(!StringUtils.isBlank(photoLocationPath2)){
			paths = paths+":"+FileUtils.createRandomKey();
		}
		if(!StringUtils.isBlank(photoLocationPath3)){
			paths = paths+":"+FileUtils.createRandomKey();
		}
		if(!StringUtils.isBlank(photoLocationPath4)){
			paths = paths+":"+FileUtils.createRandomKey();
		}
		if(!StringUtils.isBlank(photoLocationPath5)){
			paths = paths+":"+FileUtils.createRandomKey();
		}
		if(!StringUtils.isBlank(photoLocationPath6)){
			paths = paths+":"+FileUtils.createRandomKey();
		}
		return paths;
	}
	
	/**
	 * 取得图片的路径，用：隔开
	 */
	private String getImagePaths(){
		// Colon-joined paths of the filled slots in slot order. Example: a.jpg and b.jpg in slots
		// 1 and 2 give a.jpg:b.jpg. No photos give an empty string, which makes commentOnClick
		// skip all image fields.
		String paths = "";
		if(!StringUtils.isBlank(photoLocationPath1)){
			paths = paths+photoLocationPath1;
		}
		if(!StringUtils.isBlank(photoLocationPath2)){
			paths = paths+":"+photoLocationPath2;
		}
		if(!StringUtils.isBlank(photoLocationPath3)){
			paths = paths+":"+photoLocationPath3;
		}
		if(!StringUtils.isBlank(photoLocationPath4)){
			paths = paths+":"+photoLocationPath4;
		}
		if(!StringUtils.isBlank(photoLocationPath5)){
			paths = paths+":"+photoLocationPath5;
		}
		if(!StringUtils.isBlank(photoLocationPath6)){
			paths = paths+":"+photoLocationPath6;
		}
		return paths;
	}
	
	/**
	 * 取得所有的图片标签数据
	 */
	private List<String> getImageTags(){
		// One entry per filled slot, in the same order as getImagePaths. An entry is null or empty
		// when no tag data came back for that photo.
		List<String> Tags = new ArrayList<String>();
		if(!StringUtils.isBlank(photoLocationPath1)){
			Tags.add(photoTagsData1);
		}
		if(!StringUtils.isBlank(photoLocationPath2)){
			Tags.add(photoTagsData2);
		}
		if(!StringUtils.isBlank(photoLocationPath3)){
			Tags.add(photoTagsData3);
		}
		if(!StringUtils.isBlank(photoLocationPath4)){
			Tags.add(photoTagsData4);
		}
		if(!StringUtils.isBlank(photoLocationPath5)){
			Tags.add(photoTagsData5);
		}
		if(!StringUtils.isBlank(photoLocationPath6)){
			Tags.add(photoTagsData6);
		}
		return Tags;
	}
	
	private void showImage(){
		// Collects each slot that has both a bitmap and a non-blank path, in slot order, then
		// rewrites all six slots from those lists so filled slots come first and the rest are
		// null. Visible layouts are the filled count plus one empty add slot, capped at six, and
		// the second-row container appears once slot 4 is needed.
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> imagePaths = new ArrayList<String>();
		List<String> imageTags = new ArrayList<String>();
		if(sourcePhotoBitmap1 != null && !StringUtils.isBlank(photoLocationPath1)){
			bitmaps.add(sourcePhotoBitmap1);
			imagePaths.add(photoLocationPath1);
			imageTags.add(photoTagsData1);
		}
		if(sourcePhotoBitmap2 != null && !StringUtils.isBlank(photoLocationPath2)){
			bitmaps.add(sourcePhotoBitmap2);
			imagePaths.add(photoLocationPath2);
			imageTags.add(photoTagsData2);
		}
		if(sourcePhotoBitmap3 != null && !StringUtils.isBlank(photoLocationPath3)){
			bitmaps.add(sourcePhotoBitmap3);
			imagePaths.add(photoLocationPath3);
			imageTags.add(photoTagsData3);
		}
		if(sourcePhotoBitmap4 != null && !StringUtils.isBlank(photoLocationPath4)){
			bitmaps.add(sourcePhotoBitmap4);
			imagePaths.add(photoLocationPath4);
			imageTags.add(photoTagsData4);
		}
		if(sourcePhotoBitmap5 != null && !StringUtils.isBlank(photoLocationPath5)){
			bitmaps.add(sourcePhotoBitmap5);
			imagePaths.add(photoLocationPath5);
			imageTags.add(photoTagsData5);
		}
		if(sourcePhotoBitmap6 != null && !StringUtils.isBlank(photoLocationPath6)){
			bitmaps.add(sourcePhotoBitmap6);
			imagePaths.add(photoLocationPath6);
			imageTags.add(photoTagsData6);
		}
		// No photos: every slot field is nulled, and only slot 1 is visible, as the add button.
		if(bitmaps.size() == 0){
			sourcePhotoBitmap1 = null;
			sourcePhotoBitmap2 = null;
			sourcePhotoBitmap3 = null;
			sourcePhotoBitmap4 = null;
			sourcePhotoBitmap5 = null;
			sourcePhotoBitmap6 = null;
			photoLocationPath1 = null;
			photoLocationPath2 = null;
			photoLocationPath3 = null;
			photoLocationPath4 = null;
			photoLocationPath5 = null;
			photoLocationPath6 = null;
			photoTagsData1 = null;
			photoTagsData2 = null;
			photoTagsData3 = null;
			photoTagsData4 = null;
			photoTagsData5 = null;
			photoTagsData6 = null;
			mImageLayout1.setVisibility(View.VISIBLE);
			mImageLayout2.setVisibility(View.GONE);
			mImageLayout3.setVisibility(View.GONE);
			mImageLayoutItem2.setVisibility(View.GONE);
			mImageLayout4.setVisibility(View.GONE);
			mImageLayout5.setVisibility(View.GONE);
			mImageLayout6.setVisibility(View.GONE);
		}else if(bitmaps.size() == 1){
			sourcePhotoBitmap1 = bitmaps.get(0);
			sourcePhotoBitmap2 = null;
			sourcePhotoBitmap3 = null;
			sourcePhotoBitmap4 = null;
			sourcePhotoBitmap5 = null;
			sourcePhotoBitmap6 = null;
			photoLocationPath1 = imagePaths.get(0);
			photoLocationPath2 = null;
			photoLocationPath3 = null;
			photoLocationPath4 = null;
			photoLocationPath5 = null;
			photoLocationPath6 = null;
			photoTagsData1 = imageTags.get(0);
			photoTagsData2 = null;
			photoTagsData3 = null;
			photoTagsData4 = null;
			photoTagsData5 = null;
			photoTagsData6 = null;
			
			mImage1.setImageBitmap(sourcePhotoBitmap1);
			mImage2.setImageBitmap(null);
			mImage3.setImageBitmap(null);
			mImage4.setImageBitmap(null);
			mImage5.setImageBitmap(null);
			mImage6.setImageBitmap(null);
			mImageLayout1.setVisibility(View.VISIBLE);
			mImageLayout2.setVisibility(View.VISIBLE);
			mImageLayout3.setVisibility(View.GONE);
			mImageLayoutItem2.setVisibility(View.GONE);
			mImageLayout4.setVisibility(View.GONE);
			mImageLayout5.setVisibility(View.GONE);
			mImageLayout6.setVisibility(View.GONE);
		}else if(bitmaps.size() == 2){
			sourcePhotoBitmap1 = bitmaps.get(0);
			sourcePhotoBitmap2 = bitmaps.get(1);
			sourcePhotoBitmap3 = null;
			sourcePhotoBitmap4 = null;
			sourcePhotoBitmap5 = null;
			sourcePhotoBitmap6 = null;
			photoLocationPath1 = imagePaths.get(0);
			photoLocationPath2 = imagePaths.get(1);
			photoLocationPath3 = null;
			photoLocationPath4 = null;
			photoLocationPath5 = null;
			photoLocationPath6 = null;
			photoTagsData1 = imageTags.get(0);
			photoTagsData2 = imageTags.get(1);
			photoTagsData3 = null;
			photoTagsData4 = null;
			photoTagsData5 = null;
			photoTagsData6 = null;
			
			mImage1.setImageBitmap(sourcePhotoBitmap1);
			mImage2.setImageBitmap(sourcePhotoBitmap2);
			mImage3.setImageBitmap(null);
			mImage4.setImageBitmap(null);
			mImage5.setImageBitmap(null);
			mImage6.setImageBitmap(null);
			mImageLayout1.setVisibility(View.VISIBLE);
			mImageLayout2.setVisibility(View.VISIBLE);
			mImageLayout3.setVisibility(View.VISIBLE);
			mImageLayoutItem2.setVisibility(View.GONE);
			mImageLayout4.setVisibility(View.GONE);
			mImageLayout5.setVisibility(View.GONE);
			mImageLayout6.setVisibility(View.GONE);
		}else if(bitmaps.size() == 3){
			sourcePhotoBitmap1 = bitmaps.get(0);
			sourcePhotoBitmap2 = bitmaps.get(1);
			sourcePhotoBitmap3 = bitmaps.get(2);
			sourcePhotoBitmap4 = null;
			sourcePhotoBitmap5 = null;
			sourcePhotoBitmap6 = null;
			photoLocationPath1 = imagePaths.get(0);
			photoLocationPath2 = imagePaths.get(1);
			photoLocationPath3 = imagePaths.get(2);
			photoLocationPath4 = null;
			photoLocationPath5 = null;
			photoLocationPath6 = null;
			photoTagsData1 = imageTags.get(0);
			photoTagsData2 = imageTags.get(1);
			photoTagsData3 = imageTags.get(2);
			photoTagsData4 = null;
			photoTagsData5 = null;
			photoTagsData6 = null;
			
			mImage1.setImageBitmap(sourcePhotoBitmap1);
			mImage2.setImageBitmap(sourcePhotoBitmap2);
			mImage3.setImageBitmap(sourcePhotoBitmap3);
			mImage4.setImageBitmap(null);
			mImage5.setImageBitmap(null);
			mImage6.setImageBitmap(null);
			
			mImageLayout1.setVisibility(View.VISIBLE);
			mImageLayout2.setVisibility(View.VISIBLE);
			mImageLayout3.setVisibility(View.VISIBLE);
			mImageLayoutItem2.setVisibility(View.VISIBLE);
			mImageLayout4.setVisibility(View.VISIBLE);
			mImageLayout5.setVisibility(View.GONE);
			mImageLayout6.setVisibility(View.GONE);
		}else if(bitmaps.size() == 4){
			sourcePhotoBitmap1 = bitmaps.get(0);
			sourcePhotoBitmap2 = bitmaps.get(1);
			sourcePhotoBitmap3 = bitmaps.get(2);
			sourcePhotoBitmap4 = bitmaps.get(3);
			sourcePhotoBitmap5 = null;
			sourcePhotoBitmap6 = null;
			photoLocationPath1 = imagePaths.get(0);
			photoLocationPath2 = imagePaths.get(1);
			photoLocationPath3 = imagePaths.get(2);
			photoLocationPath4 = imagePaths.get(3);
			photoLocationPath5 = null;
			photoLocationPath6 = null;
			photoTagsData1 = imageTags.get(0);
			photoTagsData2 = imageTags.get(1);
			photoTagsData3 = imageTags.get(2);
			photoTagsData4 = imageTags.get(3);
			photoTagsData5 = null;
			photoTagsData6 = null;
			
			mImage1.setImageBitmap(sourcePhotoBitmap1);
			mImage2.setImageBitmap(sourcePhotoBitmap2);
			mImage3.setImageBitmap(sourcePhotoBitmap3);
			mImage4.setImageBitmap(sourcePhotoBitmap4);
			mImage5.setImageBitmap(null);
			mImage6.setImageBitmap(null);
			
			mImageLayout1.setVisibility(View.VISIBLE);
			mImageLayout2.setVisibility(View.VISIBLE);
			mImageLayout3.setVisibility(View.VISIBLE);
			mImageLayoutItem2.setVisibility(View.VISIBLE);
			mImageLayout4.setVisibility(View.VISIBLE);
			mImageLayout5.setVisibility(View.VISIBLE);
			mImageLayout6.setVisibility(View.GONE);
		}else if(bitmaps.size() == 5){
			sourcePhotoBitmap1 = bitmaps.get(0);
			sourcePhotoBitmap2 = bitmaps.get(1);
			sourcePhotoBitmap3 = bitmaps.get(2);
			sourcePhotoBitmap4 = bitmaps.get(3);
			sourcePhotoBitmap5 = bitmaps.get(4);
			sourcePhotoBitmap6 = null;
			photoLocationPath1 = imagePaths.get(0);
			photoLocationPath2 = imagePaths.get(1);
			photoLocationPath3 = imagePaths.get(2);
			photoLocationPath4 = imagePaths.get(3);
			photoLocationPath5 = imagePaths.get(4);
			photoLocationPath6 = null;
			photoTagsData1 = imageTags.get(0);
			photoTagsData2 = imageTags.get(1);
			photoTagsData3 = imageTags.get(2);
			photoTagsData4 = imageTags.get(3);
			photoTagsData5 = imageTags.get(4);
			photoTagsData6 = null;
			
			mImage1.setImageBitmap(sourcePhotoBitmap1);
			mImage2.setImageBitmap(sourcePhotoBitmap2);
			mImage3.setImageBitmap(sourcePhotoBitmap3);
			mImage4.setImageBitmap(sourcePhotoBitmap4);
			mImage5.setImageBitmap(sourcePhotoBitmap5);
			mImage6.setImageBitmap(null);
			
			mImageLayout1.setVisibility(View.VISIBLE);
			mImageLayout2.setVisibility(View.VISIBLE);
			mImageLayout3.setVisibility(View.VISIBLE);
			mImageLayoutItem2.setVisibility(View.VISIBLE);
			mImageLayout4.setVisibility(View.VISIBLE);
			mImageLayout5.setVisibility(View.VISIBLE);
			mImageLayout6.setVisibility(View.VISIBLE);
		}else if(bitmaps.size() == 6){
			sourcePhotoBitmap1 = bitmaps.get(0);
			sourcePhotoBitmap2 = bitmaps.get(1);
			sourcePhotoBitmap3 = bitmaps.get(2);
			sourcePhotoBitmap4 = bitmaps.get(3);
			sourcePhotoBitmap5 = bitmaps.get(4);
			sourcePhotoBitmap6 = bitmaps.get(5);
			photoLocationPath1 = imagePaths.get(0);
			photoLocationPath2 = imagePaths.get(1);
			photoLocationPath3 = imagePaths.get(2);
			photoLocationPath4 = imagePaths.get(3);
			photoLocationPath5 = imagePaths.get(4);
			photoLocationPath6 = imagePaths.get(5);
			photoTagsData1 = imageTags.get(0);
			photoTagsData2 = imageTags.get(1);
			photoTagsData3 = imageTags.get(2);
			photoTagsData4 = imageTags.get(3);
			photoTagsData5 = imageTags.get(4);
			photoTagsData6 = imageTags.get(5);
			
			mImage1.setImageBitmap(sourcePhotoBitmap1);
			mImage2.setImageBitmap(sourcePhotoBitmap2);
			mImage3.setImageBitmap(sourcePhotoBitmap3);
			mImage4.setImageBitmap(sourcePhotoBitmap4);
			mImage5.setImageBitmap(sourcePhotoBitmap5);
			mImage6.setImageBitmap(sourcePhotoBitmap6);
			
			mImageLayout1.setVisibility(View.VISIBLE);
			mImageLayout2.setVisibility(View.VISIBLE);
			mImageLayout3.setVisibility(View.VISIBLE);
			mImageLayoutItem2.setVisibility(View.VISIBLE);
			mImageLayout4.setVisibility(View.VISIBLE);
			mImageLayout5.setVisibility(View.VISIBLE);
			mImageLayout6.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Code 11 is checked before the result code. A cancelled prettify of a fresh shot clears the
	 * static hand-off fields. On success, the camera result is sent on to prettify, and the
	 * prettify result is written into slot imgeType.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.logErrorSimple(TAG, "requestCode  =  "+requestCode);
		
		if (requestCode == 11) {
            if(resultCode == RESULT_OK) {
            	CommunityTopicPostEditActivity.this.finish();
            } else {
            	setBtnStyle(false);
            }
		} else if(resultCode != RESULT_OK){
			// Only the fresh-shot prettify clears the hand-off fields; a cancelled camera or a
			// cancelled edit leaves the slots as they were.
			if(requestCode==REQUEST_CODE_CAMERA_PRETTIFY){
				photoLocationPath="";
				sourcePhotoBitmap=null;
			}
		}else if(resultCode == RESULT_OK) {
			// The photo is taken from the static field rather than the intent, so this forwards
			// whatever setSourcePhotoBitmap last stored.
			if(requestCode == REQUEST_CODE_CAMERA){//拍照成功返回
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_TOPIC_POST_FORRESULT);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);//跳转到美化界面
			} else if(requestCode==REQUEST_CODE_PRETTIFY||requestCode==REQUEST_CODE_CAMERA_PRETTIFY){//美化成功返回
				// status 1 asks for a reshoot. The hand-off is cleared and the camera reopened,
				// and imgeType is kept so the next photo goes to the same slot. Any other status
				// stores the returned tags and path into slot imgeType and loads the bitmap from
				// that path.
				int status = data.getIntExtra("status", 0);
				if(status == 1) {//重新拍照
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					Intent intent = new Intent(CommunityTopicPostEditActivity.this,
					        CameraActivity.class);
				    intent.putExtra(FROM_KEY, FROM_TOPIC_POST_CAMEAR);
				    startActivityForResult(intent, REQUEST_CODE_CAMERA);
				} else {
					if(imgeType == 1){
						photoTagsData1 = data.getStringExtra("data");
						photoLocationPath1 = data.getStringExtra("imagePath");
						sourcePhotoBitmap1 = LocationImageUtil.getBitmap(photoLocationPath1, baseApplication);
					}else if(imgeType == 2){
						photoTagsData2 = data.getStringExtra("data");
						photoLocationPath2 = data.getStringExtra("imagePath");
						sourcePhotoBitmap2 = LocationImageUtil.getBitmap(photoLocationPath2, baseApplication);
					}else if(imgeType == 3){
						photoTagsData3 = data.getStringExtra("data");
						photoLocationPath3 = data.getStringExtra("imagePath");
						sourcePhotoBitmap3 = LocationImageUtil.getBitmap(photoLocationPath3, baseApplication);
					}else if(imgeType == 4){
						photoTagsData4 = data.getStringExtra("data");
						photoLocationPath4 = data.getStringExtra("imagePath");
						sourcePhotoBitmap4 = LocationImageUtil.getBitmap(photoLocationPath4, baseApplication);
					}else if(imgeType == 5){
						photoTagsData5 = data.getStringExtra("data");
						photoLocationPath5 = data.getStringExtra("imagePath");
						sourcePhotoBitmap5 = LocationImageUtil.getBitmap(photoLocationPath5, baseApplication);
					}else if(imgeType == 6){//第六张图片
						photoTagsData6 = data.getStringExtra("data");
						photoLocationPath6 = data.getStringExtra("imagePath");
						sourcePhotoBitmap6 = LocationImageUtil.getBitmap(photoLocationPath6, baseApplication);
					}
					
					//显示在列表中的图片
					showImage();
				}
			}
		}
			
	}
	
	/**
	 * Hides the loading dialog before the destroyed check so it is dismissed even when the screen
	 * is gone. Each failing code maps to a message worded for a post or a reply according to
	 * editType.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, CommunityTopicPost topicPost) {
		showHideLoadingDialog(false);
		if(isDestroy) {
			return;
		}
		
		if(resultCode == ResultCode.SUCCESS.getValue()){
			LogUtil.logErrorSimple(TAG, "<<<<<   成功");
			// On success the returned post replaces mTopicPost. The screen finishes after a 500 ms
			// pause on a separate thread, and finish() is called from that thread.
			this.mTopicPost = topicPost;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
					CommunityTopicPostEditActivity.this.finish();
				}
			}).start();
			
		}else if(resultCode == ResultCode.EXIST_SENSITIVE_WORD.getValue()){
			if(editType == 1){
				showTopToast("话题内容不能包含保留字，请重新输入");
			} else {
				showTopToast("回复内容不能包含保留字，请重新输入");
			}
		}else if(resultCode == ResultCode.DIRTY_WORDS.getValue()){
			if(editType == 1){
				showTopToast("话题内容不能包含脏字，请重新输入");
			} else {
				showTopToast("回复内容不能包含脏字，请重新输入");
			}
		}else if(resultCode == ResultCode.COMMUNITY_PUBLISH_REPEAT.getValue()){
			if(editType == 1){
                showTopToast("不能发布相同的帖子");
            } else {
                showTopToast("不能回复相同的内容");
            }			
		}else if(resultCode == ResultCode.USER_GAG.getValue()) {
			showGagStatusDialog();
		}else {
			LogUtil.logErrorSimple(TAG, "<<<<<   失败");
			ToastUtil.showCustomToast(this, "发布失败");
		}
	}

	final void showMsg(String msg) {
		showTopToast(msg);
	}
	
	/** 「发布」按钮点击 */
	final void fabuClick() {
		// Marks the help radio as selected, then opens ReleaseHelpActivity under code 11.
		// onActivityResult finishes this screen when that returns OK and otherwise unmarks the
		// radio.
		setBtnStyle(true);
		Intent intent = new Intent(CommunityTopicPostEditActivity.this, ReleaseHelpActivity.class);
		intent.putExtra("fromType", 11);
		startActivityForResult(intent, 11);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.fade);
	}
	
	private void setBtnStyle(boolean showSelect){
		if(showSelect){
			mHelpImage.setBackgroundResource(R.drawable.radio_btn_select_s);
		} else {
			mHelpImage.setBackgroundResource(R.drawable.radio_btn_nor_s);
		}
	}

	/**
	 * Stores the shared static bitmap that onActivityResult forwards after the camera returns.
	 * Because it is static, it is seen by any instance.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		CommunityTopicPostEditActivity.sourcePhotoBitmap = sourcePhotoBitmap;
	}

	/**
	 * Wires the back and send buttons in pairs, the emoticon toggle and its ten pages, the two
	 * length counters with copy on tap, and the clear button for the body.
	 */
	@Override
	protected void setListener() {
        mBackLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });

		mBackLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
        
        // 显示或隐藏表情面板
        mEmotionoIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Opening the panel hides the soft keyboard first; tapping again hides the panel
                // without bringing the keyboard back.
                if (mViewPageFlag == 0) {
                    hideSoftInputFromWindow();
                    mViewpageLinearlayout.setVisibility(View.VISIBLE);
                    mViewPageFlag = 1;
                } else {
                    mViewpageLinearlayout.setVisibility(View.GONE);
                    mViewPageFlag = 0;
                }
            }
        });
        
        gView1.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the position on page 1 and indexes SmileyParser.getTexts(1). Each other
				// page indexes its own group of texts in the same way.
				CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(1)[arg2], baseApplication);
				// A negative selection start means the field has no cursor, so the span is
				// appended; otherwise it is inserted at the selection start, leaving any selected
				// text in place.
				int cursor = mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
			}
        });
        
        // Pages 2 to 10 repeat the first page's insertion logic, each reading the text group with
        // its own page number.
        gView2.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {				
				CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(2)[arg2], baseApplication);
				int cursor = mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
			}
        });
        gView3.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(3)[arg2], baseApplication);
				int cursor = mCommentContent.getSelectionStart();
				Editable edit =mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
			}
        });
        
        gView4.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(4)[arg2], baseApplication);
				int cursor = mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
			}
        });

        gView5.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(5)[arg2], baseApplication);
            	int cursor = mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
            }
        });
        
        gView6.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(6)[arg2], baseApplication);
            	int cursor = mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
            }
        });
        
        gView7.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(7)[arg2], baseApplication);
            	int cursor =mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
            }
        });
        
        gView8.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(8)[arg2], baseApplication);
            	int cursor =mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
            }
        });
        
        gView9.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(9)[arg2], baseApplication);
            	int cursor = mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
            }
        });
        
        gView10.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	CharSequence s = SmileyParser.getInstance().addSmileySpans(
						SmileyParser.getTexts(10)[arg2], baseApplication);
            	int cursor = mCommentContent.getSelectionStart();
				Editable edit = mCommentContent.getEditableText();
				if (cursor < 0) { // 内容没有焦点时 直接添加到末尾
						edit.append(s);
				} else { // 否则就插入光标所在位置
					edit.insert(cursor, s);
				}
            }
        });
				
        /** 点击“发布”按钮*/
        mCommentOkLayout.setOnClickListener(new OnClickListener() {
            // Both send buttons share commentOnClick, so the repeat guard covers taps on either
            // one.
            public void onClick(View arg0) {
            	commentOnClick();
            }
        });
		
        /** 点击“发布”按钮2*/
        mCommentOkLayout2.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	commentOnClick();
            }
        });

        /** 点击内容长度显示时复制内容*/
        mCommentContentLen.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // Tapping the counter copies the whole body. Before Honeycomb only the older text
                // clipboard exists; later versions store a plain-text ClipData labelled content.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) CommunityTopicPostEditActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    //将数据存在剪切板里
                    cmb.setText(mCommentContent.getText());
                } else {
                    //3.0之后的剪切板框架
                    ClipboardManager cmb = (ClipboardManager) CommunityTopicPostEditActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("content", mCommentContent.getText()));
                }
            }
        });
		
        mCommentContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows half the content limit minus the current length, so it can go negative.
				// For a limit of 200 and 120 characters typed, it shows -20, while the send check
				// uses the full limit.
				mCommentContentLen.setText("" + (ConfigCons.V_TOPIC_POST_CONTENT_LEN / 2 - mCommentContent.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        mCommentContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button is visible only while the body field has focus.
				if(hasFocus){
					mRlDeleteContent.setVisibility(View.VISIBLE);
				}else{
					mRlDeleteContent.setVisibility(View.GONE);
				}
			}
		});
        
        mRlDeleteContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher, which resets the counter to half the
				// limit.
				mCommentContent.setText("");
			}
		});
        
        
        mCommentTitleLen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the title counter copies the title, the same way the content counter
				// copies the body.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager copy = (android.text.ClipboardManager) CommunityTopicPostEditActivity.this.getSystemService(CLIPBOARD_SERVICE);
					copy.setText(mCommentTitle.getText()); // 将数据存在剪切板里
				} else {
					ClipboardManager cmb = (ClipboardManager) CommunityTopicPostEditActivity.this.getSystemService(CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText("content", mCommentTitle.getText()));
				}
			}
		});
        
		mCommentTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same countdown for the title, against half of V_TOPIC_POST_TITLE_LEN.
				mCommentTitleLen.setText("" + (ConfigCons.V_TOPIC_POST_TITLE_LEN / 2 - mCommentTitle.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mHelpLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fabuClick();
			}
		});
	}
	
	/**
	 * The dialog is created once and reused; hiding before it exists does nothing.
	 */
	protected void showHideLoadingDialog(boolean isShow) {
		if(isShow) {
			if(dialogUtil == null) {
				dialogUtil = new LoadingDialog(this, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if(dialogUtil != null)
				dialogUtil.dismissWithMessage("");
		}
	}
	
	/**
	 * Each call makes a new MessageDialog and stores it in gagDialog; both of its buttons only
	 * dismiss it.
	 */
	private void showGagStatusDialog() {
		OnClickListener serviceListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(gagDialog!=null){
					gagDialog.dismiss();
				}
			}
		};
		OnClickListener cancelListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(gagDialog!=null){
					gagDialog.dismiss();
				}
			}
		};
		gagDialog = new MessageDialog(this, "提示", getString(R.string.custom_gag_text), "联系客服", serviceListener, "取消", cancelListener);
		gagDialog.show();
	}
	
	/**
	 * Recycles a non-null bitmap; onDestroy nulls the references afterwards.
	 */
	private void recycleBitmap(Bitmap bitmap)
    {
       if (bitmap != null)
           bitmap.recycle(); 
    }	
	
    /**
     * Marks the screen destroyed for onResult, recycles the static and six slot bitmaps, clears
     * the six image views through clearImageViewDrawable, then drops the bitmap and path
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        recycleBitmap(sourcePhotoBitmap);
        recycleBitmap(sourcePhotoBitmap1);
        recycleBitmap(sourcePhotoBitmap2);
        recycleBitmap(sourcePhotoBitmap3);
        recycleBitmap(sourcePhotoBitmap4);
        recycleBitmap(sourcePhotoBitmap5);
        recycleBitmap(sourcePhotoBitmap6);
        
        clearImageViewDrawable(mImage1);
		clearImageViewDrawable(mImage2);
		clearImageViewDrawable(mImage3);
		clearImageViewDrawable(mImage4);
      	clearImageViewDrawable(mImage5);
		clearImageViewDrawable(mImage6);
        
        // The static hand-off is nulled here too, so the next instance does not start with this
        // screen's bitmap.
        sourcePhotoBitmap = null;
        sourcePhotoBitmap1 = null;
        sourcePhotoBitmap2 = null;
        sourcePhotoBitmap3 = null;
        sourcePhotoBitmap4 = null;
        sourcePhotoBitmap5 = null;
        sourcePhotoBitmap6 = null;
        photoLocationPath = null;
        photoLocationPath1 = null;
        photoLocationPath2 = null;
        photoLocationPath3 = null;
        photoLocationPath4 = null;
        photoLocationPath5 = null;
        photoLocationPath6 = null;
    }
}
