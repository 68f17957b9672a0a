/*
 * Feeds hand-written reply strings to the client-side reply parsers and reads the value objects
 * back through their getters. Records in a reply are split on ";" and fields on ":" (or "," inside
 * stop lists), so each assertion checks that a field is taken from the right position. An empty
 * reply makes RGNS_V1, RGSL_V1 and RGRL_V1 return null lists, and RGRRS_V1 a null route, rather
 * than empty ones. Every test builds its own parser instances, so nothing is shared between tests.
 */
package com.dalretia.pandabus.protocol.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.PersonInfo;
import com.dalretia.pandabus.protocol.vo.ReporterBusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsersTest {

	@Test
	public void recordListsParseAndEmptyMeansNone() {
		RGNS_V1 gns = new RGNS_V1();
		// Two ";"-separated records. The first ends in an empty field and the second has an extra
		// trailing "2", yet both parse. The assertions read route id 12 from field 1, stop id 1001
		// from field 3, distance 120 from field 11 and "l2" from field 14.
		gns.createProtocolWithString("12:1路:1001:1:火车站:大学城:31.86:117.28:31.861:117.281:120:0:1:l2:0600:2130:"
				+ ";13:1路:1003:3:大学城:火车站:31.87:117.29:31.871:117.291:300:0:0:n0:0600:2130:2");
		NearbyStopInfo n = gns.getGnsList().get(0);
		assertEquals(12L, n.getRouteId());
		assertEquals(1001L, n.getStopId());
		assertEquals(120, n.getDistance());
		assertTrue(n.isLive());
		assertEquals("l2", n.getArrivalTime());
		assertEquals("n0", gns.getGnsList().get(1).getArrivalTime());

		RGSL_V1 gsl = new RGSL_V1();
		gsl.createProtocolWithString("1001:火车站:31.86:117.28;1003:大学城:31.87:117.29");
		assertEquals("大学城", gsl.getStops().get(1).getStopName());
		RGRL_V1 grl = new RGRL_V1();
		grl.createProtocolWithString("12:1路:大学城");
		assertEquals(12L, grl.getRoutes().get(0).getRouteId());
		assertEquals("大学城", grl.getRoutes().get(0).getDestination());
		RGSRL_V1 gsrl = new RGSRL_V1();
		gsrl.createProtocolWithString("12:1路:大学城:1001:1:31.86:117.28");
		// Asserts the concrete ArrayList type, not only the contents.
		assertTrue(gsrl.getRoutes() instanceof ArrayList);
		assertEquals("1路", gsrl.getRoutes().get(0).getRouteName());

		// The same instances are fed an empty reply, and the lists parsed earlier give way to
		// null, not to empty lists.
		gns.createProtocolWithString("");
		gsl.createProtocolWithString("");
		grl.createProtocolWithString("");
		assertNull(gns.getGnsList());
		assertNull(gsl.getStops());
		assertNull(grl.getRoutes());
	}

	@Test
	public void routesAndJourneyLegsParse() {
		RGRS_V1 grs = new RGRS_V1();
		// Header fields come first, then a ";" part of ":"-separated stops with ","-separated
		// fields, then a ";" part of ":"-separated path points. Two stops and two points give
		// sizes 2 and 2.
		grs.createProtocolWithString("12:1路:0:45:0600:2130:15200;1,1001,火车站,31.86,117.28:2,1002,市政府,31.865,117.285"
				+ ";31.86,117.28:31.865,117.285");
		assertEquals(2, grs.getRoute().getStops().size());
		assertEquals(2, grs.getRoute().getPath().size());
		RGRRS_V1 grrs = new RGRRS_V1();
		// With an empty reply, getRoute is null.
		grrs.createProtocolWithString("");
		assertNull(grrs.getRoute());

		// the last leg has no path, which split(";") drops
		RGNRS_V1 gnrs = new RGNRS_V1();
		// Each leg is a "routeId:name" header, then its stops, then its path. The second leg gets
		// an empty path list rather than null, and its first stop reads id 1002 from the second
		// comma field.
		gnrs.createProtocolWithString("12:1路;1,1001,火车站,31.86,117.28:2,1002,市政府,31.865,117.285;31.86,117.28:31.865,117.285"
				+ ";30:5路;1,1002,市政府,31.865,117.285");
		List<NavigationRouteStop> legs = gnrs.getNgrs();
		assertEquals(2, legs.size());
		assertEquals("5路", legs.get(1).getRouteName());
		assertEquals(2, legs.get(0).getPathLatLng().size());
		assertEquals(0, legs.get(1).getPathLatLng().size());
		assertEquals(1002L, legs.get(1).getStops().get(0).getStopId());
	}

	@Test
	public void userRepliesParse() {
		RUR_V1 ur = new RUR_V1();
		// Empty fields keep their places. With ";" splitting, userId is field 2, the access token
		// field 7 and the expiry field 8, read as a long.
		ur.createProtocolWithString("SUCCEED;u7;;13800000000;;;tok123;1893456000000");
		PersonInfo p = ur.getPerson();
		assertEquals("SUCCEED", p.getResult());
		assertEquals("u7", p.getUserId());
		assertEquals("tok123", p.getAccessToken());
		assertEquals(1893456000000L, p.getExpirationDate());
		// A bare result code with no further fields still yields a PersonInfo carrying that code.
		ur.createProtocolWithString("HAD_REGISTERED");
		assertEquals("HAD_REGISTERED", ur.getPerson().getResult());

		RCPW_V1 cpw = new RCPW_V1();
		cpw.createProtocolWithString("WRONG_OLD_PW");
		assertEquals("WRONG_OLD_PW", cpw.getResult());
		RAULD_V1 auld = new RAULD_V1();
		// RAULD_V1 turns its reply into an int, while RCPW_V1 keeps its reply as a string.
		auld.createProtocolWithString("1");
		assertEquals(1, auld.getResult());
	}

	@Test
	public void liveAndReporterRepliesParse() {
		RGLD_V1 gld = new RGLD_V1();
		// The part before the first ";" is kept whole as the live-stop string. Each following
		// record is one bus, whose fourth ":" field is the bus name.
		gld.createProtocolWithString("l1;12:1路:120800:皖G120800:30.942741:117.795327:18.0:1002:长江路口:2:40");
		assertEquals("l1", gld.getLiveStops());
		assertEquals(1, gld.getLiveBusInfos().size());
		assertEquals("皖G120800", gld.getLiveBusInfos().get(0).getBusName());

		RGULD_V1 guld = new RGULD_V1();
		// The reply has the same layout. Field 3 is the reporter, field 4 is read as an Integer
		// last stop id, field 5 is the sequence and field 6 is uploadToNow.
		guld.createProtocolWithString("l1;12:u7:张三:1002:2:3");
		assertEquals("l1", guld.getArriveInfo());
		assertEquals(1, guld.getReporterBusInfos().size());
		ReporterBusInfo r = guld.getReporterBusInfos().get(0);
		assertEquals(Integer.valueOf(1002), r.getLastStopId());
		assertEquals(2, r.getLastStopSeq());
		assertEquals(3, r.getUploadToNow());
		assertEquals("张三", r.getReportor());

		RGNSULD_V1 gnsuld = new RGNSULD_V1();
		// Records are ":"-separated with ","-separated fields. Each is looked up by its first
		// field, so get(15) finds the second record.
		gnsuld.createProtocolWithString("12,l0,u7,张三,3:15,l2,u9,李四,5");
		assertEquals("l2", gnsuld.getReporterArriveInfo().get(15).getArriveInfo());
	}
}
