/*
 * Stores stop alarms in the alarm_stop table, one row per alarm holding stop, route, position, a
 * switcher saved as 1 or 0, a city code and an integer type. getAll(cityCode) is the reader the
 * map and filter methods build on: each of them reloads the whole city and then keys or filters in
 * memory. Single-row lookups use the helper's query, while writes use the database handle opened
 * in the constructor, which stays in use until closeConnection. addAlarm checks for an existing
 * row before inserting; insertAlarm does not.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.util.SparseArray;

import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.vo.AlarmStop;

import java.util.ArrayList;
import java.util.List;

public class AlarmMgmtDbUtils extends DbUtils {

	private static final String ALARM_STOP_TABLE = "alarm_stop";

	// constructor
	public AlarmMgmtDbUtils(Context context) {
		// The handle opened here is reused by every insert, update and delete in this class.
		m_dbManager = new DbHelper(Session.mContext);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}

	/**
	 * Keys each alarm of the city by stop id. If the same stop has rows for two routes or types,
	 * the later row in cursor order replaces the earlier one.
	 */
	public LongSparseArray<AlarmStop> getAllAlarmStops(String cityCode) {
		List<AlarmStop> asList = getAll(cityCode);
		LongSparseArray<AlarmStop> saAlarmStop = new LongSparseArray<AlarmStop>(
				asList.size());
		for (AlarmStop as : asList) {
			saAlarmStop.put(as.getStopId(), as);
		}
		return saAlarmStop;
	}

	/**
	 * Never returns null: the list is empty when nothing matches, and after a query or read error
	 * it holds only the rows read before the failure.
	 */
	public List<AlarmStop> getAll(String cityCode) {
		List<AlarmStop> asList = new ArrayList<AlarmStop>();
		String sql = "select * from " + ALARM_STOP_TABLE
				+ " where cityCode = ?";
		Cursor c = null;
		try {
			c = m_dbManager.query(sql, new String[] { cityCode });
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				AlarmStop as = new AlarmStop();
				// Column 0 is not read. Indices 1 to 11 are taken as stopId, stopName, sequence,
				// latitude, longitude, routeId, routeName, destination, switcher, cityCode and
				// type, so the table must keep that column order.
				as.setStopId(c.getInt(1));
				as.setStopName(c.getString(2));
				as.setSequence(c.getInt(3));
				as.setLatitude(c.getDouble(4));
				as.setLongitude(c.getDouble(5));
				as.setRouteId(c.getInt(6));
				as.setRouteName(c.getString(7));
				as.setDestination(c.getString(8));
				as.setSwitcher(c.getInt(9) == 1);
				as.setCityCode(c.getString(10));
				as.setType(c.getInt(11));

				asList.add(as);
				c.moveToNext();
			}
		} catch (Exception e) {
			Log.e("hefei", "get alarm stops error:" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return asList;
	}

	/**
	 * Keys the alarms of one route by type, so at most one alarm survives per type; for example,
	 * of two type-0 rows on the route, the later one in cursor order wins.
	 */
	public SparseArray<AlarmStop> getRouteStopAlarm(String cityCode, int routeId) {
		List<AlarmStop> asList = getAll(cityCode);
		SparseArray<AlarmStop> saAlarmStop = new SparseArray<AlarmStop>(
				asList.size());
		for (AlarmStop as : asList) {
			if (as.getRouteId() == routeId) {
				System.out.println("as" + as.getType() + ",name"
						+ as.getStopName() + ",routeid" + as.getRouteId());
				saAlarmStop.put(as.getType(), as);
			}
		}
		return saAlarmStop;
	}

	/**
	 * 获取开关打开的下车 提醒
	 */
	public LongSparseArray<AlarmStop> getOffBusOpenAlarmStop(String cityCode) {
		// Keeps only switched-on rows of type 0. Two such rows with the same stop id collapse to
		// the later one.
		List<AlarmStop> asList = getAll(cityCode);
		LongSparseArray<AlarmStop> saAlarmStop = new LongSparseArray<AlarmStop>(
				asList.size());
		for (AlarmStop as : asList) {
			if (as.isSwitcher()) {
				if (as.getType() == 0)
					saAlarmStop.put(as.getStopId(), as);
			}
		}
		return saAlarmStop;
	}

	/**
	 * 取出已经打开的提醒 列表
	 */
	public List<AlarmStop> getAllOpenAlarmStopList(String cityCode) {
		// Unlike the map methods, this keeps every switched-on row of any type in cursor order,
		// including several rows for the same stop.
		List<AlarmStop> asList = getAll(cityCode);

		List<AlarmStop> openAlarmStops = new ArrayList<AlarmStop>();
		for (AlarmStop as : asList) {
			if (as.isSwitcher()) {
				openAlarmStops.add(as);
			}
		}
		return openAlarmStops;
	}

	/**
	 * 获取开关打开的实时公交 提醒
	 */
	public LongSparseArray<AlarmStop> getRealBusOpenAlarmStop(String cityCode) {
		// Uses the same filter as getOffBusOpenAlarmStop but for type 1. A switched-off row is
		// skipped even when its type is 1.
		List<AlarmStop> asList = getAll(cityCode);
		LongSparseArray<AlarmStop> saAlarmStop = new LongSparseArray<AlarmStop>(
				asList.size());
		for (AlarmStop as : asList) {
			if (as.isSwitcher()) {
				if (as.getType() == 1)
					saAlarmStop.put(as.getStopId(), as);
			}
		}
		return saAlarmStop;
	}

	@Override
	public List<?> getAll() {
		return null;
	}

	/**
	 * Returns null when no row matches route, city and type; when several rows match, only the
	 * first the cursor yields is used.
	 */
	public AlarmStop getAlarmStop(long routeId, String cityCode, int type) {
		String sql = "select * from " + ALARM_STOP_TABLE
				+ " where routeId = ? and cityCode = ? and type = ? ";
		Cursor c = null;
		AlarmStop stop = null;
		try {
			c = m_dbManager.query(sql, new String[] {
					String.valueOf(routeId), cityCode, String.valueOf(type) });

			// This early return still runs the finally block, so the cursor is closed.
			if (c.getCount() == 0) {
				Log.e("hefei", "there is no stop!");
				return null;
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				stop = new AlarmStop();
				stop.setStopId(c.getInt(1));
				stop.setStopName(c.getString(2));
				stop.setSequence(c.getInt(3));
				stop.setLatitude(c.getDouble(4));
				stop.setLongitude(c.getDouble(5));
				stop.setRouteId(c.getInt(6));
				stop.setRouteName(c.getString(7));
				stop.setDestination(c.getString(8));
				stop.setSwitcher(c.getInt(9) == 1);
				stop.setCityCode(c.getString(10));
				stop.setType(c.getInt(11));
				break;
			}
		} catch (Exception e) {
			Log.e("hefei", "get alarm stop by id error:" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return stop;
	}

	/**
	 * Matches on stop id and city only, so when a stop has rows for several routes or types, the
	 * first row from the cursor is returned. Returns null when nothing matches.
	 */
	@Override
	public Object getById(long stopId, String cityCode) {
		String sql = "select * from " + ALARM_STOP_TABLE
				+ " where stopId = ? and cityCode = ? ";
		Cursor c = null;
		AlarmStop stop = null;
		try {
			c = m_dbManager.query(sql, new String[] { String.valueOf(stopId),
					cityCode });

			if (c.getCount() == 0) {
				Log.e("hefei", "there is no stop!");
				return null;
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				stop = new AlarmStop();
				stop.setStopId(c.getInt(1));
				stop.setStopName(c.getString(2));
				stop.setSequence(c.getInt(3));
				stop.setLatitude(c.getDouble(4));
				stop.setLongitude(c.getDouble(5));
				stop.setRouteId(c.getInt(6));
				stop.setRouteName(c.getString(7));
				stop.setDestination(c.getString(8));
				stop.setSwitcher(c.getInt(9) == 1);
				stop.setCityCode(c.getString(10));
				stop.setType(c.getInt(11));
				break;
			}
		} catch (Exception e) {
			Log.e("hefei", "get alarm stop by id error:" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return stop;
	}

	/**
	 * 保存提醒
	 */
	public long saveAlarm(AlarmStop stop) {
		return addAlarm(stop);
	}

	/**
	 * Matches on stop id and city code alone, returning null when the stop has no alarm.
	 */
	public AlarmStop isAlarmExist(String cityCode, long routeId, long stopId) {
		return (AlarmStop) getById(stopId, cityCode);
	}

	@Override
	public Object getByName(String stopName) {
		return null;
	}

	/**
	 * Returns -2 if the stop already has a switched-on alarm. If the alarm exists but is off, it
	 * turns the switcher on and returns the changed-row count. Otherwise it inserts a new row and
	 * returns its row id, or -1 if the insert fails.
	 */
	public long addAlarm(AlarmStop stop) {
		long resultCode = 0;
		// 检查是否该提醒已经存在
		AlarmStop as = (AlarmStop) getById(stop.getStopId(), stop.getCityCode());
		if (as != null) {
			if (as.isSwitcher()) {// if the alarm switcher is open
				resultCode = -2;
			} else {
				// Only the switcher is written here, so an existing row keeps its old route, type
				// and other fields rather than taking the values of the passed stop.
				resultCode = update(true, as.getStopId(), stop.getCityCode());
			}
		} else {
			ContentValues cv = new ContentValues();
			cv.put("stopId", stop.getStopId());
			cv.put("stopName", stop.getStopName());
			cv.put("sequence", stop.getSequence());
			cv.put("latitude", stop.getLatitude());
			cv.put("longitude", stop.getLongitude());
			cv.put("routeId", stop.getRouteId());
			cv.put("routeName", stop.getRouteName());
			cv.put("destination", stop.getDestination());
			cv.put("switcher", stop.isSwitcher() ? 1 : 0);
			cv.put("cityCode", stop.getCityCode());
			cv.put("type", stop.getType());
			resultCode = m_dbDatabase.insert(ALARM_STOP_TABLE, null, cv);
		}

		return resultCode;
	}

	/**
	 * No existence check is made, so two calls for the same stop leave two rows. Returns the new
	 * row id, or -1 on failure.
	 */
	public long insertAlarm(AlarmStop stop) {
		ContentValues cv = new ContentValues();
		cv.put("stopId", stop.getStopId());
		cv.put("stopName", stop.getStopName());
		cv.put("sequence", stop.getSequence());
		cv.put("latitude", stop.getLatitude());
		cv.put("longitude", stop.getLongitude());
		cv.put("routeId", stop.getRouteId());
		cv.put("routeName", stop.getRouteName());
		cv.put("destination", stop.getDestination());
		cv.put("switcher", stop.isSwitcher() ? 1 : 0);
		cv.put("cityCode", stop.getCityCode());
		cv.put("type", stop.getType());

		System.out.println("type" + stop.getType());

		return m_dbDatabase.insert(ALARM_STOP_TABLE, null, cv);
	}

	@Override
	public long add(Object obj) {
		return 0;
	}

	/**
	 * A non-AlarmStop argument throws ClassCastException. Returns the number of rows changed.
	 */
	@Override
	public long update(Object obj) {
		// Only the switcher column is written, in the row of this stopId and cityCode.
		AlarmStop as = (AlarmStop) obj;
		ContentValues cv = new ContentValues();
		cv.put("switcher", as.isSwitcher() ? 1 : 0);

		return m_dbDatabase.update(ALARM_STOP_TABLE, cv, "stopId = ? and cityCode = ?",
				new String[] { String.valueOf(as.getStopId()), as.getCityCode() });

	}

	/**
	 * Sets the switcher on every row of this stop and city, whatever its route or type, and
	 * returns the changed-row count, which is 0 when nothing matches.
	 */
	public long update(boolean switcher, long stopId, String cityCode) {
		ContentValues cv = new ContentValues();
		cv.put("switcher", switcher ? 1 : 0);

		return m_dbDatabase.update(ALARM_STOP_TABLE, cv, " stopId = ?  and cityCode = ? ", new String[] {
				String.valueOf(stopId), cityCode });
	}

	/**
	 * Writes only the type column on rows matching the given stop's id and city, leaving the
	 * switcher and all other columns unchanged.
	 */
	public long update(int type, AlarmStop as) {
		ContentValues cv = new ContentValues();
		cv.put("type", type);

		return m_dbDatabase.update(ALARM_STOP_TABLE, cv, " stopId = ?  and cityCode = ? ",
				new String[] { String.valueOf(as.getStopId()),
						as.getCityCode() });
	}

	/**
	 * Deletes by stop id across every city and returns the number of rows removed.
	 */
	@Override
	public int delById(int stopId) {
		return m_dbDatabase.delete(ALARM_STOP_TABLE, " stopId = ?",
				new String[] { String.valueOf(stopId) });
	}

	/**
	 * 根据站点id和城市代码删除
	 * 
	 * @param stopId
	 * @param cityCode
	 */
	public int delByStopIdAndCityCode(long stopId, String cityCode) {
		// Returns the number of rows removed, which is 0 when the stop has no alarm in that city.
		return m_dbDatabase.delete(ALARM_STOP_TABLE,
				" stopId = ? and cityCode = ? ", new String[] {String.valueOf(stopId), cityCode});
	}

	@Override
	public void clearTable() {

	}

	/**
	 * The isOpen check lets this method run more than once without closing the handle twice. The
	 * handle is closed before the parent's cleanup runs.
	 */
	@Override
	public void closeConnection() {
		if (m_dbDatabase != null && m_dbDatabase.isOpen()) {
			m_dbDatabase.close();
		}

		super.closeConnection();
	}

	@Override
	public Object getById(int id, String cityCode) {
		return null;
	}

}
