/*
 * Shows a web page in a web view under a navigation bar, and answers the page's callbacks through
 * a CreditsListener built in onCreate. Copying a code puts it on the clipboard and shows a toast.
 * A login request opens LoginActivity3 for a result and remembers which page URL and web view
 * asked for it. When that login returns RESULT_OK, onActivityResult runs CoinMallPageTask with the
 * remembered URL, then loads any non-blank URL it reports into the remembered web view.
 */
package com.bravavex.app.ui.community;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.share.ShareCommonHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.userstat.CoinMallPageTask;
import com.bravavex.app.ui.login.LoginActivity3;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

public class MyCreditActivity extends CreditActivity
{


    /**
     * Request code passed to startLoginActivity from both share and onLoginClick; onActivityResult
     * reacts only to this code.
     */
    int REQ_CODE_LOGIN_LOGIN = 23;

    private BaseApplication baseApplication;
    private final String    TAG = "MyCreditActivity";

    /**
     * Created on first use by getShareCoinMallHelp, because baseApplication is only set in
     * onCreate, after construction.
     */
    private ShareCommonHelper shareCoinMallHelp;


    /**
     * Clipboard service fetched in onCreate; onCopyCode writes to it, so the service is only
     * available after onCreate.
     */
    ClipboardManager cm;

    private ShareCommonHelper getShareCoinMallHelp()
    {
        if (shareCoinMallHelp == null)
        {
            shareCoinMallHelp = new ShareCommonHelper(this, baseApplication);
        }
        return shareCoinMallHelp;
    }


    /**
     * The text parameter becomes the image URL, and title and shareUrl fill the ShareInfo; webView
     * and content are not read. A default user is sent to login instead of sharing, and any
     * exception while building or showing the share is logged and swallowed.
     */
    private void share(WebView webView, final String shareUrl, String text, String title, String content)
    {
        try
        {
            if (CommonUtil.isDefaultUser(baseApplication.getUserInfo()))
            {
                startLoginActivity(REQ_CODE_LOGIN_LOGIN);
            } else
            {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setImageURL(text);
                shareInfo.setImageType(ResourceType.IMAGE_MALL);
                shareInfo.setShareItem(12);
                shareInfo.setText("");
                shareInfo.setTitle(title);
                shareInfo.setTextPrefix("#公交地铁热议话题#【】");
                shareInfo.setWebUrl(shareUrl);
                // Reached only after the default-user check above, so the user id and nickname
                // come from a non-default user.
                shareInfo.setUserId(baseApplication.getUserInfo().getUserId());
                shareInfo.setNickName(" 来自车友：" + baseApplication.getUserInfo().getNickName());
                LogUtil.logDebug(TAG, "======> 分享话题111：" + shareInfo.getTitle() + "  |  " + shareInfo.getText());
                getShareCoinMallHelp().show(shareInfo, false, null);
            }
        } catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * Opens LoginActivity3 in login mode 1 and waits for a result under the given request code,
     * which onActivityResult checks.
     */
    final void startLoginActivity(int requestCode)
    {

        Intent intent = new Intent(this, LoginActivity3.class);
        intent.putExtra(AppConfig.INTENT_KEY_LOGIN_MODE, 1);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The layout depends on whether tintManager exists: com_nav_bar2 with the tint colour and icon
     * backgrounds applied, or plain com_nav_bar otherwise.
     */
    @Override
    protected void initNavigationBar()
    {
        mNavigationBar = new RelativeLayout(this);
        if (tintManager != null)
        {
            mNavigationBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.com_nav_bar2, null);
        } else
        {
            mNavigationBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.com_nav_bar, null);
        }


        mTitle = (TextView) this.mNavigationBar.findViewById(R.id.comm_navigator_title);
        // A text show type of 1 gives the title the size_12sp_2 dimension; any other value uses
        // size_18sp.
        if (DataCacheUtil.getTxtShowType(this) == 1)
        {
            StringUtils.setTextSizeFromDimen(getResources(), mTitle, R.dimen.size_12sp_2);
        } else
        {
            StringUtils.setTextSizeFromDimen(getResources(), mTitle, R.dimen.size_18sp);
        }
        mBackView = (LinearLayout) mNavigationBar.findViewById(R.id.comm_navigator_l_linearLayout);


        mShare = (TextView) mNavigationBar.findViewById(R.id.comm_navigator_r_button);
        // INVISIBLE keeps the button's layout space while hiding it, and setClickable(false) makes
        // it unclickable.
        mShare.setVisibility(View.INVISIBLE);
        mShare.setClickable(false);
        if (tintManager != null)
        {
            mNavigationBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
            mBackView.setBackgroundResource(DataCacheUtil.getIconResA(this));
            mShare.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
    }

    /**
     * Builds a full-size, gray, vertical LinearLayout with the nav bar on top at wrap-content
     * height and the web view below it.
     */
    @Override
    protected void initView()
    {
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setBackgroundColor(Color.GRAY);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(mLayoutParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);


		/* 添加导航栏 */
        this.initNavigationBar();
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(mNavigationBar, rl);

		/* WebView */
        initWebView();
        // initWebView must run first so that mWebView is set before it is added.
        mLinearLayout.addView(mWebView);
    }


    /**
     * Set by onLoginClick and read once login returns, so the page that asked for login is the one
     * reloaded.
     */
    String     loginCurrUrl;
    WebView    loginWebView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logDebug(TAG, "onActivityResult");
        // Cancelled logins and other request codes do nothing beyond the super call.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQ_CODE_LOGIN_LOGIN)
            {

                LogUtil.logDebug(TAG, "onActivityResult  == sucuess");
                IS_WAKEUP_LOGIN = true;
                ResultListener<String> listener = new ResultListener<String>()
                {

                    @Override
                    public void onResult(int requestCode, int resultCode, String url)
                    {
                        LogUtil.logDebug(TAG, "requestCode:" + requestCode + "   resultCode:" + resultCode + "    result:" + url);
                        // A blank or null URL from the task leaves the web view unchanged.
                        if (!StringUtils.isBlank(url))
                        {
                            loginWebView.loadUrl(url);
                            LogUtil.logDebug(TAG, "loadUrl");
                        }


                    }

                };
                // Runs on the shared TaskExecutors.EXECUTOR in mode 2 with the URL saved by
                // onLoginClick; the listener above receives its result.
                new CoinMallPageTask(this, baseApplication, 2, loginCurrUrl, listener).executeOnExecutor(TaskExecutors.EXECUTOR);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be set here, before share or getShareCoinMallHelp read it.
        baseApplication = (BaseApplication) getApplication();
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        creditsListener = new CreditsListener()
        {
            // Left empty, so share requests from the page do nothing.
            @Override
            public void onShareClick(WebView webView, String shareUrl, String imageUrl, String content, String title)
            {
            }

            // TargetApi(11) matches the text-based ClipboardManager.setText call used below.
            @Override
            @TargetApi(11)
            public void onCopyCode(WebView webView, String code)
            {
                cm.setText(code);

                Toast.makeText(getApplicationContext(), "已成功复制劵码", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginClick(WebView webView, String currUrl)
            {

                // The URL and web view are saved just after launching login; the result only
                // arrives later, in onActivityResult, so both are set by then.
                startLoginActivity(REQ_CODE_LOGIN_LOGIN);
                loginCurrUrl = currUrl;
                loginWebView = webView;
            }

            // Left empty, so local refresh requests do nothing.
            @Override
            public void onLocalRefresh(WebView webView, String currUrl)
            {
            }


        };
    }


}
