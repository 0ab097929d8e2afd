/*
 * Click handler that closes the app wall activity by calling finish on it.
 */
package com.lordafen.complete;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    private AppWallActivity activity;

    FinishClickListener(AppWallActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
