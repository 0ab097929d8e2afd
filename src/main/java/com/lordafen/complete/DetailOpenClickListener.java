/*
 * Opens the detail dialog for the captured app id when clicked. Cached JSON is passed in a Bundle
 * under "json_data"; an id that is not cached shows the loading dialog and fetches data tagged
 * "detail_data". The activity's detailBusy flag drops clicks while a request or dialog is in
 * progress.
 */
package com.lordafen.complete;

import android.os.Bundle;
import android.view.View;

import unnamed.AppDataUtil;

final class DetailOpenClickListener implements View.OnClickListener {

    private AppWallActivity activity;
    private int sid;

    DetailOpenClickListener(AppWallActivity a, int id) {
        activity = a;
        sid = id;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.detailBusy) {
            activity.detailBusy = true;
            if (activity.detailCache.containsKey(sid)) {
                Bundle bundle = new Bundle();
                bundle.putString("json_data", (String) activity.detailCache.get(sid));
                activity.showDialog(activity.detailDialogId, bundle);
            } else {
                activity.showDialog(activity.loadingDialogId);
                String url = AppDataUtil.getBaseKey() + "?fg=4003&channelid="
                        + activity.channelId + "&sid="
                        + sid + "&imei=" + activity.imei + "&command=2&versionCode=100";
                activity.fetchData(url, "detail_data", true);
            }
        }
    }
}
