// Stand-in for JPush: there is no push service here, so init and debug mode are only logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
		Log.i("JPush", "debug mode " + debug);
	}

	public static void init(Context context) {
		Log.i("JPush", "init (no push service)");
	}
}
