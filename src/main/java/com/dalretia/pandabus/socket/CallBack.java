package com.dalretia.pandabus.socket;

import com.dalretia.pandabus.protocol.enums.Protocols;

/**
 * Receives what SocketClient2 reads: a reply payload, or a failure code (-10 late reply,
 * -11 connection refused, -12 other I/O error; the last two with a null protocol, save -11 for
 * a request not sent for want of a connection, which carries that request's protocol).
 */
public interface CallBack {

	void callBack(String content, Protocols protocol);

	void undone(int code, Protocols protocol);
}
