/*
 * Shows the arrival alert for real-time bus alarms. Each broadcast first wakes the screen,
 * disables the keyguard and prepares a sound. Then, for each route id in the routeIds extra that
 * still has an up alarm in BusAlarmManager, it shows a dialog, deletes the alarm from the
 * database, broadcasts HomeKeyEventBroadCastReceiver.ALARM_CALLBACK_ACTION with the stop id, and
 * removes the route from BusAlarmManager. Vibration and sound run once per broadcast, whether or
 * not any dialog was shown.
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
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.helper.BusAlarmManager;
import com.dalretia.pandabus2.vo.AlarmStop;

import java.util.ArrayList;

public class RealTimeArriveAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// init must run first, because vibrator, wakeLock, mKeyguardLock and mediaPlayer are all
		// set there and used below.
		init(context);

		@SuppressWarnings("unchecked")
		ArrayList<Long> routeIds = (ArrayList<Long>)intent.getSerializableExtra("routeIds");
				
		// BusAlarmManager gets the context before getUpAlarmStop and removeRealAlarm are called on
		// it.
		BusAlarmManager.getManager().injectContext(context);
		
				
		// Becomes true once at least one dialog exists whose button will release the wake lock and
		// the keyguard lock.
		boolean shown = false;
		for(Long routeId : routeIds){
			
			// Routes without a pending up alarm are skipped. For example, routeIds [3, 7] with
			// only route 7 pending shows one dialog and sets shown to true.
			AlarmStop as = BusAlarmManager.getManager().getUpAlarmStop(routeId);
			if(as != null){
				showArrivingDialog(context,as);
				switchRealAlarmAndRemoveFromMonitor(context, as);
				shown = true;
			}
		}
		vibrator();
		playArrivedAlarmSound();
		// With no dialog there is no button to give back the wake lock and the keyguard.
		if(!shown){
			wakeLock.release();
			mKeyguardLock.reenableKeyguard();
		}
	}

	/**
	 * Clears one fired alarm in three places, in this order: its database row by stop id and city
	 * code, any receivers of ALARM_CALLBACK_ACTION through a broadcast with the stopId, and the
	 * in-memory alarm for its route in BusAlarmManager.
	 */
	private void switchRealAlarmAndRemoveFromMonitor(Context context,AlarmStop as){

		AlarmMgmtDbUtils alarmDB = new AlarmMgmtDbUtils(context);
		alarmDB.delByStopIdAndCityCode(as.getStopId(), as.getCityCode());
		alarmDB.closeConnection();
		
		Intent intent = new Intent(HomeKeyEventBroadCastReceiver.ALARM_CALLBACK_ACTION);
		intent.putExtra("stopId", as.getStopId());
		context.sendBroadcast(intent);
		
		BusAlarmManager.getManager().removeRealAlarm(as.getRouteId());
	}
	
	/**
	 * Obtained in init and cancelled only by the dialog button.
	 */
	Vibrator vibrator;
	
	/**
	 * Screen-bright wake lock tagged "Pandabus", acquired in init. The fields let the dialog
	 * button release it after onReceive has returned.
	 */
	PowerManager.WakeLock wakeLock;
	/**
	 * Created from R.raw.arriving in init. It is released when playback completes, on an error, or
	 * by the dialog button.
	 */
	MediaPlayer mediaPlayer;
    //键盘管理器对象，用来解锁或加锁
    KeyguardManager mKeyguardManager = null;
    /**
     * Disabled in init. It is re-enabled by the dialog button, or at the end of onReceive when no
     * dialog was shown.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
	
	private void init(Context context){

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
		
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
		

        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the alert arrives. The lock is held until
		// the dialog button is pressed, or until onReceive ends when no dialog is shown.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "Pandabus");
		wakeLock.acquire();
      
		mKeyguardLock = mKeyguardManager.newKeyguardLock("Pandabus");
		// The keyguard is disabled so the alert dialog shows over the lock screen. The dialog
		// button re-enables it.
		mKeyguardLock.disableKeyguard();

        
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		mediaPlayer = MediaPlayer.create(context, R.raw.arriving);
		
	}
	
    private void vibrator(){
        // Android reads the pattern as off/on pairs starting with a wait: 200 ms pause and 500 ms
        // buzz, four times, for 2800 ms in all. Repeat index -1 plays it once.
        long[] pattern = {200,500,200,500,200,500,200,500};
        vibrator.vibrate(pattern,-1);  
    }
	
	
	private void playArrivedAlarmSound(){
		

		// Using the music stream means the media volume, not the ringer volume, controls how loud
		// the alert is.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		// Releases the player as soon as the sound finishes, so it does not stay allocated while
		// the dialog waits for a press.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();

			}
		});
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				mp.release();
				// Returning false reports the error as not handled by this listener.
				return false;
			}
		});
		
		mediaPlayer.start();
		
	}
	
	/**
	 * The dialog cannot be cancelled. Only its button stops the vibration, releases the player,
	 * frees the wake lock and brings back the lock screen.
	 */
	private void showArrivingDialog(Context context,AlarmStop alarmStop){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setTitle(context.getString(R.string.stop_arrived_title));
		String routeName = alarmStop.getRouteName();
		String stopName = alarmStop.getStopName();
		System.out.println("route" + routeName + ",stop" + stopName);
        builder.setMessage(context.getString(R.string.stop_arriving_message, routeName,stopName));                

        builder.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	vibrator.cancel();
            	mediaPlayer.release();
            	
            	try{
            		// Several dialogs from one broadcast share this lock. The isHeld check means
            		// only the first button press releases it, and any error is swallowed so the
            		// keyguard line below still runs.
            		if(wakeLock != null && wakeLock.isHeld())
            			wakeLock.release();
            	}
            	catch(Throwable th){
            		
            	}
            	mKeyguardLock.reenableKeyguard();
            }
        }); 
        
        builder.setCancelable(false);
        
        AlertDialog dialog = builder.create();
        
        // A system-alert window type lets the dialog show from a receiver context, which has no
        // activity window to attach to.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);	
        
        dialog.show();
		
	}
}
