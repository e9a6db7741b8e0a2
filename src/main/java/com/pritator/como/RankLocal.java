/*
 * Keeps a ten-place high-score table in an on-device SQLite database and mirrors it in three
 * parallel arrays. The constructor creates the table on first run and fills the arrays.
 * recordScore and getRecentRankName each open the database, do their work and close it again. A
 * score enters the table by overwriting the row that currently ranks tenth, and row id 10 holds
 * the name most recently entered rather than a ranked score.
 */
package com.pritator.como;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class RankLocal {

	private final String dbName = "ComoComoRank";
	private final String tableName = "ScoreTable";
	private final String dbLocation = "data/data/com.pritator.como/";
	private final int dbMode = 0;

	/**
	 * Shared handle, reassigned by each method that opens the database and closed by that same
	 * method before it returns.
	 */
	SQLiteDatabase db = null;

	/**
	 * Parallel arrays indexed by rank, 0 being the highest score; index i of each array describes
	 * the same row.
	 */
	private int localId[] = new int[10];
	private String localName[] = new String[10];
	private int localScore[] = new int[10];

	public RankLocal() {
		createDatabase();
	}

	/**
	 * If opening throws, db stays null and the arrays keep their defaults of zeros and nulls, so
	 * the getters return those.
	 */
	private void createDatabase() {
		try {
			db = SQLiteDatabase.openDatabase(dbLocation + dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception e) {
			db = null;
			e.printStackTrace();
		}
		if (db != null) {
			createTable();
			updateLocalList();
			db.close();
		}

	}

	/**
	 * Copies the top ten rows, by score descending, into the arrays; the loop reads ten rows,
	 * which the seeding in createTable provides.
	 */
	public void updateLocalList() {
		if (db != null) {
			Cursor cur = db.rawQuery("select id,name,score from " + tableName
					+ " order by score desc limit 10", null);
			cur.moveToFirst();
			for (int i = 0; i < localName.length; i++) {
				localId[i] = cur.getInt(0);
				localName[i] = cur.getString(1);
				localScore[i] = cur.getInt(2);
				cur.moveToNext();
			}
			cur.close();
		}
	}

	/**
	 * Example: with localScore[9] at 2 and a score of 5, the row whose id is localId[9] takes the
	 * new name and 5, and the arrays are reread in the new order. The method returns true when the
	 * score equals the new top score, so tying the current leader also counts.
	 */
	public boolean recordScore(String name, int score) {
		boolean isNewTopAdded = false;
		try {
			db = SQLiteDatabase.openDatabase(dbLocation + dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception e) {
			db = null;
			e.printStackTrace();
		}
		if (db == null) return isNewTopAdded;
		updateLocalList();
		if (score > localScore[9]) {
			updateData(localId[9], name, score);
			updateLocalList();
		}
		// A non-negative score also stores the name in row 10, which getRecentRankName reads back.
		if (score >= 0) {
			updateName(name);
		}
		
		db.close();
		if (score == localScore[0]) isNewTopAdded = true;
		return isNewTopAdded ;
	}

	/**
	 * Overwrites the row in place, so the table never gains or loses rows.
	 */
	private void updateData(int id, String name, int score) {
		// single quotes are doubled so the name cannot break out of the SQL literal
		String safeName = name == null ? null : name.replace("'", "''");
		String sql = "UPDATE ";
		sql += tableName;
		sql += " SET ";
		sql += " name=" + "'" + safeName + "'"; // string
		sql += ", score= ";
		sql += score; // int
		sql += " WHERE id=";
		sql += id;
		execSQL(sql);
	}

	/**
	 * When the table already exists, the create statement throws and the catch skips seeding.
	 * Seeding therefore runs only once: rows 0 to 9 named Noname0 to Noname9 with scores 0 to 9,
	 * plus row 10.
	 */
	private void createTable() {
		String sql = "create table ";
		sql += tableName;
		sql += "(id integer primary key, name varchar(10), score integer)";
		try {
			db.execSQL(sql);
			for (int i = 0; i < localName.length; i++) {
				inputData(i, "Noname" + i, i);
			}
			inputData(localName.length, "Name", 0);
		} catch (SQLException e) {
		}
	}

	private void inputData(int id, String name, int score) {
		String sql = "INSERT INTO ";
		sql += tableName + " ";
		sql += "(id, name, score) ";
		sql += "values(";
		sql += id + ",";
		sql += "'" + name + "'" + ",";
		sql += score;
		sql += ")";
		execSQL(sql);
	}

	/**
	 * Returns false when there is no handle or the statement fails; the callers in this class
	 * ignore the result.
	 */
	private boolean execSQL(String sql) {
		boolean isSuccess = false;
		if (db != null) {
			try {
				db.execSQL(sql);
				isSuccess = true;
			} catch (SQLException e) {
			}
		}
		return isSuccess;
	}

	public String[] getLocalName() {
		return localName;
	}

	public int[] getLocalScore() {
		return localScore;
	}

	public int getTopScore() {
		return localScore[0];
	}

	public int getLastScore() {
		return localScore[9];
	}

	public String getTopScoreName() {
		return localName[0];
	}

	/**
	 * Returns "" when the database cannot be opened; otherwise returns the name stored in row 10
	 * by updateName.
	 */
	public String getRecentRankName() {
		try {
			db = SQLiteDatabase.openDatabase(dbLocation + dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception e) {
			db = null;
			e.printStackTrace();
		}
		if (db == null) return "";
		String recentRankName = "";
		Cursor cur = db.rawQuery("select name from " + tableName + " where id=10" ,null);
		cur.moveToFirst();
		recentRankName = cur.getString(0);
		cur.close();
		db.close();
		return recentRankName;
	}

	public void updateName(String name) {
		updateData(10, name, 0);
	}

}
