package com.dalretia.pandabus2.vo;

/**
 * Enter and exit animations for a fragment transaction.
 */
public class AnimatePreference {
	private int start;
	private int end;

	public AnimatePreference(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
