/*
 * Builds share content for a post or a news notice, sends it to third-party channels, and saves
 * records of shares. prepareShare and shareNotice fill the shared shareInfo field and start one
 * thread per platform name, each running a ShareLooperRunnable. That thread passes this manager as
 * the channel callback, so results reach handleMessage and, on success, dispatchResult.
 * shareToPlatform instead shares a copy on the calling thread through a ShareResultHandler. That
 * handler calls onShareReturned to save the record and then notifies the listener.
 */
package com.bravavex.app.service.share2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode2;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.news.NewNotice;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.post.ShareResult;
import com.bravavex.app.domain.post.ShareVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.share2.ShareChannelFactory;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.SaveShareInfoTask;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager implements Handler.Callback{

    /**
     * activity and shareInfo are package-private because the looper runnables read them on their
     * own threads. Each prepareShare or shareNotice call replaces shareInfo.
     */
    Activity activity;
    ShareInfo shareInfo;
    private PostVO post;
    /**
     * prepareShare sets this from its argument, and shareNotice sets it to 1.
     */
    private int shareType = 0;
    private BaseApplication application;

    public ShareManager(Activity activity, BaseApplication application) {
        this.activity = activity;
        this.application = application;
    }


    private void handleShareTypeChange(int result) {

    }

    /**
     * Saves a record only when the code is SUCCESS or IGNORE and share is not null. The platform
     * code is 0 when no ThirdPartyPlatform matches the name. A source id "123" also becomes post
     * id 123. A non-numeric "abc" is logged, leaves the post id unset and is kept only as the
     * source id.
     */
    void onShareReturned(ShareInfo share, ShareResult shareResult, int resultType) {
        if (share != null) {
            try {
                String postId = share.getSourceId();
                LogUtil.logDebug("ShareService", "############### 分享返回 1111");
                    //分享成功或忽略，都记录行为
                    if (ResultCode2.SUCCESS.getCode() == shareResult.getResult().getCode()
                            || ResultCode2.IGNORE.getCode() == shareResult.getResult().getCode()) {
                        ThirdPartyPlatform tpp = ThirdPartyPlatform.getByDescription(share.getPlatformName());
                        int plat = tpp != null ? tpp.getCode() : 0;
                        ShareVO shareVO = new ShareVO();
                        shareVO.setUserId(share.getUserId());
                        if (!StringUtils.isBlank(postId)) {
                            try {
                                shareVO.setPostId(new Long(postId));
                            } catch (Exception e) {
                                LogUtil.logError("ShareService", "", e);
                            }
                        }
                        shareVO.setSourceId(postId);
                        shareVO.setSharePlatIds(plat + "");
                        shareVO.setShareType(share.getShareItem());
                        SaveShareInfoTask task = new SaveShareInfoTask(activity, application, shareVO, null);
                        task.executeOnExecutor(TaskExecutors.EXECUTOR);
                    }
            } catch (Exception e) {
                LogUtil.logError("ShareService", "", e);
            }
        }

    }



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
     * Does nothing until prepareShare has stored a post. The share type comes from the field, not
     * from the argument. Any exception is logged, and the share goes unrecorded.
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
     * 0 saves the record, 1 reaches onShareComplete, and 2 or any other value does nothing.
     */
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



    public void prepareShare(int shareType, PostVO post, List<String> tpp) {
        this.shareType = shareType;
        this.post = post;
        Map<String, String> customParams = new HashMap<String, String>();
        customParams.put("imageType", "" + SizeType.BIG.getValue());

        shareInfo = new ShareInfo();
        shareInfo.setShareItem(shareType);
        shareInfo.setAppName(ConfigCons.APP_NAME);
        shareInfo.setAppURL(ConfigCons.APP_WEBSITE);
        shareInfo.setTitleUrl(ConfigCons.APP_WEBSITE);

        String title = post.getTravelWayView()+post.getRouteName();

        shareInfo.setTitle(title);
        shareInfo.setTextPrefix("#车到哪交通出行动态#【" + title + "】");
        if (post.getContentType() == PostCategory.REPORT_POLICE.getValue()) {
            shareInfo.setNickName("");
        } else {
            shareInfo.setNickName(" 来自车友：" + this.post.getNickName());
        }
        if (application.userLocation != null) {
            shareInfo.setLatitude(application.userLocation.getCurrLat());
            shareInfo.setLongitude(application.userLocation.getCurrLng());
        }
        // Type 0 shares the post content and sets the local image location as imagePath. Other
        // types share the post's share content and set no image path.
        if (shareType == 0) {
            shareInfo.setText(post.getContent());
            shareInfo.setComment(post.getContent());
            if (!StringUtils.isBlank(post.getImagePath())) {
                shareInfo.setImageURL(FileUtils.getFileUrl(ResourceType.IMAGE_POST, post.getImagePath(), customParams));
            }
            shareInfo.setImagePath(post.getImageLocation());
        } else {
            shareInfo.setText(post.getShareContent());
            shareInfo.setComment(post.getShareContent());
            if (!StringUtils.isBlank(post.getImagePath())) {
                shareInfo.setImageURL(FileUtils.getFileUrl(ResourceType.IMAGE_POST, post.getImagePath(), customParams));
            }
        }

        // ShareLooperRunnable logs an exception from a failing channel, so it ends only that share.
        for (String obj : tpp) {
            // Each thread reads shareInfo when it runs, not when it is created.
            new Thread(new ShareLooperRunnable(this,obj)).start();
        }
    }


    /**
     * Unlike PostShareManager, this adds the current location when one is known and does not copy
     * the share key. The user id falls back to the logged-in user, and the app name and URLs
     * always come from ConfigCons.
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

        if (application.userLocation != null) {
            toPlatform.setLatitude(application.userLocation.getCurrLat());
            toPlatform.setLongitude(application.userLocation.getCurrLng());
        }
        LogUtil.logDebug("ShareService", "分享源参数：" + toPlatform.toString());
        // The handler carries the sent copy, so the record is saved from that copy, not from the
        // shareInfo field.
        ShareChannelFactory.getChannel(platform).share(activity,new ShareResultHandler(this, toPlatform, resultType, callback), toPlatform);
    }

    /**
     * Works like prepareShare but for a notice. shareType becomes 1, so a successful result
     * reaches onShareComplete instead of saving a record, and the held post is left as it was.
     */
    public void shareNotice(NewNotice newNotice, List<String> tpp) {
        shareType = 1;
        Map<String, String> customParams = new HashMap<String, String>();
        customParams.put("imageType", "" + SizeType.BIG.getValue());

        shareInfo = new ShareInfo();
        shareInfo.setShareItem(shareType);
        shareInfo.setAppName(ConfigCons.APP_NAME);
        shareInfo.setAppURL(ConfigCons.APP_WEBSITE);
        shareInfo.setTitle(newNotice.getNewNoticeTitle());
        shareInfo.setTitleUrl(ConfigCons.APP_WEBSITE);

        shareInfo.setText(newNotice.getShareContent());
        shareInfo.setComment(newNotice.getNewNoticeSketch());

        if (application.userLocation != null) {
            shareInfo.setLatitude(application.userLocation.getCurrLat());
            shareInfo.setLongitude(application.userLocation.getCurrLng());
        }

        shareInfo.setImageURL(FileUtils.getFileUrl(ResourceType.IMAGE_NEWS, newNotice.getNewNoticeTitleImage(), customParams));

        // The web URL is built with no custom parameters, unlike the big-size image URL above.
        shareInfo.setWebUrl(FileUtils.getFileUrl(ResourceType.HTML_NEWS, newNotice.getHtmlUrl(), null));
        for (String obj : tpp) {
            new Thread(new ShareLooperRunnable(this, obj)).start();
        }
    }

    /**
     * Results from the looper threads arrive here. Only action 9 is handled, and returning false
     * leaves the message unconsumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        ShareResult shareResult = (ShareResult)msg.obj;
        if(9 == shareResult.getAction()){
            handleResult(shareResult);
        }
        return false;
    }
}
