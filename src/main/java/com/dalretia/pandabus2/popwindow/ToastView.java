package com.dalretia.pandabus2.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts in three colours: error (red), success (green) and plain (dark grey). Safe to call
 * from any thread; a null context (fragment already detached) shows nothing.
 */
public class ToastView {

	public static void showErrorToast(Context context, String msg) {
		show(context, msg, 0xE0D0453A);
	}

	public static void showSuccessToast(Context context, String msg) {
		show(context, msg, 0xE02E9E5B);
	}

	public static void showDefaultToast(Context context, String msg) {
		show(context, msg, 0xE0333333);
	}

	private static void show(final Context context, final String msg, final int bg) {
		if (context == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				TextView tv = new TextView(context);
				tv.setText(msg);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(bg);
				int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
				tv.setPadding(pad * 2, pad, pad * 2, pad);
				toast.setView(tv);
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
