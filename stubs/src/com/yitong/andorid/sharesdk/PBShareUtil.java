// Stand-in for the share library: no share services exist here, so every share ends as cancelled.
package com.yitong.andorid.sharesdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;

public class PBShareUtil {

	public PBShareUtil(Activity activity) {
	}

	public void shareWebpage(JSONObject params, MyShareCallback callback) {
		Log.i("PBShareUtil", "share not available: " + params);
		callback.onStart(null, new ArrayList<Object>());
		callback.onCancel(null, 0);
	}
}
