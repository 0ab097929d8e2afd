/*
 * Flat download row for the fixed table t2 with one-letter columns, used through TableDatabase:
 * createTableSql gives the full idempotent statement TableDatabase runs on every open, selectByKey
 * builds raw SQL for its query method, and toContentValues supplies insert and update values.
 */
package unnamed;

import android.content.ContentValues;

import java.io.Serializable;

public final class DownloadRow implements Serializable {
	public String url;
	public String key;
	public String filePath;

	public String title;
	public int downloaded = 0;
	public int percent = 0;
	public String tag;
	public int total;
	public String type;
	public int notificationId;
	public boolean completed;

	public String packageName;
	public String version;
	public String downloadUrl;
	public String iconPath;
	public String label;
	public int notifyId;

	public static final String createTableSql() {
		return "create table if not exists t2 (id INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,b TEXT,c TEXT,d TEXT,e TEXT,f TEXT,g INTEGER,h INTEGER,i INTEGER,j TEXT,k INTEGER,l TEXT,m TEXT,n TEXT,o TEXT)";
	}

	/**
	 * Builds a complete statement for rawQuery, since TableDatabase.query takes no selection
	 * arguments.
	 */
	public static String selectByKey(String key) {
		StringBuilder s = new StringBuilder();
		s.append("select * from t2 where a='");
		// Escape single quotes so the value cannot break out of the literal
		s.append(key == null ? null : key.replace("'", "''"));
		s.append("'");
		return s.toString();
	}

	public static String quoteValue(String keyValue) {
		StringBuilder s = new StringBuilder("");
		s.append(keyValue);
		s.append("'");
		return s.toString();
	}

	/**
	 * Maps the fields to columns a through o in order; column i is always written as 0, and
	 * percent, completed and notifyId have no column.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put("a", this.url);
		values.put("b", this.key);
		values.put("c", this.filePath);
		values.put("d", this.title);
		values.put("e", this.downloadUrl);
		values.put("f", this.tag);
		values.put("g", this.downloaded);
		values.put("h", this.total);
		values.put("i", 0);
		values.put("j", this.type);
		values.put("k", this.notificationId);
		values.put("l", this.label);
		values.put("m", this.packageName);
		values.put("n", this.version);
		values.put("o", this.iconPath);

		return values;
	}
}
