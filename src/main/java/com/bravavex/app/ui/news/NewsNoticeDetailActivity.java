/*
 * Shows one hot-news item. init reads the news id from the launching intent and, when a network is
 * available, runs LoadNewsDetailTask through AsyncTaskManager. onTaskComplete receives the
 * NewNotice, stops on a null, deleted (status 0) or blank-content item, and otherwise calls
 * setValues and attaches the listeners that need the loaded data. onCreate fixes the order
 * findViewById, ShareSDK.initSDK, init, setListener, so views exist before anything uses them.
 * Sharing goes either through the common share dialog, via share(), or through per-platform
 * buttons, via share(String), which check account binding first and resume through
 * authBackListener. back hands newsId and newsStatus to the caller as the activity result.
 */
package com.bravavex.app.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.account.BindAccountService;
import com.bravavex.app.service.share2.ShareManager;
import com.bravavex.app.service.share.ShareDialogHelper;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.news.LoadNewsDetailTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.widget.html.TextViewImageGetter;
import com.bravavex.app.widget.html.TextViewTagHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热点资讯详细页
 */
public class NewsNoticeDetailActivity extends BaseActivity implements TaskCompleteListener{
	
	private static final String TAG = "NewsNoticeDetailActivity";
	
	/**资讯状态*/
	private int newsStatus = 1;
	
	/**热点资讯Id*/
	private Long newsId = 0l;
	
	/**
	 * 注销页面
	 */
	final void back(){
		// Packs newsId and newsStatus so the calling page learns which item was viewed and whether
		// it was found deleted (status 0); setResult runs before finish so the result goes with
		// the closing activity.
		Intent intent = new Intent();
		intent.putExtra("newsId", newsId);
		intent.putExtra("newsStatus", newsStatus);
		setResult(Activity.RESULT_OK,intent);
		this.finish();
	}
	
	/**页面显示*/
	private LinearLayout mNewNoticeDetailLayout;
	private View mParentView;
	
	/**导航栏*/
	private LinearLayout backLayout,backLayout2;
	private TextView titleName,titleName2,shareName,shareName2;
	private LinearLayout shareOptLayout,shareOptLayout2;
	
	/**内容页*/
	private TextView titleTxt,timeTxt,fromTxt,contentTxt;
	private ImageView topImageView;
	
	/**视频缩略图*/
	private RelativeLayout videoLayout;
	private ImageView videoImage;
    private TextView videoLableTxt;
	
	/**分享列表*/
	private RelativeLayout shareListLayout;
	private ImageView shareSinaWeiboImg,shareTXWeiboImg,shareQZoneImg,shareWeixinImg;
	
	/**异步线程执行任务*/
	private AsyncTaskManager mAsyncTaskManager;
	/**异步加载文字图片*/
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private AsyncBigImageLoader asyncBigImageLoader;
	
	/**数据对象*/
	private NewNotice newNotice;
	
	/**帖子工具类*/
	private PostListShowUtil postUtil;
	
	/**
	 * Builds the PostListShowUtil on first use only and reuses it afterwards.
	 */
	private PostListShowUtil getPostUtil(){
		if(postUtil == null){
            postUtil = new PostListShowUtil(this, baseApplication);
        }
		return postUtil;
	}
	
	/**调用登录页面-分享*/
	private static final int REQ_CODE_LOGIN_SHARE = 10;
	
	/**分享帮助类-热点资讯*/
	ShareNewsNoticeHelp shareNewsNoticeHelp;
	
	/**分享是否弹出*/
	boolean isShowShare = false;
	
	/**公共分享项*/
	private ShareDialogHelper shareCommonHelp;
	
	/**
	 * Created on the first share() call and reused for later shares on this page.
	 */
	private ShareDialogHelper getShareCommonHelp(){
		if(shareCommonHelp == null){
		    shareCommonHelp = new ShareDialogHelper(this, baseApplication);
		}
        return shareCommonHelp;
	}
	
	/**三方账号服务*/
	private BindAccountService bindAccountService;
	
	/**
	 * Set by share(String) before any binding starts, so authBackListener can reopen the share
	 * page for the same platform once binding succeeds.
	 */
	String sharePlatformName;
	
