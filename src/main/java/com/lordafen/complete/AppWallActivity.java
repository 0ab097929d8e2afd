/*
 * Builds a screen of promoted apps from two JSON responses requested in onCreate: a grid of
 * recommended items and a full list with rating, size and a download action. Each AsyncHttpTask
 * calls back into invoke with a result-type tag, and invoke routes it to showRecommend, showList
 * or, for detail data, to detailCache and a detail dialog that onPrepareDialog fills from the
 * bundled JSON. Icons and screenshots go through loadIcon, which shows a cached file or starts a
 * download to that file's path. startDownload records a DownloadRow in AppWallSDK's static queue
 * and map, starts AppWallService while AppWallSDK.serviceRunning is false, and posts a
 * notification. Layouts and view ids are looked up by name at runtime with getIdentifier.
 */
package com.lordafen.complete;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppDataUtil;
import unnamed.AsyncHttpTask;
import unnamed.Base64Codec;
import unnamed.Callback;
import unnamed.DownloadRow;

public class AppWallActivity extends Activity implements Callback {

    // util methods...
    private String loadIcon(String url, ImageView imageView) {
        // The cache file name is the Base64 encoding of the URL bytes, placed under the "i"
        // storage dir, so a repeated URL maps to the same file. The path is returned whether or
        // not the file exists yet, so a caller may hold a path that the background task has not
        // finished writing.
        String path = AppDataUtil.getStorageDir(this, "i")
                + new String(Base64Codec.encode(url.getBytes()));
        File f = new File(path);
        // A cached file is decoded synchronously on the calling thread. Otherwise the image view
        // and target path are handed to AsyncHttpTask with the "image_file" tag.
        if (f.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        } else
            new AsyncHttpTask(this, this, imageView).execute(url, "file",
                    "image_file", path);
        return path;
    }

