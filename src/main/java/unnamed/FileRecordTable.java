package unnamed;

import android.content.ContentValues;

public final class FileRecordTable extends FileRecord implements TableSchema {
	private static String tableName = "";
	private static String nameColumn = "";
	private static String pathColumn = "";
	private static String urlColumn = "";
	private static String retriesColumn = "";
	private static String sizeColumn = "";

	private static String createSql = tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + nameColumn + " VARCHAR,"
			+ pathColumn + " VARCHAR," + urlColumn + " VARCHAR," + sizeColumn + " LONG," + retriesColumn + " INTEGER)";
	private FileRecord info;

	public FileRecordTable() {}

	public FileRecordTable(FileRecord info) {
		this.info = info;
	}

	@Override public final String getTableName() {
		return tableName;
	}

	@Override public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put(nameColumn, info.name);
		values.put(pathColumn, info.path);
		values.put(urlColumn, info.url);

		values.put(sizeColumn, info.size);
		values.put(retriesColumn, info.retries);

		return values;
	}

	@Override public final String getCreateSql() {
		return createSql;
	}

}
