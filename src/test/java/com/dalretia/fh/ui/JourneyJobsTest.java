package com.dalretia.fh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus2.db.FavrouteMgmtDbUtil;
import com.dalretia.pandabus2.fragments.NaviDescriptionFragment;
import com.dalretia.pandabus2.map.entity.PBWalkPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Journey planning from the Search tab, following and saving a plan, and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class JourneyJobsTest {

	/** places in the stand-in city: 汽车站 far from my location (by 火车站), 长江路口 near it, one far from any stop;
	 * 大学城 and 滨江公园, which no line joins */
	private static final double[] BUS_STATION = { 30.953533, 117.841411 }, NEAR = { 30.942741, 117.795327 },
			NOWHERE = { 31.02, 117.95 }, UNIVERSITY = { 30.962525, 117.79428 }, RIVER_PARK = { 30.922957, 117.80999 };

	private NewMainActivity search;

	/** home, the Search tab, then its journey entry */
	private void openJourney() throws Exception {
		final MainActivity main = AppRun.launch().get();
		AppRun.until(() -> main.findViewById(R.id.tab_search) != null);
		main.findViewById(R.id.tab_search).performClick();
		search = open(main, NewMainActivity.class);
		search.findViewById(R.id.tv_query_navi).performClick();
		AppRun.advance(500);
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = AppRun.started(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** taps a row, moves the picker's map to the place (as a drag would) and confirms */
	private void pick(int row, double[] at) throws Exception {
		Thread.sleep(600); // the rows ignore taps within 500 ms of the last
		search.findViewById(row).performClick();
		AppRun.advance(500);
		map(search).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(at[0], at[1]), 16));
		search.findViewById(R.id.pick_confirm).performClick();
		AppRun.advance(1500);
	}

	private static com.amap.api.maps.AMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.amap_view)).getMap();
	}

	private static View text(View group, String text) {
		ViewGroup g = (ViewGroup) group;
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof TextView && text.equals(((TextView) g.getChildAt(i)).getText().toString()))
				return g.getChildAt(i);
		return null;
	}

	private String plans() {
		return AppRun.texts(search.findViewById(R.id.lv_navi_search));
	}

	/** plans a far trip and opens its first plan */
	private void followPlan() throws Exception {
		openJourney();
		pick(R.id.rl_switch_to, BUS_STATION);
		openFirstPlan();
	}

	/** the first plan of the list (row 0 is its header) */
	private void openFirstPlan() throws Exception {
		Thread.sleep(600); // the list shares the rows' 500 ms guard
		((ListView) search.findViewById(R.id.lv_navi_search)).performItemClick(null, 1, 0);
		AppRun.advance(2000);
	}

	/** 我 → 我的收藏, from the Search screen */
	private MyFavActivity favourites() {
		search.findViewById(R.id.tab_me).performClick();
		MyActivity me = open(search, MyActivity.class);
		me.findViewById(R.id.my_fav).performClick();
		return open(me, MyFavActivity.class);
	}

	/** Back pressed and released, as a device sends it */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.advance(1000);
	}

	private void savePlan() throws Exception {
		Thread.sleep(600); // the function button ignores taps within 500 ms
		search.findViewById(R.id.navi_function).performClick();
		AppRun.advance(1000);
		search.findViewById(R.id.navi_collection).performClick();
		AppRun.advance(1000);
	}

	@Test
	public void planFarByBusSwapThenNearOnFoot() throws Exception {
		openJourney();
		pick(R.id.rl_switch_to, BUS_STATION);
		assertTrue(plans(), plans().startsWith("1路\n7站 · 步行"));
		search.findViewById(R.id.alter_location).performClick();
		AppRun.advance(1500);
		assertTrue(search.findViewById(R.id.rl_switch_from).getTranslationY() > 0);
		assertTrue(search.findViewById(R.id.rl_switch_to).getTranslationY() < 0);
		// the upper row now is the start; a start near my location gives a walk
		pick(R.id.rl_switch_to, NEAR);
		assertTrue(plans(), plans().startsWith("步行\n步行"));
	}

	@Test
	public void tripWithOneChangeNamesBothLines() throws Exception {
		openJourney();
		pick(R.id.rl_switch_from, UNIVERSITY);
		pick(R.id.rl_switch_to, RIVER_PARK);
		assertTrue(plans(), plans().startsWith("3路⇨2路\n换乘1次 · 6站") && plans().contains("8路⇨2路\n换乘1次 · 7站"));
		openFirstPlan();
		String steps = AppRun.texts(search.findViewById(R.id.detail_fragment_layout));
		assertTrue(steps, steps.contains("乘坐3路(大学城--螺蛳山)\n在市一中下车（2站）\n乘坐2路(铜官山--滨江公园)\n在滨江公园下车（4站）"));
		// saved, its row counts the change and the stations as the list does
		savePlan();
		String saved = AppRun.texts(favourites().findViewById(R.id.fav_list));
		assertTrue(saved, saved.contains("终点:滨江公园\n换乘1次 · 6站"));
	}

	@Test
	public void tripWithNoPlanShowsNoResultHeader() throws Exception {
		openJourney();
		pick(R.id.rl_switch_to, NOWHERE);
		assertEquals("找不到合适的换乘方案\n", plans());
	}

	@Test
	public void followPlanStepsMapAndToggle() throws Exception {
		followPlan();
		String steps = AppRun.texts(search.findViewById(R.id.detail_fragment_layout));
		assertTrue(steps, steps.contains("步行到火车站") && steps.contains("乘坐1路(火车站--汽车站)")
				&& steps.contains("在汽车站下车（7站）"));
		String marks = "";
		for (Marker m : map(search).getMapScreenMarkers())
			marks += m.getTitle() + "\n";
		assertTrue(marks, marks.contains("起点\n") && marks.contains("终点\n") && marks.contains("火车站"));
		// the text panel is open over the map, its tools hidden; 文字/地图 toggles
		View zoom = search.findViewById(R.id.map_plus_btn), toggle = text(search.findViewById(R.id.nv_card), "文字/地图");
		assertEquals(View.GONE, zoom.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, zoom.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, zoom.getVisibility());
		// 功能 → 分享: the share service's answer (the stand-in cancels)
		Thread.sleep(600);
		search.findViewById(R.id.navi_function).performClick();
		AppRun.advance(1000);
		search.findViewById(R.id.navi_share).performClick();
		AppRun.advance(100);
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savePlanTwiceSaysSavedAndAPlanOfTheSwappedTripSaves() throws Exception {
		followPlan();
		savePlan();
		assertEquals(View.VISIBLE, search.findViewById(R.id.navi_fav_added).getVisibility());
		savePlan();
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		// one Back: the list again, the ends swapped: plan 1 of the new list
		back(search);
		assertFalse(search.isFinishing());
		search.findViewById(R.id.alter_location).performClick();
		AppRun.advance(1500);
		openFirstPlan();
		savePlan();
		assertEquals(View.VISIBLE, search.findViewById(R.id.navi_fav_added).getVisibility());
		// both saved, each with its own start (my location named where the app places it: no fix yet, the city centre)
		String saved = AppRun.texts(favourites().findViewById(R.id.fav_list));
		assertTrue(saved, saved.contains("起点:人民广场\n终点:汽车站\n7站 · 步行") && saved.contains("起点:汽车站\n终点:人民广场"));
	}

	@Test
	public void favouritesOpenAndDelete() throws Exception {
		followPlan();
		savePlan();
		FavrouteMgmtDbUtil db = new FavrouteMgmtDbUtil(search); // as the nearby list's swipe saves it
		db.addFavRoute(new RouteInfo("21:2路:滨江公园"), "hfbus");
		db.closeDataBase();
		final MyFavActivity fav = favourites();
		final ListView list = (ListView) fav.findViewById(R.id.fav_list);
		assertTrue(AppRun.texts(list), AppRun.texts(list).contains("终点:汽车站"));
		list.performItemClick(null, 0, 0);
		AppRun.advance(2000);
		String steps = AppRun.texts(fav.findViewById(R.id.detail_fragment_layout));
		assertTrue(steps, steps.contains("乘坐1路(火车站--汽车站)"));
		back(fav); // one press closes the plan, not the screen
		assertFalse(fav.isFinishing());
		// the 线路 tab (a tab tap selects it; Robolectric's TabHost keeps no tab views)
		((TabHost) fav.findViewById(R.id.fav_tab_host)).setCurrentTab(1);
		assertTrue(AppRun.texts(list), AppRun.texts(list).contains("2路\n开往 滨江公园 方向"));
		Thread.sleep(600); // taps within 500 ms are ignored
		list.performItemClick(null, 0, 0);
		AppRun.until(() -> fav.findViewById(R.id.rd_title) != null
				&& "2路".equals(((TextView) fav.findViewById(R.id.rd_title)).getText().toString()));
		back(fav);
		assertFalse(fav.isFinishing());
		int rows = list.getCount();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("确定删除该收藏线路吗？"));
		confirm.findViewById(R.id.yesButton).performClick();
		assertEquals(rows - 1, list.getCount());
		assertFalse(AppRun.texts(list).contains("2路"));
	}

	@Test
	public void aPlanPageTheSystemRecreatesKeepsItsPlan() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		PBWalkPath walk = new PBWalkPath();
		walk.setDistance(356);
		walk.setDuration(300);
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, NaviDescriptionFragment.newInstance(0, null, walk, false, false)).commit();
		host.recreate(); // as after a rotation
		AppRun.advance(100);
		String page = AppRun.texts(host.get().findViewById(android.R.id.content));
		assertTrue(page, page.contains("步行350米"));
	}
}
