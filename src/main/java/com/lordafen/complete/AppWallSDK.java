/*
 * Holds process-wide static state shared by the activity, the receiver and the service: the
 * application context, the serviceRunning flag, and the download queue and map filled by
 * AppWallActivity.startDownload. init must run before openAppWall because it sets appContext, and
 * it stores the device id and channel that the other classes read from the "mMessage" preferences.
 */
package com.lordafen.complete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.AppDataUtil;

public class AppWallSDK {

    // static sdk configs
    private static View triggerView;
    static Context appContext;
    // assist download
    public static boolean serviceRunning = false;// for AppWall表示是否启动后台服务
    /**
     * Holds download sids in the order they were queued. downloadTasks maps each sid to its
     * DownloadRow, and LinkedHashMap keeps that same insertion order.
     */
    public static LinkedList downloadQueue = new LinkedList();
    public static LinkedHashMap downloadTasks = new LinkedHashMap();

    // opens the app wall from the trigger view
    static void openAppWall() {
        Intent intent = new Intent(appContext, AppWallActivity.class);
        // NEW_TASK is required because appContext may be a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    // config methods
    public static void init(Context c, String key, String cid) {
        appContext = c;
        SharedPreferences prefs = c.getSharedPreferences("mMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing key or cid is only logged, and init continues. The key is not stored by this
        // method.
        if (key == null || cid == null) {
            Log.e(c.getPackageName(), "appid或者appkey没定义好");
        }
        // device id, or a random id if none is available
        if (prefs.getString("imi", null) == null) {
            TelephonyManager tm = (TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei == null || imei.equals(""))
                imei = UUID.randomUUID().toString().replace("-", "");
            editor.putString("imi", imei);
        }
        if (prefs.getString("cid", null) == null) {
            String channel = AppDataUtil.getMetaData(c, "CN_KEY").toString();
            // The first character of the CN_KEY meta-data is dropped. For example, "c42" is stored
            // as "42".
            editor.putString("cid", channel.substring(1));
        }
        // A single commit persists whichever of the two values were added above.
        editor.commit();
    }

    public static void onResume(Context activity) {
    }


    /**
     * Keeps the view in a static field and installs the click listener only when the view is
     * non-null.
     */
    public static void setTriggerView(Activity activity, View trigger) {
        triggerView = trigger;
        if (triggerView != null) {
            triggerView.setOnClickListener(new AppWallOpenClickListener());
        }
    }

    protected void LableMethod(){}
    public String labelString;
}
