/*
 * Provides a read-write SQLite database that ships as the raw resource pandabuss. On first use the
 * resource is copied into the app's databases directory, and later opens reuse that file.
 * OpenDatabase stores the handle in the database field, which query then runs raw SQL on, so
 * OpenDatabase has to be called before query.
 */
package com.dalretia.pandabus2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalretia.fhbus.ui.hefei.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbHelper {
	private final String DATABASE_FILENAME = "pandabuss";
	private final int    DATABASE_RESOURCE = R.raw.pandabuss;
	/**
	 * Static, so every DbHelper shares the path set by the most recently constructed instance.
	 */
	private static String DATABASE_PATH = "";
	private SQLiteDatabase database;
	private Context m_Context= null;
		
	
	public DbHelper(Context context) {
		this.m_Context = context;
		if (m_Context == null) System.out.println("context null");
		// Derives the databases folder from the files folder, e.g. /data/data/app/files becomes
		// /data/data/app/databases/; every occurrence of "files" in the path is replaced.
		DATABASE_PATH = m_Context.getFilesDir().getPath().replace("files", "databases/");
	}

	/**
	 * 创建数据库
	 */
	
	public synchronized SQLiteDatabase OpenDatabase() {		
		InputStream is = null;
		FileOutputStream fos = null;
		String strOutFileName = DATABASE_PATH + DATABASE_FILENAME;
		
		try 
		{	
			File destDir = new File(DATABASE_PATH);
			// mkdir creates only the last folder, so the parent of DATABASE_PATH must already
			// exist.
			if(!destDir.exists()) destDir.mkdir();
            File file = new File(strOutFileName);
            // An existing copy is opened as is, so a changed raw resource is not copied over it.
            if(file.exists())
            {	
            	System.out.println("database is exsit.");
            	database = SQLiteDatabase.openDatabase(strOutFileName, null, SQLiteDatabase.OPEN_READWRITE);
            	return database;
            }
            
			is = m_Context.getResources().openRawResource(DATABASE_RESOURCE);
			fos = new FileOutputStream(strOutFileName);
			byte buffer[] = new byte[8192];
			int count = 0;
			// Copies in 8192-byte chunks until read returns -1 at the end of the resource.
			while ((count = is.read(buffer)) > 0)
				fos.write(buffer, 0, count);
			
			fos.close();
			is.close();
			database = SQLiteDatabase.openDatabase(strOutFileName, null, SQLiteDatabase.OPEN_READWRITE);
			return database;
		} catch (RuntimeException e) {
			Log.e("pandabus2", e.getMessage(), e);
		} catch (FileNotFoundException e) {
			Log.e("pandabus2", "FileNotFoundException:" + e.getMessage(), e);
		} catch (IOException e) {
			Log.e("pandabus2", "IOException" + e.getMessage(), e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("pandabus2", getClass().getName() + ".FileOutputStream - can not close:" + e.toString());
				}// end catch
			}// end if
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("pandabus2", getClass().getName() + ".InputStream - can not close:" + e.toString());
				}// end inner try
			}// end if
		}// end finally
		// Reached only after a caught exception, so callers get null instead of a handle.
		return null;
	}
	
	public long insert(String table, ContentValues initialValues, SQLiteDatabase tdatabase)
	{
		return tdatabase.insert(table, null, initialValues);
	}
	
	public void update(String table,ContentValues values, SQLiteDatabase tdatabase)
	{
	}
	
	public Cursor query(String sql, String[] params) throws Exception
	{ 
		// Counts '?' characters and requires one parameter per placeholder, e.g. "a=? and b=?"
		// needs two values; a '?' inside a quoted literal is counted too.
		if(params != null)
		{
			int counts = 0;
			for(int i=0; i < sql.length(); i++)
			{
				char s = sql.charAt(i);
				if('?' == s) counts = counts + 1;
			}
			if(counts != params.length) throw new Exception("the args does not match sql!");
		}else{
			if(sql.contains("?")) throw new Exception("this sql is not correct!");
		}

	    return database.rawQuery(sql, params);
	}
}
