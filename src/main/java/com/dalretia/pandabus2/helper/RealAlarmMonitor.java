/*
 * Polls arrival data on a timer for the routes that have alarms and broadcasts those that meet the
 * alert condition. Alarms are kept by route id. monitor schedules sendGnsld at a fixed rate; each
 * run sends one request covering every alarm, with this object as the reply listener.
 * onReceivedGnsld picks the routes to announce. stop cancels the timer and drops the shared
 * instance, so the next getMonitor builds a fresh timer, since a cancelled Timer cannot schedule
 * again.
 */
package com.dalretia.pandabus2.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;

import com.dalretia.pandabus.protocol.client.RGNSLD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.RouteArriveInfo;
import com.dalretia.pandabus.socket.SocketClient2;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.communication.Gnsld;
import com.dalretia.pandabus2.communication.GnsldListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.vo.AlarmStop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RealAlarmMonitor extends Timer implements GnsldListener
{
	private RealAlarmMonitor() {};
	
	private static RealAlarmMonitor timer;
	
	/**
	 * In milliseconds. setFrequency takes seconds, so 20 becomes 20000. The new value applies only
	 * to schedules started later.
	 */
	private long frequency = 1000 * 15;	//默认为15秒一次
	
	private LongSparseArray<AlarmStop> alarmStops;
	
	private Context context;
	
	{
		alarmStops = new LongSparseArray<AlarmStop>();
	}
	
	public static RealAlarmMonitor getMonitor()
	{
		if (timer == null)
		{
			timer = new RealAlarmMonitor();
		}
		
		return timer;
	}
	
	public void addRealAlarmToMonitor(AlarmStop realAlarmStop)
	{
		alarmStops.put(realAlarmStop.getRouteId(), realAlarmStop);
	}
	
	/**
	 * Removing the last alarm stops the whole monitor, which includes cancelling the timer.
	 */
	public void removeRealAlarm(int routeId)
	{
		alarmStops.remove(routeId);
		
		if (alarmStops.size() == 0)
		{
			stop();
		}
	}

	public void clearAlarms()
	{
		alarmStops.clear();
	}
	
	public LongSparseArray<AlarmStop> getAlarms()
	{
		return alarmStops;
	}
	
	public AlarmStop getAlarmStop(int routeId)
	{
		return alarmStops.get(routeId);
	}
	
	public void setFrequency(long frequency)
	{
		this.frequency = frequency * 1000;
	}
	
	public void monitor(Context context)
	{
		this.context = context;
		// Schedules on the shared instance with no initial delay, so the first request goes out at
		// once.
		timer.scheduleAtFixedRate(new TimerTask()
		{
			
			@Override
			public void run()
			{
				// 主要的调度地方
				sendGnsld();
			}
		}, 0, frequency);
	}
	
	public void stop()
	{
		// The socket client is closed only while Session.isHome is true.
		if (Session.isHome)
		{
			SocketClient2.getInstance(context).close();
		}

		context = null;
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
		UIMessageHandler.getInstance().giveUpGnsld();
		alarmStops.clear();
	}
	
	public boolean isSchedule()
	{
		// The scheduled state is inferred from context, which monitor sets and stop clears.
		boolean isSchedule = false;
		
		if (context != null)
		{
			isSchedule = true;
		}
		
		return isSchedule;
	}
	
	/**
	 * 实时告警监视器的核心监控方法，根据alarmStops集合构建客户端查询对象Gnsld并发送
	 */
	void sendGnsld()
	{
		Gnsld gnsld = new Gnsld(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		
		// The three lists are parallel: index i in each belongs to the same alarm, in the sparse
		// array's ascending route-id order.
		for (int i = 0; i < alarmStops.size(); i++)
		{
			AlarmStop as = alarmStops.valueAt(i);
			gnsld.getRouteIds().add(as.getRouteId());
			gnsld.getStopIds().add(as.getStopId());
			gnsld.getStopSeqs().add(as.getSequence());
		}

		UIMessageHandler.getInstance().sendGnsld(this, context, gnsld);
	}

	@Override
	public void onReceivedGnsld(Protocols protocol, RGNSLD_V1 gnsld)
	{
		List<RouteArriveInfo> arriveInfo = gnsld.getRouteArriveInfo();
		
		ArrayList<Long> routeIds = new ArrayList<Long>();
		
		for (RouteArriveInfo route : arriveInfo)
		{
			String info = route.getArriveInfo();
			
			//到站信息去掉首字符后等于1的线路需要提醒
			if (Integer.parseInt(info.substring(1)) == 1)
			{
				routeIds.add(route.getRouteId());
			}
		}
		
		// Broadcasts only while a context is held, meaning between monitor and stop. The ids
		// travel as a list of Long under the extra routeIds.
		if (!routeIds.isEmpty() && context != null)
		{
			//广播需要提醒的线路
			Intent intent = new Intent("com.dalretia.fh.realtime.arriving");
			intent.putExtra("routeIds", routeIds);
			context.sendBroadcast(intent);
		}
	}
}
