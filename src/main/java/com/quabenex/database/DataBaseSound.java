/*
 * Opens programs.db at version 1 through SQLiteOpenHelper. On the first open, onCreate makes the
 * program, step and sounds tables and seeds them through MethodsDataBase.insertDemo; later opens
 * reuse the existing file.
 */
package com.quabenex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the programs database, creating and seeding it on first use. The columns are in the
 * order that MethodsDataBase.getProgramsDB reads by position.
 */
public class DataBaseSound extends SQLiteOpenHelper {

	public DataBaseSound(Context context) {
		super(context, "programs.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table gets an AUTOINCREMENT _id as column 0, ahead of the columns that are read by
		// position.
		db.execSQL("CREATE TABLE program (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, steps INTEGER,"
				+ " id_android INTEGER, all_time INTEGER, repeat INTEGER);");
		db.execSQL("CREATE TABLE step (_id INTEGER PRIMARY KEY AUTOINCREMENT, count_steps INTEGER, id_pr INTEGER,"
				+ " strob INTEGER, start INTEGER, count_multi INTEGER);");
		db.execSQL("CREATE TABLE sounds (_id INTEGER PRIMARY KEY AUTOINCREMENT, vol REAL, id_step INTEGER,"
				+ " id_android INTEGER, name TEXT);");
		// Seeding inside onCreate means the demo rows are written only once, when the file is
		// first made.
		MethodsDataBase.insertDemo(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
