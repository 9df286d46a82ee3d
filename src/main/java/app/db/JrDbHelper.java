/*
 * Keeps rows keyed by nickname in the jrinfo table of jrdata.db, behind a process-wide helper
 * built by getInstance. queryJrInfos and saveJrInfo read the database field directly rather than
 * through openDatabase, so openDatabase must be called after getInstance and before them, and
 * again after closeDatabase. saveJrInfo looks the nickname up first and either updates the matched
 * rows or inserts a new one.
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
public class JrDbHelper extends SQLiteOpenHelper {
	public static JrDbHelper instance = null;
	public SQLiteDatabase database = null;
	public JrDbHelper(Context context) {
		super(context, "jrdata.db", null, 1);
	}

	public JrDbHelper(Context context, int version) {
		super(context, "jrdata.db", null, version);
	}



	// The first call decides the version: positive values pass through and others mean version 1;
	// afterwards the stored helper is returned unchanged.
	public static JrDbHelper getInstance(Context context, int version) {
		if (version > 0 && instance == null) {
			instance = new JrDbHelper(context, version);
		} else if (instance == null) {
			instance = new JrDbHelper(context);
		}
		return instance;
	}

	public SQLiteDatabase openDatabase() {
		if (database == null || !database.isOpen()) {
			database = instance.getReadableDatabase();
		}
		return database;
	}

	// Uses the cached field, so a null or closed handle fails here; condition2 is the raw WHERE
	// clause, and the select order fixes cursor indexes 0 to 6.
	public ArrayList<JrRecord> queryJrInfos(String condition2) {
		ArrayList<JrRecord> recLst = new ArrayList<JrRecord>();
		String sql = String.format(
				"select _id,face,nicheng,manbing,tizhi,tizhifen,tizhitime from %s where %s;", "jrinfo", condition2);
		Log.d("JRDBHelper", "query sql: " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		JrRecord rec = null;
		while (cursor.moveToNext()) {
			rec = new JrRecord();
			rec.id = cursor.getLong(0);
			rec.face = cursor.getString(1);
			rec.nickname = cursor.getString(2);
			rec.manbing = cursor.getString(3);
			rec.tizhi = cursor.getString(4);
			rec.tizhifen = cursor.getString(5);
			rec.tizhitime = cursor.getString(6);
			recLst.add(rec);
		}
		cursor.close();
		return recLst;
	}

	// Callers pass non-null strings: on a nickname match, manbing, tizhi, tizhifen and tizhitime
	// are each tested with equals("").
	public void saveJrInfo(String face, String nickname, String manbing, String tizhi, String tizhifen, String tizhitime) {
		JrRecord rec = new JrRecord();
		rec.face = face;
		rec.nickname = nickname;
		rec.manbing = manbing;
		rec.tizhi = tizhi;
		rec.tizhifen = tizhifen;
		rec.tizhitime = tizhitime;
		JrDbHelper jrhelper = instance;
		if(jrhelper==null) throw new NullPointerException();
		ArrayList<JrRecord> contacts = new ArrayList<JrRecord>();
		contacts.add(rec);
		for (int i = 0; i < contacts.size(); i++) {
			rec = contacts.get(i);
			ContentValues v = null;
			ArrayList<JrRecord> recLst = new ArrayList<JrRecord>();
			{
				// quotes doubled so the value stays inside the SQL literal
				String condition1 = String.format("nicheng='%s'", String.valueOf(rec.nickname).replace("'", "''"));
				recLst = jrhelper.queryJrInfos(condition1);
				// The update reuses the same condition, so every row with this nickname changes,
				// not just the first.
				if (recLst.size() > 0) {
					long id = recLst.get(0).id;
					v = new ContentValues();
					v.put("face", rec.face);
					v.put("nicheng", rec.nickname);
					// An empty string leaves that column as stored; for example, passing "" for
					// tizhi keeps the old tizhi, while face and nicheng are always overwritten.
					if(!rec.manbing.equals("")) {
						v.put("manbing", rec.manbing);
					}
					if(!rec.tizhi.equals("")) {
						v.put("tizhi", rec.tizhi);
					}
					if(!rec.tizhifen.equals("")) {
						v.put("tizhifen", rec.tizhifen);
					}
					if(!rec.tizhitime.equals("")) {
						v.put("tizhitime", rec.tizhitime);
					}
					jrhelper.database.update("jrinfo", v, condition1, null);
					continue;
				}
			}

			v = new ContentValues();
			v.put("face", rec.face);
			v.put("nicheng", rec.nickname);
			v.put("manbing", rec.manbing);
			v.put("tizhi", rec.tizhi);
			v.put("tizhifen", rec.tizhifen);
			v.put("tizhitime", rec.tizhitime);
			// A new nickname gets all six values, empty strings included; -1 from insert stops the
			// single-pass loop.
			long id = jrhelper.database.insert("jrinfo", "", v);
			if (id == -1) {
				break;
			}
		}


	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("JRDBHelper", "onCreate");
		// onCreate runs only for a database file with no version yet; the drop clears any table
		// left in it before the create.
		String drop_sql = "DROP TABLE IF EXISTS jrinfo;";
		Log.d("JRDBHelper", "drop_sql:" + drop_sql);
		db.execSQL(drop_sql);
		String create_sql = "CREATE TABLE IF NOT EXISTS jrinfo (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,"
				+ "face VARCHAR,"
				+ "nicheng VARCHAR,"
				+ "manbing VARCHAR,"
				+ "tizhi VARCHAR,"
				+ "tizhifen VARCHAR,"
				+ "tizhitime VARCHAR"
				+ ");";
		Log.d("JRDBHelper", "create_sql:" + create_sql);
		db.execSQL(create_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("JRDBHelper", "onUpgrade oldVersion=" + oldVersion + ", newVersion=" + newVersion);
		// Both columns are added when upgrading from version 1 to a version above 1; they are not
		// added on fresh creation.
		if(oldVersion<2 && newVersion>1) {
			String alter_sql = "ALTER TABLE jrinfo ADD COLUMN phone VARCHAR;";
			Log.d("JRDBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
			alter_sql = "ALTER TABLE jrinfo ADD COLUMN password VARCHAR;";
			Log.d("JRDBHelper","alter_sql:" + alter_sql);
			db.execSQL(alter_sql);
		}
	}

	// Clearing the field lets openDatabase detect the closed state and reopen.
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}
}
