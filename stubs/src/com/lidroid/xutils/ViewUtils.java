// Replacement for xUtils' ViewUtils: fills an activity's @ViewInject fields with findViewById.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		// Only @ViewInject is handled here, while xUtils also handles @ContentView, @ResInject and
		// @OnClick.
		for (Field f : activity.getClass().getDeclaredFields()) {
			ViewInject vi = f.getAnnotation(ViewInject.class);
			if (vi == null)
				continue;
			f.setAccessible(true);
			try {
				f.set(activity, activity.findViewById(vi.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
