/*
 * Click handler for the banner's close button. It stops the enclosing BaLay's image rotation,
 * hides the banner, and posts two messages to the layout's handler, the second carrying a
 * statistic record built from the layout's taskId.
 */
package com.lordafen.complete;

import android.view.View;

import unnamed.AppUtils;

final class AdCloseClickListener implements View.OnClickListener {

    private BaLay layout;

    AdCloseClickListener(BaLay enclosingLayout) {
        layout = enclosingLayout;
    }

    @Override
    public final void onClick(View view) {
        layout.handler.sendEmptyMessage(8);
        layout.flipper.stopFlipping();
        layout.setVisibility(View.GONE);

        AppUtils task = new AppUtils();
        task.taskId = layout.taskId;
        task.flagId = String.valueOf(-603);
        layout.handler.obtainMessage(20005, task).sendToTarget();
    }
}
