/*
 * Captures the route map screen and shares the image with a text built from the current route
 * detail and its real-time bus text. The public entry point checks the network and stores the
 * route and bus text in fields, then starts an asynchronous capture. The capture callback passes
 * its result map to share, which builds the share data and opens the share dialog. The captured
 * bitmap stays in a field until the dialog's completion callback recycles it.
 */
package com.bravavex.app.ui.routeset.help;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.service.camera.ScreenCaptureHelper;
import com.bravavex.app.service.share.ShareCommonHelper;
import com.bravavex.app.ui.routeset.RouteSetMapActivity;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PhotoPathUtil;
import com.bravavex.app.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class RouteSetMapShareHelp {
    static String TAG = RouteSetMapShareHelp.class.getSimpleName();

    private ScreenCaptureHelper screenCaptureHelp;
    private ShareCommonHelper shareCommonHelp;

    private RouteSetMapActivity activity;
    private BaseApplication baseApplication;
    private BaiduMap mBaiduMap;

    private RouteDetail currCKRoute;
    private String rtBusInfo;
    private int titleHeight;

    /**
     * Set in share and recycled then nulled in the share-completion callback, so it lives only for
     * one share at a time.
     */
    Bitmap screenCaptureBitmap = null;

    public RouteSetMapShareHelp(
            RouteSetMapActivity activity,
            BaseApplication baseApplication,
            BaiduMap mBaiduMap,
            RelativeLayout rl_title) {
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.mBaiduMap = mBaiduMap;
        this.titleHeight = rl_title.getHeight();
    }

    /**
     * Created on first use and reused for later captures; the share helper below follows the same
     * pattern.
     */
    private ScreenCaptureHelper getScreenCaptureHelp() {
        if (screenCaptureHelp == null) {
            screenCaptureHelp = new ScreenCaptureHelper(activity, baseApplication);
        }
        return screenCaptureHelp;
    }

    private ShareCommonHelper getShareCommonHelp() {
        if (shareCommonHelp == null) {
            shareCommonHelp = new ShareCommonHelper(activity, baseApplication);
        }
        return shareCommonHelp;
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    private void screencap() {
        Logger.debug(TAG, "开始截屏....");
        // The capture completes asynchronously; a result code of 0 or an empty result map is
        // treated as failure and only shows a toast.
        getScreenCaptureHelp().capture(new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(int reqeustCode, int resultCode, Map<String, Object> resultMap) {
                if (resultCode == 0 || ListUtil.isEmpty(resultMap)) {
                    showTopToast("截图失败!");
                    return;
                }

                share(resultMap);
            }
        });
    }

    /**
     * Expects the keys fileId, filePath and bitmap in the map; a missing fileId or filePath makes
     * toString throw, which the outer catch turns into the share-failed toast. currCKRoute is
     * non-null here because screencapShare only starts a capture when it is.
     */
    final void share(Map<String, Object> resultMap) {
        try {
            String fileId = resultMap.get("fileId").toString();
            String filePath = resultMap.get("filePath").toString();
            if (StringUtil.isAnyEmpty(new String[]{fileId, filePath})) {
                showTopToast("截图失败!");
                return;
            }

            String stationName = "";
            // With no current station, stationName stays empty and the text simply omits the
            // station part.
            if (currCKRoute.getCurrStation() != null) {
                stationName = "【" + currCKRoute.getCurrStation().getName() + "】公交站";
            }
            this.screenCaptureBitmap = (Bitmap) resultMap.get("bitmap");

            String shareText = "";
            // The real-time bus text is appended only when present; otherwise a plain waiting
            // message without bus info is used.
            if (!StringUtil.isEmpty(rtBusInfo)) {
                shareText = "我正在" + stationName + "候车,【" + currCKRoute.getName() + "】路公交车 " + rtBusInfo;
            } else {
                shareText = "我正在" + stationName + "等候【" + currCKRoute.getName() + "】路公交车 ";
            }

            Map<String, String> param = new HashMap<String, String>();
            // The size value is passed as a string because the parameter map holds only strings;
            // it selects the large image variant in the built URL.
            param.put("imageType", SizeType.BIG.getValue() + "");

            String imageURL = PhotoPathUtil.getImageUrl(ResourceType.IMAGE_CAPTURE, fileId, param);

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareItem(6);
            shareInfo.setImageId(fileId);
            shareInfo.setImagePath(filePath);
            shareInfo.setImageURL(imageURL);
            shareInfo.setImageBitmap(screenCaptureBitmap);
            shareInfo.setText(shareText);
            shareInfo.setTitle("车到哪实时公交");
            shareInfo.setTextPrefix("我正在使用\"车到哪实时公交\"候车神器,");
            shareInfo.setImageType(ResourceType.IMAGE_CAPTURE);
            shareInfo.setUserId(baseApplication.getCurrentUser().getUserId());

            // The completion callback recycles the bitmap whatever requestCode or resultCode it
            // receives; the null and isRecycled checks stop a second recycle.
            getShareCommonHelp().show(shareInfo, true, new ResultCallback<Object>() {
                @Override
                public void onResult(int requestCode, int resultCode, Object result) {
                    try {
                        Logger.info(TAG, "分享完成...");
                        // release the captured bitmap once sharing is done
                        if (screenCaptureBitmap != null && !screenCaptureBitmap.isRecycled()) {
                            screenCaptureBitmap.recycle();
                            screenCaptureBitmap = null;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            showTopToast("分享失败!");
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "", e);
            showTopToast("分享失败!");
        }
    }

    final void showTopToast(String text) {
        this.activity.showTopToast(text);
    }

    // 地图分享
    public void screencapShare(RouteDetail currCKRoute, String rtBusInfo) {
        // The network check comes first, so when offline neither the route nor the bus text is
        // stored.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showTopToast(getString(R.string.common_net_msg));
            return;
        }

        this.currCKRoute = currCKRoute;
        this.rtBusInfo = rtBusInfo;
        // A null route is still stored, but no capture is started, so share never runs with a null
        // route.
        if (currCKRoute != null) {
            screencap();
        }
    }

}
