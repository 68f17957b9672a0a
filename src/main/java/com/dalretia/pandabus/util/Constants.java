/*
 * Holds the frame header sizes, magic code and charset shared by the socket encoder and decoder.
 * It also holds the response strings, the server hosts and port, and two helpers that pick a host.
 */
package com.dalretia.pandabus.util;

public final class Constants {
	public static String TAG = "Pandabus";
	//socket
    public static final int HEAD_MAGIC_SIZE = 4;
    public static final int HEAD_LEN_SIZE = 4;
    public static final int HEAD_EVENT_SIZE = 4;
    public static final int HEAD_REMOTE_INVOKE_ID_SIZE = 8;
    /**
     * The decoder compares this with the first header field read as an unsigned 32-bit value, and
     * the encoder writes it cast to int.
     */
    public static final long MAGIC_CODE = 47806;
    public static final String UTF8_CHARSET = "UTF-8";
     
    //response
    public static final String TIME_OUT = "TimeOut";
    public static final String SUCCEED = "0";
    public static final String FAIL = "error";
    
	public static final String PRO_URL = "production.transit.example";
    public static final String DEV_URL = "test.transit.example";
    public static final String CHANGSHA_URL = "203.0.113.10";
    public static final int PORT = 18090;

    /**
     * A true DEBUG selects the test host, and false selects the production host.
     */
    public static String getSocketUrl(boolean DEBUG){
    	return DEBUG?DEV_URL:PRO_URL;
    }

    /**
     * The system property pandabus.host, when set, replaces every server host; ports stay.
     */
    public static String host(String named){
    	return System.getProperty("pandabus.host", named);
    }
    
	//socket disconnection notification
    public static final String SOCKET_DISCONNECT_BROADCAST_ACTION = "com.dalretia.pandabus.socket.disconnection";
}
