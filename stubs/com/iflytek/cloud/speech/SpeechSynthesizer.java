/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech.SpeechSynthesizer), which no
 * registry serves. Written from the app's callers: only the members that the app uses. It plays
 * no sound and reaches no service: each text is reported through its listener as begun, fully
 * buffered, spoken and completed, at once on the calling thread.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		if (value == null) parameters.remove(key);
		else parameters.put(key, value);
		return true;
	}

	/** Returns 0: the text is taken. */
	public int startSpeaking(String text, SynthesizerListener listener) {
		if (listener != null) {
			int end = text == null ? 0 : text.length();
			listener.onSpeakBegin();
			listener.onBufferProgress(100, 0, end, null);
			listener.onSpeakProgress(100, 0, end);
			listener.onCompleted(null);
		}
		return 0;
	}

	/** Nothing is ever left speaking. */
	public void stopSpeaking() {
	}

	public void cancel() {
	}

	/** Bytes sent to the speech service by the last request: none, as no service is reached. */
	public int getUpflowBytes(boolean clear) {
		return 0;
	}

	public int getDownflowBytes(boolean clear) {
		return 0;
	}
}
