package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class AppUtils2 {
	private static SharedPreferences prefs = null;
	private static boolean networkAvailable = false;

	public static String getAppSourceDir(Context context) {
		String sourceDir = context.getApplicationContext().getApplicationInfo().sourceDir;
		int end = sourceDir.indexOf(context.getPackageName()) - 1;
		return end >= 0
				? sourceDir.substring(1, end).replace(File.separator, "_")
				: sourceDir;
	}

	public static String getStorageDir(Context context, String id) {
		String dirName = null;
		String storage = null;
		File file = null;
		if (id.equals("")) {
			storage = context.getDir(new String(new byte[] {}), 0).getAbsolutePath();
			storage += File.separator;
			file = new File(storage);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			if (Environment.getExternalStorageState().equals("mounted")) {
				storage = Environment.getExternalStorageDirectory().toString();
			} else {
				storage = null;
			}
			if (null != storage) {
				if (id.equals("")) {
					storage += new String(new byte[] {});
					file = new File(storage);
					if (!file.exists()) {
						file.mkdirs();
						try {
							new File(storage, ".nomedia").createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if (id.equals("")) {
					storage += File.separator;
				}
			} else {
				// no external storage: fall back to an internal directory
				if (id.equals("")) {
					dirName = new String(new byte[] {});
				} else if (id.equals("")) {
					dirName = new String(new byte[] {});
				}
				File dir = context.getDir(dirName, 0);
				if (id.equals("")) {
					File[] subFiles = dir.listFiles();
					int len = dir.listFiles().length;
					if (len > 2) {
						for (int i = 0; i < len; i++) {
							subFiles[i].delete();
						}
					}
				}
				storage = dir.getAbsolutePath() + File.separator;
			}
		}
		return storage;
	}

	public static void saveMessage(Context context, DownloadInfo info) {
		FileRecord fr = new FileRecord();
		fr.url = info.key;
		fr.path = info.mimeType;
		fr.name = info.etag;
		fr.retries = info.notifyId;
		fr.size = System.currentTimeMillis();
		DataAccess dbAdapter = new DownloadDatabase(context, new FileRecordTable(fr));
		dbAdapter.insert();
		dbAdapter.release();
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// alternating key/value pairs
		Object[] datas = new Object[] {"", true};
		if (editor != null && datas.length % 2 == 0) {
			for (int i = 0; i < datas.length; i += 2) {
				String key = String.valueOf(datas[i]);
				Object data = datas[i + 1];
				if (data instanceof String) {
					String value = String.valueOf(data);
					if (value.length() > 0) {
						editor.putString(key, value);
					}
				} else if (data instanceof Boolean) {
					boolean value = (Boolean) data;
					editor.putBoolean(key, value);
				} else if (data instanceof Integer) {
					int value = (Integer) data;
					if (value >= 0) {
						editor.putInt(key, value);
					}
				} else if (data instanceof Long) {
					long value = (Long) data;
					if (value > -1) {
						editor.putLong(key, value);
					}
				}
			}
			editor.commit();
		}
	}

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	public static Object readMetaData(Context context, String name) {
		Object data = null;
		try {
			data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name);
		} catch (PackageManager.NameNotFoundException ignored) {}
		return data;
	}

	public static void clearCacheDir(Context context) {
		File root = context.getDir(new String(new byte[] {}), 0);
		if (root != null) {
			File[] files = root.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static void refreshNetworkState(Context context) {
		networkAvailable = false;
		NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			networkAvailable = true;
		}
	}

	public static void writeErrorLog(Context context, String info) {
		File errFile = context.getFileStreamPath("errMsg");
		RandomAccessFile raFile = null;
		try {
			if (!errFile.getParentFile().exists()) {
				errFile.getParentFile().mkdirs();
			}
			if (!errFile.exists()) {
				errFile.createNewFile();
			}
			long oldLen = errFile.length();
			long newLen;
			if (!info.startsWith("-500")) {
				info = "-500" + info;
			}
			byte[] datas = (oldLen > 0 ? "\n" + info : info).getBytes();
			newLen = oldLen + datas.length;
			raFile = new RandomAccessFile(errFile, "");
			raFile.setLength(newLen);
			raFile.seek(oldLen);
			raFile.write(datas);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (raFile != null) {
				try {
					raFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("mMessage", Context.MODE_PRIVATE);
		}
		return prefs;
	}
}
