/*
 * Combines three alert outputs: a ring through AlertAudioPlayer, device vibration, and
 * text-to-speech through the iFlytek SpeechSynthesizer. The constructor creates the player and
 * vibrator, logs into the speech service with the configured app id, then creates the synthesizer
 * and applies voice parameters. stopAlert rings or vibrates according to the application's sound
 * and vibrate settings, and speakText re-applies the parameters before each utterance. release
 * frees the player and vibrator but leaves the synthesizer.
 */
package com.bravavex.app.voice;

import android.content.Context;
import android.os.Vibrator;

import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

public class AlertUtil {
	
	private Context context;
	private BaseApplication application;
	private SpeechSynthesizer synthesizer;
	private Vibrator vibrator;
	private String defaultName = "lulu";
	private int defaultSpeed = 50;
	private int defaultVolume = 100;
	private AlertAudioPlayer audioPlayer;
	
	// 振动的频率
    private long[] vibratePattern = { 0, 300, 200, 200 };
	
	private SpeechListener speechListener = new AlertSpeechListener(this);

	public AlertUtil(Context context,BaseApplication application) {
		this.context = context;
		this.application = application;
		
		this.initDevices();
		
		// 登录语音服务
		SpeechUser.getUser().login(context, null, null, "appid=" + AppConfig.iflytekAppId, speechListener);
		
		// The synthesizer is created right after the login call and then configured straight away.
		synthesizer = SpeechSynthesizer.createSynthesizer(context);	
		this.applySpeechParams();
	}
	
	/**
	 * 初始化提醒设备
	 */
	private void initDevices(){
		// 响铃
		audioPlayer = new AlertAudioPlayer(context, R.raw.ringbell);
		// 振动
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	private void applySpeechParams(){
		synthesizer.setParameter("voice_name", selectVoiceName());
		// Speed, volume and pitch come from string resources rather than from the numeric default
		// fields.
		synthesizer.setParameter("speed", "" + context.getString(R.string.speak_speed));
		synthesizer.setParameter("volume", "" + context.getString(R.string.speak_volume));
		synthesizer.setParameter("pitch", "" + context.getString(R.string.speak_pitch));
	}
	
	/**
	 * 根据用户设置的语音类型选择讲话人
	 * @return 讲话人声音字符串
	 */
	private String selectVoiceName(){
		// 设置默认声音名称
		String name = defaultName;
		// Voice types 1 to 10 map to fixed speaker names, for example 4 gives "dalong"; any other
		// value uses R.string.speak_default, so defaultName is always replaced.
		int vt = DataCacheUtil.getVoiceType(context);
		// 未知的语音类型使用资源文件里的默认名字
		if(vt==1){
			name = "xiaoyan";
		}else if(vt==2){
			name = "xiaoyu";
		}else if(vt==3){
			name = "xiaomei";
		}else if(vt==4){
			name = "dalong";
		}else if(vt==5){
			name = "aisxlin";
		}else if(vt==6){
			name = "xiaoqian";
		}else if(vt==7){
			name = "aisxrong";
		}else if(vt==8){
			name = "xiaokun";
		}else if(vt==9){
			name = "aisxqiang";
		}else if(vt==10){
			name = "aisxying";
		}else{
			name = context.getString(R.string.speak_default);
		}
		return name;
	}
	
	public void stopAlert(){
        // Plays the ring once when sound is enabled and runs the vibration pattern once when
        // vibrate is enabled; repeat index -1 means the pattern is not repeated.
        if (application.isSoundEnabled()) {
           if(audioPlayer!=null){
        	   audioPlayer.playRing();
           }
        }
        if (application.isVibrateEnabled()) {
        	if(vibrator!=null){
        		vibrator.vibrate(vibratePattern, -1);
        	}
        }
	}
	
	/**
	 * 播放语音
	 * @param context 上下文
	 * @param text 播放文本
	 * @param listener 语音播放完成或出错时的侦听器
	 */
	public void speakText(Context context,String text,SynthesizerListener listener){
		// Creates the synthesizer with the caller's context if it is missing, otherwise cancels
		// any current speech; parameters are re-applied each call so a changed voice type takes
		// effect.
		if(synthesizer==null){
			synthesizer = SpeechSynthesizer.createSynthesizer(context); 
		}else{
			this.cancelSpeaking();
		}
		this.applySpeechParams();
		// Failures from startSpeaking or from the traffic queries are only logged.
		try {
			synthesizer.startSpeaking(text, listener);
			LogUtil.logDebug("AlertUtil", "playText:" + text);
			// 获取最后一次语音识别的上传流量
			LogUtil.logDebug("AlertUtil", "最后一次语音识别的上传流量：" + synthesizer.getUpflowBytes(false) + "Byte");
			// 获取最后一次语音识别的下载流量
			LogUtil.logDebug("AlertUtil", "最后一次语音识别的下载流量：" + synthesizer.getDownflowBytes(false) + "Byte");
		} catch (Exception e) {
			LogUtil.logError("AlertUtil", "", e);
		}
	}
	
	public void release(){
		// After release both fields are null, so later stopAlert calls skip ringing and vibration.
		if (audioPlayer != null){
			audioPlayer.release();
			audioPlayer = null;
		}
        if(vibrator!=null){
        	vibrator.cancel();
        	vibrator = null;
        }
	}
	
	public void cancelSpeaking(){
		if(synthesizer==null){
			
		}
		// Cancelling with no synthesizer does nothing.
		if(synthesizer!=null){
			synthesizer.cancel();
		}
	}
	
	public void clearReferences(){
		try{
			// After this, stopAlert reads the nulled application field, so it should not be called
			// again.
			application = null;
			context = null;
		}catch(Exception e){
			LogUtil.logError("AlertUtil", "", e);
		}
	}

}
