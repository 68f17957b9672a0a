/*
 * Keeps at most one waiting listener per command in pending, keyed by Protocols. send registers
 * the listener, schedules a timeout on the main looper and then writes the request through
 * SocketClient2. callBack and undone route replies and failures to Pending.done, which parses on
 * the calling thread and posts the delivery. The post removes the entry only if it still holds
 * that same Pending, so of reply, timeout and failure only the first reaches the listener, and
 * giveUp or a newer send of the same command silences the older one.
 */
package com.dalretia.pandabus2.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalretia.pandabus.protocol.AULD_V1;
import com.dalretia.pandabus.protocol.BaseProtocol_V1;
import com.dalretia.pandabus.protocol.CPW_V1;
import com.dalretia.pandabus.protocol.CUN_V1;
import com.dalretia.pandabus.protocol.GLDP_V1;
import com.dalretia.pandabus.protocol.GNRS_V1;
import com.dalretia.pandabus.protocol.GNSLD_V1;
import com.dalretia.pandabus.protocol.GNSULD_V1;
import com.dalretia.pandabus.protocol.GNS_V1;
import com.dalretia.pandabus.protocol.GRLD_V1;
import com.dalretia.pandabus.protocol.GRL_V1;
import com.dalretia.pandabus.protocol.GRRS_V1;
import com.dalretia.pandabus.protocol.GRS_V1;
import com.dalretia.pandabus.protocol.GSC_V1;
import com.dalretia.pandabus.protocol.GSL_V1;
import com.dalretia.pandabus.protocol.GSRL_V1;
import com.dalretia.pandabus.protocol.GULDP_V1;
import com.dalretia.pandabus.protocol.GURLD_V1;
import com.dalretia.pandabus.protocol.UR_V1;
import com.dalretia.pandabus.protocol.client.BaseRProtocol_V1;
import com.dalretia.pandabus.protocol.client.RAULD_V1;
import com.dalretia.pandabus.protocol.client.RCPW_V1;
import com.dalretia.pandabus.protocol.client.RCUN_V1;
import com.dalretia.pandabus.protocol.client.RGLD_HF_V1;
import com.dalretia.pandabus.protocol.client.RGNRS_V1;
import com.dalretia.pandabus.protocol.client.RGNSLD_V1;
import com.dalretia.pandabus.protocol.client.RGNSULD_V1;
import com.dalretia.pandabus.protocol.client.RGNS_V1;
import com.dalretia.pandabus.protocol.client.RGRLD_V1;
import com.dalretia.pandabus.protocol.client.RGRL_V1;
import com.dalretia.pandabus.protocol.client.RGRRS_V1;
import com.dalretia.pandabus.protocol.client.RGRS_V1;
import com.dalretia.pandabus.protocol.client.RGSC_V1;
import com.dalretia.pandabus.protocol.client.RGSL_V1;
import com.dalretia.pandabus.protocol.client.RGSRL_V1;
import com.dalretia.pandabus.protocol.client.RGULD_V1;
import com.dalretia.pandabus.protocol.client.RGURLD_V1;
import com.dalretia.pandabus.protocol.client.RUR_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.socket.CallBack;
import com.dalretia.pandabus.socket.SocketClient2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Sends the requests of the UI and hands each reply, parsed, to the listener of its command on the
 * main thread. One listener waits per command; a missing, late or unreadable reply reaches it as
 * null.
 */
public class UIMessageHandler implements CallBack {

	/** seconds a request waits for its reply */
	private static final int TIMEOUT = 10;

	/**
	 * Created lazily by getInstance.
	 */
	private static UIMessageHandler instance;

	/**
	 * Every delivery and timeout runs on the main looper, so listeners may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Concurrent because replies and failures may arrive on other threads while the main thread
	 * sends, gives up and delivers.
	 */
	private final Map<Protocols, Pending<?>> pending = new ConcurrentHashMap<Protocols, Pending<?>>();

	/**
	 * Lets a listener method such as onReceivedGrl serve as the delivery target through a method
	 * reference.
	 */
	private interface Reply<R> {
		void on(Protocols protocol, R reply);
	}

	/** A listener waiting for the reply of one command, with the parser of that reply. */
	private class Pending<R extends BaseRProtocol_V1> {
		/**
		 * Builds a fresh reply object for each parse, so no two parses share state.
		 */
		final Supplier<R> parser;
		final Reply<R> reply;

		Pending(Supplier<R> parser, Reply<R> reply) {
			this.parser = parser;
			this.reply = reply;
		}

