/*
 * Background worker that drains the shared AppWallSDK download queue, fetching each queued APK
 * into its local file while a status-bar notification shows progress. doInBackground takes the
 * first key of downloadQueue, looks up its DownloadRow in downloadTasks, records the row in the
 * database and calls downloadFile. A complete download is moved to history, may open the package
 * installer, and is reported to the server. onPreExecute must run first because it sets
 * networkType and apnInfo, and downloadFile refuses to start while networkType is -1; the
 * notification field is shared with ProgressThread, which redraws it once a second.
 */
package com.lordafen.complete;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.AppDataUtil;
import unnamed.AppUtils;
import unnamed.DownloadRow;

public final class ApkDownloadTask extends AsyncTask {

    /**
     * Owning service; it supplies the notification manager, database, identifiers and executeTask,
     * and is torn down once the queue is empty.
     */
    final AppWallService service;
    private String apnInfo;
    /**
     * Stays -1 when onPreExecute finds no active network, and downloadFile then returns false at
     * once.
     */
    private int networkType = -1;
    /**
     * Rebuilt on each downloadFile call and read afterwards by doInBackground and ProgressThread,
     * so it belongs to the most recent download.
     */
    Notification notification;

    public ApkDownloadTask(AppWallService service) {
        super();
        this.service = service;
    }

