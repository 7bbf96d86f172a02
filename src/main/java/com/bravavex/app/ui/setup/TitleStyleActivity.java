/*
 * Lets the user pick one of three title-bar styles and stores the choice through DataCacheUtil.
 * onCreate binds the views, sizes their text, attaches this activity as the click listener, and
 * then runs init, which loads the stored style into both type and currType. Tapping a row changes
 * only currType and the selection marks. The OK button stores currType and offers to restart the
 * app. Leaving with an unsaved change goes through a save prompt first.
 */
package com.bravavex.app.ui.setup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.StartUpActivity2;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

public class TitleStyleActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = TxtSizeShowWayActivity.class.getSimpleName();

	/**
	 * The layout holds two copies of the header (back button, OK text and title), and both copies
	 * go to the same handlers.
	 */
	private LinearLayout backLayout,backLayout2;
	private TextView okTxt, okTxt2;
	private TextView titleName, titleName2;

	private RelativeLayout normalLayout;
	private ImageView normalImg;
	private View greenLayout;
	private ImageView greenImg;
	private View blackLayout;
	private ImageView blackImg;

	/**
	 * This is the choice marked on screen: 1, 2 or 3 for the normal, green and black rows. It
	 * starts equal to type and reaches storage only through saveChange.
	 */
	private int currType;
	MessageDialog mAlertDialog;
	MessageDialog mFinishAlertDialog;
	private LoadingDialog dialogUtil;

	/**
	 * This is the style read from storage in init; back() compares currType against it to decide
	 * whether there is an unsaved change.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_style_activity);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		this.titleName = (TextView) findViewById(R.id.title_name);
		this.backLayout = (LinearLayout) findViewById(R.id.back_layout);
		this.okTxt = (TextView) findViewById(R.id.ok_txt);

		this.titleName2 = (TextView) findViewById(R.id.title_name2);
		this.backLayout2 = (LinearLayout) findViewById(R.id.back_layout2);
		this.okTxt2 = (TextView) findViewById(R.id.ok_txt2);

		okTxt.setVisibility(View.VISIBLE);
		okTxt2.setVisibility(View.VISIBLE);

		this.normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		this.normalImg = (ImageView) findViewById(R.id.normal_img);
		this.greenLayout = findViewById(R.id.green_layout);
		this.greenImg = (ImageView) findViewById(R.id.green_img);
		this.blackLayout = findViewById(R.id.black_layout);
		this.blackImg = (ImageView) findViewById(R.id.black_img);

		TextView nomalTxt = (TextView) findViewById(R.id.normal_txt);
		TextView nomalTxt2 = (TextView) findViewById(R.id.big_txt);
		TextView grayTxt = (TextView) findViewById(R.id.gray_title_txt);
		TextView blackTxt = (TextView) findViewById(R.id.black_title_txt);

		okTxt.setVisibility(View.VISIBLE);
		okTxt2.setVisibility(View.VISIBLE);

		View v1 = findViewById(R.id.statusbar_bg_view3);
		View v2 = findViewById(R.id.statusbar_bg_view4);
		// When the base class's tintManager is non-null, the second status-bar view is shown
		// instead of the first and tinted with the cached nav color. The second header's back and
		// OK controls then take the cached icon background.
		if(tintManager != null){
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.VISIBLE);
			v2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			okTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}



		// Exactly 1 selects the normal dimensions; any other stored value, such as 2 or 0, falls
		// through to the big ones.
		if (DataCacheUtil.getTxtShowType(TitleStyleActivity.this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), nomalTxt, R.dimen.info_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), nomalTxt2, R.dimen.info_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), grayTxt, R.dimen.info_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), blackTxt, R.dimen.info_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.ok_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.ok_txt_normal_size);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.title_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), nomalTxt, R.dimen.info_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), nomalTxt2, R.dimen.info_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), grayTxt, R.dimen.info_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), blackTxt, R.dimen.info_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.ok_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.ok_txt_big_size);
		}

	}

	@Override
	protected void init() {
		this.titleName.setText("标题栏颜色设置");
		this.titleName2.setText("标题栏颜色设置");

		this.type = DataCacheUtil.getTitleStyle(this);
		this.currType = this.type;
		this.setShowStyle();
	}

	@Override
	protected void setListener() {
		this.backLayout.setOnClickListener(this);
		this.backLayout2.setOnClickListener(this);
		this.normalLayout.setOnClickListener(this);
		this.greenLayout.setOnClickListener(this);
		this.blackLayout.setOnClickListener(this);
		this.okTxt.setOnClickListener(this);
		this.okTxt2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each style row only sets its number and redraws the marks; nothing is stored until
		// saveChange.
		switch (v.getId()) {
		case R.id.back_layout:
			back();
			break;
		case R.id.back_layout2:
			back();
			break;
		case R.id.ok_txt:
			this.saveChange();
			break;
		case R.id.ok_txt2:
			this.saveChange();
			break;
		case R.id.normal_layout:
			this.currType = 1;
			this.setShowStyle();
			break;
		case R.id.green_layout:
			this.currType = 2;
			this.setShowStyle();
			break;
		case R.id.black_layout:
			this.currType = 3;
			this.setShowStyle();
			break;
		}
	}

	/**
	 * Only the current value is compared, so picking another row and then the original again
	 * counts as no change and the screen closes without asking.
	 */
	private void back() {
		if (this.currType == this.type) {
			this.finish();
		} else {
			this.showFinishDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes through back() and is reported as handled, so the default
		// finish does not also run; every other key returns false.
		boolean flag = false;
		// 点击后退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.back();
			flag = true;
		}

		return flag;
	}

	/**
	 * The value is stored before the restart prompt appears, so it stays saved whichever button
	 * the user then picks.
	 */
	final void saveChange() {
		DataCacheUtil.setTitleStyle(TitleStyleActivity.this, this.currType);
		this.showExitDialog();
	}

	private void setShowStyle() {
		// All three marks are reset first so that at most one row appears selected; a value
		// outside 1 to 3 leaves none marked.
		this.normalImg.setBackgroundResource(R.drawable.bg_gary_select_n);
		this.greenImg.setBackgroundResource(R.drawable.bg_green_select_n);
		this.blackImg.setBackgroundResource(R.drawable.bg_green_select_n);
		
		if (this.currType == 1) {
			this.normalImg.setBackgroundResource(R.drawable.bg_gary_select);
		} else if(this.currType == 2){
			this.greenImg.setBackgroundResource(R.drawable.bg_green_select);
		} else if(this.currType == 3){
			this.blackImg.setBackgroundResource(R.drawable.bg_green_select);
		}
	}

	protected void showExitDialog() {
		OnClickListener restartListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
				restartApp();
			}
		};

		OnClickListener laterListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
				TitleStyleActivity.this.finish();
			}
		};

		this.mAlertDialog = new MessageDialog(this, "提示","设置已经修改成功,\n该设置需要重启应用方可生效。", "立即重启", restartListener, "暂不重启", laterListener);
		this.mAlertDialog.show();
	}

	/**
	 * Confirming calls saveChange, which stores currType and then opens the restart prompt;
	 * cancelling closes the screen without storing anything.
	 */
	protected void showFinishDialog() {
		OnClickListener restartListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFinishAlertDialog != null) {
					mFinishAlertDialog.dismiss();
				}
				saveChange();
			}
		};

		OnClickListener laterListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFinishAlertDialog != null) {
					mFinishAlertDialog.dismiss();
				}
				TitleStyleActivity.this.finish();
			}
		};

		this.mFinishAlertDialog = new MessageDialog(this, "提示", "是否保存设置?", "确定",
				restartListener, "取消", laterListener);
		this.mFinishAlertDialog.show();
	}

	@Override
	protected void restartApp() {
		// The PendingIntent and alarm must be set up before killProcess, since nothing after it
		// runs. FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 and the
		// same target. RTC uses wall-clock time and does not wake a sleeping device.
		Intent intent = new Intent(this, StartUpActivity2.class);
		PendingIntent restartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		baseApplication.finishAllActivities();
		// 退出程序
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500,
				restartIntent); // 500毫秒后重启应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The loading dialog is created on the first show and reused after that; hiding it before any
	 * show does nothing.
	 */
	protected void showHideLoadingDialog(boolean flag) {
		if (flag) {
			if (this.dialogUtil == null) {
				this.dialogUtil = new LoadingDialog(this, true);
			} 

			this.dialogUtil.showDialog("请稍候...");
		} else {
			if (this.dialogUtil != null) {
				this.dialogUtil.dismissWithMessage("");
			} 
		}
	}

}
