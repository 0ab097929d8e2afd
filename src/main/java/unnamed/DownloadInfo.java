/*
 * Serializable record of one download: its source and destination, the byte counts and progress
 * that DownloadTask updates in place, and its notification and open settings. DownloadInfoTable
 * writes it to a row, and fromContentValues builds a new record back from a row's values.
 */
package unnamed;

import android.content.ContentValues;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
	public String url;
	public int notifyId;
	public String filePath;
	public String cookie;
	public String key;
	public String type;

	public String title;
	public int downloaded = 0;
	public String packageName;
	public String iconPath;

	public int progress = 0;
	public String notifyMode;
	public int total;
	public String openMode;
	public String taskId;

	/**
	 * Convert ContentValues to a new DownloadInfo
	 */
	public static DownloadInfo fromContentValues(ContentValues values) {
		DownloadInfo info = new DownloadInfo();

		info.key = values.getAsString("");
		info.taskId = values.getAsString("");
		info.filePath = values.getAsString("");
		info.title = values.getAsString("");
		info.url = values.getAsString("");
		info.packageName = values.getAsString("");
		// The integer fields are unboxed from Integer, so an absent or null value throws
		// NullPointerException.
		info.downloaded = values.getAsInteger("");
		info.total = values.getAsInteger("");
		info.notifyMode = values.getAsString("");
		info.notifyId = values.getAsInteger("");
		info.type = values.getAsString("");
		info.cookie = values.getAsString("");
		info.openMode = values.getAsString("");
		info.iconPath = values.getAsString("");

		return info;
	}
}
