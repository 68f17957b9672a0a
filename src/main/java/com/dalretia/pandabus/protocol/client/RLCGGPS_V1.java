/*
 * Parses the 0x42 reply: segment 0 is the server time, segment 1 the valid time, and an optional
 * segment 2 holds colon-separated records of eight comma fields, each filled into a
 * Transportation. The list is made in the constructor, so each call appends to it.
 */
package com.dalretia.pandabus.protocol.client;

import android.text.TextUtils;

import com.dalretia.pandabus.protocol.vo.Transportation;

import java.util.ArrayList;
import java.util.List;

/**
 * 再次获取拥挤度协议
 *
 */
public class RLCGGPS_V1 extends BaseRProtocol_V1 {
	
	private long serverTime;
	List<Transportation> transportation;
	private int validTime;
	

	public RLCGGPS_V1() {
		super();
		this.transportation = new ArrayList<Transportation>();
	}

	
	public long getServerTime() {
		return serverTime;
	}


	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}


	public List<Transportation> getTransportation() {
		return transportation;
	}


	public void setTransportation(List<Transportation> transportation) {
		this.transportation = transportation;
	}
	
	

	public int getValidTime() {
		return validTime;
	}


	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}


	@Override
	public void createProtocolWithString(String input) {
		String[]msgs=TextUtils.split(input, ";");
		command = 0x42;
		serverTime=Long.parseLong(msgs[0]);
		validTime = Integer.parseInt(msgs[1]);
		// Segments past index 2 are never read.
		if(msgs.length>2){
            String[] trans = TextUtils.split(msgs[2], ":");
            // A bad record ends the loop: records added before it stay, the rest are dropped, and
            // the exception is swallowed.
            try {
                for(int i=0;i<trans.length;i++){
                    String[] t=TextUtils.split(trans[i], ",");
                    Transportation tran = new Transportation();
                    tran.setValidTime(Long.parseLong(t[0]));
                    tran.setId(Integer.parseInt(t[1]));
                    tran.setLat(Double.parseDouble(t[2]));
                    tran.setLng(Double.parseDouble(t[3]));
                    tran.setCongestionSize(Integer.parseInt(t[4]));
                    tran.setUserId(t[5]);
                    tran.setUserName(t[6]);
                    // The logo text arrives with 0x7f in place of each colon, since a bare colon
                    // would split the record list; this puts the colons back.
                    tran.setUserLogo(t[7].replace((char)0x7f, ':'));
                    transportation.add(tran);
                }

            } catch (Exception e) {

            }

		}

	}

	
	
}
