/*
 * Shows another user's profile, read from baseApplication.userInfoCache under the "friendId"
 * intent extra. onCreate binds the views, sizes all text from one of two dimension sets chosen by
 * DataCacheUtil's text show type, then fills in every field the cached record has. Tapping the
 * head image opens a full-screen dialog. The dialog shows a cached large head bitmap or loads one
 * on a new thread, then keeps it in bigHeadBitmap for later taps. The layout has two title bars,
 * and the second one is used only when tintManager is non-null.
 */
package com.bravavex.app.ui.usermain;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.common.ConstellationVO;
import com.bravavex.app.domain.common.Item;
import com.bravavex.app.domain.common.TrafficWay;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PostListShowUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;
import com.bravavex.app.util.image.ImageLoadListener;
import com.bravavex.app.widget.CircularImage;

import java.util.Date;

public class AboutFriendActivity extends BaseActivity {

	private static final String TAG = "AboutFriendActivity";
	
	/**
	 * Each title bar has its own back, save and title views. The "2" fields belong to the second
	 * bar, and every setup step is applied to both bars.
	 */
	private LinearLayout backLayout;
	private LinearLayout saveLayout;
	private LinearLayout backLayout2;
	private LinearLayout saveLayout2;
	
	private TextView nickNameTxt;
	private ImageView sexImg;
	private TextView sexTxt;
	private TextView ageTxt;
	private TextView signatureTxt;
	
	private TextView professionTxt;
	private TextView educationTxt;
	private TextView trafficWayTxt;
	private TextView trafficRoutesTxt;
	private TextView homeAddressTxt;
	private TextView companyAddressTxt;
	private TextView titleNameTxt;
	private TextView titleNameTxt2;
	
	private TextView constellationTxt;
	
	private PostListShowUtil postShowUtil;
	
	CircularImage headImg;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	/**
	 * Set only when the cached profile exists. While it is null or blank, tapping the head does
	 * nothing.
	 */
	String headImgId;
	
