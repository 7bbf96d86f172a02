/*
 * Settings screen offering city switching, operation settings, a store rating link, cache
 * clearing, removal of offline bus and metro databases, an update check and an about page.
 * onCreate binds views, init fills the title and city row and reads the cached update state, and
 * setListener routes each row to onClick, which dispatches by view id. The update check runs
 * CheckVersionTask through mAsyncTaskManager; onTaskComplete passes its result to
 * execCheckVersionResult, which reports the app as current or opens the download dialog kept in
 * mAlertDialog. City choices return through ChangeCityResultListener into setCityInfo.
 */
package com.bravavex.app.ui.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.RouteSetMainLocationHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * 其他-页面
 *
 */
public class OtherActivity1 extends BaseActivity implements View.OnClickListener, TaskCompleteListener {

	private static final String TAG = "OtherActivity";
	/**
	 * Request code passed to startLoginForResult when an anonymous user opens operation settings.
	 */
	private static final int REQ_CODE_LOGIN_OTHER = 111;

	protected AsyncTaskManager mAsyncTaskManager;
	/**
	 * Package-private so the dialog button listeners can dismiss it; replaced by each call to
	 * showDownNewVersionDialog.
	 */
	MessageDialog mAlertDialog; 
	private TextView titleName,titleName2, changeCityNameTxt,appNewVerionTxt;
	private RelativeLayout changeCityLayout,setUpLayout, mGuLiLayout,mClearCacheLayout,mClearDbLayout;
	private RelativeLayout mCheckUpdateLayout,mAboutUsLayouts;
	private LinearLayout backImgLayout, backImgLayout2;
	/**
	 * Travel mode used for the city row's online/offline check and for the location helper; fixed
	 * to bus here.
	 */
	private int trafficWay = TravelWay.BUS.getCode();

	/**
	 * Update state loaded by setAppNewVersionFlag; only the value 2 shows the new-version marker
	 * and lets checkUpdateOnClick open the download dialog from cached data.
	 */
	private int appNewVersionStatus;
	private RouteSetMainLocationHelp routeSetMainLocationHelp;

