/*
 * Stores and looks up url/memo records in the info table of infodata.db through one process-wide
 * helper. getInstance fills the static instance that openDatabase, saveInfo and the url lookups
 * all read, so it must run before any of them. Every read and write goes through openDatabase,
 * which reuses the cached database field and reopens it after closeDatabase has closed it. Lookups
 * build a WHERE clause string that queryInfos pastes into a select and maps, row by row, into
 * InfoRecord objects.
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

/**
 * Helper for the "info" table in infodata.db; query, delete and save go through openDatabase, so
 * a worker that outlives its screen's closeDatabase reopens the shared handle.
 */
@SuppressLint({"DefaultLocale"})
public class InfoDbHelper extends SQLiteOpenHelper {
	// Shared across the process; set once by getInstance and read by the instance methods in place
	// of this.
	public static InfoDbHelper instance = null;
	// Cached handle; null before the first openDatabase and after closeDatabase.
	public SQLiteDatabase database = null;
	public InfoDbHelper(Context context) {
		super(context, "infodata.db", null, 1);
	}

	public InfoDbHelper(Context context, int version) {
		super(context, "infodata.db", null, version);
	}



	// Only the first call builds the helper: a positive version selects that schema version, and
	// zero or less falls back to version 1. Later calls return the existing helper whatever
	// context or version they pass.
	public static InfoDbHelper getInstance(Context context, int version) {
		if (version > 0 && instance == null) {
			instance = new InfoDbHelper(context, version);
		} else if (instance == null) {
			instance = new InfoDbHelper(context);
		}
		return instance;
	}

	// getReadableDatabase normally hands back a writable handle, which is why delete, update and
	// insert also go through this method.
	public SQLiteDatabase openDatabase() {
		if (database == null || !database.isOpen()) {
			database = instance.getReadableDatabase();
		}
		return database;
	}

	// condition2 is inserted as the raw WHERE clause, so callers quote and escape values
	// themselves; the select's column order fixes the cursor indexes 0 to 5 read below.
	public ArrayList<InfoRecord> queryInfos(String condition2) {
		ArrayList<InfoRecord> recLst = new ArrayList<InfoRecord>();
		String sql = String.format(
				"select _id,name,name2,url,memo,updatetime from %s where %s;", "info", condition2);
		Log.d("DBHelper", "query sql: " + sql);
		Cursor cursor = openDatabase().rawQuery(sql, null);
		InfoRecord rec = null;
		while (cursor.moveToNext()) {
			rec = new InfoRecord();
			rec.id = cursor.getLong(0);
			rec.name = cursor.getString(1);
			rec.name2 = cursor.getString(2);
			rec.url = cursor.getString(3);
			rec.memo = cursor.getString(4);
			rec.updateTime = cursor.getString(5);
			recLst.add(rec);
		}
		cursor.close();
		return recLst;
	}

	// Returns the number of rows removed; condition is the raw WHERE clause with no bound
	// arguments.
	public int deleteInfo(String condition) {
		return openDatabase().delete("info", condition, null);
	}

	// name stays the empty string that InfoRecord sets, so the name match below is skipped and
	// each call inserts a new row stamped with the current time.
	public void saveInfo(String url,
						 String memo) {
		InfoRecord rec = new InfoRecord();
		rec.url = url;
		rec.memo = memo;
		rec.updateTime = FileUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		InfoDbHelper helper = instance;
		if(helper==null) throw new NullPointerException();
		ArrayList<InfoRecord> contacts = new ArrayList<InfoRecord>();
		contacts.add(rec);
		// The list holds one record, so the loop runs once; break only ends it early when insert
		// reports failure.
		for (int i = 0; i < contacts.size(); i++) {
			rec = contacts.get(i);
			ContentValues v = null;
			ArrayList<InfoRecord> recLst = new ArrayList<InfoRecord>();
			if (rec.name != null && rec.name.length() > 0) {
				String condition1 = String.format("name='%s'", rec.name);
				recLst = helper.queryInfos(condition1);
				if (recLst.size() > 0) {
					long id = recLst.get(0).id;
					v = new ContentValues();
					v.put("name", rec.name);
					v.put("name2", rec.name2);
					v.put("url", rec.url);
					v.put("memo", rec.memo);
					v.put("update_time", rec.updateTime);
					helper.openDatabase().update("info", v, condition1, null);
					continue;
				}
			}

			v = new ContentValues();
			v.put("name", rec.name);
			v.put("name2", rec.name2);
			v.put("url", rec.url);
			v.put("memo", rec.memo);
			v.put("updatetime", rec.updateTime);
			// insert returns -1 on failure; url and memo are NOT NULL in the table, so a null memo
			// ends here.
			long id = helper.openDatabase().insert("info", "", v);
			if (id == -1) {
				break;
			}
		}


	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("DBHelper", "onCreate");
		// onCreate runs only for a database file with no version yet; the drop clears any table
		// left in it, and phone and password come only from onUpgrade.
		String drop_sql = "DROP TABLE IF EXISTS info;";
		Log.d("DBHelper", "drop_sql:" + drop_sql);
		db.execSQL(drop_sql);
		String create_sql = "CREATE TABLE IF NOT EXISTS info (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,"
				+ "name VARCHAR,"
				+ "name2 VARCHAR,"
				+ "url VARCHAR NOT NULL,"
				+ "memo TEXT NOT NULL,"
				+ "updatetime datetime NOT NULL"
				+ ");";
		Log.d("DBHelper", "create_sql:" + create_sql);
		db.execSQL(create_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DBHelper", "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// Adds both columns when upgrading from version 1 to a version above 1; later upgrades
		// skip this because the columns already exist.
		if(oldVersion<2 && newVersion>1) {
			String alter_sql = "ALTER TABLE info ADD COLUMN phone VARCHAR;";
			Log.d("DBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
			alter_sql = "ALTER TABLE info ADD COLUMN password VARCHAR;";
			Log.d("DBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
		}
	}

	// Nulling the field makes the next openDatabase fetch a new handle instead of reusing the
	// closed one.
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}
	// Returns the memo of the first row whose url matches, or an empty string when the helper is
	// not built or nothing matches.
	public String getMemoByUrl(String url) {
		InfoDbHelper helper = instance;
		if(helper==null) return "";
		// quotes doubled so the value stays inside the SQL literal
		ArrayList<InfoRecord> recs = helper.queryInfos("url='" + String.valueOf(url).replace("'", "''") + "'");
		for(int i=0;i<recs.size();i++) {
			return recs.get(0).memo;
		}
		return "";
	}
	// A miss yields a new InfoRecord whose memo is an empty string, while null means the helper
	// has not been built.
	public InfoRecord getInfoByUrl(String url) {
		InfoDbHelper helper = instance;
		if(helper==null) return null;
		ArrayList<InfoRecord> recs = helper.queryInfos("url='" + String.valueOf(url).replace("'", "''") + "'");
		for(int i=0;i<recs.size();i++) {
			return recs.get(0);
		}
		InfoRecord ret = new InfoRecord();
		ret.memo = "";
		return ret;
	}
}
