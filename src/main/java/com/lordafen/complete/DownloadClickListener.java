/*
 * Handles a tap on an ad image, working from the AdItem stored as the ImageView's tag. Nothing
 * happens unless external storage is mounted. A "page" ad opens its URL through a view intent. A
 * "soft" ad becomes a DownloadInfo and is sent to the MoSer service to be saved under the app's
 * storage directory. Each click that gets past these checks then posts message 20005 with an
 * AppUtils record to the BaLay layout's handler, the code MessageHandler passes on to
 * MoMan.reportStatistic.
 */
package com.lordafen.complete;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import unnamed.AppUtils;
import unnamed.DownloadInfo;

final class DownloadClickListener implements View.OnClickListener {
    private ImageView imageView;
    private Context context;

    DownloadClickListener(BaLay layout, Context context, ImageView imageView) {
        this.layout = layout;
        this.context = context;
        this.imageView = imageView;
    }

    private BaLay layout;

    @Override
    public final void onClick(View v) {
        // This early return also skips the 20005 statistics message at the end.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "检测不到SD卡，不能正常下载！", Toast.LENGTH_LONG).show();
            return;
        }

        // The tag must be an AdItem. A missing tag makes the adType check throw.
        AdItem tag = (AdItem) imageView.getTag();
        if (tag.adType.equals("page")) {
            Uri uri = Uri.parse(tag.adUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setClassName(new String(new byte[]{}), new String(new byte[]{}));
            context.startActivity(it);
        } else if (tag.adType.equals("soft")) {
            String baseDir = String.valueOf(AppUtils.getStorageDir(context, ""));
            // The file name is the package name plus the URL's extension, taken from the last dot.
            // For example, pkg "com.a.b" with URL ".../app.apk" gives baseDir/com.a.b.apk. A URL
            // with no dot makes lastIndexOf return -1 and substring throw.
            String apkPath = baseDir + File.separator + tag.pkg + tag.adUrl.substring(tag.adUrl.lastIndexOf("."));
            // A pkg value such as "../x" would resolve outside baseDir. The method then returns
            // before any download and before the statistics message.
            if (!isInsideDir(new File(baseDir), new File(apkPath))) {
                return;
            }
            System.out.println(apkPath);
            Intent it = new Intent(context, MoSer.class);
            it.putExtra("tat", "tad");
            DownloadInfo di = new DownloadInfo();
            di.filePath = apkPath;
            di.title = tag.softName;
            di.taskId = tag.taskId;
            di.key = tag.adId;
            di.url = tag.adUrl;
            di.packageName = tag.pkg;
            di.progress = 0;
            di.downloaded = 0;
            di.notifyMode = "";
            // The task id must be numeric or parseInt throws. Task "12" gives notification id
            // 40012.
            di.notifyId = Integer.parseInt(tag.taskId) + 40000;
            di.type = "";
            di.openMode = "";
            di.cookie = "";
            it.putExtra("dbt", "dbto");
            it.putExtra("dlb", di);
            context.startService(it);
            Toast.makeText(context, new String(new byte[]{}) + tag.softName, Toast.LENGTH_SHORT).show();
        }

        // Runs for any adType, including ones matching neither branch.
        AppUtils u = new AppUtils();
        u.flagId = "-602";
        u.taskId = tag.taskId;
        u.softId = tag.adId;
        layout.handler.obtainMessage(20005, u).sendToTarget();
    }

    /**
     * Resolves both paths canonically, so "..", "." and symbolic links are resolved before
     * comparing. The separator is appended so that base "/sd/dl" does not match "/sd/dl2/x". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
