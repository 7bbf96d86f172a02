/*
 * Serves as the listener for the speech-service login in AlertUtil; all three callbacks are empty,
 * so login completion, data and events are ignored.
 */
package com.bravavex.app.voice;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

class AlertSpeechListener implements SpeechListener {
	final AlertUtil owner;

	AlertSpeechListener(AlertUtil alertUtil) {
		owner = alertUtil;
	}

	@Override
	public void onCompleted(SpeechError error) {
	}

	@Override
	public void onData(byte[] data) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
