/*
 * Describes one table for DownloadDatabase: name, create body and row values.
 */
package unnamed;

import android.content.ContentValues;

public interface TableSchema {
	/**
	 * 表名
	 */
	String getTableName();

	/**
	 * 表名及列定义，用于建表语句
	 */
	String getCreateSql();

	/**
	 * 转换为 ContentValues
	 */
	ContentValues toContentValues();
}
