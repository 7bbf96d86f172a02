/*
 * Profile editing screen. init fills the rows from the cached user info. Row taps open an editor
 * activity or a list dialog, or toggle a value, and onActivityResult or the dialog listeners write
 * the new value into views and fields while setting isDataChange. save() overlays the shown values
 * on a copy of the cached user and starts UserInfoUpdateTask; onTaskComplete stores the result in
 * the application and the database, then leaves. Head bitmaps are shared through the static
 * smallHeadBitmap and bigHeadBitmap fields across the camera, edit, preview and save flows.
 */
package com.bravavex.app.ui.usermain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.publish.TrafficWayAdapter;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.model.user.Gender;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.common.ConstellationVO;
import com.bravavex.app.domain.common.Item;
import com.bravavex.app.domain.common.TrafficWay;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.NickNameCheckTask;
import com.bravavex.app.userstat.UserInfoUpdateTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.util.BeanUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料页面
 */
@SuppressLint("UseSparseArrays")
public class AboutPersonalActivity extends BaseActivity implements View.OnClickListener, TaskCompleteListener {
	private static final String TAG = "AboutPersonalActivity";
	private TextView titleTxt;// 标题
	private LinearLayout backLayout;
	private LinearLayout saveLayout;
	private TextView saveTxt;// 保存
	
	private TextView titleTxt2;// 标题
	private LinearLayout backLayout2;
	private LinearLayout saveLayout2;
	private TextView saveTxt2;// 保存
	
	private CircularImage headImg;// 头像
	private TextView nickNameTxt;// 昵称
	private RelativeLayout sexLayout;// 性别布局
	private TextView sexTxt;// 性别
	private ImageView sexImg;// 性别图标
	private TextView signatureTxt;// 个性签名
	private LinearLayout ageLayout;// 年龄布局
	private TextView ageNameTxt;
	private TextView ageTxt;// 年龄
	private LinearLayout constellationLayout;// 星座布局
	private TextView constellationNameTxt;
	private TextView constellationTxt;// 星座
	private LinearLayout professionLayout;// 职业布局
	private TextView professionNameTxt;
	private TextView professionTxt;// 职业
	private LinearLayout educationLayout;// 学历布局
	private TextView educationNameTxt;
	private TextView educationTxt;// 学历
	
	private LinearLayout homeAddressLayout;// 家的常住地址
	private TextView homeAddressNameTxt;
	private TextView homeAddressTxt;// 常住地址
	private LinearLayout companyAddressLayout;// 单位地址
	private TextView companyAddressNameTxt;
	private TextView companyAddressTxt;// 单位地址
	
	private LinearLayout trafficWayLayout;// 常用出行方式
	private TextView trafficWayNameTxt;
	/**
	 * Package-private so the travel-way confirm listener can write the joined names into it.
	 */
	TextView trafficWayTxt;// 出行方式
	private LinearLayout trafficRoutesLayout;// 常走线路
	private TextView trafficRoutesNameTxt;
	private TextView trafficRoutesTxt;// 常走线路
	
	/**
	 * Code from CommonUtil.getConstellation for the current birthday; recomputed by
	 * setBirthdayInfo and sent on save.
	 */
	private int constellation; // 星座对应Code
	/**
	 * Gender code shown through postUtil; updateSex switches it between the MAN and WOMAN codes.
	 */
	private int sex;
	private String signature;// 个性签名
	private AsyncTaskManager mAsyncTaskManager;
	/**
	 * Request codes for startActivityForResult; onActivityResult picks its branch by them.
	 * REQUEST_EDUCATION and REQUEST_TRAFFIC_WAY also select branches of getStationIndex.
	 */
	public static final int REQUEST_NICK_NAME = 1;
	public static final int REQUEST_SIGNATURE = 2;
	public static final int REQUEST_AGE = 3;
	public static final int REQUEST_PROFESSION = 4;
	public static final int REQUEST_HOME_ADDRESS = 5;// 常住地址
	public static final int REQUEST_COMPANY_ADDRESS = 6;// 单位地址
	public static final int REQUEST_TRAFFIC_ROUTES = 7;// 常走路线
	public static final int REQUEST_EDUCATION = 8; // 学历
	public static final int REQUEST_TRAFFIC_WAY = 9; // 出行方式
	
	/**
	 * Must equal the literal 11 that the preview dialog's camera button passes to
	 * startActivityForResult, or that result would no longer reach headImgCameraBack.
	 */
	public static final int REQUEST_PHOTO_CAMERA = 11;
	public static final int  REQUEST_PHOTO_EDIT =12;
	public static final int REQUEST_PHOTO_SHOW =13;
	/**
	 * Null until a birthday is parsed in init or returned by the age editor; save omits the
	 * birthday while it is null.
	 */
	private Date birthday;
	private String newNickName;
	/**
	 * Nickname as loaded, so updateNickName skips the server check when the user returns to the
	 * original name.
	 */
	private String sourceNickName;
	private PostListShowUtil postUtil;
	/**
	 * Id of the current head image. A blank id makes a head tap open the camera instead of the
	 * preview, and save sends it unchanged.
	 */
	String headImgId;
	/**
	 * Birthday in milliseconds when the age editor was opened (0 when none), compared on return to
	 * detect a change.
	 */
	private long oldTime;
	private ImageService fileServer;
	private AsyncSmallImageLoader mAsyncSmallImageLoader;//头像的小图加载
	/**
	 * Static so the small-image callback can set it; photoPreview shows it as a placeholder while
	 * the big image loads.
	 */
	static Bitmap smallHeadBitmap;
	
