/*
 * Sends requests through the UIMessageHandler singleton, then injects replies with callBack or
 * failures with undone, and idles the main looper so listeners run. Before each test the socket
 * client is closed and reopened on port 1 of the loopback address, and it is closed again after,
 * so any reply comes from the test itself. Listeners append the parsed reply, or null, to got, and
 * each test checks how many calls came and with what.
 */
package com.dalretia.pandabus2.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalretia.pandabus.protocol.client.RGRL_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.socket.SocketClient2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIMessageHandlerTest {

	/**
	 * The handler is one shared instance. got is rebuilt for each test because JUnit makes a new
	 * test object every time.
	 */
	private final UIMessageHandler handler = UIMessageHandler.getInstance();
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() {
		// a port nothing listens on: requests go nowhere, replies are fed in by hand
		SocketClient2.getInstance(null).close();
		SocketClient2.getInstance(RuntimeEnvironment.getApplication(), "127.0.0.1", 1, false);
	}

	@After
	public void tearDown() {
		SocketClient2.getInstance(null).close();
	}

	private void idle() {
		// Runs the queued main-looper tasks. The assertions expect listener calls to have happened
		// after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void replyIsParsedAndDeliveredOnce() {
		handler.sendGrl((p, r) -> got.add(r), null, new Grl("hfbus", "1"));
		// The second identical reply must not reach the listener again, which the count of 1
		// checks.
		handler.callBack("12:1路:大学城", Protocols.GRL);
		handler.callBack("12:1路:大学城", Protocols.GRL);
		idle();
		assertEquals(1, got.size());
		assertEquals("大学城", ((RGRL_V1) got.get(0)).getRoutes().get(0).getDestination());
	}

	@Test
	public void badLateRefusedOrMissingReplyGivesNull() {
		handler.sendGns((p, r) -> got.add(r), null, new Gns("hfbus", 31.86, 117.28));
		// Four failures are tried: an unparsable body, undone with the request's protocol, undone
		// with a null protocol, and a request left unanswered. Each must give its listener null.
		handler.callBack("x:y", Protocols.GNS);
		handler.sendGrs((p, r) -> got.add(r), null, new Grs("hfbus", 12));
		handler.undone(-10, Protocols.GRS);
		handler.sendGsl((p, r) -> got.add(r), null, new Gsl("hfbus", "站"));
		handler.undone(-11, null);
		idle();
		handler.sendGsrl((p, r) -> got.add(r), null, new Gsrl("hfbus", "站"));
		// Moves the looper clock ten seconds ahead so that the unanswered Gsrl request times out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(4, got.size());
		for (Object o : got) {
			assertNull(o);
		}
	}

	@Test
	public void unsentRequestFailsWithoutWaitingForTheTimeout() throws Exception {
		// registered, as the app does: the write to the refused port tells the listener at once
		SocketClient2 client = SocketClient2.getInstance(RuntimeEnvironment.getApplication());
		client.registCallBack(handler);
		try {
			handler.sendGrl((p, r) -> got.add(r), null, new Grl("hfbus", "1"));
			// Waits in real time for up to five seconds, idling the looper every 20 ms, until the
			// listener has run.
			for (long end = System.currentTimeMillis() + 5000; got.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
				idle();
			}
		} finally {
			// Unregistering in finally keeps the shared client from calling this handler in later
			// tests, even when the wait fails.
			client.registCallBack(null);
		}
		assertEquals(1, got.size());
		assertNull(got.get(0));
	}

	@Test
	public void giveUpDropsTheListener() {
		handler.sendGrs((p, r) -> got.add(r), null, new Grs("hfbus", 12));
		// giveUpGrs drops the pending listener, so neither a reply nor ten seconds of waiting
		// leads to a call.
		handler.giveUpGrs();
		handler.callBack("", Protocols.GRS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, got.size());
	}
}