    /**
     * A null response leaves the layout unchanged.
     */
    private void showRecommend(String json) {
        if (json == null)
            return;
        try {
            JSONObject resData = new JSONObject(json);
            String resultCode = resData.getString("code");
            // Only code "1" renders anything. Any other code falls through silently.
            if (resultCode.equals("1")) {
                LinearLayout llyRecommand = (LinearLayout) findViewById(getResources()
                        .getIdentifier("llyRecommend", "id", getPackageName()));
                JSONArray arr = resData.getJSONArray("results");
                // The row count is the ceiling of results/4, capped at two rows. For example, 5
                // results give (5+3)/4 = 2 rows, 10 results give 3, which is capped to 2 (at most
                // 8 items), and 0 results give no rows.
                int n = (arr.length() + 3) / 4;
                int iVlimit = 2;
                if (n > 2)
                    n = iVlimit;
                for (int row = 0; row < n; row++) {
                    LinearLayout line = new LinearLayout(this);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Converts 5dp to pixels for the current screen density. That value is used as
                    // the margin on every side of the row.
                    int px = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                                    .getDisplayMetrics());
                    linearLayoutParams.setMargins(px, px, px, px);
                    line.setLayoutParams(linearLayoutParams);
                    // A weight sum of 1 combined with a weight of 0.25 on each item gives four
                    // equal-width cells.
                    line.setWeightSum(1f);
                    llyRecommand.addView(line);
                    // k walks the four slots of this row. For example, row 1 covers k = 4..7, so
                    // with 5 results only k = 4 is filled.
                    for (int k = row * 4; k < (row + 1) * 4; k++) {
                        View item = getLayoutInflater().inflate(
                                getResources().getIdentifier("appwall_item_row",
                                        "layout", getPackageName()), null);
                        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f);
                        // Slots past the end of the array get an INVISIBLE placeholder rather than
                        // GONE. The placeholder keeps its quarter of the width, so a short last
                        // row stays aligned with the one above.
                        if (k < arr.length()) {
                            JSONObject arrObj = (JSONObject) arr.get(k);
                            // An error in one item is logged, and the partly filled view is still
                            // added at the end of the loop.
                            try {
                                final int sid = arrObj.getInt("sourceinfoid");
                                item.setOnClickListener(new DetailClickListener(this,sid));
                                ImageView imgIcon = (ImageView) item
                                        .findViewById(getResources()
                                                .getIdentifier("imgIcon", "id",
                                                        getPackageName()));
                                loadIcon(arrObj.getString("icon"),
                                        imgIcon);

                                TextView txvLabel = (TextView) item
                                        .findViewById(getResources()
                                                .getIdentifier("txvLabel",
                                                        "id", getPackageName()));
                                txvLabel.setVisibility(View.GONE);
                                TextView txvName = (TextView) item
                                        .findViewById(getResources()
                                                .getIdentifier("txvName", "id",
                                                        getPackageName()));
                                txvName.setText(arrObj.getString("title"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            item.setVisibility(View.INVISIBLE);
                        }
                        line.addView(item, linearLayoutParams2);// 线性布局
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the recommend grid, every result is rendered, with no cap on the count.
     */
    private void showList(String json) {
        if (json == null)
            return;
        try {
            JSONObject resData = new JSONObject(json);
            String resultCode = resData.getString("code");
            if (resultCode.equals("1")) {
                LinearLayout llyList = (LinearLayout) findViewById(getResources()
                        .getIdentifier("llyList", "id", getPackageName()));
                JSONArray arr = resData.getJSONArray("results");
                for (int i = 0; i < arr.length(); i++) {
                    View v = getLayoutInflater().inflate(
                            getResources().getIdentifier("appwall_item_list",
                                    "layout", getPackageName()), null);
                    JSONObject item = arr.getJSONObject(i);
                    // If any field is missing or malformed, the remaining steps are skipped. The
                    // partly populated row is still added to llyList below.
                    try {
                        final int sid = item.getInt("sourceinfoid");
                        final String title = item.getString("title");
                        final String pkg = item.getString("package");
                        final String downloadUrl = item.getString("downurl");
                        v.setOnClickListener(new DetailOpenClickListener(this,sid));
                        ImageView imvIcon = (ImageView) v
                                .findViewById(getResources().getIdentifier(
                                        "imvIcon", "id", getPackageName()));
                        // The icon path is captured so that the download action can attach it to
                        // the DownloadRow's iconPath.
                        final String iconPath = loadIcon(item.getString("icon"),imvIcon);

                        TextView txvName = (TextView) v.findViewById(
                                getResources()
                                .getIdentifier("txvName", "id",
                                                getPackageName()));
                        txvName.setText(title);

                        RatingBar rabRating = (RatingBar) v
                                .findViewById(getResources().getIdentifier(
                                        "rabRating", "id", getPackageName()));
                        // "grad" is parsed as a float. A non-numeric value throws
                        // NumberFormatException, which the catch below logs.
                        rabRating.setRating(Float.parseFloat(item.getString("grad")));
                        TextView txvSize = (TextView) v.findViewById(
                                getResources()
                                        .getIdentifier("txvSize", "id",
                                                getPackageName()));
                        txvSize.setText("大小: " + item.getString("downbyte"));

                        View llyDownload = v.findViewById(getResources()
                                .getIdentifier("llyDownload", "id",
                                        getPackageName()));
                        // The download row layout is hidden in favour of the single txvDownload
                        // text, which carries the download click listener.
                        llyDownload.setVisibility(View.GONE);
                        TextView txvDownload = (TextView) v
                                .findViewById(getResources().getIdentifier(
                                        "txvDownload", "id", getPackageName()));
                        txvDownload.setVisibility(View.VISIBLE);
                        txvDownload.setOnClickListener(new ActionClickListener(
                                this, sid, title, pkg, iconPath, downloadUrl));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    llyList.addView(v);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // handle callbacks...
    boolean detailBusy;
    /**
     * These are the ids for showDialog: 12288 for the detail dialog and 12289 for the loading
     * dialog. onCreateDialog treats the loading id specially and treats any other id that arrives
     * with a bundle as a detail dialog.
     */
    final int detailDialogId = 1024 * 12;
    final int loadingDialogId = 1024 * 12 + 1;
    /**
     * Maps the sourceinfoid (boxed int) to the raw detail JSON. Only invoke writes to it.
     */
    Map detailCache;
    /**
     * Keyed by the text after the last '=' of a fetched URL. Because it is a WeakHashMap, an entry
     * can be dropped once its key string is no longer referenced elsewhere.
     */
    WeakHashMap taskCache;
    /**
     * Both are read from the "mMessage" preferences in onCreate, defaulting to "" if
     * AppWallSDK.init never stored them.
     */
    String channelId,imei;
    /**
     * Callback target for every AsyncHttpTask started here. The type must be a non-null String:
     * another type throws ClassCastException, and null throws on equals.
     */
    @Override
    public final void invoke(Object data, Object type) {
        String taskType = (String) type;
        if (taskType.equals("detail_data")) {
            try {
                String json = (String) data;
                // The literal "faild" is the failure marker. On failure, only detailBusy is reset
                // and no dialog is shown.
                if (!json.equals("faild")) {
                    JSONObject obj = new JSONObject(json);
                    JSONObject results = obj.getJSONObject("results");
                    int id = results.getInt("sourceinfoid");
                    // The detail JSON is cached, then passed in a bundle so that onPrepareDialog
                    // can fill the dialog. The loading dialog is dismissed after the detail dialog
                    // is shown. If it was never shown, dismissDialog throws, and the catch below
                    // only logs, with the detail dialog already up.
                    detailCache.put(id, json);
                    Bundle b = new Bundle();
                    b.putString("json_data", json);
                    this.showDialog(detailDialogId, b);
                    this.dismissDialog(loadingDialogId);
                } else {
                    detailBusy = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (taskType.equals("recommand_data")) {
            String json = (String) data;
            // A null result returns early inside each renderer, so no check is needed here.
            showRecommend(json);
        } else if (taskType.equals("list_data")) {
            String json = (String) data;
            showList(json);
        } else if (taskType.equals("apk_file")) {
        } else if (taskType.equals("image_file")) {
        }
    }

    /**
     * Always issues a "data" GET with no image view. When cacheTask is true, the task is
     * remembered in taskCache.
     */
    final void fetchData(String url, String resultType, boolean cacheTask) {
        AsyncHttpTask rt = new AsyncHttpTask(this, this, null);
        rt.execute(url, "data", resultType, "get");
        if (cacheTask) {
            // The key is everything after the last '='. For example, "...&sid=57" gives "57", and
            // a URL with no '=' gives the whole URL because lastIndexOf returns -1.
            String cKey = url.substring(url.lastIndexOf("=") + 1);
            taskCache.put(cKey, rt);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getResources().getIdentifier("appwall_main", "layout",
                getPackageName()));
        SharedPreferences prefs = getSharedPreferences("mMessage", MODE_PRIVATE);
        Button btnBack = (Button) findViewById(getResources().getIdentifier(
                "bt_appaall_top_left", "id", getPackageName()));
        btnBack.setOnClickListener(new FinishClickListener(this));
        channelId = prefs.getString("cid", "");
        imei = prefs.getString("imi", "");

        detailCache = new HashMap();
        taskCache = new WeakHashMap();
        // The two requests differ only in ltype ("rec" or "nor"). Their results arrive through
        // invoke in whichever order the tasks finish, and each fills its own container.
        String url = AppDataUtil.getBaseKey()
                + "?fg=4002&channelid="
                + channelId
                + "&ltype=rec&imei="
                + imei
                + "&command=2&versionCode=100";
        fetchData(url, "recommand_data", false);
        url = AppDataUtil.getBaseKey() + "?fg=4002&channelid="
                + channelId + "&ltype=nor&imei=" + imei
                + "&command=2&versionCode=100";
        fetchData(url, "list_data", false);
    }

    /**
     * showDialog calls this once per id, and the returned dialog is then reused. It returns null
     * when the JSON is missing, malformed or its code is not "1".
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dlg = null;
        if (id == loadingDialogId) {
            dlg = ProgressDialog.show(this, "", "加载中", false, true,
                    new DialogCancelListener(this, id));
        } else if (bundle != null) {// detail Dialog...
            String json = bundle.getString("json_data");
            if (json != null) {
                try {
                    JSONObject detail = new JSONObject(json);
                    String code = detail.getString("code");
                    if (code.equals("1")) {
                        View item = getLayoutInflater().inflate(
                                getResources().getIdentifier(
                                        "appwall_item_detail", "layout",
                                        getPackageName()), null);
                        dlg = new Dialog(this);
                        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dlg.setContentView(item);
                        dlg.setCanceledOnTouchOutside(false);
                        dlg.setOnDismissListener(new DialogDismissListener(this));
                        WindowManager.LayoutParams lp = dlg.getWindow()
                                .getAttributes();
                        // Sets the dim amount to zero on the window's attributes object so that
                        // the screen behind is not darkened.
                        lp.dimAmount = 0.0f;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dlg;
    }

    /**
     * Runs before every show of the detail dialog. It rewrites each field from the bundle, so a
     * dialog created for one app displays whichever app was requested last.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        super.onPrepareDialog(id, dialog, bundle);
        if (id == detailDialogId && bundle != null) {
            String json = bundle.getString("json_data");
            if (json != null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    if (code.equals("1")) {
                        JSONObject results = obj.getJSONObject("results");
                        // sourceinfoid is read as a string here, while invoke reads it as an int.
                        // Either way it becomes the download key.
                        final String sid = results.getString("sourceinfoid");
                        final String appName = results.getString("title");
                        final String pkg = results.getString("package");
                        final String downUrl = results.getString("downurl");
                        ImageView imvAppIcon = (ImageView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "imvAppIcon", "id", getPackageName()));
                        String iconPath = loadIcon(results.getString("icon"),imvAppIcon);

                        TextView txvAppName = (TextView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "txvAppName", "id", getPackageName()));
                        txvAppName.setText(appName);

                        RatingBar rabRating = (RatingBar) dialog
                                .findViewById(getResources().getIdentifier(
                                        "appRating", "id", getPackageName()));
                        rabRating.setRating(Float.parseFloat(results.getString("grad")));
                        TextView txvAppVersion = (TextView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "txvAppVersion", "id",
                                        getPackageName()));
                        txvAppVersion.setText("版本：" + results.getString("version"));
                        TextView txvAppSize = (TextView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "txvAppSize", "id", getPackageName()));
                        txvAppSize.setText("大小："
                                        + results.getString("downbyte"));
                        TextView txvAppLanguage = (TextView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "txvAppLanguage", "id",
                                        getPackageName()));
                        txvAppLanguage.setText("语言："
                                + results.getString("language"));
                        TextView txvAppSort = (TextView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "txvAppSort", "id", getPackageName()));
                        // optString yields "" for a missing category. The other fields use
                        // getString, and a missing one throws, leaving the rest of the dialog as
                        // it was from the previous show.
                        txvAppSort.setText("分类：" + results.optString("smalltypename"));
                        TextView txvDesc = (TextView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "txvDesc", "id", getPackageName()));
                        txvDesc.setText(Html.fromHtml(results
                                .getString("content")));
                        TextView txvDetailLabel = (TextView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "txvDetailLabel", "id",
                                        getPackageName()));
                        txvDetailLabel.setVisibility(View.GONE);
                        LinearLayout llyCaptures = (LinearLayout) dialog
                                .findViewById(getResources().getIdentifier(
                                        "llyCaptures", "id",
                                        getPackageName()));
                        // Screenshot cells use a fixed size of 240x320 pixels, independent of
                        // density.
                        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                                240,
                                320);
                        // Clears screenshots from the previous app, because the dialog instance is
                        // reused.
                        llyCaptures.removeAllViews();
                        JSONArray images = results.getJSONArray("images");
                        for (int i=0;i<images.length();i++) {
                            String imgurl = images.getString(i);
                            if(imgurl.startsWith("http://")&&
                                    (imgurl.endsWith("png")||imgurl.endsWith("jpg"))){
                                ImageView imvTmp = new ImageView(this);
                                // Screenshots share the icon cache directory and naming scheme.
                                loadIcon(imgurl,imvTmp);
                                llyCaptures.addView(imvTmp, imageLayoutParams);
                            }
                        }

                        Button btnDownload = (Button) dialog
                                .findViewById(getResources().getIdentifier(
                                        "btnDownload", "id", getPackageName()));
                        btnDownload
                                .setOnClickListener(new ActionDismissClickListener(
                                        this, sid, appName, pkg, iconPath, downUrl));

                        ScrollView scvDetail = (ScrollView) dialog
                                .findViewById(getResources().getIdentifier(
                                        "scvDetail", "id", getPackageName()));
                        // Resets the scroll position, which would otherwise carry over from the
                        // previous app.
                        scvDetail.scrollTo(0, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private NotificationManager notificationManager;
    protected final void startDownload(String sid, String appName,
            String packageName, String iconPath, String downloadUrl) {
        // Without mounted external storage, a toast is shown and nothing is queued.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // A sid already in downloadTasks is ignored without feedback, so a second tap does not
            // queue a duplicate download.
            if (!AppWallSDK.downloadTasks.containsKey(sid)) {
                String baseDir = AppDataUtil.getStorageDir(this, "f");
                // The file name comes from the package name, or from the app name when the package
                // is "". For example, "com.example.game" gives baseDir + "com.example.game.apk".
                String filePath = baseDir + (packageName.equals("") ? appName : packageName) + ".apk";
                try {
                    // Rejects any name that resolves outside baseDir, such as an app name of
                    // "../x" with an empty package. Nothing is queued in that case.
                    if (!isInsideDir(baseDir, filePath))
                        return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                DownloadRow row = new DownloadRow();
                row.filePath = filePath;
                row.title = appName;
                // The url field holds the sid, as key does. The real address is in downloadUrl.
                row.url = sid;
                row.key = sid;
                row.downloadUrl = downloadUrl;
                row.packageName = packageName;
                row.percent = 0;
                row.downloaded = 0;
                row.total = 0;
                row.type = "f";
                // The notification id is sid + 50000, so sid "123" gives 50123. A non-numeric sid
                // throws NumberFormatException here, before anything is added to the queue or map.
                row.notificationId = Integer.parseInt(sid) + 50000;
                row.label = "fil";
                row.tag = "i";
                row.version = "n";
                row.iconPath = iconPath;
                // Queue and map are filled before the service check so that a service started
                // below finds the row. The flag is set before startService so that a second call
                // does not start it again, and AppWallService clears it in onDestroy.
                AppWallSDK.downloadQueue.add(sid);
                AppWallSDK.downloadTasks.put(sid, row);
                if (!AppWallSDK.serviceRunning) {
                    AppWallSDK.serviceRunning = true;
                    Intent intent = new Intent(this, AppWallService.class);
                    intent.putExtra("typ", "dow");
                    this.startService(intent);
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification notification = new Notification(
                        android.R.drawable.stat_sys_download, "正在下载" + appName,
                        System.currentTimeMillis());
                // NO_CLEAR keeps the notification from being swiped away. It uses the row's
                // notificationId so that later code can address the same notification.
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification
                        .setLatestEventInfo(
                                this,
                                appName,
                                "准备下载，请稍后",
                                PendingIntent.getActivity(this, 0, new Intent(),
                                        PendingIntent.FLAG_ONE_SHOT));
                notificationManager.notify(row.notificationId,
                        notification);
            }
        } else {
            Toast.makeText(this, "检测不到SD卡，不能正常下载！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Canonical paths resolve "..", "." and symlinks before comparing, and the method throws
     * IOException if resolution fails.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling with the same prefix from passing. For example,
        // base "/s/f" must not accept "/s/f2/x.apk".
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return target.startsWith(base);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
