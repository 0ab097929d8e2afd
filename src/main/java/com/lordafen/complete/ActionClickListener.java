package com.lordafen.complete;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    private AppWallActivity activity;
    private int sid;
    private String title;
    private String downloadUrl;
    private String packageName;
    private String extra;

    ActionClickListener(AppWallActivity a, int id,
                        String s1, String s2, String s3, String s4) {
        activity = a;
        sid = id;
        title = s1;
        downloadUrl = s2;
        packageName = s3;
        extra = s4;
    }

    @Override
    public final void onClick(View view) {
        activity.startDownload(String.valueOf(sid), title, downloadUrl, packageName, extra);
    }
}
