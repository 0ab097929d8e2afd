/*
 * Adapts a wrapped DownloadInfo to the TableSchema that DownloadDatabase uses. The table and
 * column names are static strings, and the create body is concatenated from them once at class
 * initialization, which works because those fields are declared, and so initialized, before it.
 * The inherited DownloadInfo fields are never read; every value comes from the wrapped instance.
 */
package unnamed;

import android.content.ContentValues;

public final class DownloadInfoTable extends DownloadInfo implements TableSchema {
	private static String tableName = "";
	/**
	 * Public so callers can build key-based where clauses such as keyColumn + "=?".
	 */
	public static String keyColumn = "";
	private static String taskIdColumn = "", filePathColumn = "";
	private static String titleColumn = "", urlColumn = "", packageNameColumn = "", downloadedColumn = "";
	private static String totalColumn = "", notifyModeColumn = "", notifyIdColumn = "";
	private static String typeColumn = "", cookieColumn = "", openModeColumn = "", iconPathColumn = "";

	/**
	 * 表名及列定义（跟在 "create table if not exists " 之后）
	 */
	private static String createSql = tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + keyColumn + " VARCHAR,"
			+ taskIdColumn + " VARCHAR," + filePathColumn + " VARCHAR," + titleColumn + " VARCHAR," + urlColumn + " VARCHAR," + packageNameColumn + " VARCHAR,"
			+ downloadedColumn + " INTEGER," + totalColumn + " INTEGER," + notifyModeColumn + " VARCHAR," + notifyIdColumn + " INTEGER," + typeColumn
			+ " VARCHAR," + cookieColumn + " VARCHAR," + openModeColumn + " VARCHAR," + iconPathColumn + " VARCHAR)";
	/**
	 * Null when the no-argument constructor is used; that form suits delete and query, which never
	 * call toContentValues.
	 */
	private DownloadInfo info;

	public DownloadInfoTable() {}

	public DownloadInfoTable(DownloadInfo info) {
		this.info = info;
	}

	@Override public final String getTableName() {
		return tableName;
	}

	/**
	 * Strings and ints go to the VARCHAR and INTEGER columns the create body declares, one column
	 * per field.
	 */
	@Override public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put(keyColumn, info.key);
		values.put(taskIdColumn, info.taskId);
		values.put(filePathColumn, info.filePath);
		values.put(titleColumn, info.title);
		values.put(urlColumn, info.url);
		values.put(packageNameColumn, info.packageName);
		values.put(downloadedColumn, info.downloaded);
		values.put(totalColumn, info.total);
		values.put(notifyModeColumn, info.notifyMode);
		values.put(notifyIdColumn, info.notifyId);
		values.put(typeColumn, info.type);
		values.put(cookieColumn, info.cookie);
		values.put(openModeColumn, info.openMode);
		values.put(iconPathColumn, info.iconPath);

		return values;
	}

	@Override public final String getCreateSql() {
		return createSql;
	}

}
