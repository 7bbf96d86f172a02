/*
 * Fetches a single announcement from the server for the current city. The task extends
 * TaskExecutors, built with the given Resources. Its doInBackground calls loadAnnouncement, which
 * calls fetchAnnouncement; the server client is created once in the constructor. fetchAnnouncement
 * makes the request at most twice and returns the first non-null answer, or null if both attempts
 * give nothing.
 */
package com.bravavex.app.setup.task;

import android.content.Context;
import android.content.res.Resources;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.domain.setup.AnnouncementVO;
import com.bravavex.app.remote.api.AnnouncementServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.LogUtil;

/**
 * 
 * [获取公告]任务
 *
 */
public class LoadAnnouncementDetailTask extends TaskExecutors {

	private Context context;
	private BaseApplication app;
	private Long announceId;
	private String channel;
	private ContentType category;
	private int kind;
	
	private AnnouncementServer announceService;

	public LoadAnnouncementDetailTask(Context context, Resources resources, BaseApplication app, 
			Long announceId, String channel, ContentType category, int kind) {
		super(resources);
		this.context = context;
		this.app = app;
		this.announceId = announceId;
		this.channel = channel;
		this.category = category;
		this.kind = kind;

		this.announceService = new AnnouncementServer(context);
	}
	
	/**
	 * [获取公告]
	 */
	private AnnouncementVO fetchAnnouncement() {
		AnnouncementVO result = null;
		
		// City code 0 is sent when no current city is set.
		Long currentCityCode = 0L;
		
		if(app.currentCity != null){
			currentCityCode = app.currentCity.getCode();
		}
		
		// If the first call returns null the request is repeated once; a non-null first result
		// exits the loop at once. Exceptions from getAnnouncement are not caught here, so a throw
		// ends both attempts and is logged in loadAnnouncement.
		for (int loop = 0; loop < 2; loop++) {
			//获取公告
			result = announceService.getAnnouncement(channel, announceId, kind, currentCityCode);
			
			if ( result != null ) {
				LogUtil.logErrorSimple("LoadAnnouncementDetailTask", "公告 - getAnnouncementVO4Server - 存在 - " + result.getStatus());
				break;
			}
		}
		
		if ( result == null)
		{
			LogUtil.logErrorSimple("LoadAnnouncementDetailTask", "公告 - getAnnouncementVO4Server - NULL ");
		}
		
		return result;
	}

	protected AnnouncementVO loadAnnouncement(Object...params) {
		AnnouncementVO result = null;
		try {
			
			result = fetchAnnouncement();
			
			if(result == null){
				return null;
			}

		} catch (Exception e) {
			// Any exception makes this method return null.
			LogUtil.logError("LoadAnnouncementDetailTask", "", e);
		}
		return result;
	}

	@Override
	protected AnnouncementVO doInBackground(Object... params) {
		return loadAnnouncement(params);
	}
	
}
