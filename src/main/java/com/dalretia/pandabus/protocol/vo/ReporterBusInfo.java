/*
 * Parses a user-reported bus position from six ':' fields, keeping reporter, last stop and upload
 * age; f[0] and f[1] are skipped.
 */
package com.dalretia.pandabus.protocol.vo;

import java.io.Serializable;

/**
 * A bus position reported by a user.
 */
public class ReporterBusInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String reportor;
	private Integer lastStopId;
	private int lastStopSeq;
	private int uploadToNow;

	/**
	 * Parses routeId:userId:reportor:lastStopId:lastStopSeq:uploadToNow (minutes); an empty
	 * lastStopId stays null.
	 */
	public ReporterBusInfo(String record) {
		String[] f = record.split(":", -1);
		reportor = f[2];
		// Integer rather than int so an empty field stays null, e.g. "7:u1:x::4:3" gives
		// lastStopId null, lastStopSeq 4 and uploadToNow 3.
		lastStopId = "".equals(f[3]) ? null : Integer.valueOf(f[3]);
		lastStopSeq = Integer.parseInt(f[4]);
		uploadToNow = Integer.parseInt(f[5]);
	}

	public String getReportor() {
		return reportor;
	}

	public Integer getLastStopId() {
		return lastStopId;
	}

	public int getLastStopSeq() {
		return lastStopSeq;
	}

	public int getUploadToNow() {
		return uploadToNow;
	}
}
