/*
 * Wraps one SQLite file that holds search records in a single ssinfo table. getInstance creates a
 * process-wide helper, and getDatabase opens the connection and caches it in the shared database
 * field. queryInfos, addInfos and updateInfo all read or write through that field, so getDatabase
 * must run before any of them. onCreate builds the table from scratch, onUpgrade adds columns when
 * moving past version 1, and closeDatabase clears the cached connection so the next getDatabase
 * reopens it.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.util.FileUtil;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class SsDataHelper extends SQLiteOpenHelper {

	/**
	 * Shared helper set by the first getInstance call; getDatabase reads this field rather than
	 * the current object, so getInstance must have run first.
	 */
	public static SsDataHelper instance=null;
	public SQLiteDatabase database = null;
	public SsDataHelper(Context context) 
	{
		super(context, "ssdata.db", null, 1);
	}
	
	public SsDataHelper(Context context, int version) 
	{
		super(context, "ssdata.db", null, version);
	}

	/**
	 * Only the first call builds the helper. A positive version opens the file at that version,
	 * and zero or a negative value falls back to version 1. Later calls return the existing helper
	 * whatever version or context they pass.
	 */
	public static SsDataHelper getInstance(Context context, int version) {
		if (version > 0 && instance == null) {
			instance = new SsDataHelper(context, version);
		} else if (instance == null) {
			instance = new SsDataHelper(context);
		}
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		// Reopens after closeDatabase or an outside close; otherwise the cached connection is
		// reused.
		if (database == null || !database.isOpen()) {
			database = instance.getReadableDatabase();
		}
		return database;
	}

	/**
	 * strWhere is placed into the SQL text as-is, so it must be a complete condition; for example
	 * "type='a'" gives "select ... from ssinfo where type='a';". Column 1 (userid) is selected but
	 * not copied, and updatetime is not read, so returned records keep its default.
	 */
	public ArrayList<SsInfo> queryInfos(String strWhere)
	{
		final String innerSql = "select _id,userid,key,type,memo from %s where %s;";

		String sql = String.format(innerSql, "ssinfo", strWhere);

		ArrayList<SsInfo> returnList = new ArrayList<SsInfo>();

		Cursor cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			SsInfo msg = new SsInfo();
			msg.rowId = cursor.getLong(0);
			msg.key = cursor.getString(2);
			msg.type = cursor.getString(3);
			msg.memo = cursor.getString(4);
			returnList.add(msg);
		}
		cursor.close();
		return returnList;
	}
	/**
	 * 保存一条搜索记录（关键字、类型、结果、时间）：同一关键字和类型只留一行，再次搜索时替换其结果和时间；
	 * 新增时返回新行的 _id，替换时返回 0，失败为 -1
	 */
	public long addInfos(SsInfo msg)
	{
		ContentValues value = new ContentValues();
		value.put("key", msg.key);
		value.put("type", msg.type);
		value.put("memo", msg.memo);
		value.put("updatetime", msg.updatetime);
		// The update runs first, and the insert follows only when no row matched. The schema has
		// no unique constraint on key and type, so this order is what keeps one row per pair.
		if (database.update("ssinfo", value, "key=? and type=?", new String[]{msg.key, msg.type}) > 0) return 0;
		return database.insert("ssinfo", "", value);
	}

	/**
	 * Sets only memo and stamps updatetime with the current time. strWhere is used without bound
	 * arguments, and the result is the number of rows changed.
	 */
	public int updateInfo(SsInfo msg, String strWhere)
	{
        ContentValues value = new ContentValues();
        value.put("memo", msg.memo);
        value.put("updatetime", FileUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        return database.update("ssinfo", value, strWhere, null);
	}
		
	@Override
	public void onCreate(SQLiteDatabase paramSQLiteDatabase) 
	{ 
		Log.d("SSDBHelper", "onCreate");
		// Dropping first means onCreate always starts from an empty table.
		String Sql = "DROP TABLE IF EXISTS ssinfo;";
		Log.d("SSDBHelper", "drop_sql:" + Sql);
		paramSQLiteDatabase.execSQL(Sql);
		
		// updatetime is NOT NULL, so every insert must supply it; addInfos passes
		// SsInfo.updatetime, whose default is an empty string rather than null.
		Sql = "CREATE TABLE IF NOT EXISTS ssinfo (" +
							"_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL," +
							"userid VARCHAR," +
							"key VARCHAR NOT NULL," +
							"type VARCHAR NOT NULL," +
							"memo TEXT," +
							"updatetime date NOT NULL" +
							");";
		Log.d("SSDBHelper", "create_sql:" + Sql);
		paramSQLiteDatabase.execSQL(Sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion) 
	{ 
		Log.d("SSDBHelper", "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// Runs on an upgrade from version 1 to version 2 or higher; later upgrades skip it, since
		// the columns already exist.
		if (oldVersion < 2 && newVersion > 1) 
		{
			String alterdb = "ALTER TABLE ssinfo ADD COLUMN phone VARCHAR;";
			Log.d("SSDBHelper", "alter_sql:" + alterdb);
			paramSQLiteDatabase.execSQL(alterdb);	
			
			alterdb = "ALTER TABLE ssinfo ADD COLUMN password VARCHAR;";
			Log.d("SSDBHelper", "alter_sql:" + alterdb);
			paramSQLiteDatabase.execSQL(alterdb);	
		}
	}
	
	/**
	 * Only the cached connection is closed; instance stays set, so getDatabase can reopen later.
	 */
	public void closeDatabase() {
		if (database!=null && database.isOpen()) {
			database.close();
			database=null;
		}
	}
}
