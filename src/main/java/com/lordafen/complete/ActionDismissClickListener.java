package com.lordafen.complete;

import android.view.View;

final class ActionDismissClickListener implements View.OnClickListener {

    private AppWallActivity activity;
    private String url;
    private String title;
    private String packageName;
    private String type;
    private String extra;

    ActionDismissClickListener(AppWallActivity a, String s1,
                               String s2, String s3, String s4, String s5) {
        activity = a;
        url = s1;
        title = s2;
        packageName = s3;
        type = s4;
        extra = s5;
    }

    @Override
    public final void onClick(View view) {
        activity.startDownload(url, title, packageName, type, extra);
        activity.dismissDialog(activity.detailDialogId);
    }
}
