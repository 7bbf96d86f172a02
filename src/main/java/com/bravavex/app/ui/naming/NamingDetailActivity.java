/*
 * Shows a read-only detail screen for one naming application, picked by a long "id" intent extra.
 * onCreate inflates the layout and binds views and text sizes. On the first window focus, init
 * shows a loading dialog and starts LoadNamingDetailTask, which fetches the detail through
 * NamingServer off the UI thread and hands it to setNamingDetail on the UI thread. setNamingDetail
 * fills labels, reveals optional sections, loads images and builds route rows, and it stores the
 * detail and image ids that the click handlers later read to open the web or photo screens.
 * isDestroy, set in onDestroy, keeps a late task result from touching the views.
 */
package com.bravavex.app.ui.naming;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.constant.route.RouteType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.naming.NamingDetail;
import com.bravavex.app.naming.NamingServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.ViewPhotoActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 冠名申请信息查看界面
 * @ClassName: NamingDetailActivity
 */
public class NamingDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Log tag, also read by the nested task when it logs failures.
	 */
	private final String TAG = "NamingActivity";
	/**
	 * Two header back buttons; backLayout2 is restyled when a status-bar tint is active, and a tap
	 * on either one finishes the activity.
	 */
	private RelativeLayout backLayout,backLayout2;
	private TextView namingTypeTxt;//冠名类型
	private TextView namingContentTypeTxt;//冠名内容类型
	private TextView namingTitleTxt;//冠名标题
	private TextView namingTimeTxt;//冠名周期
	private TextView namingCoinTxt;//消耗积分
	private RelativeLayout namingContentLayout;
	private TextView namingContentTxt;
	private RelativeLayout namingUrlLayout;
	private TextView namingUrlTxt;
	private TextView showUrlWebTxt;
	private RelativeLayout namingPicLayout;
	/**
	 * namingPicImg shows the main image; namingPicBusImg shows the second image, which only
	 * route-type details fill.
	 */
	ImageView namingPicImg,namingPicBusImg;
	private TextView showPicWebTxt;
	private RelativeLayout namingAuditStatusLayout;//审核状态
	private TextView namingAuditStatusTxt;
	private RelativeLayout namingAuditTimeLayout;//审核时间
	private TextView namingAuditTimeTxt;
	private RelativeLayout namingAuditOpinionLayout;//审核意见
	private TextView namingAuditOpinionTxt;
	private RelativeLayout namingCityLayout;//城市
	private TextView namingCityTxt;
	private RelativeLayout namingRouteLayout;//线路
	private LinearLayout namingRouteContentLayout;
	/**
	 * Route text size in pixels, taken from getDimension in setTextSize, which is why route rows
	 * apply it with COMPLEX_UNIT_PX.
	 */
	private float routeNameSize;
	/**
	 * Left indent in pixels for a route's name list: 42dp in large-text mode, 48dp otherwise.
	 */
	private int dpLeftMargin;
	private NamingServer namingServer;
	private LoadingDialog dialogUtil;
	/**
	 * Detail id from the intent; 0 means it was missing, and the screen closes.
	 */
	long id;
	/**
	 * Set in onDestroy and checked in onPostExecute, so a result that arrives after the activity
	 * is gone does nothing.
	 */
	boolean isDestroy;
	/**
	 * Last loaded detail; it stays null until the task succeeds, so the web and picture click
	 * handlers do nothing before then.
	 */
	private NamingDetail detail;
	/**
	 * Image ids kept only for route-type details (showType 1); showPicToWeb needs both of them.
	 */
	private String logoId;
	private String logoBusId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.naming_detail);
		// Only views and text sizes are set up here; loading is deferred to the first window
		// focus.
		findViewById();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}
	
	/**
	 * Makes init and setListener run once, on the first focus gain; later focus changes, such as
	 * returning from a child screen, neither reload nor add listeners again.
	 */
	private boolean isFirstShow = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isFirstShow && hasFocus){
			init();
			setListener();
			isFirstShow = false;
		}
	}
	
	@Override
	protected void findViewById() {
		// 0 is the default when the extra is absent, so that case finishes the activity and
		// returns before any view is bound.
		id = getIntent().getLongExtra("id", 0L);
		if(id == 0) {
			finish();
			return;
		}
		// The override here is BaseActivity's no-argument hook, and this class does not override
		// findViewById(int), so both super.findViewById(id) and plain findViewById(id) reach the
		// same inherited lookup.
		backLayout = (RelativeLayout)super.findViewById(R.id.header_back_layout);
		backLayout2 = (RelativeLayout)super.findViewById(R.id.header_back_layout2);
		
		namingTypeTxt = (TextView)super.findViewById(R.id.naming_type_txt);//冠名类型
		namingTitleTxt = (TextView)super.findViewById(R.id.naming_title_txt);//冠名标题
		namingContentTypeTxt = (TextView)super.findViewById(R.id.naming_content_type_txt);
		
		namingContentLayout = (RelativeLayout)findViewById(R.id.naming_content_layout);
		namingContentTxt = (TextView) findViewById(R.id.naming_content_txt);//冠名内容
		
		namingUrlLayout = (RelativeLayout)findViewById(R.id.naming_url_layout);
		showUrlWebTxt = (TextView) findViewById(R.id.naming_url_show_txt);//显示冠名网页
		namingUrlTxt = (TextView) findViewById(R.id.naming_url_txt);//冠名内容URL
		
		namingTimeTxt = (TextView) findViewById(R.id.naming_time_txt);//冠名周期
		namingCoinTxt = (TextView)findViewById(R.id.naming_coin_txt);//冠名消耗积分
		
		namingPicLayout = (RelativeLayout) super.findViewById(R.id.naming_pic_layout);
		namingPicImg = (ImageView)super.findViewById(R.id.naming_pic_img);
		namingPicBusImg = (ImageView)findViewById(R.id.naming_pic_bus_img);
		showPicWebTxt = (TextView)findViewById(R.id.naming_pic_show_txt);//显示冠名图片
		
		namingAuditStatusLayout = (RelativeLayout) super.findViewById(R.id.naming_audit_status_layout);//审核状态
		namingAuditStatusTxt = (TextView) super.findViewById(R.id.naming_audit_status_txt);
		
		namingAuditTimeLayout = (RelativeLayout) super.findViewById(R.id.naming_audit_time_layout);//审核时间
		namingAuditTimeTxt = (TextView) super.findViewById(R.id.naming_audit_time_txt);
		
		namingAuditOpinionLayout = (RelativeLayout) super.findViewById(R.id.naming_audit_opinion_layout);//审核意见
		namingAuditOpinionTxt = (TextView) super.findViewById(R.id.naming_audit_opinion_txt);
		
		namingCityLayout = (RelativeLayout)super.findViewById(R.id.naming_city_layout);
		namingCityTxt = (TextView)super.findViewById(R.id.naming_city_txt);
		
		namingRouteLayout = (RelativeLayout) super.findViewById(R.id.naming_route_layout);
		namingRouteContentLayout = (LinearLayout) super.findViewById(R.id.naming_route_content_layout);
		
		View view = super.findViewById(R.id.view_line1);//状态栏位置背景颜色
		View statusBarView = super.findViewById(R.id.status_bar_view);
		// With a tint manager present, the divider view is hidden and a status-bar view is shown
		// in the cached navigation color, and backLayout2 takes the cached icon background.
		if (tintManager != null) {
			view.setVisibility(View.GONE);
			statusBarView.setVisibility(View.VISIBLE);
			statusBarView.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		// Must come after the fields above are bound, because it resizes them.
		setTextSize();
	}

	private void setTextSize(){
		// A value of 1 selects the larger set (medium_big sizes, 42dp indent, small_big route
		// size); any other value selects the normal set (medium, 48dp, small).
		int txtType = DataCacheUtil.getTxtShowType(this);
		TextView titleTxt = (TextView)findViewById(R.id.header_title_content_txt);
		TextView titleTxt2 = (TextView)findViewById(R.id.header_title_content_txt2);
		TextView lbNameTxt = (TextView)findViewById(R.id.naming_lb_type_txt);
		TextView lbTitleTxt = (TextView)findViewById(R.id.naming_lb_title_txt);
		TextView lbContentTypeTxt = (TextView)findViewById(R.id.naming_lb_content_type_txt);
		TextView lbNamingTxt = (TextView)findViewById(R.id.naming_lb_content_txt);
		TextView lbUrlTxt = (TextView)findViewById(R.id.naming_lb_url_txt);
		TextView lbPicTxt = (TextView)findViewById(R.id.naming_lb_pic_txt);
		TextView lbTimeTxt = (TextView)findViewById(R.id.naming_lb_time_txt);
		TextView lbCoinTxt = (TextView)findViewById(R.id.naming_lb_coin_txt);
		TextView lbStatusTxt = (TextView)findViewById(R.id.naming_lb_status_txt);
		TextView lbAuditTimeTxt = (TextView)findViewById(R.id.naming_lb_audit_time_txt);
		TextView lbOpinonTxt = (TextView)findViewById(R.id.naming_lb_opinion_txt);
		TextView lbCityTxt = (TextView)findViewById(R.id.naming_lb_city_txt);
		TextView lbRouteTxt = (TextView)findViewById(R.id.naming_lb_route_txt);

		if(txtType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.header_title_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.header_title_size);

			StringUtils.setTextSizeFromDimen(getResources(), namingTypeTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), lbNameTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), namingContentTypeTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), lbTitleTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), namingTitleTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), lbContentTypeTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), namingContentTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), lbNamingTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), namingUrlTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), lbUrlTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), lbPicTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), namingTimeTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), lbTimeTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), namingCoinTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), lbCoinTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), namingAuditStatusTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), lbStatusTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), namingAuditTimeTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), lbAuditTimeTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), namingAuditOpinionTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), lbOpinonTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), namingCityTxt, R.dimen.text_size_medium_big);

			StringUtils.setTextSizeFromDimen(getResources(), lbCityTxt, R.dimen.text_size_medium_big);
			StringUtils.setTextSizeFromDimen(getResources(), lbRouteTxt, R.dimen.text_size_medium_big);

			// Neither value is used here; setNamingDetail reads both when it builds route rows.
			dpLeftMargin = DensityUtil.dipToPx(this, 42);
			routeNameSize = getResources().getDimension(R.dimen.text_size_small_big);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.header_title_size2);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.header_title_size2);

			StringUtils.setTextSizeFromDimen(getResources(), namingTypeTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), lbNameTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), namingContentTypeTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), lbTitleTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), namingTitleTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), lbContentTypeTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), namingContentTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), lbNamingTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), namingUrlTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), lbUrlTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), lbPicTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), namingTimeTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), lbTimeTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), namingCoinTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), lbCoinTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), namingAuditStatusTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), lbStatusTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), namingAuditTimeTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), lbAuditTimeTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), namingAuditOpinionTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), lbOpinonTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), namingCityTxt, R.dimen.text_size_medium);

			StringUtils.setTextSizeFromDimen(getResources(), lbCityTxt, R.dimen.text_size_medium);
			StringUtils.setTextSizeFromDimen(getResources(), lbRouteTxt, R.dimen.text_size_medium);

			dpLeftMargin = DensityUtil.dipToPx(this, 48);
			routeNameSize = getResources().getDimension(R.dimen.text_size_small);
		}
	}

	@Override
	protected void init() {
		// The dialog shown here is dismissed in the task's onPostExecute, unless the activity was
		// destroyed first.
		showHideLoadingDialog(true);
		// Runs on TaskExecutors.EXECUTOR rather than AsyncTask's default executor; the task keeps
		// a strong reference to this activity until it finishes.
		new LoadNamingDetailTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * Runs on the UI thread with the loaded result; null is ignored and leaves the screen
	 * unfilled. Sections are only made visible here, never hidden, so their starting visibility
	 * comes from the layout.
	 */
	final void setNamingDetail(NamingDetail namingDetail) {
		if(namingDetail == null) {
			return;
		}
		try {
			// The detail is stored first, so the click handlers work even if a later step throws;
			// any exception is logged and the remaining fields stay unfilled.
			detail = namingDetail;
			namingTypeTxt.setText(getNamingType(namingDetail.getShowType()));//冠名类型
			namingContentTypeTxt.setText(getNamingContentType(namingDetail.getContentType()));//冠名内容类型
			namingTitleTxt.setText(namingDetail.getTitle());//冠名标题
			namingTimeTxt.setText(getNamingTime(namingDetail));//冠名周期
			namingCoinTxt.setText(String.valueOf(namingDetail.getCoin()));//消耗积分
			
			//冠名内容
			if(!StringUtils.isBlank(namingDetail.getContent())) {
				namingContentLayout.setVisibility(RelativeLayout.VISIBLE);
				namingContentTxt.setText(namingDetail.getContent());
			}
			
			//冠名url
			if(!StringUtils.isBlank(namingDetail.getUrl())) {
				namingUrlLayout.setVisibility(RelativeLayout.VISIBLE);
				namingUrlTxt.setText(namingDetail.getUrl());
			}
			
			//冠名图片
			if(namingDetail.getContentType() == 2 && !CollectionUtils.isEmpty(namingDetail.getImages())) {
				// Images appear only for content type 2 with a non-empty image collection, looked
				// up by RouteType values. For showType 1 both top and bus images are used, saved
				// for showPicToWeb, and the "show picture" link is revealed; for showType 3 only
				// the start image is used; any other type shows no image.
				final String id1;
				final String id2;
				if(namingDetail.getShowType() == 1){//线路
					id1 = namingDetail.getImages().get(RouteType.ROUTE_TOP.getValue());
					id2 = namingDetail.getImages().get(RouteType.ROUTE_BUS.getValue());
					logoId = id1;
					logoBusId = id2;
					showPicWebTxt.setVisibility(View.VISIBLE);
				} else if(namingDetail.getShowType() == 3){//启动屏
					id1 = namingDetail.getImages().get(RouteType.START_MAIN.getValue());
					id2 = null;
				} else {
					id1 = null;
					id2 = null;
				}
				if(!StringUtils.isBlank(id1)) {
					namingPicLayout.setVisibility(RelativeLayout.VISIBLE);
					// A placeholder is set first. The code handles both a bitmap returned directly
					// by loadBitmap and one delivered later through the callback, and each path
					// sets the image.
					namingPicImg.setImageResource(R.drawable.naming_back);
					Bitmap bitmap = new AsyncSmallImageLoader(baseApplication).loadBitmap(NamingDetailActivity.this, 0, namingPicImg, id1, ResourceType.IMAGE_AD,SizeType.SMALL, new ImageLoadCallback() {
						@Override
						public void imageLoad(ImageView v, Bitmap bitmap, String id, int type) {
							if(bitmap != null) {
								namingPicImg.setImageBitmap(bitmap);
							}
						}
					}, true);
					if(bitmap != null) {
						namingPicImg.setImageBitmap(bitmap);
					}
					// A tap opens the full-size (BIG) preview of this image id.
					namingPicImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewServerPhotoPreview(id1, 0, ResourceType.IMAGE_AD, SizeType.BIG);
						}
					});
				}
				if(!StringUtils.isBlank(id2)) {
					// The second image shares namingPicLayout with the first and is made visible
					// on its own.
					namingPicLayout.setVisibility(RelativeLayout.VISIBLE);
					namingPicBusImg.setVisibility(View.VISIBLE);
					namingPicBusImg.setImageResource(R.drawable.naming_back);
					Bitmap bitmap = new AsyncSmallImageLoader(baseApplication).loadBitmap(NamingDetailActivity.this, 0, namingPicBusImg, id2, ResourceType.IMAGE_AD,SizeType.SMALL, new ImageLoadCallback() {
						@Override
						public void imageLoad(ImageView v, Bitmap bitmap, String id, int type) {
							if(bitmap != null) {
								namingPicBusImg.setImageBitmap(bitmap);
							}
						}
					}, true);
					if(bitmap != null) {
						namingPicBusImg.setImageBitmap(bitmap);
					}
					namingPicBusImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewServerPhotoPreview(id2, 0, ResourceType.IMAGE_AD, SizeType.BIG);
						}
					});
				}
			}
			
			//审核时间和状态
			if(detail.getAuditStatus() > 0) {
				// Any status above 0 reveals the row; codes 1 to 4 map to text, and other positive
				// codes show an empty label.
				namingAuditStatusLayout.setVisibility(View.VISIBLE);
				namingAuditStatusTxt.setText(getNamingAuditStatus(namingDetail.getAuditStatus()));
			}
			// A null or 0 audit time counts as absent; otherwise it is shown as yyyy-MM-dd
			// HH:mm:ss.
			if(namingDetail.getAuditTime() != null && namingDetail.getAuditTime() != 0) {
				namingAuditTimeLayout.setVisibility(View.VISIBLE);
				namingAuditTimeTxt.setText(DateUtil.formatDate(namingDetail.getAuditTime(), "yyyy-MM-dd HH:mm:ss"));
			}
			
			//审核意见
			if(!StringUtils.isBlank(namingDetail.getAuditOpinion())) {
				namingAuditOpinionLayout.setVisibility(RelativeLayout.VISIBLE);
				namingAuditOpinionTxt.setText(namingDetail.getAuditOpinion());
			}
			
			if(namingDetail.getShowType() == 1) {//线路显示
				// Route type: one inflated row per route entry, skipping blank keys and empty
				// lists. For example, key "A" with the single value "全部线路" gives the line
				// "A：全部线路", while key "B" with ["1","2"] gives "B：" followed by two indented text
				// views.
				namingRouteLayout.setVisibility(View.VISIBLE);
				// One params object with a 5dp top margin is reused for every route name text
				// view.
				LinearLayout.LayoutParams textParmas = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textParmas.topMargin = DensityUtil.dipToPx(this, 5);
				if(!CollectionUtils.isEmpty(namingDetail.getRoutes())) {
					for(String key : namingDetail.getRoutes().keySet()) {
						if(StringUtils.isBlank(key)) {
							continue;
						}
						List<String> list = namingDetail.getRoutes().get(key);
						if(CollectionUtils.isEmpty(list)) {
							continue;
						}
						View view = LayoutInflater.from(NamingDetailActivity.this).inflate(R.layout.naming_detail_item, null);
						TextView typeTxt = (TextView) view.findViewById(R.id.route_item_type_txt);
						String aaa = key + "：";
						if(list.size() == 1 && list.get(0).equals("全部线路")) {
							aaa += "全部线路";
							typeTxt.setText(aaa);
						} else {
							LinearLayout routeLayout = (LinearLayout) view.findViewById(R.id.route_item_layout);
							LinearLayout.LayoutParams layoutPrams = (android.widget.LinearLayout.LayoutParams) routeLayout.getLayoutParams();
							// The list is indented by dpLeftMargin, so names line up after the key
							// label.
							layoutPrams.leftMargin = dpLeftMargin;
							routeLayout.setLayoutParams(layoutPrams);
							for(String str : list) {
								TextView txt = new TextView(NamingDetailActivity.this);
								txt.setLayoutParams(textParmas);
								// Pixel units match routeNameSize, which getDimension already
								// converted to pixels.
								txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, routeNameSize);
								txt.setTextColor(ContextCompat.getColor(this, R.color.grey_6b));
								txt.setText(str);
								routeLayout.addView(txt);
							}
						}
						typeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, routeNameSize);
						typeTxt.setText(aaa);
						namingRouteContentLayout.addView(view);
					}
				}
			} else if(namingDetail.getShowType() == 2) {
				// City type: the city names are the keys of the routes map, joined by
				// getNamingCity.
				namingCityLayout.setVisibility(View.VISIBLE);
				namingCityTxt.setText(getNamingCity(namingDetail.getRoutes().keySet()));
			}
		} catch(Exception e) {
			LogUtil.logError(TAG, "设置冠名信息", e);
		}
		
	}
	
	/**
	 * 显示冠名网页
	 */
	private void showNamingWeb() {
		// Needs a loaded detail with a non-blank url; it opens NamingContentShowActivity in url
		// mode (fromType 1).
		if(detail != null && !StringUtils.isBlank(detail.getUrl())) {
			Intent intent = new Intent(this, NamingContentShowActivity.class);
			intent.putExtra("fromType", 1);//url加载
			intent.putExtra("url", detail.getUrl());
			startActivity(intent);
		}
	}
	
	/**
	 * 显示图片
	 */
	private void showPicToWeb() {
		// Runs only when a detail is loaded and both logo ids are set, which only a route-type
		// detail does; the two ids are tagged with the ROUTE_TOP and ROUTE_BUS values.
		if(detail != null && !StringUtils.isAnyEmpty(new String[]{logoId, logoBusId})) {
			showPicToWeb(detail.getShowType(), getImages(RouteType.ROUTE_TOP.getValue(), logoId, RouteType.ROUTE_BUS.getValue(), logoBusId));
		}	
	}
	
	/**
	 * Builds a JSON array with one {"t": type, "m": id} object per non-blank id; for example,
	 * ("a", "b") gives [{"t":type1,"m":"a"},{"t":type2,"m":"b"}]. If building it throws, the error
	 * is logged and an empty string is returned.
	 */
	private String getImages(int type1, String id1, int type2, String id2) {
		try{
			JSONArray jsonArray = new JSONArray();
			if(!StringUtils.isBlank(id1)){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("t", type1);
				jsonObject.put("m", id1);
				jsonArray.put(jsonObject);
			}
			if(!StringUtils.isBlank(id2)){
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("t", type2);
				jsonObject2.put("m", id2);
				jsonArray.put(jsonObject2);
			}
			return jsonArray.toString();
		}catch(Exception e){
			LogUtil.logError(TAG,"",e);
		}
		return "";
	}
	
	 /**
     * 显示网页
     * @param type
     * @param images
     */
    private void showPicToWeb(int type, String images) {
        // A blank string means there is nothing to show; otherwise it opens the content screen in
        // image mode (fromType 2) with the show type and the JSON list.
        if(StringUtils.isBlank(images)) return;
        Intent intent = new Intent(this, NamingContentShowActivity.class);
        intent.putExtra("fromType", 2);//图片加载
        intent.putExtra("type", type);
        intent.putExtra("images", images);
        startActivity(intent);
    }
	/**
	 * Lazily creates the server on its first call, which comes from the task's background thread,
	 * and reuses it afterwards.
	 */
	final NamingServer getNamingServer() {
		if(namingServer == null) {
			namingServer = new NamingServer(this);
		}
		return namingServer;
	}
	
	/**
	 * 获取冠名周期
	 * @param namingDetail
	 * @return
	 */
	private String getNamingTime(NamingDetail namingDetail) {
		// Returns an empty string if the detail or either time is missing; otherwise both dates
		// are formatted as yyyy-MM-dd and joined by " 至 ".
		String name = "";
		if(namingDetail == null || namingDetail.getStartTime() == null || namingDetail.getEndTime() == null) {
			return name;
		}
		name = DateUtil.formatDate(namingDetail.getStartTime(), "yyyy-MM-dd") + " 至 " + DateUtil.formatDate(namingDetail.getEndTime(), "yyyy-MM-dd");
		return name;
	}
	
	/**
	 * 获取审核状态
	 * @param status
	 * @return
	 */
	private String getNamingAuditStatus(int status) {
		// Maps audit codes 1 to 4 to labels; any other code gives an empty string.
		String name = "";
		if(status == 1) {
			name = "待审核";
		} else if(status == 2) {
			name = "审核中";
		} else if(status == 3) {
			name = "驳回";
		} else if(status == 4) {
			name = "通过";
		}
		return name;
	}
	
	/**
	 * 获取城市
	 * @param set
	 * @return
	 */
	private String getNamingCity(Set<String> set) {
		// Joins the names with "、" in the set's iteration order; for example, a set giving "X"
		// then "Y" yields "X、Y", and an empty set yields "".
		String name = "";
		if(CollectionUtils.isEmpty(set)) {
			return name;
		}
		int i = 0;
		for(String str : set) {
			if(i == 0) {
				name += str;
			} else {
				name += "、" + str;
			}
			i++;
		}
		return name;
	}
	
	/**
	 * 获取冠名内容类型
	 * @param type
	 * @return
	 */
	private String getNamingContentType(int type) {
		// Code 1 is text and code 2 is image; anything else gives an empty string.
		String name = "";
		if(type == 1) {
			name = "文本";
		} else if(type == 2) {
			name = "图片";
		}
		return name;
	}
	
	/**
	 * 获取冠名显示类型
	 * @param type
	 * @return
	 */
	private String getNamingType(int type) {
		// Codes 1 to 3 are route, home page and start screen; anything else gives an empty string.
		String name = "";
		if(type == 1) {
			name = "冠名线路";
		} else if(type == 2) {
			name = "冠名首页";
		} else if(type == 3) {
			name = "冠名启动屏";
		}
		return name;
	}
	
	@Override
	protected void setListener() {
		// Called once from onWindowFocusChanged, after findViewById has bound these views.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		showUrlWebTxt.setOnClickListener(this);
		showPicWebTxt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The click is routed by view id; the two back layouts behave the same.
		switch (v.getId()) {
		case R.id.header_back_layout:
			finish();
			break;
		case R.id.header_back_layout2:
			finish();
			break;
		case R.id.naming_url_show_txt:
			showNamingWeb();
			break;
		case R.id.naming_pic_show_txt:
			showPicToWeb();
			break;
		default:
			break;
		}
	}
	/**
	 * 显示隐藏提示信息
	 * @param isShow
	 */
	protected void showHideLoadingDialog(boolean isShow) {
		// The dialog is created on first show and reused; hiding does nothing if it was never
		// created.
		if(isShow) {
			if(dialogUtil == null) {
				dialogUtil = new LoadingDialog(this, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if(dialogUtil != null) {
				dialogUtil.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * 显示大图
	 * @param imageId
	 * @param vehicleId
	 * @param fileType
	 * @param imageType
	 */
	public void viewServerPhotoPreview(String imageId, int vehicleId, ResourceType fileType, SizeType imageType) {
        // The second argument is sent under the "count" key, and the callers here pass 0. The
        // bundle keys must match what ViewPhotoActivity1 reads, and the zoom animation must run
        // right after startActivity.
        Intent intent = new Intent(this, ViewPhotoActivity1.class);
        //构造参数
        Bundle bundle = new Bundle();
        bundle.putString("imageId", imageId);
        bundle.putInt("count", vehicleId);
        bundle.putSerializable("fileTypeEnum", fileType);
        bundle.putSerializable("imageTypeEnum", imageType);
        intent.putExtras(bundle);
        //打开新的Activity
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
	
	/**
	 * 获取冠名详情信息
	 * @ClassName: LoadNamingDetailTask
	 */
	static class LoadNamingDetailTask extends AsyncTask<Void, Integer, ResultVO<NamingDetail>> {
		final NamingDetailActivity activity;
		
		LoadNamingDetailTask(final NamingDetailActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected ResultVO<NamingDetail> doInBackground(Void... params) {
			// Any exception, including a missing user, is logged and leaves the result null, which
			// onPostExecute reports as a failure.
			ResultVO<NamingDetail> resultVO = null;
			try {
				String userId = activity.baseApplication.getUserInfo().getUserId();
				if(activity.baseApplication.currentCity != null) {
					activity.baseApplication.currentCity.getCode();
				}
				// Fetches the detail for the current user and the activity's id.
				resultVO = activity.getNamingServer().getSponsorshipDetail(userId, activity.id, null);//获取冠名信息
			} catch(Exception e) {
				LogUtil.logError(activity.TAG, "", e);
			}
			return resultVO;
		}
		
		@Override
		protected void onPostExecute(final ResultVO<NamingDetail> resultVO) {
			// When the activity is destroyed, everything is skipped, including dismissing the
			// dialog.
			super.onPostExecute(resultVO);
			try {
				if(!activity.isDestroy) {
					activity.showHideLoadingDialog(false);
					// A null result or null payload shows a failure toast and leaves the screen
					// unfilled; otherwise the detail is applied on the UI thread.
					if(resultVO == null || resultVO.getResult() == null) {
						activity.showCenterToast("加载冠名详情信息失败，请退出重试");
					} else {
						activity.setNamingDetail(resultVO.getResult());
					}
				}
			} catch (Exception e) {
				LogUtil.logError(activity.TAG, "", e);
			}
		}
	}
}
