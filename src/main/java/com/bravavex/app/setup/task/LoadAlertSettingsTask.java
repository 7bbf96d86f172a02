/*
 * Reads the user's three alert settings from the local database and turns them into the numeric
 * ids that DataCacheUtil keeps for the app. loadAlertSetups runs in the background and returns a
 * list with one slot each for ring-and-vibrate, forever-vibrate and station-notify, in that order.
 * applyAlertSetups runs on the UI thread, reads those slots by index and falls back to defaults
 * for missing or unmapped values. It then stores the three ids and calls the callback with a null
 * result, and the activity reference is dropped once applying ends.
 */
package com.bravavex.app.setup.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.notify.ring.RingMode;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;

public class LoadAlertSettingsTask extends AsyncTask<Void, Object, ArrayList<SetUpItem>> {
	private Context context;
	private Activity activity;
	private ResultListener<Object> callback;
	private SetUpDAO setupService;
	private BaseApplication app;
	private int voiceVibrate;
	private int alertWay;
	private int foreverVibrate;

	public LoadAlertSettingsTask(Activity activity, BaseApplication app, Context context, ResultListener<Object> callback) {
		super();
		this.app = app;
		this.context = context;
		this.activity = activity;
		this.callback = callback;
		// The DAO is built in the constructor on the calling thread, so it exists before
		// doInBackground uses it.
		this.setupService = new SetUpDAO(AppDatabaseHelper.getInstance(this.context));
	}

	protected ArrayList<SetUpItem> loadAlertSetups(Void... params) {
		// 查找提示音开关
		SetUpItem ringAndVibrate = null;
		SetUpItem forverVibrate = null;
		SetUpItem setUpItem = null;
		ArrayList<SetUpItem> setUpItemLit = new ArrayList<SetUpItem>();

		// Each lookup has its own try, so one failing query leaves only its slot null and the
		// other two still load.
		try {
			ringAndVibrate = setupService.getSetUpItem(app.getUserInfo().getUserId(), PushType.RING_VIBRATE.getCode());
		} catch (Exception error) {
			LogUtil.logError("LoadAlertWayAndVoiceVibratorTask", "", error);
		}
		try{
			forverVibrate = setupService.getSetUpItem(app.getUserInfo().getUserId(), PushType.FOREVER_VIBRATE.getCode());
		}catch (Exception error) {
			LogUtil.logError("LoadAlertWayAndVoiceVibratorTask", "", error);
		}
		//查找提醒方式
		try {
			setUpItem = setupService.getSetUpItem(app.getUserInfo().getUserId(), PushType.STATION_NOTIFY.getCode());
		} catch (Exception error) {
			LogUtil.logError("LoadAlertWayAndVoiceVibratorTask", "", error);
		}
		// All three adds run even for null items, so the list always has three entries whose order
		// matches indexes 0, 1 and 2 read in applyAlertSetups.
		setUpItemLit.add(ringAndVibrate);
		setUpItemLit.add(forverVibrate);
		setUpItemLit.add(setUpItem);
		
		return setUpItemLit;
	}

	protected void applyAlertSetups(ArrayList<SetUpItem> ai) {
		super.onPostExecute(ai);
		try {
			// With no list at all every id takes its default: 1 for voice/vibrate and alert way,
			// -1 for forever-vibrate.
			if(CollectionUtil.isEmpty(ai)){
				voiceVibrate = 1;
				alertWay  = 1;
				foreverVibrate = -1;
			}else{
					
					if(CollectionUtil.isEmpty(ai.get(0))){
						 voiceVibrate=1;
					}else {
						RingMode mode = RingMode.getByValue(ai.get(0).getValue());
						if (mode == null) {
							voiceVibrate=1;
						}else {
							// The mode's value string is parsed as the id; a non-numeric value
							// throws, jumps to the outer catch and skips both the cache update and
							// the callback.
							voiceVibrate=Integer.parseInt(mode.getValue());
						}
					}
					
					// Forever-vibrate has two fallbacks: 5 when no item is stored, 4 when an item
					// exists but its value maps to no RingMode.
					if(CollectionUtil.isEmpty(ai.get(1))){
						 foreverVibrate=5;
					}else {
						RingMode mode = RingMode.getByValue(ai.get(1).getValue());
						if (mode == null) {
							 foreverVibrate=4;
						}else {
							foreverVibrate=Integer.parseInt(mode.getValue());
						}
					}
					
					if(CollectionUtil.isEmpty(ai.get(2))){
						    alertWay = 1;
					}else {
						RingMode mode = RingMode.getByValue(ai.get(2).getValue());
						if (mode == null) {
							 alertWay = 1;
						}else {
							alertWay = Integer.parseInt(mode.getValue());
						}
					}
				}
			
				// Argument order is alert way, voice/vibrate, forever-vibrate, unlike the slot
				// order read above.
				DataCacheUtil.setCurrentIds(app, activity.getApplicationContext(), alertWay, voiceVibrate, foreverVibrate);
			if (callback != null)
				callback.onResult(0, 0, null);
			LogUtil.logErrorSimple("LoadAlertWayAndVoiceVibratorTask", "66################ setVoiceAndVibrator="+voiceVibrate+";setUpAlertWay="+alertWay+";foreverVibrator="+foreverVibrate);
		} catch (Exception e) {
			LogUtil.logError("LoadAlertWayAndVoiceVibratorTask", "", e);
		} finally {
			// Runs even after an exception, so the task no longer refers to the activity once
			// applying is over.
			this.activity = null;
		}
	}

	@Override
	protected ArrayList<SetUpItem> doInBackground(Void... params) {
		return loadAlertSetups(params);
	}

	@Override
	protected void onPostExecute(ArrayList<SetUpItem> ai) {
		applyAlertSetups(ai);
	}
}