	/**
	 * 分享选择页面的后台发送
	 */
	ResultListener<List<Object>> shareBackListener = new ResultListener<List<Object>>() {
		
		@Override
		public void onResult(int requestCode, int resultCode, List<Object> result) {
			// Expects the platform name as the first element of the result list;
			// setShareStyle(false) then switches that platform's icon back to its off image.
			String platformName = (String)result.get(0);
			setShareStyle(false, platformName);
		}
	};
	
	/**
	 * 跳转授权后的返回
	 */
	ResultListener<Boolean> authBackListener = new ResultListener<Boolean>() {
		
		@Override
		public void onResult(int requestCode, int resultCode, Boolean result) {
			// Only a successful bind continues to the share page; on false nothing else happens.
			if(result){
				openSharePage(sharePlatformName);
			}
		}
	};
	
	final void openSharePage(String platformName){
		// Highlights the platform icon first; shareBackListener turns it off again when the helper
		// reports back.
		setShareStyle(true, platformName);
		
		// The helper is created once and reused for every later platform share on this page.
		if(shareNewsNoticeHelp == null){
			shareNewsNoticeHelp = new ShareNewsNoticeHelp(this, baseApplication);
		}
		shareNewsNoticeHelp.share(platformName, newNotice, shareBackListener);
	}
	
	/**
	 * 图片预览
	 * @param imageId
	 */
	final void photoPreview(String imageId){
		try {
			// Opens the viewer at index 0 with the big-size news image; any failure is only
			// logged, so a bad id does not end the page.
			getPostUtil().openPhotoViewer(imageId, 0, ResourceType.IMAGE_NEWS, SizeType.BIG);
		} catch (Exception e) {
			LogUtil.d(TAG, "", e);
		}
	}
	
	/**
	 * Width given to inline HTML images: setValues sets it to contentTxt's width minus 5 dp of
	 * padding on each side; it stays 0 until then.
	 */
	int showWidth = 0;
	
