/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech.SynthesizerListener), which no
 * registry serves. Written from the app's callers: the progress of one utterance.
 */
package com.iflytek.cloud.speech;

public interface SynthesizerListener {
	void onSpeakBegin();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onSpeakPaused();

	void onSpeakResumed();

	/** error is null when the text was spoken to its end. */
	void onCompleted(SpeechError error);
}
