/*
 * Screen where the current user sets, changes or clears a security password. init reads the stored
 * password into isSettingPwd and, if one exists, switches the screen into change mode. The save
 * button checks input with checkParams and runs an AlarmPwdTask through the AsyncTaskManager with
 * type 0 (set) or 1 (change). The clear button checks the old password against isSettingPwd and
 * runs the same task with type 2. onTaskComplete reads the task's result map, shows a toast and
 * closes the screen on success.
 */
package com.bravavex.app.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.email.EmailSuffixAdapter;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.alarm.AlarmPwdTask;
import com.bravavex.app.util.EditTextClearWatcher;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.service.security.SecurityPasswordService;
import com.bravavex.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全密码 改 UI
 */
public class AlarmSettingActivity extends BaseActivity implements TaskCompleteListener {
    private final static String TAG = "ResetPasswordActivity";
    private Button mAlarmPwdSaveBtn;
    private Button mAlarmCancelBtn;
    AutoCompleteTextView mAlarmPwdTxt;
    EditText mAlarmPwdConfirmTxt;
    EditText mAlarmOldPwdTxt;

    private LinearLayout mBackLayout;

    private Button mAlarmPwdClear;
    private Button mAlarmPwdConfirmClear;
    private Button mAlarmOldPwdClear;
    private LinearLayout mAlarmPwdOldLayout;
    private TextView mAlarmPwdTitleName;

    /**
     * Stored security password of the current user, or empty when none is set; it picks between
     * set and change mode and is the value the old-password input must equal.
     */
    String isSettingPwd;

    private EmailSuffixAdapter mFillEmailAdapter;
    private SecurityPasswordService mAlarmSettingService;

    /**
     * Runs each AlarmPwdTask with a progress message and calls back onTaskComplete on this
     * activity.
     */
    AsyncTaskManager mAsyncTaskManager;

    @Override
    protected void findViewById() {
        // findViewById must run before init and setListener, since both use these view fields.
        mAlarmPwdSaveBtn = (Button) findViewById(R.id.alarm_save_btn);
        mAlarmCancelBtn = (Button) findViewById(R.id.alarm_cancel_btn);
        mAlarmPwdClear = (Button) findViewById(R.id.alarm_pwd_clear);
        mAlarmPwdConfirmClear = (Button) findViewById(R.id.alarm_pwd_confirm_clear);
        mAlarmPwdTxt = (AutoCompleteTextView) findViewById(R.id.alarm_pwd_txt);
        mAlarmPwdConfirmTxt = (EditText) findViewById(R.id.alarm_pwd_confirm_txt);

        mBackLayout = (LinearLayout) findViewById(R.id.head_left_layout);
        mAlarmCancelBtn = (Button) findViewById(R.id.alarm_cancel_btn);
        mAlarmPwdTitleName = (TextView) findViewById(R.id.modify_and_alert_title);
        mAlarmPwdOldLayout = (LinearLayout) findViewById(R.id.alarm_pwd_old_layout);
        mAlarmOldPwdTxt = (EditText) findViewById(R.id.alarm_pwd_old_txt);
        mAlarmOldPwdClear = (Button) findViewById(R.id.alarm_pwd_old_clear);
    }

