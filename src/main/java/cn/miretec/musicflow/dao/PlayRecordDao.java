/*
 * Stores play records as rows of one SQLite table, reached through the shared MusicFlowDbHelper
 * singleton. insert maps a PlayRecordDto's twelve fields to columns, getAllRecords selects those
 * same twelve columns in row-id order, and query turns each row back into a DTO by column
 * position. clearRecords empties the table. The table is created only by createTable, since the
 * helper's onCreate creates nothing, so createTable has to run at some point before rows are
 * written or read.
 */
package cn.miretec.musicflow.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.miretec.musicflow.database.MusicFlowDbHelper;
import cn.miretec.musicflow.dto.PlayRecordDto;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordDao {

	/**
	 * Process-wide helper; every PlayRecordDao shares the same database connection through it.
	 */
	private MusicFlowDbHelper dbHelper = null;

	public PlayRecordDao(Context context) {
		this.dbHelper = MusicFlowDbHelper.getInstance(context);
	}
	
	public void createTable() {
		this.dbHelper.getWritableDatabase().execSQL(createTableSql());
	}

	public boolean insert(PlayRecordDto playRecord) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("deviceid", playRecord.getDeviceid());
		values.put("deviceusername", playRecord.getDeviceusername());
		values.put("music_info_id", playRecord.getMusic_info_id());
		values.put("duration", playRecord.getDuration());
		values.put("playing_time", playRecord.getPlaying_time());
		values.put("playing_rate", playRecord.getPlaying_rate());
		values.put("pause_num", playRecord.getPause_num());
		values.put("weixin_share", playRecord.getWeixin_share());
		values.put("pengyou_share", playRecord.getPengyou_share());
		values.put("weibo_share", playRecord.getWeibo_share());
		values.put("client_time", playRecord.getClient_time());
		values.put("network_type", playRecord.getNetwork_type());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so any id of 0 or more
		// counts as success.
		return db.insert(tableName(), null, values) >= 0;
	}

	public List getAllRecords() {
		String sql = "select deviceid,deviceusername,music_info_id,duration,playing_time,playing_rate,pause_num,weixin_share,pengyou_share,weibo_share,client_time,network_type from "
				+ tableName() + " order by _id Asc";
		return query(sql);
	}

	public void clearRecords() {
		String sql = "DELETE FROM " + this.tableName();
		this.dbHelper.getWritableDatabase().execSQL(sql, new String[] {});
	}

	/**
	 * Columns are read by index, so the select list in the sql must keep the order deviceid,
	 * deviceusername, ... network_type used in getAllRecords. Every value is read with getString,
	 * whatever type it was stored as.
	 */
	protected List query(String sql) {
		List records = new ArrayList();
		Cursor cursor = this.dbHelper.getWritableDatabase().rawQuery(sql,
				new String[] {});

		if (cursor != null) {

			// moveToFirst is false on an empty result, so no rows yields an empty list rather than
			// null.
			if (cursor.moveToFirst()) {
				do {
					PlayRecordDto playRecord = new PlayRecordDto();
					playRecord.setDeviceid(cursor.getString(0));
					playRecord.setDeviceusername(cursor.getString(1));
					playRecord.setMusic_info_id(cursor.getString(2));
					playRecord.setDuration(cursor.getString(3));
					playRecord.setPlaying_time(cursor.getString(4));
					playRecord.setPlaying_rate(cursor.getString(5));
					playRecord.setPause_num(cursor.getString(6));
					playRecord.setWeixin_share(cursor.getString(7));
					playRecord.setPengyou_share(cursor.getString(8));
					playRecord.setWeibo_share(cursor.getString(9));
					playRecord.setClient_time(cursor.getString(10));
					playRecord.setNetwork_type(cursor.getString(11));
					records.add(playRecord);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return records;
	}

	public String createTableSql() {

		String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName() + "";
		// The data columns are declared without types, so SQLite keeps each value with the type it
		// was inserted with. getString in query converts them back to text.
		sql += "(_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceid, deviceusername, music_info_id, duration, playing_time," +
				" playing_rate, pause_num, weixin_share, pengyou_share, weibo_share, client_time, network_type)";
		return sql;
	}

	public String tableName() {
		// Renaming this table leaves any rows in the old table unread, because no code migrates
		// them.
		return "play_record_1";
	}
}
