// Stand-in for iFlytek's SpeechUser: login succeeds at once (no speech service is contacted).
package com.iflytek.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser user = new SpeechUser();

	public static SpeechUser getUser() {
		return user;
	}

	public void login(Context context, String user, String pwd, String params, SpeechListener listener) {
		listener.onEnd(null);
	}

	public void logout() {
	}
}
