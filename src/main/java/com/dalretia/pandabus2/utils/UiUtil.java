/*
 * Small view helpers for screens: fitting text through JourneyPlannerHelper, converting dp to
 * pixels and hiding the soft keyboard. No state is kept.
 */
package com.dalretia.pandabus2.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalretia.pandabus2.helper.JourneyPlannerHelper;

public class UiUtil {

	/**
	 * Shrinks the whole text (by a size span) until it fits maxWidth px on one line.
	 */
	public static void adaptTextview(TextView tv, int maxWidth, Context context) {
		tv.setText(JourneyPlannerHelper.buildSpan(context, tv, -1, maxWidth));
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass to the input method manager, so
		// nothing is done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
