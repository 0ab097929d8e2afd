/*
 * Background service that takes download work and statistic reports from start intents and handler
 * messages. onStartCommand creates the handler and, for a "tad" intent, reads a DownloadInfo
 * either as a serialized object or from ContentValues, reporting any bundled statistic first.
 * handleTask passes the info to processTask, which records keys not yet seen in the download
 * table, reports them, and starts a DownloadTask given this service's handler. handleMessage
 * processes messages posted to that handler: it reports statistics, starts further tasks, clears
 * the cache or stops the service.
 */
package com.lordafen.complete;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import unnamed.AppUtils;
import unnamed.Callback;
import unnamed.DataAccess;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfo;
import unnamed.DownloadInfoTable;
import unnamed.DownloadTask;
import unnamed.RequestTask;

public class MoSer extends Service implements Callback, Handler.Callback {

    private Handler handler;

    /**
     * Logs the record and sends it to the server with the code "ntsd"; this service is the
     * callback, and invoke ignores the result.
     */
    private void reportStatistic(Context context, AppUtils task) {
        String s = "[ taskId: " + task.taskId + " softId: " + task.softId +
                " flagId: " + task.flagId + " ]";
        AppUtils.log(context, "statistic --------> " + s);
        new RequestTask(context, this).execute("ntsd", task.flagId, task.taskId, task.softId, null);
    }

    /**
     * A null info, or any exception thrown while processing, stops the service; a task that is
     * handled leaves it running. Both cookie branches do the same processing, and a null cookie
     * throws, is caught, and also stops the service.
     */
    private void handleTask(DownloadInfo dl) {
        if (dl != null) {
            try {
                if (dl.cookie.equals("i")) {
                    processTask(dl);
                    return;
                }
                processTask(dl);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopSelf();
    }

    private void processTask(DownloadInfo dl) {
        DataAccess database = new DownloadDatabase(this, new DownloadInfoTable(dl));
        String selection = DownloadInfoTable.keyColumn + "=?";
        String[] args = {dl.key};
        Cursor c = database.query(selection, args);
        // Only a key not yet in the table is inserted and reported with flag -503. A known key
        // skips both steps, but in either case the download still starts when the network is
        // available.
        if (c != null && c.getCount() <= 0) {
            c.close();
            database.insert();

            AppUtils task = new AppUtils();
            task.softId = dl.key;
            task.taskId = dl.taskId;
            task.flagId = String.valueOf(-503);
            reportStatistic(this, task);
        } else if (c != null) {
            c.close();
        }
        database.release();
        if (AppUtils.isNetworkAvailable()) {
            new DownloadTask(this, handler, dl, this).execute();
        }
    }

    @Override
    public final void invoke(Object result, Object tag) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        System.out.println(msg.what + "handleMessage");
        switch (msg.what) {
            case 10001:
                ContentValues cv = (ContentValues) msg.obj;
                if (cv != null) {
                    handleTask(DownloadInfo.fromContentValues(cv));
                }
                break;
            case 10000:
                cv = (ContentValues) msg.obj;
                if (cv != null) {
                    AppUtils task = AppUtils.fromValues(cv);
                    reportStatistic(this, task);
                }
                break;
            case 20005:
                AppUtils statistic = (AppUtils) msg.obj;
                if (statistic != null) {
                    reportStatistic(this, statistic);
                }
                break;
            case 10002:
                AppUtils.clearCacheDir(this);
                break;
            case 30000:
                stopSelf();
                break;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.getPrefs(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service at once.
        if (intent == null) {
            stopSelf();
        } else {
            // A new handler is made for each start command, so the field holds the handler of the
            // latest command.
            handler = new Handler(this);
            String type = intent.getStringExtra("tat");
            if (type.equals("tad")) {
                DownloadInfo dl = null;
                // "dbto" carries a serialized DownloadInfo, and "dbtn" carries ContentValues plus
                // an optional statistic under "stb". Any other type leaves dl null, which stops
                // the service.
                type = intent.getStringExtra("dbt");
                if (type.equals("dbto")) {
                    dl = (DownloadInfo) intent.getSerializableExtra("dlb");
                } else if (type.equals("dbtn")) {
                    ContentValues c = intent.getParcelableExtra("dlb");
                    if (c != null) {
                        dl = DownloadInfo.fromContentValues(c);
                    }
                    c = intent.getParcelableExtra("stb");
                    if (c != null) {
                        reportStatistic(this, AppUtils.fromValues(c));
                    }
                }
                handleTask(dl);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
