/*
 * Collects feedback text, a contact email and one optional photo, then sends them with
 * SaveFeedbackTask. For the photo, the camera screen is opened for a result and hands its bitmap
 * back through the static setSourcePhotoBitmap. On RESULT_OK that bitmap goes to
 * PhotoPrettifyActivity, which returns a saved image path and tag data, and both are put into the
 * FeedbackVO. fromType 2 also attaches the "orderNo" extra. The static bitmap is cleared at init,
 * before each capture, after prettifying, on cancel and in onDestroy.
 */
package com.bravavex.app.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.feedback.task.SaveFeedbackTask;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 意见反馈：文字、联系邮箱与一张照片；fromType 2 为易拼订单投诉(orderNo)
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	/** 反馈类型：1-意见反馈;2-订单投诉 */
	private static final int TYPE_FEEDBACK = 1;

	/** 相机返回的原始照片 */
	protected static Bitmap sourcePhotoBitmap;

	private LinearLayout backLayout;
	private EditText contentTxt;
	private EditText emailTxt;
	private ImageView photoImg;
	private TextView sendTxt;
	private String photoLocationPath;
	private String photoTagsData;
	private int fromType;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		contentTxt = (EditText) findViewById(R.id.feedback_content_txt);
		emailTxt = (EditText) findViewById(R.id.feedback_email_txt);
		photoImg = (ImageView) findViewById(R.id.feedback_photo_img);
		sendTxt = (TextView) findViewById(R.id.feedback_send_txt);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		photoImg.setOnClickListener(this);
		sendTxt.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Defaults to TYPE_FEEDBACK (1) when the caller gives no fromType.
		fromType = getIntent().getIntExtra("fromType", TYPE_FEEDBACK);
		orderNo = getIntent().getStringExtra("orderNo");
		// Clears a photo left in the static field by an earlier instance.
		sourcePhotoBitmap = null;
		// The email box is prefilled only when the account already has a non-blank email.
		if (!StringUtils.isBlank(baseApplication.getUserInfo().getEmail())) {
			emailTxt.setText(baseApplication.getUserInfo().getEmail());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (v == photoImg) {
			// Cleared before capturing, so the prettify step never receives an older photo.
			sourcePhotoBitmap = null;
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_FEEDBACK_FORRESULT);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else if (v == sendTxt) {
			send();
		}
	}

	private void send() {
		String content = contentTxt.getText().toString().trim();
		// Whitespace-only text is rejected; the email is sent unchecked, and the photo path and
		// tags may be null when no photo was taken.
		if (StringUtils.isBlank(content)) {
			showTopToast("请输入反馈内容");
			return;
		}
		FeedbackVO feedback = new FeedbackVO(baseApplication.getUserInfo().getUserId(), content,
				emailTxt.getText().toString().trim(), fromType);
		feedback.setImageLocation(photoLocationPath);
		feedback.setImageTagsData(photoTagsData);
		// Only order complaints (fromType 2) carry the order number, stored as the feedback's
		// explain field.
		if (fromType == 2) {
			feedback.setExplain(orderNo);
		}
		// Disabled until the task reports back, preventing a second submit; every result branch
		// re-enables it.
		sendTxt.setEnabled(false);
		new SaveFeedbackTask(getResources(), this, this, baseApplication, feedback, new ResultListener<FeedbackVO>() {
			@Override
			public void onResult(int requestId, int code, FeedbackVO obj) {
				sendTxt.setEnabled(true);
				if (code == ResultCode.SUCCESS.getValue()) {
					showTopToast(getString(R.string.feedback_ok));
					// Tells the caller the feedback was saved before the screen closes.
					setResult(RESULT_OK);
					finish();
				} else if (code == ResultCode.NETWORK_ERROR.getValue()) {
					showTopToast(getString(R.string.network_is_unavailable));
				} else {
					showTopToast("发送失败");
				}
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) {
				// 照片先经美化页保存，再取回保存路径
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_FEEDBACK_FORRESULT);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
			} else if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY && data != null) {
				photoLocationPath = data.getStringExtra("imagePath");
				photoTagsData = data.getStringExtra("data");
				sourcePhotoBitmap = null;
				photoImg.setImageBitmap(LocationImageUtil.getBitmap(photoLocationPath, baseApplication));
			}
		} else if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
			photoLocationPath = null;
			photoTagsData = null;
			sourcePhotoBitmap = null;
			photoImg.setImageBitmap(null);
		}
	}

	@Override
	protected void onDestroy() {
		sourcePhotoBitmap = null;
		super.onDestroy();
	}

	/** 相机页拍照后经此交回照片 */
	public static void setSourcePhotoBitmap(Bitmap bitmap) {
		sourcePhotoBitmap = bitmap;
	}
}
