/*
 * Turns AMap navigation events into spoken prompts through the iFlytek speech synthesizer. It is a
 * lazily created singleton: init logs in with the app id from resources and creates and configures
 * the synthesizer. It is registered as an AMapNavi listener, and callbacks such as arrival,
 * rerouting and navigation text call playText. The isfinish flag, set by the synthesizer
 * callbacks, makes playText drop new text while a phrase is still playing. destroy clears the
 * singleton, so the next getInstance builds a new controller.
 */
package com.bravavex.app.ui.map;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.bravavex.app.R;

public class GaodeTTSController implements AMapNaviListener,SynthesizerListener{
	private static String TAG = "GaodeTTSController";
	
	private SpeechSynthesizer mSpeechSynthesizer;
	private Context mContext;
	/**
	 * Shared instance; it keeps the first Context it was given until destroy clears it.
	 */
	private static GaodeTTSController ttsManager;
	/**
	 * Login callback passed to SpeechUser; all of its events are ignored.
	 */
	private SpeechListener listener = new SpeechListener() {
		
		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
		
		@Override
		public void onData(byte[] data) {
		}
		
		@Override
		public void onCompleted(SpeechError error) {
		}
	};
	
	/**
	 * False from onSpeakBegin until onCompleted; while false, playText ignores text instead of
	 * queueing it.
	 */
	boolean isfinish = true;
	private GaodeTTSController(Context context) {
		mContext = context;
	}
	public static GaodeTTSController getInstance(Context context) {
		if(ttsManager == null) {
			ttsManager = new GaodeTTSController(context);
		}
		return ttsManager;
	}
	
	
	/**
	 * Reads voice, speed, volume and pitch from string resources. The synthesizer must already
	 * exist, so both callers create it first.
	 */
	private void initSpeechSynthesizer() {
		// 设置在线合成发音人
		mSpeechSynthesizer.setParameter("voice_name", mContext.getString(R.string.default_voicer_name));
		// 设置合成语速
		mSpeechSynthesizer.setParameter("speed", "" + mContext.getString(R.string.default_voicer_speed));
		// 设置合成音量
		mSpeechSynthesizer.setParameter("volume", "" + mContext.getString(R.string.default_voicer_volume));
		// 设置合成音调
		mSpeechSynthesizer.setParameter("pitch", "" + mContext.getString(R.string.default_voicer_pitch));
	}
	
	
	
	public void stopSpeaking(){
		if(mSpeechSynthesizer != null){
			mSpeechSynthesizer.stopSpeaking();
		}
	}

	/**
	 * 增加需要合成的文字
	 */
	public void playText(String text) {
		// Text that arrives during playback is lost. A missing synthesizer is created here, so
		// speech still works if init was never called.
		if(isfinish ){
			if(mSpeechSynthesizer == null) {
				mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext);
				initSpeechSynthesizer();
			}
			mSpeechSynthesizer.startSpeaking(text, this);
		}
		
	}
	
	/**
	 * Stops speech and drops the singleton; this instance keeps its synthesizer, but getInstance
	 * will no longer return it.
	 */
	public void destroy() {
		if(mSpeechSynthesizer != null) {
			mSpeechSynthesizer.stopSpeaking();
		}
		ttsManager = null;
	}
	
	public void init() {
		SpeechUser.getUser().login(mContext, null, null,"appid="+ mContext.getString(R.string.app_id), listener);
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext);
		initSpeechSynthesizer();
	}

	@Override
	public void onArriveDestination() {
		playText("到达目的地");
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] arg0) {
		
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		playText("路径计算失败，请检查网络!");
	}

	@Override
	public void onCalculateRouteSuccess() {
		playText("路径计算就绪");
	}

	@Override
	public void onEndEmulatorNavi() {
		playText("导航结束");
	}

	@Override
	public void onGetNavigationText(int type,String text){
			playText(text);
	}

	@Override
	public void onInitNaviFailure() {
		
	}

	@Override
	public void onInitNaviSuccess() {
	}

	
	public void onLocationChange(AMapNaviLocation arg0) {
		
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		playText("前方路线拥堵，路线重新规划");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		playText("你已偏航");
	}
	
	
	public void onStartNavi(int arg0) {
	}

	@Override
	public void notifyParallelRoad(int arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {
		
	}
	
	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {
		
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {
		
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat arg0) {
		
	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {
		
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
		
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
		
	}

	@Override
	public void onTrafficStatusUpdate() {
		
	}

	@Override
	public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
	}

	@Override
	public void onCompleted(SpeechError error) {
		isfinish = true;
	}

	@Override
	public void onSpeakBegin() {
		isfinish = false;
	}

	@Override
	public void onSpeakPaused() {
		
	}

	@Override
	public void onSpeakProgress(int arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onSpeakResumed() {
		
	}

	@Override
	public void showCross(AMapNaviCross arg0) {
		
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {
		
	}

	@Override
	public void hideCross() {
		
	}

	@Override
	public void hideLaneInfo() {
		
	}
}
