/*
 * Drives the evaluation screen for one route: a pull-to-refresh list of evaluations, a panel with
 * the bus company, phone number, remark, overall score and a bus photo, and a flow for taking and
 * uploading a new bus photo. ContentTask loads pages in the background, reading older pages from
 * the local database while that is still in use and otherwise from the server, and caches server
 * pages back into the database. LocdStatTask refreshes counts and validity for shown items through
 * locdStatCallBackListener. BusDetailTask fills the panel, and BusDetailImageTask uploads the
 * photo chosen through onActivityResult. Praise taps are buffered in praiseOptMap and sent in one
 * PraiseTask when loads finish, on pause and on destroy. setCurrRoute must run before showList,
 * because every query reads the route fields it sets.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.EvaluateDAO;
import com.bravavex.app.adapter.evaluate.EvaluateAdapter;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.post.BusDetail;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.VehicleEvaluate;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.post.LocdStatTask;
import com.bravavex.app.task3.PraiseTask;
import com.bravavex.app.util.BitmapSaveUtil;
import com.bravavex.app.util.BitmapUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.ImageUploadUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PostUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.image.BigImageLoader;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoShowActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价列表帮助类
 * 
 */
public class EvaluateListHelp  extends AbstactXListViewUIHelp {
	
	private static final String TAG = "EvaluateListHelp";
	/**
	 * Page size handed to stopLoading after each load; the server request itself asks for
	 * ConfigCons.POST_LOAD_SIZE items.
	 */
	public static int POST_LOAD_SIZE = 10;

	private Dialog photoPreviewDialog;// 查看大图

	/**
	 * Keyed by post id, each value holds "oldType" (the praise state at the first tap) and
	 * "optType" (the latest action). Later taps on the same post overwrite only optType, so the
	 * pair always spans the first and the last state. savePraiseOperate empties the map.
	 */
	protected Map<Long,Map<String,Integer>> praiseOptMap = new HashMap<Long,Map<String,Integer>>();
	BaseActivity baseActivity;
	
	private EvaluateDAO evaluateDAO;
	private VehicleEvaluateServer vehicleEvaluateServer;
	
	EvaluateAdapter adapter; // 列表适配
	private ContentTask task;
	private BigImageLoader asyncBigImageLoader; // 异步加载大图
	private SmallImageLoader asyncSmallImageLoader; // 异步加载小图
	
	Long cityCode;
	String userId;
	
	//线路相关信息
	int trafficWay;//线路类型
	Long routeCode;//线路编码
	int goBackType;//线路上下行排序
	
	private int contentType = PostCategory.ALL.getValue();//内容类型
	
	private ContentType pageCode = ContentType.EVALUATE_LIST;//页面所在位置
	/**
	 * Holds the source of the most recent read: set by getEvaluateList4DB and cleared by
	 * getEvaluateList4Server. The database is only queried while this is true, so once any server
	 * read happens this instance never reads the database again.
	 */
	boolean isDBSearch = true;//是否在数据中进行查询
	
	private ResultCallback<Object> backListener;
	
	private View rootView;
	private RelativeLayout notDataLayout;
	private RelativeLayout notData; //没有数据
	