		/** Parses content (null: failure) and calls the listener once, unless given up. */
		void done(final Protocols protocol, String content) {
			// Stays null for a timeout, a failure or unreadable content, so the listener gets null
			// in all three cases.
			R r = null;
			if (content != null) {
				try {
					r = parser.get();
					r.createProtocolWithString(content);
				} catch (RuntimeException e) {
					r = null;
				}
			}
			final R parsed = r;
			handler.post(new Runnable() {
				public void run() {
					// The two-argument remove succeeds only while the map still maps protocol to
					// this Pending; after a giveUp, an earlier delivery or a newer send it fails
					// and the listener is skipped.
					if (pending.remove(protocol, Pending.this)) {
						reply.on(protocol, parsed);
					}
				}
			});
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized UIMessageHandler getInstance() {
		if (instance == null) {
			instance = new UIMessageHandler();
		}
		return instance;
	}

	private <R extends BaseRProtocol_V1> void send(Context context, BaseProtocol_V1 request,
			Supplier<R> parser, Reply<R> reply) {
		// The command string must equal a Protocols constant name, otherwise valueOf throws
		// IllegalArgumentException before anything is registered or sent.
		final Protocols protocol = Protocols.valueOf(request.getCommand());
		final Pending<R> p = new Pending<R>(parser, reply);
		// Replaces any listener still waiting for the same command; that older listener is never
		// called.
		pending.put(protocol, p);
		// Posted before the write: if a reply comes after 3 s the listener gets it, and the
		// timeout at 10 000 ms then finds the entry gone and delivers nothing.
		handler.postDelayed(new Runnable() {
			public void run() {
				p.done(protocol, null);
			}
		}, TIMEOUT * 1000);
		// The pending entry is already in place, so even an immediate reply, or a -11 for a
		// request not sent, finds its listener.
		SocketClient2.getInstance(context).write(request, TIMEOUT);
	}

	/**
	 * Drops the listener without calling it; a later reply, failure or timeout for that command
	 * then finds nothing.
	 */
	private void giveUp(Protocols protocol) {
		pending.remove(protocol);
	}

	@Override
	public void callBack(String content, Protocols protocol) {
		// Replies are matched by command only, so after two sends of one command the next reply
		// goes to the newer listener.
		Pending<?> p = pending.get(protocol);
		if (p != null) {
			p.done(protocol, content);
		}
	}

	@Override
	public void undone(int code, Protocols protocol) {
		// a code with a protocol (-10, or -11 for a request not sent) fails that command;
		// -11 and -12 with no protocol fail every waiting one
		for (Map.Entry<Protocols, Pending<?>> e : pending.entrySet()) {
			// A null protocol fails every waiting command; the weakly consistent iterator of
			// ConcurrentHashMap tolerates removals made meanwhile.
			if (protocol == null || protocol == e.getKey()) {
				e.getValue().done(e.getKey(), null);
			}
		}
	}

	/**
	 * Each send method copies the fields of its request object into the matching protocol request
	 * and pairs it with that command's reply parser and listener method.
	 */
	public void sendAuld(AuldListener listener, Context context, Auld auld) {
		send(context, new AULD_V1(auld.getCityCode(), null, null, auld.getRouteId(), auld.getStopId(),
				auld.getStopSequence(), auld.getUserId(), auld.getUserName()), RAULD_V1::new, listener::onReceivedAuld);
	}

	public void sendCpw(CpwListener listener, Context context, Cpw cpw) {
		send(context, new CPW_V1(cpw.getCityCode(), null, null, cpw.getUserId(), cpw.getOldPassword(),
				cpw.getNewPassword(), cpw.getAccessToken()), RCPW_V1::new, listener::onReceivedCpw);
	}

	public void sendCun(CunListener listener, Context context, Cun cun) {
		send(context, new CUN_V1(cun.getCityCode(), null, null, cun.getUserId(), cun.getUserName(),
				cun.getAccessToken()), RCUN_V1::new, listener::onReceivedCun);
	}

	/**
	 * The GLDP command's reply is parsed as RGLD_HF_V1; giveUpGld drops that same GLDP entry.
	 */
	public void sendGld(GldListener listener, Context context, Gld gld) {
		send(context, new GLDP_V1(gld.getCityCode(), null, null, gld.getRouteId(), gld.getStopId(),
				gld.getStopSeq()), RGLD_HF_V1::new, listener::onReceivedGld);
	}

	public void sendGnrs(GnrsListener listener, Context context, Gnrs gnrs) {
		send(context, new GNRS_V1(gnrs.getCityCode(), null, null, gnrs.getStartRouteId(), gnrs.getStartStopId(),
				gnrs.getStartMiddleStopId(), gnrs.getEndRouteId(), gnrs.getMiddleEndStopId(), gnrs.getEndStopId()),
				RGNRS_V1::new, listener::onReceiveGnrs);
	}

	public void sendGns(GnsListener listener, Context context, Gns gns) {
		send(context, new GNS_V1(gns.getCityCode(), null, null, gns.getLatitude(), gns.getLongitude(),
				gns.getLocationType()), RGNS_V1::new, listener::onReceivedGns);
	}

	public void sendGnsld(GnsldListener listener, Context context, Gnsld gnsld) {
		send(context, new GNSLD_V1(gnsld.getCityCode(), null, null, gnsld.getRouteIds(), gnsld.getStopIds(),
				gnsld.getStopSeqs()), RGNSLD_V1::new, listener::onReceivedGnsld);
	}

	public void sendGnsuld(GnsuldListener listener, Context context, Gnsuld gnsuld) {
		send(context, new GNSULD_V1(gnsuld.getCityCode(), null, null, gnsuld.getRouteIds(), gnsuld.getStopIds(),
				gnsuld.getStopSeqs()), RGNSULD_V1::new, listener::onReceivedGnsuld);
	}

	public void sendGrl(GrlListener listener, Context context, Grl grl) {
		send(context, new GRL_V1(grl.getCityCode(), null, null, grl.getRouteLike()), RGRL_V1::new,
				listener::onReceiveGrl);
	}

	public void sendGrld(GrldListener listener, Context context, Grld grld) {
		send(context, new GRLD_V1(grld.getCityCode(), null, null, grld.getRouteId()), RGRLD_V1::new,
				listener::onReceivedGrld);
	}

	public void sendGrrs(GrrsListener listener, Context context, Grrs grrs) {
		send(context, new GRRS_V1(grrs.getCityCode(), null, null, grrs.getRouteId()), RGRRS_V1::new,
				listener::onReceivedGrrs);
	}

	public void sendGrs(GrsListener listener, Context context, Grs grs) {
		send(context, new GRS_V1(grs.getCityCode(), null, null, grs.getRouteId()), RGRS_V1::new,
				listener::onReceivedGrs);
	}

	public void sendGsc(GscListener listener, Context context, Gsc gsc) {
		send(context, new GSC_V1(gsc.getCityCode(), null, null, gsc.getTel()), RGSC_V1::new,
				listener::onReceivedGsc);
	}

	public void sendGsl(GslListener listener, Context context, Gsl gsl) {
		send(context, new GSL_V1(gsl.getCityCode(), null, null, gsl.getStopLike()), RGSL_V1::new,
				listener::onReceivedGsl);
	}

	public void sendGsrl(GsrlListener listener, Context context, Gsrl gsrl) {
		send(context, new GSRL_V1(gsrl.getCityCode(), null, null, gsrl.getStopName()), RGSRL_V1::new,
				listener::onReceivedGsrl);
	}

	public void sendGuld(GuldListener listener, Context context, Guld guld) {
		// Sent as GULDP, which is the key giveUpGuld drops.
		send(context, new GULDP_V1(guld.getCityCode(), null, null, guld.getRouteId(), guld.getStopId(),
				guld.getStopSeq()), RGULD_V1::new, listener::onReceivedGuld);
	}

	public void sendGurld(GurldListener listener, Context context, Gurld gurld) {
		send(context, new GURLD_V1(gurld.getCityCode(), null, null, gurld.getRouteId()), RGURLD_V1::new,
				listener::onReceivedGurld);
	}

	public void sendUr(UrListener listener, Context context, Ur ur) {
		send(context, new UR_V1(ur.getCityCode(), null, null, ur.getUserName(), ur.getPassword(), ur.getTel(),
				ur.getEmail(), ur.getImageAddress(), ur.getValidateCode()), RUR_V1::new, listener::onReceivedUr);
	}

	public void giveUpAuld() {
		giveUp(Protocols.AULD);
	}

	public void giveUpGld() {
		giveUp(Protocols.GLDP);
	}

	public void giveUpGnrs() {
		giveUp(Protocols.GNRS);
	}

	public void giveUpGns() {
		giveUp(Protocols.GNS);
	}

	public void giveUpGnsld() {
		giveUp(Protocols.GNSLD);
	}

	public void giveUpGnsuld() {
		giveUp(Protocols.GNSULD);
	}

	public void giveUpGrl() {
		giveUp(Protocols.GRL);
	}

	public void giveUpGrld() {
		giveUp(Protocols.GRLD);
	}

	public void giveUpGrrs() {
		giveUp(Protocols.GRRS);
	}

	public void giveUpGrs() {
		giveUp(Protocols.GRS);
	}

	public void giveUpGsl() {
		giveUp(Protocols.GSL);
	}

	public void giveUpGsrl() {
		giveUp(Protocols.GSRL);
	}

	public void giveUpGuld() {
		giveUp(Protocols.GULDP);
	}

	public void giveUpGurld() {
		giveUp(Protocols.GURLD);
	}
}
