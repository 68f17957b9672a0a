package com.dalretia.pandabus2.broadcastReceiver;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.dalretia.fhbus.ui.hefei.R;

/**
 * 到站广播接收者
 */
public class ArriveAlarmReceiver extends BroadcastReceiver {

	Vibrator vibrator;

	PowerManager.WakeLock wakeLock;

	KeyguardManager mKeyguardManager = null;

	private KeyguardManager.KeyguardLock mKeyguardLock = null;

	MediaPlayer mediaPlayer;

	@Override
	public void onReceive(final Context context, Intent intent) {

		// init must run first, because the dialog, vibration and sound all use the fields it sets.
		init(context);
		// Null if the sender omits the extra. It is then formatted into the message as "null".
		String stopName = intent.getStringExtra("stopName");
		showArriveDialog(context, stopName);
		vibrator();
		playArrivedAlarmSound();
	}

	private void init(final Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// 设置屏幕锁
		mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// 唤醒 互斥锁
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "Pandabus");
		// Acquired with no timeout. Only the dialog button below releases it, or a dialog that
		// cannot be shown.
		wakeLock.acquire();

		// 装载设备锁
		mKeyguardLock = mKeyguardManager.newKeyguardLock("Pandabus");
		// The keyguard is disabled so the alert shows over the lock screen. The dialog button
		// re-enables it.
		mKeyguardLock.disableKeyguard();
		// 到站震动
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mediaPlayer = MediaPlayer.create(context, R.raw.arrived);
	}

	private void vibrator() {
		// Waits 200 ms, then vibrates 500 ms, four times: 4 × 700 = 2800 ms in total. The -1 means
		// no repeat.
		long[] vReminder = new long[] { 200L, 500L, 200L, 500L, 200L, 500L,
				200L, 500L };
		vibrator.vibrate(vReminder, -1);
	}

	private void playArrivedAlarmSound() {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				// Returning false makes MediaPlayer also call the completion listener after an
				// error.
				return false;
			}
		});
		mediaPlayer.start();
	}

	private void showArriveDialog(Context context, String stopName) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.stop_arrived_title));
			builder.setMessage(context.getString(R.string.stop_arrived_message,
					stopName));
			builder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 到站提醒dialog
							vibrator.cancel();
							mediaPlayer.release();
							try {
								if (wakeLock != null && wakeLock.isHeld()) {
									wakeLock.release();
								}
							} catch (Throwable throwable) {
							}
							mKeyguardLock.reenableKeyguard();
						}
					});
			// Not cancelable, so only the button stops the vibration, releases the wake lock and
			// brings back the lock screen.
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			// A receiver context has no activity window, so the dialog needs a system alert window
			// type. If show() throws, the exception is printed, and with no button to press the
			// wake lock and the keyguard are given back here.
			alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
			wakeLock.release();
			mKeyguardLock.reenableKeyguard();
		}
	}
}
