/*
 * Adapts a wrapped FileRecord to TableSchema: static table and column names feed a create body
 * built once at class initialization, and values come from the wrapped record, not from inherited
 * fields.
 */
package unnamed;

import android.content.ContentValues;

public final class FileRecordTable extends FileRecord implements TableSchema {
	private static String tableName = "";
	private static String nameColumn = "";
	private static String pathColumn = "";
	private static String keyColumn = "";
	private static String notifyIdColumn = "";
	private static String timeColumn = "";

	private static String createSql = tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + nameColumn + " VARCHAR,"
			+ pathColumn + " VARCHAR," + keyColumn + " VARCHAR," + timeColumn + " LONG," + notifyIdColumn + " INTEGER)";
	private FileRecord info;

	public FileRecordTable() {}

	public FileRecordTable(FileRecord info) {
		this.info = info;
	}

	@Override public final String getTableName() {
		return tableName;
	}

	/**
	 * flags has no column and is not written; with the no-argument constructor the wrapped record
	 * is null, so that form suits only delete and query.
	 */
	@Override public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put(nameColumn, info.name);
		values.put(pathColumn, info.path);
		values.put(keyColumn, info.key);

		values.put(timeColumn, info.time);
		values.put(notifyIdColumn, info.notifyId);

		return values;
	}

	@Override public final String getCreateSql() {
		return createSql;
	}

}