	/**
	 * Created on the first preview and reused afterwards. Its content view is set again on every
	 * preview.
	 */
	Dialog previewDialog;
	/**
	 * Holds the first successfully loaded large head image, so later previews show it without
	 * loading again.
	 */
	Bitmap bigHeadBitmap;
	AsyncBigImageLoader asyncBigImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutfriend);
		
		// init fills and setListener wires the views that findViewById looks up, so this order
		// must hold.
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.common_titlebar_back_layout);
		saveLayout = (LinearLayout) findViewById(R.id.common_titlebar_save_layout);
		titleNameTxt = (TextView) findViewById(R.id.common_titlebar_name);
		
		backLayout2 = (LinearLayout) findViewById(R.id.common_titlebar_back_layout2);
		saveLayout2 = (LinearLayout) findViewById(R.id.common_titlebar_save_layout2);
		titleNameTxt2 = (TextView) findViewById(R.id.common_titlebar_name2);
		
		headImg = (CircularImage) findViewById(R.id.aboutfriend_headimg);
		signatureTxt = (TextView) findViewById(R.id.aboutfriend_signaturedesc_value);
		nickNameTxt = (TextView) findViewById(R.id.aboutfriend_headimg_nickname);
		sexImg = (ImageView) findViewById(R.id.aboutfriend_headimg_sex);
		sexTxt = (TextView) findViewById(R.id.aboutfriend_headimg_sex_txt);
		// The label views are kept local because they are only needed for text sizing below.
		TextView ageLable = (TextView) findViewById(R.id.aboutfriend_age_label);
		ageTxt = (TextView) findViewById(R.id.aboutfriend_age_value);
		TextView constellationLabel = (TextView) findViewById(R.id.aboutfriend_constellation_label);
		constellationTxt = (TextView) findViewById(R.id.aboutfriend_constellation_value);
		TextView profession_label = (TextView) findViewById(R.id.aboutfriend_profession_label);
		professionTxt = (TextView) findViewById(R.id.aboutfriend_profession_value);
		TextView educationLabelTxt = (TextView) findViewById(R.id.aboutfriend_education_label);
		educationTxt = (TextView) findViewById(R.id.aboutfriend_education_value);
		TextView trafficWayLabel = (TextView) findViewById(R.id.aboutfriend_trafficway_label);
		trafficWayTxt = (TextView) findViewById(R.id.aboutfriend_trafficway_value);
		TextView trafficRoutesLabel = (TextView) findViewById(R.id.aboutfriend_trafficroutes_label);
		trafficRoutesTxt = (TextView) findViewById(R.id.aboutfriend_trafficroutes_value);
		TextView homeAddressLabel = (TextView) findViewById(R.id.aboutfriend_homeaddress_label);
		homeAddressTxt = (TextView) findViewById(R.id.aboutfriend_homeaddress_value);
		TextView companyAddressLabel = (TextView) findViewById(R.id.aboutfriend_companyaddress_label);
		companyAddressTxt = (TextView) findViewById(R.id.aboutfriend_companyaddress_value);
		
		View titleBar = findViewById(R.id.title_bar);
		View titleBar2 = findViewById(R.id.title_bar2);
        // tintManager comes from BaseActivity. When it is set, the first bar is hidden and the
        // second is shown with the colour and back icon resources from DataCacheUtil. Both bars
        // still get their titles in init.
        if (tintManager != null) {
        	titleBar.setVisibility(View.GONE);
        	titleBar2.setVisibility(View.VISIBLE);
        	titleBar2.setBackgroundColor(DataCacheUtil.getNavColorA(AboutFriendActivity.this));
        	backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(AboutFriendActivity.this));
        }
		
		// Type 1 picks the second set of dimension resources and any other value picks the first
		// set. In both sets, every profile row uses one shared dimension for its label and its
		// value.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.title_text_04b2);
			StringUtils.setTextSizeFromDimen(getResources(), nickNameTxt, R.dimen.nick_name_txt_0032);
			StringUtils.setTextSizeFromDimen(getResources(), sexTxt, R.dimen.sex_txt_0034);
			StringUtils.setTextSizeFromDimen(getResources(), signatureTxt, R.dimen.signature_txt_0036);
			StringUtils.setTextSizeFromDimen(getResources(), ageLable, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), ageTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), constellationLabel, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), constellationTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), profession_label, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), professionTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), educationLabelTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), educationTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayLabel, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesLabel, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressLabel, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressTxt, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressLabel, R.dimen.age_lable_0030);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressTxt, R.dimen.age_lable_0030);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), titleNameTxt2, R.dimen.title_text_04b1);
			StringUtils.setTextSizeFromDimen(getResources(), nickNameTxt, R.dimen.nick_name_txt_0031);
			StringUtils.setTextSizeFromDimen(getResources(), sexTxt, R.dimen.sex_txt_0033);
			StringUtils.setTextSizeFromDimen(getResources(), signatureTxt, R.dimen.signature_txt_0035);
			StringUtils.setTextSizeFromDimen(getResources(), ageLable, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), ageTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), constellationLabel, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), constellationTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), profession_label, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), professionTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), educationLabelTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), educationTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayLabel, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), trafficWayTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesLabel, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), trafficRoutesTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressLabel, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), homeAddressTxt, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressLabel, R.dimen.age_lable_002f);
			StringUtils.setTextSizeFromDimen(getResources(), companyAddressTxt, R.dimen.age_lable_002f);
		}
	}

	@Override
	protected void init() {
		// Formats the signature text and the sex icon/text below.
		postShowUtil = new PostListShowUtil(this, baseApplication);
		// INVISIBLE rather than GONE, so the save slots still take up their space in each title
		// bar.
		saveLayout.setVisibility(View.INVISIBLE);
		saveLayout2.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		String friendId = intent.getStringExtra("friendId");
		// A missing extra or an uncached id gives null. All fields then keep their layout
		// defaults, and headImgId stays null, so the preview is disabled.
		UserMainInfoVO userVO = baseApplication.userInfoCache.get(friendId);
		if(userVO != null){
			headImgId = userVO.getHeadImg();
			//头像
			asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
			// Cleared first so that no earlier image shows while the load runs.
			headImg.setImageBitmap(null);
			// A non-null return is shown at once. On null, the default head drawable is shown
			// until the callback delivers a bitmap. The callback writes to headImg directly
			// instead of its imageView argument and resets the tag to an empty string.
			Bitmap headBitmap = asyncSmallImageLoader.loadBitmap(
					this, 
					0, 
					headImg,
					userVO.getHeadImg(), 
					ResourceType.IMAGE_HEAD,
					SizeType.SMALL,
					new ImageLoadCallback() {
						public void imageLoad(ImageView imageView, Bitmap bitmap, String imgId, int position) {
							if (bitmap != null) {
								ImageView imgView = headImg;
								imgView.setImageBitmap(bitmap);
								imgView.setTag("");
							}
						}
					}, true);
			if(headBitmap == null){
				headImg.setImageResource(R.drawable.nav_menu_headbg1);
			}else{
				headImg.setImageBitmap(headBitmap);
			}
			postShowUtil.setProfessionText(signatureTxt, userVO.getSignature());
			nickNameTxt.setText(userVO.getNickName());
			professionTxt.setText(userVO.getProfession());
			
			homeAddressTxt.setText(userVO.getHomeAddress());
			companyAddressTxt.setText(userVO.getCompanyAddress());
			trafficRoutesTxt.setText(userVO.getTrafficRoutes());
			
			// The title on both bars is the nickname followed by a fixed suffix.
			titleNameTxt.setText(userVO.getNickName()+"的资料");
			titleNameTxt2.setText(userVO.getNickName()+"的资料");
			
			int sex = userVO.getSex();
			postShowUtil.setSexIcon(sexTxt, sexImg, sex);
			
			// The birthday is parsed as yyyy-MM-dd, for example "1990-05-20". A blank value leaves
			// the age and constellation fields untouched.
			if(!StringUtils.isBlank(userVO.getBirthday())){
				Date date = DateUtil.parseDate(userVO.getBirthday(),"yyyy-MM-dd");
				setBirthdayInfo(date);
			}
			// An education of 0 is treated as unset. Any other code is looked up and its item name
			// is shown.
			if(userVO.getEducation() != 0){
				Item item = CommonUtil.getItem(userVO.getEducation(), baseApplication);
				educationTxt.setText(item.name);
			}
			// The travel way arrives as a comma-separated string of traffic way ids. The helper
			// below turns it into names.
			setTrafficWayValue(userVO.getTravelWay());
		}
	}

	@Override
	protected void setListener() {
		// Both back buttons return RESULT_CANCELED.
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		backLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		headImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photoPreview();
			}
		});
	}

	/**
	 * The back key calls back(0), and 0 is RESULT_CANCELED, matching the back buttons. The method
	 * returns false for every key, so no key event is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(0);
		}
		return false;
	}
	
	private void back(int resultCode) {
		setResult(resultCode);
		finish();
	}
	
	/**
	 * 头像预览
	 */
	final void photoPreview() {
		// Builds the preview dialog, shows it at once, and only starts a load when no large bitmap
		// is cached yet.
		try {
			if (!StringUtils.isBlank(headImgId)) {
				LinearLayout headerLayout = null;
				if (previewDialog == null) {
					previewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				}
				// The content view is re-set on each call, so the lookups below return the new
				// views and the dismiss listener is attached to each new image view.
				previewDialog.setContentView(R.layout.dialog_photo_preview);
				headerLayout = (LinearLayout) previewDialog.findViewById(R.id.common_titlebar_header);
				TextView titleNameTxt = (TextView) previewDialog.findViewById(R.id.dialog_photo_preview_title_name);
				final ImageView previewImg = (ImageView) previewDialog.findViewById(R.id.dialog_photo_preview_img);
				final ImageView previewLoadImg = (ImageView) previewDialog.findViewById(R.id.dialog_photo_preview_loadimg);
				
				// A cached bitmap is shown directly and the loading spinner is hidden.
				if (bigHeadBitmap != null) {
					previewImg.setImageBitmap(bigHeadBitmap);
					previewLoadImg.setVisibility(View.GONE);
				}
				
				headerLayout.setVisibility(View.GONE);
				previewDialog.show();
				// Tapping the large image is the dialog's way to close.
				previewImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						previewDialog.dismiss();
					}
				});
				
				// Without a cached bitmap, the spinner rotates and a new thread requests the
				// big-size head image. Each tap made before a load succeeds starts another thread.
				if (bigHeadBitmap == null) {
					previewLoadImg.setVisibility(View.VISIBLE);
					RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
					previewLoadImg.setAnimation(rotate);
					if (asyncBigImageLoader == null) {
						asyncBigImageLoader =  new AsyncBigImageLoader(baseApplication);
					}
					
					new Thread(new Runnable(){
						public void run(){
							LogUtil.logDebug(TAG, "加载 好友 大头像-开始.......");
							asyncBigImageLoader.load(
									AboutFriendActivity.this, 
									1, 
									headImgId,
									ResourceType.IMAGE_HEAD, 
									SizeType.BIG,
									new ImageLoadListener() {
										@Override
										public void onImageLoad(String imgId, Integer ts, Bitmap bitmap) {
											try {
												LogUtil.logDebug(TAG, "加载 好友 大头像-返回.......");
												// The spinner stops even when the load fails. A null
												// bitmap leaves bigHeadBitmap null, so the next
												// preview tries again.
												previewLoadImg.setAnimation(null);
												previewLoadImg.setVisibility(View.GONE);
												if (bitmap != null) {
													bigHeadBitmap = bitmap;
													previewImg.setImageBitmap(bitmap);
												}
											} catch (Exception e) {
												LogUtil.logError(TAG, "", e);
											}
										}
									});
						}
					}).start();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		} catch (OutOfMemoryError e){
			LogUtil.logError(TAG, "", e);
			System.gc();
		}
	}
	
	/** 解析生日信息*/
	private void setBirthdayInfo(Date bitrthDate){
		// The constellation for the date is looked up from the application's data. The age from
		// DateUtil is turned into text by string concatenation.
		ConstellationVO cons = CommonUtil.getConstellation(bitrthDate, baseApplication);
		ageTxt.setText(DateUtil.getAge(bitrthDate)+"");
		constellationTxt.setText(cons.getName());
	}
	
	/** 赋值交通方式 */
	private void setTrafficWayValue(String travelWay){
		// Worked example: "1,,3" splits into "1", "" and "3". The blank entry is skipped, and each
		// remaining id is mapped to its name and appended with a comma, as in "Bus,Subway,". An id
		// with no matching traffic way is skipped. A non-numeric id makes Integer.valueOf throw
		// NumberFormatException, which nothing here catches.
		if(!StringUtils.isBlank(travelWay)){
			String[] arr = travelWay.split(",");
			StringBuffer desc = new StringBuffer();
			for (String trafficWayId : arr) {
				if(!StringUtils.isBlank(trafficWayId)){
					TrafficWay trafficway = CommonUtil.getTrafficWay(Integer.valueOf(trafficWayId), baseApplication);
					if(trafficway != null){
						desc.append(trafficway.name+",");
					}
				}
			}
			// Dropping the last character removes the trailing comma, so "Bus,Subway," becomes
			// "Bus,Subway". If no id resolved, the result is empty and the field keeps its layout
			// text.
			String result = desc.toString();
			if(result.length() > 0)
				trafficWayTxt.setText(result.substring(0, result.length() - 1));
		}
	}
	
}
