/*
 * Lets the user pick a day from the wheel, an hour, a minute in steps of 5, and either no-repeat
 * or weekday boxes, then saves this as a reminder for a route and stop. On commit, getBespeakVo
 * builds the record from the intent extras and timeText. If the database already holds an enabled
 * reminder, the new one is saved disabled with no alarm. Otherwise addBespeak first schedules an
 * ELITOR_CLOCK broadcast. A one-off reminder fires once; any other choice repeats every 24 hours
 * from the next occurrence.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.db.BespeakDb;
import com.dalretia.pandabus2.vo.BespeakVo;
import com.dalretia.pandabus2.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BespeakAddActivity extends Activity implements View.OnClickListener{

	/**
	 * Route and stop details come from the starting intent in init and are copied into each saved
	 * record and alarm intent.
	 */
	private String routeName;
	private int routeId;
	private String stopName;
	private long stopId;
	private String destination;
	
	private TextView commit;
	private CheckBox noRepeat,
				repeatZhou1,
				repeatZhou2,
				repeatZhou3,
				repeatZhou4,
				repeatZhou5,
				repeatZhou6,
				repeatZhou7;
	private WheelView month,
					hour,
					minute;
	private TextView timeText;
	
	/**
	 * One day in milliseconds, 1000*60*60*24 = 86,400,000, which fits in an int. It is used as the
	 * repeat interval.
	 */
	private static final int INTERVAL = 1000 * 60 * 60 *24;
	
	private BespeakDb bespeakDb;
	private int stopSeq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speak_add);
		init();
		initView();
		initWheelView();
	}

	private void init(){
		routeName = getIntent().getStringExtra("route_name");
		// Numeric extras default to -1 when the intent does not carry them.
		routeId = getIntent().getIntExtra("route_id", -1);
		stopName = getIntent().getStringExtra("stop_name");
		stopId = getIntent().getLongExtra("stop_id",-1);
		destination = getIntent().getStringExtra("destination");
		stopSeq = getIntent().getIntExtra("stop_seq", -1);
		bespeakDb = new BespeakDb(this);
	}
	
	private void initView(){
		timeText = (TextView) findViewById(R.id.timeText);
		month = (WheelView) findViewById(R.id.month);
		hour = (WheelView) findViewById(R.id.hour);
		// Selections are set here, before initWheelView supplies the items. The hour wheel starts
		// on the current hour and the minute wheel on 00.
		hour.setSelection(getHour());
		minute = (WheelView) findViewById(R.id.minute);
		minute.setSelection(0);
		noRepeat = (CheckBox) findViewById(R.id.noRepeat);
		noRepeat.setOnClickListener(this);
		repeatZhou1 = (CheckBox) findViewById(R.id.repeatZhou1);
		repeatZhou1.setOnClickListener(this);
		repeatZhou2 = (CheckBox) findViewById(R.id.repeatZhou2);
		repeatZhou2.setOnClickListener(this);
		repeatZhou3 = (CheckBox) findViewById(R.id.repeatZhou3);
		repeatZhou3.setOnClickListener(this);
		repeatZhou4 = (CheckBox) findViewById(R.id.repeatZhou4);
		repeatZhou4.setOnClickListener(this);
		repeatZhou5 = (CheckBox) findViewById(R.id.repeatZhou5);
		repeatZhou5.setOnClickListener(this);
		repeatZhou6 = (CheckBox) findViewById(R.id.repeatZhou6);
		repeatZhou6.setOnClickListener(this);
		repeatZhou7 = (CheckBox) findViewById(R.id.repeatZhou7);
		repeatZhou7.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
	}
	
	private int getHour(){
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	@Override
	public void onClick(View v) {
		// Every checkbox click, including noRepeat, falls through to the last branch.
		if(v.getId() == R.id.back){
			finish();
		}else if(v.getId() == R.id.commit){

			BespeakVo vo = getBespeakVo();
			
			
			// Only one reminder may be enabled at a time. With one already enabled, the new record
			// is saved disabled and no alarm is set.
			BespeakVo bespeakVo = bespeakDb.getBespeakByEnable(1);
			if(bespeakVo != null){
				vo.setIsEnable(0);
				Toast.makeText(this, "已有预约提醒，请到预约提醒界面选择开启", Toast.LENGTH_SHORT).show();
			}else{
				 // A past time saves nothing, so another time can be picked.
				 if(!addBespeak(vo)){
					 return;
				 }
				 Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			}
			// Reached from both branches, so the record is stored whether or not an alarm was set.
			// The one exception is a past one-off time, which returns earlier.
			bespeakDb.saveBespeak(vo);
			
			finish();
		}else{
			checkCheckBox(v);
		}
	} 
	
	/**
	 * Sets the alarm; false, with nothing set, for a one-off time already past.
	 */
	private boolean addBespeak(BespeakVo vo){
		 // A repeat string containing 0 marks a one-off reminder. Its time text then holds the
		 // date as well, as in '03月15日 08:30'.
		 if(vo.getRepeat().contains("0")){
			 String[] dateTime = TextUtils.split(vo.getTime(), " ");
			 // Example: '03月15日' gives month '03' and day '15'. The day substring drops the
			 // trailing suffix character.
			 String month = dateTime[0].substring(0,dateTime[0].indexOf("月"));
			 String day = dateTime[0].substring(dateTime[0].indexOf("月") + 1, dateTime[0].length() - 1);
			 String[] times = TextUtils.split(dateTime[1], ":");
			 
			 Intent i = new Intent("ELITOR_CLOCK");

			 i.putExtra("stopName", vo.getStopName());
			 i.putExtra("stopSeq", vo.getStopSeq());
			 i.putExtra("routeId", vo.getRouteId());
			 i.putExtra("stopId", vo.getStopId());
			 i.putExtra("routeName", vo.getRouteName());
			 i.putExtra("repeatrepeat", vo.getRepeat());
			 
			 // With request code 0, an existing PendingIntent for this action is reused with these
			 // extras (FLAG_UPDATE_CURRENT), and setting it again replaces the earlier alarm.
			 PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			 
			 long systemTime = System.currentTimeMillis();
			 
			 Calendar calendar = Calendar.getInstance();
			 calendar.setTimeInMillis(System.currentTimeMillis());
			 
			 
			  // The wheel offers only today through 7 days ahead. So a chosen month below the
			  // current one means the range crossed the year end: current month 12 with a chosen
			  // month of 01 gives 12 > 1, and the year advances.
			  if (calendar.get(Calendar.MONTH)+1 > Integer.valueOf(month)) 
			  {
				  // 设置在下一年
				  calendar.add(Calendar.YEAR, 1);
			  }
			 
			 // The zone is switched before the fields are set, so the chosen date and time are
			 // read as GMT+8 clock time.
			 calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));  
			 calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
			 calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
			 calendar.set(Calendar.MINUTE, Integer.valueOf(times[1]));
			 calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(times[0]));
			 calendar.set(Calendar.SECOND, 0);
			 calendar.set(Calendar.MILLISECOND, 0);
			 
			 long selectTime = calendar.getTimeInMillis();
			 // Example: choosing today at 08:00 when it is 09:00 returns false before any alarm is
			 // set.
			 if(systemTime > selectTime){  
	            Toast.makeText(this, "设置的时间小于当前时间", Toast.LENGTH_SHORT).show();  
	            return false;  
	        } 
			 
			 AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			 // RTC_WAKEUP takes wall-clock milliseconds, so selectTime is passed unchanged.
			 am.set(AlarmManager.RTC_WAKEUP, selectTime, sender);
		 }else{
			 // Repeating records store only 'HH:mm' as their time.
			 String[] times = TextUtils.split(vo.getTime(), ":");
			 
			 Intent i = new Intent("ELITOR_CLOCK");
			 i.putExtra("stopName", vo.getStopName());
			 i.putExtra("stopSeq", vo.getStopSeq());
			 i.putExtra("routeId", vo.getRouteId());
			 i.putExtra("routeName", vo.getRouteName());
			 i.putExtra("repeatrepeat", vo.getRepeat());
			 i.putExtra("stopId", vo.getStopId());
			 PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			 
			 // ELAPSED_REALTIME_WAKEUP measures against this clock, so the wall-clock gap to the
			 // target is added to it further down.
			 long firstTime = SystemClock.elapsedRealtime();    
			 
			 long systemTime = System.currentTimeMillis();
			 Calendar calendar = Calendar.getInstance();
			 calendar.setTimeInMillis(System.currentTimeMillis());
			 calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			 calendar.set(Calendar.MINUTE, Integer.valueOf(times[1]));
			 calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(times[0]));
			 calendar.set(Calendar.SECOND, 0);
			 calendar.set(Calendar.MILLISECOND, 0);
			 
			 long selectTime  =  calendar.getTimeInMillis();
			 
			 // Example: at 09:00 with 08:30 chosen, today's 08:30 has passed, so tomorrow's is
			 // used. The gap of 23.5 hours, 84,600,000 ms, is then added to firstTime.
			 if(systemTime > selectTime){  
				 calendar.add(Calendar.DAY_OF_MONTH, 1);
				 
				 selectTime  =  calendar.getTimeInMillis();
	        } 
			 
			 firstTime += (selectTime - systemTime);
			
			 AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);   
			 // The alarm repeats every INTERVAL whichever weekday boxes are checked. The repeat
			 // string travels only in the intent extra.
			 am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, INTERVAL, sender);
			 
		 }
		 return true;
	}
	
	private void initWheelView(){
		month.setItems(getMonth());
		// Each wheel listener rebuilds timeText from its own item and the other two wheels'
		// current items. getBespeakVo later reads the time back from this text.
		month.setOnWheelViewListener(new WheelView.OnWheelViewListener(){

			@Override
			public void onSelected(int selectedIndex, String item) {
				timeText.setText(item + " " + hour.getSelectedItem() + ":" + minute.getSelectedItem());
			}
			
		});
		List<String> listHour = new ArrayList<String>();
		// Hours are zero-padded to two digits: 0 gives '00' and 13 gives '13'.
		for(int i = 0; i < 24; i++){
			if(i < 10){
				listHour.add("0" + i);
			}else{
				listHour.add(String.valueOf(i));
			}
		}
		hour.setItems(listHour);
		hour.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
			@Override
			public void onSelected(int selectedIndex, String item) {
				timeText.setText(month.getSelectedItem() + " " + item + ":" + minute.getSelectedItem());
			}
		});
		List<String> listMinute = new ArrayList<String>();
		// Steps of 5 from 00 to 55 give 12 items.
		for(int i = 0; i < 60;){
			if(i < 10){
				listMinute.add("0" + i);
			}else{
				listMinute.add(String.valueOf(i));    
			}
			i += 5;
		}
		minute.setItems(listMinute);
		minute.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
			@Override
			public void onSelected(int selectedIndex, String item) {
				timeText.setText(month.getSelectedItem() + " " + hour.getSelectedItem() + ":" +item);
			}
		});
	}
	
	private List<String> getMonth(){
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");  
		List<String> list = new ArrayList<String>();
		// The inclusive bound gives 8 entries: today and the next 7 days, each formatted like
		// '03月15日'.
		for(int i=0;i<=7;i++)
		{
		    // A fresh Calendar on each pass means each entry adds i days to now, instead of the
		    // days piling up.
		    Calendar cal = Calendar.getInstance();
		    cal.setTime(new Date());
		    cal.add(Calendar.DATE,i);
		    list.add(sdf.format(cal.getTime()));
		}
		return list;
	}
	
	private void checkCheckBox(View v){
		// Keeps the choices exclusive. Any click on no-repeat clears every weekday box, and any
		// click on a weekday box clears no-repeat.
		if(v.getId() == R.id.noRepeat){
			 repeatZhou1.setChecked(false);
			 repeatZhou2.setChecked(false);
			 repeatZhou3.setChecked(false);
			 repeatZhou4.setChecked(false);
			 repeatZhou5.setChecked(false);
			 repeatZhou6.setChecked(false);
			 repeatZhou7.setChecked(false);
		}else{
			 noRepeat.setChecked(false); 
		}
	}
	
	/**
	 * Builds the repeat string as '0' for no repeat, otherwise the checked weekday digits in
	 * order; boxes 1, 3 and 5 give '135'. With no box checked the string is empty, which takes the
	 * repeating path in addBespeak.
	 */
	private BespeakVo getBespeakVo(){
		BespeakVo bespeakVo = new BespeakVo();
		bespeakVo.setRouteName(routeName);
		bespeakVo.setRouteId(routeId);
		bespeakVo.setStopName(stopName);
		bespeakVo.setStopId(stopId);
		String repeat = "";
		if(noRepeat.isChecked()){
			repeat = "0";
		}
		if(repeatZhou1.isChecked()){
			repeat = repeat + "1";
		}
		if(repeatZhou2.isChecked()){
			repeat = repeat + "2";
		}
		if(repeatZhou3.isChecked()){
			repeat = repeat + "3";
		}
		if(repeatZhou4.isChecked()){
			repeat = repeat + "4";
		}
		if(repeatZhou5.isChecked()){
			repeat = repeat + "5";
		}
		if(repeatZhou6.isChecked()){
			repeat = repeat + "6";
		}
		if(repeatZhou7.isChecked()){
			repeat = repeat + "7";
		}
		bespeakVo.setRepeat(repeat);
		// time[1] is the 'HH:mm' part. It is stored for repeating records and used in the
		// description in both cases.
		String[] time = TextUtils.split(timeText.getText().toString()," ");
		if(repeat.contains("0")){
			bespeakVo.setTime(timeText.getText().toString());
		}else{
			bespeakVo.setTime(time[1]);
		}
		// Starts enabled. onClick turns it off when another enabled reminder already exists.
		bespeakVo.setIsEnable(1);
		String desc = routeName + " - " + destination + "方向" + " " + time[1];
		bespeakVo.setDesc(desc);
		bespeakVo.setStopSeq(stopSeq);
		return bespeakVo;
	}
}
