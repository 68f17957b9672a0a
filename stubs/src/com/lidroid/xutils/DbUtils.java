// Replacement for xUtils' DbUtils: keeps plain entity beans in SQLite, one table per class, key field "id".
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase db;
	private final HashSet<Class<?>> created = new HashSet<Class<?>>();
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
		DbUtils utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int old = utils.db.getVersion();
		if (old != version) {
			// With no listener, an old database keeps its tables here, while xUtils drops every
			// table in that case before setting the new version.
			if (old != 0 && listener != null)
				listener.onUpgrade(utils, old, version);
			utils.db.setVersion(version);
		}
		return utils;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	// Every write here is a single statement, so there is nothing to wrap in a transaction.
	public void configAllowTransaction(boolean allow) {
	}

	public void save(Object entity) throws DbException {
		try {
			ContentValues cv = values(entity, null);
			cv.remove("id");
			long id = db.insertOrThrow(table(entity.getClass()), null, cv);
			// The new row id is written back into the entity's int id field, which xUtils does
			// only in saveBindingId, not in save.
			field(entity.getClass(), "id").setInt(entity, (int) id);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		try {
			db.update(table(entity.getClass()), values(entity, columns), where.sql, where.args);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		Object id;
		try {
			id = field(entity.getClass(), "id").get(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
		deleteById(entity.getClass(), id);
	}

	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		try {
			db.delete(table(type), where.sql, where.args);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> type, Object id) throws DbException {
		delete(type, WhereBuilder.b("id", "=", id));
	}

	public <T> T findById(Class<T> type, Object id) throws DbException {
		return findFirst(Selector.from(type).where("id", "=", id));
	}

	public <T> List<T> findAll(Class<T> type) throws DbException {
		return findAll(Selector.from(type));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			String sql = "SELECT * FROM " + table(selector.type)
					+ (selector.where == null ? "" : " WHERE " + selector.where.sql) + limit;
			Cursor c = db.rawQuery(log(sql), selector.where == null ? null : selector.where.args);
			try {
				while (c.moveToNext()) {
					Object o = selector.type.getDeclaredConstructor().newInstance();
					for (Field f : columns(selector.type))
						read(c, c.getColumnIndexOrThrow(f.getName()), f, o);
					list.add((T) o);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		if (created.add(type)) {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			for (Field f : columns(type)) {
				Class<?> t = f.getType();
				sb.append('"').append(f.getName()).append("\" ").append(f.getName().equals("id")
						? "INTEGER PRIMARY KEY AUTOINCREMENT" : t == String.class ? "TEXT"
						: t == float.class || t == double.class ? "REAL" : "INTEGER").append(',');
			}
			sb.setCharAt(sb.length() - 1, ')');
			db.execSQL(log(sb.toString()));
		}
		return name;
	}

	// Declared non-static, non-transient fields of primitive or String type.
	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			// Boxed numbers, char and date fields are left out here, so they are never stored,
			// while xUtils has converters for them.
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && (f.getType().isPrimitive() && f.getType() != char.class || f.getType() == String.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	// Values of the named columns, or of every column when none is named.
	private static ContentValues values(Object entity, String[] names) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		List<String> only = names == null || names.length == 0 ? null : Arrays.asList(names);
		for (Field f : columns(entity.getClass())) {
			if (only != null && !only.contains(f.getName()))
				continue;
			Object v = f.get(entity);
			if (v == null)
				cv.putNull(f.getName());
			else if (v instanceof String)
				cv.put(f.getName(), (String) v);
			else if (v instanceof Boolean)
				cv.put(f.getName(), (Boolean) v);
			else if (v instanceof Float || v instanceof Double)
				cv.put(f.getName(), ((Number) v).doubleValue());
			else
				cv.put(f.getName(), ((Number) v).longValue());
		}
		return cv;
	}

	private static void read(Cursor c, int i, Field f, Object o) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == String.class)
			f.set(o, c.getString(i));
		else if (t == int.class)
			f.setInt(o, c.getInt(i));
		else if (t == long.class)
			f.setLong(o, c.getLong(i));
		else if (t == short.class)
			f.setShort(o, c.getShort(i));
		else if (t == byte.class)
			f.setByte(o, (byte) c.getInt(i));
		else if (t == boolean.class)
			f.setBoolean(o, c.getInt(i) != 0);
		else if (t == float.class)
			f.setFloat(o, c.getFloat(i));
		else
			f.setDouble(o, c.getDouble(i));
	}

	private String log(String sql) {
		if (debug)
			Log.d("DbUtils", sql);
		return sql;
	}
}
