/*
 * Keeps the locations the user picked, one row per distinct location name, and reads back the
 * newest few. add checks getByName before inserting, so a repeat adds no row and the earlier row
 * keeps its place in the order. The database handles are fields of DbUtils set here, and
 * closeConnection releases them.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalretia.pandabus2.vo.LocationHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently chosen locations, held in location_history.
 */
public class LocationHistoryDbUtil extends DbUtils {
	private static final String LOCATION_HISTORY_TABLE = "location_history";

	public LocationHistoryDbUtil(Context context) {
		m_dbManager = new DbHelper(context);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}

	/**
	 * The three newest locations, newest first.
	 */
	@Override
	public List<LocationHistory> getAll() {
		List<LocationHistory> list = new ArrayList<LocationHistory>();
		Cursor c = null;
		try {
			// columns: 0 id, 1 location, 2 city, 3 cityCode, 4 latitude, 5 longitude
			c = m_dbManager.query("select * from " + LOCATION_HISTORY_TABLE
					+ " order by id desc limit 3", null);
			while (c.moveToNext()) {
				LocationHistory his = new LocationHistory();
				his.setLocation(c.getString(1));
				his.setCity(c.getString(2));
				his.setCityCode(c.getString(3));
				his.setLatitude(c.getDouble(4));
				his.setLongitude(c.getDouble(5));
				list.add(his);
			}
		} catch (Exception e) {
			// Errors are logged and yield a shorter or empty list.
			Log.e("hefei", "get location history error:" + e.getMessage());
		} finally {
			if (c != null) c.close();
		}
		return list;
	}

	/**
	 * Returns 0 when the location is already kept, else the new row id.
	 */
	@Override
	public long add(Object obj) {
		LocationHistory his = (LocationHistory) obj;
		// A repeat returns 0 without writing, while a failed insert returns -1, so callers can
		// tell the two apart.
		if (getByName(his.getLocation()) != null) return 0;
		ContentValues cv = new ContentValues();
		cv.put("location", his.getLocation());
		cv.put("city", his.getCity());
		cv.put("cityCode", his.getCityCode());
		cv.put("latitude", his.getLatitude());
		cv.put("longitude", his.getLongitude());
		return m_dbDatabase.insert(LOCATION_HISTORY_TABLE, null, cv);
	}

	/**
	 * The row id of the location, or null when it is not kept.
	 */
	@Override
	public Object getByName(String location) {
		Cursor c = null;
		try {
			c = m_dbManager.query("select id from " + LOCATION_HISTORY_TABLE
					+ " where location = ?", new String[] { location });
			// The id comes back boxed as a Long; null covers both a missing location and a failed
			// query, and in the latter case add goes on to insert.
			if (c.moveToFirst()) return c.getLong(0);
		} catch (Exception e) {
			Log.e("hefei", "get location history error:" + e.getMessage());
		} finally {
			if (c != null) c.close();
		}
		return null;
	}

	@Override
	public long update(Object obj) {
		return 0;
	}

	@Override
	public Object getById(long id, String tableName) {
		return null;
	}

	@Override
	public Object getById(int id, String tableName) {
		return null;
	}

	@Override
	public int delById(int id) {
		return 0;
	}

	@Override
	public void clearTable() {
	}

	@Override
	public void closeConnection() {
		// Closes the handle opened in this class before DbUtils does its own cleanup.
		if (m_dbDatabase != null && m_dbDatabase.isOpen()) {
			m_dbDatabase.close();
		}
		super.closeConnection();
	}
}
