/*
 * Background service started by AppWallActivity.startDownload with the extra "typ" set to "dow".
 * For that command it opens the t2 table with DownloadRow's schema, gets the notification manager,
 * and runs an ApkDownloadTask bound to this service. onDestroy clears AppWallSDK.serviceRunning so
 * that a later download starts the service again.
 */
package com.lordafen.complete;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import unnamed.AsyncHttpTask;
import unnamed.Callback;
import unnamed.DownloadRow;
import unnamed.TableDatabase;

public class AppWallService extends Service
        implements
        Callback,
        Handler.Callback {

    NotificationManager notificationManager;
    TableDatabase database;
    private SharedPreferences prefs;
    String channelId,imei;

    void executeTask(String url, String kind, String resultType, String extra) {
        new AsyncHttpTask(this, this, null).execute(url, kind, resultType, extra);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public final void invoke(Object data, Object type) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel id and device id are read once, when the service is created.
        prefs = getSharedPreferences("mMessage", MODE_PRIVATE);
        channelId = prefs.getString("cid", "");
        imei = prefs.getString("imi", "");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        // Clearing the flag lets the next startDownload call start the service again.
        AppWallSDK.serviceRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart, does nothing here. A non-null intent must carry "typ",
        // or equals throws.
        if (intent != null) {
            String str = intent.getStringExtra("typ");
            if (str.equals("dow")) {
                database = new TableDatabase(this, "t2", 3, DownloadRow.createTableSql());
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                ApkDownloadTask task = new ApkDownloadTask(this);
                task.execute();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
