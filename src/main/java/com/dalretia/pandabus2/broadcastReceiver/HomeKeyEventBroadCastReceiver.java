/*
 * Reacts to the system broadcast that closes system dialogs, but acts only when its reason extra
 * is the home key. On the first home press it sets Session.isHome and looks up open get-off alarms
 * for the current city. It then either stops both the GPS service and the socket client, or keeps
 * alarm monitoring alive and closes only the socket. It also defines the action string that
 * RealTimeArriveAlarmReceiver broadcasts after an arrival alert fires.
 */
package com.dalretia.pandabus2.broadcastReceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;

import com.dalretia.pandabus.socket.SocketClient2;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.helper.BusAlarmManager;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.dalretia.pandabus2.vo.AlarmStop;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	/**
	 * Action of the broadcast that RealTimeArriveAlarmReceiver sends after an alert, with the
	 * alarm's stopId as an extra.
	 */
	public static final String ALARM_CALLBACK_ACTION = "alarm_callback";
	
	static final String SYSTEM_REASON = "reason";
	static final String SYSTEM_HOME_KEY = "homekey";
	static final String SYSTEM_RECENT_APPS = "recentapps";

	
	/**
	 * Reset to null on every home press and filled from the database only when a current city is
	 * known. Null therefore means either no city or no alarm found.
	 */
	private LongSparseArray<AlarmStop> alarmStop;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();    
		if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){  
		    
		    //获取reason的值,如果是按下系统自带Home键返回，做我们自己的操作  
		    String reason = intent.getStringExtra(SYSTEM_REASON);    
		     
		    if(reason!= null){    
			      
			    if(reason.equals(SYSTEM_HOME_KEY)){
			    	
			    	// Session.isHome stops repeat home presses: while the flag is still true,
			    	// later presses return here without touching services or the socket.
			    	if(Session.isHome)
			    		return;
			    	else
			    		Session.isHome = true;
			    	
			    	alarmStop = null;
			    	// Both checks are needed because getCurrentCity().getCityCode() is called
			    	// next; with no city, the database is not opened at all.
			    	if(LocationRecorder.getInstance().isInCurrentCity() && LocationRecorder.getInstance().getCurrentCity() != null){

				    	AlarmMgmtDbUtils alarmDB = new AlarmMgmtDbUtils(context);
				    	
				    	alarmStop = alarmDB.getOffBusOpenAlarmStop(LocationRecorder.getInstance().getCurrentCity().getCityCode());
				    	
				    	// The connection is closed right after the single query, so nothing holds
				    	// the database open between home presses.
				    	alarmDB.closeConnection();
			    	
			    	}
			    	
			    	//没有智能报站也没有下车提醒则全部停止
			    	if(!BusAlarmManager.getManager().isArrivingRunning() && alarmStop == null){
				    	stopUpdateGps(context);
			    		SocketClient2.getInstance(context).close();
			    	}
			    	else{
			    		
			    		// Pending get-off alarms need BusAlarmManager to have a context before
			    		// monitorArriveStop starts watching.
			    		if(alarmStop != null){
			    			BusAlarmManager.getManager().injectContext(context);
			    			BusAlarmManager.getManager().monitorArriveStop();
			    		}
			    		// The socket is kept open only while arrival announcements run. Get-off
			    		// alarms alone still get it closed, while the GPS service keeps running
			    		// for them.
			    		if(!BusAlarmManager.getManager().isArrivingRunning()){
				    		SocketClient2.getInstance(context).close();
			    		}
			    	}
			    	
			    	
			    }else if(reason.equals(SYSTEM_RECENT_APPS)){    
			    }    
		    }    
		}   
	}
	
	private static final int ALARM_STOP_DISTANCE = 500;


    /**
     * Stops GpsLocationService if it is running, found by comparing class names among the running
     * services. If it is not running, the method does nothing. The loop ends after the first match
     * because stopService is called only once.
     */
    private void stopUpdateGps(Context context){
    	
    	
	 	System.out.println("stop service..");
 		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
 		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) { 
 		 if (GpsLocationService.class.getName().equals(service.service.getClassName())) { 
 			 
 		   Intent serviceIntent=new Intent(context,GpsLocationService.class);
 		   context.stopService(serviceIntent);
 		   break; 
 		  } 
 		 }
  
    
    }
}
