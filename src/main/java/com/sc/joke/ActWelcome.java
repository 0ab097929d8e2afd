/*
 * Splash screen. On the first launch, as read from the firstGoingApp preference, it starts a
 * UrlRequestThread that sends the device id, the channel and fixed command fields to a remote
 * address. In every case it then schedules WelcomeTimerTask on a timer.
 */
package com.sc.joke;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import unnamed.UrlRequestThread;

public class ActWelcome extends Activity {

	private boolean isFirstLaunch;
	private Timer timer;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);
		

		SharedPreferences prefers = getSharedPreferences("sharedmessage", Activity.MODE_PRIVATE);
		isFirstLaunch = prefers.getBoolean(
				"firstGoingApp", true);
		if (isFirstLaunch) {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("fg", "1001");
			// The channel id from JokeApplication is sent without its first character.
			parameters.put("channelid",
					((JokeApplication) this.getApplication()).channelId
							.substring(1));
			parameters.put("imei", imei);
			parameters.put("command", "1");
			UrlRequestThread thread = new UrlRequestThread(this,
					"http://s.example:5000/pushsystem/sp.do", parameters);
			thread.start();
		}

		timer = new Timer();
		// Runs WelcomeTimerTask once, 2000 ms later, on the timer's own thread; leaving the screen
		// earlier cancels it.
		timer.schedule(new WelcomeTimerTask(ActWelcome.this), 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the scheduled task if the screen goes away before it runs.
		timer.cancel();
	}
}
