package com.dalretia.fh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dalretia.fhbus.ui.hefei.R;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.CityData;
import standin.server.BusServer;

/** Route search, route detail, its function panel and stop search (J10-J13), as a new user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private NewMainActivity search;

	/** home, the Search tab, then the screen the tab asked for */
	private NewMainActivity openSearch() throws Exception {
		final MainActivity main = AppRun.launch().get();
		final ListView list = (ListView) main.findViewById(R.id.lv_nearbystop);
		AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		main.findViewById(R.id.tab_search).performClick();
		Intent i = AppRun.started(main);
		assertEquals(NewMainActivity.class.getName(), i.getComponent().getClassName());
		return search = Robolectric.buildActivity(NewMainActivity.class, i).setup().get();
	}

	/** the route entry of the Search tab, the keyword typed letter by letter */
	private ListView searchRoute(String key) throws Exception {
		openSearch().findViewById(R.id.tv_query_route).performClick();
		AppRun.advance(100);
		type((EditText) search.findViewById(R.id.et_route_search), key);
		return (ListView) search.findViewById(R.id.lv_route_search);
	}

	private static void type(EditText et, String key) {
		for (char c : key.toCharArray())
			et.append(String.valueOf(c));
	}

	private static String row(CityData.Route r) {
		return r.name + "\n开往 " + r.destination() + " 方向\n";
	}

	/** the running hours as the cards show them */
	private static String hours(CityData.Route r) {
		return r.first.substring(0, 2) + ":" + r.first.substring(2) + "-" + r.last.substring(0, 2) + ":" + r.last.substring(2);
	}

	/** the route detail's stop list shows the route's stops in order */
	private static void assertStops(Activity a, CityData.Route r) {
		String shown = AppRun.texts(a.findViewById(R.id.rd_stop_list));
		int at = 0;
		for (CityData.Stop s : r.stops)
			assertTrue(shown, (at = shown.indexOf("\n" + s.name, at)) >= 0);
	}

	private static boolean listed(Activity a, int count) {
		ListView l = (ListView) a.findViewById(R.id.rd_stop_list);
		return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
	}

	/** the stand-in server's answer to command cmd */
	private static String ask(int cmd, String... payload) throws Exception {
		Method m = BusServer.class.getDeclaredMethod("answer", int.class, String[].class);
		m.setAccessible(true);
		return (String) m.invoke(AppRun.server, cmd, payload);
	}

	private static List<String> markers(Activity a) {
		List<String> l = new ArrayList<String>();
		for (Marker m : ((MapView) a.findViewById(R.id.amap_view)).getMap().getMapScreenMarkers())
			l.add(m.getTitle());
		return l;
	}

	/** bus markers: titled with the stop last passed */
	private static int buses(Activity a) {
		int n = 0;
		for (String t : markers(a))
			n += t != null && t.startsWith("上一站：") ? 1 : 0;
		return n;
	}

	private static int polylines(Activity a) throws Exception {
		Field f = AMap.class.getDeclaredField("polylines");
		f.setAccessible(true);
		return ((List<?>) f.get(((MapView) a.findViewById(R.id.amap_view)).getMap())).size();
	}

	/** the map/list switch under the route cards */
	private static View listMapSwitch(Activity a) {
		ViewGroup swipe = (ViewGroup) a.findViewById(R.id.rl_swipe);
		for (int i = 0; i < swipe.getChildCount(); i++)
			if (swipe.getChildAt(i) instanceof TextView && "列表/地图".contentEquals(((TextView) swipe.getChildAt(i)).getText()))
				return swipe.getChildAt(i);
		throw new AssertionError("no list/map switch");
	}

	@Test
	public void routeSearchUpdatesAsTypedAndOpensDetail() throws Exception {
		final ListView list = searchRoute("路");
		final List<CityData.Route> all = CityData.get().findRoutes("路");
		AppRun.until(() -> list.getCount() == all.size());
		((EditText) search.findViewById(R.id.et_route_search)).getText().insert(0, "3");
		final List<CityData.Route> three = CityData.get().findRoutes("3路");
		AppRun.until(() -> list.getCount() == three.size());
		String shown = AppRun.texts(list);
		for (CityData.Route r : three)
			assertTrue(shown, shown.contains(row(r)));

		list.performItemClick(null, 0, 0);
		AppRun.until(() -> listed(search, three.get(0).stops.size()));
		assertEquals(three.get(0).name, ((TextView) search.findViewById(R.id.rd_title)).getText().toString());
		assertStops(search, three.get(0));
		// 切换方向, then back at once: nothing of the detail runs on after it has gone
		tapInPanel(R.id.func_direction);
		leave(search);
		Thread.sleep(1000); // time for an answer to a late direction request
		AppRun.advance(1000);
	}

	@Test
	public void unknownRouteKeywordSaysNotFound() throws Exception {
		assertTrue(CityData.get().findRoutes("99").isEmpty());
		ListView list = searchRoute("99");
		AppRun.until(() -> "未找到相关线路".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
	}

	@Test
	public void routeDetailShowsLineBusesCardsWalkAndRefreshes() throws Exception {
		AppRun.startServer();
		AppRun.clock(8, 0);
		final MainActivity main = AppRun.launch().get();
		final ListView nearby = (ListView) main.findViewById(R.id.lv_nearbystop);
		AppRun.until(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0);
		// the first nearby row: 1路 at 火车站, whose down direction (12) ends there
		final CityData.Route up = CityData.get().route(11), down = CityData.get().route(12);
		assertTrue(AppRun.texts(nearby).startsWith(up.name + "\n"));
		nearby.performItemClick(nearby.getAdapter().getView(0, null, nearby), 0, 0);
		AppRun.until(() -> listed(main, up.stops.size()));
		final ViewPager pager = (ViewPager) main.findViewById(R.id.rd_pager);
		pager.setCurrentItem(1);
		AppRun.advance(500);
		// live data of 12 at 火车站 (1001), its 8th stop
		final String[] gld = ask(93, "12", "1001", "8").split(";");
		AppRun.until(() -> AppRun.texts(main.findViewById(R.id.rd_stop_list)).startsWith("1\n" + down.stops.get(0).name)
				&& buses(main) == gld.length - 1);
		List<String> titles = markers(main);
		for (CityData.Stop s : down.stops)
			assertTrue(titles + "", titles.contains(s.name));
		assertTrue("route line and walk path", polylines(main) >= 2);
		assertStops(main, down);
		assertTrue(AppRun.texts(pager.findViewById(1)).contains("\n" + gld[0].substring(1) + "\n站"));
		String cards = AppRun.texts(pager);
		assertTrue(cards, cards.contains("开往 " + up.destination() + " 方向") && cards.contains("开往 " + down.destination() + " 方向")
				&& cards.contains(hours(down)) && cards.contains(down.price + "元"));

		// the list/map switch folds the stop list away and gives the map its controls
		assertEquals(View.GONE, main.findViewById(R.id.map_plus_btn).getVisibility());
		listMapSwitch(main).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.map_plus_btn).getVisibility());

		// the buses move on; the next poll of the timer shows it
		AppRun.clock(8, 4);
		final String now = ask(93, "12", "1001", "8").split(";")[0].substring(1);
		assertNotEquals(gld[0].substring(1), now);
		Thread.sleep(10000);
		AppRun.until(() -> AppRun.texts(pager.findViewById(1)).contains("\n" + now + "\n站"));

		leave(main);
		assertTrue(nearby.isShown());
	}

	/** back out of the route detail, which stops its live timer */
	private static void leave(Activity a) throws Exception {
		Thread.sleep(510);
		a.findViewById(R.id.rd_back).performClick();
		AppRun.advance(1000);
		assertNull(a.findViewById(R.id.rd_title));
	}

	/** a function-panel entry: the panel drops down, then the entry is tapped */
	private void panel(int id) throws Exception {
		tapInPanel(id);
		AppRun.advance(500);
	}

	private void tapInPanel(int id) throws Exception {
		Thread.sleep(510);
		search.findViewById(R.id.btn_function).performClick();
		AppRun.advance(500);
		search.findViewById(id).performClick();
	}

	@Test
	public void functionPanelFavouritesReversesAndToggles() throws Exception {
		final ListView list = searchRoute("1");
		final List<CityData.Route> found = CityData.get().findRoutes("1");
		AppRun.until(() -> list.getCount() == found.size());
		list.performItemClick(null, 0, 0);
		final CityData.Route r = found.get(0), back = CityData.get().route(r.reverseId);
		AppRun.until(() -> listed(search, r.stops.size()));

		panel(R.id.func_route);
		assertEquals(r.name + "收藏成功", ShadowToast.getTextOfLatestToast());
		panel(R.id.func_route);
		assertEquals(r.name + "已收藏", ShadowToast.getTextOfLatestToast());
		CityData.Stop near = r.stops.get(0);
		for (CityData.Stop s : r.stops)
			if (CityData.distance(AppRun.LAT, AppRun.LNG, s.lat, s.lng) < CityData.distance(AppRun.LAT, AppRun.LNG, near.lat, near.lng))
				near = s;
		panel(R.id.func_stop);
		assertEquals(near.name + "站收藏成功", ShadowToast.getTextOfLatestToast());

		panel(R.id.func_direction);
		AppRun.until(() -> AppRun.texts(search.findViewById(R.id.rd_stop_list)).startsWith("1\n" + back.stops.get(0).name));
		assertStops(search, back);
		// the card follows: the reversed line from end to end, its hours and price (one decimal)
		ViewPager pager = (ViewPager) search.findViewById(R.id.rd_pager);
		String card = AppRun.texts(pager.findViewById(pager.getCurrentItem()));
		assertTrue(card, card.startsWith(back.stops.get(0).name + "-" + back.destination() + "\n") && card.contains(hours(back))
				&& card.contains(back.price + ".0元"));

		panel(R.id.func_mode);
		assertEquals(View.VISIBLE, search.findViewById(R.id.map_plus_btn).getVisibility());
		Thread.sleep(510);
		search.findViewById(R.id.btn_function).performClick();
		AppRun.advance(500);
		assertEquals("列表模式", ((TextView) search.findViewById(R.id.func_mode)).getText().toString());
		leave(search);
	}

	@Test
	public void stopSearchListsRoutesAndOpensOne() throws Exception {
		openSearch().findViewById(R.id.tv_query_stop).performClick();
		Intent i = AppRun.started(search);
		assertEquals(StopQueryActivity.class.getName(), i.getComponent().getClassName());
		final StopQueryActivity sq = Robolectric.buildActivity(StopQueryActivity.class, i).setup().get();
		// a volume key is left to the system
		assertFalse(sq.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		EditText et = (EditText) sq.findViewById(R.id.et_stop_search);
		type(et, "码头");
		AppRun.until(() -> "未找到相关站点".equals(ShadowToast.getTextOfLatestToast()));

		et.setText("");
		type(et, "人民");
		final ListView stops = (ListView) sq.findViewById(R.id.lv_stop_search);
		final CityData.Stop stop = CityData.get().findStops("人民").get(0);
		AppRun.until(() -> AppRun.texts(stops).equals(stop.name + "\n"));
		stops.performItemClick(null, 0, 0);
		AppRun.until(() -> sq.findViewById(R.id.gsrl_list) != null);
		final ListView routes = (ListView) sq.findViewById(R.id.gsrl_list);
		String shown = AppRun.texts(routes);
		List<CityData.Route> through = CityData.get().routesThrough(stop.id);
		assertEquals(through.size(), routes.getCount());
		for (CityData.Route r : through)
			assertTrue(shown, shown.contains(row(r)));

		final CityData.Route r = through.get(1);
		routes.performItemClick(null, 1, 0);
		AppRun.until(() -> listed(sq, r.stops.size()));
		assertEquals(r.name, ((TextView) sq.findViewById(R.id.rd_title)).getText().toString());
		// the stop's row gives its distance from my position
		String far = String.format("%.1f公里", CityData.distance(AppRun.LAT, AppRun.LNG, stop.lat, stop.lng) / 1000);
		assertTrue(AppRun.texts(sq.findViewById(R.id.rd_stop_list)).contains(stop.name + "  " + far));
		assertStops(sq, r);

		// back to the routes, back to the search; the empty input shows the stop searched
		sq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.advance(1000);
		assertTrue(routes.isShown());
		sq.findViewById(R.id.gsrl_back).performClick();
		AppRun.advance(1000);
		et.setText("");
		assertEquals(stop.name + "\n清除搜索历史\n", AppRun.texts(stops) + AppRun.texts(sq.findViewById(R.id.clear_search_history)));

		// a stop tapped, then the input cleared before its routes come: the routes are still that stop's
		type(et, "市");
		final List<CityData.Stop> found = CityData.get().findStops("市");
		AppRun.until(() -> stops.getCount() == found.size());
		Thread.sleep(510); // the list ignores taps within 500 ms
		stops.performItemClick(null, 2, 0);
		et.setText("");
		AppRun.until(() -> sq.findViewById(R.id.gsrl_title) != null);
		assertEquals(found.get(2).name, ((TextView) sq.findViewById(R.id.gsrl_title)).getText().toString());
		assertEquals(CityData.get().routesThrough(found.get(2).id).size(), ((ListView) sq.findViewById(R.id.gsrl_list)).getCount());
	}
}
