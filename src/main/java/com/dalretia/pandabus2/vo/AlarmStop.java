package com.dalretia.pandabus2.vo;

/**
 * A stop alarm, a row of alarm_stop: a stop plus its switch and type (0 get off, 1 bus arriving).
 */
public class AlarmStop extends FavoriteStop {
	private boolean switcher;
	private int type;

	public boolean isSwitcher() {
		return switcher;
	}

	public void setSwitcher(boolean switcher) {
		this.switcher = switcher;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