	/**
	 * Created in the field initializer so it exists before any city picker callback; it forwards a
	 * chosen city to setCityInfo.
	 */
	private ResultListener<City> changeCityBackListener = new ChangeCityResultListener(this);
	/**
	 * Code of the city currently shown; it stays null until setCityLayout sees a current city, and
	 * while it is null the next setCityInfo call with a non-null city always applies.
	 */
	private Long cityCode;
	/**
	 * Read by ClearCacheAsync to delete this user's relation rows; set in init.
	 */
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_other_activity1);
		// Views must be bound before init writes the titles and the city name, and listeners are
		// attached last, once the views they use exist.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		titleName = (TextView) findViewById(R.id.titlename);
		backImgLayout = (LinearLayout) findViewById(R.id.backbtlayout);//返回
		titleName2 = (TextView) findViewById(R.id.titlename2);
		backImgLayout2 = (LinearLayout) findViewById(R.id.backbtlayout2);//返回2
		changeCityLayout = (RelativeLayout) findViewById(R.id.change_city_layout);
		changeCityNameTxt = (TextView) findViewById(R.id.change_city_name_txt);
		TextView cityTxt = (TextView) findViewById(R.id.change_city_txt);

		setUpLayout = (RelativeLayout) findViewById(R.id.setUp_layout);
		TextView setupTxt = (TextView) findViewById(R.id.setUp_button);

		mGuLiLayout = (RelativeLayout) findViewById(R.id.gunli2_button_layout);//给个好评
		TextView gulifavorable =  (TextView) findViewById(R.id.gunli2_button);//给个好评Txt

		mClearCacheLayout   =  (RelativeLayout) findViewById(R.id.clear_cache_layout);//清除缓存
		TextView cacheText =  (TextView) findViewById(R.id.btn_clear_cache);//清除缓存Txt

		mClearDbLayout =  (RelativeLayout) findViewById(R.id.sw_mode_layout);//清理数据库
		TextView clearDatabaseText = (TextView) findViewById(R.id.btn_clear_db);//开关Txt
		mCheckUpdateLayout =  (RelativeLayout) findViewById(R.id.check_update_layout);//检查更新
		appNewVerionTxt = (TextView) findViewById(R.id.app_new_version);

		TextView newVersiontxt = (TextView) findViewById(R.id.check_update_txt);//更新Txt
		mAboutUsLayouts =  (RelativeLayout) findViewById(R.id.about_us_layout);//关于我们
		TextView aboutUstxt = (TextView) findViewById(R.id.about_us_txt);//关于Txt

		View statusBarView =findViewById(R.id.statusBarView);
		View statusBarView2 =findViewById(R.id.statusBarView2);

		// With a tint manager present, the second status bar view is shown and coloured with the
		// cached navigation colour, and the second back button gets the cached icon; otherwise
		// this method leaves them unchanged.
		if(tintManager != null){
			statusBarView.setVisibility(View.GONE);
			statusBarView2.setVisibility(View.VISIBLE);
			statusBarView2.setBackgroundColor(DataCacheUtil.getNavColorA(OtherActivity1.this));
			backImgLayout2.setBackgroundResource(DataCacheUtil.getIconResA(OtherActivity1.this));//设置返回图标
		}
		// Text size type 1 selects one dimension set and any other value selects the alternative
		// set, applied to the same ten text views.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(),titleName,R.dimen.regularNavigationSize);
			StringUtils.setTextSizeFromDimen(getResources(),titleName2,R.dimen.regularNavigationSize);
			StringUtils.setTextSizeFromDimen(getResources(),cityTxt,R.dimen.regularViewSize3);
			StringUtils.setTextSizeFromDimen(getResources(),changeCityNameTxt,R.dimen.regularViewSize1);
			StringUtils.setTextSizeFromDimen(getResources(),setupTxt,R.dimen.regularViewSize3);
			StringUtils.setTextSizeFromDimen(getResources(),gulifavorable,R.dimen.regularViewSize3);
			StringUtils.setTextSizeFromDimen(getResources(),cacheText,R.dimen.regularViewSize3);
			StringUtils.setTextSizeFromDimen(getResources(),clearDatabaseText,R.dimen.regularViewSize3);
			StringUtils.setTextSizeFromDimen(getResources(),newVersiontxt,R.dimen.regularViewSize3);
			StringUtils.setTextSizeFromDimen(getResources(),aboutUstxt,R.dimen.regularViewSize3);
		}
		else{
			StringUtils.setTextSizeFromDimen(getResources(),titleName,R.dimen.regularNavigationSize1);
			StringUtils.setTextSizeFromDimen(getResources(),titleName2,R.dimen.regularNavigationSize1);
			StringUtils.setTextSizeFromDimen(getResources(),cityTxt,R.dimen.regularViewSize2);
			StringUtils.setTextSizeFromDimen(getResources(),changeCityNameTxt,R.dimen.regularViewSize0);
			StringUtils.setTextSizeFromDimen(getResources(),setupTxt,R.dimen.regularViewSize2);
			StringUtils.setTextSizeFromDimen(getResources(),gulifavorable,R.dimen.regularViewSize2);
			StringUtils.setTextSizeFromDimen(getResources(),cacheText,R.dimen.regularViewSize2);
			StringUtils.setTextSizeFromDimen(getResources(),clearDatabaseText,R.dimen.regularViewSize2);
			StringUtils.setTextSizeFromDimen(getResources(),newVersiontxt,R.dimen.regularViewSize2);
			StringUtils.setTextSizeFromDimen(getResources(),aboutUstxt,R.dimen.regularViewSize2);
		}

	}

	@Override
	protected void init() {
		ShareSDK.initSDK(OtherActivity1.this);
		titleName.setText("其他");
		titleName2.setText("其他");
		// getUserInfo is dereferenced directly, so the application must already hold a user-info
		// object when this screen opens.
		userId=baseApplication.getUserInfo().getUserId();
		
		//初始化城市
		setCityLayout();
		routeSetMainLocationHelp = new RouteSetMainLocationHelp(this, baseApplication, trafficWay);
		mAsyncTaskManager = new AsyncTaskManager(this, this,
				getString(R.string.prompt_get_appversion_txt), false);
		// Passes the object from getLastNonConfigurationInstance, which is null on a fresh start,
		// to the manager's retained-task handling.
		mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
		// checkUpdateOnClick clears this default completion message again before each version
		// check.
		mAsyncTaskManager.setCompleteMessage(getString(R.string.msg_submit_suc));
		
		setAppNewVersionFlag();
		
	}

	@Override
	protected void setListener() {
		backImgLayout.setOnClickListener(this);
		backImgLayout2.setOnClickListener(this);
		changeCityLayout.setOnClickListener(this);
		setUpLayout.setOnClickListener(this);
		mGuLiLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mClearDbLayout.setOnClickListener(this);
		mCheckUpdateLayout.setOnClickListener(this);
		mAboutUsLayouts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both back buttons finish the activity; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.backbtlayout:
			finish();
			break;
		case R.id.backbtlayout2:
			finish();
			break;
		case R.id.change_city_layout://切换城市
			changeCityOnClick();
			break;
		case R.id.setUp_layout://操作设置
			setupOnClick();
			break;
		case R.id.gunli2_button_layout:// 给个好评
			guLiOnClick();
			break;
		case R.id.clear_cache_layout:// 清除缓存
			clearCacheOnClick();
			break;
		case R.id.sw_mode_layout:// 切换在线/离线模式
			clearDbOnClick();
			break;
		case R.id.check_update_layout:// 检查更新
			checkUpdateOnClick();
			break;
		case R.id.about_us_layout:// 关于我们
			aboutUsOnClick();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 给我们评分
	 */
	private void guLiOnClick() {
		try {
			// The market: URI names this package so a store app can open its page;
			// FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent okMarket = new Intent(Intent.ACTION_VIEW, uri);
			okMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(okMarket);
		} catch (ActivityNotFoundException e) {
			LogUtil.logError(TAG, "===ActivityNotFoundException===", e);
			showTopToast("你的手机没有安装应用商店!");
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	//操作设置
	private void setupOnClick(){
		//如果没有登录，先登录
		if(isDefaultUser()){
			// Anonymous users are sent to login with REQ_CODE_LOGIN_OTHER instead of opening
			// OperationSetUpActivity.
			startLoginForResult(REQ_CODE_LOGIN_OTHER);
		}else{
			startActivity(OperationSetUpActivity.class);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 更换城市
	 */
	final void setCityInfo(City currentCity) {
		try {
			// Applies the city only when it differs from the one shown or isDownDB is true. For
			// example, with cityCode 100, a city with code 100 and isDownDB false is ignored,
			// while code 200, or code 100 with isDownDB true, is saved.
			if (currentCity != null && (this.cityCode == null
					|| !currentCity.getCode().equals(cityCode) || currentCity.isDownDB())) {
				// The city name is stored through setCityJson, together with the current time as
				// its update time.
				PreferenceManager.setCityJson(currentCity.getCityName());
				PreferenceManager.setCityUpdateTime(System.currentTimeMillis());
				baseApplication.currentCity = currentCity;
				this.cityCode = currentCity.getCode();
				// Selecting a city resets the application-wide walk distance limit to 1 and turns
				// night mode off.
				BaseApplication.walkDistanceLimit = 1;
				BaseApplication.isNightMode = false;
				// setCityLayout runs after currentCity is replaced, so the city row and the
				// clear-database row reflect the new city.
				setCityLayout();
				//更新到服务器推送
				baseApplication.registerPushTag(baseApplication);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	private void setCityLayout(){
		// Also syncs cityCode from the application's current city, so that setCityInfo compares
		// against what is displayed.
		if (baseApplication.currentCity != null) {
			this.cityCode = baseApplication.currentCity.getCode();
			changeCityNameTxt.setText(baseApplication.currentCity.getCityName());
		} else {
			changeCityNameTxt.setText("请选择城市");
		}
		// The clear-database row is hidden when the route mode for this city and bus travel is
		// online, and shown for any other mode; with no current city, cityCode keeps its previous
		// value, which is null on first display.
		if(DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.MODE_ONLINE){
			mClearDbLayout.setVisibility(View.GONE);
		}
		else{
			mClearDbLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换城市
	 */
	private void changeCityOnClick() {
		// Passes changeCityBackListener so the chosen city reaches setCityInfo.
		routeSetMainLocationHelp.chooseCityOnClick(changeCityBackListener);
	}

	/**
	 * 检查新版本
	 */
	private void checkUpdateOnClick() {
		VersionInfo appVersionInfo = DataCacheUtil.getVersionInfo(baseApplication, OtherActivity1.this, DownloadType.APP.getValue(), 0);
		// A network check runs unless the cached state is 2 and a cached app VersionInfo exists;
		// in that case the download dialog opens directly from the cache.
		if(appNewVersionStatus != 2 || appVersionInfo == null){
			mAsyncTaskManager.setProgressMessage(this.getString(R.string.prompt_get_appversion_txt));
			mAsyncTaskManager.setCompleteMessage(null);
			// The result arrives in onTaskComplete once the task finishes.
			mAsyncTaskManager.executeTask(new CheckVersionTask(this, getResources()));
		}else{
			showDownNewVersionDialog(appVersionInfo);
		}
	}

	/**
	 * 关于我们
	 */
	private void aboutUsOnClick() {
		Intent setIntent = new Intent(OtherActivity1.this, AboutUsActivity.class);
		startActivity(setIntent);
	}

	/**
	 * 清除数据库
	 */
	private void clearDbOnClick() {
		try {
			// A null currentCity throws here and is caught below, so neither database is deleted.
			String useCityName = baseApplication.currentCity.getPinyin();
			// The bus database is deleted first. On success, the bus search mode for this city is
			// saved as online and the row is hidden; on failure a toast reports it. The metro
			// database is attempted either way.
			boolean result = BusDBHelper.delete(baseApplication, useCityName);
			if(result){
				showToast("已成功切换到在线模式");
				mClearDbLayout.setVisibility(View.GONE);
				DataCacheUtil.saveSearchMode(baseApplication, baseApplication.currentCity.getCode(), TravelWay.BUS.getCode(), AppConfig.MODE_ONLINE);
				if(useCityName != null){
					VersionInfo versioninfo = null;
					List<VersionInfo> versionInfos = DataCacheUtil.getVersionList(baseApplication);
					if(!CollectionUtils.isEmpty(versionInfos)){
						for(VersionInfo v : versionInfos){
							LogUtil.logDebug(TAG,v.toString());
							// Finds the first version entry whose name equals the city's pinyin
							// and removes it from the list getVersionList returned; for example,
							// pinyin "abc" removes the entry named "abc" if one is present.
							if(useCityName.equals(v.getName())){
								versioninfo = v;
								break;
							}
						}
					}
					if(versioninfo != null){
						versionInfos.remove(versioninfo);
					}
				}
			}
			else{
				showToast("切换失败");
			}
			// Metro success only saves the subway search mode as online; it shows no toast and
			// does not change the row's visibility.
			result = MetroDBHelper.delete(baseApplication, useCityName);
			if(result){
				DataCacheUtil.saveSearchMode(baseApplication, baseApplication.currentCity.getCode(), TravelWay.SUBWAY.getCode(), AppConfig.MODE_ONLINE);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 清除缓存
	 */
	private void clearCacheOnClick()
	{
		// Runs on TaskExecutors.EXECUTOR rather than the default serial executor; ClearCacheAsync
		// reports completion with a toast.
		new ClearCacheAsync(this, this).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	final void showToast(String msg) {
		// Short toast centred on screen with no offset; ClearCacheAsync also calls it when it
		// finishes.
		showToast(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// Only CheckVersionTask results are handled; other task types are ignored.
			if (task != null && task instanceof CheckVersionTask) {
				execCheckVersionResult(task);
				return;
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 检查版本信息
	 * 
	 */
	private void execCheckVersionResult(TaskExecutors task) {
		try {
			// get returns the value doInBackground produced, which is the VersionInfo from
			// getAppNewVersion or null.
			VersionInfo versionInfo = (VersionInfo) task.get();
			if (versionInfo == null) {
				showAlertDialog(this.getString(R.string.txt_tip),
						this.getString(R.string.prompt_newest_version_txt));
			} else {
				VersionInfo localVersionInfo = CommonUtil.getVersionInfo(OtherActivity1.this);
				// An equal or lower server code counts as current. For example, server 12 and
				// local 12 shows the newest-version tip, while server 13 opens the download
				// dialog.
				if (versionInfo.getCode() <= localVersionInfo.getCode()) {
					showAlertDialog(this.getString(R.string.txt_tip),
							this.getString(R.string.prompt_newest_version_txt));
				} else {
					showDownNewVersionDialog(versionInfo);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	private void setAppNewVersionFlag(){
		// Called once from init, so the marker reflects the cached state at the time the screen
		// opens.
		appNewVersionStatus = DataCacheUtil.getAppUpdateState(baseApplication, OtherActivity1.this);
		if(appNewVersionStatus == 2){
			appNewVerionTxt.setVisibility(View.VISIBLE);
		}else{
			appNewVerionTxt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * OTA升级
	 * @param newVersion
	 */
	private void showDownNewVersionDialog(VersionInfo newVersion){
		String versionTitle = this.getString(R.string.version_update_app_title);
		String newVersionTip = this.getString(R.string.version_update_txt);
		String btnCancelTxt = this.getString(R.string.app_exit_btn_cancel);
		String versionMsg = newVersion.getDetail();
		// A blank detail gives an empty message with no version line. Otherwise the text up to and
		// including the first # is dropped and an installed-to-new version line is prefixed; for
		// example, installed "1.0", new "1.1" and detail "x#Fixes" give "1.0  &rarr;
		// 1.1<br>Fixes".
		if(StringUtils.isBlank(versionMsg)){
			versionMsg = "";
		}else{
			int start = versionMsg.indexOf("#");
			if(start >= 0){
				versionMsg = versionMsg.substring(start+1, versionMsg.length());
			}
			versionMsg = CommonUtil.getVersionInfo(this).getName() + "  &rarr; " + newVersion.getName() + "<br>" + versionMsg;
		}
		DownloadConfirmListener listener1 = new DownloadConfirmListener(OtherActivity1.this, newVersion);
		CancelDownloadListener listener2 = new CancelDownloadListener(OtherActivity1.this);
		// Stored in mAlertDialog so DownloadConfirmListener and CancelDownloadListener can dismiss
		// it.
		mAlertDialog = new MessageDialog(this, versionTitle, versionMsg, newVersionTip, listener1, btnCancelTxt, listener2);
		mAlertDialog.show();
	}

}