	/**
	 * 设置预记宽度、高度
	 * @param iv
	 * @param bitmap
	 */
	final void setImage(ImageView iv, Bitmap bitmap){
		if(iv != null && bitmap != null){
			// Keeps the bitmap's aspect ratio at the view's current width, e.g. a 720 px wide view
			// and a 400x300 bitmap give 300*720/400 = 540 px height; a view not yet laid out has
			// width 0, so both sizes become 0.
			int width = iv.getWidth();
			int height = bitmap.getHeight() * width / bitmap.getWidth();
			
			// The cast requires the ImageView's parent to be a RelativeLayout; the existing params
			// object is reused with only width and height changed.
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)iv.getLayoutParams();
			p.width = width;
			p.height = height;
			iv.setLayoutParams(p);
			iv.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * 设置分享样式
	 * @param setEvent
	 * @param platformName
	 */
	final void setShareStyle(boolean setEvent, String platformName){
		// true selects the highlighted icon and false the _off icon; only the SinaWeibo and QZone
		// names change anything, any other name leaves the icons as they are.
		if(setEvent){
			if(SinaWeibo.NAME.equals(platformName)){
				shareSinaWeiboImg.setBackgroundResource(R.drawable.news_details_share_n_icon);
			}else if(QZone.NAME.equals(platformName)){
				shareQZoneImg.setBackgroundResource(R.drawable.news_details_share_kj_icon);
			}
		}else{
			if(SinaWeibo.NAME.equals(platformName)){
				shareSinaWeiboImg.setBackgroundResource(R.drawable.news_details_share_n_icon_off);
			}else if(QZone.NAME.equals(platformName)){
				shareQZoneImg.setBackgroundResource(R.drawable.news_details_share_kj_icon_off);
			}
		}
	}
	
	/***
	 * 设置字号
	 */
	private void setTextSize(){
		// Cached text display mode 1 selects the _big dimension set, any other value the normal
		// set; both branches size the same eight views.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.txt_news_detail_title_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.txt_news_detail_title_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), shareName, R.dimen.txt_news_detail_share_name_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), shareName2, R.dimen.txt_news_detail_share_name_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_news_detail_content_title_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.txt_news_detail_content_time_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), fromTxt, R.dimen.txt_news_detail_content_time_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.txt_news_detail_content_txt_size_big);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.txt_news_detail_title_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.txt_news_detail_title_size);
			StringUtils.setTextSizeFromDimen(getResources(), shareName, R.dimen.txt_news_detail_share_name_size);
			StringUtils.setTextSizeFromDimen(getResources(), shareName2, R.dimen.txt_news_detail_share_name_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.txt_news_detail_content_title_size);
			StringUtils.setTextSizeFromDimen(getResources(), timeTxt, R.dimen.txt_news_detail_content_time_size);
			StringUtils.setTextSizeFromDimen(getResources(), fromTxt, R.dimen.txt_news_detail_content_time_size);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.txt_news_detail_content_txt_size);
		}
	}
	
	/**
	 * 设置值
	 */
	private void setValues(){
		// Does nothing until onTaskComplete has stored a loaded NewNotice.
		if(newNotice != null){
			// The share buttons become visible only when hasEmptyElement reports neither the HTML
			// url nor the title image empty; share() builds its web url and image url from these
			// two values.
			if(!CollectionUtils.hasEmptyElement(new Object[]{
					newNotice.getHtmlUrl(), newNotice.getNewNoticeTitleImage()})){
				/**显示分享按钮*/
				shareOptLayout.setVisibility(View.VISIBLE);
				shareOptLayout2.setVisibility(View.VISIBLE);
			}
			
			titleTxt.setText(newNotice.getNewNoticeTitle());
			titleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			// Publish time is preferred, with the notice time as fallback; substring(5) drops the
			// first five characters of the formatted string before display.
			if(newNotice.getNewPublishTime() != null){
				String publishTime = DateUtil.formatDateWithPattern(newNotice.getNewPublishTime(), null);
				timeTxt.setText(publishTime.substring(5));
			}else{
				String updateTime = DateUtil.formatDateWithPattern(newNotice.getNewNoticeTime(), null);
				timeTxt.setText(updateTime.substring(5));
			}
			
			// 5 dp is converted to pixels for the screen density; showWidth depends on contentTxt
			// having been laid out by the time the task completes.
			int padding = DensityUtil.dipToPx(this, 5.0f);
			showWidth = contentTxt.getWidth() - padding*2;
			// The top image is requested at size 100, and the video area is shown or hidden before
			// the HTML body is parsed.
			showTopImage(newNotice.getNewNoticeTitleImage(), 100);
			showVideoImage();
			
			// The getter receives both loaders plus padding and showWidth so pictures in the body
			// can be sized to the text column.
			Html.ImageGetter imgGetter = 
					new TextViewImageGetter(this, contentTxt, asyncBigImageLoader, asyncSmallImageLoader, padding, showWidth);
			Html.TagHandler tagHandler = 
					new TextViewTagHandler(this, baseApplication, asyncBigImageLoader, mParentView);
			// Html.fromHtml calls the image getter for image tags and the tag handler for tags it
			// does not handle itself; the resulting Spanned is set on contentTxt.
			Spanned source = Html.fromHtml(newNotice.getNewNoticeContent(), imgGetter, tagHandler);
			contentTxt.setText(source);
			
			// Without LinkMovementMethod, link spans in the body would be drawn but would not
			// react to taps.
			contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
			
			String newFromStr = newNotice.getNewNoticeFrom();
			// A blank source leaves the field empty; otherwise the localized prefix, a colon and
			// the source are shown.
			if(StringUtils.isBlank(newNotice.getNewNoticeFrom())){
				fromTxt.setText("");
			}else{
				fromTxt.setText(getString(R.string.common_from) + ":" + newFromStr);
			}
		}
	}
	
	/**
	 * 分享
	 */
	private void share(){
		try {
			// The share image url asks for the BIG size value, while the page itself loads the
			// title image at SMALL.
			Map<String, String> consts = new HashMap<String, String>();
			consts.put("imageType", "" + SizeType.BIG.getValue());
			String imageUrl = FileUtil.getFileUrl(ResourceType.IMAGE_NEWS, newNotice.getNewNoticeTitleImage(), consts);
			
			ShareInfo shareInfo = new ShareInfo();
			// ShareInfo carries item 1, the news image type and id, the full image url, the sketch
			// as text, the title, the HTML page url, the current user id and the news id as a
			// string.
			shareInfo.setShareItem(1);
			shareInfo.setImageType(ResourceType.IMAGE_NEWS);
			shareInfo.setImageId(newNotice.getNewNoticeTitleImage());
			shareInfo.setImageURL(imageUrl);
			shareInfo.setText(newNotice.getNewNoticeSketch());
			shareInfo.setTitle(newNotice.getNewNoticeTitle());
			shareInfo.setWebUrl(FileUtil.getFileUrl(ResourceType.HTML_NEWS, newNotice.getHtmlUrl(), null));
			shareInfo.setUserId(baseApplication.getCurrentUser().getUserId());
			shareInfo.setSourceId(newNotice.getId() + "");
			shareInfo.setTextPrefix("#车到哪热点资讯#");
			
			// Any exception while building the share data is caught and logged, so the dialog
			// simply does not appear.
			getShareCommonHelp().show2(shareInfo, false, null);
		} catch (Exception e) {
			LogUtil.d(TAG, "", e);
		}
	}
	
	/**
	 * 分享
	 */
	final void share(String platformName){
		// Stored before binding so the auth callback can resume with this platform.
		sharePlatformName = platformName;
		
		LogUtil.d(TAG, "platformName ==> " + platformName);
		
		try {
			// Binding state is refreshed before the check; an unbound platform starts binding and
			// continues later in authBackListener instead of sharing now.
			bindAccountService.refresh();
			
			if(!bindAccountService.isPlatformBound(platformName)){
				bindAccountService.bindAccount(platformName, authBackListener);
			}else{
				// Bound platforms other than WechatMoments go through the share page;
				// WechatMoments is sent straight through ShareManager with a one-element platform
				// list.
				if(!WechatMoments.NAME.equals(platformName)){
					openSharePage(platformName);
				}else{
					List<String> shareList = new ArrayList<String>();
					shareList.add(platformName);
					ShareManager shareManager = new ShareManager(this, baseApplication);
					shareManager.shareNotice(newNotice, shareList);
				}
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "", e);
		}
	}
	
	/***
	 * 分享按钮的触发事件
	 */
	final void shareOnClick(){
		// A default user is first sent to login with REQ_CODE_LOGIN_SHARE; onActivityResult calls
		// this method again after a successful login, so the share continues where it started.
		if(isDefaultUser()){
			startLoginForResult(REQ_CODE_LOGIN_SHARE);
		}else{
			share();
		}
	}
	
	/**
	 * 设置插图
	 * @param pictureUrl
	 * @param size
	 */
	private void showTopImage(String pictureUrl, int size){
		// A blank id shows the placeholder stretched with FIT_XY and starts no load.
		if(StringUtils.isBlank(pictureUrl)){
			topImageView.setImageResource(R.drawable.common_picture_l_icon);
			topImageView.setScaleType(ScaleType.FIT_XY);
			return;
		}
		
		// The tag holds url plus size as the request key; it is set before loading and cleared to
		// an empty string once a bitmap has been applied.
		String urlKey = pictureUrl + size;
		topImageView.setTag(urlKey);
		topImageView.setImageBitmap(null);
		topImageView.setImageResource(R.drawable.common_picture_l_icon);
		topImageView.setScaleType(ScaleType.FIT_XY);
		// A bitmap returned at once is applied below; otherwise the callback applies it later.
		// Both paths go through setImage, so the height follows the bitmap's aspect ratio.
		Bitmap bitmap = asyncSmallImageLoader.loadBitmap(this, size, topImageView, 
				pictureUrl, ResourceType.IMAGE_NEWS, SizeType.SMALL,new ImageLoadCallback() {
			@Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int imageSize) {
				if (imageView != null) {
					setImage(imageView, bitmap);
					imageView.setTag("");
				}
            }
		}, true);
		
		if(bitmap != null){
			setImage(topImageView, bitmap);
			topImageView.setTag("");
        }
	}
	
	/**
	 * 设置视频缩略图
	 */
	private void showVideoImage(){
		// With no video url, both the label and the thumbnail area are hidden, so the video click
		// listener set in onTaskComplete has nothing visible to receive taps.
		if(StringUtils.isBlank(newNotice.getVideoUrl())){
			videoLableTxt.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			return;
		}
		
		videoLableTxt.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.VISIBLE);
		
		String videoImageUrl = newNotice.getVideoImageUrl();
		if(StringUtils.isBlank(videoImageUrl)){
			videoImage.setImageResource(R.drawable.common_picture_l_icon);
		}else{
			// The key uses the fixed size 200, the same size passed to loadBitmap; the thumbnail
			// is loaded as IMAGE_HEAD and set directly, without setImage's resizing.
			String urlKey = videoImageUrl + "200";
			videoImage.setTag(urlKey);
			videoImage.setImageBitmap(null);
			videoImage.setImageResource(R.drawable.common_picture_l_icon);
			Bitmap bitmap = asyncSmallImageLoader.loadBitmap(this, 200, videoImage, 
					videoImageUrl, ResourceType.IMAGE_HEAD, SizeType.SMALL,
					new ImageLoadCallback() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap, String url, int imageSize) {
							if (imageView != null) {
								imageView.setImageBitmap(bitmap);
								imageView.setTag("");
							}
						}
					}, true);
			
			if(bitmap != null){
				videoImage.setImageBitmap(bitmap);
				videoImage.setTag("");
	        }
		}
	}
	
	/**
	 * 打开视频
	 */
	final void startVideoView(){
		// Hands the url to whatever app handles ACTION_VIEW for it; a blank url does nothing.
		String videoUrl = newNotice.getVideoUrl();
		if(!StringUtils.isBlank(videoUrl)){
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(videoUrl);
			it.setData(uri);
			startActivity(it);
		}
	}
	
	@Override
	protected void findViewById() {
		// Two navigation bars exist, one with plain ids and one with _2 ids; both are looked up so
		// later code can style either and give both the same handlers.
		mParentView = this.findViewById(R.id.news_detail_parent_layout);
		
		backLayout = (LinearLayout)this.findViewById(R.id.back_layout);
		titleName = (TextView)this.findViewById(R.id.title_name);
		shareOptLayout = (LinearLayout)this.findViewById(R.id.share_layout);
		shareName = (TextView)this.findViewById(R.id.share_name);
		
		backLayout2 = (LinearLayout)this.findViewById(R.id.back_layout_2);
		titleName2 = (TextView)this.findViewById(R.id.title_name_2);
		shareOptLayout2 = (LinearLayout)this.findViewById(R.id.share_layout_2);
		shareName2 = (TextView)this.findViewById(R.id.share_name_2);
		
		titleTxt = (TextView)this.findViewById(R.id.title_txt);
		timeTxt = (TextView)this.findViewById(R.id.time_txt);
		fromTxt = (TextView)this.findViewById(R.id.from_txt);
		
		contentTxt = (TextView)this.findViewById(R.id.content_txt);
		mNewNoticeDetailLayout = (LinearLayout)this.findViewById(R.id.news_detail_layout);
		// The detail layout gets the shared list animation, so its children run it when laid out.
		mNewNoticeDetailLayout.setLayoutAnimation(CommonUtil.createListAnimation());
		topImageView = (ImageView)this.findViewById(R.id.content_pic_img);
		
		shareListLayout = (RelativeLayout)this.findViewById(R.id.share_item_layout);
		shareSinaWeiboImg = (ImageView)this.findViewById(R.id.news_detail_share_sina_weibo_img);
		shareTXWeiboImg = (ImageView)this.findViewById(R.id.news_detail_share_tx_weibo_img);
		shareQZoneImg = (ImageView)this.findViewById(R.id.news_detail_share_qzone_img);
		shareWeixinImg = (ImageView)this.findViewById(R.id.news_detail_share_weixin_img);
		
		videoLayout = (RelativeLayout)this.findViewById(R.id.news_detail_video_layout);
		videoImage = (ImageView)this.findViewById(R.id.news_detail_video_img);
        videoLableTxt = (TextView)this.findViewById(R.id.news_detail_video_lable);
        
        View topView = this.findViewById(R.id.statusbar_view);
        View topView2 = this.findViewById(R.id.statusbar_view_2);
		// With a tint manager, the second status bar view replaces the first and takes the cached
		// nav colour, and the second bar's back and share buttons take the cached icon background;
		// otherwise layout defaults stay.
		if(tintManager != null){
			topView.setVisibility(View.GONE);
			topView2.setVisibility(View.VISIBLE);
			topView2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			shareOptLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		/**设置字号*/
		setTextSize();
	}

	@Override
	protected void init() {
		// Small images such as the top picture and video thumbnail, and big images used by the
		// body and tag handler, have separate loaders.
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		
		// The manager shows the waiting text and reports to this activity's onTaskComplete; it
		// also receives the retained non-configuration instance, if any.
		mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.common_waiting), true);
		mAsyncTaskManager.setLastInstance(getLastNonConfigurationInstance());
		
		newsStatus = 1;
		// A missing newsId defaults to 0; a missing pageCode defaults to the NEWS_NOTICE code.
		newsId = getIntent().getLongExtra("newsId", 0l);
		LogUtil.e(TAG, "==== 新闻详细页：  " + newsId);
		
		ContentType pageCode = ContentType.fromCode(getIntent().getIntExtra("pageCode", ContentType.NEWS_NOTICE.getCode()));
		
		bindAccountService = new BindAccountService(this, baseApplication);
		
		/**加载详细*/
		if(!NetworkUtil.isNetworkAvailable(this)){
			this.showTopToast(getString(R.string.common_net_err));
		}else{
			// Without a network only a toast is shown and nothing loads, so the page stays
			// unfilled.
			mAsyncTaskManager.execute(new LoadNewsDetailTask(this, getResources(), newsId, 
					baseApplication.getCurrentUser().getUserId(), pageCode));
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful return from the share login resumes sharing; other results are
	    // ignored.
	    if(requestCode == REQ_CODE_LOGIN_SHARE && resultCode == RESULT_OK){
	        try {
	            shareOnClick();
	        } catch (Exception e) {
	            LogUtil.d(TAG, "", e);
	        }
	    }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, and init needs the views and ShareSDK ready
		// before setListener attaches handlers.
		this.setContentView(R.layout.activity_news_notice_detail);
		
		this.findViewById();
		ShareSDK.initSDK(this);
		this.init();
		this.setListener();
	}

	/**
	 * Android返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs back() so the result is set before finishing; super is not called, and
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		// A cancelled task leaves the page untouched.
		if(task.isCancelled()){
			return;
		}
		try {
			// The task result is cast to NewNotice; a null result, status 0 (which also sets
			// newsStatus to 0 for back()) or blank content shows a toast and returns before
			// setValues, so no views are filled and none of the listeners below are attached.
			newNotice = (NewNotice) task.get();
			
			if(newNotice == null){
				this.showTopToast(getString(R.string.msg_get_news_err));
				return;
			}else if(newNotice.getStatus() == 0){
				newsStatus = 0;
				this.showTopToast(getString(R.string.msg_news_delete_err));
				return;
			}
			
			if(StringUtils.isBlank(newNotice.getNewNoticeContent())){
				this.showTopToast(getString(R.string.msg_get_news_err));
				return;
			}
			
			setValues();
			
			// Copied to a final local so the click listener keeps the id it had when the item
			// loaded.
			final String newsNoticePicId = newNotice.getNewNoticeTitleImage();
			
			/**点击事件*/
			topImageView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					photoPreview(newsNoticePicId);
				}
			});
			
			/**分享事件*/
			shareOptLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareOnClick();
                }
            });
			
			// Both navigation bars' share buttons lead to the same shareOnClick, which handles the
			// login check.
			shareOptLayout2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareOnClick();
                }
            });
			
			/**点击事件*/
			videoLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					startVideoView();
				}
			});
			
			
		} catch (Exception e) {
			LogUtil.d(TAG, "", e);
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	protected void setListener(){
		/**点击事件*/
		backLayout.setOnClickListener(new OnClickListener(){
			// Both bars' back buttons call back(), the same path as the hardware back key, so the
			// result is always set.
			@Override
			public void onClick(View v) {
				back();
			}
		});
		backLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
		
		/**分享事件*/
		shareSinaWeiboImg.setOnClickListener(new OnClickListener() {
			// Each platform icon passes its platform name to share(String), which handles binding
			// before sharing.
			@Override
			public void onClick(View v) {
				share(SinaWeibo.NAME);
			}
		});
		
		shareQZoneImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(QZone.NAME);
			}
		});
		
		shareWeixinImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(WechatMoments.NAME);
			}
		});
	
		/**touch事件*/
		contentTxt.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While isShowShare is true, any touch on the body calls shareOnClick; returning
				// false leaves the touch to the TextView so link taps still work.
				if(isShowShare){
					shareOnClick();
				}
				return false;
			}
        });
	}
}
