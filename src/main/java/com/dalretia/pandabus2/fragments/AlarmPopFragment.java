/*
 * Popup that lets the user set a boarding or alighting alarm for one stop of a route. onAttach
 * pulls the route, stop and flags from the inherited bundle and takes the RouteManager from the
 * host activity, and create() wires the buttons once the activity exists. preAddAlarmStop
 * reconciles the chosen stop with the route's stored alarms in AlarmMgmtDbUtils, keeping a
 * boarding alarm at or before the alighting one. afterAddAlarmStop then reports the outcome,
 * starts BusAlarmManager monitoring and closes the popup through the manager.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.fragments.manager.RouteManager;
import com.dalretia.pandabus2.helper.BusAlarmManager;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.vo.AlarmStop;

public class AlarmPopFragment extends BaseDynamicFragment{
	private RouteManager manager;
	
	private boolean upShown;
	private boolean downShown;
	private int position;
	private Stop stop;
	private Route route;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement ManagerHandler with a RouteManager as its current
		// manager, or these casts throw ClassCastException.
		manager=(RouteManager) ((ManagerHandler)activity).getCurrentManager();
		upShown=bundle.getBoolean("upShown",true);
		downShown=bundle.getBoolean("downShown",true);
		position=bundle.getInt("position",0);
		// route may be null here; preAddAlarmStop then returns without touching the database.
		stop=(Stop) bundle.getSerializable("stop");
		route=(Route) bundle.getSerializable("route");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alarm_choosen_item, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		create();
	}
	
	/**
	 * Looks views up through the activity, so it must run after the layout inflated in
	 * onCreateView is attached, which is why onActivityCreated calls it.
	 */
	private void create(){
		RelativeLayout rl_alarm_up=(RelativeLayout) getActivity().findViewById(R.id.rl_alarm_up);
		RelativeLayout rl_alarm_down=(RelativeLayout) getActivity().findViewById(R.id.rl_alarm_down);
		RelativeLayout rl_alarm=(RelativeLayout) getActivity().findViewById(R.id.rl_alarm);
		// Tapping the popup's backdrop dismisses it the same way as the cancel button.
		rl_alarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manager.onkeyBack();
			}
		});
		ImageView iv_alarm_up=(ImageView) getActivity().findViewById(R.id.iv_alarm_up);
		ImageView iv_alarm_down=(ImageView) getActivity().findViewById(R.id.iv_alarm_down);
		
		
		TextView tv_alarm_title=(TextView) getActivity().findViewById(R.id.alarm_title);
		Button alarm_up=(Button) getActivity().findViewById(R.id.alarm_up);
		Button alarm_down=(Button) getActivity().findViewById(R.id.alarm_down);
		Button alarm_cancel=(Button) getActivity().findViewById(R.id.alarm_cancel);
		int upVisibility;
		int downVisibility;
		if (upShown) {
			upVisibility=View.VISIBLE;
		} else {
			upVisibility=View.GONE;
		}
		if (downShown) {
			downVisibility=View.VISIBLE;
		} else {
			downVisibility=View.GONE;
		}
		
		// The up row stays hidden whatever upShown says, so only the down row with its arrive
		// button is offered; the two flags only pick button texts.
		rl_alarm_up.setVisibility(View.GONE);
		rl_alarm_down.setVisibility(View.VISIBLE);
		if (upVisibility==View.GONE&&downVisibility==View.VISIBLE) {
			alarm_down.setText(getString(R.string.stop_alarm_arrive));
		} else {
			alarm_up.setText(getString(R.string.stop_alarm_up));
			alarm_down.setText(getString(R.string.stop_alarm_arrive));
		}
		alarm_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		alarm_down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//开始下车提醒模式
				preAddAlarmStop(stop, false);
			}
		});
		alarm_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消选择
				manager.onkeyBack();
			}
		});
	}
	
	/**
	 * isReal true means a boarding alarm (type 1), false an alighting one (type 0); the arrive
	 * button calls this with false. Each path that opens alarmDB closes it before returning, so
	 * any new exit must do the same.
	 */
	void preAddAlarmStop(Stop stop,boolean isReal){
		if (route==null||route.getStops()==null) {
			return;
		}
		//检查站点顺序与其他站点关系
		String cityCode=LocationRecorder.getInstance().getCurrentCity().getCityCode();
		AlarmMgmtDbUtils alarmDB=new AlarmMgmtDbUtils(getActivity());
		// A SparseArray holds at most one alarm per key, so the route has at most one stored alarm
		// of each type in the current city.
		SparseArray<AlarmStop> sa=alarmDB.getRouteStopAlarm(cityCode,route.getRouteId());
		AlarmStop as_up;
		AlarmStop as_down;
		//1: 上车闹铃, 0: 下车闹铃
		as_up=sa.get(1);
		as_down=sa.get(0);
		if (isReal) {
			//分为没有选中过实时点的情况(有可能还有到站)，和有相同或不同实时点的情况
			if (as_down!=null) {
				// Example: with an alighting alarm at sequence 8, a boarding stop at index 10 is
				// refused, index 8 turns that alarm into a boarding one, and index 5 falls through
				// to the add logic below.
				if (stop.getIndex()>as_down.getSequence()) {
					System.out.println("fail to add real alarm because of morn than down alarm sequence");
					ToastView.showErrorToast(getActivity(), "上车闹铃需在下车闹铃之前");
					alarmDB.closeConnection();
					return;
				} else if (stop.getIndex()==as_down.getSequence()) {
					System.out.println("alter type from down to real alarm");
					//替换实时上车点，删除原有的点，原有的实时车数据也走实时的流程，进行处理。
					//就alter
					as_down.setType(1);
					as_down.setSwitcher(true);
					long result=alarmDB.update(1,as_down);
					// Passing as_down, now type 1, makes afterAddAlarmStop register it for live
					// bus tracking; that call already closes the popup, but the cleanup below
					// still runs afterwards.
					afterAddAlarmStop(result, true, as_down);
					if (as_up!=null) {
						//已经存在了实时监控的车辆
						alarmDB.delByStopIdAndCityCode(as_up.getStopId(), as_up.getCityCode());
						if (BusAlarmManager.getManager().getUpAlarmStop(as_up.getRouteId())!=null) {
							BusAlarmManager.getManager().removeRealAlarm(as_up.getRouteId());
							alarmDB.delByStopIdAndCityCode(as_up.getStopId(), as_up.getCityCode());
						}
					}
					alarmDB.closeConnection();
					return;
				}
			}
					
			// Reached when no alighting alarm exists or the chosen stop lies before it.
			if (as_up!=null) {
				// Same stop means nothing is written, only a notice; the connection is still
				// closed at the end of the method.
				if (as_up.getStopId()==stop.getStopId()) {
					System.out.println("already exist real show exist dialog");
					ToastView.showErrorToast(getActivity(), "上车闹铃已经设置");
				}else {
					//删除原来的点，走增加实时流程，
					System.out.println("del and add real or up alarm");
					alarmDB.delByStopIdAndCityCode(as_up.getStopId(), 
							LocationRecorder.getInstance().getCurrentCity().getCityCode());
					
					AlarmStop as=buildAlarmStop(route, stop, true);
					long result=alarmDB.insertAlarm(as);
					afterAddAlarmStop(result, true, as);
				}
			} else {
				System.out.println("add real or up alarm");
				//正常增加实时上车闹钟
				//创建邦址实时上车闹钟，添加到数据库中，
				AlarmStop as=buildAlarmStop(route, stop, true);
				long result=alarmDB.insertAlarm(as);
				afterAddAlarmStop(result, true, as);
			}
		} else {
			//有相同或不同的下车点，和有实时点的情况
			if (as_up!=null) {
				// Mirror of the boarding check: an alighting stop before the boarding alarm's
				// sequence is refused, and the same sequence converts that boarding alarm into the
				// alighting one.
				if (stop.getIndex()<as_up.getSequence()) {
					//提示失败
					ToastView.showErrorToast(getActivity(), "下车闹铃需在上车闹铃之后");
					System.out.println("fail to add down alarm because of less than real alarm sequence");
					alarmDB.closeConnection();
					return;
				} else if (stop.getIndex()==as_up.getSequence()){
					//删除下车点，走下车流程，删除原有的下车点之前的实时车辆
					System.out.println("alter type from real to down alarm");
					// Type 0 turns the boarding record into the alighting alarm; any other
					// alighting alarm is then deleted and live tracking for the route removed.
					as_up.setType(0);
					as_up.setSwitcher(true);
					long result=alarmDB.update(0,as_up);
					// Passing null sends afterAddAlarmStop down the stop-area monitoring branch
					// instead of live bus tracking.
					afterAddAlarmStop(result, true, null);
					if (as_down!=null) {
						//删除已定下车点
						alarmDB.delByStopIdAndCityCode(as_down.getStopId(), as_down.getCityCode());
					}
					if (BusAlarmManager.getManager().getUpAlarmStop(as_up.getRouteId())!=null) {
						BusAlarmManager.getManager().removeRealAlarm(as_up.getRouteId());
					}
					alarmDB.closeConnection();
					return;
				}
			}
			
			// Reached when no boarding alarm exists or the chosen stop lies after it.
			if (as_down!=null) {
				if (as_down.getStopId()==stop.getStopId()) {
					System.out.println("already exist down show exist dialog");
					ToastView.showErrorToast(getActivity(), "下车闹铃已经设置");
				}else {
					//放弃原有下车点，走下车流程
					System.out.println("del and add down alarm");
					alarmDB.delByStopIdAndCityCode(as_down.getStopId(),
							LocationRecorder.getInstance().getCurrentCity().getCityCode());
					// The old alighting row is deleted before inserting, so the route keeps a
					// single alighting alarm.
					AlarmStop as=buildAlarmStop(route, stop, false);
					long result=alarmDB.insertAlarm(as);
					afterAddAlarmStop(result, true, null);
				}
			} else {
				System.out.println("add down alarm");
				//正常创建此车下车点
				AlarmStop as=buildAlarmStop(route, stop, false);
				long result=alarmDB.insertAlarm(as);
				afterAddAlarmStop(result, true, null);
			}
		}
		alarmDB.closeConnection();
	}
	
	/**
	 * Copies the stop's index into sequence, the value the ordering checks in preAddAlarmStop
	 * compare new stops against. The switcher starts on, and the city code is the current city at
	 * build time.
	 */
	AlarmStop buildAlarmStop(Route route,Stop stop, boolean isReal){
		AlarmStop as=new AlarmStop();
		as.setCityCode(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		as.setStopId(stop.getStopId());
		as.setStopName(stop.getStopName());
		as.setSequence(stop.getIndex());
		as.setLatitude(stop.getLatitude());
		as.setLongitude(stop.getLongitude());
		as.setRouteId(route.getRouteId());
		as.setRouteName(route.getRouteName());
		as.setDestination(route.getDesination());
		as.setSwitcher(true);
		as.setType(isReal?1:0);
		return as;
	}
	
	/**
	 * A result above zero is success, -2 means the alarm already exists, and anything else is a
	 * failure. isInsert only picks add or delete wording, and every caller in this class passes
	 * true.
	 */
	void afterAddAlarmStop(long result,boolean isInsert,AlarmStop real){
		if(result>0){
			ToastView.showSuccessToast(getActivity(), 
					isInsert?getString(R.string.add_alarm_success):getString(R.string.del_alarm_success));
			
			// A type 1 alarm is handed to BusAlarmManager for live tracking, and the arriving
			// monitor is restarted if it is already running.
			if (real!=null&&real.getType()==1) {
				//监听实时车辆位置
				BusAlarmManager.getManager().addUpAs(real);
				if (BusAlarmManager.getManager().isArrivingRunning()) {
					//重启监听
					BusAlarmManager.getManager().monitorArrivingBus();
				}
			}else {
				// Otherwise stop-area monitoring starts, but only while the user is in the current
				// city and a current city is set.
				if (LocationRecorder.getInstance().isInCurrentCity()
						&&LocationRecorder.getInstance().getCurrentCity()!=null) {
					//监听站点附近的车辆
					BusAlarmManager.getManager().monitorArriveStop();
				}
			}
			
			// Tells the route manager that the stored alarms changed, on success only.
			manager.notifyAlarmDatachanged();
		} else if (result==-2) {
			ToastView.showDefaultToast(getActivity(), getString(R.string.add_alarm_exist));
		}else{
			ToastView.showErrorToast(getActivity(), 
					isInsert?getString(R.string.add_alarm_error):getString(R.string.del_alarm_error));
		}
		//选择后关闭窗口
		manager.onkeyBack();
	}
	
}
