/*
 * Reports a vehicle seat-availability record with an optional watermarked photo, running on the
 * TaskExecutors base rather than AsyncTask and with no listener. upload stamps the stored bitmap,
 * saves it, uploads it and clears the stored entry, then calls reportSeat. Unlike the other seat
 * tasks it sends no photo tags, and its code is simply returned from doInBackground.
 */
package com.bravavex.app.report.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.stat.VehicleSeat;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.server.vehicle.VehicleStatServer;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.DrawLogoUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;

/**
 * 车到哪-上传有座无座的提示数据
 */
public class VehicleSeatRouteUploadTask extends TaskExecutors{
	private Context context;
	private BaseApplication application;
	private ImageService uploader;
	private VehicleSeat seat;
	
	public VehicleSeatRouteUploadTask(Context context, BaseApplication application, VehicleSeat seat) {
		// The cast selects the String-parameter constructor of TaskExecutors.
		super((String) null);
		this.context = context;
		this.application = application;
		this.seat = seat;
		this.uploader = new ImageService(context);
	}
	
	protected Integer upload(Object... params){
		Integer result = null;
		String imageId = null;
		
		try {
			if(seat == null){
				result = ResultCode.ERROR.getValue();
				return result;
			}
			
			//有上传图片，执行图片上传
			String imageLocation = seat.getImageLocation();
			if(!StringUtils.isBlank(imageLocation)){
				// The key is created only when a path exists, so a non-empty imageId implies there
				// is an image to process, and the id set on seat links the report to the upload.
				imageId = FileUtil.createRandomKey();
				seat.setImageId(imageId);
			}
			LogUtil.logErrorSimple("VehicleSeatTask", "<<<<<<<   上报前    "+imageLocation+"    "+imageId);
			
			//上传图片
			if(!StringUtils.isAnyEmpty(imageLocation, imageId)){
				Bitmap initBitmap = LocationImageUtil.getBitmap(imageLocation, application);
				String stationName = seat.getStationName();//车到站点名称
				String busName = seat.getRouteName();//车到路线名称
				// An empty route name falls back to the fixed default label, so the watermark
				// always has a route line.
				if(StringUtils.isBlank(busName)){
					busName = "车到哪";
				}
				String userName = null;
				if(application.getUserInfo().getUserType() != ThirdPartyPlatform.DEFAULT_USER.getCode()){
					userName = application.getUserInfo().getNickName();
				}
				if(stationName != null && stationName.indexOf("站") != (stationName.length() - 1)){
					stationName = stationName + "站";
				}
				Bitmap resultBitmap = DrawLogoUtil.drawLogo(initBitmap, null, userName, busName, stationName);
				
				// The source bitmap is released once drawLogo has returned.
				if(initBitmap != null && !initBitmap.isRecycled()){
					initBitmap.recycle();
				}
				
				LocationImageUtil.saveBitmap(imageLocation, resultBitmap, application);
				
				//保存图片
				ImageUtil.saveImage(application, context, imageId, resultBitmap, 
						ResourceType.IMAGE_FEEDBACK, SizeType.BIG);
				LogUtil.logErrorSimple("VehicleSeatTask", "<<<<<<<<    上报后"+imageLocation+"    "+imageId);
				
				//上传图片
				boolean uploadResult = this.uploader.uploadImage(application.getUserInfo().getUserId(), 
						imageId, resultBitmap, ResourceType.IMAGE_FEEDBACK, null);
				// A failed upload returns the error code before reportSeat, so the seat record is
				// not submitted and the stored bitmap is kept.
				if(!uploadResult){
					LogUtil.logErrorSimple("VehicleSeatTask", "<<<<<<<   上报失败");
					result = ResultCode.ERROR.getValue();
					return result;
				}
				
				LocationImageUtil.removeBitmap(imageLocation, application);
			}
			
			if(seat.getCurrStationCode() == null){
				seat.setCurrStationCode(seat.getStationCode());
			}
			// The device id is set on every report, overwriting any value already on the seat.
			seat.setDeviceId(AndroidUtil.getDeviceUniqueId(application));
			VehicleStatServer server = new VehicleStatServer(application);
			result = server.reportSeat(seat);
		} catch (Exception e) {
			LogUtil.logError("VehicleSeatTask", "", e);
			result = ResultCode.ERROR.getValue();
		}
		
		return result;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return upload(params);
	}

}