	/**
	 * Applies fresh statistics from LocdStatTask. Ids whose status is Validity.INVALID are removed
	 * from the adapter first, then the whole result is merged with updateItems and the list is
	 * redrawn. A null adapter or an empty result leaves the list untouched.
	 */
	ResultCallback<List<VehicleEvaluate>> locdStatCallBackListener = new ResultCallback<List<VehicleEvaluate>>() {

		@Override
		public void onResult(int status, int relativeType, List<VehicleEvaluate> result) {
			try {
				if(!ListUtil.isAnyEmpty(adapter, result)){
					List<Long> list = new ArrayList<Long>();
					for (VehicleEvaluate vehicleEvaluate : result) {
						if(Validity.INVALID.getValue() == vehicleEvaluate.getStatus()){
							list.add(vehicleEvaluate.getId());
						}
					}
					if(!ListUtil.isEmpty(list)){
						adapter.removeItems(list);
					}
					
					adapter.updateItems(result);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
		
	};
	
	/**
	 * 构造函数
	 */
	public EvaluateListHelp(BaseActivity context, BaseApplication app, View rootView, ResultCallback<Object> backListener) {
		// The superclass gets both the application context and the activity; the activity is also
		// kept as baseActivity for login checks and for starting screens.
		super(context.getApplicationContext(), context, app, null);
		this.baseActivity = context;
		this.asyncBigImageLoader = new BigImageLoader(app);
		this.asyncSmallImageLoader = new SmallImageLoader(app);
		this.userId = app.getCurrentUser().getUserId();
		this.cityCode = app.currentCity.getCode();
		this.backListener = backListener;
		this.rootView = rootView;
		// xListView must be set before initXListView runs below, because that method binds the
		// adapter to it.
		this.xListView = (XListView) rootView.findViewById(R.id.xListView_List);
		
		//暂无信息
		notDataLayout = (RelativeLayout)rootView.findViewById(R.id.notdata_layout);
		
		tvCompany = (TextView)rootView.findViewById(R.id.tv_company);
		tvTel = (TextView)rootView.findViewById(R.id.tv_tel);
		tvRemark = (TextView)rootView.findViewById(R.id.tv_remark);
		imgBus = (ImageView)rootView.findViewById(R.id.img_bus);
		imgBusBus = (ImageView)rootView.findViewById(R.id.img_bus_bus);
		imgBusAdd = (ImageView)rootView.findViewById(R.id.img_bus_add);
		imgBusAddClick = (RelativeLayout)rootView.findViewById(R.id.rl_bus);
		imgBusText = (TextView)rootView.findViewById(R.id.tv_bus_text);
		imgBusCover = (TextView)rootView.findViewById(R.id.img_bus_cover);
		imgBusCoverText = (TextView)rootView.findViewById(R.id.tv_bus_cover_text);
		// Same view id as notDataLayout, so hintNotData and showHideXListView act on one view.
		notData= (RelativeLayout)rootView.findViewById(R.id.notdata_layout);
		imgCallTel = (ImageView)rootView.findViewById(R.id.img_call_tel);
		commentUpHint = (RelativeLayout) rootView.findViewById(R.id.comment_uphint);
		CommentDes = (LinearLayout) rootView.findViewById(R.id.comment_des);
		imgRidingUp = (ImageView)rootView.findViewById(R.id.img_riding_up);
		imgRidingOne = (ImageView)rootView.findViewById(R.id.img_riding_one);
		imgRidingTwo = (ImageView)rootView.findViewById(R.id.img_riding_two);
		imgRidingThree = (ImageView)rootView.findViewById(R.id.img_riding_three);
		imgRidingFour = (ImageView)rootView.findViewById(R.id.img_riding_four);
		imgRidingFive = (ImageView)rootView.findViewById(R.id.img_riding_five);
		tvTotalCount = (TextView)rootView.findViewById(R.id.riding_count);
		
		fileServer = new ImageService(context);
		
		// PostUtil is built only if it is still null here; it is later used by photoOnClick to
		// show the full bus photo.
		if(postUtil == null){
			postUtil = new PostUtil(this.baseActivity, app);
		}
		
		// Runs after every view lookup above, because setListeners attaches click handlers to
		// those views.
		this.initXListView();
		this.setListeners();
	}
	
	/**
	 * Whether the description block is expanded; commentOnClick() flips it.
	 */
	private boolean isShow = false;
	/**
	 * Toggles the bus panel between collapsed (description hidden, company and remark on one line,
	 * down arrow) and expanded (description shown, text wraps, up arrow).
	 */
	final void commentOnClick(){
		if(isShow){
			CommentDes.setVisibility(View.GONE);
			tvCompany.setSingleLine(true);
			tvRemark.setSingleLine(true);
			imgRidingUp.setImageResource(R.drawable.down);
			isShow = false;
		}else{
			CommentDes.setVisibility(View.VISIBLE);
			tvCompany.setSingleLine(false);
			tvRemark.setSingleLine(false);
			imgRidingUp.setImageResource(R.drawable.up);
			isShow = true;
		}
	}
	/**
	 * 获取评价列表信息数据库操作类
	 */
	private EvaluateDAO getEvaluateDAO(){
		if(evaluateDAO == null){
			evaluateDAO = new EvaluateDAO(AppDatabaseHelper.getInstance(this.baseActivity));
		}
		
		return evaluateDAO;
	}
	
	/**
	 * 从DB中获取评价列表信息
	 * @param maxId
	 * @param searchType
	 */
	final ResultVO<List<VehicleEvaluate>> getEvaluateList4DB(Long maxId, LoadDirection searchType){
		// Marks the read as local before querying, so ContentTask.onPostExecute treats the page as
		// cached. On any exception it returns null, which ContentTask treats like an empty page
		// and falls back to the server.
		ResultVO<List<VehicleEvaluate>> result = null;

		try {
			isDBSearch = true;
			
			List<VehicleEvaluate> itemList = getEvaluateDAO().getEvaluateList(pageCode, userId, cityCode, routeCode, goBackType, maxId, searchType);
			Logger.debug(TAG, ">>>>>>>>>>>>>>>>> 加载帖子列表 - DB " + (itemList == null ? 0 : itemList.size()));
			
			result = new ResultVO<List<VehicleEvaluate>>();
			result.setResult(itemList);
			
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			result = null;
		}
		
		return result;
	}
	
	/**
	 * 从服务器中获取评价列表信息
	 * @param maxId
	 * @param searchType
	 */
	final ResultVO<List<VehicleEvaluate>> getEvaluateList4Server(Long maxId, LoadDirection searchType){
		ResultVO<List<VehicleEvaluate>> result = null;
		
		try {
			// Cleared before the request, so even a failed server call stops later older-page
			// loads from going to the database.
			isDBSearch = false;
			
			result = getVehicleEvaluateServer().getEvaluateList(userId, cityCode, trafficWay, routeCode, goBackType, maxId, ConfigCons.POST_LOAD_SIZE, searchType);
			List<VehicleEvaluate> itemList = result == null ? null : result.getResult();
			Logger.debug(TAG, ">>>>>>>>>>>>>>>>> 加载帖子列表 - server " + (itemList == null ? 0 : itemList.size()));
			
			// Only non-empty pages are cached, stored with the direction they were fetched in.
			if(!ListUtil.isEmpty(itemList)){
				//数据缓存到数据库中
				saveEvaluateList2DB(searchType, itemList);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Created lazily on first use; ContentTask, BusDetailTask and BusDetailImageTask all reach the
	 * server through this getter.
	 */
	final VehicleEvaluateServer getVehicleEvaluateServer(){
		if(vehicleEvaluateServer == null){
			vehicleEvaluateServer = new VehicleEvaluateServer();
		}
		
		return vehicleEvaluateServer;
	}
	
	//隐藏公交占位图
	final void hideBus(){
		imgBusAdd.setVisibility(View.GONE);
		imgBusText.setVisibility(View.GONE);
		imgBusBus.setVisibility(View.GONE);
		imgBus.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	//隐藏封面
	final void hideCover(){
		imgBusCover.setVisibility(View.GONE);
		imgBusCoverText.setVisibility(View.GONE);
	}
	/**
	 * 隐藏发送进度对话框 
	 */
	final void hideSendDialog(){
		// Closes the progress dialog opened by showSendDialog; does nothing if it was never
		// created.
		if(sendDialog != null){
			sendDialog.hide("");
		}
	}
	
	/**
	 * Shows the capture dialog when there is no bus photo to show: no detail loaded, an image
	 * status of 0, or an empty image id. Otherwise it opens the existing photo at full size.
	 */
	final void photoOnClick(){
		Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>  photoOnClick");
		if(busDetail == null || busDetail.getImageStatus() == 0||StringUtil.isEmpty(busDetail.getImageId())){
			final Dialog dialog = new Dialog(baseActivity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.bus_detail_dialog);
			RelativeLayout backlayout = (RelativeLayout)dialog.findViewById(R.id.back_layout);
			RelativeLayout photoLayout = (RelativeLayout)dialog.findViewById(R.id.photo_rl);
			TextView takePhoto = (TextView)dialog.findViewById(R.id.take_photo);
			
			int maxWidth = UserUtils.getScreenWidth(activity);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
			// The photo frame is the screen width minus 40dp, with a 531:534 aspect. For example,
			// a 1080 px screen at density 3 gives 1080 − 120 = 960 px wide and 960 × 534 / 531 =
			// 965 px high after integer division.
			int width = maxWidth-DensityUtil.dip2px(activity, 40.0F);
			int height = width*534/531;
			layoutParams.width = width;
			layoutParams.height = height;
			photoLayout.setLayoutParams(layoutParams);
			
			backlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			takePhoto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(activity, CameraActivity.class);
					intent.putExtra("FROM_CODE", 11);
					// The camera result comes back as REQUEST_CODE_CAMERA, which onActivityResult
					// passes on to the photo editing screen.
					activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			});
			dialog.show();
		}else{
			postUtil.showImage(busDetail.getImageId(), ResourceType.IMAGE_BUS, SizeType.BIG);
		}
	}
	
	/**
	 * 重新加载内容
	 */
	final void reloadContent(LoadDirection searchType) {
		Logger.info(TAG, "刷新 ...");
		
		task = new ContentTask(this, searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
	}
	
	/**
	 * 评价列表存进数据库
	 * @param searchType
	 * @param dataList
	 */
	private void saveEvaluateList2DB(LoadDirection searchType, List<VehicleEvaluate> dataList) {
		// Errors are logged and swallowed, so a failed cache write never loses the server page
		// that getEvaluateList4Server returns.
		try {
			if(!ListUtil.isEmpty(dataList)){
				getEvaluateDAO().saveEvaluateList(pageCode, userId, cityCode, trafficWay, routeCode, goBackType, searchType, dataList);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	private void setListeners(){
		this.imgCallTel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCallTel();
			}
		});
		
		this.imgBusAddClick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Logger.info(TAG, ">>>>>>>>>>>>>>>>>>   imgBusAdd.setOnClickListener    onClick    ");
				photoOnClick();
			}
		});
		
		this.commentUpHint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commentOnClick();
			}
		});
		
	}
	
