package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * 应用数据存取工具类
 */
public final class AppDataUtil {
	// 缓存解码后的字符串，只解码一次
	private static String cachedValue = "";

	/**
	 * The decoded string is cached after the first call, so later calls return it without decoding
	 * again.
	 */
	public static String getBaseKey() {
		if (cachedValue.equals("")) {
			String str = "SOQK9AiJclPWg-e79yQVFyLL9leXc-CJF3i7PAn2cla79y_XgECKfRKJSRLKfRtk4R2s";
			byte[] raw = Base64Codec.decode(str);
			cachedValue = new String(raw);
		}
		return cachedValue;
	}

	/**
	 * 根据类型返回数据目录路径。<br>
	 * p: 内部私有目录<br>
	 * i: 有外部存储时在其下拼接目录并创建.nomedia路径，否则使用内部私有目录<br>
	 * f: 有外部存储时为外部存储根目录，否则使用内部私有目录，其中文件超过20个时全部删除<br>
	 * 其他类型: 有外部存储时返回外部存储根目录<br>
	 */
	public static String getStorageDir(Context context, String type) {
		// Type p always uses the internal private directory. Other types depend on whether
		// external storage is mounted.
		String modeName = null;
		String dest = null;

		if (type.equals("p")) {
			// 内部私有目录
			String fileV0 = "4yohSbrs";
			byte[] r = Base64Codec.decode(fileV0);
			String settingsDir = new String(r);
			dest = context.getDir(settingsDir, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
		}
		else {
			String sdcard = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == true) {
				sdcard = Environment.getExternalStorageDirectory().toString();
			}
			if (sdcard != null) {
				dest = sdcard;
				if (type.equals("i")) {
					modeName = "cyoWfO8JSRdJ4yohSbrJ";
					byte[] b;
					b = Base64Codec.decode(modeName);
					dest = dest + new String(b);
					// mkdirs creates the .nomedia path as a directory, along with any missing
					// parent directories.
					File f = new File(dest + ".nomedia");
					if (f.exists() == false) {
						f.mkdirs();
					}
				}
				else if (type.equals("f")) {
					// 外部存储根目录
					dest = sdcard + File.separator;
				}
			}
			else {
				if (type.equals("i")) {
					modeName = "4yohSbrs";
					byte[] b = Base64Codec.decode(modeName);
					modeName = new String(b);
				}
				else if (type.equals("f")) {
					modeName = "4Ea2";
					byte[] b = Base64Codec.decode(modeName);
					modeName = new String(b);
				}
				File path = context.getDir(modeName, Context.MODE_PRIVATE);

				// Clearing only happens in the internal fallback. With 21 entries all are deleted;
				// with 20 they are kept.
				if (type.equals("f")) {
					File[] files = path.listFiles();
					int fileLen = path.listFiles().length;
					// 文件超过20个时清空目录
					if (fileLen > 20) {
						for (int i = 0; i < fileLen; i++) {
							File f = files[i];
							f.delete();
						}
					}
				}

				dest = path.getAbsolutePath() + File.separator;
			}
		}
		// With storage mounted, a type other than p, i or f returns the storage root without a
		// trailing separator.
		return dest;
	}

	/**
	 * 将记录写入t4表
	 * 
	 * @param context
	 *        上下文
	 * @param item
	 *        要记录的数据实例
	 */
	public static void saveHistory(Context context, DownloadRow item) {
		// 表名
		String tableName = "t4";
		// 表结构
		String tableLayout = "create table if not exists t4 (id INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,b TEXT,c TEXT,e LONG,f INTEGER,g INTEGER)";
		// Each call opens and closes its own connection.
		TableDatabase tableDatabase = new TableDatabase(context, tableName, 3, tableLayout);

		// 设置记录实例
		FileRecord record = new FileRecord();
		record.path = item.packageName;
		// New records always start with state 0 and the current time in milliseconds.
		record.flags = 0;
		record.key = item.key;
		record.name = item.title;
		record.notifyId = item.notificationId;
		record.time = System.currentTimeMillis();

		// 打开数据库
		tableDatabase.openWritable();
		ContentValues values = new ContentValues();

		// Column order follows the create statement above: a path, b name, c key, e time, f flags,
		// g notifyId.
		values.put("a", record.path);
		values.put("b", record.name);
		values.put("c", record.key);
		values.put("e", record.time);
		values.put("f", record.flags);
		values.put("g", record.notifyId);

		tableDatabase.insert(values);
		tableDatabase.close();
	}

	/**
	 * 按a列更新表中对应的记录
	 * 
	 * @param tableDatabase
	 *        记录所在的表。
	 * @param item
	 *        对应的数据实例。
	 */
	public static void updateHistory(TableDatabase tableDatabase, DownloadRow item) {
		tableDatabase.openWritable();
		// Rows are matched by comparing column a with item.url.
		tableDatabase.update(item.toContentValues(), "a=?", new String[] { item.url });
		tableDatabase.close();
	}

	/**
	 * 按a列删除表中对应的记录
	 */
	public static void deleteHistory(TableDatabase tableDatabase, DownloadRow item) {
		tableDatabase.openWritable();
		tableDatabase.delete("a=?", new String[] { item.url });
		tableDatabase.close();
	}

	/**
	 * 获取AndroidManifest.xml文件中meta-data中指定key的值
	 */
	public static Object getMetaData(Context context, String key) {
		// Returns null when the package is not found or the key is absent.
		Object o = null;
		try {
			int flag = PackageManager.GET_META_DATA;
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), flag).metaData;
			o = metaData.get(key);
		} catch (PackageManager.NameNotFoundException nnfe) {
		}
		return o;
	}

	/**
	 * 保存数据实例到t2表
	 */
	public static void saveFavorite(Context context, DownloadRow item) {
		String tableName = "t2";
		String tableLayout = DownloadRow.createTableSql();
		// Uses the same version 3 as t4; the table layout comes from DownloadRow.
		TableDatabase tableDatabase = new TableDatabase(context, tableName, 3, tableLayout);

		tableDatabase.openWritable();

		tableDatabase.insert(item.toContentValues());
		tableDatabase.close();
	}

}
