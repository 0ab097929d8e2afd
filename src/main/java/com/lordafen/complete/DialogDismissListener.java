/*
 * Clears the activity's detailBusy flag whenever a dialog is dismissed, so detail clicks are
 * accepted again.
 */
package com.lordafen.complete;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    private AppWallActivity activity;

    DialogDismissListener(AppWallActivity a) {
        activity = a;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.detailBusy = false;
    }
}
