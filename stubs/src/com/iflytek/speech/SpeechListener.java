// Stand-in for iFlytek's SpeechListener: events, data and the end (null error = success) of a speech call.
package com.iflytek.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	void onEnd(SpeechError error);
}
