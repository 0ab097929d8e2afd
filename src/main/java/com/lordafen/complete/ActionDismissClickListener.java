/*
 * Click handler for a detail dialog's action button. It starts the download of the captured app
 * through AppWallActivity, then closes the dialog named by the activity's detailDialogId.
 */
package com.lordafen.complete;

import android.view.View;

final class ActionDismissClickListener implements View.OnClickListener {

    private AppWallActivity activity;
    private String sid;
    private String appName;
    private String packageName;
    private String iconPath;
    private String downloadUrl;

    ActionDismissClickListener(AppWallActivity a, String sid,
                               String appName, String packageName, String iconPath, String downloadUrl) {
        activity = a;
        this.sid = sid;
        this.appName = appName;
        this.packageName = packageName;
        this.iconPath = iconPath;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(View view) {
        activity.startDownload(sid, appName, packageName, iconPath, downloadUrl);
        // The dialog is closed only after the download request has been made.
        activity.dismissDialog(activity.detailDialogId);
    }
}
