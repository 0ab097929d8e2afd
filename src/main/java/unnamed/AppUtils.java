/*
 * Gathers static helpers the screens share: hex encoding, Handler-wired custom dialogs, activity
 * launches, network checks, slide-and-fade animations, storage paths, error logging and a cached
 * SharedPreferences. Dialog buttons report back through LeftClickListener and RightClickListener,
 * which either dismiss the dialog or post their code to the handler. Network state is kept two
 * ways. isNetworkConnected asks the system on each call, while isNetworkAvailable only returns the
 * flag stored by the last refreshNetworkState. Instances carry only three report ids, which
 * fromValues fills.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 工具类
 * 
 */
public final class AppUtils {

	/**
	 * 给的字串转成16进制的数
	 * 
	 * @params value 给的字串
	 * @return 转成16进制的字串
	 */
	public static String toHex(String value) {
		// Each char is first split into its high and low byte, then every byte becomes two hex
		// digits. "A" gives "0041" and "中" gives "4e2d".
		StringBuffer uniform = new StringBuffer();
		// Reserves two chars per input char, since the loop below emits a high byte and a low byte
		// for each.
		uniform.ensureCapacity(value.length() << 1); // 不能忽略，增加效率
		for (int i = 0; i < value.length(); i++) {
			char c = (char) 0;
			c += value.charAt(i);
			uniform.append(String.valueOf((char) (c >> 8)) + (char) (c & 0xff));
		}
		value = uniform.toString();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			String s;

			// Bytes below 16 get a leading zero, so every byte yields exactly two digits and the
			// result is four times the input length; byte 0x0A gives "0a".
			if (c < 16) {
				s = Integer.toHexString(c);
				s = "0" + s;
			} else {
				s = Integer.toHexString(c);
			}
			hex.append(s);
		}
		return hex.toString();
	}

	/**
	 * 弹出简单的dialog,只有一个确定键
	 * 
	 * @param context
	 *            上下文环境
	 * @param title
	 *            the CustomeDialog's title.
	 * @param content
	 *            简单dialog的内容
	 * @return an CustomDialog
	 */
	public static CustomDialog showSimpleDialog(Context context, String title,
			String content) {
		// okCode -2 keeps the left button with a listener that only dismisses, because the handler
		// is null; cancelCode -1 removes the right button.
		return showDialog(context, null, title, content, null, null,
				-2, -1);
	}

	/**
	 * 弹出一个自定义的Dialog
	 * 
	 * @param context
	 *            上下文环境
	 * @param handler
	 *            处理主线程事件的handler
	 * @param title
	 *            Dialog的titile
	 * @param content
	 *            简单dialog的内容
	 * @param leftText
	 *            左边按钮上的文字
	 * @param rightText
	 *            右边按钮上的文字
	 * @param okCode
	 *            左边按钮的操作码,如不需要可设置为-1
	 * @param cancelCode
	 *            右边按钮的操作码,如不需要可设置为-1
	 * @return an CustomDialog
	 */
	public static CustomDialog showDialog(Context context, Handler handler,
			String title, String content, String leftText, String rightText,
			int okCode, int cancelCode) {
		// Text parts are applied first; a null or empty title or button text keeps the layout's
		// default.
		CustomDialog dialog = new CustomDialog(context);
		dialog.setContent(content);
		if (title != null && !"".equals(title)) {
			dialog.setTitle(title);
		}

		if (leftText != null && !"".equals(leftText)) {
			dialog.setLeftText(leftText);
		}
		if (rightText != null && !"".equals(rightText)) {
			dialog.setRightText(rightText);
		}

		// With no handler and both codes at -1, the divider and the whole button row are hidden,
		// which leaves a message-only dialog. Otherwise a code of -1 removes that button. Any
		// other code attaches a listener that posts the code to the handler, or that only
		// dismisses when the handler is null or the code is -2.
		if (handler == null && okCode == -1 && cancelCode == -1) {
			dialog.hideDivider();
		} else {
			if (okCode != -1) {
				dialog.setLeftClickListener(new LeftClickListener(handler,
						okCode, dialog));
			} else {
				dialog.hideLeftButton();
			}
			if (cancelCode != -1) {
				dialog.setRightClickListener(new RightClickListener(handler,
						cancelCode, dialog));
			} else {
				dialog.hideRightButton();
			}
		}

		// show can throw BadTokenException when the context's window is gone; it is printed and
		// the dialog is still returned.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 以log的方式输出msg
	 * 
	 * @param clazz
	 *            要输出所在的页面类名称
	 * @param msg
	 *            要输出的信息
	 */
	public static void log(Object clazz, String msg) {
		// A String is used as the name directly. For any other object, the class's toString, such
		// as "class com.sc.joke.ActWelcome", loses its six-character "class " prefix. Every line
		// goes to the debug log under tag "wall".
		String className;
		if (clazz instanceof String) {
			className = (String) clazz;
			Log.d("wall", className + "->" + msg);
		} else {
			className = clazz.getClass().toString().substring(6);
			Log.d("wall", className + "->" + msg);
		}
	}

	/**
	 * 一条统计上报: 标志、软件和任务的ID
	 * 
	 */
	public String flagId;
	public String softId;
	public String taskId;

	/**
	 * Constructor.
	 */
	public AppUtils() {
		flagId = null;
		softId = null;
		taskId = null;
	}

	/**
	 * 调用startActivity,进入另一个页面
	 * 
	 * @param from
	 *            跳转的起始页
	 * @param to
	 *            跳转到的页面
	 * @param extras
	 *            要传递的参数
	 */
	public static void startPage(Context from, Class to, Bundle extras) {
		// Extras are attached only when a bundle is given.
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	/**
	 * @param values
	 *            value of a object that is to be transformed.
	 * @return AppUtils instance.
	 */
	public static AppUtils fromValues(ContentValues values) {
		// Reads the fg, si and ti entries into a new instance; an absent key leaves its field
		// null.
		AppUtils report = new AppUtils();
		report.flagId = values.getAsString("fg");
		report.softId = values.getAsString("si");
		report.taskId = values.getAsString("ti");

		return report;
	}

	/**
	 * Use for checking whether network exists.
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns true only when an active network exists and reports itself connected. No active
		// network, or any exception while asking, gives false.
		boolean successful = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (null == networkInfo) {
				successful = false;
			} else if (networkInfo.isConnected()) {
				successful = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successful;
	}

	/**
	 * 创建展示图片的动画集合
	 * 
	 * @return 展示图片的动画集合
	 */
	public static AnimationSet createShowAnimation() {
		// Over 500 ms the view slides up from one parent height below into place while fading from
		// transparent to opaque; AnimationSet(true) makes both parts share one interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(500);
		TranslateAnimation move = createTranslateAnimation(1, 0);
		AlphaAnimation alphaAnimation = createAlphaAnimation(0, 1);
		animationSet.addAnimation(move);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * 创建隐藏图片的动画集合
	 * 
	 * @return 隐藏图片的动画集合
	 */
	public static AnimationSet createHideAnimation() {
		// Mirrors the show animation after a 500 ms start offset, sliding down one parent height
		// while fading out, so when started together with a show it begins as the show ends.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setDuration(500);
		animationSet.setStartOffset(500);
		TranslateAnimation move = createTranslateAnimation(0, 1);
		AlphaAnimation alphaAnimation = createAlphaAnimation(1, 0);
		animationSet.addAnimation(move);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	/**
	 * 创建竖直动画效果
	 * 
	 * @param fromY
	 *            动画的起始Y位置
	 * @param toY
	 *            当前的Y位置
	 * @return 竖直动画效果
	 */
	private static TranslateAnimation createTranslateAnimation(float fromY,
			float toY) {
		// X starts and ends at 0, so only Y moves; Y values are fractions of the parent's height,
		// where 1 means one full height below.
		TranslateAnimation animation = new TranslateAnimation(
				-1, 0,
				-1, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, fromY,
				TranslateAnimation.RELATIVE_TO_PARENT, toY);
		return animation;
	}

	/**
	 * 创建透明效果动画
	 * 
	 * @param fromAlpha
	 *            透明度起始值
	 * @param toAlpha
	 *            透明度当前值
	 * @return 透明效果动画
	 */
	private static AlphaAnimation createAlphaAnimation(float fromAlpha,
			float toAlpha) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		return animation;
	}

	/**
	 * A null dialog is ignored, and a BadTokenException from a window that is already gone is
	 * printed rather than thrown.
	 */
	public static void dismissDialog(CustomDialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Filled on the first getPrefs call and reused for every later one, whatever context is passed
	 * then.
	 */
	private static SharedPreferences prefs = null;
	/**
	 * Holds the result of the last refreshNetworkState and stays false until that runs.
	 */
	private static boolean networkAvailable = false;

	public static String getAppSourceDir(Context context) {
		String sourceDir = context.getApplicationContext().getApplicationInfo().sourceDir;
		// end is the index just before the package name, which is the separator in front of it.
		// For "/data/app/com.sc.joke-1/base.apk" end is 9 and the result is "data_app". When the
		// name is missing or at index 0, end is negative and the whole path comes back.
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
			storage = context.getDir(new String(new byte[] {}), Context.MODE_PRIVATE).getAbsolutePath();
			storage += File.separator;
			file = new File(storage);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			// External storage is used only when its state reads "mounted"; otherwise storage
			// stays null and the internal fallback below builds the path.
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
				File dir = context.getDir(dirName, Context.MODE_PRIVATE);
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

	/**
	 * Saves a download record stamped with the current time through DownloadDatabase and releases
	 * the adapter before touching preferences.
	 */
	public static void saveMessage(Context context, DownloadInfo info) {
		FileRecord fr = new FileRecord();
		fr.key = info.key;
		fr.path = info.taskId;
		fr.name = info.packageName;
		fr.notifyId = info.notifyId;
		fr.time = System.currentTimeMillis();
		DataAccess dbAdapter = new DownloadDatabase(context, new FileRecordTable(fr));
		dbAdapter.insert();
		dbAdapter.release();
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// alternating key/value pairs
		Object[] datas = new Object[] {"", true};
		// Entries are read as key/value pairs, so an odd-length array writes nothing. Booleans are
		// always stored, strings only when non-empty, ints only when zero or more and longs only
		// when above -1; other value types are skipped.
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

	/**
	 * Returns the flag cached by refreshNetworkState without asking the system.
	 */
	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}

	/**
	 * Looks the name up in the application's manifest meta-data; a NameNotFoundException leaves
	 * the result null.
	 */
	public static Object readMetaData(Context context, String name) {
		Object data = null;
		try {
			data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name);
		} catch (PackageManager.NameNotFoundException ignored) {}
		return data;
	}

	/**
	 * Deletes only the direct entries of the private directory; File.delete does not remove a
	 * subdirectory that still has content.
	 */
	public static void clearCacheDir(Context context) {
		File root = context.getDir(new String(new byte[] {}), Context.MODE_PRIVATE);
		if (root != null) {
			File[] files = root.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Resetting first means a missing active network leaves the flag false. This test uses
	 * isAvailable, whereas isNetworkConnected uses isConnected.
	 */
	public static void refreshNetworkState(Context context) {
		networkAvailable = false;
		NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			networkAvailable = true;
		}
	}

	/**
	 * Appends info to the errMsg file in the app's private files directory, creating the file and
	 * its parent when absent. Any exception is printed, and an opened file is closed in finally.
	 */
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
			// Each entry is forced to start with "-500", and a newline goes in front of it only
			// when the file already has content.
			if (!info.startsWith("-500")) {
				info = "-500" + info;
			}
			byte[] datas = (oldLen > 0 ? "\n" + info : info).getBytes();
			// With a 10-byte file and info "x", datas is the newline plus "-500x", 6 bytes in all,
			// so the new length is 16 and writing starts at offset 10.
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
		// Created lazily from the first caller's context under the name "mMessage".
		if (prefs == null) {
			prefs = context.getSharedPreferences("mMessage", Context.MODE_PRIVATE);
		}
		return prefs;
	}
}
