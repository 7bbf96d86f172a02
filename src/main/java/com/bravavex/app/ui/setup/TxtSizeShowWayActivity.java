/*
 * Lets the user choose between normal and big text and stores the choice as the text-show type
 * through DataCacheUtil. After the views are bound and sized by the current stored type, init
 * copies that stored value into both type and currType. Tapping a row changes only currType and
 * its mark. OK stores currType and offers a restart. Leaving with an unsaved change first asks
 * whether to save.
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

public class TxtSizeShowWayActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = TxtSizeShowWayActivity.class.getSimpleName();

	/**
	 * Two copies of the header (back button, OK text and title) exist in the layout, and both
	 * copies go to the same handlers.
	 */
	private LinearLayout backLayout,backLayout2;
	private TextView okTxt,okTxt2;
	private TextView titleName,titleName2;

	private RelativeLayout normalLayout;
	private ImageView normalImg;
	private RelativeLayout bigLayout;
	private ImageView bigImg;

	/**
	 * This is the marked choice, 1 for normal and 2 for big; it differs from type only after a row
	 * tap.
	 */
	private int currType;
	MessageDialog mAlertDialog;
	MessageDialog mFinishAlertDialog;
	private LoadingDialog dialogUtil;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_size_show_way_activity);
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

		this.okTxt.setVisibility(View.VISIBLE);
		this.okTxt2.setVisibility(View.VISIBLE);

		this.normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		this.normalImg = (ImageView) findViewById(R.id.normal_img);
		this.bigLayout = (RelativeLayout) findViewById(R.id.big_layout);
		this.bigImg = (ImageView) findViewById(R.id.big_img);

		View v1 = findViewById(R.id.statusbar_bg_view3);
		View v2 = findViewById(R.id.statusbar_bg_view4);
		// With a non-null tintManager from the base class, the second status-bar view replaces the
		// first and takes the cached nav color. The second header's back and OK controls then take
		// the cached icon background.
		if(tintManager != null){
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.VISIBLE);
			v2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			okTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}

		TextView nomalTxt = (TextView) findViewById(R.id.normal_txt);
		TextView bigTxt = (TextView) findViewById(R.id.big_txt);

		// The labels are sized by the value this screen edits: stored 1 gives the normal
		// dimensions, and 2 or any other value gives the big ones. A newly tapped choice does not
		// resize them until the screen is built again.
		if (DataCacheUtil.getTxtShowType(TxtSizeShowWayActivity.this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleName,R.dimen.title_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2,R.dimen.title_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt,R.dimen.ok_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2,R.dimen.ok_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), nomalTxt,R.dimen.info_txt_normal_size);
			StringUtils.setTextSizeFromDimen(getResources(), bigTxt,R.dimen.info_txt_normal_size);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleName,R.dimen.title_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2,R.dimen.title_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt,R.dimen.ok_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2,R.dimen.ok_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), nomalTxt,R.dimen.info_txt_big_size);
			StringUtils.setTextSizeFromDimen(getResources(), bigTxt,R.dimen.info_txt_big_size);
		}


	}

	@Override
	protected void init() {
		this.titleName.setText("字体大小设置");
		this.titleName2.setText("字体大小设置");

		this.type = DataCacheUtil.getTxtShowType(this);
		this.currType = this.type;
		this.setShowStyle();
	}

	@Override
	protected void setListener() {
		this.backLayout.setOnClickListener(this);
		this.backLayout2.setOnClickListener(this);
		this.okTxt.setOnClickListener(this);
		this.okTxt2.setOnClickListener(this);
		this.normalLayout.setOnClickListener(this);
		this.bigLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each size row only sets its number and redraws the marks; storing waits for saveChange.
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
		case R.id.big_layout:
			this.currType = 2;
			this.setShowStyle();
			break;
		}
	}

	/**
	 * Only the current value is compared against type, so tapping big and then normal again, when
	 * normal was stored, closes without a prompt.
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
		// The back key is routed through back() and reported as handled so that the default finish
		// does not bypass the save prompt; other keys return false.
		boolean flag = false;
		// 点击后退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.back();
			flag = true;
		}

		return flag;
	}

	/**
	 * The value is written before the restart prompt appears, so choosing not to restart still
	 * keeps it stored.
	 */
	final void saveChange() {
		DataCacheUtil.setTxtShowType(TxtSizeShowWayActivity.this, this.currType);
		this.showExitDialog();
	}

	private void setShowStyle() {
		// Both marks are reset before one is set, so at most one row looks selected; a stored
		// value other than 1 or 2 leaves neither marked.
		this.normalImg.setBackgroundResource(R.drawable.bg_gary_select_n);
		this.bigImg.setBackgroundResource(R.drawable.bg_gary_select_n);
		if (this.currType == 1) {
			this.normalImg.setBackgroundResource(R.drawable.bg_gary_select);
		} else if(this.currType == 2){
			this.bigImg.setBackgroundResource(R.drawable.bg_gary_select);
		}
	}

	/**
	 * The restart button dismisses the dialog and calls restartApp; the other button dismisses it
	 * and only closes this screen.
	 */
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
				TxtSizeShowWayActivity.this.finish();
			}
		};

		this.mAlertDialog = new MessageDialog(this, "提示","设置已经修改成功,\n该设置需要重启应用方可生效。", "立即重启", restartListener, "暂不重启", laterListener);
		this.mAlertDialog.show();
	}

	/**
	 * Confirming runs saveChange, which stores the value and then opens the restart prompt;
	 * cancelling finishes without storing.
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
				TxtSizeShowWayActivity.this.finish();
			}
		};

		this.mFinishAlertDialog = new MessageDialog(this, "提示", "是否保存设置?", "确定",
				restartListener, "取消", laterListener);
		this.mFinishAlertDialog.show();
	}

	@Override
	protected void restartApp() {
		// The launch intent is wrapped and the alarm is set before the process is killed, because
		// no code after killProcess runs. FLAG_CANCEL_CURRENT replaces any earlier pending intent
		// with request code 0 for the same target. The alarm fires about 500 ms later on the wall
		// clock.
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
	 * The dialog is built lazily on the first show and reused; a hide request before any show is
	 * ignored.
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