    @Override
    protected void init() {
        // This activity is both the context and the completion listener; the object kept from the
        // previous instance, if any, is handed to handleRetainedTask.
        mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.task_message_alarm_loading),false);
        mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
        mAlarmSettingService = new SecurityPasswordService(this);
        // The in-memory userSettings map, keyed by user id, is checked first so the service is not
        // queried on every open.
        isSettingPwd = baseApplication.userSettings.get(baseApplication.getCurrentUser().getUserId());
        if (StringUtil.isEmpty(isSettingPwd)) {
            // An empty result is cached too, so the next open finds it empty again and queries the
            // service again.
            isSettingPwd = mAlarmSettingService.getSecurityPassword(baseApplication.getCurrentUser().getUserId());
            baseApplication.userSettings.put(baseApplication.getCurrentUser().getUserId(), isSettingPwd);
        }
        //如果安全密码存在 显示出密码修改  隐藏设置密码
        if (!StringUtil.isEmpty(isSettingPwd)) {
            // Change mode: new-password hints and the old-password row are shown.
            mAlarmPwdTitleName.setText("修改防盗保护密码");
            mAlarmPwdTxt.setHint("请输入新密码");
            mAlarmPwdConfirmTxt.setHint("请再次输入新的密码");
            mAlarmPwdOldLayout.setVisibility(View.VISIBLE);

        } else {
            // With no stored password there is nothing to clear, so the clear button is hidden.
            mAlarmCancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before findViewById can find the widgets.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alarm_setting_chang);
        //初始化所有view
        findViewById();
        //初始化资源变量、数据值
        init();
        //初始化view的事件监听
        setListener();

    }

    @Override
    public void onTaskComplete(TaskExecutors task) {
        try {
            // Cancelled tasks and tasks of other types are ignored here.
            if (!task.isCancelled()
                    && task instanceof AlarmPwdTask) {
                String msg = "";
                // The map carries "type" (0 set, 1 change, 2 clear) and "result"; if either key is
                // missing, unboxing throws and the catch below logs it.
                Map<String, Object> result = (Map<String, Object>) task.get();
                if (result != null) {
                    final int type = (Integer) result.get("type");
                    final boolean resultFlag = (Boolean) result.get("result");

                    if (type == 0) {        // 为0 是设置
                        if (resultFlag) {
                            msg = getResources().getString(R.string.security_pwd_save_success);
                            // finish() only ends the activity after this callback returns, so the
                            // toast below is still shown.
                            finish();
                        } else {
                            msg = getResources().getString(R.string.security_pwd_save_failure);
                        }
                    }
                    if (type == 1) {        // 为1 是 修改成功
                        if (resultFlag) {
                            msg = getResources().getString(R.string.security_pwd_modify_success);
                            finish();
                        } else {
                            msg = getResources().getString(R.string.security_pwd_modify_failure);
                        }
                    } else if (type == 2) {
                        if (resultFlag) {
                            msg = getResources().getString(R.string.security_pwd_cancel_success);
                            finish();
                        } else {
                            msg = getResources().getString(R.string.security_pwd_old_error);
                        }
                    }
                }
                // With a null result map the empty msg is still passed to showTopToast.
                showTopToast(msg);
            }
        } catch (Exception e) {
            // Any failure in get() or the casts is only logged, and the screen stays open.
            Logger.error(TAG, "", e);
        }
    }

    /**
     * setListener()按钮、列表、点击事件
     */
    @Override
    protected void setListener() {
        //点击保存防盗保护密码
        mAlarmPwdSaveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Inputs are trimmed, so spaces around a password are never part of it.
                String pwd = mAlarmPwdTxt.getText().toString().trim();
                final String oldPwd = mAlarmOldPwdTxt.getText().toString().trim();
                String confirmPwd = mAlarmPwdConfirmTxt.getText().toString().trim();
                // The stored password goes in as the last argument, which checkParams compares the
                // old password against.
                if (checkParams(pwd, confirmPwd, oldPwd, isSettingPwd)) {
                    final int type;

                    // Example: stored password "1234" gives type 1 (change); empty gives type 0
                    // (set).
                    if (!StringUtil.isEmpty(isSettingPwd)) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    // Only userId and the new password are sent; the old password is checked
                    // locally and not sent.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", baseApplication.getCurrentUser().getUserId()); //userId
                    params.put("pwd", pwd);     //安全密码
                    AlarmPwdTask mStartTask = new AlarmPwdTask(baseApplication, AlarmSettingActivity.this, getResources(), type);
                    mAsyncTaskManager.setProgressMessage(getString(R.string.task_message_alarm_save));
                    mAsyncTaskManager.execute(mStartTask, params);
                }
            }
        });
        //点击清除防盗保护密码
        mAlarmCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear flow repeats the old-password checks from checkParams but skips the
                // new-password checks.
                String oldPwd = mAlarmOldPwdTxt.getText().toString().trim();
                //如果设置了安全密码
                if (!StringUtil.isEmpty(isSettingPwd)) {
                    //判断原始密码为不为空
                    if (StringUtil.isEmpty(oldPwd)) {
                        String msg = getString(R.string.security_pwd_old_info);
                        showTopToast(msg);
                        mAlarmOldPwdTxt.requestFocus();
                        StringUtil.showSoftInput(AlarmSettingActivity.this);

                        return;
                    }
                    //判断原始密码与设置的安全密码是否一致
                    if (!(oldPwd.equals(isSettingPwd))) {
                        String msg = getString(R.string.security_pwd_old_error);
                        showTopToast(msg);
                        mAlarmOldPwdTxt.requestFocus();
                        StringUtil.showSoftInput(AlarmSettingActivity.this);

                        return;
                    }
                }
                //传到服务端
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", baseApplication.getCurrentUser().getUserId()); //userId
                AlarmPwdTask mStartTask = new AlarmPwdTask(baseApplication, AlarmSettingActivity.this, getResources(), 2);
                mAsyncTaskManager.setProgressMessage(getString(R.string.task_message_alarm_save));
                mAsyncTaskManager.execute(mStartTask, params);

            }
        });
        //点击左上角返回
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //防盗设置密码清除
        mAlarmPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlarmPwdTxt.setText("");
            }
        });
        //防盗确认密码清除
        mAlarmPwdConfirmClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlarmPwdConfirmTxt.setText("");
            }
        });
        //原密码清除
        mAlarmOldPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlarmOldPwdTxt.setText("");
            }
        });
        //实时监听原密码输入框变化
        mAlarmOldPwdTxt.addTextChangedListener(new EditTextClearWatcher(mAlarmOldPwdTxt,mAlarmOldPwdClear));
        //实时监听输入防盗密码框变化
        mAlarmPwdTxt.addTextChangedListener(new EditTextClearWatcher(mAlarmPwdTxt,mAlarmPwdClear));
        //实时监听输入确认密码框变化
        mAlarmPwdConfirmTxt.addTextChangedListener(new EditTextClearWatcher(mAlarmPwdConfirmTxt,mAlarmPwdConfirmClear));

    }


    /**
     * 检测输入的密码
     */
    final boolean checkParams(String pwd, String confirmPwd, String oldPwd, String newPwd) {
        // Checks run in order: old password (only when one is stored), new password present, at
        // least 4 long, confirmation present, confirmation equal. The first check that fails shows
        // a toast, focuses its field, opens the keyboard and returns false. Example: stored
        // "1234", old "1234", new "abc" passes the old-password checks and fails the length check.
        boolean result = false;
        // newPwd holds the stored password, so these checks run only in change mode.
        if (!StringUtil.isEmpty(newPwd)) {
            if (StringUtil.isEmpty(oldPwd)) {
                String msg = getString(R.string.security_pwd_old_info);
                showTopToast(msg);
                mAlarmOldPwdTxt.requestFocus();
                StringUtil.showSoftInput(AlarmSettingActivity.this);
                return result;
            } else {  //如果旧密码与数据地数据不一致

                if (!(oldPwd.equals(newPwd))) {
                    String msg = getString(R.string.security_pwd_old_error);
                    showTopToast(msg);
                    mAlarmOldPwdTxt.requestFocus();
                    StringUtil.showSoftInput(AlarmSettingActivity.this);
                    return result;
                }
            }
        }
        if (StringUtil.isEmpty(pwd)) {
            String msg = getString(R.string.security_pwd_info);
            showTopToast(msg);
            mAlarmPwdTxt.requestFocus();
            StringUtil.showSoftInput(AlarmSettingActivity.this);
            return result;
        } else if (StringUtil.getLength(pwd)<4) {
            String msg = "密码至少4位";
            showTopToast(msg);
            mAlarmPwdTxt.requestFocus();
            StringUtil.showSoftInput(AlarmSettingActivity.this);
            return result;
        }
        if (StringUtil.isEmpty(confirmPwd)) {
            String msg = getString(R.string.security_pwd_confirm_info);
            showTopToast(msg);
            mAlarmPwdConfirmTxt.requestFocus();
            StringUtil.showSoftInput(AlarmSettingActivity.this);
            return result;
        }
        // The confirmation must match the new password exactly after trimming.
        if (!pwd.equals(confirmPwd)) {
            String msg = getString(R.string.security_pwd_info_error);
            showTopToast(msg);
            mAlarmPwdConfirmTxt.requestFocus();
            StringUtil.showSoftInput(AlarmSettingActivity.this);
            return result;
        }
        result = true;
        return result;
    }
}
