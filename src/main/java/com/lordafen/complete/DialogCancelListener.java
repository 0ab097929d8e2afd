/*
 * Cancel handler for a dialog tied to one app id. It cancels the pending request cached under the
 * negated id and clears detailBusy so new detail clicks are accepted.
 */
package com.lordafen.complete;

import android.content.DialogInterface;

import unnamed.AsyncHttpTask;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private AppWallActivity activity;
    private int sid;

    DialogCancelListener(AppWallActivity a, int id) {
        activity = a;
        sid = id;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Example: id 12 looks up the key "-12".
        AsyncHttpTask task = (AsyncHttpTask) activity.taskCache.get(String.valueOf(-sid));
        if (task != null) {
            task.cancel();
        }
        activity.detailBusy = false;
    }
}
