/*
 * Handles package-install broadcasts. It first makes sure the "mMessage" preferences hold a device
 * id, then, only when the "dof" flag is set, looks up the newest t4 row whose column a equals the
 * installed package. If that row's time in column e is within one hour, it sends a statistic
 * request carrying column c, cancels the notification stored in column g, deletes every t4 row for
 * the package, and removes "dof" once the table is empty.
 */
package com.lordafen.complete;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import java.util.UUID;

import unnamed.AppDataUtil;
import unnamed.AsyncHttpTask;
import unnamed.FileRecord;
import unnamed.TableDatabase;

public class AppWallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // getDataString has the form "package:<name>", and substring(8) drops the
            // eight-character "package:" prefix.
            final String pkg = intent.getDataString().substring(8);
            // quotes escaped for use inside SQL string literals
            final String quotedPkg = pkg.replace("'", "''");
            final SharedPreferences prefs = context.getSharedPreferences(
                    "mMessage", Context.MODE_PRIVATE);
            // Uses the same fallback as AppWallSDK.init: the telephony device id, or a random UUID
            // without dashes when it is null or empty.
            if (prefs.getString("imi", null) == null) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (imei == null || imei.equals(""))
                    imei = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("imi", imei).commit();
            }

            boolean doDownload = prefs.getBoolean("dof", false);
            if (doDownload) {
                TableDatabase db = new TableDatabase(context, "t4", 3,
                        "create table if not exists t4 (id INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,b TEXT,c TEXT,e LONG,f INTEGER,g INTEGER)");
                db.openReadable();
                // Sorting by e descending makes the first row the most recent record for the
                // package.
                Cursor cursor = db.query("select * from t4 where a='" + quotedPkg + "' order by e desc");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        FileRecord fe = null;
                        if (cursor != null) {
                            fe = new FileRecord();
                            fe.path = cursor.getString(cursor
                                    .getColumnIndex("a"));
                            fe.name = cursor.getString(cursor
                                    .getColumnIndex("b"));
                            fe.key = cursor.getString(cursor
                                    .getColumnIndex("c"));
                            fe.time = cursor.getLong(cursor
                                    .getColumnIndex("e"));
                            fe.flags = cursor.getInt(cursor
                                    .getColumnIndex("f"));
                            fe.notifyId = cursor.getInt(cursor
                                    .getColumnIndex("g"));
                        }

                        long now = System.currentTimeMillis();
                        // The window is 3,600,000 ms. A row stamped 30 minutes ago is reported and
                        // deleted, while one stamped 61 minutes ago is left in the table
                        // untouched.
                        if (now - fe.time <= 1000 * 60 * 60) {
                            String channelId =prefs.getString("cid","");
                            String urlStatistic = AppDataUtil.getBaseKey() + "?fg=4005&sid="
                                    + fe.key + "&channelid="+channelId+"&imei="
                                    + prefs.getString("imi", "")
                                    + "&command=2&versionCode=100";
                            // No callback is passed, so the statistic response is not read.
                            AsyncHttpTask task = new AsyncHttpTask(
                                    context, null, null);
                            task.execute(urlStatistic, "data",
                                    "statistic_data", "post");
                            NotificationManager manager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancel(fe.notifyId);
                            db.openWritable();
                            // This deletes every row for the package, not only the newest one read
                            // above.
                            db.delete("a='" + quotedPkg + "'");
                            db.close();
                            db.openReadable();
                            cursor.close();
                            cursor = db.query("select * from t4");
                            // Once the table is empty, "dof" is removed, so later installs skip
                            // the database entirely.
                            if (cursor == null || cursor.getCount() <= 0) {
                                prefs.edit().remove("dof").commit();
                                cursor.close();
                            }
                        }
                    }
                    if (cursor != null)
                        cursor.close();
                }
                db.close();
            }
        }
    }
}
