/*
 * Submits locally counted praises on image posts for one user to the server and writes back the
 * entries the server accepted. The submission is tried up to three times and stops at the first
 * non-empty result list. From that final list, only items whose optStatus equals SUCCESS reach the
 * DAO's updateImagePraise. Nothing is returned, so the outcome is visible only in the database.
 */
package com.bravavex.app.community.publish;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.community.ImagePraiseDTO;
import com.bravavex.app.g.a.misc.ImagePraiseServer;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更新图文帖点赞数
 *
 */
public class ImagePraiseTask extends AsyncTask<Void, Void, Void> {
	
	private Activity activity;
	
	/**
	 * String keys with integer counts, handed to submitPraises unchanged.
	 */
	private Map<String, Integer> praiseCounts;
	
	private String userId;
	private BaseApplication app;
	
	private String tag = "ImagePraiseTask";
	
	public ImagePraiseTask (Activity activity, BaseApplication app, 
			String userId, Map<String, Integer> praiseCounts) {
		this.activity = activity;
		this.app = app;
		this.userId = userId;
		this.praiseCounts = praiseCounts;
	}

	@Override
	protected Void doInBackground(Void... params) {
		LogUtil.logInfo(tag, "开始同步赞操作... ");
		try{
			// A null user, null map or empty map skips the network entirely.
			if (userId == null || praiseCounts == null || praiseCounts.size() == 0) {
				return null;
			}
			//提交服务端
			ImagePraiseServer praiseServer = new ImagePraiseServer(activity);
			List<ImagePraiseDTO> results = null;
			// Example: if the first attempt throws and the second returns two items, the loop
			// stops after two attempts. Three failed or empty attempts leave results null or
			// empty, and the local update below is skipped.
			for (int i = 0; i < 3; i++) {
				try {
					results = praiseServer.submitPraises(userId, praiseCounts);
				} catch (Exception cause) {
					LogUtil.logError(tag, "", cause);
					results = null;//置空，准备下次同步
				}
				if (!EmptyUtil.isEmpty(results)) {
					break;
				}
			}
			//更新本地数据
			if (results != null && results.size() != 0) {
				List<ImagePraiseDTO> praises = new ArrayList<ImagePraiseDTO>();
				for (ImagePraiseDTO imagePraiseDTO : results) {//只同步操作成功的结果，发生错误等到下次同步
					if (imagePraiseDTO.getOptStatus() == ResultCode.SUCCESS.getValue()) {
						praises.add(imagePraiseDTO);
					}
				}
				//更新操作状态结果
				if (praises.size() > 0) {
					CommunityTopicDAO2 dbService = new CommunityTopicDAO2(AppDatabaseHelper.getInstance(activity));
					dbService.updateImagePraise(praises, userId);
				}
			}
		}catch(Exception e){
			LogUtil.logError(tag, "", e);
		}
		return null;
	}

}
