package com.bravavex.app.userstat;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.io.InputStream;

/**
 * 加载用户协议内容（assets 中的 user_agreement.txt），显示到指定的文本控件
 */
public class UserAgreementTask extends AsyncTask<Void, Void, String> {

	private static final String AGREEMENT_FILE = "user_agreement.txt";

	private Context context;
	private TextView contentView;

	public UserAgreementTask(Context context, TextView contentView) {
		this.context = context;
		this.contentView = contentView;
	}

	@Override
	protected String doInBackground(Void... params) {
		InputStream in = null;
		try {
			in = context.getAssets().open(AGREEMENT_FILE);
			return FileUtils.readStreamToString(in, "UTF-8");
		} catch (Exception e) {
			LogUtil.logError("UserAgreementTask", "", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.logError("UserAgreementTask", "", e);
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (contentView != null && !StringUtils.isBlank(result)) {
			contentView.setText(result);
		}
	}
}
