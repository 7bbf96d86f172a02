/*
 * Edits one text field of the user's profile and hands the result back to the caller. init reads
 * the field (reqestCode), the title and the current text from the intent, and caps input at that
 * field's maximum. updateCount keeps the byte counter and the clear button in step with every
 * edit. save trims the text and checks its byte length, then returns RESULT_OK with reqestCode and
 * content extras. The back buttons and the back key return RESULT_CANCELED. The layout has two nav
 * bars, each with its own title, back and save views, and the second bar is shown when tintManager
 * is present.
 */
package com.bravavex.app.ui.usermain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;

import java.text.MessageFormat;

/**
 * 个人资料单项文字编辑界面。
 * AboutPersonalActivity opens it with the extras reqestCode (which field), titleName and content,
 * and reads the edited text back from the "content" extra under the same request code.
 */
public class AboutPersionalEditActivity extends BaseActivity {

	private LinearLayout backLayout, backLayout2;
	private LinearLayout saveLayout, saveLayout2;
	private TextView titleTxt, titleTxt2;
	private EditText contentTxt;
	private RelativeLayout clearLayout;
	private TextView countTxt;

	/** 编辑的字段，取值为AboutPersonalActivity.REQUEST_* */
	private int reqestCode;
	/** 字段允许的最大长度（字节） */
	private int maxLen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_persional_edit);
		// init runs before setListener, so the text watcher is not yet attached while init fills
		// the box; that is why init calls updateCount itself.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		saveLayout = (LinearLayout) findViewById(R.id.saveLayout);
		titleTxt2 = (TextView) findViewById(R.id.titleTxt2);
		backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);
		saveLayout2 = (LinearLayout) findViewById(R.id.saveLayout2);
		contentTxt = (EditText) findViewById(R.id.about_edit_content_txt);
		clearLayout = (RelativeLayout) findViewById(R.id.about_edit_clear_layout);
		countTxt = (TextView) findViewById(R.id.about_edit_count_txt);

		View navBar = findViewById(R.id.nav_bar);
		View navBar2 = findViewById(R.id.nav_bar2);
		// 沉浸状态栏处理
		if (tintManager != null) {
			navBar.setVisibility(View.GONE);
			navBar2.setVisibility(View.VISIBLE);
			navBar2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			saveLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}

		// Text show type 1 moves every view one size up: 18/16/14 sp instead of 17/15/13 sp.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.fonts_18_sp);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.fonts_18_sp);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.fonts_16_sp);
			StringUtils.setTextSizeFromDimen(getResources(), countTxt, R.dimen.fonts_14_sp);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.fonts_17_sp);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.fonts_17_sp);
			StringUtils.setTextSizeFromDimen(getResources(), contentTxt, R.dimen.fonts_15_sp);
			StringUtils.setTextSizeFromDimen(getResources(), countTxt, R.dimen.fonts_13_sp);
		}
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// A missing extra gives 0, which getMaxLength maps to its default limit.
		reqestCode = intent.getIntExtra("reqestCode", 0);
		String titleName = intent.getStringExtra("titleName");
		String content = intent.getStringExtra("content");
		titleTxt.setText(titleName);
		titleTxt2.setText(titleName);

		maxLen = getMaxLength(reqestCode);
		// 字节长度在保存时校验，字符数先限制到同一上限
		contentTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
		contentTxt.setText(content == null ? "" : content);
		// The cursor is placed after the preloaded text.
		contentTxt.setSelection(contentTxt.getText().length());
		updateCount();
	}

	/**
	 * 各字段的最大长度，见ConfigCons
	 */
	private static int getMaxLength(int reqestCode) {
		switch (reqestCode) {
		case AboutPersonalActivity.REQUEST_NICK_NAME:
			return ConfigCons.V_USER_NICK_NAME_MAX;
		case AboutPersonalActivity.REQUEST_SIGNATURE:
			return ConfigCons.V_USER_SIGNATURE_LEN;
		case AboutPersonalActivity.REQUEST_PROFESSION:
			return ConfigCons.V_USER_PROFESSION_LEN;
		case AboutPersonalActivity.REQUEST_HOME_ADDRESS:
			return ConfigCons.V_USER_HOME_ADDRESS_LEN;
		case AboutPersonalActivity.REQUEST_COMPANY_ADDRESS:
			return ConfigCons.V_USER_COMPANY_ADDRESS_LEN;
		default:
			// Any unmatched code, including 0 from a missing extra, gets this limit.
			return ConfigCons.V_USER_TRAFFIC_ROUTES_LEN;
		}
	}

	final void updateCount() {
		// The counter uses StringUtils.byteLength, not the character count that the LengthFilter
		// limits. For example, with maxLen 30 and a byte length of 12 it reads 12/30.
		int len = StringUtils.byteLength(contentTxt.getText().toString());
		countTxt.setText(len + "/" + maxLen);
		// INVISIBLE rather than GONE keeps the clear button's space in the layout.
		clearLayout.setVisibility(contentTxt.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 校验并把编辑后的内容返回给调用界面
	 */
	final void save() {
		// The trimmed text is both checked and returned, so the caller never gets leading or
		// trailing spaces.
		String content = contentTxt.getText().toString().trim();
		int len = StringUtils.byteLength(content);
		// A nickname has both a lower and an upper bound. Other fields have only the upper bound,
		// so empty text passes for them.
		if (reqestCode == AboutPersonalActivity.REQUEST_NICK_NAME) {
			if (len < ConfigCons.V_USER_NICK_NAME_MIN || len > ConfigCons.V_USER_NICK_NAME_MAX) {
				showTopToast(MessageFormat.format("昵称长度为{0}-{1}个字符", ConfigCons.V_USER_NICK_NAME_MIN,
						ConfigCons.V_USER_NICK_NAME_MAX));
				// On failure the screen stays open and focus returns to the input box.
				contentTxt.requestFocus();
				return;
			}
		} else if (len > maxLen) {
			showTopToast(MessageFormat.format("最多输入{0}个字符", maxLen));
			contentTxt.requestFocus();
			return;
		}
		// The caller matches the result by the reqestCode extra and reads the text from content.
		Intent data = new Intent();
		data.putExtra("reqestCode", reqestCode);
		data.putExtra("content", content);
		setResult(RESULT_OK, data);
		finish();
	}

	final void back() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back(), so the caller gets RESULT_CANCELED just as with the
		// back buttons. Returning true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setListener() {
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		};
		View.OnClickListener saveListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		};
		// The buttons of both bars share these listeners, so whichever bar is visible behaves the
		// same.
		backLayout.setOnClickListener(backListener);
		backLayout2.setOnClickListener(backListener);
		saveLayout.setOnClickListener(saveListener);
		saveLayout2.setOnClickListener(saveListener);
		clearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires afterTextChanged, which resets the counter and hides the clear
				// button.
				contentTxt.setText("");
				contentTxt.requestFocus();
			}
		});
		contentTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateCount();
			}
		});
	}
}
