/*
 * End-to-end tests of the app's socket client against BusServer on 127.0.0.1. One server runs for
 * the whole class. Before each test the shared SocketClient2 is set up for port 18090 with
 * UIMessageHandler as its callback, and it is closed after the test. Requests go through
 * UIMessageHandler with a listener that stores the reply in an AtomicReference, and await runs the
 * Robolectric main looper until that reply appears. The last test skips the client and writes raw
 * frames, to see how the server treats an unknown command and a wrong magic number.
 */
package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalretia.pandabus.protocol.client.RGNS_V1;
import com.dalretia.pandabus.protocol.client.RGRRS_V1;
import com.dalretia.pandabus.protocol.client.RGRS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.socket.SocketClient2;
import com.dalretia.pandabus2.communication.Gns;
import com.dalretia.pandabus2.communication.GnsListener;
import com.dalretia.pandabus2.communication.Grrs;
import com.dalretia.pandabus2.communication.GrrsListener;
import com.dalretia.pandabus2.communication.Grs;
import com.dalretia.pandabus2.communication.GrsListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;

import java.io.DataOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusServerTest {

	static BusServer server;
	Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BusServer.start("127.0.0.1");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void connect() {
		app = RuntimeEnvironment.getApplication();
		SocketClient2.getInstance(app, "127.0.0.1", 18090, false).registCallBack(UIMessageHandler.getInstance());
	}

	@After
	public void close() {
		SocketClient2.getInstance(app).close();
	}

	/** runs the main looper until the listener stored a reply (or 10 s pass) */
	static <T> T await(AtomicReference<T> reply) throws InterruptedException {
		// Each pass idles the main looper so queued callbacks can run, then sleeps 20 ms so the
		// socket thread can deliver. If no reply comes within 10 s, null is returned and the
		// caller's dereference fails the test.
		for (long end = System.currentTimeMillis() + 10000; reply.get() == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return reply.get();
	}

	@Test
	public void nearbyStopsComeByRealDistance() throws Exception {
		final AtomicReference<RGNS_V1> reply = new AtomicReference<RGNS_V1>();
		UIMessageHandler.getInstance().sendGns(new GnsListener() {
			public void onReceivedGns(Protocols p, RGNS_V1 r) {
				reply.set(r);
			}
		}, app, new Gns("hfbus", 30.9427, 117.7872));
		// BusServer takes, for each route, its nearest stop within 1000 m and sorts the rows
		// nearest first, so element 0 is the closest stop on any route. Its distance is whole
		// metres, rounded, here 24.
		NearbyStopInfo first = await(reply).getGnsList().get(0);
		assertEquals("火车站", first.getStopShortName());
		assertEquals(24, first.getDistance());
	}

	@Test
	public void routeAndItsReverse() throws Exception {
		final AtomicReference<RGRS_V1> up = new AtomicReference<RGRS_V1>();
		final AtomicReference<RGRRS_V1> down = new AtomicReference<RGRRS_V1>();
		UIMessageHandler.getInstance().sendGrs(new GrsListener() {
			public void onReceivedGrs(Protocols p, RGRS_V1 r) {
				up.set(r);
			}
		}, app, new Grs("hfbus", 11));
		assertEquals(8, await(up).getRoute().getStops().size());
		assertEquals("汽车站", up.get().getRoute().getDesination());
		assertNotNull(up.get().getRoute().getPath());
		// BusServer answers Grrs with the route named by route 11's reverseId, which is expected
		// to be 12, with destination 火车站 instead of 汽车站.
		UIMessageHandler.getInstance().sendGrrs(new GrrsListener() {
			public void onReceivedGrrs(Protocols p, RGRRS_V1 r) {
				down.set(r);
			}
		}, app, new Grrs("hfbus", 11));
		assertEquals(12, await(down).getRoute().getRouteId());
		assertEquals("火车站", down.get().getRoute().getDesination());
	}

	/** writes one frame on a fresh connection; returns the first byte read, -1 on close, -2 on silence */
	static int frame(int magic, int command, String body) throws Exception {
		// A separate socket is used so that a session the server closes here does not touch the
		// shared SocketClient2.
		try (Socket s = new Socket("127.0.0.1", 18090)) {
			// If no byte arrives within 1.5 s, read throws SocketTimeoutException, which is
			// reported as -2.
			s.setSoTimeout(1500);
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(frame);
			// The frame is three big-endian ints (magic, body length in UTF-8 bytes, command)
			// followed by the body. The length counts bytes, not characters.
			out.writeInt(magic);
			out.writeInt(b.length);
			out.writeInt(command);
			out.write(b);
			try {
				s.getOutputStream().write(frame.toByteArray());
				// read returns the first reply byte, or -1 at end of stream once the server has
				// closed the connection.
				return s.getInputStream().read();
			} catch (SocketTimeoutException e) {
				return -2;
			} catch (SocketException e) { // closed by the server while the frame was still going out
				return -1;
			}
		}
	}

	@Test
	public void unknownCommandGetsNoReplyAndBadMagicClosesTheSession() throws Exception {
		// The body splits into six parts at ";", so BusServer does call answer. Command 92 has no
		// case there and gives null, so nothing is written and the read times out.
		assertEquals(-2, frame(47806, 92, "92;1700000000000;hfbus;;;11"));
		// 0xCAFE differs from the 47806 used in the frames the server accepts, and the test
		// expects the server to close the connection.
		assertEquals(-1, frame(0xCAFE, 7, "7;1700000000000;hfbus;;;11"));
		// A valid Grs frame gets a reply that starts with BusServer's magic int, written
		// big-endian. The test expects its first byte to be 0.
		assertEquals(0, frame(47806, 7, "7;1700000000000;hfbus;;;11"));
	}
}
