/*
 * Holds app-wide state: the channel id read once at startup from the manifest meta-data key
 * CN_KEY, and the activities that register in their onCreate. finishAll uses that list to close
 * all registered activities at once.
 */
package com.sc.joke;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lordafen.complete.MoMan;

import java.util.ArrayList;
import java.util.List;

public class JokeApplication extends Application {

	/**
	 * Every activity that registered itself. Finished ones are dropped when the next one registers.
	 */
	private List activities;

	public String channelId;

	// 获取Mainifest中的渠道名
	private String readMetaData(String key) {
		ApplicationInfo info = null;
		String resultData = null;

		try {
			int flags;
			PackageManager packageManager = getPackageManager();
			flags = PackageManager.GET_META_DATA;
			info = packageManager.getApplicationInfo(getPackageName(), flags);
			// The string concatenation turns a missing key into the text "null"; null is returned
			// only when the package lookup fails.
			resultData = info.metaData.get(key) + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resultData;
	}

	/**
	 * MoMan.completelyExit runs first; the finished activities stay in the list until the next
	 * registerActivity.
	 */
	public final void finishAll() {
		MoMan.completelyExit();
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i) != null) {
				((Activity) activities.get(i)).finish();
			}
		}
	}

	public final void registerActivity(Activity newActivity) {
		if (newActivity != null) {
			// Walks backwards so that removing an entry does not skip the one after it.
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (((Activity) activities.get(i)).isFinishing()) {
					activities.remove(i);
				}
			}
			activities.add(newActivity);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here, before any activity can register.
		activities = new ArrayList();
		channelId = readMetaData("CN_KEY");
	}
}
