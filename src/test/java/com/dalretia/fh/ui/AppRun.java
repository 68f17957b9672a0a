package com.dalretia.fh.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** Starts the app as its launcher does: stand-in server on 127.0.0.1, a position in the city, MainActivity from the manifest. */
public class AppRun {

	/** near 火车站 in the stand-in city data */
	public static final double LAT = 30.9427, LNG = 117.7872;

	public static BusServer server;

	/** on 127.0.0.1, or the next loopback address when another run holds the ports; the app follows pandabus.host */
	public static void startServer() throws Exception {
		for (int i = 1; server == null; i++) {
			try {
				server = BusServer.start("127.0.0." + i);
				System.setProperty("pandabus.host", "127.0.0." + i);
			} catch (java.io.IOException e) {
				if (i == 9)
					throw e;
			}
		}
	}

	public static void setPosition(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** sets the stand-in server's bus clock to today hour:minute, so its buses stand where a test needs them */
	public static void clock(int hour, int minute) throws Exception {
		startServer();
		ZoneId z = ZoneId.systemDefault();
		server.clock = Clock.fixed(LocalDate.now(z).atTime(hour, minute).atZone(z).toInstant(), z);
	}

	/** launches the manifest's launcher activity with the position set */
	public static ActivityController<MainActivity> launch() throws Exception {
		startServer();
		setPosition(LAT, LNG);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<MainActivity> main = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(main, launch).setup();
	}

	/** runs the main looper (and its clock) until the condition holds, or fails after 15 s */
	public static void until(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 15 s");
	}

	/** lets the app's timers run by this many ms */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** the texts a user sees in a view tree, in tree order, one a line */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				collect(list.getAdapter().getView(i, null, list), sb);
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** the activity the last startActivity call asked for */
	public static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
