package com.dalretia.fh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.vo.AlarmStop;
import com.dalretia.pandabus2.db.BespeakDb;
import com.dalretia.pandabus2.system.service.AlarmService;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.dalretia.pandabus2.vo.BespeakVo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Arrival alarms and timed reminders, from route detail and the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

	private MainActivity main;

	private ShadowMediaPlayer sound;

	private final Locale locale = Locale.getDefault();

	@Before
	public void freshStart() {
		// the platform's player plays any sound the app has, and the test hears the last one made
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> sound = shadow);
		// the location stand-in keeps the first test's system service: start from a new one
		LocationManagerProxy.getInstance(app()).destroy();
		// the reminders' store outlives a test: start each with none
		BespeakDb db = new BespeakDb(app());
		for (BespeakVo vo : db.getBespeakList())
			db.deleteBespeak(vo.getId());
	}

	@After
	public void restore() {
		if (AppRun.server != null)
			AppRun.server.clock = Clock.systemDefaultZone();
		Session.isHome = false; // set once per process by the Home key
		Locale.setDefault(locale);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** home, then the first nearby row (1路 at 火车站): route detail with its stop list */
	private void openRouteDetail() throws Exception {
		main = AppRun.launch().get();
		final ListView near = (ListView) main.findViewById(R.id.lv_nearbystop);
		AppRun.until(() -> near.getAdapter() != null && near.getAdapter().getCount() > 0);
		near.performItemClick(null, 0, 0);
		AppRun.until(() -> stops() != null && stops().getAdapter() != null && stops().getCount() > 0);
	}

	/** back home, the nearby list's second row: 5路 */
	private void openSecondLine() throws Exception {
		Thread.sleep(510); // the list ignores taps within 500 ms
		((ListView) main.findViewById(R.id.lv_nearbystop)).performItemClick(null, 1, 0);
		AppRun.until(() -> main.findViewById(R.id.rd_title) != null
				&& "5路".equals(((TextView) main.findViewById(R.id.rd_title)).getText().toString()) && stops().getCount() > 0);
	}

	private ListView stops() {
		return (ListView) main.findViewById(R.id.rd_stop_list);
	}

	/** taps a stop and a choice of the sheet: 1 get off, 2 get on, 3 timed reminder */
	private void pick(int stop, int choice) {
		stops().performItemClick(null, stop, 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(choice).performClick();
	}

	/** the next service the app asked for of that class */
	private static Intent startedService(Class<?> c) {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;)
			if (c.getName().equals(i.getComponent().getClassName()))
				return i;
		return null;
	}

	/** waits for a shown alert whose title or message is that text */
	private static AlertDialog alert(String text) throws Exception {
		AppRun.until(() -> shown(text) != null);
		return shown(text);
	}

	private static AlertDialog shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))))
				return (AlertDialog) d;
		return null;
	}

	/** the notice is heard and felt: sound playing, phone vibrating */
	private boolean ringing() {
		return sound != null && sound.getState() == ShadowMediaPlayer.State.STARTED
				&& shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	/** the notice is over: the screen may sleep, and the lock screen is back */
	private static boolean noticeOver() {
		AppRun.advance(100); // the button's press is handled on the main looper
		KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		return !ShadowPowerManager.getLatestWakeLock().isHeld() && shadowOf(keyguard.newKeyguardLock("test")).isEnabled();
	}

	private static void back(MainActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.advance(600);
	}

	@Test
	public void getOffAlarmRaisesArrivalNotice() throws Exception {
		openRouteDetail();
		pick(2, 1); // 市医院
		assertEquals("添加提醒成功", ShadowToast.getTextOfLatestToast());
		Robolectric.buildService(AlarmService.class, startedService(AlarmService.class)).create().startCommand(0, 1);
		AppRun.setPosition(30.94364, 117.8037);
		AlertDialog notice = alert("即将到达市医院，请准备下车");
		assertTrue(ringing());
		assertTrue(new AlarmMgmtDbUtils(app()).getAllOpenAlarmStopList("hfbus").isEmpty());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(noticeOver());
	}

	@Test
	public void getOnAlarmRaisesArrivingNotice() throws Exception {
		AppRun.clock(6, 2); // the 06:00 bus is between 火车站 and 长江路口
		openRouteDetail();
		pick(1, 2);
		AlertDialog notice = alert("1路即将到达长江路口，请准备上车");
		assertTrue(ringing());
		assertTrue(new AlarmMgmtDbUtils(app()).getAll("hfbus").isEmpty());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(noticeOver());
		// a late notice for the alarm that has rung shows nothing, and leaves the screen as it was
		app().sendBroadcast(new Intent("com.dalretia.fh.realtime.arriving").putExtra("routeIds", new ArrayList<Long>(Arrays.asList(11L))));
		AppRun.advance(100);
		assertNull(shown("到站提醒"));
		assertTrue(noticeOver());
		pick(1, 2); // the next one rings as well
		alert("1路即将到达长江路口，请准备上车");
	}

	/** the Me tab, then the screen its row of that id opens */
	private <T extends Activity> T openFromMe(int row, Class<T> screen) throws Exception {
		main.findViewById(R.id.tab_me).performClick();
		MyActivity me = Robolectric.buildActivity(MyActivity.class, AppRun.started(main)).setup().get();
		me.findViewById(row).performClick();
		Intent i = AppRun.started(me);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static int icon(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** the location service runs, and its first fix places the user in the city */
	private static void inCity() {
		Robolectric.buildService(GpsLocationService.class, startedService(GpsLocationService.class)).create().startCommand(0, 1);
		AppRun.setPosition(AppRun.LAT, AppRun.LNG);
		AppRun.advance(100);
	}

	@Test
	public void myAlarmsListSwitchAndDelete() throws Exception {
		AppRun.clock(5, 0); // no bus yet
		openRouteDetail();
		pick(2, 1);
		pick(1, 2);
		inCity();
		back(main);
		MyAlarmActivity alarms = openFromMe(R.id.my_alarm, MyAlarmActivity.class);
		ListView list = (ListView) alarms.findViewById(R.id.lv_alarm);
		assertEquals("长江路口\n1路-汽车站 方向\n", AppRun.texts(list));
		View switcher = list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_switcher);
		switcher.performClick();
		assertEquals(R.drawable.icon_alarm_up_off, icon(switcher));
		AppRun.clock(6, 2); // the bus one stop away: the alarm switched off stays silent
		settle(11000);
		assertNull(shown("到站提醒"));
		switcher.performClick();
		assertEquals(R.drawable.icon_alarm_up_on, icon(switcher));
		alert("1路即将到达长江路口，请准备上车");
		// the notice refreshes the tab shown: the get-on alarm has rung, none is left
		AppRun.advance(100);
		assertEquals(0, list.getCount());
		assertEquals("如果您添加了上车提醒，\n就可以来这里查看了\n", AppRun.texts(alarms.findViewById(R.id.alarm_empty_view)));
		// the 下车提醒 tab, as its tap does (Robolectric's TabHost gives the indicators no click)
		((TabHost) alarms.findViewById(R.id.alarm_tab_host)).setCurrentTab(1);
		assertEquals("市医院\n1路-汽车站 方向\n", AppRun.texts(list));
		app().sendBroadcast(new Intent("alarm_callback"));
		AppRun.advance(100);
		assertEquals("市医院\n1路-汽车站 方向\n", AppRun.texts(list));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
		assertEquals("如果您添加了下车提醒，\n就可以来这里查看了\n", AppRun.texts(alarms.findViewById(R.id.alarm_empty_view)));
		assertTrue(new AlarmMgmtDbUtils(app()).getAll("hfbus").isEmpty());
	}

	@Test
	public void getOffAlarmSwitchedOffAndOnRings() throws Exception {
		openRouteDetail();
		pick(2, 1); // 市医院, the only alarm
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, startedService(AlarmService.class))
				.create().startCommand(0, 1);
		back(main);
		MyAlarmActivity alarms = openFromMe(R.id.my_alarm, MyAlarmActivity.class);
		((TabHost) alarms.findViewById(R.id.alarm_tab_host)).setCurrentTab(1);
		ListView list = (ListView) alarms.findViewById(R.id.lv_alarm);
		View switcher = list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_switcher);
		switcher.performClick();
		// the next fix finds no alarm on: the service ends
		AppRun.advance(5000);
		AppRun.setPosition(AppRun.LAT, AppRun.LNG);
		AppRun.advance(100);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		shadowOf(app()).clearStartedServices(); // only what switching on asks for counts
		switcher.performClick();
		Intent watch = startedService(AlarmService.class);
		assertNotNull("switching on starts the alarm service", watch);
		Robolectric.buildService(AlarmService.class, watch).create().startCommand(0, 1);
		AppRun.setPosition(30.94364, 117.8037);
		alert("即将到达市医院，请准备下车");
	}

	@Test
	public void backExitKeepsAlarmService() throws Exception {
		openRouteDetail();
		pick(2, 1);
		startedService(AlarmService.class);
		back(main); // closes route detail
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		back(main);
		alert("到站提醒").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.advance(100);
		assertTrue(main.isFinishing());
		Robolectric.buildService(AlarmService.class, startedService(AlarmService.class)).create().startCommand(0, 1);
		AppRun.setPosition(30.94364, 117.8037);
		alert("即将到达市医院，请准备下车");
	}

	@Test
	public void getOnAlarmSavedEarlierTakenUpWhenHomeReloads() throws Exception {
		AlarmStop alarm = new AlarmStop(); // a get-on alarm left switched on by an earlier run
		alarm.setStopId(1002);
		alarm.setStopName("长江路口");
		alarm.setSequence(2);
		alarm.setRouteId(11);
		alarm.setRouteName("1路");
		alarm.setDestination("汽车站");
		alarm.setCityCode("hfbus");
		alarm.setSwitcher(true);
		alarm.setType(1);
		new AlarmMgmtDbUtils(app()).addAlarm(alarm);
		AppRun.clock(6, 2);
		main = AppRun.launch().get();
		inCity();
		// the home page loads anew for the city picked in the menu
		main.findViewById(R.id.bt_menu).performClick();
		main.findViewById(R.id.menu_items).findViewWithTag("more").performClick();
		main.findViewById(R.id.menu_more).findViewWithTag("changecity").performClick();
		AppRun.advance(1000);
		ListView cities = (ListView) main.findViewById(R.id.city_list);
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		alert("1路即将到达长江路口，请准备上车");
	}

	@Test
	public void homeKeepsAlarmsWatching() throws Exception {
		AppRun.clock(5, 0); // no bus yet
		openRouteDetail();
		pick(2, 1);
		pick(1, 2);
		inCity();
		app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		AppRun.advance(5000); // the next fix, 5 s on
		AppRun.setPosition(30.94364, 117.8037);
		alert("即将到达市医院，请准备下车");
		AppRun.clock(6, 2);
		alert("1路即将到达长江路口，请准备上车");
	}

	/** threads polling for get-on alarms (the app's other timers run as daemons) */
	private static long polling() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !t.isDaemon()).count();
	}

	@Test
	public void getOnAlarmsOfTwoLinesSwitchedOffStopPolling() throws Exception {
		AppRun.clock(5, 0); // no bus yet
		long before = polling();
		openRouteDetail();
		pick(1, 2);
		back(main);
		openSecondLine();
		pick(1, 2);
		back(main);
		MyAlarmActivity alarms = openFromMe(R.id.my_alarm, MyAlarmActivity.class);
		ListView list = (ListView) alarms.findViewById(R.id.lv_alarm);
		assertEquals(2, list.getCount());
		for (int i = 0; i < 2; i++)
			list.getAdapter().getView(i, null, list).findViewById(R.id.alarm_switcher).performClick();
		AppRun.until(() -> polling() == before);
	}

	private static int listening() {
		return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
	}

	@Test
	public void locationServiceListensOnceUntilStopped() throws Exception {
		ActivityController<MainActivity> screen = AppRun.launch();
		int before = listening();
		ServiceController<GpsLocationService> gps = Robolectric.buildService(GpsLocationService.class, startedService(GpsLocationService.class))
				.create().startCommand(0, 1);
		int once = listening();
		assertTrue(once > before);
		screen.recreate(); // the screen built anew starts the service again
		gps.withIntent(startedService(GpsLocationService.class)).startCommand(0, 2);
		assertEquals(once, listening());
		main = screen.get();
		back(main);
		back(main); // exit: the app stops the service
		assertEquals(GpsLocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		gps.destroy();
		assertEquals(before, listening());
	}

	/** drags a wheel that many items on */
	private static void spin(View wheel, int items) {
		float h = 40 * wheel.getResources().getDisplayMetrics().density;
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -h * items, 0));
	}

	/** the add screen route detail opened for a stop */
	private BespeakAddActivity addScreen(int stop) {
		pick(stop, 3);
		return Robolectric.buildActivity(BespeakAddActivity.class, AppRun.started(main)).setup().get();
	}

	@Test
	public void timedReminderAddedOnlyOneOn() throws Exception {
		openRouteDetail();
		BespeakAddActivity add = addScreen(2);
		add.findViewById(R.id.noRepeat).performClick();
		// the time shown first, today at the hour begun, has passed: nothing is saved, another can be picked
		add.findViewById(R.id.commit).performClick();
		assertEquals("设置的时间小于当前时间", ShadowToast.getTextOfLatestToast());
		assertTrue(new BespeakDb(app()).getBespeakList().isEmpty());
		spin(add.findViewById(R.id.month), 1); // tomorrow
		spin(add.findViewById(R.id.minute), 6); // :30
		assertTrue(AppRun.texts(add.findViewById(R.id.timeText)).endsWith(":30\n"));
		add.findViewById(R.id.commit).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);
		pick(2, 3);
		assertEquals("该线路已经存在预约提醒了", ShadowToast.getTextOfLatestToast());
		back(main);
		openSecondLine();
		addScreen(1).findViewById(R.id.commit).performClick();
		assertEquals("已有预约提醒，请到预约提醒界面选择开启", ShadowToast.getTextOfLatestToast());
	}

	private static void reminder(int routeId, String route, String stop, int seq, String repeat, String time, int on) {
		BespeakVo vo = new BespeakVo();
		vo.setRouteId(routeId);
		vo.setRouteName(route);
		vo.setStopName(stop);
		vo.setStopSeq(seq);
		vo.setRepeat(repeat);
		vo.setTime(time);
		vo.setIsEnable(on);
		vo.setDesc(route + " - 汽车站方向 " + time.substring(time.length() - 5));
		new BespeakDb(app()).saveBespeak(vo);
	}

	@Test
	public void myRemindersListSwitchAndDelete() throws Exception {
		reminder(11, "1路", "市医院", 3, "12345", "07:30", 1);
		reminder(51, "5路", "石城路口", 3, "67", "07:30", 0);
		// a one-off for today at 00:00, a time past
		reminder(11, "1路", "长江路口", 2, "0", new SimpleDateFormat("MM月dd日").format(new Date()) + " 00:00", 0);
		main = AppRun.launch().get();
		BespeakListActivity screen = openFromMe(R.id.my_alarm_speak, BespeakListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals("市医院\n1路 - 汽车站方向 07:30\n石城路口\n5路 - 汽车站方向 07:30\n长江路口\n1路 - 汽车站方向 00:00\n", AppRun.texts(list));
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list),
				third = list.getAdapter().getView(2, null, list);
		second.findViewById(R.id.close).performClick();
		assertEquals("只能开启一个预约提醒", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.open).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.close).getVisibility());
		// the row drawn again shows it off as well
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.close).getVisibility());
		// the one-off whose time has passed stays off, and does not count as the one on
		third.findViewById(R.id.close).performClick();
		assertEquals("设置的时间小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, third.findViewById(R.id.close).getVisibility());
		second.findViewById(R.id.close).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.open).getVisibility());
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
		assertEquals("石城路口\n5路 - 汽车站方向 07:30\n长江路口\n1路 - 汽车站方向 00:00\n", AppRun.texts(list));
	}

	/** lets replies come: that much real time with the main looper running */
	private static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		AppRun.until(() -> System.currentTimeMillis() > end);
	}

	/** today as the add screen's repeat digits count it: Monday 1 ... Sunday 7 */
	private static String today() {
		int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return String.valueOf(d == 0 ? 7 : d);
	}

	@Test
	public void dueReminderShowsBusesOncePerDay() throws Exception {
		Locale.setDefault(Locale.FRANCE); // a week that starts on Monday
		AppRun.clock(7, 30);
		reminder(11, "1路", "市医院", 3, today(), "07:30", 1);
		app().sendBroadcast(new Intent("ELITOR_CLOCK"));
		// the 07:28 bus has passed 火车站: 2 stops to 市医院
		AlertDialog notice = alert("合肥公交提醒您,距市医院最近的1辆车还有2站");
		assertTrue(ringing());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(noticeOver());
		app().sendBroadcast(new Intent("ELITOR_CLOCK"));
		settle(1000);
		assertNull(shown("预约提醒"));
		assertTrue(noticeOver());
	}

	@Test
	public void dueReminderWithNoAnswerShowsNothing() throws Exception {
		AppRun.startServer();
		reminder(99, "9路", "市医院", 3, today(), "07:30", 1); // a line the server does not know: no answer comes
		app().sendBroadcast(new Intent("ELITOR_CLOCK"));
		settle(1000);
		AppRun.advance(10000); // the query gives up
		assertNull(shown("预约提醒"));
		assertTrue(noticeOver());
	}

	@Test
	public void reminderOnOtherDayShowsNothing() throws Exception {
		AppRun.clock(7, 30);
		reminder(11, "1路", "市医院", 3, "1234567".replace(today(), ""), "07:30", 1);
		app().sendBroadcast(new Intent("ELITOR_CLOCK"));
		settle(1000);
		assertNull(shown("预约提醒"));
	}
}
