/*
 * A single process-wide instance keeps two alarm sets: boarding alarms keyed by route id, and stop
 * alarms loaded from the database. Boarding alarms are polled on a timer thread with one request
 * that covers all of them, and each reply becomes a broadcast listing the arriving routes. Stop
 * alarms are checked on each location update and fire when the device is within 500 of the stop,
 * as measured by Utils.getDistance. When both sets are empty, notifications are cleared and the
 * GPS service is stopped. injectContext must run before reload, monitorArriveStop or any removal,
 * since these all use the context.
 */
package com.dalretia.pandabus2.helper;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;

import com.amap.api.location.AMapLocation;
import com.dalretia.pandabus.protocol.client.RGNSLD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.RouteArriveInfo;
import com.dalretia.pandabus.socket.SocketClient2;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.broadcastReceiver.HomeKeyEventBroadCastReceiver;
import com.dalretia.pandabus2.communication.Gnsld;
import com.dalretia.pandabus2.communication.GnsldListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.dalretia.pandabus2.utils.Utils;
import com.dalretia.pandabus2.vo.AlarmStop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusAlarmManager implements GnsldListener{
    /**
     * Created eagerly when the class loads, so getManager never returns null.
     */
    private static BusAlarmManager alarmManager = new BusAlarmManager();
    /**
     * A second boarding alarm for the same route id replaces the first, so at most one alarm
     * exists per route.
     */
    private LongSparseArray<AlarmStop> upBusAs = new LongSparseArray<AlarmStop>();
    /**
     * monitorArriveStop replaces this whole set with the database rows, so it is not merged with
     * earlier entries.
     */
    private LongSparseArray<AlarmStop> offBusAs = new LongSparseArray<AlarmStop>();
	private Context context;

	/**
	 * Null until monitorArrivingBus first runs; after stopMonitorArrivingBus cancels it, the
	 * reference is kept.
	 */
	private Timer realTimer;
	
	/**
	 * Runs on the timer thread. Route, stop and sequence lists are filled in the same order, so
	 * index i across all three lists describes one alarm. The boarding set is read and changed
	 * only under this manager's lock.
	 */
	private synchronized void sendGnsld(){
        Gnsld g = new Gnsld(LocationRecorder.getInstance().getCurrentCity().getCityCode());
        for(int i = 0; i < upBusAs.size(); i++){
            AlarmStop as = upBusAs.valueAt(i);
            g.getRouteIds().add(as.getRouteId());
            g.getStopIds().add(as.getStopId());
            g.getStopSeqs().add(as.getSequence());
        }
        // Passing this as the listener routes the reply to onReceivedGnsld.
        UIMessageHandler.getInstance().sendGnsld(this,context, g);
	}
	
    @Override
    public void onReceivedGnsld(Protocols protocol, RGNSLD_V1 gnsld) {
        System.out.println("-------onReceivedGnsld===");
        // A failed or timed-out request comes back as null: nothing is known to be arriving.
        if(gnsld == null)
            return;
        List<RouteArriveInfo> ri = gnsld.getRouteArriveInfo();
        ArrayList<Long> routeIds = new ArrayList<Long>();
        for(RouteArriveInfo route : ri){
            // A route counts as arriving when its arrive info, with the first character dropped,
            // parses to the integer 1. A non-numeric remainder throws NumberFormatException out of
            // this callback.
            if(Integer.parseInt(route.getArriveInfo().substring(1)) == 1){
     
                System.out.println("-------onReceivedGnsld===" + route.getArriveInfo().substring(1));
                routeIds.add(route.getRouteId());
            }
        }
        
        // Broadcasts only when at least one route is arriving and a context has been injected.
        if(!routeIds.isEmpty() && context!=null){
            Intent i = new Intent("com.dalretia.fh.realtime.arriving");
            i.putExtra("routeIds", routeIds);
            context.sendBroadcast(i);
        }
    }
	
    private BusAlarmManager(){
        
    }
	public static BusAlarmManager getManager(){
		return alarmManager;
	}
	
	public void injectContext(Context ctx){
		this.context = ctx;
	}
	
	public synchronized void addUpAs(AlarmStop as){
		upBusAs.put(as.getRouteId(), as);
	}
	
	/**
	 * Removing the last boarding alarm also stops polling and may stop the background service
	 * through checkBgIsAlive.
	 */
	public synchronized void removeRealAlarm(long routeId){
		this.upBusAs.remove(routeId);
        if( upBusAs.size() == 0)
            stopMonitorArrivingBus();
	}
	
	private void stopMonitorArrivingBus(){
	    // The socket is closed only while Session.isHome is set.
	    if(Session.isHome){
	        SocketClient2 sc = SocketClient2.getInstance(context);
            sc.close();
	    }
		
    	if(realTimer != null){
    		realTimer.cancel();
    		realTimer.purge();
    	}
    	// This order matters: the pending request is dropped, then the set is cleared, so
    	// checkBgIsAlive sees isArrivingRunning as false.
    	UIMessageHandler.getInstance().giveUpGnsld();
		this.upBusAs.clear();
		checkBgIsAlive();
	}
	
	public synchronized AlarmStop getUpAlarmStop(long routeId){
	    return upBusAs.get(routeId);
	}
	
	public synchronized boolean isArrivingRunning(){
		return upBusAs.size()>0;
	}
	
	public void monitorArrivingBus(){
		System.out.println("monitorArrivingBus");
		// Each call replaces the timer of the last one. The first request goes out at once (delay
		// 0), then every 10 000 ms at a fixed rate.
		if(realTimer != null)
			realTimer.cancel();
		realTimer = new Timer();
		realTimer.scheduleAtFixedRate(new TimerTask(){

			@Override
			public void run() {
			    sendGnsld();
			}}
				,0L,10*1000);
	}
	
	/**
	 * Database rows are added only when no boarding alarm is active. A running poll is therefore
	 * never restarted or mixed with stored rows.
	 */
	public void reload(){
		AlarmMgmtDbUtils am = new AlarmMgmtDbUtils(this.context);
		LongSparseArray<AlarmStop> as = am.getRealBusOpenAlarmStop(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		am.closeConnection();
		if(as.size() > 0){
			if(!isArrivingRunning()){
				for(int i=0;i<as.size();i++)
					addUpAs(as.valueAt(i));
				monitorArrivingBus();
			}
		}
		
	}
	

	public void monitorArriveStop(){
		AlarmMgmtDbUtils am = new AlarmMgmtDbUtils(this.context);
		// Stop alarms are read for the current city only.
		this.offBusAs = am.getOffBusOpenAlarmStop(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		am.closeConnection();
		if(offBusAs != null && offBusAs.size()>0){
			LocationRecorder.getInstance().registerLocationChangedCallback(new FeedBackListener<AMapLocation>(){
	
	
				@Override
				public void invoke(AMapLocation location) {
					// Walking backwards keeps the unvisited indices valid after a delete. The
					// break means at most one alarm fires per location update.
					for(int i=offBusAs.size()-1;i>=0;i--){
						AlarmStop alarmStop = offBusAs.valueAt(i);
						if(alarmStop.isSwitcher()){
							double dis = Utils.getDistance(alarmStop.getLatitude(),alarmStop.getLongitude(),
									location.getLatitude(), location.getLongitude());
							// Only alarms with the switch on are measured; a distance below 500
							// fires.
							if(500 > dis){
								offBusAs.delete(alarmStop.getStopId());
								AlarmMgmtDbUtils am = new AlarmMgmtDbUtils(context);
								String currentCityCode = LocationRecorder.getInstance().getCurrentCity()
			    								.getCityCode();
			    						// With an empty city code the alarm leaves the in-memory
			    						// set, but the database row stays open and no broadcast is
			    						// sent.
			    						if(!Utils.isEmptyString(currentCityCode)){
			    							am.update(false, alarmStop.getStopId(),currentCityCode);
				    						Intent intent = new Intent(HomeKeyEventBroadCastReceiver.ALARM_CALLBACK_ACTION);
				    						intent.putExtra("stopId", alarmStop.getStopId());
				    						context.sendBroadcast(intent);
				    						Intent arriving = new Intent("com.dalretia.fh.stop.arriving");
				    						arriving.putExtra("stopName", alarmStop.getStopName());
				    						context.sendBroadcast(arriving);
			    						}	
			    						am.closeConnection();
			    						
								
								break;
							}					
						}
					}
					// Once the last stop alarm has fired, location updates are unregistered.
					if(offBusAs.size() == 0)
						stopMonitorArriveBus();
				}});
		}
	}
	
	private void stopMonitorArriveBus(){
		LocationRecorder.getInstance().unregisterListener();
		checkBgIsAlive();
	}
	
	private void checkBgIsAlive(){
		
		// Cleanup runs only when both alarm sets are empty.
		if(this.offBusAs.size() == 0 && !this.isArrivingRunning()){
			NotificationManager mNotificationManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
                        
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Running services are scanned, and GpsLocationService is stopped only if it is found
            // among them.
            List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(Integer.MAX_VALUE);
	        for (ActivityManager.RunningServiceInfo r : running) {
	            if(GpsLocationService.class.getName().equals(r.service.getClassName())){
	                 context.stopService(new Intent(context, GpsLocationService.class));
	                break;
	            }
	        }
         
		}
		
	}

}
