/*
 * Start screen with five category labels. On creation it fetches the category list with a
 * CategoryListTask on a background thread. A tap on a label looks up that label's category by name
 * and opens ActJokeList with the whole list. handleMessage runs on the main thread through
 * handler: it stores the fetched list, shows and removes the loading dialog, and handles the two
 * answers of the quit dialog. On the first run a launcher shortcut is requested, and a preference
 * records it.
 */
package com.sc.joke;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Category;
import unnamed.CategoryListTask;
import unnamed.CustomDialog;
import unnamed.ExtraKeys;

public class ActJokeMain extends Activity implements Handler.Callback, View.OnClickListener {

	/**
	 * True only while the loading dialog is shown, so 10002 removes it at most once.
	 */
	private boolean loading = false;
	/**
	 * Index into categoryNames of the last tapped label, from 0 to 4; it keeps its old value if
	 * the view is none of the five.
	 */
	private int selectedCategory = 0;

	private Handler handler;
	private TextView coupleView;
	private TextView roflView;
	private TextView nonsuchView;
	private TextView classicsView;
	private TextView coldView;

	private CustomDialog quitDialog;
	private JokeApplication application;
	private SharedPreferences prefs;

	/**
	 * Compared with the fetched category names, in the same order as the indexes onClick assigns.
	 */
	private String[] categoryNames = { "两性", "爆笑", "极品", "经典", "冷笑" };
	/**
	 * Null until the category request succeeds; taps before then show the serverAnomaly toast.
	 */
	private List classifyList;
	private CategoryListTask classifyTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		application = (JokeApplication) this.getApplication();
		application.registerActivity(this);

		handler = new Handler(this);
		prefs = getSharedPreferences("sharedmessage", Activity.MODE_PRIVATE);

