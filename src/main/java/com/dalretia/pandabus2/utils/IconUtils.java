package com.dalretia.pandabus2.utils;

import com.dalretia.fhbus.ui.hefei.R;

/**
 * Colours and icons by list position. Like the radar icons of the route cards, neighbouring
 * positions alternate green (even) and blue (odd).
 */
public class IconUtils {

	private static int pick(int position, int green, int blue) {
		return position % 2 == 0 ? green : blue;
	}

	public static int getContentViewBgColor(int position) {
		return pick(position, R.color.green, R.color.blue);
	}

	public static int getStopIcon(int position) {
		return pick(position, R.drawable.icon_stop_green, R.drawable.icon_stop_blue);
	}

	public static int getBusIcon(int position) {
		return pick(position, R.drawable.icon_bus_green, R.drawable.icon_bus_blue);
	}

	public static int getAlarmIcon(int position) {
		return pick(position, R.drawable.icon_alarm_green, R.drawable.icon_alarm_blue);
	}

	/**
	 * type 0 is the get-off alarm, 1 the boarding alarm.
	 */
	public static int getAlarmStatus(int type, boolean on) {
		if (type == 1) {
			return on ? R.drawable.icon_alarm_up_on : R.drawable.icon_alarm_up_off;
		}
		return on ? R.drawable.icon_alarm_off_on : R.drawable.icon_alarm_off_off;
	}

	public static int getNaviStartIcon(int page) {
		return R.drawable.icon_navi_start;
	}

	public static int getNaviEndIcon(int page) {
		return R.drawable.icon_navi_end;
	}

	/**
	 * The line between the steps takes the page's colour.
	 */
	public static int getNaviLineIcon(int page) {
		return getContentViewBgColor(page);
	}

	public static int getNaviWalkIcon(int page) {
		return R.drawable.icon_navi_walk;
	}

	public static int getNaviBusIcon(int page) {
		return R.drawable.icon_navi_bus;
	}

	public static int getNaviTrainIcon(int page) {
		return R.drawable.icon_navi_train;
	}
}