    /**
     * Fetches one row into its filePath and returns true when downloaded equals total afterwards.
     * A row that already has bytes on disk is resumed with a Range request, and the status code
     * decides how the counters are reset. The finally block releases the connection and the file
     * on every path.
     */
    private Boolean downloadFile(DownloadRow downloadRow) {
        DefaultHttpClient httpClient;
        HttpGet httpGet;
        RandomAccessFile accessFile;
        HttpResponse httpResponse;

        accessFile = null;
        httpClient = null;
        httpGet = null;
        httpResponse = null;

        if (networkType == -1) {
            return false;
        }

        notification = new Notification(android.R.drawable.stat_sys_download, "正在下载", System.currentTimeMillis());
        // Guards the division, so a row with total 0 keeps its stored percent. Example: 300 of
        // 1200 bytes gives 25.
        if (downloadRow.total != 0) {
            downloadRow.percent = (int) ((((float) downloadRow.downloaded) / ((float) downloadRow.total)) * 100F);
        }
        String s = "下载中: " + downloadRow.percent + "%";
        notification.setLatestEventInfo(service, s, downloadRow.title,
                PendingIntent.getActivity(service, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT));
        service.notificationManager.notify(downloadRow.notificationId, notification);

        // The progress thread reads this row's percent and completed fields from another thread
        // while the read loop below updates them.
        new ProgressThread(this, downloadRow).start();
        // completed also acts as a stop flag: the read loop ends as soon as it is true, and the
        // finally block sets it once the transfer is over.
        downloadRow.completed = false;
        AppUtils.log(this, "download url[" + downloadRow.downloadUrl + "]");

        try {
            httpClient = new DefaultHttpClient();
            httpGet = new HttpGet(URI.create(downloadRow.downloadUrl));
            // Example: with 4000 of 10000 bytes already written, the request asks for
            // bytes=4000-9999, the rest of the file.
            if (downloadRow.downloaded > 0) {
                httpGet.addHeader("RANGE", "bytes=" + downloadRow.downloaded + "-" +
                        (downloadRow.total - 1));
            }

            // On a mobile network whose extra info contains "wap", the request goes through the
            // system default proxy when one is set; otherwise it is sent directly.
            if (networkType == ConnectivityManager.TYPE_MOBILE && apnInfo != null && apnInfo.contains("wap")) {
                String availableHost = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (availableHost != null && port != -1) {
                    HttpHost proxy = new HttpHost(availableHost, port, "http");
                    // The target host is built from the URL's host and port so the client can
                    // route through the proxy; URI.getPort gives -1 when the URL has no port.
                    HttpHost target = new HttpHost(httpGet.getURI().getHost(), httpGet.getURI().getPort(), "http");
                    httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                    httpResponse = httpClient.execute(target, httpGet);
                } else {
                    httpResponse = httpClient.execute(httpGet);
                }
            } else {
                httpResponse = httpClient.execute(httpGet);
            }

            if (httpResponse != null) {
                int statusCode;
                statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200 || statusCode == 206) {
                    // a full answer to a resumed download starts the file again from its beginning
                    if (statusCode == 200) {
                        downloadRow.downloaded = 0;
                    }
                    // Example for a resumed request: with 4000 bytes held and a 206 carrying
                    // Content-Length 6000, total becomes 10000.
                    Header[] headers = httpResponse.getHeaders("Content-Length");
                    if (headers.length > 0) {
                        downloadRow.total = Integer.valueOf(headers[0].getValue());
                        // a partial answer gives only the length of the part still missing
                        if (statusCode == 206) {
                            downloadRow.total += downloadRow.downloaded;
                        }
                    }

                    InputStream is = httpResponse.getEntity().getContent();
                    byte[] data = new byte[1024];
                    // The file is opened read-write and sized to the full total before seeking to
                    // the resume offset, so earlier bytes stay and new bytes land after them.
                    accessFile = new RandomAccessFile(downloadRow.filePath, "rw");
                    accessFile.setLength(downloadRow.total);
                    accessFile.seek((long) (downloadRow.downloaded));

                    int size = 0;
                    // Reads 1 KB at a time until the stream ends or completed is set; percent is
                    // updated here only for rows of type "f".
                    while ((size = is.read(data, 0, data.length)) > 0 && !downloadRow.completed) {
                        accessFile.write(data, 0, size);
                        downloadRow.downloaded += size;
                        if (downloadRow.type.equals("f")) {
                            downloadRow.percent = (int) ((((float) downloadRow.downloaded) / ((float) downloadRow.total)) * 100F);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL or an IO error, ends the attempt, and the counters
            // keep whatever was written before it.
            e.printStackTrace();
            e.printStackTrace();
            onCancelled();
        } finally {
            // Setting completed here stops ProgressThread from posting further progress text for
            // this row.
            downloadRow.completed = true;
            if (httpGet != null) {
                httpGet.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // an incomplete "fil" download drops its notification and history entry
            if (downloadRow.downloaded != downloadRow.total && downloadRow.label.equals("fil")) {
                service.notificationManager.cancel(downloadRow.notificationId);
                AppDataUtil.deleteHistory(service.database, downloadRow);
            }
        }
        // Success is judged only by the byte counts, not by the HTTP status.
        return downloadRow.downloaded == downloadRow.total;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        DownloadRow item;
        String key;
        while (AppWallSDK.downloadQueue.size() > 0) {
            key = (String) AppWallSDK.downloadQueue.get(0);
            item = (DownloadRow) AppWallSDK.downloadTasks.get(key);
            if (item != null) {
                service.database.openReadable();
                Cursor cursor = service.database.query(DownloadRow.selectByKey(item.key));
                // A row not yet in the database is saved as a favorite before its download starts;
                // the cursor is closed on both branches.
                if (cursor != null && cursor.getCount() <= 0) {
                    AppDataUtil.saveFavorite(service, item);
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
                service.database.close();
                // On success the row is saved to history and its pending database entry is
                // deleted, matched by the quoted row key.
                if (downloadFile(item)) {
                    AppDataUtil.saveHistory(service, item);
                    service.database.openWritable();
                    service.database.delete(DownloadRow.quoteValue(item.key));
                    service.database.close();

                    // For rows whose version is "n", the finished notification becomes a
                    // tap-to-install entry showing the app icon, the installer is also opened
                    // directly, and a "dof" flag is stored in the "mMessage" preferences.
                    if (item.version.equals("n")) {
                        Intent openFileintent = new Intent("android.intent.action.VIEW");
                        // NEW_TASK is required because the intent is started from a Service
                        // context rather than an Activity.
                        openFileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openFileintent.setDataAndType(Uri.parse("file://" + item.filePath),
                                "application/vnd.android.package-archive");
                        notification.setLatestEventInfo(service, item.title, "点击安装",
                                PendingIntent.getActivity(service, item.notificationId, openFileintent,
                                        PendingIntent.FLAG_ONE_SHOT));
                        if (item.iconPath != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(item.iconPath);
                            if (bitmap != null) {
                                notification.contentView.setImageViewBitmap(android.R.id.icon, bitmap);
                            }
                        }
                        service.notificationManager.notify(item.notificationId, notification);
                        service.startActivity(openFileintent);

                        SharedPreferences preferences = service.getSharedPreferences("mMessage",
                                Context.MODE_PRIVATE);
                        preferences.edit().putBoolean("dof", true).commit();
                    }

                    // Each successful download, whether or not the installer was opened, is
                    // reported with the service's channel id, the row key as sid, and the IMEI.
                    String url = AppDataUtil.getBaseKey() + "?fg=4004&channelid="
                            + service.channelId + "&sid=" + item.key + "&imei="
                            + service.imei + "&command=2&versionCode=100";
                    service.executeTask(url, "data", "statistic_data", "get");
                }
                AppWallSDK.downloadQueue.remove(key);
                AppWallSDK.downloadTasks.remove(key);
            }
        }
        // Reached once the queue is empty; it ends the owning service from this background thread.
        service.onDestroy();
        return true;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ConnectivityManager connectivityManager = (ConnectivityManager)
                service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo != null) {
            networkType = activeInfo.getType();
            apnInfo = activeInfo.getExtraInfo();
        } else {
            service.onDestroy();
        }
    }
}
