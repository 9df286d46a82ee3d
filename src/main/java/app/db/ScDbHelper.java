/*
 * Tracks collected objects as objid/type rows in the scinfo table of scdata.db, using the same
 * static-instance pattern as the other helpers. saveScInfo inserts without checking for an
 * existing pair, while isCollected reports whether any row for the pair exists. Callers wanting
 * one row per pair check isCollected before saving. openDatabase must run before the methods that
 * use the database field directly.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

@SuppressLint({"DefaultLocale"})
public class ScDbHelper extends SQLiteOpenHelper {
	public static ScDbHelper instance = null;
	public SQLiteDatabase database = null;
	public ScDbHelper(Context context) {
		super(context, "scdata.db", null, 1);
	}

	public ScDbHelper(Context context, int version) {
		super(context, "scdata.db", null, version);
	}



	public static ScDbHelper getInstance(Context context, int version) {
		if (version > 0 && instance == null) {
			instance = new ScDbHelper(context, version);
		} else if (instance == null) {
			instance = new ScDbHelper(context);
		}
		return instance;
	}

	public SQLiteDatabase openDatabase() {
		if (database == null || !database.isOpen()) {
			database = instance.getReadableDatabase();
		}
		return database;
	}

	// Raw WHERE clause; unlike the other helpers, nothing is logged here.
	public ArrayList<ObjRecord> queryScInfos(String condition2) {
		ArrayList<ObjRecord> recLst = new ArrayList<ObjRecord>();
		String sql = String.format(
				"select _id,objid,objname,type from %s where %s;", "scinfo", condition2);
		Cursor cursor = database.rawQuery(sql, null);
		ObjRecord rec = null;
		while (cursor.moveToNext()) {
			rec = new ObjRecord();
			rec.id = cursor.getLong(0);
			rec.objId = cursor.getInt(1);
			rec.objName = cursor.getString(2);
			rec.type = cursor.getString(3);
			recLst.add(rec);
		}
		cursor.close();
		return recLst;
	}

	// Returns the count of rows removed by the raw condition.
	public int deleteScInfo(String condition) {
		return database.delete("scinfo", condition, null);
	}

	public void saveScInfo(Integer objId,
						   String objName,
						   String type) {
		ObjRecord rec = new ObjRecord();
		rec.objId = objId;
		rec.objName = objName;
		rec.type = type;
		ScDbHelper helper = instance;
		if(helper==null) throw new NullPointerException();
		ArrayList<ObjRecord> contacts = new ArrayList<ObjRecord>();
		contacts.add(rec);
		// One pass per call; a second save of the same pair adds a second row, which isCollected
		// still reports as a single true.
		for (int i = 0; i < contacts.size(); i++) {
			rec = contacts.get(i);
			ContentValues v = null;
			v = new ContentValues();
			v.put("objid", rec.objId);
			v.put("objname", rec.objName);
			v.put("type", rec.type);
			long id = helper.database.insert("scinfo", "", v);
			if (id == -1) {
				break;
			}
		}
	}
	// Returns false both when the helper is not built and when no row matches objid and type; for
	// example, isCollected(3, "b") turns true once saveScInfo(3, name, "b") has run.
	public Boolean isCollected(Integer objid, String type) {
		Boolean ret = false;
		ScDbHelper helper = instance;
		if(helper==null) return false;
		{
			ArrayList<ObjRecord> contacts = new ArrayList<ObjRecord>();
			{
				// quotes doubled so the value stays inside the SQL literal
				String condition2 = "objid="+objid+" and type='"+String.valueOf(type).replace("'", "''")+"'";
				contacts = helper.queryScInfos(condition2);
				if (contacts.size() > 0) {
					ret = true;
				}
			}
		}
		return ret;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("SCDBHelper", "onCreate");
		String drop_sql = "DROP TABLE IF EXISTS scinfo;";
		Log.d("SCDBHelper", "drop_sql:" + drop_sql);
		db.execSQL(drop_sql);
		// There is no time column, unlike lsinfo; objname and type are NOT NULL, so saveScInfo
		// with a null name fails the insert.
		String create_sql = "CREATE TABLE IF NOT EXISTS scinfo (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,"
				+ "objid INTEGER,"
				+ "objname VARCHAR NOT NULL,"
				+ "type TEXT NOT NULL"
				+ ");";
		Log.d("SCDBHelper", "create_sql:" + create_sql);
		db.execSQL(create_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("SCDBHelper", "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// Both columns are added when upgrading from version 1 to a version above 1.
		if(oldVersion<2 && newVersion>1) {
			String alter_sql = "ALTER TABLE scinfo ADD COLUMN phone VARCHAR;";
			Log.d("SCDBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
			alter_sql = "ALTER TABLE scinfo ADD COLUMN password VARCHAR;";
			Log.d("SCDBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
		}
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	public int deleteScInfoPlaceholderNotUsed() {
		return 0;
	}
}
