/*
 * Builds and runs a share dialog. show stores a ShareInfo, inflates a fresh translucent Dialog,
 * fills in its preview image and editable text, and routes every platform item to onClick. A click
 * checks the network and the account binding, binding first through BindAccountService and
 * PlatformAuthorizeListener when needed. submitShare then validates the text, may start an image
 * upload and hands the share to ShareManager. Two counters keep late callbacks apart: requestSeq
 * changes per showing and is matched by UploadFlagListener, while requestId changes per submission
 * and per loading-dialog cancel or completion and is matched by ShareResultListener. show must run
 * before any click, because submitShare reads the views and shareInfo that it sets up.
 */
package com.bravavex.app.service.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.account.BindAccountService;
import com.bravavex.app.service.share2.ShareManager;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.file.UploadImageTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.R;

public class ShareDialogHelper
    implements android.view.View.OnClickListener
{
    private Activity activity;
    private Dialog dialog;

    private ShareInfo shareInfo;
    private BaseApplication application;
    private ShareManager shareService;
    private LoadingDialog loadingDialog;
    private ImageService imageStore;
    private BindAccountService platformAuthService;
    private AsyncSmallImageLoader imageLoader;
    /**
     * Whether submitShare should also upload the image, taken from show's flag.
     */
    private boolean uploadImage;
    /**
     * The caller's listener, given (0, 0, null) when the dialog is dismissed or when show gets no
     * ShareInfo. It may be null.
     */
    ResultListener<Object> resultListener;
    /**
     * show resets it and UploadFlagListener sets it. Once it is set, later submits in the same
     * showing start no new upload.
     */
    boolean imageUploaded;
    /**
     * show increments it and it is passed to UploadImageTask, so UploadFlagListener can tell apart
     * uploads from an earlier showing.
     */
    int requestSeq;
    /**
     * Each submitShare increments it, and so does ShareCounterListener. ShareResultListener acts
     * only on results that carry the current value.
     */
    int requestId;
    /**
     * Built once here and attached to the LoadingDialog when that dialog is first created.
     */
    ActionCallback requestCallback;
    private EditText contentEditText;
    private ImageView shareImageView;
    private RelativeLayout closeItem;
    private RelativeLayout sinaWeiboItem;
    private RelativeLayout otherPlatformItem;
    private RelativeLayout wechatItem;
    private RelativeLayout wechatMomentsItem;
    private RelativeLayout qqItem;
    private RelativeLayout qzoneItem;
    private RelativeLayout wechatAltItem;
    private RelativeLayout qqAltItem;
    private LinearLayout mainPlatformLayout;
    private LinearLayout alternatePlatformLayout;

    /**
     * Only stores collaborators; show builds the dialog and its views later.
     */
    public ShareDialogHelper(Activity activity2, BaseApplication baseapplication)
    {
        imageUploaded = false;
        requestSeq = 0;
        requestId = 0;
        requestCallback = new ShareCounterListener(this);
        activity = activity2;
        application = baseapplication;
        imageLoader = new AsyncSmallImageLoader(baseapplication);
    }

    private String getString(int i)
    {
        return activity.getString(i);
    }

    /**
     * Creates a new Dialog on every call, so each showing gets fresh views and the previous Dialog
     * reference is replaced.
     */
    private void initViews()
    {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        if(DataCacheUtil.getTitleStyle(activity) > 1)
            DataCacheUtil.setTranslucentStatus(dialog);
        dialog.setContentView(R.layout.share_common);
        shareImageView = (ImageView)dialog.findViewById(R.id.share_image_view_11ee);
        contentEditText = (EditText)dialog.findViewById(R.id.etxt_share_content);
        sinaWeiboItem = (RelativeLayout)dialog.findViewById(R.id.sina_weibo_item_11f1);
        otherPlatformItem = (RelativeLayout)dialog.findViewById(R.id.other_platform_item_11f3);
        wechatItem = (RelativeLayout)dialog.findViewById(R.id.wechat_item_11f7);
        wechatMomentsItem = (RelativeLayout)dialog.findViewById(R.id.wechat_moments_item_11f5);
        qqItem = (RelativeLayout)dialog.findViewById(R.id.qq_item_11f9);
        qzoneItem = (RelativeLayout)dialog.findViewById(R.id.qzone_item_11fb);
        mainPlatformLayout = (LinearLayout)dialog.findViewById(R.id.main_platform_layout_11f0);
        alternatePlatformLayout = (LinearLayout)dialog.findViewById(R.id.alternate_platform_layout_11fd);
        wechatAltItem = (RelativeLayout)dialog.findViewById(R.id.wechat_alt_item_11fe);
        qqAltItem = (RelativeLayout)dialog.findViewById(R.id.qq_alt_item_1200);
        closeItem = (RelativeLayout)dialog.findViewById(R.id.close_item_11ed);
        // Share item 7 shows the alternate layout with its own WeChat and QQ items; any other
        // value shows the main layout. Items in the hidden layout still receive click listeners.
        if(shareInfo.getShareItem() == 7)
        {
            mainPlatformLayout.setVisibility(View.GONE);
            alternatePlatformLayout.setVisibility(View.VISIBLE);
        } else
        {
            mainPlatformLayout.setVisibility(View.VISIBLE);
            alternatePlatformLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the network is down this shows a toast and does nothing more. Otherwise an unbound
     * platform is bound first and PlatformAuthorizeListener submits on success, while a bound
     * platform is submitted at once.
     */
    private void shareToPlatform(String option)
    {
        if(!NetworkUtil.isNetworkAvailable(activity))
            showToast(getString(R.string.show_top_toast_0180));
        else
        {
            LogUtil.logInfo("ShareCommonHelp", (new StringBuilder("platformName ==> ")).append(option).toString());
            try
            {
				boolean flag = getPlatformAuthService().isPlatformBound(option);
                // This log line also asks ShareSDK for the platform. It sits inside the try, so an
                // exception there skips the share, just as a binding failure does.
                LogUtil.logInfo("ShareCommonHelp", (new StringBuilder("<<<<<<<<<<<<<<<<<<< ")).append(option).append(" \u662F\u5426\u6388\u6743\uFF1A ").append(flag).append("  ").append(ShareSDK.getPlatform(option).isValid()).toString());
                if(!flag)
                    getPlatformAuthService().bindAccount(option, new PlatformAuthorizeListener(this, option));
                else
                    submitShare(option);
            }
            catch(Exception e)
            {
                // Failures are only logged at debug level, and the user sees no message.
                LogUtil.logDebugWithThrowable("ShareCommonHelp", "", e);
            }
        }
    }

    /**
     * Puts the shared text in the editor and places the cursor after its last character.
     */
    private void fillContent()
    {
        contentEditText.setText(shareInfo.getText());
        contentEditText.setSelection(shareInfo.getText().length());
    }

    /**
     * Called directly for bound platforms and from PlatformAuthorizeListener after binding. It
     * sends whatever text is in the editor, not the original ShareInfo text.
     */
    final void submitShare(String s)
    {
        String s1 = contentEditText.getText().toString().trim();
        if(StringUtils.isBlank(s1))
        {
            showToast(getString(R.string.show_toast_01be));
            return;
        }
        // Text that fails the CollectionUtils.isLengthInRange check against 1 and
        // ConfigCons.V_SHARE_CONTENT_LEN is refused with its own toast before anything is sent.
        if(!CollectionUtils.isLengthInRange(s1, 1, ConfigCons.V_SHARE_CONTENT_LEN))
        {
            showToast(getString(R.string.show_toast_01bd));
            return;
        }
        // Share item 6 drops a leading "\u6211\u6B63" prefix from the text
        if(shareInfo.getShareItem() == 6 && s1.length() >= 2 && s1.substring(0, 2).equals("\u6211\u6B63"))
            s1 = s1.substring(2);
        LogUtil.logErrorSimple("ShareCommonHelp", (new StringBuilder("\u5206\u4EAB\u6700\u7EC8\u5185\u5BB9\uFF1A")).append(s1).toString());
        // Writing the final text back into shareInfo is what makes ShareManager send the edited
        // text.
        shareInfo.setText(s1);
        // The new id goes to ShareManager with this request. A later submit, or a cancel or
        // completion of the loading dialog, moves it on and makes this request's result stale.
        requestId = 1 + requestId;
        // No loading dialog is shown for WeChat or WeChat Moments, but ShareResultListener still
        // calls dismissWithMessage for them.
        if(!Wechat.NAME.equals(s) && !WechatMoments.NAME.equals(s))
            getLoadingDialog().showDialog("\u6B63\u5728\u5206\u4EAB,\u8BF7\u7A0D\u7B49...");
        // The upload starts on an executor, and the share call below does not wait for it.
        uploadImage();
        getShareService().shareToPlatform(requestId, shareInfo, s, new ShareResultListener(this));
    }

    /**
     * Tries image sources in order: a bitmap already held by ShareInfo, then the local file at the
     * image path, then AsyncSmallImageLoader by image id and type. Nothing is loaded when the
     * path, the URL and the id check all come up empty.
     */
    private void loadImage()
    {
        try
        {
            if(!StringUtils.isBlank(shareInfo.getImagePath()) || !StringUtils.isBlank(shareInfo.getImageURL()) || CollectionUtils.isValidImage(shareInfo.getImageId(), shareInfo.getImageType()))
            {
                Bitmap bitmap = shareInfo.getImageBitmap();
                if(bitmap != null)
                {
                    shareImageView.setImageBitmap(bitmap);
                    return;
                }
                String s = shareInfo.getImagePath();
                if(!StringUtils.isBlank(s))
                {
                    bitmap = LocationImageUtil.getBitmap(s, application);
                    if(bitmap != null)
                    {
                        shareImageView.setImageBitmap(bitmap);
                        return;
                    }
                }
                // A non-null return is shown at once; ShareImageCallback sets any bitmap the
                // loader delivers later.
                bitmap = imageLoader.loadBitmap(activity, 1, shareImageView, shareInfo.getImageId(), shareInfo.getImageType(), SizeType.SMALL, new ShareImageCallback(this), true);
                if(bitmap != null)
                    shareImageView.setImageBitmap(bitmap);
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("ShareCommonHelp", "", e);
        }
    }

    /**
     * Uses the app's top toast on BaseActivity or BaseFragmentActivity and falls back to a short
     * system Toast for any other activity. It is package-private so the result listeners can call
     * it.
     */
    final void showToast(String str)
    {
        try
        {
            if(activity instanceof BaseActivity)
                ((BaseActivity)activity).showTopToast(str);
            else
            if(activity instanceof BaseFragmentActivity)
                ((BaseFragmentActivity)activity).showTopToast(str);
            else
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        }
        catch(Exception e)
        {

            LogUtil.logError("ShareCommonHelp", "", e);
        }
    }

    /**
     * Must run on every showing because each showing has a new Dialog. The other-platform item
     * gets a listener, but onClick ignores it.
     */
    private void bindListeners()
    {
        sinaWeiboItem.setOnClickListener(this);
        otherPlatformItem.setOnClickListener(this);
        wechatItem.setOnClickListener(this);
        wechatMomentsItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        qzoneItem.setOnClickListener(this);
        wechatAltItem.setOnClickListener(this);
        qqAltItem.setOnClickListener(this);
        closeItem.setOnClickListener(this);
        // Covers the close item as well as any other dismissal, so the caller is notified either
        // way.
        dialog.setOnDismissListener(new ShareDialogDismissListener(this));
    }

    /**
     * dialog stays null until the first show.
     */
    private void dismissDialog()
    {
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * Starts an upload only when show asked for one, no upload has succeeded in this showing, and
     * both the image id and the image path are non-empty.
     */
    private void uploadImage()
    {
        try
        {
            LogUtil.logInfo("ShareCommonHelp", (new StringBuilder("\u662F\u5426\u4E0A\u4F20\u56FE\u7247\uFF1A")).append(uploadImage).append("  ").append(imageUploaded).toString());
            if(uploadImage && !imageUploaded)
            {
                String s = shareInfo.getImageId();
                String s1 = shareInfo.getImagePath();
                LogUtil.logErrorSimple("ShareCommonHelp", (new StringBuilder("\u56FE\u7247\u4FE1\u606F\uFF1A")).append(s).append(" - ").append(s1).toString());
                if(!StringUtils.isAnyEmpty(new String[] {
                    s, s1
                }))
                {
                    // requestSeq is passed with the task so that UploadFlagListener can check the
                    // result belongs to this showing.
                    String userId = application.getUserInfo().getUserId();
                    (new UploadImageTask(activity, application, userId, s, s1, shareInfo.getImageType(), null, getImageStore(), requestSeq, new UploadFlagListener(this))).executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
                    return;
                }
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("ShareCommonHelp", "", e);
        }
    }

    /**
     * Built once and reused across showings. It is package-private so ShareResultListener can
     * dismiss it.
     */
    final LoadingDialog getLoadingDialog()
    {
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(activity, true, requestCallback);
        return loadingDialog;
    }

    private ImageService getImageStore()
    {
        if(imageStore == null)
            imageStore = new ImageService(activity);
        return imageStore;
    }

    /**
     * Created on first use; shareToPlatform calls it twice per click and gets the same instance.
     */
    private BindAccountService getPlatformAuthService()
    {
        if(platformAuthService == null)
            platformAuthService = new BindAccountService(activity, application);
        return platformAuthService;
    }

    private ShareManager getShareService()
    {
        if(shareService == null)
            shareService = new ShareManager(activity, application);
        return shareService;
    }

    /**
     * A null ShareInfo is reported straight back to the listener as (0, 0, null), and all state
     * and any open dialog are left as they were.
     */
    public void show(ShareInfo shareinfo, boolean flag, ResultListener<Object> resultlistener)
    {
        if(shareinfo == null)
        {
            if(resultlistener != null)
                resultlistener.onResult(0, 0, null);
            return;
        }
        // State is updated before building because initViews and loadImage read shareInfo, and the
        // new requestSeq makes uploads from the previous showing stale.
        requestSeq = 1 + requestSeq;
        imageUploaded = false;
        uploadImage = flag;
        resultListener = resultlistener;
        shareInfo = shareinfo;
        try
        {
            initViews();
            loadImage();
            fillContent();
            bindListeners();
            dialog.show();
        }
        catch(Exception e)
        {
            // A failure while building is only logged. If it happens before bindListeners, no
            // dismiss listener is registered, so resultListener will not be called.
            LogUtil.logError("ShareCommonHelp", "", e);
        }
    }

    /**
     * 与 show 相同：显示分享对话框
     */
    public void show2(ShareInfo shareinfo, boolean flag, ResultListener<Object> resultlistener)
    {
        show(shareinfo, flag, resultlistener);
    }

    @Override
    public void onClick(View view)
    {
        // Main and alternate WeChat and QQ items share to the same platforms. The other-platform
        // item and unknown ids do nothing, and the close item dismisses, which reaches
        // ShareDialogDismissListener.
        switch(view.getId())
        {
        case R.id.sina_weibo_item_11f1:
            shareToPlatform(SinaWeibo.NAME);
            return;

        case R.id.other_platform_item_11f3:
        default:
            return;

        case R.id.qq_item_11f9:
            shareToPlatform(QQ.NAME);
            return;

        case R.id.qq_alt_item_1200:
            shareToPlatform(QQ.NAME);
            return;

        case R.id.close_item_11ed:
            dismissDialog();
            return;

        case R.id.wechat_item_11f7: 
            shareToPlatform(Wechat.NAME);
            return;

        case R.id.wechat_alt_item_11fe:
            shareToPlatform(Wechat.NAME);
            return;

        case R.id.wechat_moments_item_11f5:
            shareToPlatform(WechatMoments.NAME);
            return;

        case R.id.qzone_item_11fb: 
            shareToPlatform(QZone.NAME);
            break;
        }
    }
}
