/*
 * Records objects by objid and type in the lsinfo table of lsdata.db, keeping one row per pair and
 * refreshing its updatetime on each save. Like the other helpers, it shares one static instance
 * from getInstance. Queries, deletes and saves use the database field directly, so openDatabase
 * must have opened it first. saveLsInfo queries for the pair and then either updates the time or
 * inserts a full row.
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

@SuppressLint({"DefaultLocale"})
public class LsDbHelper extends SQLiteOpenHelper {
	public static LsDbHelper instance = null;
	public SQLiteDatabase database = null;
	public LsDbHelper(Context context) {
		super(context, "lsdata.db", null, 1);
	}

	public LsDbHelper(Context context, int version) {
		super(context, "lsdata.db", null, version);
	}



	public static LsDbHelper getInstance(Context context, int version) {
		if (version > 0 && instance == null) {
			instance = new LsDbHelper(context, version);
		} else if (instance == null) {
			instance = new LsDbHelper(context);
		}
		return instance;
	}

	public SQLiteDatabase openDatabase() {
		if (database == null || !database.isOpen()) {
			database = instance.getReadableDatabase();
		}
		return database;
	}

	// condition2 becomes the raw WHERE clause; objid is read as an int from index 1.
	public ArrayList<ObjRecord> queryLsInfos(String condition2) {
		ArrayList<ObjRecord> recLst = new ArrayList<ObjRecord>();
		String sql = String.format(
				"select _id,objid,objname,type from %s where %s;", "lsinfo", condition2);
		Log.d("LSDBHelper", "query sql: " + sql);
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

	// Returns how many rows matched the raw condition.
	public int deleteLsInfo(String condition) {
		return database.delete("lsinfo", condition, null);
	}

	// Example: saving objId 7 with type "a" twice leaves one row whose updatetime is the second
	// call's time.
	public void saveLsInfo(Integer objId,
						   String objName,
						   String type) {
		ObjRecord rec = new ObjRecord();
		rec.objId = objId;
		rec.objName = objName;
		rec.type = type;
		FileUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		LsDbHelper helper = instance;
		if(helper==null) throw new NullPointerException();
		ArrayList<ObjRecord> contacts = new ArrayList<ObjRecord>();
		contacts.add(rec);
		for (int i = 0; i < contacts.size(); i++) {
			rec = contacts.get(i);
			ContentValues v = null;
			ArrayList<ObjRecord> recLst = new ArrayList<ObjRecord>();
			// quotes doubled so the value stays inside the SQL literal
			String condition1 = "objid="+rec.objId + " and type='"+String.valueOf(rec.type).replace("'", "''")+"'";
			recLst = helper.queryLsInfos(condition1);
			if (recLst.size() > 0) {
				long id = recLst.get(0).id;
				v = new ContentValues();
				// Only the timestamp changes on a repeat save, so a new objName for an existing
				// pair is not stored.
				v.put("updatetime", FileUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				helper.database.update("lsinfo", v, condition1, null);
				continue;
			}

			v = new ContentValues();
			v.put("objid", rec.objId);
			v.put("objname", rec.objName);
			v.put("type", rec.type);
			v.put("updatetime", FileUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
			// objname and type are NOT NULL, so a null for either makes insert return -1 and the
			// loop stop.
			long id = helper.database.insert("lsinfo", "", v);
			if (id == -1) {
				break;
			}
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("LSDBHelper", "onCreate");
		String drop_sql = "DROP TABLE IF EXISTS lsinfo;";
		Log.d("LSDBHelper", "drop_sql:" + drop_sql);
		db.execSQL(drop_sql);
		// saveLsInfo writes no userid value; it always sets updatetime because that column is NOT
		// NULL.
		String create_sql = "CREATE TABLE IF NOT EXISTS lsinfo (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,"
				+ "userid VARCHAR,"
				+ "objid INTEGER,"
				+ "objname VARCHAR NOT NULL,"
				+ "type TEXT NOT NULL,"
				+ "updatetime date NOT NULL"
				+ ");";
		Log.d("LSDBHelper", "create_sql:" + create_sql);
		db.execSQL(create_sql);
	}

	// Both columns are added when upgrading from version 1 to a version above 1.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("LSDBHelper", "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		if(oldVersion<2 && newVersion>1) {
			String alter_sql = "ALTER TABLE lsinfo ADD COLUMN phone VARCHAR;";
			Log.d("LSDBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
			alter_sql = "ALTER TABLE lsinfo ADD COLUMN password VARCHAR;";
			Log.d("LSDBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
		}
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}
}
