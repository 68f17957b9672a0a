package com.dalretia.pandabus2.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Subclasses set m_dbManager and m_dbDatabase; this class never assigns them.
 */
public abstract class DbUtils {
	protected DbHelper m_dbManager = null;
	protected SQLiteDatabase m_dbDatabase = null;

	/**
	 * 更新记录
	 * 
	 * @param obj
	 * @return
	 */
	public abstract long update(Object obj);

	/**
	 * 增加记录
	 * 
	 * @param obj
	 * @return
	 */
	public abstract long add(Object obj);

	/**
	 * 根据ID查询
	 * 
	 * @param id
	 */
	public abstract Object getById(long id, String tableName);

	/**
	 * @Title: getById
	 * @Description: 重写上面的Id方法，传过来的参数为整型类型
	 * @param id
	 *            主键ID
	 * @param tableName
	 *            表名
	 * @return Object
	 */
	public abstract Object getById(int id, String tableName);

	public abstract Object getByName(String name);

	/**
	 * 根据ID删除
	 * 
	 * @param id
	 * 
	 * @return int
	 */
	public abstract int delById(int id);

	/**
	 * 查询表中所有记录
	 * 
	 */
	public abstract List<?> getAll();

	/**
	 * 删除表中所有记录
	 * 
	 */
	public abstract void clearTable();

	/**
	 * 释放数据库内存
	 * 
	 */
	public void closeConnection() {
		// Frees SQLite cache memory only; it closes no database, which subclasses must do
		// themselves.
		SQLiteDatabase.releaseMemory();
	}
}
