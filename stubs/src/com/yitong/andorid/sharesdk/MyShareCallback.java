// Stand-in for the share library's callback: the outcome of one share.
package com.yitong.andorid.sharesdk;

import android.view.View;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;

public interface MyShareCallback {
	void onStart(View v, List<Object> checkPlatforms);

	void onError(Platform plat, int action, Throwable t);

	void onComplete(Platform plat, int action, HashMap<String, Object> res);

	void onCancel(Platform plat, int action);
}
