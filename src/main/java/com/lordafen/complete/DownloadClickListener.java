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
import unnamed.AppUtils2;
import unnamed.DownloadRecord;

final class DownloadClickListener implements View.OnClickListener {
    private ImageView v;
    private Context context;

    DownloadClickListener(BaLay flipper, Context context, ImageView v) {
        this.flipper = flipper;
        this.context = context;
        this.v = v;
    }

    private BaLay flipper;

    @Override
    public final void onClick(View v) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "检测不到SD卡，不能正常下载！", Toast.LENGTH_LONG).show();
            return;
        }

        DownloadInfo tag = (DownloadInfo) this.v.getTag();
        if (tag.type.equals("page")) {
            Uri uri = Uri.parse(tag.url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setClassName(new String(new byte[]{}), new String(new byte[]{}));
            context.startActivity(it);
        } else if (tag.type.equals("soft")) {
            String baseDir = String.valueOf(AppUtils2.getStorageDir(context, ""));
            String apkPath = baseDir + File.separator + tag.fileName + tag.url.substring(tag.url.lastIndexOf("."));
            if (!isInsideDir(new File(baseDir), new File(apkPath))) {
                return;
            }
            System.out.println(apkPath);
            Intent it = new Intent(context, MoSer.class);
            it.putExtra("", "");
            DownloadRecord di = new DownloadRecord();
            di.path = apkPath;
            di.name = tag.name;
            di.id = tag.id;
            di.sourceId = tag.sourceId;
            di.url = tag.url;
            di.fileName = tag.fileName;
            di.progress = 0;
            di.state = 0;
            di.note = "";
            di.notifyId = Integer.parseInt(tag.id) + 40000;
            di.extra = "";
            di.remark = "";
            di.label = "";
            it.putExtra("", "dbto");
            it.putExtra("", di);
            context.startService(it);
            Toast.makeText(context, new String(new byte[]{}) + tag.name, Toast.LENGTH_SHORT).show();
        }

        AppUtils u = new AppUtils();
        u.foreground = "-602";
        u.title = tag.id;
        u.shortcutId = tag.sourceId;
        flipper.reportClick(u);
    }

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