		Button backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.GONE);

		coupleView = (TextView) findViewById(R.id.txvCouple);
		coupleView.setOnClickListener(this);

		roflView = (TextView) findViewById(R.id.txvRofl);
		roflView.setOnClickListener(this);

		nonsuchView = (TextView) findViewById(R.id.txvNonsuch);
		nonsuchView.setOnClickListener(this);

		classicsView = (TextView) findViewById(R.id.txvClassics);
		classicsView.setOnClickListener(this);

		coldView = (TextView) findViewById(R.id.txvCold);
		coldView.setOnClickListener(this);

		if (AppUtils.isNetworkConnected(this)) {
			// Both arguments are 109, the same value later passed to ActJokeList as keyId.
			classifyTask = new CategoryListTask(handler,"109", "109");
			new Thread(classifyTask).start();
			handler.sendEmptyMessage(10001);
		} else {
			Toast.makeText(ActJokeMain.this,
					getResources().getString(R.string.noNetwork),
					Toast.LENGTH_SHORT).show();
		}

		// 将是否创建快捷方式写入共享文件      
				if ("noask".equals(prefs.getString(ExtraKeys.keySharedShortcut,
						"noask"))) {
					// The default "noask" means the key was never written; storing "agree" keeps
					// later launches from adding the shortcut again.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(ExtraKeys.keySharedShortcut, "agree");
					editor.commit();
					addLauncherShortcut(this, this.getPackageName());
				}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(false);
		return dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The dialog is removed before the result is checked; on failure classifyList keeps its
		// earlier value.
		case 4097:
			this.handler.sendEmptyMessage(10002);
			classifyTask = (CategoryListTask) msg.obj;
			if (classifyTask.isSuccess()) {
				classifyList = classifyTask.getCategories();
			}
			break;
		case 10001:
			loading = true;
			this.showDialog(10000);
			break;
		case 10002:
			if (loading) {
				loading = false;
				this.removeDialog(10000);
			}
			break;
		// One of the two codes passed in showQuitDialog: the dialog is dismissed and every
		// registered activity is finished.
		case 10003:
			if (quitDialog != null) {
				AppUtils.dismissDialog(quitDialog);
			}
			application.finishAll();
			break;
		case 10004:
			if (quitDialog != null) {
				AppUtils.dismissDialog(quitDialog);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Only TextViews that are not Buttons count. If several categories share a name, the last
	 * match wins. With no match, classifyId stays empty, and ActJokeList then falls back to its
	 * first category.
	 */
	@Override
	public void onClick(View v) {
		if (!(v instanceof Button) && v instanceof TextView) {
			String classifyId = "";
			if (v == coupleView) {
				selectedCategory = 0;
			} else if (v == roflView) {
				selectedCategory = 1;
			} else if (v == nonsuchView) {
				selectedCategory = 2;
			} else if (v == classicsView) {
				selectedCategory = 3;
			} else if (v == coldView) {
				selectedCategory = 4;
			}
			// Any exception here is printed and the tap is dropped.
			try {
				if (AppUtils.isNetworkConnected(this)) {
					if (classifyList != null && classifyList.size() > 0) {
						for (int i = 0; i < classifyList.size(); i++) {
							Category category = (Category) classifyList.get(i);
							String classifyName = category.getName();
							if (classifyName
									.equals(categoryNames[selectedCategory])) {
								classifyId = category.getId();
							}
						}

						Bundle args = new Bundle();
						args.putSerializable(ExtraKeys.keyList,
								(Serializable) classifyList);
						args.putString(ExtraKeys.keyId,"109");
						args.putString(ExtraKeys.keyClassifyId, classifyId);

						AppUtils.startPage(ActJokeMain.this, ActJokeList.class,
								args);
					} else {
						Toast.makeText(ActJokeMain.this,
										getResources().getString(
												R.string.serverAnomaly),
										Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ActJokeMain.this,
							getResources().getString(R.string.noNetwork),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			AppUtils
					.startPage(ActJokeMain.this, ActJokeAbout.class, null);
			break;
		case R.id.menu_quit:
			showQuitDialog();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back opens the quit dialog and is consumed, so the screen stays until Quit is chosen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showQuitDialog();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is kept in quitDialog so that cases 10003 and 10004 can dismiss it.
	 */
	private void showQuitDialog() {

		quitDialog = AppUtils.showDialog(this, handler, getResources()
				.getString(R.string.quitInfo), getResources().getString(
				R.string.quitMessage), getResources().getString(R.string.quit),
				getResources().getString(R.string.cancle), 10003,
				10004);
	}

	/**
	 * Finds the package's launcher activity through the package manager. It broadcasts the
	 * INSTALL_SHORTCUT action with that activity's label, main intent and icon, and "duplicate"
	 * set to false. Returns false without broadcasting when the package has no launcher activity.
	 */
	private static boolean addLauncherShortcut(Context context,
			String packageName) {
		String name = "unknown";
		String className = null;
		int iconResId = 0;
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> launcherList = pm
				.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
		for (int i = 0; i < launcherList.size(); i++) {
			ResolveInfo item = launcherList.get(i);
			if (item.activityInfo.packageName.equals(packageName)) {
				name = item.loadLabel(pm).toString();
				className = item.activityInfo.name;
				iconResId = item.activityInfo.applicationInfo.icon;
				break;
			}
		}

		if (className != null) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			shortcut.putExtra("duplicate", false);
			ComponentName componentName = new ComponentName(packageName,
					className);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).setComponent(componentName));
			Context iconRes = null;
			// For this app's own package its context supplies the icon. Any other package needs a
			// package context, and if that lookup fails the shortcut goes out without an icon.
			if (context.getPackageName().equals(packageName)) {
				iconRes = context;
			} else {
				try {
					iconRes = context.createPackageContext(packageName,
							Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (iconRes != null) {
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(iconRes,
								iconResId));
			}
			context.sendBroadcast(shortcut);
			return true;
		}
		return false;
	}
}
