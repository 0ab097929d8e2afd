/*
 * Runs DataAccess operations on the table described by one TableSchema, inside a SQLite file whose
 * name and version are shared by every instance, whatever its schema. Inserts and updates take
 * their values from the schema's toContentValues, so the schema must hold the row to write; delete
 * and query use only its table name. Each call fetches the database from the helper again and
 * locks that database object while the statement runs; a returned Cursor belongs to the caller.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final public class DownloadDatabase extends SQLiteOpenHelper implements DataAccess {
	private SQLiteDatabase database;
	private TableSchema table;

	private static String databaseName = "mDatabase.db";
	private static int databaseVersion = 3;

	public DownloadDatabase(Context context, TableSchema table) {
		super(context, databaseName, null, databaseVersion);

		this.table = table;
	}

	@Override public final long insert() {
		database = getWritableDatabase();
		synchronized (database) {
			long l = database.insert(table.getTableName(), "NULL_COLUMN", table.toContentValues());
			return l;
		}
	}

	@Override public final long update(String where, String[] whereArgs) {
		database = getWritableDatabase();
		synchronized (database) {
			long l = database.update(table.getTableName(), table.toContentValues(), where, whereArgs);
			return l;
		}
	}

	@Override public final int delete(String whereClause, String[] whereArgs) {
		database = getWritableDatabase();
		synchronized (database) {
			int i = database.delete(table.getTableName(), whereClause, whereArgs);
			return i;
		}
	}

	@Override public final void release() {
		super.close();
	}

	@Override public final Cursor query(String where, String[] whereArgs) {
		database = getReadableDatabase();
		synchronized (database) {
			Cursor c = database.query(table.getTableName(), null, where, whereArgs, null, null, null);
			return c;
		}
	}

	@Override public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + table.getCreateSql());
	}

	/**
	 * onCreate runs only when the shared file is first made, so repeating the idempotent create
	 * here adds the table of any other schema opened on the same file.
	 */
	@Override public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL("create table if not exists " + table.getCreateSql());
	}

	/**
	 * Drops and recreates only this schema's table, so its rows are lost on a version change.
	 */
	@Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + table.getTableName());
		db.execSQL("create table if not exists " + table.getCreateSql());
	}

}