	private ListView listView;
	TrafficWayAdapter mChooseTrafficWayAdapter;
	Dialog mTrafficeWayDialog;//常用出行方式
	Dialog listDialog;//学历
	/**
	 * Name of the education row last checked. Once it is non-blank, every changeRadioImg call also
	 * copies that call's row into educationTxt and education.
	 */
	protected String mCurrCheckedName;
	
	
	Dialog previewDialog;
	AsyncBigImageLoader asyncBigImageLoader;
	/**
	 * File written by the save thread after an edit; passed to UserInfoUpdateTask. It is null when
	 * no new photo exists or the write failed.
	 */
	String headPhotoPath;
	/**
	 * Static full-size head image shared by the loader callback, the camera and edit steps, the
	 * save thread and setSourcePhotoBitmap. back() clears it; onDestroy recycles it and then
	 * clears it.
	 */
	static Bitmap bigHeadBitmap;
	
	private LinearLayout dialogBackBtn;
	private TextView dialogTitleTxt;// 标题
	private LinearLayout dialogBackBtn2;
	private TextView dialogTitleTxt2;// 标题
	private RelativeLayout mTrafficeWayOkLayout;
	
	MessageDialog mdialog;
	SimpleAdapter mWishesAdapter;
	/**
	 * Position last selected in a list dialog, or -1 for none. The education and travel-way
	 * dialogs share it, and the travel-way confirm resets it to -1.
	 */
	protected int mLastItme = -1;
	
	/**
	 * Travel-way list position mapped to name, for the rows currently checked; its keys drive the
	 * confirm listener.
	 */
	final HashMap<Integer, String> tempContextMap = new HashMap<Integer, String>();
	/**
	 * Travel-way position mapped to checked state. An unchecked row keeps its entry with false,
	 * which the item listener flips on the next tap.
	 */
	final HashMap<Integer, Boolean> tempClickMap = new HashMap<Integer, Boolean>();
	
