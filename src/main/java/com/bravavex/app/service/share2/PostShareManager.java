/*
 * Builds a share request for one third-party channel, reports the channel's result, and turns
 * result codes from a finished task into on-screen hints. shareToPlatform copies the caller's
 * ShareInfo into a new object and gives it to the channel from ShareChannelFactory, together with
 * a new PostShareResultHandler that calls the caller's listener. As a Handler.Callback, the class
 * drops the platform account on an invalid-auth result and, on success, chooses by shareType
 * whether to save the share through SaveShareInfoTask.
 */
package com.bravavex.app.service.share2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.post.ShareVO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.SaveShareInfoTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.List;

public class PostShareManager implements Handler.Callback,TaskCompleteListener{

    private Activity activity;
    private PostVO post;
    private int shareType = 0;
    private BaseApplication application;

    public PostShareManager(Activity activity, BaseApplication application) {
        this.activity = activity;
        this.application = application;
    }


    private void handleShareTypeChange(int result) {

    }


    /**
     * Both checks run for every result. INVALID_AUTH drops the account stored for the reporting
     * platform, and only SUCCESS goes on to dispatchResult.
     */
    private void handleResult(ShareResult shareResult) {
        if (ResultCode2.INVALID_AUTH.equals(shareResult.getResult())) {
            shareResult.getPlatform().removeAccount();
        }
        if (ResultCode2.SUCCESS.equals(shareResult.getResult())) {
            handleShareTypeChange(ResultCode2.SUCCESS.getCode());
            dispatchResult(shareResult);
        }
    }



    /**
     * With no post held, nothing happens. The platform code is stored as text, so code 3 becomes
     * "3". The share type comes from the field, not from the shareType argument. Any exception
     * while building or starting the task is logged, and the share goes unrecorded.
     */
    private void recordPostShare(ShareResult shareResult, PostVO post, int shareType) {
        if (post != null) {
            try {
                ThirdPartyPlatform tpp = ThirdPartyPlatform.getByDescription(shareResult.getPlatform().getName());
                int plat = tpp.getCode();
                ShareVO shareVO = new ShareVO();
                shareVO.setUserId(post.getUserId());
                shareVO.setPostId(post.getPostId());
                shareVO.setSharePlatIds(plat + "");
                shareVO.setShareType(this.shareType);
                SaveShareInfoTask task = new SaveShareInfoTask(activity, application, shareVO, null);
                task.executeOnExecutor(TaskExecutors.EXECUTOR);
            } catch (Exception e) {
                LogUtil.logError("ShareService", "", e);
            }
        }
    }

