// Stand-in for the bus-data server (testing only): answers the app's socket frames (18090, 18091) and the notices (18089) and feedback (18092) HTTP from standin.CityData.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalretia.pandabus.socket.coder.MessageDecoder;
import com.dalretia.pandabus.util.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import standin.CityData;
import standin.CityData.Route;
import standin.CityData.Stop;

public class BusServer extends IoHandlerAdapter {

	/** the reply MyUmentFragment treats as "sent" */
	static final String SENT = "+aap/5Ss3e4=";
	/** stops farther than this from the asked position are not "nearby" (m); tests may change it */
	public volatile double nearby = 1000;
	/** Gns requests answered so far */
	public final AtomicInteger nearbyAsked = new AtomicInteger();
	/** reports older than this are dropped from live answers (ms) */
	static final long REPORT_AGE = 30 * 60 * 1000;

	/** the clock buses run by; tests may replace it */
	public volatile Clock clock = Clock.systemDefaultZone();

	final CityData city = CityData.get();
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** userId -> {userId, userName, tel, email, portraitUrl, accessToken, password, expirationDate} */
	final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
	/** {Route, stopId, seq, userId, userName, time ms} */
	final List<Object[]> reports = new CopyOnWriteArrayList<Object[]>();
	final Random random = new Random();
	/** the "param1" of the last feedback request, as sent */
	public volatile JSONObject lastFeedback;
	NioSocketAcceptor acceptor;
	HttpServer notices, feedback;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "127.0.0.1");
	}

	// starts the socket ports 18090/18091 and the HTTP ports 18089/18092 on host
	public static BusServer start(String host) throws IOException {
		BusServer s = new BusServer();
		s.acceptor = new NioSocketAcceptor();
		s.acceptor.setReuseAddress(true);
		s.acceptor.getFilterChain().addLast("coder", new ProtocolCodecFilter(new ProtocolEncoderAdapter() {
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
				Object[] m = (Object[]) message;
				byte[] b = ((String) m[1]).getBytes(StandardCharsets.UTF_8);
				IoBuffer buf = IoBuffer.allocate(12 + b.length);
				buf.putInt((int) Constants.MAGIC_CODE).putInt(b.length).putInt((Integer) m[0]).put(b).flip();
				out.write(buf);
			}
		}, new MessageDecoder()));
		s.acceptor.setHandler(s);
		s.acceptor.bind(Arrays.asList(new InetSocketAddress(host, 18090), new InetSocketAddress(host, 18091)));
		s.notices = HttpServer.create(new InetSocketAddress(host, 18089), 0);
		s.notices.createContext("/hfbusweb/data/release/", s::notices);
		s.notices.start();
		s.feedback = HttpServer.create(new InetSocketAddress(host, 18092), 0);
		s.feedback.createContext("/", s::feedback);
		s.feedback.start();
		System.out.println("bus stand-in server on " + host + ":18090,18091 (socket), 18089, 18092 (http)");
		return s;
	}

	public void stop() {
		acceptor.dispose(true);
		notices.stop(0);
		feedback.stop(0);
	}

	// the last SMS code sent to tel (as written to stdout), or null
	public String smsCode(String tel) {
		return codes.get(tel);
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		Object[] m = (Object[]) message;
		int cmd = (Integer) m[0];
		String[] h = ((String) m[1]).split(";", 6);
		String reply = null;
		try {
			if (h.length == 6)
				reply = answer(cmd, h[5].split(";", -1));
		} catch (RuntimeException e) {
			System.out.println("bad request " + cmd + ": " + m[1] + " (" + e + ")");
			return;
		}
		if (reply == null) {
			System.out.println("refused command " + cmd + ": " + m[1]);
			return;
		}
		session.write(new Object[] { cmd, cmd + ";" + System.currentTimeMillis() + ";" + reply });
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		System.out.println("socket: " + cause);
	}

	/** the reply payload of command cmd for payload fields p, null for an unknown command */
	String answer(int cmd, String[] p) {
		StringBuilder sb = new StringBuilder();
		switch (cmd) {
		case 2: // Gns
			nearbyAsked.incrementAndGet();
			return nearby(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
		case 4: // Gsl
			for (Stop s : city.findStops(p[0]))
				rec(sb, s.id, s.name, s.lat, s.lng);
			return sb.toString();
		case 5: // Grl
			for (Route r : city.findRoutes(p[0]))
				rec(sb, r.id, r.name, r.destination());
			return sb.toString();
		case 7: // Grs
		case 31: // Grrs
			Route r = route(p[0]);
			return r == null ? "" : routeString(cmd == 7 ? r : city.route(r.reverseId));
		case 8: // Gsc
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(p[0], code);
			System.out.println("SMS code for " + p[0] + ": " + code);
			return "SUCCEED";
		case 9: // Gnrs
			for (String leg : p) {
				String[] l = leg.split(":");
				r = route(l[0]);
				int i = r.indexOf(Long.parseLong(l[1])), j = r.indexOf(Long.parseLong(l[2]));
				if (i < 0 || j < i)
					return "";
				add(sb, ";", r.id + ":" + r.name);
				sb.append(';').append(stops(r, i, j)).append(';').append(path(r.pathBetween(i, j)));
			}
			return sb.toString();
		case 11: // Gsrl
			for (Stop s : city.findStops(p[0]))
				for (Route x : city.routesThrough(s.id))
					rec(sb, x.id, x.name, x.destination(), s.id, x.indexOf(s.id) + 1, s.lat, s.lng);
			return sb.toString();
		case 25: // Grld
			r = route(p[0]);
			for (double[] b : buses(r))
				add(sb, ";", bus(r, b));
			return sb.toString();
		case 93: // Gld
			r = route(p[0]);
			int seq = seq(r, p[1], p[2]);
			sb.append(arrive(r, seq));
			for (double[] b : buses(r))
				if (b[0] <= r.at[seq - 1])
					sb.append(';').append(bus(r, b));
			return sb.toString();
		case 94: // Guld
			r = route(p[0]);
			sb.append(reported(r, seq(r, p[1], p[2])));
			for (Object[] o : reports(r))
				sb.append(';').append(reporter(o));
			return sb.toString();
		case 29: // Gurld
			for (Object[] o : reports(route(p[0])))
				add(sb, ";", reporter(o));
			return sb.toString();
		case 101: // Gnsld
		case 102: // Gnsuld
			for (String e : p) {
				if (e.isEmpty())
					continue;
				String[] f = e.split(":");
				r = route(f[0]);
				seq = seq(r, f[1], f[2]);
				if (cmd == 101)
					add(sb, ":", r.id + "," + arrive(r, seq));
				else if (reportBefore(r, seq) != null) {
					Object[] o = reportBefore(r, seq);
					add(sb, ":", join(",", r.id, reported(r, seq), o[3], o[4], age(o)));
				}
			}
			return sb.toString();
		case 103: // Auld
			r = city.route(Long.parseLong(p[0]));
			seq = r == null ? -1 : seq(r, p[1], p[2]);
			if (seq < 1 || seq > r.stops.size())
				return "1";
			reports.add(0, new Object[] { r, r.stops.get(seq - 1).id, seq, p[3], p[4], clock.millis() });
			return "0";
		case 104: // Cpw
			String[] u = session(p[0], p[3]);
			if (u == null)
				return "NO_SESSION";
			if (!u[6].equals(p[1]))
				return "WRONG_OLD_PW";
			if (p[2].trim().isEmpty())
				return "FAILED";
			u[6] = p[2];
			return "SUCCEED";
		case 105: // Cun
			u = session(p[0], p[2]);
			if (u == null)
				return "NO_SESSION";
			if (p[1].trim().isEmpty())
				return "FAILED";
			u[1] = p[1];
			return "SUCCEED";
		case 106: // Ur: userName;password;tel;email;imageAddress;validateCode
			for (String[] x : users.values())
				if (x[2].equals(p[2]))
					return "HAD_REGISTERED";
			if (!p[5].equals(codes.get(p[2])))
				return "INVALID_SECURITYCODE";
			codes.remove(p[2]);
			// a user registered without a name is named by the phone
			u = new String[] { "u" + (users.size() + 1), p[0].isEmpty() ? p[2] : p[0], p[2], p[3], p[4],
					Long.toHexString(random.nextLong()), p[1], "" + (clock.millis() + 30L * 24 * 3600 * 1000) };
			users.put(u[0], u);
			add(sb, ";", "SUCCEED", u[0], u[1], u[2], u[3], u[4], u[5], u[7]);
			return sb.toString();
		default:
			return null;
		}
	}

	/** Gns records: per route direction its nearest stop within nearby, nearest first */
	String nearby(double lat, double lng) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Route r : city.routes) {
			int best = -1;
			double min = nearby;
			for (int i = 0; i < r.stops.size(); i++) {
				double m = CityData.distance(lat, lng, r.stops.get(i).lat, r.stops.get(i).lng);
				if (m <= min) {
					min = m;
					best = i;
				}
			}
			if (best >= 0)
				rows.add(new Object[] { min, r, best });
		}
		rows.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		StringBuilder sb = new StringBuilder();
		for (Object[] o : rows) {
			Route r = (Route) o[1];
			int i = (Integer) o[2];
			Stop s = r.stops.get(i);
			rec(sb, r.id, r.name, s.id, i + 1, s.name, r.destination(), s.lat, s.lng, s.lat, s.lng,
					Math.round((Double) o[0]), 0, 1, arrive(r, i + 1), r.first, r.last, r.price);
		}
		return sb.toString();
	}

	Route route(String id) {
		return city.route(Long.parseLong(id));
	}

	/** 1-based stop sequence of stopId on r, else the sequence sent */
	static int seq(Route r, String stopId, String seq) {
		int i = r.indexOf(Long.parseLong(stopId));
		return i >= 0 ? i + 1 : Integer.parseInt(seq);
	}

	/** Route string: header;stops;path */
	String routeString(Route r) {
		StringBuilder sb = new StringBuilder();
		add(sb, ":", r.id, r.name, r.reverseId > r.id ? 0 : 1, Math.round(r.length / city.speed / 60), r.first, r.last,
				Math.round(r.length), r.price, 0);
		return sb.append(';').append(stops(r, 0, r.stops.size() - 1)).append(';').append(path(r.path)).toString();
	}

	static String stops(Route r, int i, int j) {
		StringBuilder sb = new StringBuilder();
		for (int k = i; k <= j; k++) {
			Stop s = r.stops.get(k);
			add(sb, ":", (k + 1) + "," + s.id + "," + s.name + "," + s.lat + "," + s.lng);
		}
		return sb.toString();
	}

	static String path(List<double[]> pts) {
		StringBuilder sb = new StringBuilder();
		for (double[] p : pts)
			add(sb, ":", f6(p[0]) + "," + f6(p[1]));
		return sb.toString();
	}

	/** {metres along r, departure second of day} of the buses running now, nearest the end first: one leaves the first stop every interval minutes from first to last */
	List<double[]> buses(Route r) {
		double now = LocalTime.now(clock).toNanoOfDay() / 1e9;
		int first = minutes(r.first) * 60, last = minutes(r.last) * 60, iv = r.interval * 60;
		List<double[]> l = new ArrayList<double[]>();
		for (int t = first; t <= last; t += iv) {
			double pos = (now - t) * city.speed;
			if (pos >= 0 && pos <= r.length)
				l.add(new double[] { pos, t });
		}
		return l;
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
	}

	/** 1-based sequence of the last stop at or behind pos */
	static int lastSeq(Route r, double pos) {
		int i = 0;
		while (i + 1 < r.at.length && r.at[i + 1] <= pos)
			i++;
		return i + 1;
	}

	/** LiveBusInfo record of bus b; busId is route id and departure time */
	String bus(Route r, double[] b) {
		double pos = b[0];
		double[] p = r.pointAt(pos);
		int s = lastSeq(r, pos);
		int dep = (int) b[1] / 60;
		String id = r.id + String.format("%02d%02d", dep / 60, dep % 60);
		return join(":", r.id, r.name, id, "皖G" + id, f6(p[0]), f6(p[1]), city.speed * 3.6, r.stops.get(s - 1).id,
				r.stops.get(s - 1).name, s, Math.round(pos - r.at[s - 1]));
	}

	/** "l<N>": the nearest bus before stop seq is N stops away; "n0": none */
	String arrive(Route r, int seq) {
		for (double[] b : buses(r))
			if (b[0] <= r.at[seq - 1])
				return "l" + (seq - lastSeq(r, b[0]));
		return "n0";
	}

	/** recent reports on r, newest first */
	List<Object[]> reports(Route r) {
		List<Object[]> l = new ArrayList<Object[]>();
		for (Object[] o : reports)
			if (o[0] == r && age(o) * 60000L < REPORT_AGE)
				l.add(o);
		return l;
	}

	/** the newest report on r nearest at or before stop seq, or null */
	Object[] reportBefore(Route r, int seq) {
		Object[] best = null;
		for (Object[] o : reports(r))
			if ((Integer) o[2] <= seq && (best == null || (Integer) o[2] > (Integer) best[2]))
				best = o;
		return best;
	}

	/** "l<N>": the nearest reported bus is N stops before stop seq; "n0": none */
	String reported(Route r, int seq) {
		Object[] o = reportBefore(r, seq);
		return o == null ? "n0" : "l" + (seq - (Integer) o[2]);
	}

	long age(Object[] o) {
		return (clock.millis() - (Long) o[5]) / 60000;
	}

	/** ReporterBusInfo record routeId:userId:reportor:lastStopId:lastStopSeq:uploadToNow */
	String reporter(Object[] o) {
		return join(":", ((Route) o[0]).id, o[3], o[4], o[1], o[2], age(o));
	}

	String[] session(String userId, String token) {
		String[] u = users.get(userId);
		return u != null && u[5].equals(token) && clock.millis() < Long.parseLong(u[7]) ? u : null;
	}

	static String f6(double v) {
		return String.format(Locale.ROOT, "%.6f", v);
	}

	/** appends one record: fields joined by ':', records by ';' */
	static void rec(StringBuilder sb, Object... fields) {
		add(sb, ";", join(":", fields));
	}

	static String join(String sep, Object... v) {
		return add(new StringBuilder(), sep, v).toString();
	}

	/** appends sep (unless sb is empty) and the values joined by sep; doubles of city data as written */
	static StringBuilder add(StringBuilder sb, String sep, Object... v) {
		for (Object o : v)
			sb.append(sb.length() > 0 ? sep : "").append(o);
		return sb;
	}

	/** GET /hfbusweb/data/release/{page}/{size}/{type}: that page of the notices of that type */
	void notices(HttpExchange x) throws IOException {
		String[] p = x.getRequestURI().getPath().split("/");
		try {
			int page = Integer.parseInt(p[4]), size = Integer.parseInt(p[5]), type = Integer.parseInt(p[6]);
			JSONArray all = new JSONArray();
			for (Object o : city.notices)
				if (((JSONObject) o).getIntValue("type") == type)
					all.add(o);
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++)
				list.add(all.get(i));
			JSONObject r = new JSONObject();
			r.put("success", true);
			r.put("notices", list);
			send(x, 200, r.toJSONString());
		} catch (RuntimeException e) {
			send(x, 404, "");
		}
	}

	/** POST / with {"type":9,"param1":{"title","content",...}}: SENT when well formed, else FAILED */
	void feedback(HttpExchange x) throws IOException {
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String r = "FAILED";
		try {
			JSONObject o = JSON.parseObject(body);
			JSONObject m = lastFeedback = o.getJSONObject("param1");
			if ("POST".equals(x.getRequestMethod()) && o.getIntValue("type") == 9 && m.getString("title") != null
					&& m.getString("content") != null) {
				System.out.println("feedback: " + m.getString("title") + " / " + m.getString("content"));
				r = SENT;
			}
		} catch (RuntimeException e) {
		}
		send(x, 200, r);
	}

	static void send(HttpExchange x, int code, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}
}
