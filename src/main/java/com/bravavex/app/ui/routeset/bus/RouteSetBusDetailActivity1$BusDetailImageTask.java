/*
 * Background task that uploads a bus photo for the current route and reports the outcome.
 * doInBackground stamps a logo onto the activity's static source photo, stores copies locally,
 * uploads the logo version, attaches tags when present, and reports the image against the current
 * route. It returns the server status or ResultCode.ERROR. onPostExecute closes the send dialog
 * and, if the activity is still alive, shows a toast; on success it also records the new image on
 * busDetail. imageId is written in the background and read on the UI thread after completion.
 */
package com.bravavex.app.ui.routeset.bus;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

class RouteSetBusDetailActivity1$BusDetailImageTask extends AsyncTask<Void, Integer, Integer>
{

    RouteSetBusDetailActivity1$BusDetailImageTask(RouteSetBusDetailActivity1 activity)
    {
        super();
        this.activity = activity;
        imageId = null;
    }

    @Override
    protected Integer doInBackground(Void params[])
    {
        Integer result;
        try
        {
            // Both the source bitmap and a location path are required; without either, nothing is
            // uploaded and the result is ERROR.
            if(RouteSetBusDetailActivity1.sourcePhotoBitmap != null && !StringUtils.isBlank(activity.photoLocationPath))
            {
                // One random key names this image for the local save, the upload, the tags and the
                // report alike.
                imageId = FileUtil.createRandomKey();
                Bitmap logBitmap = DrawLogoUtil.drawLogo(RouteSetBusDetailActivity1.sourcePhotoBitmap, null, null, null, null);
                // The logo version is saved under photoLocationPath before the upload and removed
                // only after the upload succeeds, so a failed upload leaves it in place.
                LocationImageUtil.saveBitmap(activity.photoLocationPath, logBitmap, activity.baseApplication);
                ImageUtil.saveImage(activity.baseApplication, activity, imageId, RouteSetBusDetailActivity1.sourcePhotoBitmap, ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
                LogUtil.logInfo("RouteSetBusDetailActivity1", (new StringBuilder(">>>>>>>>>>>>>>   BusDetailImageTask  doInBackground   imageId  =   ")).append(imageId).toString());
                ImageService imageService = new ImageService(activity);
                if(imageService.uploadImage(activity.baseApplication.getUserInfo().getUserId(), imageId, logBitmap, ResourceType.IMAGE_BUS, null))
                {
                    if(!StringUtils.isBlank(activity.photoTagsData))
                    {
                        // The city code stays null when no current city is set, and saveTags
                        // receives that null.
                        Long currentCode = null;
                        if(activity.baseApplication.currentCity != null)
                            currentCode = activity.baseApplication.currentCity.getCode();
                        imageService.saveTags(activity.baseApplication.getUserInfo().getUserId(), imageId, activity.photoTagsData, currentCode);
                    }
                    LocationImageUtil.removeBitmap(activity.photoLocationPath, activity.baseApplication);
                    String userId = activity.baseApplication.getUserInfo().getUserId();
                    int goBackType = 0;
                    // Without a current route, the report is sent with route code 0 and goBackType
                    // 0.
                    Long routeCode = Long.valueOf(0L);
                    if(activity.currCKRoute != null)
                    {
                        routeCode = activity.currCKRoute.getCode();
                        goBackType = activity.currCKRoute.getGoBackType();
                    }
                    ResultVO resultVO = activity.getVehicleEvaluateServer().reportBusImage(userId, imageId, activity.cityCode, routeCode, goBackType);
                    // A null response counts as ERROR; otherwise the server's own status is
                    // returned unchanged.
                    if(resultVO == null)
                        result = Integer.valueOf(ResultCode.ERROR.getValue());
                    else
                        result = Integer.valueOf(resultVO.getStatus());
                } else
                {
                    LogUtil.logErrorSimple("RouteSetBusDetailActivity1", "<<<<<<<   \u4E0A\u62A5\u5931\u8D25");
                    result = ResultCode.ERROR.getValue();
                }
            } else
            {
                result = ResultCode.ERROR.getValue();
            }
        }
        catch(Exception e)
        {
            LogUtil.logError("RouteSetBusDetailActivity1", "", e);
            result = ResultCode.ERROR.getValue();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        // The send dialog is hidden before the destroy check, so it is closed even if the activity
        // is already destroyed.
        activity.hideSendDialog();
        try
        {
            if(!activity.isDestroy)
                if(result.intValue() == ResultCode.SUCCESS.getValue())
                {
                    activity.showTopToast("\u56FE\u7247\u4E0A\u4F20\u6210\u529F!");
                    activity.busDetail.setImageId(imageId);
                    // Status 5 is stored together with the new id, and only on a SUCCESS result.
                    activity.busDetail.setImageStatus(5);
                } else
                {
                    activity.showTopToast("\u56FE\u7247\u4E0A\u4F20\u5931\u8D25!");
                }
        }
        catch(Exception e)
        {
            LogUtil.logError("RouteSetBusDetailActivity1", "", e);
        }
    }

    final RouteSetBusDetailActivity1 activity;
    private String imageId;
}