    /**
     * Uses the host's top toast when the activity is one of the two base classes, and a short
     * system Toast otherwise. A failure to show it is only logged.
     */
    private void showToast(String errorHintStr) {
        try{
            if(activity instanceof BaseActivity){
                ((BaseActivity) activity).showTopToast(errorHintStr);
            }else if(activity instanceof BaseFragmentActivity){
                ((BaseFragmentActivity) activity).showTopToast(errorHintStr);
            }else{
                Toast.makeText(activity, errorHintStr, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.logError("ShareService", "", e);
        }
    }

    private void dispatchResult(ShareResult shareResult) {
        LogUtil.logDebug("ShareService", "<<<<<  8888");
        if (shareType == 0) {
            LogUtil.logDebug("ShareService", "<<<<<<   aaaa ");
            recordPostShare(shareResult, post, shareType);
        } else if (shareType == 1) {
            LogUtil.logDebug("ShareService", "<<<<<<   bbbb ");
            onShareComplete(shareResult);
        }else if (shareType == 2) {

        }
    }

    private void onShareComplete(ShareResult shareResult) {
    }


    /**
     * Shares to one platform on the calling thread. The user id falls back to the logged-in user
     * when the caller's is blank. The app name, app URL and title URL always come from ConfigCons,
     * whatever the caller set. The other fields, including the share key, are copied as they are,
     * and resultType is passed back to the listener with the result.
     */
    public void shareToPlatform(final int resultType, ShareInfo shareInfo, final String platform,final ResultListener<Object> callback) {
        LogUtil.logDebug("ShareService", "<<<<<<<<<<<<<<<<<<< 分享-公共");

        ShareInfo toPlatform = new ShareInfo();

        if (StringUtils.isBlank(shareInfo.getUserId())) {
            toPlatform.setUserId(application.getUserInfo().getUserId());
        } else {
            toPlatform.setUserId(shareInfo.getUserId());
        }
        toPlatform.setPlatformName(platform);
        toPlatform.setSourceId(shareInfo.getSourceId());
        toPlatform.setShareItem(shareInfo.getShareItem());
        toPlatform.setAppName(ConfigCons.APP_NAME);
        toPlatform.setAppURL(ConfigCons.APP_WEBSITE);
        toPlatform.setTitle(shareInfo.getTitle());
        toPlatform.setTitleUrl(ConfigCons.APP_WEBSITE);
        toPlatform.setText(shareInfo.getText());
        toPlatform.setComment(shareInfo.getComment());
        toPlatform.setTextPrefix(shareInfo.getTextPrefix());
        toPlatform.setImagePath(shareInfo.getImagePath());
        toPlatform.setImageURL(shareInfo.getImageURL());
        toPlatform.setWebUrl(shareInfo.getWebUrl());
        toPlatform.setShareKey(shareInfo.getShareKey());

        LogUtil.logDebug("ShareService", "分享源参数：" + toPlatform.toString());
        // Each call gets its own PostShareResultHandler, so the listener and resultType of one
        // share never mix with another's.
        ShareChannelFactory.getChannel(platform).share(activity, new PostShareResultHandler(this, callback, resultType, toPlatform), toPlatform);
    }

    /**
     * Only results whose action is 9 are handled. Returning false leaves the message unconsumed,
     * so the Handler's own handleMessage also runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        ShareResult shareResult = (ShareResult)msg.obj;
        if(9 == shareResult.getAction()){
            handleResult(shareResult);
        }
        return false;
    }

    /**
     * Skips cancelled tasks. The result should be a list holding an Integer code first and a
     * ShareLocation second. A wrong type or a one-element list throws and is only logged.
     */
    @Override
    public void onTaskComplete(TaskExecutors taskExecutor) {
        try {
            if(!taskExecutor.isCancelled()){

                List<Object> res = (List<Object>) taskExecutor.get();
                if(CollectionUtils.isEmpty(res)){
                    showToast(activity.getResources().getString(R.string.request_success_send_fail));
                }else{
                    int ret = (Integer)res.get(0);
                    ShareLocation shareLocation = (ShareLocation)res.get(1);
                    LogUtil.logDebug("ShareService", "<<<<<<<<<<<<<<<  4444  "+ret);

                    // SUCCESS leaves the text empty, so no toast appears. Four failure codes get
                    // their own string, and any other code falls back to the send-failure text.
                    // For example, a ret equal to NETWORK_ERROR's value shows the network error
                    // string.
                    String errorHintStr = "";
                    if(ResultCode.SUCCESS.getValue() == ret){
                        //成功
                        errorHintStr = "" ;
                    }else if (ResultCode.SHARE_LOC_USER_NOTONLINE.getValue() == ret) {
                        errorHintStr = activity.getResources().getString(R.string.users_not_online);
                    }else if (ResultCode.SHARE_LOC_SEND_REQ_FAIL.getValue() == ret) {
                        errorHintStr = activity.getResources().getString(R.string.request_success_send_fail);
                    }else if (ResultCode.NETWORK_ERROR.getValue() == ret) {
                        errorHintStr = activity.getResources().getString(R.string.network_connect_error);
                    }else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == ret) {
                        errorHintStr = activity.getResources().getString(R.string.server_connect_timeout);
                    }else {
                        errorHintStr = activity.getResources().getString(R.string.request_success_send_fail);
                    }

                    if (!StringUtils.isBlank(errorHintStr)) {
                        showToast(errorHintStr);
                    }
                }

            }

        }catch (Exception e){
            LogUtil.logError("ShareService", "", e);
        }
    }
}
