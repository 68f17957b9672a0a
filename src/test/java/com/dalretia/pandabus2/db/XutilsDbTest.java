/*
 * Robolectric tests of the app's SQLite layer. Each test drives BespeakDb, NavigationFavoriteDb or
 * PBDBUtils through save, query, update and delete, then reads the rows back through the same
 * classes to check ids, columns and counts.
 */
package com.dalretia.pandabus2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalretia.pandabus2.vo.BespeakVo;
import com.dalretia.pandabus2.vo.NavigationFavorite;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XutilsDbTest {

	private Application app;

	@Before
	public void freshDatabase() throws Exception {
		// PBDBUtils keeps its DbUtils in a static; each test opens its own on the new app.
		Field f = PBDBUtils.class.getDeclaredField("utils");
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds an unsaved BespeakVo whose route name is the route id followed by 路, so 12 gives
	 * "12路". All other fields except the enable flag are the same for every row, so tests tell
	 * rows apart by route id or enable.
	 */
	private static BespeakVo bespeak(int routeId, int enable) {
		BespeakVo vo = new BespeakVo();
		vo.setRouteId(routeId);
		vo.setRouteName(routeId + "路");
		vo.setStopId(3000000001L);
		vo.setRepeat("12345");
		vo.setTime("07:30");
		vo.setIsEnable(enable);
		return vo;
	}

	@Test
	public void savedBespeakGetsIdAndIsFoundAndDeletedById() {
		BespeakDb db = new BespeakDb(app);
		BespeakVo a = bespeak(12, 1);
		BespeakVo b = bespeak(15, 0);
		db.saveBespeak(a);
		db.saveBespeak(b);
		// The test expects saveBespeak to write the generated id back into the passed object, with
		// ids above 0 that grow with each save.
		assertTrue(a.getId() > 0 && b.getId() > a.getId());

		BespeakVo found = db.getBespeakById(b.getId());
		assertEquals("15路", found.getRouteName());
		// 3000000001 is above the int maximum 2147483647, so this checks that the column keeps a
		// full long.
		assertEquals(3000000001L, found.getStopId());
		assertEquals("12345", found.getRepeat());
		assertEquals(2, db.getBespeakList().size());

		db.deleteBespeak(a.getId());
		// After a delete, a lookup by the removed id is expected to give null rather than throw.
		assertNull(db.getBespeakById(a.getId()));
		assertEquals(1, db.getBespeakList().size());
	}

	@Test
	public void findFirstMatchesWhereAndUpdateWritesOnlyNamedColumns() throws Exception {
		BespeakDb db = new BespeakDb(app);
		BespeakVo a = bespeak(12, 0);
		BespeakVo b = bespeak(15, 1);
		db.saveBespeak(a);
		db.saveBespeak(b);
		assertEquals(a.getId(), db.getBespeakByRoute(12).getId());
		assertEquals(b.getId(), db.getBespeakByEnable(1).getId());
		// A route with no row gives null instead of an exception.
		assertNull(db.getBespeakByRoute(99));

		// updateEnable is expected to leave no row with enable 1; b was the only such row.
		db.updateEnable();
		assertNull(db.getBespeakByEnable(1));
		db.updateSpeakDate(a.getId(), "20240102");
		assertEquals("20240102", db.getBespeakById(a.getId()).getLastAlertDate());

		a.setRouteName("changed");
		a.setLastAlertDate("20240103");
		// Only the named column lastAlertDate is written, so the in-memory routeName change never
		// reaches the row, as the next two asserts check.
		PBDBUtils.getInstance(app).update(a, WhereBuilder.b("id", "=", a.getId()), "lastAlertDate");
		BespeakVo stored = db.getBespeakById(a.getId());
		assertEquals("20240103", stored.getLastAlertDate());
		assertEquals("12路", stored.getRouteName());
	}

	@Test
	public void favoritesAreListedPerCityAndDeletedByUuidOrEntity() throws Exception {
		NavigationFavoriteDb db = new NavigationFavoriteDb(app);
		String[] uuids = new String[3];
		for (int i = 0; i < 3; i++) {
			NavigationFavorite nf = new NavigationFavorite();
			// Two favourites go to hfbus and one to other, so the per-city lists should hold 2 and
			// 1.
			nf.setCityCode(i < 2 ? "hfbus" : "other");
			nf.setFromAddress("from" + i);
			nf.setFromLat(30.945439);
			nf.setTaxiCost(12.5f);
			// saveFavorite returns the uuid it stored, and uuids keeps them in save order for the
			// order check below.
			uuids[i] = db.saveFavorite(nf);
		}
		List<NavigationFavorite> list = db.getNavigationByCityCode("hfbus");
		assertEquals(2, list.size());
		assertEquals(uuids[0], list.get(0).getUuid());
		// The delta of 1e-9 means latitude must come back with no float loss.
		assertEquals(30.945439, list.get(0).getFromLat(), 1e-9);

		db.deleteFavorite(uuids[0]);
		list = db.getNavigationByCityCode("hfbus");
		assertEquals(1, list.size());
		// This deletes by an entity read from the database rather than by uuid.
		db.deleteById(list.get(0));
		assertTrue(db.getNavigationByCityCode("hfbus").isEmpty());
		assertEquals(1, db.getNavigationByCityCode("other").size());
	}
}
