/*
 * On an alarm broadcast, wakes the screen, lifts the keyguard and loads the enabled bespeak entry
 * from BespeakDb. If it has not alerted today and today is one of its repeat days, sendGrld asks
 * for live bus positions through UIMessageHandler. The reply comes to onReceivedGld and is posted
 * to handler. There, a message giving the stops left for up to three buses is built and shown in a
 * non-cancelable system dialog, with vibration and sound. The wake lock and keyguard are given
 * back by the dialog's button, or by endAlertWithoutDialog when no query goes out, no reply comes,
 * or the dialog cannot be shown.
 */
package com.dalretia.pandabus2.broadcastReceiver;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGLD_HF_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.LiveBusInfo;
import com.dalretia.pandabus.socket.SocketClient2;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.communication.Gld;
import com.dalretia.pandabus2.communication.GldListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.db.BespeakDb;
import com.dalretia.pandabus2.vo.BespeakVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * 预约提醒广播接收者
 */
public class BespeakAlarmReceiver extends BroadcastReceiver implements
		GldListener {

	Vibrator vibrator;

	PowerManager.WakeLock wakeLock;

	KeyguardManager mKeyguardManager = null;

	private KeyguardManager.KeyguardLock mKeyguardLock = null;

	MediaPlayer mediaPlayer;

	private String stopName; // 站点名称
	private String routeName; // 线路名称
	private String repeat; // 重复周期
	private long stopId; // 站点ID
	private int stopSeq; // 站点开行号
	private int routeId; // 线路Id

	private BespeakDb db;

	/**
	 * Kept so that handler, which runs after onReceive returns, can still build the dialog.
	 */
	private Context alertContext;

	@Override
	public void onReceive(final Context context, Intent intent) {
		alertContext = context;
		// Reset for each broadcast; sendGrld sets it.
		queried = false;
		init(context);
		db = new BespeakDb(context);
		// Nothing happens when getBespeakByEnable(1) returns null.
		BespeakVo vo = db.getBespeakByEnable(1);
		if (vo != null) {
			stopName = vo.getStopName();
			routeName = vo.getRouteName();
			repeat = vo.getRepeat();
			stopSeq = vo.getStopSeq();
			routeId = vo.getRouteId();
			stopId = vo.getStopId();
			beSpeak = vo;
			// lastAlertDate is compared with getDate's eight-digit text, so an entry that already
			// alerted today is skipped until the date changes.
			if (!getDate().equals(vo.getLastAlertDate())
					&& vo.getIsEnable() != 0) {
				// A repeat of "0" means no weekly schedule, so the query goes out on any day.
				if (!"0".equals(repeat)) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					// Calendar gives Sunday=1 … Saturday=7 whatever day the locale's week starts
					// on. This maps Monday=1 … Sunday=7, e.g. Sunday 1→0→7 and Wednesday 4→3.
					int day = c.get(Calendar.DAY_OF_WEEK);
					day--;
					if (day == 0) {
						day = 7;
					}
					// repeat is searched for the weekday digit. For example, if repeat is "135", a
					// Wednesday (day 3) sends the query and a Tuesday (2) does not.
					if (repeat.contains(String.valueOf(day))) {
						sendGrld(context);
					}
				} else {
					sendGrld(context);
				}
				// new Handler() binds to the looper of the thread running onReceive, so
				// handleMessage runs there whatever thread calls onReceivedGld.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						RGLD_HF_V1 rgld = (RGLD_HF_V1) msg.obj;
						// No reply (failed or timed out): no dialog, so the alert ends here.
						if (rgld == null) {
							endAlertWithoutDialog();
							return;
						}
						// Sorts by lastStopSequence from highest to lowest, so for buses still
						// before the stop the ones with the fewest stops left come first.
						Collections.sort(rgld.getLiveBusInfos(),
								new Comparator<LiveBusInfo>() {

									@Override
									public int compare(LiveBusInfo lhs,
											LiveBusInfo rhs) {
										if (lhs.getLastStopSequence() > rhs
												.getLastStopSequence()) {
											return -1;
										} else if (lhs.getLastStopSequence() == rhs
												.getLastStopSequence()) {
											return 0;
										} else {
											return 1;
										}
									}
								});
						// 判断是否只提醒一次
						if (repeat.contains("0")) {
							// A one-time reminder is switched off after it fires. A repeating one
							// records today's date, so the check in onReceive skips it until the
							// date changes.
							db.updateEnable();// 更新IsEnable字段
						} else {
							db.updateSpeakDate(beSpeak.getId(), getDate());
						}
						String message = "合肥公交提醒您,距" + stopName + "最近的";
						// Only the first three buses of the sorted list are named. With three or
						// fewer, every bus is listed.
						if (rgld.getLiveBusInfos().size() > 3) {
							message += "3辆车还有";
							for (int i = 0; i < 3; i++) {
								// Stops left is stopSeq minus the bus's last stop. For example,
								// with stopSeq 10 and a bus at 7, it reads 3站. A bus already past
								// the stop (a negative result) is shown as 1.
								int sub = stopSeq
										- rgld.getLiveBusInfos().get(i)
												.getLastStopSequence();
								if (sub < 0)
									sub = 1;
								// The last entry ends with 站 and no separator.
								if (i == 2) {
									message += sub + "站";
								} else {
									message += sub + "站，";
								}
							}
						} else {
							message += rgld.getLiveBusInfos().size() + "辆车还有";
							for (int j = 0; j < rgld.getLiveBusInfos().size(); j++) {
								int sub = stopSeq
										- rgld.getLiveBusInfos().get(j)
												.getLastStopSequence();
								if (sub < 0)
									sub = 1;
								if (j == rgld.getLiveBusInfos().size() - 1) {
									message += sub + "站";
								} else {
									message += sub + "站，";
								}
							}
						}
						showArriveDialog(alertContext, message);
						vibrator();
						playArrivedAlarmSound();
					}
				};
			}
		}
		// No query went out, so no dialog comes to give back the wake lock and the keyguard.
		if (!queried) {
			// Reached when no entry was found, it already alerted today, it is disabled, or today
			// is not a repeat day.
			endAlertWithoutDialog();
		}
	}

	/** With no dialog to press, the wake lock and the keyguard are given back here. */
	private void endAlertWithoutDialog() {
		wakeLock.release();
		mKeyguardLock.reenableKeyguard();
	}

	/** 获取当前日期 **/
	String getDate() {
		java.util.Date dt = new java.util.Date(System.currentTimeMillis());// 获得当前时间对象
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(dt);
	}

	/** Set when the bus query goes out; its reply ends the alert. */
	private boolean queried;

	private void sendGrld(Context context) {
		// Set before sending, so the check at the end of onReceive leaves the locks for the reply
		// to give back.
		queried = true;
		Gld sendModel = new Gld(Session.specialCityCode, routeId, stopId,
				stopSeq);
		// Registers UIMessageHandler as the socket client's callback before the query is sent.
		SocketClient2.getInstance(context, "bus.example", 18091, true)
				.registCallBack(UIMessageHandler.getInstance());
		// this is passed as the listener, so the reply comes back to onReceivedGld.
		UIMessageHandler.getInstance().sendGld(this, context, sendModel);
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
		// Held with no timeout until the dialog button or endAlertWithoutDialog releases it.
		wakeLock.acquire();

		// 装载设备锁
		mKeyguardLock = mKeyguardManager.newKeyguardLock("Pandabus");
		mKeyguardLock.disableKeyguard();
		// 到站震动
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// A new player is created for each broadcast and released on completion, on error, or by
		// the dialog button.
		mediaPlayer = MediaPlayer.create(context, R.raw.arriving);
	}

	private void vibrator() {
		long[] vReminder = new long[] { 200L, 500L, 200L, 500L, 200L, 500L,
				200L, 500L };
		// In the pattern, the first value is a wait and the next is a buzz, in turn: four 500 ms
		// buzzes after 200 ms gaps, about 2.8 s in all. -1 means it does not repeat.
		vibrator.vibrate(vReminder, -1);
	}

	private void playArrivedAlarmSound() {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				return false;
			}
		});
		mediaPlayer.start();
	}

	private void showArriveDialog(Context context, String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.stop_bespeak_title));
			builder.setMessage(message);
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
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			// A receiver context has no activity window, so the dialog needs the system alert
			// window type to appear.
			alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
			endAlertWithoutDialog();
		}
	}

	Handler handler;

	@Override
	public void onReceivedGld(Protocols protocol, RGLD_HF_V1 model) {
		// The reply, which may be null, is wrapped in a Message and posted, so the dialog work
		// runs on handler's thread.
		Message message = new Message();
		message.what = 0;
		message.obj = model;
		handler.sendMessage(message);
	}

	/**
	 * The entry loaded in onReceive; handler uses its id to store the last alert date.
	 */
	private BespeakVo beSpeak;
}