	/**
	 * sourcePhotoBitmap is static, so this sets the bitmap that every instance's upload and
	 * editing flow reads.
	 */
	public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		EvaluateListHelp.sourcePhotoBitmap = sourcePhotoBitmap;
	}

	/**
	 * 显示封面
	 */
	final void showCover(String message){
		imgBusCover.setVisibility(View.VISIBLE);
		imgBusCoverText.setVisibility(View.VISIBLE);
		imgBusCoverText.setText(message);
	}
	
	/**
	 * With false, the empty-state layout is shown, the total count is hidden and the list becomes
	 * INVISIBLE, so it still keeps its place in the layout. With true, the count is not shown
	 * again; that is left to showTotalEvaluate.
	 */
	final void showHideXListView(boolean isShow){
		if(!isShow){
			notDataLayout.setVisibility(View.VISIBLE);
			tvTotalCount.setVisibility(View.GONE);
			xListView.setVisibility(View.INVISIBLE);
		}else{
			xListView.setVisibility(View.VISIBLE);
			notDataLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The dialog is created once and reused for later uploads; BusDetailImageTask.onPostExecute
	 * hides it through hideSendDialog.
	 */
	private void showSendDialog(){
		if(sendDialog == null){
			sendDialog = new LoadingDialog(activity, true);
		}
		
		String message = activity.getString(R.string.share_send);
		Logger.debug(TAG, "==== 上报评价消息：" + message);
		sendDialog.show(message);
	}
	
	/**
	 * Only for NEW (pull-down) loads. It gathers the ids of the items the adapter holds now,
	 * skipping null items and null ids, and asks LocdStatTask to refresh them. Because it runs
	 * right after the load starts, it covers the items already shown, not the page being fetched.
	 */
	private void updatePostStat(LoadDirection searchType){
		try {
			if(LoadDirection.NEW.equals(searchType)){
				if(adapter != null){
					List<VehicleEvaluate> itemList = adapter.getDataList();
	
					if(!ListUtil.isEmpty(itemList)){
						List<Long> ids = new ArrayList<Long>();
						Long postId = null;
						for(VehicleEvaluate vehicleEvaluate : itemList){
							if(vehicleEvaluate != null){
								postId = vehicleEvaluate.getId();
								if(postId != null){
									ids.add(postId);
								}
							}
						}
						
						new LocdStatTask(baseActivity, baseApplication, ids, locdStatCallBackListener, trafficWay, routeCode, goBackType).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	@Override
	protected void addItemToContainer(LoadDirection searchType) {
		
		// A load is started only if none has started yet or the last one is no longer RUNNING;
		// otherwise the pull gesture is ignored.
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) { //不允许重复加载
			reloadContent(searchType);
			updatePostStat(searchType);
		} else {
			Logger.info(TAG, "正在加载中，请稍后 ...");
		}
		
	}
	
	/**
	 * 把发布的新帖子放到列表中
	 * @param vehicleEvaluate
	 */
	public void addNewPost2List(VehicleEvaluate vehicleEvaluate) {
		try {
			if(vehicleEvaluate != null){
				showHideXListView(true);
				
				if(adapter != null){
					adapter.notifyDataSetInvalidated();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * A guest user is sent to login with request code 2003, and false is returned so nothing is
	 * recorded. For a signed-in user the first tap on a post stores both old and new types; later
	 * taps keep the original oldType and overwrite optType. Several taps therefore send at most
	 * one request per post.
	 */
	public boolean addPraiseOperate2Cache(Long postId, int oldPraiseType, int praiseType){
		boolean isAllow = false;
		
		if(baseActivity.isDefaultUser()){
			isAllow = false;
			baseActivity.startLoginForResult(2003);
		}else{
			isAllow = true;
			
		}
		if(isAllow){
			if(!praiseOptMap.containsKey(postId)){
				Map<String,Integer> map = new HashMap<String,Integer>();
				map.put("oldType", oldPraiseType);
				map.put("optType", praiseType);
				praiseOptMap.put(postId, map);
			}else{
				Map<String,Integer> map = praiseOptMap.get(postId);
				map.put("optType", praiseType);
			}
		}
	
		return isAllow;
	}
	
	/**
	 * Recycles the drawing-cache bitmap if it is still alive, detaches the foreground and
	 * background drawables with setCallback(null), then clears both from the view. Errors are
	 * logged and skipped, so onDestroy can call this for each view in turn.
	 */
	public void clearImageViewDrawable(ImageView imageView){
		try {
			if(imageView != null){
				Drawable drawable = imageView.getDrawable();
				Drawable background = imageView.getBackground();
				Bitmap btesBg = imageView.getDrawingCache();
				if (btesBg != null && !btesBg.isRecycled()) {
					btesBg.recycle();
				}		
				
				if(drawable != null){
					drawable.setCallback(null);
				}
				
				if(background != null){
					background.setCallback(null);
				}
				
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(null);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * 评论按钮监听
	 * @param vehicleEvaluate
	 */
	public void commentOnClick(PostVO vehicleEvaluate){
		if(vehicleEvaluate == null){
			return;
		}
		
		if(baseActivity.isDefaultUser()){
			baseActivity.startLoginForResult(2001);
		}else{
			Bundle bundle = new Bundle();
			bundle.putInt("FROM_CODE", 9);
			bundle.putSerializable("post", vehicleEvaluate);
			
			Intent intent = new Intent(this.baseActivity, PublicCommentsActivity.class);
			intent.putExtras(bundle);
			baseActivity.startActivityForResult(intent, 2002);
		}
	}
	
	/**
	 * 头像按钮监听
	 * @param feedBackUserId
	 */
	public void headImageOnClick(String feedBackUserId) {
		if(baseActivity.isDefaultUser()){
			baseActivity.startLoginForResult(2004);
		}else{
			if(baseApplication.getCurrentUser().getUserId().equals(feedBackUserId)){
				Intent intent = new Intent(baseActivity, UserMainActivity1.class);
				baseActivity.startActivityForResult(intent, 2005);
			}else{
				Intent intent = new Intent(baseActivity, FriendInfoActivity1.class);
				intent.putExtra("userId", feedBackUserId);
				baseActivity.startActivityForResult(intent, 2006);
			}
		}
	}
	
	public void hintNotData(){
		notData.setVisibility(View.GONE);
	}
	
	@Override
	public void initXListView() {
		this.adapter = new EvaluateAdapter(activity, baseApplication, this, xListView, asyncSmallImageLoader, asyncBigImageLoader);
		this.xListView.setListViewListener(this);
        this.xListView.setPullLoadEnable(true); 
        this.xListView.setPullRefreshEnable(true); 
        this.xListView.setLayoutAnimation(UserUtils.getLayoutAnimation());
	    this.xListView.bindAdapter(adapter);
	    
	    String lastUpTime = PrefUtil.getString("evaluate_refresh_time");
	    this.xListView.setRefreshTime(lastUpTime);
	}
	
	/**
	 * 评价列表Item监听
	 * @param vehicleEvaluate
	 */
	public void itemOnClick(VehicleEvaluate vehicleEvaluate) {
		
	}

	
	/**
	 * activity返回关闭
	 */
	@Override
	public void onBack() {

	}
	
	/**
	 * Loads one page in the direction it was built with; the helper reference gives it the data
	 * sources and the adapter.
	 */
	class ContentTask extends AsyncTask<Void, Integer, ResultVO<List<VehicleEvaluate>>> {

		final EvaluateListHelp helper;

		private LoadDirection searchType;
		/**
		 * Paging cursor: the adapter's highest id for NEW loads and its lowest id for OLD loads.
		 */
		private Long maxPostId = 0L;

		public ContentTask(EvaluateListHelp helper, LoadDirection searchType) {
			this.helper = helper;
			this.searchType = searchType;
		}

		@Override
		protected ResultVO<List<VehicleEvaluate>> doInBackground(Void... params) {
			Logger.info(TAG, ">>>>>>>>>>>  ContentTask   doInBackground   ");
			ResultVO<List<VehicleEvaluate>> result = null;

			try {
				if(LoadDirection.NEW.equals(searchType)){
					maxPostId = helper.adapter.getMaxId();
				}else{
					maxPostId = helper.adapter.getMinId();
				}
				// Only OLD loads can come from the database, and only while isDBSearch is still
				// true. An empty local page falls through to the server with the same cursor. NEW
				// loads always go to the server.
				if(helper.isDBSearch && LoadDirection.OLD.equals(searchType)){
					result = helper.getEvaluateList4DB(maxPostId, searchType);
					List<VehicleEvaluate> dataList = result == null ? null : result.getResult();
					if(ListUtil.isEmpty(dataList)){
						result = helper.getEvaluateList4Server(maxPostId, searchType);
					}
				}else{
					result = helper.getEvaluateList4Server(maxPostId, searchType);
				}

				List<VehicleEvaluate> resultDataList = result == null ? null : result.getResult();
				// The refresh time is updated only when a page actually returned items, so an
				// empty refresh keeps the older timestamp.
				if(resultDataList != null && resultDataList.size() > 0){
					PrefUtil.putString("evaluate_refresh_time", DateUtil.getCurrentTime());
				}
				
			} catch (Exception e) {
				Logger.error(TAG, "", e);
				// Returning null makes onPostExecute handle the load as an empty result.
				return null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultVO<List<VehicleEvaluate>>  result) {
			super.onPostExecute(result);
			VehicleEvaluate vehicleEvaluate = null;
			List<VehicleEvaluate> resultList = null;
			if(result!=null){
				// 查询评论数和评级
				vehicleEvaluate = (VehicleEvaluate) result.getData();
				// 数据
				resultList = result.getResult();
			}
			helper.stopLoading(searchType, helper.isDBSearch, resultList, POST_LOAD_SIZE);
			// Pending praise taps are sent before the adapter gets new rows.
			helper.savePraiseOperate();

			// The empty view appears only when the adapter was already empty and this load brought
			// nothing.
			if(helper.adapter.getCount() == 0 && ListUtil.isEmpty(resultList)){
				helper.showHideXListView(false);
			}else{
				helper.showHideXListView(true);
			}

			// 若是从服务端请求的 则进行评论数和评级的整体刷新
			if(!helper.isDBSearch&&vehicleEvaluate!=null){
				helper.showTotalEvaluate(vehicleEvaluate.getTotalEvaluateCount(), vehicleEvaluate.getTotalEvaluateScore());
			}
			if(!ListUtil.isEmpty(resultList)){
				helper.adapter.addList(resultList, searchType);
				helper.adapter.notifyDataSetChanged();
				// Runs right after the new rows are added; see autoLoadNewList for when it starts
				// a second load.
				autoLoadNewList();
				
				// Cached rows may have stale counts or be withdrawn, so their ids are sent to
				// LocdStatTask and the callback fixes or removes them.
				if(helper.isDBSearch){
					List<Long> ids = new ArrayList<Long>();
					Long postId = null;
					for(VehicleEvaluate vehicleEvaluate1 : resultList){
						postId = vehicleEvaluate1.getId();
						ids.add(postId);
					}
					
					new LocdStatTask(helper.baseActivity, helper.baseApplication, ids, helper.locdStatCallBackListener, trafficWay, routeCode, goBackType).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
				}
			}
		}

		/**
		 * 自动加载新帖子
		 */
		private void autoLoadNewList(){
			Logger.debug(TAG, ">>>>>>>>>>>>>>>> 自动加载新帖子0000 ..." + helper.isDBSearch + "   " + helper.currPage);
			// Fires at most once per showList: showList sets currPage to 1, the first non-empty
			// database page raises it to 2 and starts a NEW server load. That load clears
			// isDBSearch, so it never triggers again. If the first page came from the server, no
			// auto-load happens.
			if(helper.isDBSearch && helper.currPage <= 1){
				Logger.debug(TAG, ">>>>>>>>>>>>>>>> 自动加载新帖子...");
				helper.currPage++;
				helper.reloadContent(LoadDirection.NEW);
			}
		}
	}
	
	/**
	 * Drives the photo flow. A cancelled editing step clears the stored path and bitmap. A camera
	 * result passes the static bitmap to PhotoShowActivity (FROM_CODE 7), whose result returns as
	 * REQUEST_CODE_CAMERA_PRETTIFY. An edited result loads the saved image, previews it under the
	 * review cover, opens the progress dialog and starts BusDetailImageTask.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Logger.debug(TAG, ">>>>>>>>>>>>>>>>>> onActivityResult");
			if (resultCode != Activity.RESULT_OK) {
				Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>  resultCode != Activity.RESULT_OK");
				if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					Logger.debug(TAG, ">>>>>>>>>>>>>>>>>>  requestCode == REQUEST_CODE_CAMERA_PRETTIFY");
					photoLocationPath = "";
					sourcePhotoBitmap = null;
				} 
			} else {
				if (requestCode == REQUEST_CODE_CAMERA) {
					PhotoShowActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					Intent intent = new Intent(activity, PhotoShowActivity.class);
					intent.putExtra("FROM_CODE", 7);
					activity.startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
				} else if (requestCode == REQUEST_CODE_PRETTIFY||requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
					Logger.debug(TAG, "<<<<<<<<<<<  编辑完成返回,");
					photoLocationPath = data.getStringExtra("imagePath");
					sourcePhotoBitmap = BitmapSaveUtil.loadBitmap(photoLocationPath, baseApplication);
					
					imgBus.setImageBitmap(sourcePhotoBitmap);
					imgBus.setPadding(0, 0, 0, 0);
					showCover("正在审核中...");
					hideBus();
					showSendDialog();
					busDetailImageTask = new BusDetailImageTask(this);
					busDetailImageTask.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	@Override
	public void onDestroy() {
		// This must run before baseActivity is nulled below, because PraiseTask is built with
		// baseActivity.
		this.savePraiseOperate();
		// After this, background tasks may still finish. task.cancel(false) below does not
		// interrupt a running doInBackground; it only stops onPostExecute from running.
		super.onDestroy();
		try {
			baseActivity = null;
			
			if(task != null){
				task.cancel(false);
			}
			
			if(adapter != null){
				adapter.release();
				adapter = null;
			}
			asyncBigImageLoader = null;
			if(asyncSmallImageLoader != null){
				asyncSmallImageLoader.release();
				asyncSmallImageLoader = null;
			}

			if(sourcePhotoBitmap != null){
				// The static bitmap is recycled here, so any other instance holding the same
				// reference loses it too.
				sourcePhotoBitmap.recycle();
				sourcePhotoBitmap = null;
			}

			if(postUtil != null){
				postUtil.release();
				postUtil = null;
			}

			clearImageViewDrawable(imgBus);
			clearImageViewDrawable(imgBusAdd);
			clearImageViewDrawable(imgBusBus);
			clearImageViewDrawable(imgRidingOne);
			clearImageViewDrawable(imgRidingTwo);
			clearImageViewDrawable(imgRidingThree);
			clearImageViewDrawable(imgRidingFive);
			clearImageViewDrawable(imgRidingUp);
			clearImageViewDrawable(imgCallTel);
			
			backListener = null;
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * Sends buffered praise taps whenever the screen pauses, so they are not held until destroy.
	 */
	public void onPause() {
		this.savePraiseOperate();
	}
	
	/**
	 * 评论成功返回信息
	 */
	public void postCommentBack(int commentCount, long vehicleEvaluateId, int vehicleEvaluateType) {
		Logger.debug(TAG, "============postCommentBack " + vehicleEvaluateId + "  " + vehicleEvaluateType);
	}
	
	/**
	 * 重置列表
	 */
	public void resetList(){
		if(adapter != null){
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存点赞的后台事务处理
	 */
	protected void savePraiseOperate(){
		if(praiseOptMap == null || praiseOptMap.size() == 0){
			return;
		}
		Map<Long,Integer> map = new HashMap<Long,Integer>();
		for (Long postId : praiseOptMap.keySet()) {
			Map<String,Integer> optMap = praiseOptMap.get(postId);
			// Unboxing is safe because addPraiseOperate2Cache writes both keys whenever it creates
			// an entry.
			int oldType = optMap.get("oldType");
			int optType = optMap.get("optType");
			if((oldType == Evaluation.NO.getValue()) && (optType == PraiseAction.PRAISE.getValue())){
				map.put(postId, optType);
			}else if((oldType == Evaluation.GOOD.getValue()) && (optType == 0)){
				map.put(postId, optType);
			}
		}

		if(map.size() > 0){
			new PraiseTask(baseActivity, baseApplication, userId, map).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
		}
		praiseOptMap.clear();
	}

	public void setBusDetail(BusDetail mBusDetail){
		if(mBusDetail == null){
			return;
		}
		
		try {
			if(!TextUtils.isEmpty(mBusDetail.getCompany())){
					tvCompany.setText(mBusDetail.getCompany());
				}else{
					tvCompany.setText("");
			}
			
			// The call icon is shown only when a phone number exists, so startCallTel is reachable
			// only then.
			if(!TextUtils.isEmpty(mBusDetail.getTel())){
					tvTel.setText(mBusDetail.getTel());
					imgCallTel.setVisibility(View.VISIBLE);
				}else{
					tvTel.setText("");
					imgCallTel.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(mBusDetail.getRemark())){
					tvRemark.setText(mBusDetail.getRemark());
				}else{
					tvRemark.setText("");
			}

			// Status 1 and status 5 load the same small image, but only when imgBus has no picture
			// yet and an image id exists. Status 1 removes the cover once loaded. Status 5 keeps
			// the cover with the same text onActivityResult uses after an upload. An already
			// filled imgBus returns early and keeps a freshly uploaded preview.
			if(mBusDetail.getImageStatus() == 1){
				if(imgBus.getDrawable()!=null){
					return;
				}
				if(!StringUtil.isEmpty(mBusDetail.getImageId())){
					showCover("正在加载中...");
					Logger.info(TAG, ">>>>>>>>>>>>>>>>>  busDetail.getImageStatus()    "+ mBusDetail.getImageStatus()+ " busDetail.getImageId() =  "+mBusDetail.getImageId());
					asyncSmallImageLoader.loadImage(this.baseActivity, 0, imgBus, mBusDetail.getImageId(), ResourceType.IMAGE_BUS, SizeType.SMALL, new ImageLoadCallback() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap, String imagePath, int position) {
							if(imageView != null){
								imageView.setImageBitmap(bitmap);
								hideCover();
								imageView.setPadding(0, 0, 0, 0);
								hideBus();
							}
						}
					});
				}
			}
			
			if(mBusDetail.getImageStatus() == 5){
				if(imgBus.getDrawable()!=null){
					return;
				}
				if(!StringUtil.isEmpty(mBusDetail.getImageId())){
					showCover("正在加载中...");
					Logger.info(TAG, ">>>>>>>>>>>>>>>>>  busDetail.getImageStatus()    "+ mBusDetail.getImageStatus()+ " busDetail.getImageId() =  "+mBusDetail.getImageId());
					asyncSmallImageLoader.loadImage(this.baseActivity, 0, imgBus, mBusDetail.getImageId(), ResourceType.IMAGE_BUS, SizeType.SMALL, new ImageLoadCallback() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap, String imagePath, int position) {
							if(imageView != null){
								hideBus();
								imageView.setImageBitmap(bitmap);
								imageView.setPadding(0, 0, 0, 0);
								showCover("正在审核中...");
							}
						}
					});
				}
			}
			
			
			Logger.info(TAG, ">>>>>>>>>>>>>>>>>><<<<<<<  setBusDetail   ");
		} catch (Exception e) {
			Logger.error("alex", "", e);
		}
	}

	private BusDetailImageTask busDetailImageTask;
	private BusDetailTask busDetailTask;
	private RouteDetail currRoute;
	
	/**
	 * Fetches the bus panel for the current user, city, route and direction. Any failure,
	 * including a null result reaching the log call, ends in null, which setBusDetail ignores.
	 */
	class BusDetailTask extends AsyncTask<Void, Integer, BusDetail>{
		final EvaluateListHelp helper;
		public BusDetailTask(EvaluateListHelp helper){
			this.helper = helper;
		}
	
		
		@Override
		protected BusDetail doInBackground(Void... arg0) {
			BusDetail busDetail = null;
			
			try {
				busDetail = helper.getVehicleEvaluateServer().getBusDetail(helper.userId, helper.cityCode, helper.routeCode, helper.goBackType);
				Logger.info(TAG, "<<<<<<<<<<<<<  doInBackground"+busDetail.toString());
			} catch (Exception e) {
				Logger.error(TAG, "", e);
				busDetail = null;
			}
			
			return busDetail;
		}
	
		@Override
		protected void onPostExecute(BusDetail result) {
			super.onPostExecute(result);
			
			try {
				Logger.info(TAG, "<<<<<<<<<<<<<  onPostExecute");
				// Stored before rendering, because photoOnClick and BusDetailImageTask read
				// helper.busDetail later.
				helper.busDetail = result;
				helper.setBusDetail(result);
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}
	
	String photoLocationPath;
	/**
	 * Static, so it is shared across instances and outlives this helper until onDestroy recycles
	 * it or an editing cancel clears it.
	 */
	static Bitmap sourcePhotoBitmap;
	String imageId = null;
	protected PostUtil postUtil;
	/**
	 * Request codes for the capture step, the editing step and the capture-then-edit step;
	 * onActivityResult handles the editing and capture-then-edit codes the same way once they
	 * succeed.
	 */
	public static final int REQUEST_CODE_CAMERA = 186;
	public static final int REQUEST_CODE_PRETTIFY = 187;
	public static final int REQUEST_CODE_CAMERA_PRETTIFY = 188;
	
	ImageService fileServer;
	BusDetail busDetail;
	
	
	private LoadingDialog sendDialog;
	
	/**
	 * Uploads the edited bus photo. A new 40-character random id is made when a local path exists.
	 * The bitmap is compressed and saved back to that path, and the full bitmap is cached under
	 * IMAGE_FEEDBACK. The compressed copy goes to the file server as IMAGE_BUS; on success the
	 * local file is deleted and the id is registered for the route. Any failed step yields
	 * ResultCode.ERROR.
	 */
	class BusDetailImageTask extends AsyncTask<Void, Integer, Integer>{
		final EvaluateListHelp helper;
		public BusDetailImageTask(EvaluateListHelp helper){
			this.helper = helper;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			Integer statusCode = ResultCode.ERROR.getValue();
			ResultVO<?> result = null;


			try {
				if (sourcePhotoBitmap == null) {
					statusCode = ResultCode.ERROR.getValue();
				} else {
					if(!StringUtil.isEmpty(photoLocationPath)){
						imageId = StringUtil.randomString(40);
					}
					Bitmap smallBitmap = BitmapUtil.compress(sourcePhotoBitmap, null, null, null);
					if(!StringUtil.isAnyEmpty(photoLocationPath,imageId)){
						BitmapSaveUtil.saveBitmap(photoLocationPath, smallBitmap, baseApplication);
						ImageUploadUtil.saveImage(baseApplication, baseActivity, imageId, sourcePhotoBitmap, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
					}
					Logger.info(TAG, ">>>>>>>>>>>>>>   BusDetailImageTask  doInBackground   imageId  =   " + imageId);
					if (!fileServer.uploadImage(baseApplication.getCurrentUser().getUserId(), imageId,
							smallBitmap, ResourceType.IMAGE_BUS, null)) {
						Logger.debug(TAG, "<<<<<<<   上报失败");
						statusCode = ResultCode.ERROR.getValue();
					}else{
						BitmapSaveUtil.deleteFile(photoLocationPath, baseApplication);
						
						result = helper.getVehicleEvaluateServer().uploadBusImage(helper.userId, helper.imageId, helper.cityCode, helper.routeCode, helper.goBackType);
						// A null reply counts as an error; otherwise the server's own status is
						// passed on to onPostExecute.
						statusCode = result==null ?ResultCode.ERROR.getValue():result.getStatus();
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
				statusCode = ResultCode.ERROR.getValue();
			}
			return statusCode;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			helper.hideSendDialog();
			
			try {
				// On success the cached detail gets the new id and status 5. The next photoOnClick
				// then shows that photo instead of opening the capture dialog.
				if(result == ResultCode.SUCCESS.getValue()){
					helper.baseActivity.showTopToast("图片上传成功!");
					helper.busDetail.setImageId(imageId);
					helper.busDetail.setImageStatus(5);
				}else{
					helper.baseActivity.showTopToast("图片上传失败!");
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	/**
	 * Starts the first OLD load with currPage reset to 1, which allows the one auto-load of newer
	 * items. The bus panel is fetched in parallel.
	 */
	public void showList() {
		xListView.startRefresh();
		currPage = 1;
		task = new ContentTask(this, LoadDirection.OLD);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
		
		busDetailTask = new BusDetailTask(this);
		busDetailTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Page counter used only by autoLoadNewList; it stays 0 until showList runs.
	 */
	int currPage = 0;
	private LinearLayout CommentDes;
	private ImageView imgRidingUp;
	private ImageView imgRidingOne;
	private ImageView imgRidingTwo;
	private ImageView imgRidingThree;
	private ImageView imgRidingFour;
	private ImageView imgRidingFive;
	private TextView tvTotalCount;
	private TextView tvCompany;
	private TextView tvTel;
	private TextView tvRemark;
	private ImageView imgBus;
	private ImageView imgBusBus;
	private ImageView imgBusAdd;
	private RelativeLayout imgBusAddClick;
	private TextView imgBusText;
	private TextView imgBusCover;
	private TextView imgBusCoverText;
	private ImageView imgCallTel;
	private RelativeLayout commentUpHint;
	/**
	 * Copies the route type, code and direction into the fields every list, statistics, detail and
	 * upload request reads, so it must be called before showList.
	 */
	public void setCurrRoute(RouteDetail currRoute) {
		this.currRoute = currRoute;
		this.trafficWay = currRoute.getTrafficWay();
		this.routeCode = currRoute.getCode();
		this.goBackType= currRoute.getGoBackType();
	}
	
	/**
	 * A count of zero or less leaves the label as it was; the score is drawn across the five
	 * rating icons by EvaluateAdapter.showScore.
	 */
	public void showTotalEvaluate(int count,int score) {
		if(count>0){
			tvTotalCount.setText("评价("+count+ ")");
			tvTotalCount.setVisibility(View.VISIBLE);
		}
		
		EvaluateAdapter.showScore(score,imgRidingOne,imgRidingTwo,imgRidingThree,imgRidingFour,imgRidingFive);
		
	}
	
	protected void startCallTel() {
		// The number is read back from the displayed text, as setBusDetail rendered it, rather
		// than from busDetail.
		String tel = this.tvTel.getText().toString().trim();
		
		if(ListUtil.isAnyEmpty(tel)){
			return;
		}
		
		String telArr[] = null;
		// Dashes are dropped by splitting and joining the parts: "0571-8888" becomes ["0571",
		// "8888"] and then "05718888". ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		if(tel.contains("-")){
			telArr = tel.split("-");
		}else{
			// 无分隔符时直接拨打原号码
			telArr = new String[]{tel};
		}

		StringBuffer str = new StringBuffer();
		for (int i = 0; i < telArr.length; i++) {
			str.append(telArr[i]);
		}
		Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + str.toString()));
		baseActivity.startActivity(intent);
	}
}
