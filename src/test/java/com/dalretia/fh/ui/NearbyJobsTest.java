/*
 * These tests drive the home screen, MainActivity, against the local BusServer through the AppRun
 * helpers. Each test begins with startAt, which fixes the server's bus clock, starts the GPS
 * service by hand, simulates a position and builds the activity. It then waits with list until the
 * nearby list shows a wanted row before tapping, swiping or pressing keys and checking texts,
 * toasts, dialogs, popups, started intents and the map camera. AppRun.server, the static started
 * controller and the location singletons outlive each test, so the @After stops the activity and
 * resets them; it relies on startAt having run in that test.
 */
package com.dalretia.fh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.db.SupportCityDbUtil;
import com.dalretia.pandabus2.system.service.AlarmService;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.dalretia.pandabus2.system.service.MyLocationManager;
import com.dalretia.pandabus2.vo.AlarmStop;
import com.dalretia.pandabus2.vo.SupportCity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.server.BusServer;


/** The jobs of the home screen, from the start, with the GPS service running, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

	/** 市医院: 1路 stop 3, 5路 stop 2 */
	static final double HOSPITAL_LAT = 30.94364, HOSPITAL_LNG = 117.803706;
	/** 汽车站: the far end of 1路 */
	static final LatLng BUS_STATION = new LatLng(30.953533, 117.841411);

	private static ActivityController<MainActivity> started;

	/** the start: the GPS service (Robolectric only records the app's start of it) reports the position, MainActivity launched */
	private static MainActivity startAt(double lat, double lng, int hour, int minute) throws Exception {
		// startServer does nothing once AppRun.server is set, because its loop runs only while
		// server is null, so repeated calls here and inside clock are harmless.
		AppRun.startServer();
		AppRun.clock(hour, minute);
		// Created and started by hand with flags 0 and start id 1, so the service is running
		// before the position is simulated just below.
		Robolectric.buildService(GpsLocationService.class).create().startCommand(0, 1);
		AppRun.setPosition(lat, lng);
		started = Robolectric.buildActivity(MainActivity.class).setup();
		// getNextStartedService takes the intent recorded when the app asked for a service during
		// setup; the assertion checks that MainActivity itself requests the GPS service.
		Intent gps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GpsLocationService.class.getName(), gps.getComponent().getClassName());
		return started.get();
	}

	/**
	 * Statics outlive a test in this JVM: the activity is stopped (no more polling), the default position left, then no
	 * GPS fix (0,0 reads as none), no GPS service and no location manager.
	 */
	@After
	public void leaveNoLocationBehind() {
		// Stopping first ends the activity's polling before the shared statics below are reset.
		started.pause().stop();
		move(AppRun.LAT, AppRun.LNG);
		move(0, 0);
		// Broadcast asking the GPS service to stop; the 100 ms advance lets the main looper
		// deliver it before the location manager is destroyed.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dalretia.amap.gps.stop"));
		AppRun.advance(100);
		MyLocationManager.getInstance().destroyLocationManager();
		// Undoes the -1 that emptyAnswerShowsNoStopsView sets, so a later test in this JVM gets
		// nearby stops again.
		AppRun.server.nearby = 1000;
	}

	/** a new GPS fix; the service takes one each 5 s */
	private static void move(double lat, double lng) {
		// Advancing 5000 ms first lets the service's 5 s interval pass, so the fix simulated next
		// counts as a new one; the last 100 ms lets it be delivered.
		AppRun.advance(5000);
		AppRun.setPosition(lat, lng);
		AppRun.advance(100);
	}

	/** the nearby list once its first row reads text */
	private static ListView list(MainActivity main, final String text) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.lv_nearbystop);
		// until idles the main looper between checks and fails after 15 s; the row is read through
		// the adapter, so it need not be laid out on screen.
		AppRun.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0
				&& row(list, 0).contains(text));
		// A little more looper time lets work posted just after the list filled run before the
		// test acts on it.
		AppRun.advance(100);
		return list;
	}

	private static String row(ListView list, int i) {
		// Builds the row afresh from the adapter with no view to reuse, so any row index can be
		// read, not only the laid-out children.
		return AppRun.texts(list.getAdapter().getView(i, null, list));
	}

	private static String toast() {
		// String.valueOf turns a missing toast (null) into "null", so equals inside until never
		// throws.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startCentresOnPositionWithLiveCountsRefreshedOnTimer() throws Exception {
		MainActivity main = startAt(HOSPITAL_LAT, HOSPITAL_LNG, 8, 0);
		final ListView list = list(main, "市医院");
		AMap map = ((MapView) main.findViewById(R.id.amap_view)).getMap();
		// A tolerance of 1e-4 degrees is about 11 m of latitude, enough to say the camera is
		// centred on the position.
		assertEquals(HOSPITAL_LAT, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(HOSPITAL_LNG, map.getCameraPosition().target.longitude, 1e-4);
		AppRun.until(() -> row(list, 0).contains("1路") && row(list, 0).contains("2站"));
		// Three minutes later on the bus clock; the loop below both advances the looper so the
		// refresh timer fires and sleeps in real time so the server's answer can come back, giving
		// up after 20 s.
		AppRun.clock(8, 3); // the 08:00 bus is one stop on: the next poll says so
		long end = System.currentTimeMillis() + 20000;
		while (!row(list, 0).contains("1站") && System.currentTimeMillis() < end) {
			AppRun.advance(100);
			Thread.sleep(100);
		}
		assertTrue(row(list, 0), row(list, 0).contains("1站"));
	}

	/** a tap (down, up) on the map at the marker */
	private static void tap(MapView view, Marker m) {
		// Projects the marker's LatLng to screen pixels so the touch lands on it.
		android.graphics.Point p = view.getMap().getProjection().toScreenLocation(m.getPosition());
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// 600 ms lets the map handle the tap and show the marker's info window.
		AppRun.advance(600);
	}

	/**
	 * First marker whose title begins with the prefix, or null, which lets until poll for a marker
	 * that is not drawn yet.
	 */
	private static Marker marker(AMap map, String title) {
		for (Marker m : map.getMapScreenMarkers())
			if (m.getTitle() != null && m.getTitle().startsWith(title))
				return m;
		return null;
	}

	@Test
	public void mapControlsAndMarkerPopups() throws Exception {
		MainActivity main = startAt(HOSPITAL_LAT, HOSPITAL_LNG, 8, 0);
		ListView list = list(main, "市医院");
		final MapView view = (MapView) main.findViewById(R.id.amap_view);
		final AMap map = view.getMap();
		// Zoom is read before the clicks: one plus gives zoom + 1, then two minus give zoom - 1,
		// and each check right after its click shows the change is immediate.
		float zoom = map.getCameraPosition().zoom;
		main.findViewById(R.id.map_plus_btn).performClick();
		assertEquals(zoom + 1, map.getCameraPosition().zoom, 0.01);
		main.findViewById(R.id.map_minus_btn).performClick();
		main.findViewById(R.id.map_minus_btn).performClick();
		assertEquals(zoom - 1, map.getCameraPosition().zoom, 0.01);
		// 1路 from the list: its stops and live buses are drawn
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Waits for both the route's far stop and a live bus, whose marker title begins with 上一站.
		AppRun.until(() -> marker(map, "汽车站") != null && marker(map, "上一站") != null);
		tap(view, marker(map, "汽车站"));
		assertTrue(AppRun.texts(view), AppRun.texts(view).contains("汽车站\n1路"));
		tap(view, marker(map, "上一站"));
		assertTrue(AppRun.texts(view), AppRun.texts(view).contains("速度"));
		// The locate button brings the camera back to the position after the taps above.
		main.findViewById(R.id.map_locate_btn).performClick();
		assertEquals(HOSPITAL_LAT, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(HOSPITAL_LNG, map.getCameraPosition().target.longitude, 1e-4);
	}

	@Test
	public void noNetworkNoticeThenPickedCityReloadsHome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection from its very start.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		list(main, "火车站");
		// 2500 ms lets the no-network notice appear in the notify layout.
		AppRun.advance(2500);
		View notify = main.findViewById(R.id.notify_content_layout);
		assertTrue(AppRun.texts(notify), AppRun.texts(notify).contains("网络不可用，请检查网络设置"));
		main.findViewById(R.id.error_action).performClick();
		// started pops the intent the error action fired, here the wireless settings screen.
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, AppRun.started(main).getAction());
		AppRun.advance(100);
		assertEquals("", AppRun.texts(notify));
		// the city picker, from the menu: 更多, 切换城市; with more cities, the hot ones first, each group by name
		for (SupportCity c : new SupportCity[] {
				new SupportCity(0, "芜湖市", "wuhu", "wh", 31.35, 118.43, true, "wh", "安徽省", 340000, "芜湖市", 340200, 553, ""),
				new SupportCity(0, "合肥市", "hefei", "hf", 31.82, 117.23, true, "hf", "安徽省", 340000, "合肥市", 340100, 551, ""),
				new SupportCity(0, "安庆市", "anqing", "aq", 30.54, 117.06, false, "aq", "安徽省", 340000, "安庆市", 340800, 556, "") })
			new SupportCityDbUtil(main).addSupportCity(c);
		// The menu items are found by tag: 更多 first opens the menu_more group, which holds 切换城市.
		main.findViewById(R.id.bt_menu).performClick();
		View menu = main.findViewById(R.id.menu_items);
		menu.findViewWithTag("more").performClick();
		main.findViewById(R.id.menu_more).findViewWithTag("changecity").performClick();
		AppRun.advance(1000);
		ListView cities = (ListView) main.findViewById(R.id.city_list);
		// 铜陵市 is not added here, so it comes from the city data the app already holds; of the
		// three added, 安庆市 is the one not marked hot and comes last.
		assertEquals("合肥市\n铜陵市\n芜湖市\n安庆市", AppRun.texts(cities).trim());
		// Row 1 is 铜陵市; list then waits for rows at that city's centre, and the picker's list
		// leaves the view tree.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		list(main, "人民广场"); // the picked city's centre
		assertTrue(main.findViewById(R.id.city_list) == null);
	}

	@Test
	public void emptyAnswerShowsNoStopsView() throws Exception {
		AppRun.startServer();
		// -1 gives empty nearby answers; the @After sets it back.
		AppRun.server.nearby = -1; // no stop is near any position
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		AppRun.until(() -> main.findViewById(R.id.no_nearbystop_error) != null
				&& main.findViewById(R.id.no_nearbystop_error).getVisibility() == View.VISIBLE);
		Thread.sleep(1000); // the answers to the app's retries (at the city centre) are empty too
		AppRun.advance(1000);
		// nearbyAsked counts the server's nearby requests; equal counts before and after another
		// 500 ms real and 1000 ms looper time show the retries have ended.
		int asked = AppRun.server.nearbyAsked.get();
		Thread.sleep(500);
		AppRun.advance(1000);
		assertEquals("the app stops asking", asked, AppRun.server.nearbyAsked.get());
		View none = main.findViewById(R.id.no_nearbystop_error);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lv_nearbystop).getVisibility());
		assertEquals("附近没有找到公交站点，下拉可重试", AppRun.texts(none).trim());
	}

	@Test
	public void leaveBeforeTheFirstAnswerThenComeBack() throws Exception {
		AppRun.clock(8, 0);
		AppRun.setPosition(AppRun.LAT, AppRun.LNG);
		// No startAt: the activity is built by hand without the GPS service, and clock has already
		// started the server.
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		Thread.sleep(1000); // the answer arrives; the screen is gone before it and the loading message are handled
		// Destroyed before the looper ran, so the answer and loading messages are handled only
		// after the screen is gone.
		left.pause().stop().destroy();
		// Those pending messages now run against the destroyed activity; the test passes only if
		// they do not throw and a fresh start still fills the list.
		AppRun.advance(1000);
		// This startAt also sets started, which the @After needs.
		list(startAt(AppRun.LAT, AppRun.LNG, 8, 0), "火车站");
	}

	/** a horizontal swipe over row i of the nearby list */
	private static void swipe(ListView list, int i, boolean right) {
		View r = list.getChildAt(i);
		// y is the row's vertical middle; x runs from 20 to 300 for a right swipe and from 300 to
		// 20 for a left one.
		float y = r.getTop() + r.getHeight() / 2f, from = right ? 20 : 300, to = right ? 300 : 20;
		long t = SystemClock.uptimeMillis();
		// Down, two moves and up over 150 ms, so the list sees a horizontal drag; the 500 ms
		// advance lets the row settle.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
		AppRun.advance(500);
	}

	private static int star(ListView list) {
		return list.getChildAt(0).findViewById(R.id.ns_fav).getVisibility();
	}

	@Test
	public void flipDirectionAndStarRouteKeptAfterRestart() throws Exception {
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		ListView list = list(main, "1路");
		// Row 0 first heads to 汽车站; a right swipe flips it to 火车站 and a left swipe stars the
		// route.
		assertTrue(row(list, 0), row(list, 0).contains("开往 汽车站"));
		swipe(list, 0, true);
		assertTrue(row(list, 0), row(list, 0).contains("开往 火车站"));
		assertEquals(View.INVISIBLE, star(list));
		swipe(list, 0, false);
		assertEquals(View.VISIBLE, star(list));
		// The @After's reset, run mid-test so the second start is a fresh one; it runs again at
		// the end on the new controller.
		leaveNoLocationBehind();
		MainActivity again = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		list = list(again, "1路");
		// The star survives the restart, so it is stored; the last left swipe removes it again.
		assertEquals(View.VISIBLE, star(list));
		swipe(list, 0, false);
		assertEquals(View.INVISIBLE, star(list));
	}

	/** the change-location popup's rows, after a tap on the header */
	private static ListView locations(MainActivity main) {
		// The header button opens the change-location popup, found as the application's latest
		// popup window.
		main.findViewById(R.id.bt_changeLocation).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) pop.getContentView().findViewById(R.id.lv_change_loc);
		// The popup's list is measured and laid out to 600 by 2000 by hand so it has a size before
		// its rows are used.
		rows.measure(0, 0);
		rows.layout(0, 0, 600, 2000);
		return rows;
	}

	private static void pick(ListView rows, int i) throws Exception {
		Thread.sleep(600); // the popup ignores taps within 500 ms of the last one
		// The row view comes from the adapter, with position and id both i.
		rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
		AppRun.advance(1000);
	}

	@Test
	public void changeLocationForNearby() throws Exception {
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		list(main, "火车站");
		// a point picked on the map: the map is moved under the pin, then confirmed
		pick(locations(main), 0);
		AMap map = ((MapView) main.findViewById(R.id.amap_view)).getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(BUS_STATION, 16));
		main.findViewById(R.id.pick_confirm).performClick();
		AppRun.advance(1000);
		ListView list = list(main, "方向\n汽车站"); // the rows at 汽车站, not those heading there
		assertEquals("汽车站", ((android.widget.TextView) main.findViewById(R.id.bt_changeLocation)).getText());
		// back to the current position
		pick(locations(main), 1);
		list(main, "方向\n火车站");
		assertEquals("当前位置", ((android.widget.TextView) main.findViewById(R.id.bt_changeLocation)).getText());
		// the picked point from the history
		ListView rows = locations(main);
		// Row 3 holds the point picked before, now kept in the history.
		assertEquals("汽车站", AppRun.texts(rows.getAdapter().getView(3, null, rows)).trim());
		pick(rows, 3);
		list(main, "方向\n汽车站");
		assertEquals("汽车站", ((android.widget.TextView) main.findViewById(R.id.bt_changeLocation)).getText());
	}

	@Test
	public void reportBusArrivedInRangeOnly() throws Exception {
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		ListView list = list(main, "火车站");
		list.getChildAt(0).findViewById(R.id.ns_bus_arrived).performClick();
		AppRun.advance(500);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("大侠，你确定1路公交车到达火车站站了吗？", AppRun.texts(pop.getContentView().findViewById(R.id.arriving_title)).trim());
		pop.getContentView().findViewById(R.id.arriving_sure).performClick();
		// The report goes to the server, so the test waits for the answer's toast.
		AppRun.until(() -> toast().equals("大侠，信息收到！"));
		assertEquals("已到站", AppRun.texts(list.getChildAt(0).findViewById(R.id.ns_arrival)).trim());
		// 1.6 km away at 市医院, the stop is out of range
		move(HOSPITAL_LAT, HOSPITAL_LNG);
		// Row 1 after the move still names 火车站, now too far for a report.
		list.getChildAt(1).findViewById(R.id.ns_bus_arrived).performClick();
		AppRun.advance(500);
		assertEquals("大侠，火车站离你太远了！莫非有千里眼？", toast());
	}

	@Test
	public void twoReportsAtOneStopShowOneMarker() throws Exception {
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 5, 0); // no bus runs yet: the route shows reports
		list(main, "火车站");
		// Calls BusServer.answer through reflection with the same arguments a rider's request
		// would carry; "0" is its answer for each report.
		Method answer = BusServer.class.getDeclaredMethod("answer", int.class, String[].class);
		answer.setAccessible(true);
		// two riders report a 1路 bus at 火车站
		assertEquals("0", answer.invoke(AppRun.server, 103, new String[] { "11", "1001", "1", "u7", "张三" }));
		assertEquals("0", answer.invoke(AppRun.server, 103, new String[] { "11", "1001", "1", "u9", "李四" }));
		// the header search: 线路查询, 1, 1路
		main.findViewById(R.id.bt_navigate).performClick();
		AppRun.advance(1000);
		main.findViewById(R.id.tv_query_route).performClick();
		AppRun.advance(500);
		((EditText) main.findViewById(R.id.et_route_search)).append("1");
		final ListView routes = (ListView) main.findViewById(R.id.lv_route_search);
		AppRun.until(() -> routes.getCount() > 0);
		routes.performItemClick(null, 0, 0);
		final AMap map = ((MapView) main.findViewById(R.id.amap_view)).getMap();
		AppRun.until(() -> marker(map, "1辆车到达火车站站") != null);
		AppRun.advance(1000);
		// Counts report markers: two reports at one stop must show as a single marker.
		int shown = 0;
		for (Marker m : map.getMapScreenMarkers())
			shown += m.getTitle() != null && m.getTitle().startsWith("1辆车到达") ? 1 : 0;
		assertEquals(1, shown);
	}

	@Test
	public void headerSearchAndTabsOpenTheirScreens() throws Exception {
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		list(main, "火车站");
		main.findViewById(R.id.bt_navigate).performClick();
		AppRun.advance(1000);
		// The header search opens its panel inside nearby_fragment_layout.
		View query = main.findViewById(R.id.nearby_fragment_layout);
		assertTrue(AppRun.texts(query), AppRun.texts(query).contains("线路查询"));
		query.findViewById(R.id.tab_me).performClick();
		assertEquals(MyActivity.class.getName(), AppRun.started(main).getComponent().getClassName());
		// Back, sent as a key down only, closes the panel, which then shows no text.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.advance(1000);
		assertEquals("", AppRun.texts(query));

		// started pops one intent at a time, so reading it right after each tap pairs the tap with
		// its screen.
		main.findViewById(R.id.tab_search).performClick();
		Intent search = AppRun.started(main);
		assertEquals(NewMainActivity.class.getName(), search.getComponent().getClassName());
		main.findViewById(R.id.tab_me).performClick();
		Intent me = AppRun.started(main);
		assertEquals(MyActivity.class.getName(), me.getComponent().getClassName());

		// Each target screen is built from its recorded intent to check its own tabs.
		NewMainActivity searchScreen = Robolectric.buildActivity(NewMainActivity.class, search).setup().get();
		assertTrue(AppRun.texts(searchScreen.findViewById(R.id.content_layout)).contains("线路查询"));
		searchScreen.findViewById(R.id.tab_nearby).performClick();
		assertEquals(MainActivity.class.getName(), AppRun.started(searchScreen).getComponent().getClassName());
		searchScreen.findViewById(R.id.tab_me).performClick();
		assertEquals(MyActivity.class.getName(), AppRun.started(searchScreen).getComponent().getClassName());

		MyActivity meScreen = Robolectric.buildActivity(MyActivity.class, me).setup().get();
		meScreen.findViewById(R.id.tab_nearby).performClick();
		assertEquals(MainActivity.class.getName(), AppRun.started(meScreen).getComponent().getClassName());
		meScreen.findViewById(R.id.tab_search).performClick();
		Intent s = AppRun.started(meScreen);
		assertEquals(NewMainActivity.class.getName(), s.getComponent().getClassName());
		// The Search tab on MyActivity passes the extra tag with value query.
		assertEquals("query", s.getStringExtra("tag"));
	}

	private static void back(MainActivity main) {
		// Only the key down is sent, straight to onKeyDown, unlike a device press.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.advance(100);
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		list(main, "火车站");
		back(main);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		// The second Back, 100 ms after the first, finishes the activity.
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitWithOpenAlarmStartsAlarmService() throws Exception {
		MainActivity main = startAt(AppRun.LAT, AppRun.LNG, 8, 0);
		list(main, "火车站");
		AlarmStop alarm = new AlarmStop(); // a get-off alarm set earlier, switched on
		alarm.setStopId(1008);
		alarm.setStopName("汽车站");
		alarm.setRouteId(11);
		alarm.setRouteName("1路");
		alarm.setCityCode("hfbus");
		alarm.setSwitcher(true);
		// A switched-on alarm stored straight in the database, as if set earlier.
		new AlarmMgmtDbUtils(main).addAlarm(alarm);
		back(main);
		// With the alarm on, the second Back shows a notice instead of finishing.
		back(main);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(notice.getWindow().getDecorView()).contains("您设置了到站提醒"));
		assertFalse(main.isFinishing());
		// The positive button starts AlarmService and only then lets the activity finish.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.advance(100);
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
