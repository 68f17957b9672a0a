/*
 * Stores and reads favourite stops. The constructor opens one database connection; reads pass
 * through DbHelper.query with one bind argument, writes use the opened SQLiteDatabase, and
 * closeDataBase ends its use.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalretia.pandabus2.vo.FavoriteStop;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite stops, held in fav_stop.
 */
public class FavstopMgmtDbUtil {
	private static final String FAV_STOP_TABLE = "fav_stop";
	private SQLiteDatabase m_dbDatabase = null;
	private DbHelper m_dbManager = null;

	public FavstopMgmtDbUtil(Context context) {
		m_dbManager = new DbHelper(context);
		m_dbDatabase = m_dbManager.OpenDatabase();
	}

	public List<FavoriteStop> getFavoriteStops(String cityCode) {
		// Filters by city, which getFavoriteStopById does not.
		return query("select * from " + FAV_STOP_TABLE + " where cityCode = ?", cityCode);
	}

	/**
	 * Null when no city has the stop as a favourite.
	 */
	public FavoriteStop getFavoriteStopById(long stopId) {
		// stopId + "" gives the bind string, e.g. 7 becomes "7".
		List<FavoriteStop> stops = query("select * from " + FAV_STOP_TABLE + " where stopId = ?", stopId + "");
		// When several rows share the stop id, only the first one the cursor yields is returned.
		return stops.isEmpty() ? null : stops.get(0);
	}

	// columns: 0 id, 1 stopId, 2 stopName, 3 sequence, 4 latitude, 5 longitude, 6 routeId,
	// 7 routeName, 8 destination, 9 cityCode
	private List<FavoriteStop> query(String sql, String arg) {
		// Errors are logged and cut the list short rather than propagating.
		List<FavoriteStop> stops = new ArrayList<FavoriteStop>();
		Cursor c = null;
		try {
			c = m_dbManager.query(sql, new String[] { arg });
			while (c.moveToNext()) {
				FavoriteStop stop = new FavoriteStop();
				// Column indexes are tied to the select * order of fav_stop; column 0, the row id,
				// is not read.
				stop.setStopId(c.getLong(1));
				stop.setStopName(c.getString(2));
				stop.setSequence(c.getInt(3));
				stop.setLatitude(c.getDouble(4));
				stop.setLongitude(c.getDouble(5));
				stop.setRouteId(c.getLong(6));
				stop.setRouteName(c.getString(7));
				stop.setDestination(c.getString(8));
				stop.setCityCode(c.getString(9));
				stops.add(stop);
			}
		} catch (Exception e) {
			Log.e("hefei", "get fav stop error:" + e.getMessage());
		} finally {
			if (c != null) c.close();
		}
		return stops;
	}

	public long addFavStop(FavoriteStop stop) {
		ContentValues cv = new ContentValues();
		cv.put("stopId", stop.getStopId());
		cv.put("stopName", stop.getStopName());
		cv.put("sequence", stop.getSequence());
		cv.put("latitude", stop.getLatitude());
		cv.put("longitude", stop.getLongitude());
		cv.put("routeId", stop.getRouteId());
		cv.put("routeName", stop.getRouteName());
		cv.put("destination", stop.getDestination());
		cv.put("cityCode", stop.getCityCode());
		// Returns the new row id, or -1 on failure; the city code is taken from the stop itself.
		return m_dbDatabase.insert(FAV_STOP_TABLE, null, cv);
	}

	/**
	 * whereArgs holds the one stop id.
	 */
	public int delFavStop(String[] whereArgs) {
		// Deletes every row with that stop id, whatever its city or route, and returns the count.
		return m_dbDatabase.delete(FAV_STOP_TABLE, "stopId = ?", whereArgs);
	}

	public void closeDataBase() {
		if (m_dbDatabase != null && m_dbDatabase.isOpen()) {
			m_dbDatabase.close();
		}
		// releaseMemory is static and frees memory SQLite can spare across the process.
		SQLiteDatabase.releaseMemory();
	}
}
