// Stand-in city data for the bus server, route-search and geocoder stand-ins: stops, routes (up and down) and notices read from /hfbus.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityData {

	public static class Stop {
		public final long id;
		public final String name;
		public final double lat, lng;

		Stop(long id, String name, double lat, double lng) {
			this.id = id;
			this.name = name;
			this.lat = lat;
			this.lng = lng;
		}
	}

	/** One direction of a line; times are "HHmm", interval in minutes, at[k] = metres along the path of stop k. */
	public static class Route {
		public final int id, reverseId;
		public final String name, first, last, price;
		public final int interval;
		public final List<Stop> stops;
		public final List<double[]> path;
		public final double[] at;
		public final double length;
		private final double[] cum;

		Route(int id, int reverseId, String name, String first, String last, String price, int interval, List<Stop> stops, List<double[]> path) {
			this.id = id;
			this.reverseId = reverseId;
			this.name = name;
			this.first = first;
			this.last = last;
			this.price = price;
			this.interval = interval;
			this.stops = stops;
			this.path = path;
			cum = new double[path.size()];
			for (int i = 1; i < cum.length; i++)
				cum[i] = cum[i - 1] + distance(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
			length = cum[cum.length - 1];
			at = new double[stops.size()];
			int v = 0;
			for (int k = 0; k < at.length; k++) {
				Stop s = stops.get(k);
				int best = v;
				for (int i = v; i < cum.length; i++)
					if (distance(s.lat, s.lng, path.get(i)[0], path.get(i)[1]) < distance(s.lat, s.lng, path.get(best)[0], path.get(best)[1]))
						best = i;
				at[k] = cum[best];
				v = best;
			}
		}

		// name of the last stop
		public String destination() {
			return stops.get(stops.size() - 1).name;
		}

		// index of the stop on this route, -1 if it is not on it
		public int indexOf(long stopId) {
			for (int i = 0; i < stops.size(); i++)
				if (stops.get(i).id == stopId)
					return i;
			return -1;
		}

		// {lat, lng} at the given metres along the path (clamped to the ends)
		public double[] pointAt(double m) {
			for (int i = 1; i < cum.length; i++)
				if (m <= cum[i]) {
					double f = cum[i] == cum[i - 1] ? 0 : (m - cum[i - 1]) / (cum[i] - cum[i - 1]);
					double[] a = path.get(i - 1), b = path.get(i);
					return new double[] { a[0] + (b[0] - a[0]) * Math.max(f, 0), a[1] + (b[1] - a[1]) * Math.max(f, 0) };
				}
			return path.get(path.size() - 1);
		}

		// path points from stop index i to stop index j (i <= j), both stops included
		public List<double[]> pathBetween(int i, int j) {
			List<double[]> r = new ArrayList<double[]>();
			r.add(new double[] { stops.get(i).lat, stops.get(i).lng });
			for (int p = 0; p < cum.length; p++)
				if (cum[p] > at[i] && cum[p] < at[j])
					r.add(path.get(p));
			r.add(new double[] { stops.get(j).lat, stops.get(j).lng });
			return r;
		}
	}

	/** A ride of a bus plan: board route at stops.get(from), alight at stops.get(to); walks to and from it in metres. */
	public static class Line {
		public final Route route;
		public final int from, to;
		public final double walkFrom, walkTo;

		Line(Route route, int from, int to, double walkFrom, double walkTo) {
			this.route = route;
			this.from = from;
			this.to = to;
			this.walkFrom = walkFrom;
			this.walkTo = walkTo;
		}
	}

	private static CityData data;

	public final String city, cityName, province;
	/** centre, and the radius in metres of the city's area around it */
	public final double lat, lng, radius;
	/** bus speed in metres per second */
	public final double speed;
	public final List<Stop> stops = new ArrayList<Stop>();
	public final List<Route> routes = new ArrayList<Route>();
	/** notice objects: type, noticeTitle, noticeText, createDate */
	public final JSONArray notices;

	private final Map<Long, Stop> byId = new LinkedHashMap<Long, Stop>();

	private CityData(JSONObject o) {
		city = o.getString("city");
		cityName = o.getString("cityName");
		province = o.getString("province");
		lat = o.getDoubleValue("lat");
		lng = o.getDoubleValue("lng");
		radius = o.getDoubleValue("radius");
		speed = o.getDoubleValue("speed");
		notices = o.getJSONArray("notices");
		for (Object e : o.getJSONArray("stops")) {
			JSONArray a = (JSONArray) e;
			Stop s = new Stop(a.getLongValue(0), a.getString(1), a.getDoubleValue(2), a.getDoubleValue(3));
			stops.add(s);
			byId.put(s.id, s);
		}
		for (Object e : o.getJSONArray("routes")) {
			JSONObject r = (JSONObject) e;
			List<Stop> st = new ArrayList<Stop>();
			for (Object id : r.getJSONArray("stops"))
				st.add(byId.get(((Number) id).longValue()));
			List<double[]> path = new ArrayList<double[]>();
			for (Object p : r.getJSONArray("path"))
				path.add(new double[] { ((JSONArray) p).getDoubleValue(0), ((JSONArray) p).getDoubleValue(1) });
			int up = r.getIntValue("up"), down = r.getIntValue("down"), iv = r.getIntValue("interval");
			String n = r.getString("name"), f = r.getString("first"), l = r.getString("last"), pr = r.getString("price");
			routes.add(new Route(up, down, n, f, l, pr, iv, st, path));
			st = new ArrayList<Stop>(st);
			path = new ArrayList<double[]>(path);
			Collections.reverse(st);
			Collections.reverse(path);
			routes.add(new Route(down, up, n, f, l, pr, iv, st, path));
		}
	}

	// the city data, read once from the class path resource /hfbus.json
	public static synchronized CityData get() {
		if (data == null) {
			try (InputStream in = CityData.class.getResourceAsStream("/hfbus.json")) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					b.write(buf, 0, n);
				data = new CityData(JSON.parseObject(new String(b.toByteArray(), StandardCharsets.UTF_8)));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return data;
	}

	// distance in metres between two points
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	// route (either direction) by id, or null
	public Route route(long id) {
		for (Route r : routes)
			if (r.id == id)
				return r;
		return null;
	}

	// stop by id, or null
	public Stop stop(long id) {
		return byId.get(id);
	}

	// stops within maxMeters of the point, nearest first
	public List<Stop> nearStops(final double lat, final double lng, double maxMeters) {
		List<Stop> r = new ArrayList<Stop>();
		for (Stop s : stops)
			if (distance(lat, lng, s.lat, s.lng) <= maxMeters)
				r.add(s);
		Collections.sort(r, new Comparator<Stop>() {
			public int compare(Stop a, Stop b) {
				return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
			}
		});
		return r;
	}

	// routes (each direction apart) that stop at the stop
	public List<Route> routesThrough(long stopId) {
		List<Route> r = new ArrayList<Route>();
		for (Route x : routes)
			if (x.indexOf(stopId) >= 0)
				r.add(x);
		return r;
	}

	// stops whose name contains the keyword
	public List<Stop> findStops(String key) {
		List<Stop> r = new ArrayList<Stop>();
		for (Stop s : stops)
			if (s.name.contains(key))
				r.add(s);
		return r;
	}

	// routes (each direction apart) whose name contains the keyword
	public List<Route> findRoutes(String key) {
		List<Route> r = new ArrayList<Route>();
		for (Route x : routes)
			if (x.name.contains(key))
				r.add(x);
		return r;
	}

	// direct lines: per route the stop pair (board before alight) with both walks within maxWalk metres and the least walking; least walking first
	public List<Line> directLines(double fromLat, double fromLng, double toLat, double toLng, double maxWalk) {
		List<Line> r = new ArrayList<Line>();
		for (Route x : routes) {
			Line best = null;
			for (int i = 0; i < x.stops.size(); i++) {
				double w1 = distance(fromLat, fromLng, x.stops.get(i).lat, x.stops.get(i).lng);
				for (int j = i + 1; j < x.stops.size() && w1 <= maxWalk; j++) {
					double w2 = distance(toLat, toLng, x.stops.get(j).lat, x.stops.get(j).lng);
					if (w2 <= maxWalk && (best == null || w1 + w2 < best.walkFrom + best.walkTo))
						best = new Line(x, i, j, w1, w2);
				}
			}
			if (best != null)
				r.add(best);
		}
		Collections.sort(r, new Comparator<Line>() {
			public int compare(Line a, Line b) {
				return Double.compare(a.walkFrom + a.walkTo, b.walkFrom + b.walkTo);
			}
		});
		return r;
	}

	// plans with one change at a stop both lines serve: per pair of lines the two rides with both walks within maxWalk metres and the least walking; least walking first
	public List<Line[]> changeLines(double fromLat, double fromLng, double toLat, double toLng, double maxWalk) {
		List<Line[]> r = new ArrayList<Line[]>();
		for (Route a : routes)
			for (Route b : routes) {
				if (a.name.equals(b.name))
					continue; // the other direction of the same line is no change
				Line[] best = null;
				for (int i = 0; i < a.stops.size(); i++) {
					double w1 = distance(fromLat, fromLng, a.stops.get(i).lat, a.stops.get(i).lng);
					for (int k = i + 1; k < a.stops.size() && w1 <= maxWalk; k++) {
						int c = b.indexOf(a.stops.get(k).id);
						for (int j = c + 1; c >= 0 && j < b.stops.size(); j++) {
							double w2 = distance(toLat, toLng, b.stops.get(j).lat, b.stops.get(j).lng);
							if (w2 <= maxWalk && (best == null || w1 + w2 < best[0].walkFrom + best[1].walkTo))
								best = new Line[] { new Line(a, i, k, w1, 0), new Line(b, c, j, 0, w2) };
						}
					}
				}
				if (best != null)
					r.add(best);
			}
		Collections.sort(r, new Comparator<Line[]>() {
			public int compare(Line[] a, Line[] b) {
				return Double.compare(a[0].walkFrom + a[1].walkTo, b[0].walkFrom + b[1].walkTo);
			}
		});
		return r;
	}
}
