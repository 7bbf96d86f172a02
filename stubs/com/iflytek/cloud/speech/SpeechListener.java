/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech.SpeechListener), which no
 * registry serves. Written from the app's callers: the outcome of a speech service request.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	/** error is null on success. */
	void onCompleted(SpeechError error);
}
