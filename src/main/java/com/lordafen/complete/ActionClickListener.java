/*
 * Click handler that passes one app's download details to AppWallActivity.startDownload. The
 * values are captured once when the handler is built and passed on unchanged, except the numeric
 * id.
 */
package com.lordafen.complete;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    private AppWallActivity activity;
    /**
     * Kept as an int and turned into a string with String.valueOf only when the click happens.
     */
    private int sid;
    private String title;
    private String packageName;
    private String iconPath;
    private String downloadUrl;

    ActionClickListener(AppWallActivity a, int id,
                        String title, String packageName, String iconPath, String downloadUrl) {
        activity = a;
        sid = id;
        this.title = title;
        this.packageName = packageName;
        this.iconPath = iconPath;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(View view) {
        activity.startDownload(String.valueOf(sid), title, packageName, iconPath, downloadUrl);
    }
}
