/*
 * Keeps one shared Apache MINA TCP client that sends protocol objects and hands each reply to a
 * registered callback. write passes the send to an AsyncTask thread. There, writeData records the
 * command's send time and timeout in MSG_TIME, connects if needed and writes through the codec
 * filter. messageReceived checks that table to choose between a success callback carrying the
 * reply body and a timeout error. Once a session is created, a heartbeat runs every 30 seconds,
 * and a session closed from the other side triggers a reconnect unless close() caused it.
 */
package com.dalretia.pandabus.socket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.dalretia.pandabus.protocol.BaseProtocol_V1;
import com.dalretia.pandabus.protocol.Hearbeat;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.socket.coder.MessageDecoder;
import com.dalretia.pandabus.socket.coder.MessageEncoder;
import com.dalretia.pandabus.util.Constants;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketClient2 extends IoHandlerAdapter {
	/**
	 * Static, so one callback serves every reply; registCallBack replaces any earlier one.
	 */
	private static CallBack callBack;

	/**
	 * Keyed by command number. Each value holds the send time in ms (Long), the timeout in ms
	 * (Integer) and the protocol. A later write of the same command replaces its entry, and
	 * replies do not remove entries.
	 */
	private static final ConcurrentMap<Integer, Object[]> MSG_TIME = new ConcurrentHashMap<Integer, Object[]>();

	private IoSession session;
	private NioSocketConnector connector;
	private static SocketClient2 socketClient = null;
	private String hostname;
	private int port;
	private ScheduledExecutorService timer;
	/**
	 * Set by close() before the session closes so that sessionClosed skips the reconnect; reset
	 * when a new session is created.
	 */
	private boolean closedByClient = false;
	private Object lock = new Object();
	
	static Context context = null;

	private static boolean DEBUG = false;

	/**
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            端口
	 */
	private SocketClient2(String ip, int port) {
		// Only builds the connector with the encoder/decoder filter and stores the address; no
		// connection opens until connect() runs. A failure is only printed.
		System.out.println("connect to server");
		try {
			connector = new NioSocketConnector();
			DefaultIoFilterChainBuilder filterChainBuilder = new DefaultIoFilterChainBuilder();
			filterChainBuilder.addLast("coder", new ProtocolCodecFilter(new MessageEncoder(), new MessageDecoder()));
			connector.setFilterChainBuilder(filterChainBuilder);
			connector.setHandler(this);
			this.hostname = ip;
			this.port = port;
			
			if (DEBUG) {
				System.out.println("ip : " + ip);
				System.out.println("port : " + port);
				System.out.println("connect to server success");
			}
		} catch (Exception e) {
			System.out.println("connect to server exception");
			System.out.println(e.getCause());
		}
	}

	public static SocketClient2 getInstance(Context context){
		return getInstance(context, DEBUG);
	}
	
	/**
	 * Overwrites the static context and DEBUG on every call, then takes the host and port from
	 * Constants.
	 */
	public static SocketClient2 getInstance(Context context, boolean debug){
		SocketClient2.context = context;
		DEBUG = debug;
		String ip = Constants.getSocketUrl(DEBUG);
		int port = Constants.PORT;
		return getInstance(context, ip, port, debug);
	}
	/**
	 * Only the first call after startup or after close() builds the client, so later host, port
	 * and debug values are ignored; the context is still updated.
	 */
	public static SocketClient2 getInstance(Context context, String host, int port, boolean debug) {
		SocketClient2.context = context;
		if (socketClient == null) {
			DEBUG = debug;
			if (DEBUG) {
				System.out.println("get socket instance... ip : " + host
						+ ", port : " + port);
			}
			socketClient = new SocketClient2(Constants.host(host), port);
		}
		return socketClient;
	}
	
	/**
	 * With no managed session and an inactive connector, it connects and blocks this thread until
	 * the attempt ends. On failure, session keeps its old value, so callers recheck it. If a
	 * session already exists, the first one in the managed map is reused instead.
	 */
	void connect() {
		int sessionCount = connector.getManagedSessionCount();
		if (sessionCount == 0){
			System.out.println("session is null");
			try {
				if(!connector.isActive()){
					ConnectFuture future = connector.connect(new InetSocketAddress(
							hostname, port));
					future.awaitUninterruptibly();
					if(future.isConnected()){
						session = future.getSession();
						System.out.println("connect server success");
					}else{
						System.out.println("connect server fail");
					}
				}else{
					System.out.println("connector active is true");
				}
			} catch (Exception e) {
				System.out.println("connect exception " + e.getCause());
			}
		}else{
			System.out.println("session count > 0 , seize : " + sessionCount);
			// reuse the first managed session
			Map<Long,IoSession> sessionMap = connector.getManagedSessions();
			Iterator<Long> iterator = sessionMap.keySet().iterator();
			if(iterator.hasNext()){
				Long k = iterator.next();
				session = sessionMap.get(k);
			}
		}
		
	}

	public void registCallBack(CallBack callBack) {
		SocketClient2.callBack = callBack;
		System.out.println("regist calback method");
	}

	@SuppressLint("NewApi")
	public void write(final BaseProtocol_V1 protocol, final int timeout) {
		// The lock covers only handing off the task, not the send. AsyncTask.execute(Runnable)
		// needs API level 11, hence the subclass used below that level.
		synchronized (lock) {
			if (Build.VERSION.SDK_INT<11) {
				new AsyncTask<String, Integer, String>(){

					@Override
					protected String doInBackground(String... params) {
						writeData(protocol,timeout);
						return null;
					}
					
				}.execute("");
			}else {
				AsyncTask.execute(new Runnable(){
					public void run() { 
						writeData(protocol, timeout);
					}
				});
			}
		}
	}

	/**
	 * timeout is in seconds: write(p, 10) stores 10000 ms. The entry is recorded before any
	 * connect attempt, even if the send then fails.
	 */
	void writeData(final BaseProtocol_V1 protocol, final int timeout){
		// remember send time and timeout (ms) per command for the reply check
		MSG_TIME.put(protocol.getCommand(), new Object[] { System.currentTimeMillis(), timeout * 1000, protocol });
		if (session == null || (!session.isConnected())) {
			connect();
		}
		if (session != null && session.isConnected()) {
			try{
				session.write(protocol);
			}catch(Exception e){
				e.printStackTrace();
			}
		} else if (callBack != null) {
			// no connection: the request was not sent, so its command fails now
			callBack.undone(-11, Protocols.valueOf(protocol.getCommand()));
		}
	}
	
	public void reconnect() {
		write(new Hearbeat(),10000);
	}

	/**
	 * 关闭客户端
	 */
	public void close() {
		System.out.println("client closing connect");
		// Must be set before the session closes so that the sessionClosed callback sees it.
		closedByClient = true;
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
		if (session != null) {
			session.close(true);
		}
		session = null;
		if (connector != null) {
			connector.dispose(false);
		}
		// Clearing the singleton makes the next getInstance build a new connector, since this one
		// has been disposed.
		socketClient = null;
		System.out.println("client closed connect");
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {

		if (DEBUG) {
			System.out.println("message sent:" + message);
		}
	}

	@Override
	public void messageReceived(IoSession sessionClient, Object message) throws Exception {
		// Only two-element frames are handled: the command number as an Integer, then the reply
		// text.
		if (message instanceof Object[]) {
			Object[] frame = (Object[]) message;
			if (frame.length == 2) {
				if (callBack == null) {
					System.out.println("----- don't regist the callback object-----");
				} else {
					String msg = (String) frame[1];
					int protocolnumber = ((Integer) frame[0]).intValue();
					Protocols protocol = Protocols.valueOf(protocolnumber);
					if (DEBUG) {
						System.out.println("<<---received message:" + msg);
					}
					long nowTime = System.currentTimeMillis();
					Object[] sent = MSG_TIME.get(protocol.value());
					// Replies whose command has no entry are dropped without a callback.
					if (sent != null) {
						long last = (Long) sent[0];
						int out = (Integer) sent[1];
						// Example: sent at t with 10000 ms; a reply at t + 12000 exceeds t + 10000
						// and reports -10.
						if (nowTime > out + last) {
							callBack.undone(-10, protocol);
							System.out.println("execute callback method timeout");
						} else {
							// getProtocolContent returns null when the prefix does not match, and
							// that null is passed to the callback.
							String content = getProtocolContent(msg);
							callBack.callBack(content, protocol);
							System.out.println("execute callback method success");
						}
					}
				}
			}
		}
	}

	private String getProtocolContent(String content) {
		// command;13-digit timestamp;body
		String regex = "^([0-9]+);([0-9]{13});?([\\s\\S]*)";
		// For "7;1234567890123;a:b", group 3 is "a:b". The semicolon before the body is optional,
		// so a bare prefix yields "".
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group(3);
		}
		return null;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		System.out.println("session create");
		System.out.println("session status:" + session.isConnected());
		closedByClient = false;
		if (timer != null) {
			if (!timer.isShutdown()) {
				try {
					timer.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Replaces any earlier heartbeat executor. The first beat fires 30 seconds after creation
		// and then every 30 seconds, each with a 10-second reply timeout.
		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				System.out.println("heart");
				write(new Hearbeat(),10);
			}
		}, 30 * 1000, 30 * 1000, TimeUnit.MILLISECONDS);
		
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		System.out.println("connect opened, send message");
	}

	@Override
	@SuppressLint("NewApi")
	public void sessionClosed(final IoSession session) throws Exception {
		System.out.println("session closed");
		if (timer != null) {
			timer.shutdown();
		}
		System.out.println("server close connection");
		if(closedByClient){
			System.out.println("client close connect");
		}else{
			// Inside run, session is the closed session passed in, not the field, so the check
			// normally passes and connect() runs under the same lock as write.
			AsyncTask.execute(new Runnable(){
				public void run() {
					synchronized (lock) {
						try {
							if (session == null || (!session.isConnected())) {
								System.out.println("exception thread regain");
								connect();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		// Both error codes are reported with a null protocol; any other Throwable is only printed.
		cause.printStackTrace();
		// ConnectException is an IOException, so it is checked first
		if (cause instanceof ConnectException) {
			if (callBack != null) {
				callBack.undone(-11, null);
			}
			System.out.println("连接拒绝");
		} else if (cause instanceof IOException) {
			if (callBack != null) {
				callBack.undone(-12, null);
			}
			System.out.println("网络异常");
		}
	}
	
	/**
	 * Uses the static context stored by getInstance, so getInstance must have been called first.
	 */
	void sendBroadcastOfSocketDisconnect(){
		Intent intent = new Intent();
		intent.setAction(Constants.SOCKET_DISCONNECT_BROADCAST_ACTION);
		context.sendBroadcast(intent);
	}

}
