/*
 * SQLite helper over one table in the file wDatabase.db, driven by raw create SQL from the caller.
 * Call openWritable or openReadable before any query or change, since database is null until then;
 * each open first closes the previous connection.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final public class TableDatabase extends SQLiteOpenHelper {
	private SQLiteDatabase database;
	private String tableName;
	private String createSql;

	public TableDatabase(Context context, String tableName, Integer version, String createSql) {
		super(context, "wDatabase.db", null, version);

		this.tableName = tableName;
		this.createSql = createSql;
	}

	public final int update(ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(tableName, values, whereClause, whereArgs);
	}

	public final long insert(ContentValues values) {
		return database.insert(tableName, "NULL_COLUMN", values);
	}

	/**
	 * Takes a complete SQL statement, such as the one DownloadRow.selectByKey builds, not a where
	 * clause.
	 */
	public final Cursor query(String where) {
		return database.rawQuery(where, null);
	}

	public final void openWritable() {
		close();
		database = getWritableDatabase();
	}

	public final int delete(String where) {
		return database.delete(tableName, where, null);
	}

	public final int delete(String where, String[] whereArgs) {
		return database.delete(tableName, where, whereArgs);
	}

	public final void openReadable() {
		close();
		database = getReadableDatabase();
	}

	@Override public final void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	/**
	 * Creation is left to onOpen, which runs createSql on every open, so createSql must be
	 * idempotent, as create table if not exists is.
	 */
	@Override public final void onCreate(SQLiteDatabase db) {}

	@Override public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL(createSql);
	}

	@Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + tableName);
		db.execSQL(createSql);
	}
}
