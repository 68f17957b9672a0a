/*
 * Exercises three database helpers against the Robolectric application: favourite routes and
 * favourite stops, both filtered by city code, and a location history. Each test adds records,
 * reads them back field by field, removes them where the helper allows it, and closes its helper
 * at the end.
 */
package com.dalretia.pandabus2.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus2.vo.FavoriteStop;
import com.dalretia.pandabus2.vo.LocationHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavouriteAndHistoryDbTest {

	@Test
	public void favouriteRoutesAreKeptPerCityAndRemoved() {
		FavrouteMgmtDbUtil db = new FavrouteMgmtDbUtil(RuntimeEnvironment.getApplication());
		RouteInfo info = new RouteInfo();
		info.setRouteId(12);
		info.setRouteName("12路");
		info.setDestination("火车站");
		// The city code is part of the key, so the same route id under another code is not found.
		db.addFavRoute(info, "hfbus");

		assertNotNull(db.getFavoriteRoute(12, "hfbus"));
		assertNull(db.getFavoriteRoute(12, "other"));
		List<RouteInfo> routes = db.getFavoriteRoutes("hfbus").getRoutes();
		assertEquals(1, routes.size());
		assertEquals(12, routes.get(0).getRouteId());
		assertEquals("火车站", routes.get(0).getDestination());

		// After removal the single lookup gives null, while the list is empty rather than null.
		db.delFavRoute(12, "hfbus");
		assertNull(db.getFavoriteRoute(12, "hfbus"));
		assertTrue(db.getFavoriteRoutes("hfbus").getRoutes().isEmpty());
		db.closeDataBase();
	}

	@Test
	public void favouriteStopsAreKeptFoundByIdAndRemoved() {
		FavstopMgmtDbUtil db = new FavstopMgmtDbUtil(RuntimeEnvironment.getApplication());
		FavoriteStop stop = new FavoriteStop();
		stop.setStopId(301);
		stop.setStopName("市政府");
		stop.setSequence(4);
		stop.setLatitude(30.94);
		stop.setLongitude(117.81);
		stop.setRouteId(12);
		stop.setRouteName("12路");
		stop.setDestination("火车站");
		stop.setCityCode("hfbus");
		// Every field is set, so the read-back can check that name, sequence and longitude come
		// back unchanged.
		db.addFavStop(stop);

		FavoriteStop found = db.getFavoriteStopById(301);
		assertEquals("市政府", found.getStopName());
		assertEquals(4, found.getSequence());
		assertEquals(117.81, found.getLongitude(), 1e-9);
		assertEquals(1, db.getFavoriteStops("hfbus").size());
		// Stops are filtered by the city code stored on the stop, and another code gives an empty
		// list, not null.
		assertTrue(db.getFavoriteStops("other").isEmpty());

		// Removal takes stop ids as an array of strings.
		db.delFavStop(new String[] { "301" });
		assertNull(db.getFavoriteStopById(301));
		assertTrue(db.getFavoriteStops("hfbus").isEmpty());
		db.closeDataBase();
	}

	@Test
	public void locationHistoryKeepsThreeNewestWithoutDuplicates() {
		LocationHistoryDbUtil db = new LocationHistoryDbUtil(RuntimeEnvironment.getApplication());
		for (String place : new String[] { "A", "B", "C", "D" }) {
			// Each new location makes add return a positive value.
			assertTrue(db.add(history(place)) > 0);
		}
		// A location already kept makes add return 0, and it is not stored twice.
		assertEquals(0, db.add(history("B")));

		List<LocationHistory> list = db.getAll();
		// Four distinct places and a repeated B leave D, C and B, newest first. A, the oldest, is
		// dropped, and the rejected B keeps its old place instead of moving to the front.
		assertEquals(3, list.size());
		assertEquals("D", list.get(0).getLocation());
		assertEquals("B", list.get(2).getLocation());
		assertEquals("hfbus", list.get(0).getCityCode());
		// The coordinates and city code set in history are read back too.
		assertEquals(30.945439, list.get(0).getLatitude(), 1e-9);
		db.closeConnection();
	}

	/**
	 * Every entry shares the same city and coordinates, so only the location name tells entries
	 * apart.
	 */
	private LocationHistory history(String place) {
		LocationHistory his = new LocationHistory();
		his.setLocation(place);
		his.setCity("铜陵市");
		his.setCityCode("hfbus");
		his.setLatitude(30.945439);
		his.setLongitude(117.812085);
		return his;
	}
}