	// 是否修改过数据
	boolean isDataChange = false;
	/**
	 * Value of the chosen education Item; it stays 0 when the user has none.
	 */
	private int education; // 学历
	/**
	 * Comma-separated travel-way codes such as "2,5", sent unchanged by save.
	 */
	String trafficWay;//出行方式Code
	/**
	 * From the "fromtype" extra; the value 1 makes back() report result code 200 instead of the
	 * one passed in.
	 */
	int fromType = 0;
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutpersonal);
		// Views must be found before init writes into them, and listeners are set last, once the
		// views exist.
		findViewById();
		init();
		setListener();
	}

	public Handler refreshLineRTBusHandler = new AboutPersonalActivity$7(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are applied; a cancelled editor leaves every field as it was.
		if (resultCode == RESULT_OK) {
			// 返回用户选择内容并显示
			String str = "";
			// Without an Intent, str stays empty. The age branch reads data directly, so age
			// results must carry an Intent.
			if (data != null) {
				str = data.getStringExtra("content");
			}

			if (requestCode == REQUEST_AGE) {
				// A missing extra gives 0, the epoch date. Any value that differs from oldTime
				// counts as a change.
				birthday = new Date(data.getLongExtra("birthday", 0));
				if (oldTime != birthday.getTime()) {
					LogUtil.logDebug(TAG, "年龄: " + birthday);
					isDataChange = true;
				}
				setBirthdayInfo(birthday);
			} else if (requestCode == REQUEST_PROFESSION) {
				// A change is detected by comparing with the text shown before it is overwritten.
				if (!professionTxt.getText().equals(str)) {
					isDataChange = true;
					LogUtil.logDebug(TAG, "职业:" + str + " 修改状态 : " + isDataChange);
				}
				professionTxt.setText(str);
			} else if (requestCode == REQUEST_HOME_ADDRESS) {
				if (!homeAddressTxt.getText().equals(str))
					isDataChange = true;
				homeAddressTxt.setText(str);
			} else if (requestCode == REQUEST_COMPANY_ADDRESS) {
				if (!companyAddressTxt.getText().equals(str))
					isDataChange = true;
				companyAddressTxt.setText(str);
			} else if (requestCode == REQUEST_TRAFFIC_ROUTES) {
				// Routes mark a change only when the returned text differs from what is shown.
				if (!trafficRoutesTxt.getText().equals(str))
					isDataChange = true;
				trafficRoutesTxt.setText(str);
			} else if (requestCode == REQUEST_SIGNATURE) {
				// An empty returned signature is still applied, but it does not set isDataChange
				// on its own.
				if (!signatureTxt.getText().equals(str) && !CollectionUtils.isEmpty(str))
					isDataChange = true;
				signature = str;
				postUtil.setProfessionText(signatureTxt, signature);
			} else if (requestCode == REQUEST_NICK_NAME) {
				// updateNickName does not set the text itself; the view changes only after
				// NickNameCheckTask accepts the name.
				if (!nickNameTxt.getText().equals(str))
					isDataChange = true;
				updateNickName(str);
			}else if(requestCode == REQUEST_PHOTO_CAMERA){
				// Hands the current bigHeadBitmap to the head editor, which reports back under
				// REQUEST_PHOTO_EDIT.
				headImgCameraBack();
			}else if(requestCode == REQUEST_PHOTO_EDIT){
				// The background drawable is removed before the edited bigHeadBitmap is shown; the
				// bitmap is then written to a file on a separate thread.
				headImg.setBackgroundDrawable(null);
				headImg.setImageBitmap(bigHeadBitmap);
				headImgEditBack();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled guard avoids recycling twice. The static is then cleared so a later
		// instance starts without a stale bitmap.
		if(bigHeadBitmap !=null && !bigHeadBitmap.isRecycled()){
			bigHeadBitmap.recycle();
		}
		bigHeadBitmap = null;
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.title);
		backLayout = (LinearLayout) findViewById(R.id.backbtn);
		saveLayout = (LinearLayout) findViewById(R.id.savebtn);
		saveTxt = (TextView) findViewById(R.id.save);
		
		titleTxt2 = (TextView) findViewById(R.id.title2);
		backLayout2 = (LinearLayout) findViewById(R.id.backbtn2);
		saveLayout2 = (LinearLayout) findViewById(R.id.savebtn2);
		saveTxt2 = (TextView) findViewById(R.id.save2);
		
		headImg = (CircularImage) findViewById(R.id.headimg);
		nickNameTxt = (TextView) findViewById(R.id.nickname);
		sexLayout = (RelativeLayout) findViewById(R.id.sexlayout);
		sexTxt = (TextView) findViewById(R.id.sex);
		sexImg = (ImageView) findViewById(R.id.sex_img);
		signatureTxt = (TextView) findViewById(R.id.signature);
		ageLayout = (LinearLayout) findViewById(R.id.agelayout);
		ageNameTxt = (TextView) findViewById(R.id.age_name_txt);
		ageTxt = (TextView) findViewById(R.id.age);
		constellationLayout = (LinearLayout) findViewById(R.id.constellationlayout);
		constellationNameTxt = (TextView) findViewById(R.id.constellation_name_txt);
		constellationTxt = (TextView) findViewById(R.id.constellation);
		professionLayout = (LinearLayout) findViewById(R.id.professionlayout);
		professionNameTxt = (TextView) findViewById(R.id.profession_name_txt);
		professionTxt = (TextView) findViewById(R.id.profession);
		educationLayout = (LinearLayout) findViewById(R.id.education_layout);
		educationNameTxt = (TextView) findViewById(R.id.education_name_txt);
		educationTxt = (TextView) findViewById(R.id.education);
		
		homeAddressLayout = (LinearLayout) findViewById(R.id.home_layout);
		homeAddressNameTxt = (TextView) findViewById(R.id.home_name_txt);
		homeAddressTxt = (TextView) findViewById(R.id.home);
		companyAddressLayout = (LinearLayout) findViewById(R.id.company_layout);
		companyAddressNameTxt = (TextView) findViewById(R.id.company_name_txt);
		companyAddressTxt = (TextView) findViewById(R.id.company);
		
		trafficWayLayout = (LinearLayout) findViewById(R.id.traffic_way_layout);
		trafficWayNameTxt = (TextView) findViewById(R.id.traffic_way_name_txt);
		trafficWayTxt = (TextView) findViewById(R.id.traffic_way);
		trafficRoutesLayout = (LinearLayout) findViewById(R.id.traffic_routes_layout);
		trafficRoutesNameTxt = (TextView) findViewById(R.id.traffic_routes_name_txt);
		trafficRoutesTxt = (TextView) findViewById(R.id.traffic_routes);
		
		View topBar=findViewById(R.id.rl_title_bar);
    	View topBar2 = findViewById(R.id.rl_title_bar2);
    	// With tintManager present, the second title bar replaces the first and takes the cached
    	// nav colour and icon background. Both bars' buttons are wired in setListener, so either
    	// bar works.
    	if(tintManager != null){
    		topBar.setVisibility(View.GONE);
    		topBar2.setVisibility(View.VISIBLE);
    		topBar2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
    		backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
    		saveLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
    	}
    	
    	// Runs last because it sizes views found above.
    	setTextSize();
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void init() {
		// Read first because back() depends on it.
		fromType = getIntent().getIntExtra("fromtype",0);
		postUtil = new PostListShowUtil(this, baseApplication);
		// Shows the submit progress text while nickname checks and saves run, and reports each
		// finished task to onTaskComplete.
		mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.text_submit_datas),false);
		UserMainInfoVO userInfo = baseApplication.getUserInfo();
		mChooseTrafficWayAdapter = new TrafficWayAdapter(baseApplication, this);
		headImgId = userInfo.getHeadImg();
		mAsyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// The image is cleared first. A non-null return from loadBitmap is shown at once;
		// otherwise AboutPersonalActivity$1 sets the image when it arrives.
		headImg.setImageBitmap(null);
		smallHeadBitmap = mAsyncSmallImageLoader.loadBitmap(this, 0, headImg, headImgId, ResourceType.IMAGE_HEAD, SizeType.SMALL,
				new AboutPersonalActivity$1(this), true);
		if (smallHeadBitmap != null)
			headImg.setImageBitmap(smallHeadBitmap);

		signature = userInfo.getSignature();
		postUtil.setProfessionText(signatureTxt, signature);
		fileServer = new ImageService(this);
		
		
		sourceNickName = userInfo.getNickName();
		nickNameTxt.setText(userInfo.getNickName());
		professionTxt.setText(userInfo.getProfession());
		
		homeAddressTxt.setText(userInfo.getHomeAddress());
		companyAddressTxt.setText(userInfo.getCompanyAddress());
		trafficRoutesTxt.setText(userInfo.getTrafficRoutes());
		
		// Must follow the creation of mChooseTrafficWayAdapter, since it marks matching rows in
		// that adapter and fills both temp maps.
		setTrafficWayValue(userInfo.getTravelWay());
		
		// A blank birthday leaves birthday null and the age and constellation rows as laid out.
		if (!StringUtils.isBlank(userInfo.getBirthday())) {
			birthday = DateUtil.parseDate(userInfo.getBirthday(), "yyyy-MM-dd");
			setBirthdayInfo(birthday);
		}
		// An education value of 0 is treated as not set.
		if (userInfo.getEducation() != 0) {
			Item item = CommonUtil.getItem(userInfo.getEducation(), baseApplication);
			educationTxt.setText(item.name);
			education = item.value;
		}
		sex = userInfo.getSex();
		postUtil.setSexIcon(sexTxt, sexImg, sex);
	}
	private void setTextSize(){
		// Type 1 selects the large dimension set, and any other value the normal set; both
		// branches size the same views.
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.longway_activity_title_txt_large_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.longway_activity_title_txt_large_size);
			StringUtils.setTextSizeFromDimen(getResources(), saveTxt, R.dimen.save_txt_aboutpersonal_activity_large);
			StringUtils.setTextSizeFromDimen(getResources(), saveTxt2, R.dimen.save_txt_aboutpersonal_activity_large);
			StringUtils.setTextSizeFromDimen(getResources(), nickNameTxt, R.dimen.nickname_aboutpersonal_activity_name_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), sexTxt, R.dimen.sex_aboutpersonal_activity_name_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), signatureTxt, R.dimen.signature_aboutpersonal_activity_name_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), ageNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), ageTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), constellationNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), constellationTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), professionNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), professionTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), educationNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), educationTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesNameTxt, R.dimen.simple_item_txt_large);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesTxt, R.dimen.simple_item_txt_large);
			
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.longway_activity_title_txt_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.longway_activity_title_txt_size);
			StringUtils.setTextSizeFromDimen(getResources(), saveTxt, R.dimen.save_txt_aboutpersonal_activity);
			StringUtils.setTextSizeFromDimen(getResources(), saveTxt2, R.dimen.save_txt_aboutpersonal_activity);
			StringUtils.setTextSizeFromDimen(getResources(), nickNameTxt, R.dimen.nickname_aboutpersonal_activity_name_txt);
			StringUtils.setTextSizeFromDimen(getResources(), sexTxt, R.dimen.sex_aboutpersonal_activity_name_txt);
			StringUtils.setTextSizeFromDimen(getResources(), signatureTxt, R.dimen.signature_aboutpersonal_activity_name_txt);
			StringUtils.setTextSizeFromDimen(getResources(), ageNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), ageTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), constellationNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), constellationTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), professionNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), professionTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), educationNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), educationTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesNameTxt, R.dimen.simple_item_txt);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesTxt, R.dimen.simple_item_txt);
			
		}
		
	}
	/**
	 * 设置监听,所有控件的事件
	 */
	@Override
	protected void setListener() {
		// Both title bars' back and save buttons are wired, and onClick handles each pair the same
		// way.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		saveLayout2.setOnClickListener(this);
		headImg.setOnClickListener(this);
		nickNameTxt.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		signatureTxt.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		constellationLayout.setOnClickListener(this);
		professionLayout.setOnClickListener(this);
		homeAddressLayout.setOnClickListener(this);
		companyAddressLayout.setOnClickListener(this);
		trafficRoutesLayout.setOnClickListener(this);
		educationLayout.setOnClickListener(this);
		trafficWayLayout.setOnClickListener(this);
	}

	private void updateHeadImg() {
		// Without a head image id there is nothing to preview, so the camera opens directly.
		if (StringUtils.isBlank(headImgId)) {
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_UPDATE_HEADIMG);
			startActivityForResult(intent, REQUEST_PHOTO_CAMERA);
		} else {
			photoPreview();
		}
	}

	private void updateSex() {
		// Any code other than MAN, including an unset one, becomes MAN, and MAN becomes WOMAN, so
		// each tap toggles the shown gender.
		int oldSex = sex;
		if (Gender.MAN.getCode() == sex)
			sex = Gender.WOMAN.getCode();
		else
			sex = Gender.MAN.getCode();
		if (oldSex != sex)
			isDataChange = true;
		LogUtil.logDebug(TAG, "修改了性别: " + isDataChange);
		postUtil.setSexIcon(sexTxt, sexImg, sex);
	}

	private void startAgeEditPage() {
		Intent intent = new Intent(this, AboutPersionalEditAgeActivity.class);
		// The editor receives 0 when no birthday is known, and oldTime keeps the matching value
		// for the comparison on return.
		if (birthday == null)
			intent.putExtra("birthday", 0);
		else {
			intent.putExtra("birthday", birthday.getTime());
		}

		
		if(birthday==null){
			oldTime =0;
		}else{
			oldTime = birthday.getTime();
		}
		LogUtil.logDebug(TAG, "之前的时间是:" + oldTime);
		startActivityForResult(intent, REQUEST_AGE);
	}

	private void startListChooseEducationPage() {
		// A fresh adapter is built on each open, so every radio starts unchecked and the current
		// choice is re-marked below.
		mWishesAdapter = getEducationListAdapter();
		
		// The dialog is created once and reused. Its content view is set again on each open, so
		// the views and listeners below are looked up and bound anew.
		if (listDialog == null){
			listDialog = new Dialog(AboutPersonalActivity.this, android.R.style.Theme_Translucent_NoTitleBar); 
			if(DataCacheUtil.getTitleStyle(this)>1){
				setTranslucentStatus(listDialog);
			}
		}
		listDialog.setContentView(R.layout.dialog_persional_list);
		dialogBackBtn = (LinearLayout) listDialog.findViewById(R.id.dialog_back_btn_0063);
	    dialogTitleTxt = (TextView) listDialog.findViewById(R.id.dialog_title_txt_03b3);
	    dialogBackBtn2 = (LinearLayout) listDialog.findViewById(R.id.dialog_back_btn2_03b5);
	    dialogTitleTxt2 = (TextView) listDialog.findViewById(R.id.dialog_title_txt2_03b4);
	    View topBar=listDialog.findViewById(R.id.top_bar_0095);
	    View topBar2 = listDialog.findViewById(R.id.top_bar2_0098);
	    if(tintManager != null){
    		topBar.setVisibility(View.GONE);
    		topBar2.setVisibility(View.VISIBLE);
    		topBar2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
    		dialogBackBtn2.setBackgroundResource(DataCacheUtil.getIconResA(this));
    	}
	    
	    dialogTitleTxt.setText(getString(R.string.anti_bus_routes_txt_education));
	    dialogTitleTxt2.setText(getString(R.string.anti_bus_routes_txt_education));
	    if(DataCacheUtil.getTxtShowType(this)==1){
	    	StringUtils.setTextSizeFromDimen(getResources(), dialogTitleTxt, R.dimen.longway_activity_title_txt_large_size);
	    	StringUtils.setTextSizeFromDimen(getResources(), dialogTitleTxt2, R.dimen.longway_activity_title_txt_large_size);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), dialogTitleTxt, R.dimen.longway_activity_title_txt_size);
			StringUtils.setTextSizeFromDimen(getResources(), dialogTitleTxt2, R.dimen.longway_activity_title_txt_size);
		}
		// listView now points at this dialog's list, which changeRadioImg scrolls.
		listView = (ListView) listDialog.findViewById(R.id.lv_about_education_listview);
		listView.setAdapter(mWishesAdapter);
		
		listView.setOnItemClickListener(new AboutPersonalActivity$12(this));
		dialogBackBtn.setOnClickListener(new AboutPersonalActivity$13(this));
		dialogBackBtn2.setOnClickListener(new AboutPersonalActivity$14(this));
		
		listDialog.show();
		// The saved position is looked up from educationTxt only when none is remembered; if the
		// shown text matches the name at index 3, row 3 is checked. Checking happens after show().
		if (mLastItme < 0)
			mLastItme = getStationIndex(REQUEST_EDUCATION);
		if (mLastItme >= 0) {
			changeRadioImg(mWishesAdapter, mLastItme, true);
		}
	}

	private void startListChooseTrafficWayPage() {
		// Reused like the education dialog. The shared adapter keeps its chosen marks between
		// opens, so earlier picks stay checked.
		if (mTrafficeWayDialog == null){
			mTrafficeWayDialog = new Dialog(AboutPersonalActivity.this, android.R.style.Theme_Translucent_NoTitleBar); 
		    }
	       mTrafficeWayDialog.setContentView(R.layout.dialog_traffic_way_list);
	       
	       dialogBackBtn = (LinearLayout) mTrafficeWayDialog.findViewById(R.id.dialog_back_btn_0063);
	       dialogTitleTxt = (TextView) mTrafficeWayDialog.findViewById(R.id.dialog_title_txt_0061);
	       mTrafficeWayOkLayout = (RelativeLayout) mTrafficeWayDialog.findViewById(R.id.dialog_traffic_way_ok_btn);
		   listView = (ListView) mTrafficeWayDialog.findViewById(R.id.lv_about_persional_listview);
	       dialogTitleTxt.setText(getString(R.string.anti_bus_routes_txt_travel));
	       dialogTitleTxt.setTextSize(16);
	       listView.setAdapter(mChooseTrafficWayAdapter);
		   mTrafficeWayDialog.show();
		
		
	    listView.setOnItemClickListener(new AboutPersonalActivity$9(this));
		
		/**添加监听*/
		StringBuilder sb = new StringBuilder();
		// Each opening creates one StringBuilder, which that opening's confirm listener appends
		// to.
		dialogBackBtn.setOnClickListener(new AboutPersonalActivity$10(this));
		
		mTrafficeWayOkLayout.setOnClickListener(new AboutPersonalActivity$11(this, sb));
		
	}
	
	private void startTextEditPage(int reqestCode) {
		// One generic editor serves six fields: the request code picks the title and current value
		// and comes back to onActivityResult. Any other code sends an empty title and value.
		String fieldName = "";
		String value = "";
		if (reqestCode == REQUEST_PROFESSION) {
			fieldName = getString(R.string.text_profession);
			value = professionTxt.getText().toString();
		} else if(reqestCode == REQUEST_HOME_ADDRESS){
			fieldName = getString(R.string.text_home_address);
			value = homeAddressTxt.getText().toString();
		}else if(reqestCode == REQUEST_COMPANY_ADDRESS){
			fieldName = getString(R.string.text_company_address);
			value = companyAddressTxt.getText().toString();
		}else if(reqestCode == REQUEST_TRAFFIC_ROUTES){
			fieldName = getString(R.string.text_traffic_routes);
			value = trafficRoutesTxt.getText().toString();
		}else if (reqestCode == REQUEST_SIGNATURE) {
			fieldName = getString(R.string.text_signature);
			value = signature;
		} else if (reqestCode == REQUEST_NICK_NAME) {
			fieldName = getString(R.string.text_nickname);
			value = nickNameTxt.getText().toString();
		} 

		Intent intent = new Intent(this, AboutPersionalEditActivity.class);

		intent.putExtra("reqestCode", reqestCode);
		intent.putExtra("titleName", fieldName);
		intent.putExtra("content", value);
		startActivityForResult(intent, reqestCode);
	}

	private void updateNickName(String newNickName) {
		// The name is trimmed first. The server check runs only when it differs from both the
		// shown and the original nickname, and newNickName keeps it for onTaskComplete.
		newNickName = newNickName.trim();
		if (!newNickName.equals(nickNameTxt.getText().toString().trim()) && !newNickName.equals(sourceNickName)) {
			this.newNickName = newNickName;
			NickNameCheckTask task = new NickNameCheckTask(this, getResources(), newNickName);
			mAsyncTaskManager.start(task);
		}
	}

	private void setBirthdayInfo(Date date) {
		// Age and constellation both come from the same date; the constellation code is kept for
		// save.
		ConstellationVO constellationVO = CommonUtil.getConstellation(date, baseApplication);
		constellation = constellationVO.getCode();
		ageTxt.setText(DateUtil.getAge(date) + "");
		constellationTxt.setText(constellationVO.getName());
	}

	// 根据出行方式Code显示出行方式名称并标记选中项
	private void setTrafficWayValue(String trafficWay) {
		// Example: "2,5" looks up each code in trafficWays, checks each matching index in both
		// maps and the adapter, and joins the names with commas, dropping the last comma. Blank
		// parts are skipped, a non-numeric part throws NumberFormatException, and a blank string
		// leaves the text as it was.
		this.trafficWay = trafficWay;
		if (!StringUtils.isBlank(trafficWay)) {
			String[] codes = trafficWay.split(",");
			StringBuffer names = new StringBuffer();
			for (String code : codes) {
				if (!StringUtils.isBlank(code)) {
					List<TrafficWay> list = baseApplication.trafficWays;
					for (int i = 0; i < list.size(); i++) {
						TrafficWay way = list.get(i);
						if (way.code == Integer.valueOf(code).intValue()) {
							tempContextMap.put(i, way.name);
							tempClickMap.put(i, true);
							changeTrafficeWayImg(mChooseTrafficWayAdapter, tempContextMap, i, tempClickMap.get(i).booleanValue());
							names.append(way.name + ",");
						}
					}
				}
			}
			String text = names.toString();
			if (text.length() > 0) {
				trafficWayTxt.setText(text.substring(0, text.length() - 1));
			}
		}
	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through back() with RESULT_CANCELED, which may show the save prompt instead of
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			back(Activity.RESULT_CANCELED);
		return false;
	}

	// 返回处理
	private void back(int resultCode) {
		// fromType 1 forces result 200. bigHeadBitmap is dropped before the change check, so a
		// later preview fetches it again through the loader.
		if(fromType == 1){
			setResult(200);
		}else{
			setResult(resultCode);
		}
		bigHeadBitmap = null;
		dataChange(); // 检测数据是否有变化
	}

	private void dataChange() {
		// okClickListener saves and cancelListenter clears the flag; MessageDialog decides which
		// labelled buttons carry them.
		if (this.isDataChange == true) {
			mdialog = new MessageDialog(this, getString(R.string
					.txt_text_is_save_the_changes), getString(R.string.confirm),
					getString(R.string.text_cancel), okClickListener,
					getString(R.string.text_continue), cancelListenter);
			mdialog.show();
		} else
			finish();
	}

	// 保存处理
	final void save() {
		// The flag is cleared only after the network check, so after a no-network attempt a back
		// press still asks.
		if (!NetworkUtil.isNetworkAvailable(AboutPersonalActivity.this)) {
			showTopToast(getString(R.string.network_not_available));
			return;
		}
		isDataChange = false;
		// Starts from a copy of the cached user so fields this screen does not edit are kept. A
		// failed copy is only logged, and the setters below still fill in identity and edited
		// fields.
		UserMainInfoVO userMainInfoVO = new UserMainInfoVO();
		try {
			BeanUtil.copyProperties(baseApplication.getUserInfo(), userMainInfoVO);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		// Identity fields are read from the cached user directly, not from the copy.
		userMainInfoVO.setUserType(baseApplication.getUserInfo().getUserType());
		userMainInfoVO.setHeadImg(headImgId);
		userMainInfoVO.setUserId(baseApplication.getUserInfo().getUserId());
		userMainInfoVO.setUserName(baseApplication.getUserInfo().getUserName());
		userMainInfoVO.setNickName(nickNameTxt.getText().toString());
		userMainInfoVO.setSignature(signature);
		userMainInfoVO.setSex(sex);
		userMainInfoVO.setLevel(baseApplication.getUserInfo().getLevel());
		if (birthday != null) {
			userMainInfoVO.setBirthday(DateUtil.formatDateWithPattern(birthday,
					"yyyy-MM-dd"));
		}
		userMainInfoVO.setConstellation(constellation);
		userMainInfoVO.setProfession(professionTxt.getText().toString());
		userMainInfoVO.setEducation(education);
		userMainInfoVO.setTravelWay(trafficWay);
		userMainInfoVO.setTrafficRoutes(trafficRoutesTxt.getText().toString());
		userMainInfoVO.setHomeAddress(homeAddressTxt.getText().toString());
		userMainInfoVO.setCompanyAddress(companyAddressTxt.getText().toString());
		
		// headPhotoPath is null unless a new photo was written; the server result arrives in
		// onTaskComplete.
		UserInfoUpdateTask task = new UserInfoUpdateTask(baseApplication,
				this, this.getResources(), userMainInfoVO, headPhotoPath,fileServer);
		mAsyncTaskManager.start(task);
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			// task.get() gives the task's result. Any exception, including a cast or get failure,
			// is only logged.
			if (task instanceof NickNameCheckTask) {
				Boolean result = (Boolean) task.get();
				if (result)
					nickNameTxt.setText(newNickName);
				else
					showTopToast(getString(R.string.invalid_nickname));
			} else if (task instanceof UserInfoUpdateTask) {
				ResultVO resultVO = (ResultVO) task.get();
				// save already cleared isDataChange, so back() normally finishes without
				// prompting. After a failed save the flag stays cleared, and a later back press
				// leaves without asking.
				if (resultVO.isSuccess()) {
					UserMainInfoVO newUserInfo = (UserMainInfoVO) resultVO.getResult();
					baseApplication.setUserInfo(newUserInfo);
					new AboutPersonalActivity$UpdateUser2DBTask(this).executeOnExecutor(TaskExecutors.EXECUTOR, newUserInfo);
					back(Activity.RESULT_OK);
				} else {
					if (resultVO.getStatus() == ResultCode.NICKNAME_EXIST.getValue()) {
						showTopToast(getString(R.string.invalid_nickname));
					} else
						showTopToast(getString(R.string.data_save_fail));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	final void changeRadioImg(SimpleAdapter adapter, int item, boolean idx) {
		// Updates the row's "radio" drawable in the adapter's backing map; the cast relies on
		// getEducationListData building HashMaps.
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(item);
		if (idx == true) {
			map.put("radio", R.drawable.dialog_radio_click);
			mCurrCheckedName = map.get("name").toString();
		} else {
			map.put("radio", R.drawable.dialog_radio_none);
		}
		// mCurrCheckedName is not cleared when a row is unchecked, so the unchecked row's name and
		// value are copied too. The caller then checks the new row, which overwrites them.
		if (!StringUtils.isBlank(mCurrCheckedName)) {
			educationTxt.setText(baseApplication.educationItems.get(item).name);
			education = baseApplication.educationItems.get(item).value;
		} 
		adapter.notifyDataSetChanged();
		// Scrolls listView, so it must be the education list when this runs.
		listView.setSelection(item);
	}
	
	final void changeTrafficeWayImg(TrafficWayAdapter adapter ,HashMap<Integer, String> tempContextMap,int item, boolean idx) {
		// The tempContextMap parameter hides the field of the same name, so any map passed in is
		// updated. The row's name is read from the adapter map's "trafficeWay" key.
		adapter.setChosen(item, idx);
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(item);
		String txt = map.get("trafficeWay").toString();
		if (idx) {
			tempContextMap.put(item, txt);
		} else {
			tempContextMap.remove(item);
		}
		
	}
	
	private int getStationIndex(int reqestCode) {
		// Returns the index whose name equals the shown text, trimmed, or -1 when the list is
		// null, the text is empty or nothing matches. Comma-joined travel-way text can match only
		// when a single way is shown.
		if (reqestCode == REQUEST_EDUCATION) {
			String names = educationTxt.getText().toString();
			if (baseApplication.educationItems == null || educationTxt.getText().equals(""))
				return -1;
			for (int i = 0; i < baseApplication.educationItems.size(); i++) {
				if (baseApplication.educationItems.get(i).name.equals(names.trim())) {
					return i;
				}
			}
			return -1;
		}else if(reqestCode ==REQUEST_TRAFFIC_WAY){
			String names = trafficWayTxt.getText().toString();
			if (baseApplication.trafficWays == null || trafficWayTxt.getText().equals(""))
				return -1;
			for (int i = 0; i < baseApplication.trafficWays.size(); i++) {
				if (baseApplication.trafficWays.get(i).name.equals(names.trim())) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	private SimpleAdapter getEducationListAdapter() {
		List<Map<String, Object>> data = getEducationListData();
		SimpleAdapter adapter = null;
		// Type 1 picks the large single-choice row layout. Both adapters bind the "name" and
		// "radio" keys to the text and radio views.
		if(DataCacheUtil.getTxtShowType(this)==1){
			adapter = new SimpleAdapter(this, data,
					R.layout.simple_list_item_single_choice_large, new String[] { "name", "radio" },
					new int[] { R.id.text, R.id.radio });
		}else{
			adapter = new SimpleAdapter(this, data,
					R.layout.simple_list_item_single_choice, new String[] { "name", "radio" },
					new int[] { R.id.text, R.id.radio });	
		}
		return adapter;
	}
	
	
	private List<Map<String, Object>> getEducationListData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Every row starts unchecked. The "name" and "radio" keys must match the adapter's from
		// array and changeRadioImg.
		for (Item item : baseApplication.educationItems) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", item.name);
			map.put("radio", R.drawable.dialog_radio_none);
			data.add(map);
		}
		return data;
	}
	
	/**
	 * Listeners for the unsaved-changes dialog that dataChange builds.
	 */
	private View.OnClickListener okClickListener = new AboutPersonalActivity$2(this);

	private View.OnClickListener cancelListenter = new AboutPersonalActivity$3(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backbtn:
			back(Activity.RESULT_CANCELED);
			break;
		case R.id.savebtn:
			save();
			break;
		
		case R.id.backbtn2:
			back(Activity.RESULT_CANCELED);
			break;
		case R.id.savebtn2:
			save();
			break;
		
		case R.id.headimg:
			updateHeadImg();
			break;
		case R.id.nickname:
			startTextEditPage(REQUEST_NICK_NAME);
			break;
		case R.id.sexlayout:
			updateSex();
			break;
		case R.id.signature:
			startTextEditPage(REQUEST_SIGNATURE);
			break;
		case R.id.agelayout:
			startAgeEditPage();
			break;
		// Constellation opens the age editor too, since it is derived from the birthday.
		case R.id.constellationlayout:
			startAgeEditPage();
			break;
		case R.id.professionlayout:
			startTextEditPage(REQUEST_PROFESSION);
			break;
		case R.id.education_layout:
			startListChooseEducationPage();
			break;
		case R.id.traffic_way_layout:
			startListChooseTrafficWayPage();
			break;
		case R.id.home_layout:
			startTextEditPage(REQUEST_HOME_ADDRESS);//编辑属性页面
			break;
		case R.id.company_layout:
			startTextEditPage(REQUEST_COMPANY_ADDRESS);//编辑属性页面
			break;
		case R.id.traffic_routes_layout:
			startTextEditPage(REQUEST_TRAFFIC_ROUTES);//编辑属性页面
			break;
		default:
			break;
		}
	}

	private void photoPreview() {
		try {
			// The dialog is reused and its content view set again on each open, so the view
			// lookups below are fresh.
			if (previewDialog == null)
				previewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			previewDialog.setContentView(R.layout.show_ucenter_photo);
			TextView closePreviewTxt = (TextView) previewDialog.findViewById(R.id.close_preview_txt);
			ImageView imageView = (ImageView) previewDialog.findViewById(R.id.imageview);
			ImageView loadingIcon = (ImageView) previewDialog.findViewById(R.id.loading_icon);
			if (DataCacheUtil.getTxtShowType(this) == 1) {
				StringUtils.setTextSizeFromDimen(getResources(), closePreviewTxt, R.dimen.simple_item_txt_large);
			} else {
				StringUtils.setTextSizeFromDimen(getResources(), closePreviewTxt, R.dimen.simple_item_txt);
			}
			// Shows the best bitmap available: the big one with the spinner hidden, else the small
			// one with a spinning loader, else only the spinner.
			if (bigHeadBitmap != null) {
				imageView.setImageBitmap(bigHeadBitmap);
				loadingIcon.setVisibility(View.GONE);
			} else if (smallHeadBitmap != null) {
				imageView.setImageBitmap(smallHeadBitmap);
				RotateAnimation rt = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.loading);
				loadingIcon.setAnimation(rt);
			} else {
				RotateAnimation rt = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.loading);
				loadingIcon.setAnimation(rt);
			}
			previewDialog.show();

			imageView.setOnClickListener(new AboutPersonalActivity$4(this));

			closePreviewTxt.setOnClickListener(new AboutPersonalActivity$5(this));
			// The big image is fetched only when it is not already held; the loader is created
			// once, on first use, and then reused.
			if (bigHeadBitmap == null) {
				if (asyncBigImageLoader == null)
					asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
				new Thread(new AboutPersonalActivity$6(this, loadingIcon, imageView)).start();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} catch (OutOfMemoryError e) {
			LogUtil.logError(TAG, "", e);
			System.gc();
		}
	}
	
	private void headImgCameraBack(){
		// The editor gets the static bitmap directly, not through the Intent; FROM_TYPE_KEY 1
		// accompanies it.
		UserHeadEditActivity.setSourcePhotoBitmap(bigHeadBitmap);
		Intent intent = new Intent(this, UserHeadEditActivity.class);
		intent.putExtra(UserHeadEditActivity.FROM_TYPE_KEY, 1);
		startActivityForResult(intent,REQUEST_PHOTO_EDIT);
	}
	
	private void headImgEditBack(){
		// Writes bigHeadBitmap on a new thread; save() picks up the new headPhotoPath only after
		// this thread has set it.
		new AboutPersonalActivity$8(this).start();
	}
	
	public static void setSourcePhotoBitmap(Bitmap bitmap){
		// Replaces the shared big head bitmap without recycling the previous one.
		AboutPersonalActivity.bigHeadBitmap = bitmap;
	}

	
	private void setTranslucentStatus(Dialog dialog){
		// The flag exists only from KitKat on; older versions leave the dialog window unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
