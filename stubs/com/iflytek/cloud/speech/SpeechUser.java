/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech.SpeechUser), which no registry
 * serves. Written from the app's callers: the login to the speech service, which the stand-in
 * answers as done, since its speech needs no account.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser user = new SpeechUser();

	private SpeechUser() {
	}

	public static SpeechUser getUser() {
		return user;
	}

	public boolean login(Context context, String userName, String password, String params, SpeechListener listener) {
		if (listener != null) listener.onCompleted(null);
		return true;
	}
}
